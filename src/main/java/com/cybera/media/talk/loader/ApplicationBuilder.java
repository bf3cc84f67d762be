package com.cybera.media.talk.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cybera.media.talk.model.Application;
import com.cybera.media.talk.model.Page;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.widgets.VolumeSeekBarView;
import com.cybera.media.talk.widgets.WidgetView;

import java.io.File;

/**
 * Builds the page view tree from the Application model. The last built ScrollView is kept in a
 * static field, and the scroll helpers below act only on that most recent page.
 */
public class ApplicationBuilder {
	
	private static final String TAG = "ApplicationBuilder";
	private static ScrollView scrollView;
	private static Handler mHandler = new Handler();
	
	/**
	 * Returns null when the application or its main page is null.
	 */
	public static View buildApplication(FragmentActivity context, Application application) {
		View app = null;
		if(application != null && application.getMain_page()!= null) {
			app = buildPage(context, application.getMain_page());
		}
		else {
			Log.e(TAG, "application was null");
		}
		return app;
	}
	
	private static View buildPage(FragmentActivity context, Page page) {
		// Get the display dimensions.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
		
		VolumeSeekBarView volumeSeekBarView = new VolumeSeekBarView(context);
		View volumeSeekBar = volumeSeekBarView.setVolumeSeekBarView(context, width, height);
		
		// declare elements for view to return
		RelativeLayout main = new RelativeLayout(context);		// contains scrollview and volume seek bar
		RelativeLayout pin = new RelativeLayout(context);		// contains views to be pinned on top
		RelativeLayout widgets = new RelativeLayout(context);	// contains widgets
		widgets.setLayoutParams(new ViewGroup.LayoutParams(
                 ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	
		// create the image view for the background image
        Log.d(TAG, "creating imageview for background image...");
        ImageView backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
		// check if there is a background image
		if(page.getBackground_image() != null) {
			// make sure the background image has a url
			if(page.getBackground_image().getAsset_url() != null) {
				
				// key: background_image, value: the part of the image url after '?'
				SharedPreferences prefs = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
				String storedPrefValue = prefs.getString("background_image", null);
				String imageURL = page.getBackground_image().getAsset_url();
				// The text after '?' names the cached file, e.g. ".../bg?abc123" gives "abc123",
				// stored as files/abc123.png.
				String imageName = ImageLoader.imageName(imageURL);
				
				Log.d(TAG, "IMAGE NAME: " + imageName);
				Log.d(TAG, "Value: " + storedPrefValue);
				
				String backgroundFilePath = context.getFilesDir().getAbsolutePath() + "/" + imageName + ".png";
				File imgFile = new File(backgroundFilePath);
				
				// if the value is NOT null, then the old shared pref exists
				if (storedPrefValue != null) {
					
					// check that the stored background image still exists in the file.
					if (imgFile.exists() && storedPrefValue.equals(imageName)){
						Log.d(TAG, "Using current background image");
						Bitmap decodedSampledBitmapFromStream = ImageLoader.decodeSampledBitmapFromStream(context, imageName, width, height);
						backgroundImage.setImageBitmap(decodedSampledBitmapFromStream);
						Log.d(TAG, "Step 3. Background image already exists in file. Not downloading new one.");
						ImageHash.getInstance().storeImage("background_image", imageName, context);
					} 
					// check that the key is the same, but the imagename is different (this means the bg image changed to a new version)
					// however, the old image might still exist in the phone storage (or might not exist if deleted manually)
					// If it exists, delete it.
					else if (!storedPrefValue.equals(imageName)) {
						Log.d(TAG, "Background image already exists, but has changed. Deleting the old one ("+storedPrefValue+") and downloading the new one ("+imageName+")");
						SharedPreferences.Editor editor = prefs.edit();
					    editor.remove(storedPrefValue);
					    // Notify listeners that the background change is occurring.
					    DownloadObserver.getInstance().onBackgroundChange();
						new DownloadImageTask(backgroundImage, context)
						.execute(imageURL, "background_image", imageName, storedPrefValue);
						// TODO: check if it fails. if it fails, then do not set the hash map.
						ImageHash.getInstance().storeImage("background_image", imageName, context);
					}
					// The stored image name matches, but the image file is not found at the expected path.
					else {
						Log.d(TAG, "Using backup file");
						Bitmap decodedSampledBitmapFromStream = ImageLoader.decodeSampledBitmapFromStream(context, imageName, width, height);
						backgroundImage.setImageBitmap(decodedSampledBitmapFromStream);
					}
					
					
				}
				// The old background image shared pref does NOT exist. (happens when this is first time opening app)
				// It needs to be downloaded from an asynctask.
				else {
					// On first launch no old name is passed, so nothing is deleted.
					Log.d(TAG, "Step 1. Background image does not exist in file. Downloading new one.");
					DownloadObserver.getInstance().onBackgroundMissing();
					new DownloadImageTask(backgroundImage, context)
					.execute(imageURL, "background_image", imageName, null);
				} 
				
			}
			
		}
		// The color sits behind the image, so it shows while the image loads or when there is
		// none. It is blue unless the page sets one.
		int backgroundColor = Color.BLUE;
		if(page.getBackground_color() != null) {
			backgroundColor = page.getBackground_color().toAndroidColor();
		}
		backgroundImage.setBackgroundColor(backgroundColor);

        // adds the background image first so that other views can overlap it
        main.addView(backgroundImage, new ViewGroup.LayoutParams(width, height));
		
        
        // Keep track of the maximum height of the page (needed for scroll view)
        int maxYCoordinate = 0;
        // determine if widget is pinned and add to the scroller, or add the scroller to the main view
		if(page.getWidgets() != null) {
			for(Widget widget: page.getWidgets()) {
				if(widget != null) {
					Log.d(TAG, "adding widget '"+widget.getName()+"'" );
					WidgetView w = WidgetBuilder.buildWidget(context, widget);
					if(w != null) {
						// check for y direction -- if the y direction is 0, then we know that the phone will automatically sort out its own coordinates.
						if(w.getWidgetY() == 0) {
							int initialHeight = height;
							if (initialHeight < maxYCoordinate) {
								initialHeight = maxYCoordinate+height/10;
							}
							w.setWidgetY(initialHeight);
						}
						
						// Pinned widgets also extend the content height.
						if(maxYCoordinate < (w.getWidgetY()+w.getWidgetHeight())){
							maxYCoordinate = (w.getWidgetY()+w.getWidgetHeight());
						}
						
						if(widget.isPin()) {
							// add widget to the pin and not to the scrollview
							pin.addView(w.getView());			
						}
						else {
							widgets.addView(w.getView());
						}
						
					}
				}
			}
		}

		// Adds half a screen of slack. With height 1920, a bottom of 1000 becomes 2880 and a
		// bottom of 3000 becomes 3960.
		if(maxYCoordinate < height){
			maxYCoordinate = (int) (height+height*0.5);
		} else {
			maxYCoordinate += (int) (height*0.5);
		}
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                width, height ));
        scrollView.addView(widgets);
        
        pin.setLayoutParams(new ViewGroup.LayoutParams(
                width, height ));
        // ScrollView is a FrameLayout, so the child takes FrameLayout params. Its height, larger
        // than the screen, is what makes it scrollable.
        widgets.setLayoutParams(new FrameLayout.LayoutParams(width, maxYCoordinate));
        final int peekHeight = height;
        // Add order sets z-order: background, then scroll content, pinned views, and the volume
        // bar on top.
        main.addView(scrollView);
        main.addView(pin);
        main.addView(volumeSeekBar);
        
        scrollView.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		scrollDownPage(peekHeight/2);
        	}
        });
        
        // DOWN, MOVE and UP return false so the ScrollView still scrolls. UP also fires the click
        // listener after a tap, not after a drag or fling, and any other action is consumed.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsumed = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // do not consume touch event
                    downY = event.getY();
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (Math.abs(event.getY() - downY) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        v.performClick();
                    }
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    // do not consume touch event
                } else {
                    isConsumed = true;
                }

                return isConsumed;
            }
        });

        return main;
	}
	
	
	/**
	 * buildApplication must have run first, since scrollView is unset until then.
	 */
	public static void scrollToTop() {		
		scrollView.smoothScrollTo(0, 0);				
	}

	/**
	 * The return at 4 s runs only if the view is still exactly at 100 px, so a scroll the user
	 * made in between is not undone.
	 */
	public static void scrollDownPeek() {
		// When application loads, scroll down 100 pixels to peek perspective scrolling effect
		mHandler.postDelayed(new Runnable(){
		    public void run(){
				if (scrollView.getScrollY()==0){
					scrollView.smoothScrollBy(0, 100);
				}
		    }
		}, 3000);//3 seconds
		
		// after 1 second for animation then bring back 100 pixels
		mHandler.postDelayed(new Runnable(){
		    public void run(){
				if (scrollView.getScrollY()==100){
					scrollView.smoothScrollBy(0, -100);
				}
		    }
		}, 4000);//4 seconds
		
	}	
	/**
	 * Example: a height of 960 (half of 1920) scrolls to 816. Tapping again at 816 returns to the
	 * top.
	 */
	public static void scrollDownPage(int height){
		int newYPosition = (int) (height*0.85);			
		if (scrollView.getScrollY()==newYPosition) {
			scrollToTop();
		} else {
			scrollView.smoothScrollTo(0, newYPosition);
		}	
	}
}
