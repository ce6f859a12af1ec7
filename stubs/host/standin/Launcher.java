/*
 * The start command's host (not a test): runs the app under Robolectric the way a phone starts it,
 * against the stand-ins. It starts the stand-in hosts, builds the manifest's launcher activity, lets
 * the splash timer pass, runs what the device would, then prints the visible texts of the screen that
 * is open and the toasts shown, and writes a PNG of its window to target/zenlero.png. It asserts nothing.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Hosts.start();
        Application app = Device.install();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Device.run();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 6000);
        Activity screen = Device.startNextActivity();
        if (screen == null) {
            screen = splash;
        }
        final View window = screen.getWindow().getDecorView();
        Device.waitFor(() -> !loading(window), 10000);
        Device.run();

        System.out.println("Open screen: " + screen.getClass().getSimpleName());
        printTexts(window);
        for (Toast toast : shadowOf(app).getShownToasts()) {
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        OutputStream out = new FileOutputStream("target/zenlero.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window picture: target/zenlero.png");
    }

    private static boolean loading(View window) {
        for (View view : views(window, new ArrayList<View>())) {
            if (view instanceof ProgressBar && view.isShown()) {
                return true;
            }
        }
        return false;
    }

    private static void printTexts(View window) {
        for (View view : views(window, new ArrayList<View>())) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
        }
    }

    /** The view and all views below it, in drawing order. */
    private static List<View> views(View view, List<View> all) {
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }
}
