/*
 * Defines the player events that PlayerObserver fans out to its listeners: playback commands for
 * play, pause, resume, seek, skip and stop, plus two display events carrying duration and metadata
 * or a stop notice.
 */
package com.cybera.media.talk.player;

import android.net.Uri;

import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;

public interface OnPlayerChangedListener {
    void onPlayerPlay(Uri streamUri, Program program, Podcast selectedPodcast, String streamType);
    void onPlayerPlayDisplay(int duration, String metadata);
    void onPlayerPause();
    void onPlayerResume();
    void onPlayerRewind(int pos);
    void onPlayerFastForward(int pos);
    void onPlayerSkipBackward();
    void onPlayerSkipForward();
    void onPlayerSetPosition(int pos);
    void onPlayerStop();
    void onPlayerStopDisplay();
}
