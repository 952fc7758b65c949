/*
 * Robolectric tests, run under StubRunner against a stub back-end database, cover goods outbound
 * (商品出货) from scanned labels and the template records screen (模板导入打印). The public static helpers
 * are shared with other tests: scan feeds a scanner-style key event, receiptPrinter redirects the
 * Bluetooth receipt connection into an in-memory buffer, and stock reads a store's stock row. The
 * outbound tests take their QR codes from labels printed by PrintLabelTest, so label printing runs
 * before any scanning. Each outbound test switches store_outbound on for store 1 and switches it
 * off again in finally, so later tests see the default.
 */
package com.calnoto.managercloud.ui.outbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.printlabel.PrintLabelTest;
import com.calnoto.managercloud.util.printutil.DeviceConnFactoryManager;
import com.calnoto.managercloud.view.WheelView;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.SharePFUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

@RunWith(StubRunner.class)
public class OutboundTest {
    /** A scanner gun: the text as one key event of a device, then Enter. */
    public static void scan(Activity a, String text) {
        // This KeyEvent constructor builds a single ACTION_MULTIPLE event that carries the whole
        // string, from device id 1, the way a scanner delivers a code at once.
        a.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 1, 0));
        // Enter ends the scanned code. It also comes from device id 1, so the activity sees both
        // events from the same source.
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 1, 0));
        // Runs the work the two events posted to the main looper, so callers see the scan already
        // handled.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The Bluetooth receipt printer the print settings choose (telAndunion.st_zhens 2, its address saved), connected
     * the app's way; what the app then sends it is kept in the returned buffer.
     */
    public static ByteArrayOutputStream receiptPrinter() throws Exception {
        Application.getSystemSetting().getSetting().getTelAndunion().setSt_zhens(2);
        SharePFUtils.put(RuntimeEnvironment.getApplication(), "bluetoothDeviceName", "00:11:22:33:AA:BB");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Reads the printer choice and the saved device name set just above, so it must come after
        // both.
        Application.initPrintUnitsBT();
        // The connection completes asynchronously. Once it is up, the manager at index 1 holds the
        // open connection that is patched below.
        Await.until(() -> Application.printUtilsBT.getisConnection());
        ByteArrayOutputStream printer = new ByteArrayOutputStream();
        // The private outputStream of that manager is swapped for the buffer by reflection. Only
        // what the app writes after the swap reaches the buffer.
        Field link = DeviceConnFactoryManager.class.getDeclaredField("outputStream");
        link.setAccessible(true);
        link.set(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[1], printer);
        return printer;
    }

    /** The receipt text the printer got (GB2312), once it holds the expected text. */
    public static String printed(ByteArrayOutputStream printer, String expected) {
        // The buffer keeps growing while the app prints, so it is decoded again on every poll
        // until the expected text appears.
        Await.until(() -> new String(printer.toByteArray(), Charset.forName("GB18030")).contains(expected));
        return new String(printer.toByteArray(), Charset.forName("GB18030"));
    }

    /** Clicks the positive button of the latest alert dialog. */
    public static void confirm() {
        // Idling first lets the dialog from the preceding click be created and shown before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs whatever the positive button's handler posted.
        ShadowLooper.idleMainLooper();
    }

    public static int stock(int store, int stockId) throws Exception {
        // The store number is appended to the table name. For example, store 1 reads
        // tb_glassesstock1, while stockId is bound as a parameter.
        return Session.row("SELECT numbers FROM tb_glassesstock" + store + " WHERE stock_id = ?", stockId).getInt("numbers");
    }

    public static GridView grid(Activity a) {
        // The refresh container wraps the grid, and its child at index 1 is the GridView.
        return (GridView) ((ViewGroup) a.findViewById(R.id.pull_refresh_grid)).getChildAt(1);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 商品出货 with outbound on for the store; the target store picked in the drawer when pick is set. */
    static NewOutBandOrderMsgActivity openOrder(boolean pick) {
        NewOutBandActivity first = (NewOutBandActivity) Launch.channel("商品出货");
        ExpandableListView stores = first.findViewById(R.id.el_store);
        // The store list loads asynchronously, and the drawer pick below needs at least one group.
        Await.until(() -> stores.getExpandableListAdapter().getGroupCount() > 0);
        GridView menu = first.findViewById(R.id.gv_menu1);
        if (pick) {
            // Menu item 1 opens the store drawer. Clicking the first child of the first group then
            // makes that store the target.
            menu.performItemClick(null, 1, 1);
            stores.expandGroup(0);
            stores.getExpandableListAdapter().getChildView(0, 0, true, null, stores).performClick();
        }
        // Menu item 0 starts the order screen, and Launch.open returns the activity started from
        // the first screen.
        menu.performItemClick(null, 0, 0);
        return (NewOutBandOrderMsgActivity) Launch.open(first);
    }

    @Test
    public void outboundToStoreByScan() throws Exception {
        // Switches outbound on for store 1 before any screen reads it. The finally block switches
        // it off again.
        StubServer.update("UPDATE tb_store SET store_outbound = 1 WHERE store_id = 1");
        try {
            List<String> labels = PrintLabelTest.printedLabels("FR-100", "2", "FR-200", "1"); // printed with 打印标签
            ByteArrayOutputStream printer = receiptPrinter();
            // These stock levels are taken before the outbound so that the drop can be checked
            // afterwards.
            int frame1 = stock(1, 1), frame2 = stock(1, 2);
            NewOutBandOrderMsgActivity order = openOrder(true);
            assertEquals("Riverside Optical", text(order, R.id.tv_store));

            for (int i = 0; i < 3; i++) {
                scan(order, labels.get(i));
                // A fresh final string per round lets the lambda compare the piece count, which
                // should equal 1, 2 and then 3 after each scan.
                String n = "" + (i + 1);
                Await.until(() -> n.equals(text(order, R.id.tv_number)));
            }
            assertEquals("2240.0", text(order, R.id.tv_total));
            // A label already in the order is refused with a toast, and the row count is not
            // changed.
            scan(order, labels.get(1));
            Await.until(() -> "请勿重复添加！".equals(ShadowToast.getTextOfLatestToast()));
            // The piece code inside a real label is replaced with a code that matches no piece, so
            // the lookup fails. The assertion that follows shows the count is still 3.
            scan(order, labels.get(0).replace(PrintLabelTest.piece(labels.get(0)), "2999999999999"));
            Await.until(() -> "该商品不存在".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("3", text(order, R.id.tv_number));
            assertNull(shadowOf(order).getNextStartedActivity()); // no 营业 goods screen over it

            // The outbound click needs two looper passes before confirm can find its alert dialog.
            order.findViewById(R.id.bt_justOutBand).performClick();
        ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper();
            confirm();
            // A successful outbound empties the order, so the count returns to 0.
            Await.until(() -> "0".equals(text(order, R.id.tv_number)));
            // Takes the newest bill of type 10 from store 1 to target store 2. Sorting by ity_id
            // descending with LIMIT 1 skips bills left behind by earlier runs.
            JSONObject bill = Session.row("SELECT * FROM tb_ivtfather WHERE ity_type = 10 AND store_id = 1 AND ity_targetid = 2"
                    + " ORDER BY ity_id DESC LIMIT 1");
            String receipt = printed(printer, bill.getString("ity_Number"));
            assertTrue(receipt.contains("Riverside Optical"));
            assertEquals("100", bill.getString("ity_operatPerson3"));
            // The three scanned pieces make two detail lines, one per style.
            assertEquals(2, new JSONArray(StubServer.queryText("SELECT * FROM tb_ivtorderdetail WHERE ity_orderid = ?",
                    bill.get("ity_id"))).length());
            // Stock falls by the pieces of each style: 2 for stock 1 and 1 for stock 2.
            assertEquals(frame1 - 2, stock(1, 1));
            assertEquals(frame2 - 1, stock(1, 2));
            // A piece that has already gone out is refused when scanned again.
            scan(order, labels.get(0));
            Await.until(() -> "商品已出库".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.update("UPDATE tb_store SET store_outbound = 0 WHERE store_id = 1");
            // Resets the system setting that receiptPrinter changed.
            Application.setSystemSetting(new JSONObject());
        }
    }

    @Test
    public void outboundRulesRefuseEmptyAndLowStock() throws Exception {
        StubServer.update("UPDATE tb_store SET store_outbound = 1 WHERE store_id = 1");
        // With a warning level of 20 on stock 2, even a single piece goes below it. The finally
        // block restores the level to 2.
        StubServer.update("UPDATE tb_glassesstock1 SET stock_warning = 20 WHERE stock_id = 2");
        try {
            String label = PrintLabelTest.printedLabels("FR-200", "1").get(0);
            NewOutBandOrderMsgActivity order = openOrder(false);
            // Outbound with an empty order is refused with a prompt to scan.
            order.findViewById(R.id.bt_justOutBand).performClick();
        ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper();
            confirm();
            assertEquals("请扫描出库单!", ShadowToast.getTextOfLatestToast());

            scan(order, label);
            Await.until(() -> "1".equals(text(order, R.id.tv_number)));
            order.findViewById(R.id.bt_justOutBand).performClick();
        ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper();
            confirm();
            // After the scan the order has one line, but the low-stock rule still refuses it. The
            // refusal toast is checked, and the dialog must be closed.
            assertEquals("<1.1> 商品低于库存预警，出库失败!", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            StubServer.update("UPDATE tb_store SET store_outbound = 0 WHERE store_id = 1");
            StubServer.update("UPDATE tb_glassesstock1 SET stock_warning = 2 WHERE stock_id = 2");
        }
    }

    @Test
    public void templateRecordsByDateWithTheirGoods() throws Exception {
        Session.loggedIn();
        NewOutBandRecordActivity records = (NewOutBandRecordActivity) Launch.channel("模板导入打印");
        GridView list = grid(records);
        // At least two records must load, so that the date filter below visibly narrows the list.
        Await.until(() -> list.getAdapter().getCount() >= 2);
        records.findViewById(R.id.time2).performClick();
        Dialog picker = null;
        // Several dialogs may be showing. The date picker is the one that contains the year wheel.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.wv_views_year) != null) picker = d;
        ((WheelView) picker.findViewById(R.id.wv_views_year)).setSelection(2024 - 2010);
        ((WheelView) picker.findViewById(R.id.wv_views_month)).setSelection(5);
        ((WheelView) picker.findViewById(R.id.wv_views_day)).setSelection(0);
        // Applying the chosen date filters the records down to exactly one, and time2 then shows
        // that date.
        picker.findViewById(R.id.tv_views_select).performClick();
        Await.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("2024-06-01", text(records, R.id.time2));

        list.getAdapter().getView(0, null, list).performClick();
        // Clicking the record starts its detail screen, which loads its goods list asynchronously.
        NewOutBandRecordDetailActivity detail = (NewOutBandRecordDetailActivity) Launch.open(records);
        ListView goods = detail.findViewById(R.id.lv_goods);
        Await.until(() -> goods.getAdapter() != null);
        assertEquals("No.MB701", text(detail, R.id.tv_no));
        // The template has two goods lines whose counts add up to 5.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("5", text(detail, R.id.tv_allnum));
        detail.findViewById(R.id.bt_printLabel).performClick();
        ShadowLooper.idleMainLooper();
        // With no USB label printer connected, printing labels only shows this toast.
        assertEquals("未连接USB打印机", ShadowToast.getTextOfLatestToast());
    }
}
