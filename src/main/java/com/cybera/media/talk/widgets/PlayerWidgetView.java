/*
 * Builds a row of six transport buttons for a player widget and keeps their visibility in step
 * with player events. The constructor registers the view with the shared PlayerObserver, creates
 * each button from the widget's icons, wraps the buttons in equal-width containers and then wires
 * click handlers that send commands back through that same observer. Because the view is itself a
 * listener, a click normally returns as a callback such as onPlayerPlay or onPlayerPause, and
 * those callbacks switch between the paused, stream-playing and podcast-playing layouts. The
 * visibility of the skip-backward button also serves as the record of whether podcast controls are
 * active.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybera.media.talk.AnalyticsHelper;
import com.cybera.media.talk.DataModel;
import com.cybera.media.talk.loader.ApplicationBuilder;
import com.cybera.media.talk.loader.WidgetBuilder;
import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Stream;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.OnPlayerChangedListener;
import com.cybera.media.talk.player.PlayerObserver;

public class PlayerWidgetView extends WidgetView implements OnPlayerChangedListener {

	private static final String TAG = "PlayerWidgetView";
	
	private View skipBackwardButton;
	private View rewindButton;
	private View playButton;
	private View pauseButton;
	private View fastForwardButton;
	private View skipForwardButton;
	
	/**
	 * Counts calls to setPausedState. Only the first call, made during construction, hides the
	 * four seek and skip buttons.
	 */
	private int count = 0;
	
	public PlayerWidgetView(Context context, Widget widget) {
		super(context, widget);
		// Registers this view so the onPlayer* methods below receive events, including the ones
		// its own button clicks send through the same observer.
		PlayerObserver.getInstance().addListener(this);
		
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		buttonLayout.setLayoutParams(linearLayoutParams);
		
		skipBackwardButton = WidgetBuilder.buildButtonWithIcon(context, widget.getSkip_backward_icon(), "SkipBackwardIcon");
		rewindButton = WidgetBuilder.buildButtonWithIcon(context, widget.getRewind_icon(), "RewindIcon");
		playButton = WidgetBuilder.buildButtonWithIcon(context, widget.getPlay_icon(), "PlayIcon");
		pauseButton = WidgetBuilder.buildButtonWithIcon(context, widget.getPause_icon(), "PauseIcon");
		fastForwardButton = WidgetBuilder.buildButtonWithIcon(context, widget.getFast_forward_icon(), "FastForwardIcon");
		skipForwardButton = WidgetBuilder.buildButtonWithIcon(context, widget.getSkip_forward_icon(), "SkipForwardIcon");
		
		View skipBackwardButtonContainer = buildAndAddButtonsToButtonContainer(skipBackwardButton);
		buttonLayout.addView(skipBackwardButtonContainer);
		View rewindButtonContainer = buildAndAddButtonsToButtonContainer(rewindButton);
		buttonLayout.addView(rewindButtonContainer);
		// Play and pause share one container, and each state method makes exactly one of them
		// VISIBLE, so they appear to swap in place.
		View playPauseButtonContainer = buildAndAddButtonsToButtonContainer(playButton, pauseButton);
		buttonLayout.addView(playPauseButtonContainer);
		View fastForwardButtonContainer = buildAndAddButtonsToButtonContainer(fastForwardButton);
		buttonLayout.addView(fastForwardButtonContainer);
		View skipForwardButtonContainer = buildAndAddButtonsToButtonContainer(skipForwardButton);
		buttonLayout.addView(skipForwardButtonContainer);
		
		// The row fills the inherited container because of the MATCH_PARENT params set above.
		view.addView(buttonLayout);
		// Must run after the buttons are built, since it attaches listeners to every button field
		// and sets their visibility.
		initializePlayerWidgetState();
	}
	
	private void initializePlayerWidgetState() {
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "play button pressed");
				// A visible skip-backward button means the podcast layout is showing, because
				// within this class only setPodcastPlayingState makes it VISIBLE and pausing
				// leaves it alone. In that case play resumes; otherwise it starts the live stream.
				if (skipBackwardButton.getVisibility() == View.VISIBLE) {
					PlayerObserver.getInstance().onPlayerResume();
					ApplicationBuilder.scrollToTop();
				} else {
					// Program and podcast are passed as null, so listeners treat this as stream
					// playback. The stream type stays null when the live stream has none.
					Stream liveStream = DataModel.getInstance().getLiveStream();
					String streamUrlString = liveStream.getUrl();
					Log.d(TAG, "LIVE STREAM URL: " + streamUrlString);
					String streamType = null;
					if (liveStream.getStream_type() != null) {
						streamType = liveStream.getStream_type().getName();
					}
					PlayerObserver.getInstance().onPlayerPlay(Uri.parse(streamUrlString), null, null, streamType);
					ApplicationBuilder.scrollToTop();
				}
				AnalyticsHelper.getInstance().trackEventWithCategory(
						"player_widget", 
						"touch", 
						"play", 
						0);
			}
		});
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "pause button pressed");
				PlayerObserver.getInstance().onPlayerPause();
				AnalyticsHelper.getInstance().trackEventWithCategory(
						"player_widget", 
						"touch", 
						"pause", 
						0);
			}
		});
		rewindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Widget seconds are converted to milliseconds, e.g. 15 seconds becomes 15000
				// passed to onPlayerRewind; fast forward below uses the same conversion.
				int rewindValue = widget.getRewind_seconds()*1000;
				Log.d(TAG, "rewind button pressed " + rewindValue);
				PlayerObserver.getInstance().onPlayerRewind(rewindValue);
				AnalyticsHelper.getInstance().trackEventWithCategory(
						"player_widget", 
						"touch", 
						"rewind", 
						0);
			}
		});
		fastForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int fastForwardValue = widget.getFf_seconds()*1000;
				Log.d(TAG, "fast forward button pressed " + fastForwardValue);
				PlayerObserver.getInstance().onPlayerFastForward(fastForwardValue);
				AnalyticsHelper.getInstance().trackEventWithCategory(
						"player_widget", 
						"touch", 
						"fast_forward", 
						0);
			}
		});
		skipBackwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "skip backward button pressed");
				PlayerObserver.getInstance().onPlayerSkipBackward();
				AnalyticsHelper.getInstance().trackEventWithCategory(
						"player_widget", 
						"touch", 
						"skip_backward", 
						0);
			}
		});
		skipForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "skip forward button pressed");
				PlayerObserver.getInstance().onPlayerSkipForward();
				AnalyticsHelper.getInstance().trackEventWithCategory(
						"player_widget", 
						"touch", 
						"skip_forward", 
						0);
			}
		});
		// Starts in the paused layout. As the first setPausedState call, it also hides the four
		// podcast-only buttons.
		setPausedState();
	}
	
	/**
	 * Shows play and hides pause. On later calls (count 2, 3, ...) the seek and skip buttons keep
	 * their current visibility, so pausing a podcast keeps its controls and pausing a stream keeps
	 * them hidden.
	 */
	private void setPausedState() {
		count++;
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.INVISIBLE);
		if(count == 1){
			skipBackwardButton.setVisibility(View.INVISIBLE);
			rewindButton.setVisibility(View.INVISIBLE);
			fastForwardButton.setVisibility(View.INVISIBLE);
			skipForwardButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Stream layout: pause is shown and all seek and skip buttons are hidden. onPlayerPlay chooses
	 * this when no podcast is given.
	 */
	private void setStreamPlayingState() {
		playButton.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		skipBackwardButton.setVisibility(View.INVISIBLE);
		rewindButton.setVisibility(View.INVISIBLE);
		fastForwardButton.setVisibility(View.INVISIBLE);
		skipForwardButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Podcast layout: pause and all four seek and skip buttons are visible. Both onPlayerPlay with
	 * a podcast and onPlayerResume select it.
	 */
	private void setPodcastPlayingState() {
		playButton.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		skipBackwardButton.setVisibility(View.VISIBLE);
		rewindButton.setVisibility(View.VISIBLE);
		fastForwardButton.setVisibility(View.VISIBLE);
		skipForwardButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Wraps the given buttons in a centred RelativeLayout with width 0 and weight 1, so every
	 * container gets an equal share of the row. Two buttons occupy the same spot, and a null array
	 * yields an empty container.
	 */
	private View buildAndAddButtonsToButtonContainer(View... buttons)
	{
		RelativeLayout buttonContainer = new RelativeLayout(context);
		buttonContainer.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		buttonContainer.setLayoutParams(layoutParams);
		if (buttons != null) {
			for (View button : buttons) {
				buttonContainer.addView(button);
			}
		}
		return buttonContainer;
	}
	
	@Override
	public void onPlayerPlay(Uri streamUri, Program program, Podcast podcast, String streamType) {
		if (podcast != null) {
			setPodcastPlayingState();
		} else {
			setStreamPlayingState();
		}
	}
	
	@Override
	public void onPlayerPlayDisplay(int duration, String metadata) {
	}

	@Override
	public void onPlayerPause() {
		setPausedState();
	}

	@Override
	public void onPlayerRewind(int pos) {
	}

	@Override
	public void onPlayerFastForward(int pos) {
	}

	@Override
	public void onPlayerResume() {
		// Always restores the podcast layout, matching the play-button branch that sends resume
		// when the skip-backward button is visible.
		setPodcastPlayingState();
	}

	@Override
	public void onPlayerStop() {
		// Stop only swaps play back in, and the seek and skip buttons keep their visibility. A
		// stopped podcast therefore still shows them, and the next play click resumes instead of
		// starting the live stream.
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onPlayerStopDisplay() {
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.INVISIBLE);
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
