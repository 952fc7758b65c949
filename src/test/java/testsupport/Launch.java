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
import com.calnoto.managercloud.launcher.bean.ChannelManage;
import com.calnoto.managercloud.launcher.widget.ApplicationInfo;
import com.calnoto.managercloud.launcher.widget.HitTestResult3;
import com.calnoto.managercloud.launcher.widget.LayoutCalculator;
import com.calnoto.managercloud.launcher.widget.SpringBoardPage;
import com.calnoto.managercloud5_0_2.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens a channel the way a user does: the home screen (LauncherActivity, after Session.loggedIn()),
 * a tap on the channel's icon; a channel not yet on the home screen is first added with "新增图标".
 * Channels that ChannelManage gates by a store setting (商品出货, 加工记录, 标签打印 ...) are offered
 * only when the stored store has that setting on.
 */
public final class Launch {
    private Launch() {
    }

    private static ActivityController<LauncherActivity> last;

    /**
     * The home screen with its icons loaded, the activities it started itself taken off. As on a
     * device there is one: the one opened before in this test is closed first.
     */
    public static LauncherActivity launcher() {
        if (last != null && last.get().getApplication() == RuntimeEnvironment.getApplication()) {
            if (!last.get().isDestroyed()) last.pause().stop().destroy();
        } else {
            // An earlier test's launcher (its app gone, it cannot be closed) is still on the JVM's
            // EventBus: it would take 新增图标's picks and write its own icons over this test's store.
            if (last != null) EventBus.getDefault().unregister(last.get());
            // The channel store (ChannelManage's dao over Application's SQLHelper) is kept in statics
            // made with the first Application of the JVM; each test has its own Application and files.
            forget(ChannelManage.class, "channelManage");
            forget(com.calnoto.managercloud.common.Application.class, "sSQLHelper");
        }
        last = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = last.get();
        Await.until(() -> page(launcher, 1) != null && page(launcher, 1).getIconsCount() > 0);
        while (shadowOf(launcher).getNextStartedActivity() != null) ;
        return launcher;
    }

    private static void forget(Class<?> cls, String field) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        boolean offered = false;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (zhName.equals(((android.widget.TextView) row.findViewById(R.id.tv_text)).getText().toString())) {
                row.findViewById(R.id.linear_root).performClick();
                offered = true;
            }
        }
        add.findViewById(R.id.btn_queren).performClick();
        if (!offered) throw new AssertionError("新增图标 does not offer " + zhName + " (a channel the store's settings hide?)");
        Await.until(() -> find(launcher, zhName) != null);
    }

    /** Taps the icon: a down and an up at its centre on the launcher's touch layer. False if it is on no page. */
    public static boolean tap(LauncherActivity launcher, String zhName) {
        int[] at = find(launcher, zhName);
        if (at == null) return false;
        View touch = launcher.findViewById(R.id.touchController);
        for (int p = 1; p < at[0]; p++) swipe(touch, -touch.getWidth() * 3 / 4);
        Point p = centre(page(launcher, at[0]), at[1]);
        touch(touch, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(touch, MotionEvent.ACTION_UP, p.x, p.y);
        ShadowLooper.idleMainLooper();
        return true;
    }

    /** Waits for the next activity that from starts, then builds and sets it up. */
    @SuppressWarnings("unchecked")
    public static Activity open(Activity from) {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            if (c.get() instanceof LauncherActivity) last = (ActivityController<LauncherActivity>) c; // a login's home screen
            return c.get();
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

    /** The middle of the icon in slot, found with the page's own hit test. */
    public static Point centre(SpringBoardPage page, int slot) {
        Point p = page.getIconLocation(slot);
        int x = p.x + page.getWidth() / LayoutCalculator.columns / 2, top = -1, bottom = -1;
        HitTestResult3 hit = new HitTestResult3();
        for (int y = p.y; y < p.y + page.getHeight() / LayoutCalculator.rows; y++) {
            page.hitTest3(x, y, hit);
            if (hit.inIcon) {
                if (top < 0) top = y;
                bottom = y;
            }
        }
        return new Point(x, (top + bottom) / 2);
    }

    private static void swipe(View touch, int dx) {
        float y = touch.getHeight() / 2f, x = touch.getWidth() * 7 / 8f;
        touch(touch, MotionEvent.ACTION_DOWN, x, y);
        touch(touch, MotionEvent.ACTION_MOVE, x + dx / 2f, y);
        touch(touch, MotionEvent.ACTION_UP, x + dx, y);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
