/*
 * Broadcasts a volume toggle to every registered OnVolumeChangedListener through a lazily created
 * singleton. Callers register with addListener and raise the event with onVolumeToggled, which
 * calls each listener in registration order on the caller's thread.
 */
package com.cybera.media.talk.volume;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VolumeObserver {

    private static final String TAG = "VolumeObserver";

    private static VolumeObserver instance = null;
    private List<OnVolumeChangedListener> listeners = new ArrayList<OnVolumeChangedListener>();

    protected VolumeObserver() {
        // Exists only to defeat instantiation.
    }

    public static VolumeObserver getInstance() {
        if(instance == null) {
            instance = new VolumeObserver();
        }
        return instance;
    }

    public void addListener(OnVolumeChangedListener listener){
        listeners.add(listener);
    }

    public void removeListener(OnVolumeChangedListener listener){
        listeners.remove(listener);
    }

    /**
     * The debug line is logged once per listener, so nothing is logged when none are registered.
     */
    public void onVolumeToggled() {
        for(OnVolumeChangedListener listener : listeners) {
            Log.d(TAG, "In volume observer");
            listener.onVolumeToggled();
        }
    }

}
