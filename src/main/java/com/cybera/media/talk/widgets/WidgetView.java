/*
 * Turns a Widget model into a positioned RelativeLayout. The constructor resolves the widget's x,
 * y, width and height against the screen size and applies a background colour. It then adds a
 * centred ImageView whose picture comes either from a cached PNG in the app's files directory or
 * from a download task. The resolved pixel geometry stays in fields, so callers can read it and
 * later move or resize the same layout through the setters. Subclasses add their own children to
 * the protected view after this constructor returns. The font and background getters fall back to
 * fixed defaults when the model lacks those values.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cybera.media.talk.loader.DownloadImageTask;
import com.cybera.media.talk.loader.DownloadObserver;
import com.cybera.media.talk.loader.ImageHash;
import com.cybera.media.talk.loader.ImageLoader;
import com.cybera.media.talk.model.DigitalAsset;
import com.cybera.media.talk.model.Widget;

import java.io.File;
import java.io.IOException;

// Parent of each individual widget view
public class WidgetView {

    
    private static final String TAG = "WidgetView";

    /**
     * Sentinel values: an x or y of exactly MM_CENTER centres the widget on that axis, and a width
     * or height of MM_FULL spans the whole screen.
     */
    private static final int MM_CENTER = 10000;
    private static final int MM_FULL = 10001;
    private static final int DEFAULT_FONT_SIZE = 16;
    /**
     * Opaque black and opaque white in ARGB; used only by the getters below, not by the layout
     * that buildViewForWidget creates.
     */
    private static final int DEFAULT_FONT_COLOR = 0xFF000000;
    private static final int DEFAULT_BACKGROUND_COLOR = 0xFFFFFFFF;
    
    protected Context context;
    protected Widget widget;
    protected ViewGroup view;
    
    /**
     * Resolved pixel geometry, set in buildViewForWidget and afterwards only through the setters,
     * which also push the new value to the view.
     */
    private int widgetX, widgetY, widgetWidth, widgetHeight;
    
    private ImageView imageWidgetView;

    /*
    Constructor. Builds widget to be displayed
     */
    public WidgetView(Context context, Widget newWidget) {
        this.context = context;
        this.widget = newWidget;
        Log.d(TAG, "*******************" + newWidget.getName());
        // Must follow the two assignments above, because building reads both context and widget.
        view = this.buildViewForWidget();
    }

    /*
    Builds view for widget
     */
    private ViewGroup buildViewForWidget() {
        DisplayMetrics screenDimens = context.getResources().getDisplayMetrics();
        int screenWidth = screenDimens.widthPixels;
        int screenHeight = screenDimens.heightPixels;

        RelativeLayout relativeLayout = new RelativeLayout(context);

        float x = widget.getX();
        float y = widget.getY();
        float width = widget.getWidth();
        float height = widget.getHeight();

        // Values between -1 and 1 are fractions of the screen; negative values count from the far edge
        widgetX = (int) x;
        Log.d(TAG, "WIDGET X PRIOR: " + widgetX);

        // Example on a 1080-pixel-wide screen: x = 0.25 gives 270, x = -0.25 gives 1080 - 270 =
        // 810, and x = -100 gives 980. An x of 0 or of 1 and above stays as truncated pixels.
        if (x < 1 && x > 0)
            widgetX = (int) (x * screenWidth);
        else if (x > -1 && x < 0)
            widgetX = (int) (screenWidth + (x * (screenWidth)));
        else if (x < 0)
            widgetX = (int)(screenWidth + x);

        widgetY = (int) y;

        if (y < 1 && y > 0)
            widgetY = (int) (y * screenHeight);
        else if (y > -1 && y < 0)
            widgetY = (int) (screenHeight + (y * (screenHeight)));
        else if (y < 0)
            widgetY = (int)(screenHeight + y);

        widgetWidth = (int) width;
        widgetHeight = (int) height;

        // MM_FULL is tested first; otherwise 10001 would be kept as a literal pixel width. The
        // other cases follow the same rules as x, with the screen width as the base.
        if ((int) width == MM_FULL)
            widgetWidth = screenWidth;
        else if (width < 1 && width > 0)
            widgetWidth = (int) (width * screenWidth);
        else if (width > -1 && width < 0)
            widgetWidth = (int) (screenWidth + (width * (screenWidth)));
        else if (width < 0)
            widgetWidth = (int)(screenWidth + width);

        if ((int) height == MM_FULL)
            widgetHeight = screenHeight;
        else if (height < 1 && height > 0)
            widgetHeight = (int) (height * screenHeight);
        else if (height > -1 && height < 0)
            widgetHeight = (int) (screenHeight + (height * (screenHeight)));
        else if (height < 0)
            widgetHeight = (int)(screenHeight + height);

        // Centring runs after the size is resolved because it needs widgetWidth. For example,
        // width 0.5 on a 1080-pixel screen gives 540, so a centred x becomes (1080 - 540) / 2 =
        // 270. Only an exact 10000 triggers centring.
        if (widgetX == MM_CENTER)
            widgetX = (screenWidth - widgetWidth) / 2;

        if (widgetY == MM_CENTER)
            widgetY = (screenHeight - widgetHeight) / 2;

        Log.d(TAG, "WIDGETX: " + widgetX);

        relativeLayout.setX(widgetX);
        relativeLayout.setY(widgetY);

        Log.d(TAG, widget.getName());

        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(widgetWidth, widgetHeight));
        Log.d(TAG, "WIDTH: " + widgetWidth + " HEIGHT: " + widgetHeight);

        // These two types keep the layout's default background. Every other type gets the model
        // colour, or 0 (fully transparent) when the model has none.
        if (!widget.getType().equals("NowPlayingWidget") && !widget.getType().equals("MessageWidget")) {
            int backgroundColor = 0;

            if (widget.getBackground_color() != null) {
                com.cybera.media.talk.model.Color widgetBackgroundColor = widget.getBackground_color();
                Log.i(TAG, "setting background color");
                backgroundColor = widgetBackgroundColor.toAndroidColor();
            }

            relativeLayout.setBackgroundColor(backgroundColor);
        }

        imageWidgetView = new ImageView(context);
        imageWidgetView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER draws the bitmap at its own size without scaling, so an image larger than the
        // widget is cropped.
        imageWidgetView.setScaleType(ImageView.ScaleType.CENTER);

        if (widget.getImage() != null) {

            DigitalAsset image = widget.getImage();

            if (image.getAsset_url() != null) {
                Log.d(TAG, "NAME OF WIDGET = " + widget.getType());

                SharedPreferences pref = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);

                String imageUrl = image.getAsset_url();
                // The query string after the first '?' names the cached file and keys the stored
                // name.
                String newImageName = ImageLoader.imageName(imageUrl);
                String oldImageName = pref.getString(widget.getType()+newImageName, null);

                Log.d(TAG, "VALUE: " + oldImageName);

                Log.d(TAG, "New Widget Image: " + newImageName);
                Log.d(TAG, "Old Widget Image: " + oldImageName);

                // The name comes from the URL, so the file path built from it is checked against
                // the files directory before it is used.
                String fileName = context.getFilesDir().getAbsolutePath() + "/" + newImageName + ".png";
                File imageFile = new File(fileName);

                // If the name resolves outside the files directory, the ImageView stays empty:
                // nothing is decoded and no download starts.
                if (!isInsideDirectory(context.getFilesDir(), imageFile)) {
                    Log.w(TAG, "Widget image name does not resolve inside the files directory: " + newImageName);
                } else if (oldImageName != null) {
                    // If the file does exist in the software directory, and is the same widget type and is the same image, do not download it, just set the image from the file.
                    if (imageFile.exists() && oldImageName.equals(newImageName)) {
                        // The decode call is given the image name rather than the full path, with
                        // 1000 and 1000 as its size arguments.
                        Bitmap myBitmap = ImageLoader.decodeSampledBitmapFromStream(context, newImageName, 1000, 1000);
                        imageWidgetView.setImageBitmap(myBitmap);
                        Log.d(TAG, "Step 3. Widget image already exists in file. Not downloading new one. " + widget.getType());
                        ImageHash.getInstance().storeImage(widget.getType()+newImageName, newImageName, context);
                    } else {
                        Log.d(TAG, "Step 99. Widget image already exists, but has changed. Deleting the old one (" + oldImageName + ") and downloading the new one (" + newImageName + ")");
                        pref.edit().remove(oldImageName);
                        // Observers are notified before the task starts. The task gets this
                        // ImageView plus the URL, the widget type, the new name and the old name,
                        // in that order.
                        DownloadObserver.getInstance().onBackgroundChange();
                        new DownloadImageTask(imageWidgetView, context).execute(imageUrl, widget.getType(), newImageName, oldImageName);
                        ImageHash.getInstance().storeImage(widget.getType()+newImageName, newImageName, context);
                    }
                } else {
                    Log.d(TAG, "Step 1. Widget image does not exist in file. Downloading new one.");
                    DownloadObserver.getInstance().onBackgroundChange();
                    // First-time case: there is no old name, so the last argument is null. The
                    // second argument is the full preference key, not the bare type.
                    new DownloadImageTask(imageWidgetView, context).execute(imageUrl, widget.getType()+newImageName, newImageName, null);
                }

            }
        }

        // Added last, so it sits above the background colour; subclasses add their children to
        // this layout afterwards, on top of it.
        relativeLayout.addView(imageWidgetView);

        return relativeLayout;
    }

    /**
     * Appending the separator means a sibling directory whose path only shares the prefix does not
     * match. Any IOException while resolving paths counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /*
    Returns view for widget
     */
    public View getView() {
        return this.view;
    }

    /*
    X location getter methods
     */
    public int getWidgetX() {
        return widgetX;
    }

    public int getWidgetY() {
        return widgetY;
    }

    public int getWidgetWidth() {
        return widgetWidth;
    }

    public int getWidgetHeight() {
        return widgetHeight;
    }

    /*
    X location setter methods
     */
    public void setWidgetX(int x) {
        // Updates the field and moves the existing view at once, so the two stay in step.
        widgetX = x;
        view.setX(widgetX);
    }

    public void setWidgetY(int y) {
        widgetY = y;
        view.setY(widgetY);
    }

    /**
     * Each size setter rebuilds the layout params from both stored values, so changing one
     * dimension keeps the other.
     */
    public void setWidgetWidth(int w) {
        widgetWidth = w;
        view.setLayoutParams(new ViewGroup.LayoutParams(widgetWidth, widgetHeight));
    }

    public void setWidgetHeight(int h) {
        widgetHeight = h;
        view.setLayoutParams(new ViewGroup.LayoutParams(widgetWidth, widgetHeight));
    }

    public int getFontColor() {
        int fontColor = DEFAULT_FONT_COLOR;

        if (widget != null && widget.getFont_color() != null) {
            com.cybera.media.talk.model.Color widgetFontColor = widget.getFont_color();
            fontColor = widgetFontColor.toAndroidColor();
        }

        return fontColor;
    }

    public int getFontSize() {
        int fontSize = DEFAULT_FONT_SIZE;

        // The model's point size is used as it is; 16 applies only when the widget or its font is
        // null.
        if (widget != null && widget.getFont() != null)
            fontSize = widget.getFont().getPoint_size();

        return fontSize;
    }

    public int getBackgroundColor() {
        int backgroundColor = DEFAULT_BACKGROUND_COLOR;

        // The default here is opaque white, whereas the built layout uses transparent 0 when the
        // model has no colour.
        if (widget != null && widget.getBackground_color() != null) {
            com.cybera.media.talk.model.Color widgetBackgroundColor = widget.getBackground_color();
            backgroundColor = widgetBackgroundColor.toAndroidColor();
        }

        return backgroundColor;
    }
}
