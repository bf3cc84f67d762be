/*
 * Times app launch and stream playback and forwards the results as Google Analytics hits through a
 * lazily created shared instance. Launch time from startSession to endSession goes out as a timing
 * hit in milliseconds. Play time from startTimer to endTimer goes out as an event in whole
 * seconds. Until setTracker supplies a tracker, each hit is only logged and dropped.
 */
package com.cybera.media.talk;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {

	private static final String TAG = "AnalyticsHelper";
	private static AnalyticsHelper instance = null;
	private static long appLaunchStarted;
	private static long appLaunchFinished;
	private static long startPlayer;
	private static long endPlayer;
    /**
     * Second start time, used when startTimer runs again while a play timing is still open.
     */
    private static long startPlayerHelper = 0;

	private Tracker tracker;
    /**
     * True while no play timing is open; startTimer clears it and endTimer sets it back.
     */
    private boolean hasProcessed = true;

	public static AnalyticsHelper getInstance() {
		if(instance == null){
			instance = new AnalyticsHelper();
		}
		return instance;
	}

	public Tracker getTracker() {
		return tracker;
	}
	public void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}

	public void startSession(){
		appLaunchStarted = System.currentTimeMillis();
		Log.d(TAG, "Launching app");
	}

	/**
	 * The duration goes to the timing hit in milliseconds, e.g. 2500 ms is reported as 2500.
	 */
	public void endSession(){
		appLaunchFinished = System.currentTimeMillis();
		// If startSession was never called, appLaunchStarted is still 0 and the duration equals
		// the current epoch time in milliseconds.
		long launchDuration = appLaunchFinished - appLaunchStarted;

		Log.d(TAG, "App finished launching in " + launchDuration + " milliseconds.");
		trackTimingWithCategory("Application", "startup", null, (int) launchDuration);
	}

	/**
	 * Synchronized with endTimer so the flag and the start times change together.
	 */
	public synchronized void startTimer(){
        if(hasProcessed){
            startPlayer = System.currentTimeMillis();
            Log.d(TAG,"Started playing");
            hasProcessed = false;
        } else {
            Log.d(TAG,"Started playing, but startPlayer value is being used. Creating helper.");
            startPlayerHelper = System.currentTimeMillis();
            hasProcessed = false;
        }
	}

	public synchronized void endTimer(){
        Log.d(TAG,"Stopped playing");
		endPlayer = System.currentTimeMillis();
        // A nonzero startPlayer is used first, e.g. starts at 1000 and 5000 with an end at 11000
        // report (11000-1000)/1000 = 10 seconds; a following end at 14000 then uses the helper,
        // giving 9.
        if(startPlayer != 0) {
            // Integer division truncates, so 2999 ms reports 2 seconds.
            Long playingDuration = (endPlayer - startPlayer) / 1000;
            Log.d(TAG,"User played the stream for " + playingDuration + " seconds.");
            trackEventWithCategory("application", "session_end", "play_duration", playingDuration);
            hasProcessed = true;
            startPlayer = 0;
        } else {
            Long playingDuration = (endPlayer - startPlayerHelper) / 1000;
            Log.d(TAG,"(Helper) User played the stream for " + playingDuration + " seconds.");
            trackEventWithCategory("application", "session_end", "play_duration", playingDuration);
            hasProcessed = true;
            startPlayerHelper = 0;
        }
	}

	/**
	 * This method is used to fire off all other events, except timers (those are handled by "trackTimingWithCategory" method).
	 * */
	public void trackEventWithCategory(String category, String action, String label, long value){
		Log.d(TAG,"Sending out touch event analytics to Google");
		if(tracker == null){
			Log.d(TAG,"Tracker needs to be created");
		} else {
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.setValue(value)
					.build());
		}
	}

	public void trackTimingWithCategory(String category, String name, String label, int value){
		Log.d(TAG,"Sending out timing events analytics to Google");
		if(tracker == null){
			Log.d(TAG,"Tracker needs to be created");
		} else {
			tracker.send(new HitBuilders.TimingBuilder()
					.setCategory(category)
					.setValue(value)
					.setVariable(name)
					.setLabel(label)
					.build());
		}
	}
}
