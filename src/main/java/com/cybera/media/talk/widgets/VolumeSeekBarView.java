/*
 * Owns a volume panel whose seek bar mirrors and sets the music stream volume through
 * AudioManager. The constructor registers with VolumeObserver and PlayerObserver.
 * setVolumeSeekBarView must run before any toggle or seek callback, because it creates the
 * AudioManager, panel and seek bar those callbacks use. onVolumeToggled shows or hides the panel
 * and starts or stops a once-per-second poll that copies the system volume into the seek bar.
 * Moving the seek bar writes the volume back, and a player stop also cancels the poll.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cybera.media.kcpz.R;
import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.player.OnPlayerChangedListener;
import com.cybera.media.talk.player.PlayerObserver;
import com.cybera.media.talk.volume.OnVolumeChangedListener;
import com.cybera.media.talk.volume.VolumeObserver;

public class VolumeSeekBarView extends View implements OnVolumeChangedListener, SeekBar.OnSeekBarChangeListener,
		OnPlayerChangedListener {

	private static final String TAG = "VolumeSeekBarView";

	private View volumePanelView;
	private SeekBar seekBar;
	private AudioManager audioManager;
	/**
	 * Created on the constructing thread; the polling runnable is posted to it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Last seek bar progress applied as the music stream volume.
	 */
	int volume = 0;

	public VolumeSeekBarView(Context context) {
		super(context);
		VolumeObserver.getInstance().addListener(this);
	    PlayerObserver.getInstance().addListener(this);
	}

	public View setVolumeSeekBarView(FragmentActivity context, int width, int height) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The seek bar range matches the stream's volume steps, so progress maps one to one to a
		// volume index; e.g. a maximum of 15 gives positions 0 to 15.
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Inflated without a parent, so the caller must add the returned view. It stays INVISIBLE
		// until the first toggle.
		volumePanelView = LayoutInflater.from(context).inflate(R.layout.volume_panel, null);
		seekBar = (SeekBar) volumePanelView.findViewById(R.id.volumeSeekBar);
		seekBar.setMax(maxVolume);
		seekBar.setProgress(curVolume);
		seekBar.setOnSeekBarChangeListener(this);
		volumePanelView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		volumePanelView.setVisibility(View.INVISIBLE);

		return volumePanelView;
	}

	@Override
	public void onVolumeToggled() {
		if (volumePanelView.getVisibility() == View.INVISIBLE) {
			volumePanelView.setVisibility(View.VISIBLE);

			// Start the repeating seekBar update so the volume follows changes made with
			// buttons
			mHandler.postDelayed(UpdateStreamVolume, 1000);
		} else {
			// Removing the pending callback stops the chain, because the runnable re-posts itself
			// only when it runs.
			mHandler.removeCallbacks(UpdateStreamVolume);
			volumePanelView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for user drags and for setProgress calls made by the poll. Flags 0 sets the volume
		// without requesting the system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		volume = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Each run reads the system volume, moves the seek bar to it and re-posts itself one second
	 * later, so the bar follows volume-button changes until removeCallbacks cancels it. An
	 * exception skips the re-post and ends the chain.
	 */
	private Runnable UpdateStreamVolume = new Runnable() {

		@Override
		public void run() {
			try {
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				seekBar.setProgress(curVolume);
				mHandler.postDelayed(this, 1000);
			} catch (Exception e) {
				Log.e(TAG, "Media player has stopped cannot update time played");
				e.printStackTrace();
			}
		}

	};

	
	@Override
	public void onPlayerPlay(Uri streamUri, Program program, Podcast podcast, String streamType) {
	}
	
	@Override
	public void onPlayerPlayDisplay(int duration, String metadata) {
	}
	
	@Override
	public void onPlayerPause() {
	}

	@Override
	public void onPlayerResume() {
	}

	@Override
	public void onPlayerRewind(int pos) {
	}

	@Override
	public void onPlayerFastForward(int pos) {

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

	@Override
	public void onPlayerStop() {
		// Stop the seekbar updates when the player stops
		mHandler.removeCallbacks(UpdateStreamVolume);
	}
	
	@Override
	public void onPlayerStopDisplay() {
	}

}
