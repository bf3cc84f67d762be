// The README's start command (device glue, not a test): starts the app-data server stand-in,
// points the app at it and launches MainActivity under Robolectric as a first launch. Once the
// page is shown and the progress dialog is gone (or 60 s pass) it prints the screen and writes
// target/screen.png, the window, and target/page.png, the whole scrolling page.
package stubs;

import android.widget.ScrollView;

import com.cybera.media.talk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDataServer server = new AppDataServer(AppDataServer.defaultDataDir());
        System.setProperty("appdata.url", server.applicationUrl());
        Device.installDecoder();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean shown = Device.run(() -> Device.pageShown(activity), 60_000);
        // The page peeks 3 s after it is shown.
        Device.runFor(4_500);
        System.out.println(shown ? "First launch done." : "First launch not done after 60 s.");
        Device.printScreen(activity, System.out);
        Device.screenshot(activity.getWindow().getDecorView(), new File("target/screen.png"));
        ScrollView page = Device.findPage(activity.getWindow().getDecorView());
        if (page != null) {
            Device.screenshot(page.getChildAt(0), new File("target/page.png"));
        }
        System.out.println("Screenshots: target/screen.png, target/page.png");
        server.stop();
    }
}
