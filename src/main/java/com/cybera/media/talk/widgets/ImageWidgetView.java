/*
 * Image widget whose click scrolls the application page down by one full display height, but only
 * when the widget's text is exactly "podcast"; other image widgets get a listener that does
 * nothing.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;

import com.cybera.media.talk.loader.ApplicationBuilder;
import com.cybera.media.talk.model.Widget;

public class ImageWidgetView extends WidgetView {
	
	private static final String TAG = "ImageWidgetView";

	public ImageWidgetView(Context context, Widget widget) {
		super(context, widget);
		final int displayHeight;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Read once at construction, so the scroll distance stays at this height if the display
		// metrics change later.
		displayHeight = dm.heightPixels;
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (widget.getText().equals("podcast")) {
					ApplicationBuilder.scrollDownPage(displayHeight);
				}
			}
		});
		
	}

}
