package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calnoto.managercloud.launcher.activity.LauncherActivity;
import com.calnoto.managercloud.launcher.activity.LauncherAddActivity;
import com.calnoto.managercloud.launcher.widget.ApplicationInfo;
import com.calnoto.managercloud.launcher.widget.SpringBoardPage;
import com.calnoto.managercloud5_0_2.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens a channel the way a user does: the home screen (LauncherActivity, after Session.loggedIn()),
 * a tap on the channel's icon; a channel not yet on the home screen is first added with "新增图标".
 */
public final class Launch {
    private Launch() {
    }

    /** The home screen with its icons loaded, the activities it started itself taken off. */
    public static LauncherActivity launcher() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Await.until(() -> page(launcher, 1) != null && page(launcher, 1).getIconsCount() > 0);
        while (shadowOf(launcher).getNextStartedActivity() != null) ;
        return launcher;
    }

    public static Activity channel(String zhName) {
        LauncherActivity launcher = launcher();
        if (!tap(launcher, zhName)) {
            add(launcher, zhName);
            if (!tap(launcher, zhName)) throw new AssertionError("no icon " + zhName);
        }
        return open(launcher);
    }

    /** Adds a hidden channel through "新增图标" (LauncherAddActivity) and waits for the home screen to show it. */
    public static void add(LauncherActivity launcher, String zhName) {
        if (!tap(launcher, "新增图标")) throw new AssertionError("no icon 新增图标");
        LauncherAddActivity add = (LauncherAddActivity) open(launcher);
        GridView grid = add.findViewById(R.id.launcher_add_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (zhName.equals(((android.widget.TextView) row.findViewById(R.id.tv_text)).getText().toString())) {
                row.findViewById(R.id.linear_root).performClick();
            }
        }
        add.findViewById(R.id.btn_queren).performClick();
        Await.until(() -> find(launcher, zhName) != null);
    }

    /** Taps the icon: a down and an up at its centre on the launcher's touch layer. False if it is on no page. */
    public static boolean tap(LauncherActivity launcher, String zhName) {
        int[] at = find(launcher, zhName);
        if (at == null) return false;
        View touch = launcher.findViewById(R.id.touchController);
        for (int p = 1; p < at[0]; p++) swipe(touch, -touch.getWidth() * 3 / 4);
        SpringBoardPage page = page(launcher, at[0]);
        Point p = page.getIconLocation(at[1]);
        float x = p.x + touch.getWidth() / 8f, y = p.y + touch.getHeight() / 16f;
        touch(touch, MotionEvent.ACTION_DOWN, x, y);
        touch(touch, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
        return true;
    }

    /** Builds and sets up the activity the launcher started last. */
    public static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started");
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** {page, slot} of the channel's icon, or null. */
    public static int[] find(LauncherActivity launcher, String zhName) {
        for (int i = 1; page(launcher, i) != null; i++) {
            SpringBoardPage page = page(launcher, i);
            for (int s = 0; page.getIcon(s) != null; s++) {
                ApplicationInfo app = page.getIcon(s);
                if (zhName.equals(app.getTextWen())) return new int[]{i, s};
            }
        }
        return null;
    }

    public static SpringBoardPage page(LauncherActivity launcher, int index) {
        ViewGroup pages = launcher.findViewById(R.id.container);
        View v = pages.getChildAt(index);
        return v instanceof SpringBoardPage ? (SpringBoardPage) v : null;
    }

    private static void swipe(View touch, int dx) {
        float y = touch.getHeight() / 2f, x = touch.getWidth() * 7 / 8f;
        touch(touch, MotionEvent.ACTION_DOWN, x, y);
        touch(touch, MotionEvent.ACTION_MOVE, x + dx / 2f, y);
        touch(touch, MotionEvent.ACTION_UP, x + dx, y);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
