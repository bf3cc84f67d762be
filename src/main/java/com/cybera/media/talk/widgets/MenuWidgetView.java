/*
 * At construction, any menu the widget defines is handed to the shared MenuObserver, and each
 * click on the view asks that observer to toggle the menu.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.cybera.media.talk.menu.MenuObserver;
import com.cybera.media.talk.model.Widget;

public class MenuWidgetView extends WidgetView {

	public MenuWidgetView(Context context, Widget widget) {
		super(context, widget);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuObserver.getInstance().onMenuToggled();
			}
		});
		if(widget.getMenu() != null) {
			MenuObserver.getInstance().onMenuDefined(widget.getMenu());
		}
	}
}
