/*
 * Receives the single volume-toggle event that VolumeObserver broadcasts.
 */
package com.cybera.media.talk.volume;

public interface OnVolumeChangedListener {
    void onVolumeToggled();
}
