/*
 * Relays each player event to every registered OnPlayerChangedListener, so a caller raises an
 * event once and all listeners hear it. A lazily created singleton holds the listener list. Each
 * dispatch method loops over that list in registration order and passes its arguments through
 * unchanged. A listener may raise a new event from inside a dispatch, as the skip handlers in
 * CyberaMediaPlayer do, and that nested event reaches every listener again.
 */
package com.cybera.media.talk.player;

import android.net.Uri;

import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;

import java.util.ArrayList;
import java.util.List;

public class PlayerObserver {

    private static final String TAG = "PlayerObserver";

    private static PlayerObserver instance = null;
    /**
     * A listener added twice is called twice per event, and removeListener drops only the first
     * match. Adding or removing while a dispatch is looping makes ArrayList's iterator throw
     * ConcurrentModificationException.
     */
    private List<OnPlayerChangedListener> listeners = new ArrayList<OnPlayerChangedListener>();

    protected PlayerObserver() {
        // Exists only to defeat instantiation.
    }

    public static PlayerObserver getInstance() {
        if(instance == null) {
            instance = new PlayerObserver();
        }
        return instance;
    }

    public void addListener(OnPlayerChangedListener listener){
        listeners.add(listener);
    }

    public void removeListener(OnPlayerChangedListener listener){
        listeners.remove(listener);
    }

    /**
     * Listeners run one after another on the caller's thread, so a slow listener delays the rest
     * and an exception stops the loop.
     */
    public void onPlayerPlay(Uri streamUri, Program program, Podcast selectedPodcast, String streamType) {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerPlay(streamUri, program, selectedPodcast, streamType);
        }
    }

    public void onPlayerPlayDisplay(int duration, String metadata) {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerPlayDisplay(duration, metadata);
        }
    }

    public void onPlayerPause() {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerPause();
        }
    }

    public void onPlayerResume() {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerResume();
        }
    }

    public void onPlayerRewind(int pos) {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerRewind(pos);
        }
    }

    public void onPlayerFastForward(int pos) {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerFastForward(pos);
        }
    }

    public void onPlayerSkipBackward() {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerSkipBackward();
        }
    }

    public void onPlayerSkipForward() {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerSkipForward();
        }
    }

    public void onPlayerSetPosition(int pos) {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerSetPosition(pos);
        }
    }

    public void onPlayerStop() {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerStop();
        }
    }

    public void onPlayerStopDisplay() {
        for(OnPlayerChangedListener listener : listeners) {
            listener.onPlayerStopDisplay();
        }
    }
}
