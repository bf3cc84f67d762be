/*
 * Checks start-up against the served data. A first launch downloads the JSON and each image behind
 * one progress dialog. Later launches show the stored page at once and store a changed JSON. A
 * recreated activity fetches a changed image once, and an offline first launch offers a retry that
 * then loads the page.
 */
package com.cybera.media.talk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    /**
     * Each name is the query of an image URL in the default JSON; the stored file adds .png to it.
     */
    private static final String[] IMAGES = { "background_v1", "menu_v1", "logo_v1", "volume_v1", "play_v1", "pause_v1",
            "rewind_v1", "fastforward_v1", "skipback_v1", "skipforward_v1", "morning_v1", "evening_v1", "website_v1",
            "email_v1", "phone_v1", "sms_v1" };

    @Test
    public void firstLaunchDownloadsEverythingThenShowsThePageOnce() throws Exception {
        launch();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> Device.pageShown(activity));
        runFor(1000);

        // The dialog counts image downloads, so its maximum and its final progress both equal the
        // number of images.
        assertEquals(IMAGES.length, dialog.getMax());
        assertEquals(IMAGES.length, dialog.getProgress());
        File files = activity.getFilesDir();
        assertTrue(new File(files, "application_data.json").exists());
        for (String image : IMAGES) {
            assertTrue(image, new File(files, image + ".png").exists());
        }
        // The only extra file allowed is application_data.json; the message lists the directory
        // when the count is off.
        assertEquals(Arrays.asList(files.list()).toString(), IMAGES.length + 1, files.list().length);
        assertNotNull(findText("Welcome to Talk Radio! Tap to hide."));
        assertNotNull(findText("Programs and Podcasts"));
        assertNotNull(findText("This Week's Lineup"));
        // The same dialog still being latest shows that no second dialog opened after the page
        // appeared.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull("no resync", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterLaunchShowsTheStoredPageAndTakesAChangedOne() throws Exception {
        launchAndWait();

        // The second launch shows the page before the looper runs; four seconds later the same
        // view remains, so an unchanged JSON does not rebuild it.
        launch();
        View shown = page();
        assertNotNull("shown at once from the stored JSON", shown);
        runFor(4000);
        assertSame("same JSON leaves the page", shown, page());
        assertTrue("the launch time reaches the tracker", ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.contains("variable=startup")));

        Path json = data.toPath().resolve("application.json");
        byte[] served = Files.readAllBytes(json);
        String first = readStored();
        // An empty served body must bring the offline toast and leave the stored file and the page
        // as they were.
        Files.write(json, new byte[0]);
        launch();
        waitFor(() -> ShadowToast.showedToast("No Internet Connection"));
        assertEquals("an empty body keeps the stored data", first, readStored());
        assertNotNull(findText("Programs and Podcasts"));
        // The original bytes go back so that the next step edits the real JSON.
        Files.write(json, served);

        changeServedJson("Welcome to Talk Radio! Tap to hide.", "Tonight: the mayor takes your calls.");
        launch();
        waitFor(() -> findText("Tonight: the mayor takes your calls.") != null);
        String stored = readStored();
        assertTrue(stored.contains("Tonight: the mayor takes your calls."));

        // Appending a newline gives a body longer than the stored one, with the stored text as its
        // prefix; the wait requires the stored file to become exactly that body.
        Files.write(json, "\n".getBytes(), StandardOpenOption.APPEND);
        launch();
        waitFor(() -> readStored().equals(stored + "\n")); // a change past the stored length is taken
    }

    /**
     * Returns an empty string while the file is missing or unreadable, so waitFor predicates can
     * poll it without throwing.
     */
    private String readStored() {
        try {
            return new com.cybera.media.talk.loader.FileReader().readFile(activity);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void aRecreatedScreenGetsEachDownloadOnce() throws Exception {
        launchAndWait();
        changeServedJson("logo.png?logo_v1", "logo.png?logo_v2");
        // recreate rebuilds the activity without going through launch, so the statics that launch
        // clears stay as they are.
        controller.recreate();
        activity = controller.get();
        waitFor(() -> new File(activity.getFilesDir(), "logo_v2.png").exists() && Device.pageShown(activity));
        runFor(1000);
        assertNull("no resync", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineFirstLaunchAsksToTryAgain() throws Exception {
        String url = System.getProperty("appdata.url");
        // Points the data URL at a local port the test server does not use, while the null network
        // below makes the device look offline.
        System.setProperty("appdata.url", "http://127.0.0.1:9/api/v1/applications/157.json");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        runFor(500);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Connection Error", shadowOf(alert).getTitle().toString());
        assertFalse(Device.pageShown(activity));

        // The URL and the network are restored before the neutral button is pressed, so the retry
        // reaches the server.
        System.setProperty("appdata.url", url);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> Device.pageShown(activity));
        assertNotNull(findText("Programs and Podcasts"));
    }
}
