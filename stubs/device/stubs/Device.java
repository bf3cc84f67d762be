// Device glue: what the phone does for the app under Robolectric, the host. mediaInfo() stands in
// for the device's audio decoder, which Robolectric's MediaPlayer lacks: it gives a WAV file its
// real length and a stream with no length (a live stream) no end. run() drives the main looper
// with the clock and draws the frames; pageShown() tells when a launch is done; printScreen() and
// screenshot() show what is on the screen.
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    public static void installDecoder() {
        ShadowMediaPlayer.setMediaInfoProvider(Device::mediaInfo);
    }

    static MediaInfo mediaInfo(DataSource source) {
        try {
            // DataSource keeps the address it was made from to itself.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            URL url = new URL((String) field.get(source));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            long length = connection.getContentLengthLong();
            connection.disconnect();
            if (length < 0) {
                // No length and no end: the only event is a harmless one as late as can be.
                MediaInfo live = new MediaInfo(0, 0);
                live.events.clear();
                live.scheduleInfoAtOffset(Integer.MAX_VALUE, MediaPlayer.MEDIA_INFO_UNKNOWN, 0);
                return live;
            }
            AudioFileFormat format = AudioSystem.getAudioFileFormat(url);
            return new MediaInfo((int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate()), 0);
        } catch (Exception e) {
            throw new IllegalArgumentException("no media at " + source, e);
        }
    }

    /**
     * Runs the main looper, its clock moving with real time, until done says so or timeoutMillis
     * pass. Returns done's last answer.
     */
    public static boolean run(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Canvas frame = new Canvas();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawFrame(frame);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the main looper until its clock has moved on by the given time, however slow the
     * machine, or 20 s pass. Returns whether the clock got there.
     */
    public static boolean runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        return run(() -> SystemClock.uptimeMillis() >= end, 20_000);
    }

    /**
     * Draws each shown window once, as the display does every frame: this is what moves a smooth
     * scroll along. The frame's bitmap is made again only when a window is larger than it.
     */
    private static void drawFrame(Canvas frame) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown() && window.getWidth() > 0 && window.getHeight() > 0) {
                if (window.getWidth() > frame.getWidth() || window.getHeight() > frame.getHeight()) {
                    frame.setBitmap(Bitmap.createBitmap(Math.max(window.getWidth(), frame.getWidth()),
                            Math.max(window.getHeight(), frame.getHeight()), Bitmap.Config.ARGB_8888));
                }
                window.draw(frame);
            }
        }
    }

    /** True once the activity shows a page and no dialog is showing. */
    public static boolean pageShown(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return findPage(activity.getWindow().getDecorView()) != null && (dialog == null || !dialog.isShowing());
    }

    /** The page's scroll view, or null while none is shown. */
    public static ScrollView findPage(View view) {
        if (view instanceof ScrollView) {
            return (ScrollView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScrollView found = findPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints each shown view: its class, id name, bounds on screen and text. */
    public static void printScreen(Activity activity, PrintStream out) {
        print(activity.getWindow().getDecorView(), "", out);
    }

    private static void print(View view, String indent, PrintStream out) {
        if (!view.isShown()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + " [" + at[0] + "," + at[1] + " "
                + view.getWidth() + "x" + view.getHeight() + "]" + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Draws the view as it is laid out into a PNG file. */
    public static void screenshot(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
