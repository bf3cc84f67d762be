/*
 * Drives the rendered page after a launch. The tests cover widget layout from fractional
 * positions, automatic and tap scrolling, the lineup pager, the sliding message, the volume panel
 * and the sliding menu with the intents it starts. They also cover the deep-link fallback, image
 * caching and cleanup, preference restore, tracker hits, and unknown widget types and image names
 * containing path steps. A test that needs different data edits the served JSON with
 * changeServedJson before it launches, then reads results through view-tree positions and
 * Robolectric shadows.
 */
package com.cybera.media.talk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybera.media.kcpz.R;
import com.cybera.media.talk.menu.MenuListFragment;
import com.cybera.media.talk.model.MenuItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageTest extends AppTestBase {

    /**
     * Pixel sizes of the display; widget positions and sizes are checked as fractions of these.
     */
    private int screenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private int screenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private ScrollView scroll() {
        return (ScrollView) page();
    }

    @Test
    public void pageLaysOutItsBackgroundAndWidgetsAndScrolls() throws Exception {
        changeServedJson("background.png?background_v1", "logo.png?background_v1"); // smaller than the page
        launchAndWait();
        int w = screenWidth(), h = screenHeight();
        // The background image is the first child of the page's parent, behind the page.
        ImageView background = (ImageView) ((ViewGroup) page().getParent()).getChildAt(0);
        assertNotNull(background.getDrawable());
        // The image view spans the whole page, so its background colour shows around the smaller
        // image.
        assertEquals("the colour fills the page behind the image", page().getWidth(), background.getWidth());
        assertEquals(page().getHeight(), background.getHeight());
        assertEquals(android.graphics.Color.rgb(26, 35, 126), ((ColorDrawable) background.getBackground()).getColor());

        View logo = widget(0);
        // Fractional values scale by the screen size and are truncated to int; on a 480-wide
        // screen the logo starts at x 48 and is 384 wide.
        assertEquals((int) (0.1f * w), (int) logo.getX());
        assertEquals((int) (0.13f * h), (int) logo.getY());
        assertEquals((int) (0.8f * w), logo.getLayoutParams().width);
        assertEquals(w, widget(1).getLayoutParams().width);
        assertEquals("automatic y: below the first screen", h, (int) widget(4).getY());
        // Expected as h + 0.7h + h/10; on an 800-pixel-high screen that is 800 + 560 + 80 = 1440.
        assertEquals(h + (int) (0.7f * h) + h / 10, (int) widget(5).getY());
        // A negative x counts back from the right edge: on a 480-wide screen, 480 - 76.8 truncates
        // to 403.
        assertEquals("pinned, from the right", (int) (w + (-0.16f * w)), (int) pinned(2).getX());
        assertFalse(pinned(2).getParent() == ((ViewGroup) page()).getChildAt(0));

        // After launch the page scrolls down to 100 and back to 0 on its own.
        waitFor(() -> scroll().getScrollY() == 100);
        waitFor(() -> scroll().getScrollY() == 0);

        // Each tap toggles the scroll between 0 and h/2 * 0.85, with integer halving first: for h
        // = 800, 400 * 0.85 = 340.
        page().performClick();
        waitFor(() -> scroll().getScrollY() == (int) (h / 2 * 0.85));
        page().performClick();
        waitFor(() -> scroll().getScrollY() == 0);

        long t = android.os.SystemClock.uptimeMillis();
        // Each row is an action, a y and a time offset from t, all at x 100: the finger moves up
        // 100 pixels over 200 ms and lifts a second later at the same y.
        int[][] drag = { { MotionEvent.ACTION_DOWN, 300, 0 }, { MotionEvent.ACTION_MOVE, 250, 100 },
                { MotionEvent.ACTION_MOVE, 200, 200 }, { MotionEvent.ACTION_UP, 200, 1200 } };
        for (int[] e : drag) {
            page().dispatchTouchEvent(MotionEvent.obtain(t, t + e[2], e[0], 100, e[1], 0));
        }
        runFor(1000);
        // The range allows for touch slop and rounding while ruling out a return to 0.
        assertTrue("a drag keeps its own scroll: " + scroll().getScrollY(), scroll().getScrollY() > 50 && scroll().getScrollY() < 150);
    }

    /**
     * Returns the first shown ViewPager in depth-first order; get throws when the widget shows
     * none.
     */
    private static ViewPager pagerIn(View widget) {
        return (ViewPager) shownViews(widget, new java.util.ArrayList<View>()).stream().filter(view -> view instanceof ViewPager)
                .findFirst().get();
    }

    @Test
    public void lineupShowsItsCardsAndAButtonJumpsToItsCard() throws Exception {
        // Appends a second LineupWidget with id 10 on the same lineup, after the first one; the
        // pattern depends on the served JSON's exact spacing, which changeServedJson checks.
        changeServedJson("\"lineup\": { \"id\": 1 }\n      }", "\"lineup\": { \"id\": 1 }\n      },\n"
                + "      { \"id\": 10, \"name\": \"Lineup 2\", \"type\": \"LineupWidget\", \"x\": 0, \"y\": 0, \"width\": 10001, \"height\": 0.4,"
                + " \"font_color\": { \"red\": 255 }, \"font\": { \"id\": 6, \"point_size\": 16 }, \"lineup\": { \"id\": 1 } }");
        launchAndWait();
        runFor(500);
        // widget(6) is the appended lineup, so each widget must have built pages of its own.
        assertTrue("each lineup shows its own pages", pagerIn(widget(5)).getChildCount() > 0 && pagerIn(widget(6)).getChildCount() > 0);
        assertNotNull(findText("This Week's Lineup"));
        assertNotNull(findText("MON"));
        assertNotNull(findText("WED"));
        assertNotNull(findText("Monday"));
        assertNotNull(findText("Morning Talk\n6 - 9 AM"));

        ((View) findText("WED").getParent()).performClick();
        // Idling runs the work that the click posts, so the pager has moved by the time its
        // current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = pagerIn(widget(5));
        // Per LineupCard a button shows page position - 1, so page 2 belongs to a card at position
        // 3.
        assertEquals(2, pager.getCurrentItem());
        runFor(1000);
        // Once the page change settles, the slot text of the WED card is on screen.
        assertNotNull(findText("Ask the Mechanic\n8 - 9 PM"));
    }

    @Test
    public void messageSlidesMostlyOffScreenAndBack() throws Exception {
        launchAndWait();
        View message = pinned(1);
        float x = message.getX();
        float density = activity.getResources().getDisplayMetrics().density;
        // The part left on screen is 25 dp plus 10 dp, each rounded to pixels; at density 1.5 that
        // is 38 + 15 = 53.
        int shown = (int) (25 * density + 0.5f) + (int) (10 * density + 0.5f);

        message.performClick();
        runFor(600);
        // Sliding right by its width less the visible part keeps that many pixels on screen; 1
        // pixel of tolerance covers float positions.
        assertEquals(x + message.getWidth() - shown, message.getX(), 1f);
        message.performClick();
        runFor(600);
        assertEquals(x, message.getX(), 1f);
    }

    @Test
    public void volumePanelTogglesAndItsSeekBarFollowsTheMusicVolume() throws Exception {
        launchAndWait();
        // The volume panel is the fourth child of the page's parent, next to the pinned widgets.
        View panel = ((ViewGroup) page().getParent()).getChildAt(3);
        // The button sits in the second child of the pinned volume widget.
        View volumeButton = ((ViewGroup) pinned(2).getChildAt(1)).getChildAt(0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar seekBar = (SeekBar) panel.findViewById(R.id.volumeSeekBar);

        volumeButton.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Moving the seek bar sets the music stream volume directly.
        seekBar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A volume change made outside the app must reach the seek bar within 1200 ms of looper
        // time.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        runFor(1200);
        assertEquals(2, seekBar.getProgress());

        volumeButton.performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void menuTogglesAndItsItemsStartTheirIntents() throws Exception {
        launchAndWait();
        // content is the view that slides aside when the menu opens.
        View content = (View) page().getParent().getParent();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals("rows are built while the menu is closed", 4, list.getChildCount());
        assertFalse("a closed menu is not shown", list.isShown());
        pinned(0).performClick();
        assertTrue(list.isShown());
        float offset = activity.getResources().getDimension(R.dimen.slidingmenu_offset);
        // Opening moves the content right by its width less slidingmenu_offset, so that many
        // pixels of it stay visible.
        assertEquals(content.getWidth() - offset, content.getTranslationX(), 1f);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getChildAt(2);
        TextView title = (TextView) row.findViewById(R.id.row_title);
        assertEquals("Call the studio", title.getText().toString());
        assertEquals(android.graphics.Color.WHITE, title.getCurrentTextColor());
        // Dividing pixels by scaledDensity gives back 18 sp.
        assertEquals(18f, title.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(android.graphics.Color.rgb(85, 139, 47), ((ColorDrawable) row.getBackground()).getColor());
        assertNotNull(((ImageView) row.findViewById(R.id.row_icon)).getDrawable());
        // Hands row 0 to getView as the view to convert for position 1.
        View recycled = ((MenuListFragment.MenuListAdapter) list.getAdapter()).getView(1, list.getChildAt(0), list);
        assertEquals("a recycled row shows its new item", "Email the studio", ((TextView) recycled.findViewById(R.id.row_title)).getText().toString());

        // The web row starts a view intent directly; the email, phone and sms rows start an intent
        // that carries theirs in EXTRA_INTENT.
        list.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/talk", web.getDataString());
        list.getChildAt(1).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("studio@example.org", email.getData().getSchemeSpecificPart());
        list.getChildAt(2).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The phone row only opens the dialer with the number filled in.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        list.getChildAt(3).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("sms:5550101", sms.getDataString());
        assertEquals("TALK", sms.getStringExtra("sms_body"));
        // Menu taps reach the tracker under the menu_widget category.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("category=menu_widget")));

        pinned(0).performClick();
        assertEquals(0f, content.getTranslationX(), 0f);
        assertFalse(list.isShown());
    }

    @Test
    public void launchUrlsOtherThanWebTryADeepLinkThenTheStore() throws Exception {
        launchAndWait();
        // With nothing able to open the deep link, goToUrl opens the store page for the given
        // package.
        Util.goToUrl(activity, "talkradio://live", "org.example.talk");
        assertEquals("market://details?id=org.example.talk", shadowOf(activity).getNextStartedActivity().getDataString());

        android.content.pm.ResolveInfo handler = new android.content.pm.ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = "org.example.talk";
        handler.activityInfo.name = "Live";
        // Once a handler resolves the link, the same call starts the deep link itself.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("talkradio://live")), handler);
        Util.goToUrl(activity, "talkradio://live", "org.example.talk");
        assertEquals("talkradio://live", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void imageWidgetShowsItsImageAndATapScrollsDown() throws Exception {
        launchAndWait();
        ImageView logo = (ImageView) widget(0).getChildAt(0);
        assertNotNull(logo.getDrawable());
        runFor(4500); // past the peek
        // A tap on the logo scrolls by 0.85 of the screen height: 680 pixels on an 800-high
        // screen.
        widget(0).performClick();
        waitFor(() -> scroll().getScrollY() == (int) (screenHeight() * 0.85));
    }

    @Test
    public void changedImagesAreFetchedAndLeftoversDeleted() throws Exception {
        launchAndWait();
        File files = activity.getFilesDir();
        // Both changed URLs give new file names, so both images must be fetched again.
        changeServedJson("logo.png?logo_v1", "logo.png?logo_v2");
        changeServedJson("play.png?play_v1", "play.png?play_v2");

        launch();
        // Waits for both new files, the removal of play_v1.png and a decoded logo on the shown
        // page.
        waitFor(() -> new File(files, "logo_v2.png").exists() && new File(files, "play_v2.png").exists()
                && !new File(files, "play_v1.png").exists() && Device.pageShown(activity)
                && ((ImageView) widget(0).getChildAt(0)).getDrawable() != null);

        // The leftover is gone once a menu has been shown outside a rebuild, on this launch or the next.
        launch();
        waitFor(() -> !new File(files, "logo_v1.png").exists() && Device.pageShown(activity));
        // Sixteen images plus application_data.json, with nothing left of the old versions.
        assertEquals(17, files.list().length);
    }

    @Test
    public void imageUrlsWithoutAQueryAreNamedAfterTheirFile() throws Exception {
        // With no query, imageName keeps the last path segment, such as logo.png, and the stored
        // file gets .png appended again.
        changeServedJson("logo.png?logo_v1", "logo.png");
        changeServedJson("website.png?website_v1", "website.png");
        changeServedJson("morning.png?morning_v1", "morning.png");
        launchAndWait();
        runFor(1000);
        assertNotNull(((ImageView) widget(0).getChildAt(0)).getDrawable());
        for (String name : new String[] { "logo.png.png", "website.png.png", "morning.png.png" }) {
            assertTrue(name, new File(activity.getFilesDir(), name).exists());
        }
    }

    @Test
    public void lostPreferencesAreRestoredFromTheBackup() throws Exception {
        launchAndWait();
        SharedPreferences prefs = activity.getSharedPreferences("com.cybera.media", 0);
        int keys = prefs.getAll().size();
        // The key count after a first launch; the restore below must bring back the same number.
        assertEquals(16, keys);
        // commit writes synchronously, so the next launch starts with empty preferences.
        prefs.edit().clear().commit();

        launch();
        waitFor(() -> Device.pageShown(activity));
        runFor(1000);
        assertEquals(keys, prefs.getAll().size());
        // The restore leaves the files directory at its usual 17 entries.
        assertEquals(17, activity.getFilesDir().list().length);
    }

    @Test
    public void analyticsGetLaunchTimePlayDurationAndTouches() throws Exception {
        launchAndWait();
        // The player widget's second child is a row whose third child holds the play and pause
        // buttons.
        ViewGroup row = (ViewGroup) widget(1).getChildAt(1);
        ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
        ((ViewGroup) row.getChildAt(2)).getChildAt(1).performClick();
        // Pausing after play produces a play_duration hit, which is awaited before all hits are
        // read.
        waitFor(() -> ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("label=play_duration")));
        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(hits.contains("hit=timing, category=Application, value="));
        assertTrue(hits.contains("variable=startup"));
        // Touch hits carry the value 0.
        assertTrue(hits.contains("category=player_widget, action=touch, label=play, value=0"));
        assertTrue(hits.contains("category=player_widget, action=touch, label=pause, value=0"));
    }

    @Test
    public void unknownTypesAndNamesOutsideTheFilesDirectory() throws Exception {
        // replace changes every ImageWidget type, so the logo widget gets a type the app does not
        // know.
        changeServedJson("\"type\": \"ImageWidget\"", "\"type\": \"WeatherWidget\"");
        // These names contain ../, which would put the cached file beside the files directory if
        // it were used as a path.
        changeServedJson("logo.png?logo_v1", "logo.png?../logo");
        changeServedJson("play.png?play_v1", "play.png?../play");
        changeServedJson("website.png?website_v1", "website.png?../website");
        launchAndWait();
        runFor(1000);

        assertEquals("a plain WidgetView", 1, widget(0).getChildCount());
        File outside = activity.getFilesDir().getParentFile();
        for (String name : new String[] { "logo.png", "play.png", "website.png" }) {
            assertFalse(name, new File(outside, name).exists());
        }

        // The adapter is fed items directly: one whose widget has no type, and one whose widget
        // has an unknown type.
        MenuListFragment.MenuListAdapter adapter = new MenuListFragment.MenuListAdapter(activity);
        adapter.add(new Gson().fromJson("{\"name\":\"Broken\",\"widget\":{\"name\":\"No type\"}}", MenuItem.class));
        adapter.add(new Gson().fromJson("{\"name\":\"Other\",\"widget\":{\"name\":\"Fax\",\"type\":\"FaxWidget\"}}", MenuItem.class));
        ViewGroup parent = new android.widget.FrameLayout(activity);
        // A missing type is an error, while an unknown one only leaves the row without a click
        // listener.
        assertThrows(IllegalStateException.class, () -> adapter.getView(0, null, parent));
        assertFalse(adapter.getView(1, null, parent).hasOnClickListeners());
    }
}
