/*
 * Drives the app from its launch intent through each activity it starts in turn. start() builds a
 * screen, and show() prints its visible texts and any new toast and saves a PNG of its decor view.
 * waitFor() then runs the main looper until the next activity is started. The fields n and toasts
 * persist across screens, so pictures are numbered in order and a toast is reported once. The walk
 * ends when no activity follows within the wait, or after the activation form has been filled in,
 * tapped and shown again.
 */
package tryout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.StubRunner;

/**
 * The start (README "Start"): the stand-in, then the launcher activity of the manifest, following the
 * screens the program opens. Each screen's shown texts are printed and its picture saved to
 * <build dir>/screens/<n>-<Activity>.png. The device has a MAC the stand-in does not know, so the
 * device check sends it to activation, which the stand-in refuses.
 */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {
    /**
     * n is pre-incremented in show(), so screens are numbered from 1. toasts is the toast count
     * already reported.
     */
    private int n, toasts;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The MAC is set on the shadowed WifiManager's connection info before any activity exists,
        // so every later read sees it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("3C:A5:81:0F:22:7B");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity a = build(main);
        while (a != null) {
            show(a);
            // A screen with tv_splash_close has it clicked before the wait for the next activity.
            View close = a.findViewById(R.id.tv_splash_close);
            if (close != null) close.performClick();
            View activate = a.findViewById(R.id.btn_activation);
            // Only a screen with both the button and the code field counts as the activation form.
            // After the tap the loop waits, shows the screen again and stops.
            if (activate != null && a.findViewById(R.id.et_activation_code) != null) {
                ((EditText) a.findViewById(R.id.et_phone)).setText("13800000001");
                ((EditText) a.findViewById(R.id.et_activation_code)).setText("K7Q2MX4RT9WB3HC8PZ5N");
                System.out.println("   tap: " + ((TextView) activate).getText());
                activate.performClick();
                // The button becoming enabled again marks the end of the request; an activity
                // started meanwhile also ends the wait, but it is not followed.
                waitFor(a, () -> activate.isEnabled());
                show(a);
                break;
            }
            // With no condition, only a started activity or running out of rounds ends the wait; a
            // null result ends the loop.
            Intent next = waitFor(a, null);
            a = next == null ? null : build(next);
        }
    }

    private Activity build(Intent intent) throws Exception {
        // getNextStartedActivity only records the intent, so the class is loaded by name and built
        // with that intent, keeping its extras.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the activity starts another (returned) or cond holds, for at most 10 s. */
    private Intent waitFor(Activity a, java.util.function.BooleanSupplier cond) throws Exception {
        // Each round sleeps 20 ms, so work on background threads can post its answer to the
        // looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            toasts();
            // An intent without a component (an implicit one) is not followed.
            if (next != null && next.getComponent() != null) return next;
            if (cond != null && cond.getAsBoolean()) return null;
            Thread.sleep(20);
        }
        return null;
    }

    private void show(Activity a) throws Exception {
        // Idling first lets pending layout and posted updates appear in the texts and the picture.
        shadowOf(Looper.getMainLooper()).idle();
        String name = a.getClass().getSimpleName();
        System.out.println("== screen " + (++n) + ": " + name);
        View root = a.getWindow().getDecorView();
        texts(root);
        toasts();
        // This needs a laid-out view: a width or height of 0 makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The jdk.net.hosts.file property must be set for the run; without it the File constructor
        // gets null and throws.
        File dir = new File(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), "screens"); // the build dir
        dir.mkdirs();
        File png = new File(dir, n + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }

    private void toasts() {
        // Only the latest toast's text is printed: if the count goes from 1 to 3 between checks,
        // only the third toast appears.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }

    private static void texts(View v) {
        // Hidden views and everything under them are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            // An empty EditText prints its hint in brackets; a hint "Phone" prints as "[Phone]".
            if (s.isEmpty() && t instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) System.out.println("   " + s.replace('\n', ' '));
        } else if (v instanceof ViewGroup) {
            // Children are visited depth-first in child order, so the printed texts follow the
            // layout tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }
}
