/*
 * Exercises the launcher home screen under Robolectric against a stub server. It checks that
 * channels map to screens and declared activities, that added channels spread across pages and
 * persist, that dropping an icon on another makes a folder, and that server-side store flags
 * change channel behaviour. UI work goes through the Launch helper, which locates icons as page
 * and slot pairs, and through raw MotionEvents on the touch controller. The paused main looper is
 * advanced by hand to cross long-press and hover timeouts. Most tests log in through Session
 * before launching.
 */
package com.calnoto.managercloud.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calnoto.managercloud.launcher.activity.LauncherActivity;
import com.calnoto.managercloud.launcher.bean.ChannelManage;
import com.calnoto.managercloud.launcher.widget.FolderInfo;
import com.calnoto.managercloud.launcher.widget.FolderView;
import com.calnoto.managercloud.launcher.widget.SpringBoardPage;
import com.calnoto.managercloud.ui.outbound.NewOutBandActivity;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud.ui.store.StoreActivity;
import com.calnoto.managercloud.ui.vip.VipActivity;
import com.calnoto.managercloud5_0_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

@RunWith(StubRunner.class)
public class LauncherTest {
    @Test
    public void homeScreenChannelsOpenTheirScreens() throws Exception {
        Session.loggedIn();
        LauncherActivity home = Launch.launcher();
        // Launch.find returns {page, slot}; the add icon sits at page 1 slot 0, with 营业 right
        // after it.
        assertArrayEquals(new int[]{1, 0}, Launch.find(home, "新增图标"));
        assertArrayEquals(new int[]{1, 1}, Launch.find(home, "营业"));
        // Each named channel has to open an instance of the expected screen class.
        assertEquals(SaleActivity.class, Launch.channel("营业").getClass());
        assertEquals(VipActivity.class, Launch.channel("会员").getClass());
        assertEquals(StoreActivity.class, Launch.channel("店铺详情").getClass());
    }

    @Test
    public void everyChannelHasADeclaredScreenAndIcon() throws Exception {
        int n = ChannelManage.getLauncherListCh_ZN().size();
        // Pins the registry at 29 channels, and each one needs an icon entry and a target
        // activity.
        assertEquals(29, n);
        assertEquals(n, ChannelManage.getLauncherIcon().size());
        for (int i = 0; i < n; i++) {
            // The index lookup with a null second argument has to yield a class declared in the
            // manifest, or getActivityInfo throws.
            Class<?> screen = ChannelManage.getLauncherTargetByIndex(i, null);
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0));
        }
    }

    @Test
    public void addedChannelsFillPagesAndStayAfterRestart() throws Exception {
        Session.loggedIn();
        LauncherActivity home = Launch.launcher();
        Launch.tap(home, "新增图标");
        View add = Launch.open(home).getWindow().getDecorView();
        GridView grid = add.findViewById(R.id.launcher_add_gv);
        int offered = grid.getAdapter().getCount();
        // Clicking the root view of every offered entry selects all of them before confirming.
        for (int i = 0; i < offered; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.linear_root).performClick();
        add.findViewById(R.id.btn_queren).performClick();
        // Waits until the launcher has laid the new icons out over two pages.
        testsupport.Await.until(() -> home.getPageCount() == 2);
        // The page indicator's private count has to agree with the two pages.
        assertEquals(2, dots(home));
        int icons = Launch.page(home, 1).getIconsCount() + Launch.page(home, 2).getIconsCount();
        // A total above 16 shows that the added channels went past what the first page held.
        assertTrue(icons > 16);

        // A second launcher instance checks that the layout was persisted rather than kept only in
        // the first activity.
        LauncherActivity again = Launch.launcher();
        assertEquals(icons, Launch.page(again, 1).getIconsCount() + Launch.page(again, 2).getIconsCount());
        assertNotNull(Launch.find(again, "会员"));
        Launch.tap(again, "新增图标");
        // With every channel already placed, tapping the add icon shows a toast and starts no
        // activity.
        assertEquals("暂无可添加的图标", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void iconDroppedOnIconMakesAFolderThatOpens() throws Exception {
        Session.loggedIn();
        LauncherActivity home = Launch.launcher();
        Launch.add(home, "会员");
        View touch = home.findViewById(R.id.touchController);
        SpringBoardPage page = Launch.page(home, 1);
        // Screen centres of the 营业 and 会员 slots on page 1.
        Point sale = Launch.centre(page, Launch.find(home, "营业")[1]), vip = Launch.centre(page, Launch.find(home, "会员")[1]);
        // Holding past the long-press timeout enters edit mode, which the confirm button's
        // visibility shows.
        press(touch, vip, ViewConfiguration.getLongPressTimeout() + 50);
        Launch.touch(touch, MotionEvent.ACTION_UP, vip.x, vip.y);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_queding).getVisibility());
        // A second 250 ms press picks the icon up in edit mode before it is dragged.
        press(touch, vip, 250);
        // The move to the midpoint gives the drag an intermediate position before it hovers over
        // the target icon.
        Launch.touch(touch, MotionEvent.ACTION_MOVE, (vip.x + sale.x) / 2f, (vip.y + sale.y) / 2f);
        Launch.touch(touch, MotionEvent.ACTION_MOVE, sale.x, sale.y);
        // Hovering 150 ms over 营业 lets the launcher treat the drop as a folder merge.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        Launch.touch(touch, MotionEvent.ACTION_UP, sale.x, sale.y);
        // Idling one second lets the drop work finish before edit mode is confirmed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.btn_queding).performClick();

        int[] at = Launch.find(home, "营业");
        // 营业 no longer has its own slot, because it now lives inside the folder.
        assertNull(at);
        FolderInfo folder = null;
        // Scans the slots until getIcon returns null, keeping the last FolderInfo found.
        for (int s = 0; page.getIcon(s) != null; s++) if (page.getIcon(s) instanceof FolderInfo) folder = (FolderInfo) page.getIcon(s);
        assertNotNull(folder);
        // Slot 1 is expected to hold the folder; tapping it should put a FolderView as the
        // container's first child.
        Point f = Launch.centre(page, 1);
        Launch.touch(touch, MotionEvent.ACTION_DOWN, f.x, f.y);
        Launch.touch(touch, MotionEvent.ACTION_UP, f.x, f.y);
        ViewGroup container = home.findViewById(R.id.springboard_container);
        assertTrue(container.getChildAt(0) instanceof FolderView);
    }

    @Test
    public void storeSettingsGateChannels() throws Exception {
        // The finally block restores both flags so later tests see the default store settings even
        // if an assertion fails.
        try {
            // With store_outbound on, the 商品出货 channel opens NewOutBandActivity.
            StubServer.update("update tb_store set store_outbound = 1 where store_id = 1");
            Session.loggedIn();
            assertEquals(NewOutBandActivity.class, Launch.channel("商品出货").getClass());
            StubServer.update("update tb_pad set pad_bate_version = 0 where pad_id = 1");
            // Logging in again picks up the changed pad setting.
            Session.loggedIn();
            LauncherActivity home = Launch.launcher();
            Launch.add(home, "打卡");
            Launch.tap(home, "打卡");
            // With the beta flag off, tapping 打卡 shows a dialog with a confirm view and starts
            // nothing.
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_sure));
            assertNull(shadowOf(home).peekNextStartedActivity());
        } finally {
            StubServer.update("update tb_store set store_outbound = 0 where store_id = 1");
            StubServer.update("update tb_pad set pad_bate_version = 1 where pad_id = 1");
        }
    }

    /**
     * Sends ACTION_DOWN and advances the paused main looper by ms, so timers such as long-press
     * fire before any ACTION_UP.
     */
    private static void press(View touch, Point at, long ms) {
        Launch.touch(touch, MotionEvent.ACTION_DOWN, at.x, at.y);
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static int dots(LauncherActivity home) throws Exception {
        // Reads the indicator's private pages field by reflection to get the page count.
        java.lang.reflect.Field pages = com.calnoto.managercloud.launcher.widget.DotView.class.getDeclaredField("pages");
        pages.setAccessible(true);
        return pages.getInt(home.findViewById(R.id.dotView));
    }
}
