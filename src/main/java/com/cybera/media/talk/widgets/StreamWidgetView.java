/*
 * Shows a centred text panel that, when tapped, starts the widget's own stream and hides itself.
 * It listens to PlayerObserver and becomes visible only while a podcast is playing, offering a way
 * back from podcast playback to the stream. It ignores all other player events.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybera.media.talk.loader.ApplicationBuilder;
import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.OnPlayerChangedListener;
import com.cybera.media.talk.player.PlayerObserver;

public class StreamWidgetView extends WidgetView implements OnPlayerChangedListener {

	public StreamWidgetView(Context context, final Widget widget) {
		super(context, widget);
		
		PlayerObserver.getInstance().addListener(this);

		TextView streamWidgetTextView = new TextView(context);
		streamWidgetTextView.setText(widget.getText());
		streamWidgetTextView.setTextColor(getFontColor());
		if (widget.getFont() != null) {
			// Text size is set only when the widget defines a font; otherwise the TextView default
			// applies.
			streamWidgetTextView.setTextSize(getFontSize());
		}
		streamWidgetTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		streamWidgetTextView.setGravity(Gravity.CENTER);
		view.addView(streamWidgetTextView);
		
		// initialize as INVISIBLE; onPlayerPlay below can make it VISIBLE
		view.setVisibility(View.INVISIBLE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing unless the widget has a stream with a URL. The stream type stays
				// null when none is set.
				if (widget != null && widget.getStream() != null && widget.getStream().getUrl() != null) {
					// Hidden before playback starts. The play call below passes a null podcast, so
					// this view's own onPlayerPlay keeps it INVISIBLE as well.
					view.setVisibility(View.INVISIBLE);
					Uri streamUri = Uri.parse(widget.getStream().getUrl());
					String streamType = null;
					if (widget.getStream().getStream_type() != null) {
						streamType = widget.getStream().getStream_type().getName();
					}
					PlayerObserver.getInstance().onPlayerPlay(streamUri, null, null, streamType);
					ApplicationBuilder.scrollToTop();
				}
			}
		});
	}

	@Override
	public void onPlayerPlay(Uri streamUri, Program program, Podcast podcast, String streamType) {
		// the stream widget becomes VISIBLE whenever play is triggered from a podcast
		if (podcast != null) {
			view.setVisibility(View.VISIBLE);
		} else {
			// Stream playback from any source, including this panel's own tap, hides the panel
			// again.
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPlayerPlayDisplay(int duration, String metadata) {
	}

	@Override
	public void onPlayerPause() {
	}

	@Override
	public void onPlayerRewind(int pos) {
	}

	@Override
	public void onPlayerFastForward(int pos) {
	}

	@Override
	public void onPlayerResume() {
	}

	@Override
	public void onPlayerStop() {
	}
	
	@Override
	public void onPlayerStopDisplay() {
	}

	@Override
	public void onPlayerSkipBackward() {
	}

	@Override
	public void onPlayerSkipForward() {
	}
	
	@Override
	public void onPlayerSetPosition(int pos) {
	}

}
