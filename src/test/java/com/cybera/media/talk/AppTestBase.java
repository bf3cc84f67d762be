/*
 * Before each test the fixture copies the default data directory into a temporary folder, serves
 * that copy with AppDataServer and publishes the server's URL in the appdata.url system property.
 * After each test it tears down the last activity and stops the server. launch clears the statics
 * of the previous run before it builds MainActivity. The other helpers drive the main looper
 * through Device, rewrite the served application.json and find views by their position in the
 * page's view tree.
 */
package com.cybera.media.talk;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybera.media.talk.loader.DownloadObserver;
import com.cybera.media.talk.loader.ImageHash;
import com.cybera.media.talk.menu.MenuObserver;
import com.cybera.media.talk.player.CyberaMediaPlayer;
import com.cybera.media.talk.player.PlayerObserver;
import com.cybera.media.talk.volume.VolumeObserver;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.AppDataServer;
import stubs.Device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users do: MainActivity against the app-data server stand-in, serving a copy
 * of stubs/data that a test may change. Each launch starts like a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * TemporaryFolder deletes the copied data after each test, so edits made through
     * changeServedJson never reach another test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected File data;
    protected AppDataServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        data = temp.newFolder("data");
        Path from = AppDataServer.defaultDataDir().toPath();
        // Files.walk visits a directory before its entries, so each directory exists before any
        // file is copied into it; the root relativizes to an empty path and maps onto data itself.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        server = new AppDataServer(data);
        // Set before any launch; offlineFirstLaunchAsksToTryAgain swaps it for another URL and
        // then puts it back.
        System.setProperty("appdata.url", server.applicationUrl());
        Device.installDecoder();
    }

    @After
    public void stopAll() {
        // controller stays null when a test never launched; otherwise the test's last activity is
        // destroyed here.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts MainActivity as a new process would, without running the looper further. */
    protected MainActivity launch() throws Exception {
        // The previous activity is taken down and the looper idled first, so its pending
        // main-thread work runs before the static state below is cleared.
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nulling each listed class's instance field keeps the coming activity from picking up an
        // object left by an earlier launch.
        for (Class<?> c : new Class<?>[] { DownloadObserver.class, PlayerObserver.class, MenuObserver.class,
                VolumeObserver.class, ImageHash.class, DataModel.class, AnalyticsHelper.class, GoogleAnalytics.class }) {
            setStatic(c, "instance", null);
        }
        setStatic(CyberaMediaPlayer.class, "mediaInstance", null);
        setStatic(CyberaMediaPlayer.class, "aacInstance", null);
        setStatic(AnalyticsHelper.class, "startPlayer", 0L);
        setStatic(AnalyticsHelper.class, "startPlayerHelper", 0L);
        // setup takes the new activity through create, start and resume until its window is
        // visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches and waits until the page is shown with no dialog over it. */
    protected MainActivity launchAndWait() throws Exception {
        launch();
        waitFor(() -> Device.pageShown(activity));
        return activity;
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        // setAccessible allows writing private fields; null works as the target only because these
        // fields are static.
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void waitFor(BooleanSupplier done) {
        // Fails the test with "timed out" when Device.run returns false, with 20_000 given as its
        // limit.
        assertTrue("timed out", Device.run(done, 20_000));
    }

    /** Runs the main looper until its clock has moved on by the given time, however slow the machine. */
    protected static void runFor(long millis) {
        assertTrue("timed out", Device.runFor(millis));
    }

    protected void changeServedJson(String from, String to) throws Exception {
        Path json = data.toPath().resolve("application.json");
        String text = new String(Files.readAllBytes(json), StandardCharsets.UTF_8);
        // Fails at once when from is absent, so a stale pattern cannot leave the served JSON
        // silently unchanged; replace then swaps every occurrence.
        assertTrue(text.contains(from));
        Files.write(json, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    protected View page() {
        return Device.findPage(activity.getWindow().getDecorView());
    }

    /** The scrolling widgets in the JSON's order: logo, player, now playing, stream, programs, lineup. */
    protected ViewGroup widget(int index) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) page()).getChildAt(0)).getChildAt(index);
    }

    /** The pinned widgets in the JSON's order: menu, message, volume. */
    protected ViewGroup pinned(int index) {
        // The third child of the page's parent holds the pinned widgets, so they sit beside the
        // scrolling page rather than inside it.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) page().getParent()).getChildAt(2)).getChildAt(index);
    }

    /** The shown TextView whose text is exactly the given one, or null. */
    protected TextView findText(String text) {
        for (View view : shownViews(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            // contentEquals compares characters only, so styled text matches its plain string; the
            // first match in depth-first order wins.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        return null;
    }

    protected static List<View> shownViews(View view, List<View> into) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole; views are collected in pre-order.
        if (view.isShown()) {
            into.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shownViews(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
        return into;
    }
}
