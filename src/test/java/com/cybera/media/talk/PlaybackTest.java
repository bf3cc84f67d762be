/*
 * Tests play audio through the launched app's main screen: the live stream as AAC and as MP3, a
 * podcast with its controls and seek bar, skipping between a podcast's streams, taps that must be
 * ignored, and releasing the player. The helpers find views by child position: the control row is
 * the second child of widget 1, and widgets 2 and 3 are the now-playing panel and the stream
 * widget. Checks on MediaPlayer read the player CyberaMediaPlayer holds at that moment and compare
 * its data source with a full address on the test server.
 */
package com.cybera.media.talk;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybera.media.kcpz.R;
import com.cybera.media.talk.player.CyberaMediaPlayer;
import com.cybera.media.talk.player.PlayerObserver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTestBase {

    /**
     * Positions of the button holders within the control row. The PLAY_PAUSE holder has the play
     * button at child 0 and the pause button at child 1; every other holder has its button at
     * child 0.
     */
    private static final int SKIP_BACK = 0, REWIND = 1, PLAY_PAUSE = 2, FAST_FORWARD = 3, SKIP_FORWARD = 4;

    private View playerButton(int slot) {
        // Widget 1's second child is the row of button holders. If the layout changes, every
        // button helper breaks.
        ViewGroup row = (ViewGroup) widget(1).getChildAt(1);
        return ((ViewGroup) row.getChildAt(slot)).getChildAt(0);
    }

    private View pauseButton() {
        return ((ViewGroup) ((ViewGroup) widget(1).getChildAt(1)).getChildAt(PLAY_PAUSE)).getChildAt(1);
    }

    private ViewGroup nowPlaying() {
        return widget(2);
    }

    private ViewGroup streamWidget() {
        return widget(3);
    }

    /**
     * Looks the id up only inside the now-playing panel. An id that is not in the panel gives a
     * null view, and then getText throws.
     */
    private String nowPlayingText(int id) {
        return ((TextView) nowPlaying().findViewById(id)).getText().toString();
    }

    /**
     * The click goes to the parent of the view that shows the name, not to the label itself.
     */
    private void tapPodcast(String name) {
        ((View) findText(name).getParent()).performClick();
    }

    /**
     * Read again on every call rather than kept, because a released player is replaced by a new
     * one (see the last test).
     */
    private MediaPlayer mediaPlayer() {
        return CyberaMediaPlayer.getMediaPlayer();
    }

    private boolean playing(String path) {
        // The expected source is built from the full address, so a path that differs in any way
        // gives false.
        return DataSource.toDataSource(server.base() + path).equals(shadowOf(mediaPlayer()).getDataSource());
    }

    @Test
    public void liveStreamPlaysThroughTheAacPlayerAndShowsItsTitles() throws Exception {
        launchAndWait();
        playerButton(PLAY_PAUSE).performClick();

        // Once playback starts, the play button hides and the pause button takes its place in the
        // same holder.
        assertEquals(View.INVISIBLE, playerButton(PLAY_PAUSE).getVisibility());
        assertEquals(View.VISIBLE, pauseButton().getVisibility());
        assertEquals(View.VISIBLE, nowPlaying().getVisibility());
        assertEquals("Talk Radio Live", nowPlayingText(R.id.liveStreamName));
        assertEquals("Live from the studio, all day", nowPlayingText(R.id.liveStreamDescription));
        // The song title arrives over time, so the test waits for it. The two titles must appear
        // in this order.
        waitFor(() -> nowPlayingText(R.id.liveStreamSongId).equals("Morning Talk - The city council budget"));
        waitFor(() -> nowPlayingText(R.id.liveStreamSongId).equals("Traffic and weather on the nines"));

        pauseButton().performClick();
        assertEquals(View.VISIBLE, playerButton(PLAY_PAUSE).getVisibility());
        assertEquals(View.INVISIBLE, nowPlaying().getVisibility());
        // With the aac stream type, stopping is only seen through this log line, which can come
        // later than the click.
        waitFor(() -> ShadowLog.getLogsForTag("CyberaMediaPlayer").stream().anyMatch(log -> log.msg.equals("AAC player has stopped.")));
    }

    @Test
    public void mp3LiveStreamPlaysThroughMediaPlayer() throws Exception {
        // Switches the live stream's type from aac to mp3 in the served JSON before launch, so
        // this stream plays through MediaPlayer.
        changeServedJson("\"url\": \"{{base}}/live\",\n    \"live\": true,\n    \"stream_type\": { \"id\": 1, \"name\": \"aac\" }",
                "\"url\": \"{{base}}/live\",\n    \"live\": true,\n    \"stream_type\": { \"id\": 1, \"name\": \"mp3\" }");
        launchAndWait();
        playerButton(PLAY_PAUSE).performClick();
        waitFor(() -> mediaPlayer().isPlaying());

        assertTrue(playing("/live"));
        assertEquals("Talk Radio Live", nowPlayingText(R.id.liveStreamName));
        pauseButton().performClick();
        // Pausing an MP3 stream pauses the player; it does not stop it.
        assertEquals(State.PAUSED, shadowOf(mediaPlayer()).getState());
    }

    @Test
    public void podcastPlaysWithItsControlsSeekBarAndWayBackToLive() throws Exception {
        launchAndWait();
        tapPodcast("Budget day");
        waitFor(() -> mediaPlayer().isPlaying());

        assertTrue(playing("/podcasts/episode1-part1.wav"));
        for (int slot : new int[] { SKIP_BACK, REWIND, FAST_FORWARD, SKIP_FORWARD }) {
            assertEquals(View.VISIBLE, playerButton(slot).getVisibility());
        }
        assertEquals(View.VISIBLE, pauseButton().getVisibility());
        assertEquals("Morning Talk", nowPlayingText(R.id.programName));
        assertEquals(View.VISIBLE, streamWidget().getVisibility());
        // Moves the clock 2.5 s. Played time shows whole seconds (00:00:02). Remaining time is 120
        // − 2.5 = 117.5 s, which shows as 00:01:57 or 00:01:58 depending on timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:00:02", nowPlayingText(R.id.timePlayed));
        assertTrue(nowPlayingText(R.id.timeRemaining).matches("00:01:5[78]"));

        SeekBar seekBar = (SeekBar) nowPlaying().getChildAt(1).findViewById(R.id.nowPlayingSeekBar);
        // The bar counts seconds of the 120 s stream.
        assertEquals(120, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // Progress 60 becomes a seek to 60 × 1000 = 60000 ms once the touch ends. The idle after
        // it runs the seek on the main looper.
        seekBar.setProgress(60);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, mediaPlayer().getCurrentPosition());
        // Rewind moves back 15 s (60000 → 45000). Fast forward then moves ahead 30 s (45000 →
        // 75000).
        playerButton(REWIND).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(45000, mediaPlayer().getCurrentPosition());
        playerButton(FAST_FORWARD).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75000, mediaPlayer().getCurrentPosition());

        pauseButton().performClick();
        assertEquals(View.INVISIBLE, nowPlaying().getVisibility());
        // Resuming continues from the paused position, 75000, and shows the panel again.
        playerButton(PLAY_PAUSE).performClick();
        assertTrue(mediaPlayer().isPlaying());
        assertEquals(75000, mediaPlayer().getCurrentPosition());
        assertEquals(View.VISIBLE, nowPlaying().getVisibility());

        // Tapping the stream widget returns to the live stream. With the default aac type the live
        // stream does not use MediaPlayer, so the podcast player is left stopped.
        streamWidget().performClick();
        assertEquals(View.INVISIBLE, streamWidget().getVisibility());
        assertEquals("Talk Radio Live", nowPlayingText(R.id.liveStreamName));
        assertEquals(State.STOPPED, shadowOf(mediaPlayer()).getState());
    }

    @Test
    public void skipMovesBetweenThePodcastsStreamsAndTheEndHidesNowPlaying() throws Exception {
        launchAndWait();
        tapPodcast("Budget day");
        waitFor(() -> mediaPlayer().isPlaying());

        // Skip back on the first stream restarts that same stream.
        playerButton(SKIP_BACK).performClick();
        waitFor(() -> mediaPlayer().isPlaying());
        assertTrue("first stream replays", playing("/podcasts/episode1-part1.wav"));
        playerButton(SKIP_FORWARD).performClick();
        waitFor(() -> mediaPlayer().isPlaying());
        assertTrue(playing("/podcasts/episode1-part2.wav"));
        // Skip forward on the last stream changes nothing, so the test has nothing to wait for.
        playerButton(SKIP_FORWARD).performClick();
        assertTrue("last stream stays", playing("/podcasts/episode1-part2.wav"));
        playerButton(SKIP_BACK).performClick();
        waitFor(() -> mediaPlayer().isPlaying());
        assertTrue(playing("/podcasts/episode1-part1.wav"));

        // 121 s runs past the 120 s stream. After that, the now-playing panel is hidden and the
        // play button is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.INVISIBLE, nowPlaying().getVisibility());
        assertEquals(View.VISIBLE, playerButton(PLAY_PAUSE).getVisibility());
    }

    @Test
    public void podcastWithoutStreamsAndStreamWidgetWithoutUrlIgnoreTaps() throws Exception {
        // Empties the streams of "Transit talk" and removes the live stream's url. Both taps below
        // should then do nothing.
        changeServedJson("\"streams\": [ { \"id\": 12, \"name\": \"Transit talk\", \"url\": \"{{base}}/podcasts/episode2.wav\" } ]",
                "\"streams\": []");
        changeServedJson("\"stream\": { \"id\": 2, \"name\": \"Talk Radio Live\", \"url\": \"{{base}}/live\",",
                "\"stream\": { \"id\": 2, \"name\": \"Talk Radio Live\",");
        launchAndWait();
        tapPodcast("Transit talk");
        runFor(500);
        assertEquals(View.INVISIBLE, nowPlaying().getVisibility());
        assertEquals(View.VISIBLE, playerButton(PLAY_PAUSE).getVisibility());

        // EMULATE makes the shadow player answer a call made in the wrong state as a real
        // MediaPlayer would. This checks that tapping a second podcast during preparation still
        // ends with that second podcast playing.
        shadowOf(mediaPlayer()).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        tapPodcast("Budget day");
        tapPodcast("Ask the mechanic"); // while the first is still preparing
        waitFor(() -> mediaPlayer().isPlaying());
        assertTrue(playing("/podcasts/callin.wav"));
        // With no url, the stream widget stays visible and the podcast keeps playing.
        streamWidget().performClick();
        assertEquals(View.VISIBLE, streamWidget().getVisibility());
        assertTrue(mediaPlayer().isPlaying());
    }

    @Test
    public void leavingStopsPlaybackAndReleasesThePlayer() throws Exception {
        launchAndWait();
        tapPodcast("Budget day");
        waitFor(() -> mediaPlayer().isPlaying());
        MediaPlayer stopped = mediaPlayer();
        // onPlayerStop releases the player, so its shadow state becomes END.
        PlayerObserver.getInstance().onPlayerStop(); // as another screen's onDestroy does
        assertEquals(State.END, shadowOf(stopped).getState());
        tapPodcast("Budget day");
        waitFor(() -> mediaPlayer().isPlaying());
        MediaPlayer player = mediaPlayer();
        assertNotSame("a released player is not played again", stopped, player);

        // Destroying the activity releases the player it was using at that point.
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(State.END, shadowOf(player).getState());
    }
}
