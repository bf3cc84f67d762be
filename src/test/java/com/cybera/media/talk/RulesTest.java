/*
 * Checks rules that need no server: how a widget's placement numbers become pixels, how colour
 * fields become an Android colour, how lineups are looked up by id, that a failed image download
 * leaves the old file in place, and how analytics timers are measured. Each test builds a bare
 * Activity or the model objects directly from JSON with Gson.
 */
package com.cybera.media.talk;

import android.app.Activity;
import android.os.Looper;

import com.cybera.media.talk.loader.DownloadImageTask;
import com.cybera.media.talk.loader.DownloadObserver;
import com.cybera.media.talk.model.Application;
import com.cybera.media.talk.model.Color;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.widgets.WidgetView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Gson gson = new Gson();

    /**
     * Adds the placement fields to a Plain widget's JSON and builds its view in a new, bare
     * activity.
     */
    private WidgetView place(String placement) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        return new WidgetView(activity, gson.fromJson("{\"type\":\"Plain\"," + placement + "}", Widget.class));
    }

    @Test
    public void widgetsArePlacedByFractionsNegativesFullAndCenter() {
        // Robolectric's screen is 320 x 470 pixels.
        WidgetView fractions = place("\"x\":0.25,\"y\":0.5,\"width\":0.5,\"height\":0.1");
        // Values below 1 are fractions of the screen: 0.25 × 320 = 80, 0.5 × 470 = 235, 0.5 × 320
        // = 160, 0.1 × 470 = 47.
        assertEquals(80, fractions.getWidgetX());
        assertEquals(235, fractions.getWidgetY());
        assertEquals(160, fractions.getWidgetWidth());
        assertEquals(47, fractions.getWidgetHeight());

        WidgetView negatives = place("\"x\":-0.25,\"y\":-100,\"width\":-0.5,\"height\":-370");
        // A negative value is the screen size minus its magnitude: 320 − 80 = 240, 470 − 100 =
        // 370, 320 − 160 = 160, 470 − 370 = 100.
        assertEquals(240, negatives.getWidgetX());
        assertEquals(370, negatives.getWidgetY());
        assertEquals(160, negatives.getWidgetWidth());
        assertEquals(100, negatives.getWidgetHeight());

        WidgetView pixels = place("\"x\":1,\"y\":30,\"width\":1,\"height\":40");
        // A value of 1 is read as one pixel, not as the whole screen.
        assertEquals(1, pixels.getWidgetX());
        assertEquals(30, pixels.getWidgetY());
        assertEquals(1, pixels.getWidgetWidth());

        WidgetView centered = place("\"x\":10000,\"y\":10000,\"width\":100,\"height\":10001");
        // x 10000 centres the widget: (320 − 100) / 2 = 110. Height 10001 takes the full 470, so y
        // 10000 centres to (470 − 470) / 2 = 0. The view itself is moved to x 110.
        assertEquals(110, centered.getWidgetX());
        assertEquals(0, centered.getWidgetY());
        assertEquals(470, centered.getWidgetHeight());
        assertEquals(110f, centered.getView().getX(), 0f);
    }

    @Test
    public void colorsScaleFractionsAndReadMinusOneAsZero() {
        // Red 0.5 becomes 0.5 × 255 = 127.5, which is cut to 127. Green −1 becomes 0, blue 255
        // stays 255, and a missing alpha gives 255.
        assertEquals(android.graphics.Color.argb(255, 127, 0, 255),
                gson.fromJson("{\"red\":0.5,\"green\":-1,\"blue\":255}", Color.class).toAndroidColor());
        Color clear = gson.fromJson("{\"alpha\":-1,\"red\":1,\"green\":200}", Color.class);
        // Alpha −1 gives 0. Red 1 is read as the value 1, not as a full fraction. A missing blue
        // gives 0. The second call checks that converting leaves the colour unchanged.
        assertEquals(android.graphics.Color.argb(0, 1, 200, 0), clear.toAndroidColor());
        assertEquals("the same colour every time", android.graphics.Color.argb(0, 1, 200, 0), clear.toAndroidColor());
    }

    @Test
    public void lineupsAreFoundByIdSkippingMissingOnes() {
        DataModel model = new DataModel();
        // Before an application is set, a lookup gives null instead of throwing.
        assertNull(model.getLineupWithId(1));
        model.setApplication(gson.fromJson("{\"station\":{\"lineups\":[null,{\"id\":1,\"name\":\"A\"},{\"id\":2,\"name\":\"B\"}]}}",
                Application.class));
        assertEquals("B", model.getLineupWithId(2).getName());
        assertNull(model.getLineupWithId(3));
    }

    @Test
    public void aFailedDownloadKeepsTheOldImage() throws Exception {
        // Clears the DownloadObserver singleton, so no instance left by another test is used.
        AppTestBase.setStatic(DownloadObserver.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File old = new File(activity.getFilesDir(), "logo_v1.png");
        assertTrue(old.createNewFile());
        // Loopback port 9 is meant to refuse the download. get() waits for the background work,
        // and the idle runs what it posts to the main thread.
        new DownloadImageTask(null, activity).execute("http://127.0.0.1:9/logo.png?logo_v2", "logo", "logo_v2", "logo_v1").get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.exists());
    }

    @Test
    public void aSecondStartIsTimedFromItsOwnStartAndTheLaunchInMilliseconds() throws InterruptedException {
        AnalyticsHelper analytics = new AnalyticsHelper();
        analytics.setTracker(com.google.android.gms.analytics.GoogleAnalytics.getInstance(Robolectric.buildActivity(Activity.class).get())
                .newTracker(com.cybera.media.kcpz.R.string.analytics_key));
        analytics.startSession();
        analytics.startTimer();
        Thread.sleep(1100);
        analytics.startTimer();
        Thread.sleep(1100);
        analytics.endTimer();
        analytics.endTimer();
        analytics.endSession();
        // Keeps only the number after "value=" in each logged hit.
        List<String> durations = ShadowLog.getLogsForTag("Tracker").stream().map(log -> log.msg.replaceAll(".*value=|[,}].*", ""))
                .collect(Collectors.toList());
        // The first end is timed from the first start (2.2 s, logged as 2) and the second end from
        // the second start (1.1 s, logged as 1), both in whole seconds. The session's value is in
        // milliseconds, so it is at least 2200.
        assertEquals("[2, 1]", durations.subList(0, 2).toString());
        assertTrue(durations.get(2), Long.parseLong(durations.get(2)) >= 2200);
    }
}
