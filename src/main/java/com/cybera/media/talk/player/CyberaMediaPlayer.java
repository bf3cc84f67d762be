/*
 * Plays audio through one of two engines in response to player events: Android's MediaPlayer for
 * podcasts and mp3 streams, and the AACPlayer decoder for other streams. Events arrive through the
 * OnPlayerChangedListener methods. The MediaPlayer path prepares asynchronously and starts from
 * the prepared callback through play(), which then reports the duration to PlayerObserver. Both
 * engines live in static fields shared by every instance. Pause, resume, seek and skip act on the
 * MediaPlayer, using the stream URI, podcast and position kept in instance fields.
 */
package com.cybera.media.talk.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.cybera.media.talk.AnalyticsHelper;
import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Stream;
import com.spoledge.aacdecoder.AACPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CyberaMediaPlayer implements OnPlayerChangedListener, PlayerCallback {

    private static final String TAG = "CyberaMediaPlayer";

    /**
     * Static, so each construction replaces the engines for all instances; onPlayerStop also swaps
     * a fresh MediaPlayer in here.
     */
    private static MediaPlayer mMediaPlayer;
    private static AACPlayer mAACPlayer;

    /**
     * Caches returned by the static getters; onPlayerStop sets both to null so the next getter
     * call picks up the current engine.
     */
    private static MediaPlayer mediaInstance = null;
    private static AACPlayer aacInstance = null;

    /**
     * Refilled from currentPodcast on each skip and read only there.
     */
    private List<Stream> streams = new ArrayList<Stream>();

    private Uri currentStreamUri;
    /**
     * Milliseconds saved on pause and used by onPlayerResume as the seek target; completion sets
     * it back to 0 so the next resume starts from the beginning.
     */
    private int currentPosition = 0;
    private Podcast currentPodcast = new Podcast();
    /**
     * Becomes true only after the prepared callback has started playback, so onPlayerPlay knows
     * whether to stop the player before resetting it.
     */
    private boolean playerHasStarted = false;

    public CyberaMediaPlayer() {
        mAACPlayer = new AACPlayer();
        mMediaPlayer = new MediaPlayer();
        Log.d(TAG, "Creating new media player: " + mMediaPlayer);
        Log.d("MEDIA PLAYER STATE", "IDLE");
    }

    /**
     * Caches mMediaPlayer on first call. Once onPlayerStop clears the cache, the next call returns
     * the player that replaced the released one, or whatever a later constructor stored.
     */
    public static MediaPlayer getMediaPlayer() {
        if (mediaInstance == null) {
            mediaInstance = mMediaPlayer;
        }

        return mediaInstance;
    }

    public static AACPlayer getAACPlayer() {
        if (aacInstance == null) {
            aacInstance = mAACPlayer;
        }

        return aacInstance;
    }

    @Override
    public void onPlayerPlay(Uri streamUri, Program program, final Podcast selectedPodcast, String streamType) {
        Log.d(TAG, "STREAM TYPE = " + streamType + streamUri);
        // StringUtils.equals is null-safe, so a null stream type with no podcast falls to the AAC
        // branch. For example, a podcast with type null (as the skip methods send) goes to
        // MediaPlayer, while type "aac" with no podcast goes to AACPlayer.
        if (selectedPodcast != null || StringUtils.equals("mp3", streamType)) {
            try {
                currentStreamUri = streamUri;
                currentPodcast = selectedPodcast;

                if (playerHasStarted) {
                    mMediaPlayer.stop();
                    Log.d("MEDIA PLAYER STATE", "STOPPED");
                    mMediaPlayer.reset();
                    Log.d("MEDIA PLAYER STATE", "IDLE");
                    playerHasStarted = false;
                } else {
                    // A player still preparing the previous item must be reset as well.
                    mMediaPlayer.reset();
                }

                // The listener is set before prepareAsync so it is in place when preparation
                // finishes; playback starts only then, because start() is not valid while the
                // player is still preparing.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                    @Override
                    public void onPrepared(MediaPlayer preparedPlayer) {
                        Log.d("MEDIA PLAYER STATE", "PREPARED");
                        play();
                        playerHasStarted = true;
                    }
                });

                mMediaPlayer.setDataSource(streamUri.toString());
                Log.d("MEDIA PLAYER STATE", "INITIALIZED");
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mMediaPlayer.prepareAsync();
                Log.d("MEDIA PLAYER STATE", "PREPARING");

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer arg0) {
                        currentPosition = 0;
                        PlayerObserver.getInstance().onPlayerStopDisplay();
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Stopping the MediaPlayer also ends its analytics timer before the AAC stream starts
            // a new one.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                AnalyticsHelper.getInstance().endTimer();
            }
            // Registering this instance routes the decoder's metadata and stop events back to
            // playerMetadata and playerStopped.
            mAACPlayer.setPlayerCallback(this);
            mAACPlayer.playAsync(streamUri.toString());
            AnalyticsHelper.getInstance().startTimer();
        }
    }

    /**
     * Both this and getPlayerDuration read the MediaPlayer only, so they report nothing about an
     * AAC stream.
     */
    public int getPlayerTime() {
        return mMediaPlayer.getCurrentPosition();
    }

    public int getPlayerDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void onPlayerPause() {
        // The AAC stream is stopped rather than paused, so resume cannot continue it; only the
        // MediaPlayer keeps a position.
        if (mAACPlayer != null) {
            mAACPlayer.stop();
        }

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            AnalyticsHelper.getInstance().endTimer();
            Log.d("MEDIA PLAYER STATE", "PAUSED");
            currentPosition = mMediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onPlayerRewind(int pos) {
        // Rewind and fast-forward both add pos to the current position, so the direction comes
        // from the sign the caller passes.
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + pos);
    }

    @Override
    public void onPlayerFastForward(int pos) {
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + pos);
    }

    /**
     * Stops any AAC stream so only one engine plays, then reports the duration in milliseconds
     * with no metadata.
     */
    public void play() {
        if (mAACPlayer != null) {
            mAACPlayer.stop();
        }
        if (mMediaPlayer != null) {
            Log.d(TAG, "Playing podcast");
            mMediaPlayer.start();
            AnalyticsHelper.getInstance().startTimer();
            Log.d("MEDIA PLAYER STATE", "STARTED");
            PlayerObserver.getInstance().onPlayerPlayDisplay(mMediaPlayer.getDuration(), null);
        }
    }

    @Override
    public void onPlayerResume() {

        if (mAACPlayer != null) {
            mAACPlayer.stop();
        }
        if (mMediaPlayer != null) {

            // Seeks to the position saved by pause, or to 0 after completion, before starting.
            mMediaPlayer.seekTo(currentPosition);
            mMediaPlayer.start();
            AnalyticsHelper.getInstance().startTimer();
            Log.d("MEDIA PLAYER STATE", "STARTED");
        }
    }

    @Override
    public void onPlayerPlayDisplay(int duration, String metadata) {

    }

    @Override
    public void onPlayerSetPosition(int pos) {
        mMediaPlayer.seekTo(pos);
    }

    @Override
    public void onPlayerSkipBackward() {
        // Finds the current stream in the podcast's list by URL and plays the one before it; on
        // the first stream it plays that same stream again.
        streams = currentPodcast.getStreams();
        String currentStreamUrl = String.valueOf(currentStreamUri);

        for (int i = 0; i < streams.size(); i++) {
            Stream stream = streams.get(i);
            String streamUrl = stream.getUrl();

            if (streamUrl.equals(currentStreamUrl)) {
                if (i > 0) {
                    streamUrl = streams.get(i - 1).getUrl();
                    // Goes through PlayerObserver, so every registered listener gets the play
                    // event; the null stream type still takes the MediaPlayer branch because a
                    // podcast is passed.
                    PlayerObserver.getInstance().onPlayerPlay(Uri.parse(streamUrl), currentPodcast.getProgram(), currentPodcast, null);
                } else {
                    PlayerObserver.getInstance().onPlayerPlay(Uri.parse(streamUrl), currentPodcast.getProgram(), currentPodcast, null);
                }
            }
        }
    }

    @Override
    public void onPlayerSkipForward() {
        // Same lookup as skip backward, but on the last stream nothing is played.
        streams = currentPodcast.getStreams();
        String currentStreamUrl = String.valueOf(currentStreamUri);

        for (int i = 0; i < streams.size(); i++) {
            Stream stream = streams.get(i);
            String streamUrl = stream.getUrl();

            if (streamUrl.equals(currentStreamUrl)) {
                if (i + 1 < streams.size()) {
                    streamUrl = streams.get(i + 1).getUrl();
                    PlayerObserver.getInstance().onPlayerPlay(Uri.parse(streamUrl), currentPodcast.getProgram(), currentPodcast, null);
                }
            }
        }
    }

    @Override
    public void onPlayerStop() {
        // Stop and the end of the analytics timer happen only while playing; the release below
        // runs either way.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            AnalyticsHelper.getInstance().endTimer();
            Log.d("MEDIA PLAYER STATE", "STOPPED");
        }
        // A released MediaPlayer cannot be reused, so a new one takes its place.
        CyberaMediaPlayer.getMediaPlayer().release();
        Log.d("MEDIA PLAYER STATE", "END");
        // Replacing the field before the caches are cleared means the next getMediaPlayer call
        // returns this new player.
        mMediaPlayer = new MediaPlayer();
        // Cleared so the next onPlayerPlay only resets the fresh player instead of stopping it.
        playerHasStarted = false;
        mAACPlayer.stop();
        mediaInstance = null;
        aacInstance = null;
    }

    @Override
    public void onPlayerStopDisplay() {

    }

    @Override
    public void playerAudioTrackCreated(AudioTrack audioTrack) {

    }

    @Override
    public void playerException(Throwable throwable) {

    }

    @Override
    public void playerMetadata(String key, String value) {
        Log.d(TAG, "METDATA: " + key + "---- " + value);
        // Only the stream title is forwarded, with duration 0.
        if (key != null && key.equals("StreamTitle")) {
            PlayerObserver.getInstance().onPlayerPlayDisplay(0, value);
        }
    }

    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {

    }

    @Override
    public void playerStarted() {

    }

    @Override
    public void playerStopped(int perf) {
        // Ends the timer started when the AAC stream began.
        Log.d(TAG, "AAC player has stopped.");
        AnalyticsHelper.getInstance().endTimer();
    }
}
