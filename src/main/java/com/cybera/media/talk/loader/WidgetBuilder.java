/*
 * Turns widget models into views. buildWidget picks a WidgetView subclass from the model's type
 * string. buildButtonWithIcon builds an icon button whose image comes from a cached PNG or from a
 * DownloadImageTask. The preference stored under the button type decides whether the cached file
 * can be reused. ImageHash records the icon under that type when it is reused or replaced, which
 * keeps its file out of the leftover cleanup.
 */
package com.cybera.media.talk.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cybera.media.talk.model.DigitalAsset;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.widgets.ImageWidgetView;
import com.cybera.media.talk.widgets.LineupWidgetView;
import com.cybera.media.talk.widgets.MenuWidgetView;
import com.cybera.media.talk.widgets.MessageWidgetView;
import com.cybera.media.talk.widgets.NowPlayingWidgetView;
import com.cybera.media.talk.widgets.PlayerWidgetView;
import com.cybera.media.talk.widgets.ProgramWidgetView;
import com.cybera.media.talk.widgets.StreamWidgetView;
import com.cybera.media.talk.widgets.VolumeWidgetView;
import com.cybera.media.talk.widgets.WidgetView;

import java.io.File;
import java.io.IOException;

public class WidgetBuilder {
    private static final String TAG = "WidgetBuilder";

    /**
     * Matching is exact and case-sensitive. An unknown type, or a null one, is logged and falls
     * back to a plain WidgetView.
     */
    public static WidgetView buildWidget(FragmentActivity context, Widget widget) {
        WidgetView widgetView = null;
        if ("PlayerWidget".equals(widget.getType())) {
            widgetView = new PlayerWidgetView(context, widget);
        } else if ("LineupWidget".equals(widget.getType())) {
            widgetView = new LineupWidgetView(context, widget);
        } else if ("MessageWidget".equals(widget.getType())) {
            widgetView = new MessageWidgetView(context, widget);
        } else if ("VolumeWidget".equals(widget.getType())) {
            widgetView = new VolumeWidgetView(context, widget);
        } else if ("MenuWidget".equals(widget.getType())) {
            widgetView = new MenuWidgetView(context, widget);
        } else if ("ProgramWidget".equals(widget.getType())) {
            widgetView = new ProgramWidgetView(context, widget);
        } else if ("NowPlayingWidget".equals(widget.getType())) {
            widgetView = new NowPlayingWidgetView(context, widget);
        } else if ("ImageWidget".equals(widget.getType())) {
            widgetView = new ImageWidgetView(context, widget);
        } else if ("StreamWidget".equals(widget.getType())) {
            widgetView = new StreamWidgetView(context, widget);
        } else {
            Log.e(TAG, "unrecognized widget type: " + widget.getType());
            widgetView = new WidgetView(context, widget);
        }
        return widgetView;
    }

    /**
     * Always returns an ImageView, which has no image when the asset or its URL is null or the
     * name is refused. The image name is the text after the first "?", e.g. ".../icon.png?abc123"
     * gives "abc123", saved as abc123.png, or the file name of a URL without "?".
     */
    public static View buildButtonWithIcon(Context context, DigitalAsset iconAsset, String buttonType) {

        ImageView buttonImageView = new ImageView(context);
        buttonImageView.setScaleType(ImageView.ScaleType.CENTER);

        if (iconAsset != null) {
            if (iconAsset.getAsset_url() != null) {
                Log.d(TAG, "NAME OF WIDGET = " + buttonType);
                SharedPreferences pref = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
                // This is the image name last saved for this button type. Null means nothing is
                // recorded, which sends control straight to a fresh download.
                String value = pref.getString(buttonType, null);

                String imageUrl = iconAsset.getAsset_url();
                String imageName = ImageLoader.imageName(imageUrl);

                Log.d(TAG, "VALUE: " + value);
                Log.d(TAG, "New Button Image: " + imageName);
                Log.d(TAG, "Old Button Image: " + value);
                // The file name comes from URL text, so the path has to pass the canonical check
                // below before it is used.
                String path = context.getFilesDir().getAbsolutePath() + "/" + imageName + ".png";
                File file = new File(path);

                // A refused name leaves the ImageView without an image and records nothing in
                // ImageHash.
                if (!isInFilesDir(context, file)) {
                    Log.e(TAG, "Button image name resolves outside the files directory: " + imageName);
                } else if (value != null) {

                    // Check if new image is same as old image
                    if (file.exists() && value.equals(imageName)) {
                        // Reuse needs both the file on disk and a stored name equal to the new
                        // name; a stored name alone is not enough.
                        Bitmap imageBitmap = ImageLoader.decodeSampledBitmapFromStream(context, imageName, 100, 100);
                        buttonImageView.setImageBitmap(imageBitmap);

                        Log.d(TAG, "Step 3. Button image already exists in file. Not downloading new one.");
                        // Recording the pair removes this type from the preferences, so
                        // deleteLeftoverImages keeps the reused file and
                        // copyImageHashToSharedPrefs writes the pair back later.
                        ImageHash.getInstance().storeImage(buttonType, imageName, context);

                        // Does not match, download the new image
                    } else {
                        Log.d(TAG, "Button image already exists, but has changed. Deleting the old one (" + value + ") and downloading the new one (" + imageName + ")");

                        pref.edit().remove(value);

                        // The arguments are URL, button type, new name and previous name, in that
                        // order. The previous name is the value read from the preferences.
                        new DownloadImageTask(buttonImageView, context).execute(imageUrl, buttonType, imageName, value);
                        // The pair is recorded right away rather than after the download, so the
                        // type leaves the preferences whatever the task later does.
                        ImageHash.getInstance().storeImage(buttonType, imageName, context);
                    }
                } else {
                    Log.d(TAG, "Step 1. Button image does not exist in file. Downloading new one.");
                    // The fourth argument is null because no earlier image is recorded. Unlike the
                    // other two branches, this one makes no ImageHash call.
                    new DownloadImageTask(buttonImageView, context).execute(imageUrl, buttonType, imageName, null);
                }

            }
        }

        return buttonImageView;
    }

    /**
     * Same check as in ImageHash: canonical paths compared against the files directory plus a
     * separator, with an IOException counted as outside.
     */
    private static boolean isInFilesDir(Context context, File file) {
        try {
            String base = context.getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
