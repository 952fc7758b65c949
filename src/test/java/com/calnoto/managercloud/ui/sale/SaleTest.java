/*
 * Tests the 营业 sale channel end to end with Robolectric against the data StubServer serves:
 * picking and scanning goods, cart edits, settlement, receipts, loss reports decided from the
 * owner's phone page, held orders, lens degree ranges, after-sale plans, sale records with
 * returns, combos and discounts that need the owner's approval. The helpers chain openCategory,
 * then pickFrame, scan or grid to fill the cart, then settleInCash. settleInCash starts the
 * payment activity from the recorded intent, settles, hands the result back and waits in
 * storedSale until the bill and its rows are stored. Receipts are read from a shadow USB
 * connection kept in static fields across tests, or from RemotePrinter.RECEIVED for the needle
 * printer. Tests that change shared rows restore them in finally blocks, because later tests count
 * the same stock.
 */
package com.calnoto.managercloud.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.wx.wheelview.widget.WheelView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.matching.MatchingWebActivity;
import com.calnoto.managercloud.ui.printlabel.PrintLabelTest;
import com.calnoto.managercloud.ui.printsetting.PrinterConnectTest;
import com.calnoto.managercloud.ui.questiongoods.QuestionGoodsActivity;
import com.calnoto.managercloud.ui.questiongoods.QuestionGoodsTest;
import com.calnoto.managercloud.ui.store.StoreTest;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.util.paymodel.PayJieSuanTest;
import com.calnoto.managercloud.util.printutil.DeviceConnFactoryManager;
import com.calnoto.managercloud.view.ColorSelectionDialog;
import com.calnoto.managercloud5_0_2.R;
import com.dorvinix.printerlib.RemotePrinter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** The sale channel (营业) on the back-end stand-in, from the launcher's icon. */
@RunWith(StubRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "zh-rCN")
public class SaleTest {
    /**
     * Runs before each test. The cart (dataList) and held orders (guaQiList) are static and
     * outlive activities, and the tests count them from zero.
     */
    @Before
    public void login() throws Exception {
        Session.loggedIn();
        SaleSelectGoodsActivity.dataList.clear();
        SaleSelectGoodsActivity.guaQiList.clear();
        SaleActivity.DataJSON = null; // kept by the app's process with its saved copy, which each test starts without
    }

    /**
     * Lets checks throw checked exceptions such as JSONException, which the Supplier-style lambda
     * of Await.until cannot.
     */
    interface Check {
        boolean get() throws Exception;
    }

    /** Await.until for a check that reads the stand-in's data. */
    static void until(Check c) {
        // Any exception from the check fails the test at once as AssertionError instead of being
        // retried.
        Await.until(() -> {
            try {
                return c.get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * StubServer.queryText returns the result rows as JSON text, parsed here into one JSONObject
     * per row.
     */
    static JSONArray rows(String sql, Object... params) throws Exception {
        return new JSONArray(StubServer.queryText(sql, params));
    }

    /**
     * Reads the first row's count; a stock id with no row throws JSONException.
     */
    static int stock(int stockId) throws Exception {
        return rows("select numbers from tb_glassesstock1 where stock_id = ?", stockId).getJSONObject(0).getInt("numbers");
    }

    /**
     * Five rounds of idling with 40 ms sleeps, about 200 ms, give work finished on background
     * threads time to post back to the main looper and run.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
        }
    }

    /** Opens 营业 from the launcher and taps the goods category tile named tile. */
    public static SaleSelectGoodsActivity openCategory(String tile) throws Exception {
        // Opens 营业 through the launcher each time, so every call gets a fresh sale screen.
        return openCategory(Launch.channel("营业"), tile);
    }

    static SaleSelectGoodsActivity openCategory(Activity sale, String tile) throws Exception {
        GridView grid = sale.findViewById(R.id.GridView);
        Await.until(() -> grid.getAdapter() != null);
        // The tile label is the view with id ImageView; every tile whose text matches is tapped,
        // and a missing tile taps nothing, which only shows up when Launch.open finds no started
        // activity.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView t = grid.getAdapter().getView(i, null, grid).findViewById(R.id.ImageView);
            if (tile.equals(t.getText().toString())) t.performClick();
        }
        return (SaleSelectGoodsActivity) Launch.open(sale);
    }

    /** Taps the goods tile named name once the grid shows it. */
    static void pick(SaleSelectGoodsActivity a, String name) throws Exception {
        // Measures and lays out the list at 1200x1600 on every poll, because nothing draws it
        // under test and children appear only after layout once the data has arrived.
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        StringBuilder seen = new StringBuilder();
        try {
            Await.until(() -> {
                // seen is rebuilt on each pass, so on failure it lists only the names of the last
                // layout.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1200, 1600);
                seen.setLength(0);
                for (int i = 0; i < rv.getChildCount(); i++) {
                    String n = ((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
                    seen.append(n).append('|');
                    if (name.equals(n)) {
                        rv.getChildAt(i).performClick();
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + name + " in " + seen);
        }
    }

    /** Brand, model and style of a frame, then its only colour in the colour dialog. */
    static void pickFrame(SaleSelectGoodsActivity a, String brand, String model, String style) throws Exception {
        // Opens the type filter, then picks brand, model and style tiles in that order, each list
        // loaded from the one before.
        a.findViewById(R.id.ll_type).performClick();
        pick(a, brand);
        pick(a, model);
        pick(a, style);
        // The colour dialog opens after the style tile; findViewById below returns the first
        // colour row, so the frame is expected to have one colour.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ColorSelectionDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog colours = ShadowDialog.getLatestDialog();
        colours.findViewById(R.id.ll_color_row).performClick();
        colours.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    /** A scanner (keyboard mode) reads code and ends with Enter. */
    public static void scan(Activity a, String code) throws Exception {
        // This KeyEvent constructor makes an ACTION_MULTIPLE event that carries the whole code as
        // characters; the Enter key-down that follows ends the input.
        a.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), code, 1, 0));
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 1, 0));
        idle();
    }

    /**
     * Kept across tests in static fields: what the USB receipt printer received, and which
     * connection the reader thread reads from.
     */
    private static ByteArrayOutputStream usbPrinted;
    private static UsbDeviceConnection usbPrintedBy;

    /** A USB receipt printer on the till, connected the way the app does at start (once: the app keeps it); returns what it prints. */
    public static ByteArrayOutputStream usbReceiptPrinter() throws Exception {
        // Reuses the earlier reader while the app's print utility still reports a connection, so a
        // second reader is not attached to the same stream.
        if (usbPrinted != null && Application.printUtils != null && Application.printUtils.getisConnection()) return usbPrinted;
        // One endpoint is injected by reflection into the interface, which is the only interface
        // of the device.
        UsbEndpoint out = new UsbEndpoint(0x01, 2, 64, 0);
        UsbInterface usbIf = Shadow.newInstanceOf(UsbInterface.class);
        ReflectionHelpers.setField(usbIf, "mEndpoints", new Parcelable[]{out});
        UsbDevice d = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(d, "mName", "/dev/bus/usb/001/004");
        ReflectionHelpers.setField(d, "mVendorId", 1137);
        ReflectionHelpers.setField(d, "mProductId", 85);
        ReflectionHelpers.setField(d, "mInterfaces", new UsbInterface[]{usbIf});
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(d, true);
        // Connects the way the app does at start; the loop then keeps the last manager whose
        // getConnState is true. If none is connected, port stays null and the field read fails.
        Application.initPrintUtils();
        DeviceConnFactoryManager port = null;
        for (DeviceConnFactoryManager m : DeviceConnFactoryManager.getDeviceConnFactoryManagers()) if (m != null && m.getConnState()) port = m;
        // The app's own UsbDeviceConnection, read by reflection, is the one whose outgoing stream
        // holds the printed bytes.
        UsbDeviceConnection c = ReflectionHelpers.getField(port, "usbConnection");
        if (c == usbPrintedBy) return usbPrinted; // the app kept its link to the printer: one reader goes on reading it
        // The shadow connection's outgoing stream yields what the app bulk-writes, so reading it
        // gives the printer's input.
        InputStream in = shadowOf(c).getOutgoingDataStream();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The reader copies each chunk under printed's lock, which printedSince and the tests also
        // take, so they never see a half-written chunk.
        Thread t = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                // The loop ends when read returns -1 (or 0); any exception also ends the thread
                // silently.
                for (int n; (n = in.read(b)) > 0; ) synchronized (printed) { printed.write(b, 0, n); }
            } catch (Exception ignored) {
            }
        });
        // Daemon, so the blocked reader never keeps the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        usbPrintedBy = c;
        return usbPrinted = printed;
    }

    /** What the receipt printer got from byte from on (GB2312 text). */
    static String printedSince(ByteArrayOutputStream printed, int from) {
        // The lock makes the snapshot consistent with the reader thread; `from` must not exceed
        // the current size or the String constructor throws.
        synchronized (printed) {
            byte[] all = printed.toByteArray();
            return new String(all, from, all.length - from, Charset.forName("GB2312"));
        }
    }

    /**
     * Prints from the sale print dialog with only 销售单 and the store's part checked, not the payment; returns what
     * the receipt printer got, which ends with the store's part.
     */
    static String printGoodsWithoutPayment(Dialog dialog, ByteArrayOutputStream printed) {
        ((CheckBox) dialog.findViewById(R.id.cbuserxsd)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbstorecfd)).setChecked(true);
        // The start offset is taken under the lock before the print tap, so only this print's
        // bytes are read afterwards.
        int from;
        synchronized (printed) {
            from = printed.size();
        }
        // With only the two boxes checked, the tap prints the sale slip and the store's part.
        dialog.findViewById(R.id.radbbut).performClick();
        // This label is in the store's part, which ends the print, so once it appears the whole
        // slip has arrived.
        String store = ResourcesUtils.getString(R.string.zhiXingBiaoZhun_colon);
        Await.until(() -> printedSince(printed, from).contains(store));
        return printedSince(printed, from);
    }

    static int lastSale() throws Exception {
        // coalesce gives 0 when no ity_type 1 bill exists yet, so a first sale still counts as
        // newer.
        return rows("select coalesce(max(ity_id), 0) m from tb_ivtfather where ity_type = 1").getJSONObject(0).getInt("m");
    }

    /** Settles the cart on the settlement screen (PayJieSuan) in cash; returns the stored sale. */
    public static JSONObject settleInCash(SaleSelectGoodsActivity a) throws Exception {
        return settleInCash(a, R.id.btn_return);
    }

    static JSONObject settleInCash(Activity a, int settleButton) throws Exception {
        return settleInCash(a, settleButton, "");
    }

    /** Settles in cash; a part (digits) is paid in cash through 组合支付, the rest left unpaid. */
    static JSONObject settleInCash(Activity a, int settleButton, String part) throws Exception {
        // The newest sale id before settling; storedSale waits for a higher one.
        int before = lastSale();
        a.findViewById(settleButton).performClick();
        idle();
        // getNextStartedActivity consumes the recorded intent, so the payment screen can be built
        // from it just once.
        Intent payIntent = shadowOf(a).getNextStartedActivity();
        // The class comes from the intent, so the same helper works for whichever payment activity
        // the sale, combo or record screen starts.
        Activity pay = Robolectric.buildActivity(Class.forName(payIntent.getComponent().getClassName()).asSubclass(Activity.class), payIntent).setup().get();
        ListView methods = pay.findViewById(R.id.payMathodListview);
        // The first method row must be 现金; tapping it picks cash for the whole amount.
        Await.until(() -> methods.getChildCount() > 0);
        assertEquals("现金", ((TextView) methods.getChildAt(0).findViewById(R.id.tv_paymathod_name)).getText().toString());
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        // For a part payment: combined payment is switched on, cash is picked again and the digits
        // are typed on the keypad; part must contain only digits, e.g. "500" taps bt5, bt0, bt0.
        if (!part.isEmpty()) {
            pay.findViewById(R.id.tb_combine_pay).performClick();
            idle();
            methods.getChildAt(0).performClick();
            int[] keys = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
            for (char c : part.toCharArray()) {
                pay.findViewById(keys[c - '0']).performClick();
                ShadowLooper.idleMainLooper(); // one tap per frame (ButterKnife's debounce)
            }
        }
        pay.findViewById(R.id.btn_settlement).performClick();
        idle();
        assertTrue(pay.isFinishing());
        // Hands the payment screen's result code and data to the sale screen, as the framework
        // would on return; the sale is stored and the receipt printed from there.
        shadowOf(a).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        return storedSale(before);
    }

    /** The sale stored after the one numbered before, once the stand-in has stored its goods and payments too. */
    static JSONObject storedSale(int before) throws Exception {
        // Waits for a sale with a higher id than before, i.e. one made after the settle tap.
        until(() -> lastSale() > before);
        // An empty synchronized block returns only once no other thread holds that monitor, so a
        // new bill id alone is not enough: the detail rows may still be being written.
        synchronized (Class.forName("stubserver.SaleApi")) { } // the stand-in stores the bill's goods and payments under this lock
        // The newest sale is read again after the wait, so its row includes everything stored with
        // it.
        return rows("select * from tb_ivtfather where ity_id = ?", lastSale()).getJSONObject(0);
    }

    @Test
    public void sellTwoPickedGoodsAndOneScannedInCash() throws Exception {
        // Labels are printed for one NB-500 and one VS-300; the NB-500 label and its piece number
        // are used below.
        List<String> labels = PrintLabelTest.printedLabels("NB-500", "1", "VS-300", "1");
        String label = labels.stream().filter(c -> c.contains("NB2024000401")).findFirst().get(), piece = PrintLabelTest.piece(label);
        ByteArrayOutputStream printed = usbReceiptPrinter();
        // Stock is read before the sale, so the checks compare against whatever earlier tests
        // left.
        int fr100 = stock(1), fr200 = stock(2), nordic = stock(401);
        SaleSelectGoodsActivity a = openCategory("镜架");
        pickFrame(a, "Aurora", "FR-100-BK", "FR-100");
        pickFrame(a, "Aurora", "FR-200-TT", "FR-200");
        // An unknown piece gives some toast, and the cart must still hold only the two picked
        // frames.
        scan(a, label.replace(piece, "2999999999999")); // a piece the store has no label of
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, SaleSelectGoodsActivity.dataList.size());
        scan(a, label);
        Await.until(() -> SaleSelectGoodsActivity.dataList.size() == 3);

        ListView cart = a.findViewById(R.id.lv);
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.jia).performClick();
        cart.getAdapter().getView(1, null, cart).findViewById(R.id.tv_price).performClick();
        Dialog price = shown(R.id.et_discount_all);
        ((EditText) price.findViewById(R.id.et_discount_all)).setText("800");
        price.findViewById(R.id.btn_determine).performClick();
        a.findViewById(R.id.iv_shop_cart).performClick();
        // The cart bar shows the repriced total and count before settling.
        assertEquals("2720.00", ((TextView) a.findViewById(R.id.tv_sell_zongjiage)).getText().toString());
        assertEquals("4件", ((TextView) a.findViewById(R.id.tv_sell_zongshu)).getText().toString());

        JSONObject sale = settleInCash(a);
        // A full cash payment: paid 2720 and status 0, unlike the -1 of a part-paid sale.
        assertEquals(2720.0, sale.getDouble("ity_paidPrice"), 0.001);
        assertEquals(0, sale.getInt("ity_status"));
        assertEquals(940.0, sale.getDouble("orderPrice"), 0.001);
        // The detail rows keep the edited count and price per stock id: FR-100 2 at 680, FR-200 1
        // at 800, the scanned NB-500 at 560.
        JSONArray goods = rows("select targetUserid, goodsCounts, goodsPrice from tb_ivtorderdetail where ity_orderid = ? order by ivtorderdetailid", sale.get("ity_id"));
        assertEquals("[{\"targetUserid\":1,\"goodsCounts\":2,\"goodsPrice\":680},{\"targetUserid\":2,\"goodsCounts\":1,\"goodsPrice\":800},"
                + "{\"targetUserid\":401,\"goodsCounts\":1,\"goodsPrice\":560}]", goods.toString());
        // The single payment row of a cash sale has type "1".
        assertEquals("1", rows("select payM_type from tb_paymathod where ity_id = ?", sale.get("ity_id")).getJSONObject(0).getString("payM_type"));
        assertEquals(fr100 - 2, stock(1));
        assertEquals(fr200 - 1, stock(2));
        assertEquals(nordic - 1, stock(401));
        // Selling the scanned piece sets its number_status to 2, the value that the problem-goods
        // flow later requires.
        assertEquals(2, rows("select number_status from tb_unicode where unicode_code = ?", piece).getJSONObject(0).getInt("number_status"));
        // The settle itself prints a receipt with the sale number; the reprint from the dialog is
        // checked only after that.
        until(() -> {
            synchronized (printed) {
                return new String(printed.toByteArray(), Charset.forName("GB2312")).contains(sale.getString("ity_Number"));
            }
        });
        // shown finds the sale's print dialog by its print button.
        String slip = printGoodsWithoutPayment(shown(R.id.radbbut), printed); // the goods are on it, without the payment
        assertTrue(slip, slip.contains(sale.getString("ity_Number")) && slip.contains(ResourcesUtils.getString(R.string.shangPinMingCheng_colon)));
        assertEquals(0, SaleSelectGoodsActivity.dataList.size());
        // Scanning a sold piece is refused with the already-sold toast; showedToast is used
        // because a later toast may replace it.
        scan(a, label); // sold: not sold again
        Await.until(() -> ShadowToast.showedToast(ResourcesUtils.getString(R.string._gaiShangPinYiShouMai_))); // the receipt's 结算成功 may come after it
        assertEquals(0, SaleSelectGoodsActivity.dataList.size());
    }

    /** The last dialog shown that has the view id. */
    static Dialog shown(int id) {
        // Searches from the newest dialog down and returns the first that is still showing and
        // contains the id.
        java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) return all.get(i);
        throw new AssertionError("no dialog with " + id);
    }

    /**
     * Reports Aurora FR-100 and FR-200 lost from 营业 (报损, confirmed) and pushes the report to the owner; returns the
     * stored bill and, under "qr", the address its audit dialog's QR code holds.
     */
    static JSONObject reportLoss() throws Exception {
        // Cart with FR-100 and FR-200, then 报损 and its confirm dialog, which must ask the expected
        // question.
        SaleSelectGoodsActivity a = cartOfFrames(true);
        a.findViewById(R.id.btn_baosun).performClick();
        Dialog confirm = shown(R.id.tv_sure);
        assertEquals("是否生成报损单？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        // The audit dialog is the one with the push button; it appears once the loss bill is
        // stored.
        Await.until(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_push_bs) != null);
        Dialog audit = ShadowDialog.getLatestDialog();
        // The newest bill of type 16 is the loss report; it must list one piece each of stock 1
        // and 2.
        JSONObject bill = rows("select * from tb_ivtfather where ity_type = 16 order by ity_id desc limit 1").getJSONObject(0);
        assertEquals("[{\"targetUserid\":1,\"goodsCounts\":1},{\"targetUserid\":2,\"goodsCounts\":1}]", rows("select targetUserid,"
                + " goodsCounts from tb_ivtorderdetail where ity_orderid = ? order by targetUserid", bill.get("ity_id")).toString());
        // Pushing stores a row in tb_baosun_push whose content has the bill number, and shows
        // 已推送给老板.
        audit.findViewById(R.id.btn_push_bs).performClick();
        Await.until(() -> "已推送给老板".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows("select content from tb_baosun_push where ity_id = ?", bill.get("ity_id")).getJSONObject(0)
                .getString("content").contains(bill.getString("ity_Number")));
        // VipTest.decode reads the QR code from the dialog's image; the address is kept with the
        // bill under "qr".
        return bill.put("qr", com.calnoto.managercloud.ui.vip.VipTest.decode(audit.findViewById(R.id.img_qrcode_bs)));
    }

    /** The owner's phone opens the QR code's address and taps the link named choice on the page it shows; returns the page then. */
    static String phone(String address, String choice) throws Exception {
        // StoreTest.page fetches the page at the address the QR code gives.
        String page = StoreTest.page(address);
        // Finds the link whose text is exactly choice, e.g. 通过 or 驳回; choice goes into the pattern
        // unescaped.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\">" + choice + "<").matcher(page);
        assertTrue(page, link.find());
        // The href is resolved against the page's address, and the HTML-escaped &amp; turned back
        // into & before fetching.
        return StoreTest.page(new java.net.URL(new java.net.URL(address), link.group(1).replace("&amp;", "&")).toString());
    }

    @Test
    public void lossReportApprovedFromThePhoneTakesTheGoodsOutOfStockAndPrints() throws Exception {
        // Sets store_othersgoods to 1 for this test and back to 0 in finally, so other tests see
        // the usual value.
        StubServer.update("UPDATE tb_store SET store_othersgoods = 1 WHERE store_id = 1");
        try {
            Session.loggedIn();
            ByteArrayOutputStream printed = usbReceiptPrinter();
            int fr100 = stock(1), fr200 = stock(2);
            JSONObject bill = reportLoss();
            // Before approval the loss report leaves stock unchanged.
            assertEquals(fr100, stock(1));
            assertTrue(phone(bill.getString("qr"), "通过").contains("已通过"));
            // Approval on the phone page shows this toast on the till; each reported frame is then
            // one piece lower and the bill is printed on the USB receipt printer.
            Await.until(() -> "审批已通过，正在打印报损单".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(fr100 - 1, stock(1));
            assertEquals(fr200 - 1, stock(2));
            until(() -> {
                synchronized (printed) {
                    return new String(printed.toByteArray(), Charset.forName("GB2312")).contains(bill.getString("ity_Number"));
                }
            });
        } finally {
            StubServer.update("UPDATE tb_store SET store_othersgoods = 0 WHERE store_id = 1");
        }
    }

    @Test
    public void lossReportRejectedFromThePhoneKeepsTheStock() throws Exception {
        StubServer.update("UPDATE tb_store SET store_othersgoods = 1 WHERE store_id = 1");
        try {
            Session.loggedIn();
            int fr100 = stock(1), fr200 = stock(2);
            JSONObject bill = reportLoss();
            // Rejection leaves both stocks unchanged and stores 99 in ity_operatPerson3 of the
            // bill.
            assertTrue(phone(bill.getString("qr"), "驳回").contains("已驳回"));
            Await.until(() -> "报损已被驳回，库存未变动，可重新发起".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(fr100, stock(1));
            assertEquals(fr200, stock(2));
            assertEquals(99, rows("select ity_operatPerson3 from tb_ivtfather where ity_id = ?", bill.get("ity_id")).getJSONObject(0).getInt("ity_operatPerson3"));
        } finally {
            StubServer.update("UPDATE tb_store SET store_othersgoods = 0 WHERE store_id = 1");
        }
    }

    /** Approved while no receipt printer is connected: nothing prints, so the bill stays in the till's print queue. */
    @Test
    public void lossReportApprovedWithoutAReceiptPrinterStaysInThePrintQueue() throws Exception {
        // Stock is read before the try, so finally can restore it even if the test fails part way.
        StubServer.update("UPDATE tb_store SET store_othersgoods = 1 WHERE store_id = 1");
        int fr100 = stock(1), fr200 = stock(2);
        JSONObject bill = null;
        try {
            Session.loggedIn();
            // With both print utilities null no receipt printer counts as connected;
            // usbReceiptPrinter then reconnects for later tests, as its null check requires.
            Application.printUtils = null;
            Application.printUtilsBT = null;
            bill = reportLoss();
            assertTrue(phone(bill.getString("qr"), "通过").contains("已通过"));
            Await.until(() -> ShadowToast.showedToast("打印机未连接，请先在系统设置-打印设置中连接"));
            PayJieSuanTest.idleFor(1000); // an acknowledgement sent with the toast reaches the stand-in within this
            // After the not-connected toast and a second of idling, the bill's print-queue row
            // still has dp_status 0.
            assertEquals(0, rows("select dp_status from tb_docprint where doc_type = 'baosun' and ity_id = ?", bill.get("ity_id"))
                    .getJSONObject(0).getInt("dp_status"));
        } finally {
            StubServer.update("UPDATE tb_store SET store_othersgoods = 0 WHERE store_id = 1");
            // the frames the other tests sell stay in stock, and no later poll prints this bill
            StubServer.update("UPDATE tb_glassesstock1 SET numbers = CASE stock_id WHEN 1 THEN ? ELSE ? END WHERE stock_id IN (1, 2)", fr100, fr200);
            // bill is null if reportLoss failed, and then there is no queue row to delete.
            if (bill != null) StubServer.update("DELETE FROM tb_docprint WHERE doc_type = 'baosun' AND ity_id = ?", bill.get("ity_id"));
        }
    }

    /** The held orders pop-up of the cart bar. */
    static View heldOrders(SaleSelectGoodsActivity a) {
        // The held-orders list opens as a PopupWindow, whose content is read from the shadow
        // application's latest popup.
        a.findViewById(R.id.linear_guaqi).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Holds the cart through the pop-up's button and its confirm dialog. */
    static void hold(SaleSelectGoodsActivity a) throws Exception {
        // The pop-up's bt button asks to hold the cart; the confirm dialog must ask the expected
        // question.
        heldOrders(a).findViewById(R.id.bt).performClick();
        Dialog confirm = shown(R.id.tv_sure);
        assertEquals("是否将此单挂起？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    @Test
    public void holdTheOrderAndTakeItBack() throws Exception {
        SaleSelectGoodsActivity a = openCategory("镜架");
        heldOrders(a).findViewById(R.id.bt).performClick();
        assertEquals(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SaleSelectGoodsActivity.guaQiList.size());

        pickFrame(a, "Aurora", "FR-100-BK", "FR-100");
        pickFrame(a, "Aurora", "FR-200-TT", "FR-200");
        // Holding empties the cart and resets its total; the held order keeps FR-100 680 + FR-200
        // 880 = 1560.00.
        hold(a);
        assertEquals(0, SaleSelectGoodsActivity.dataList.size());
        assertEquals("0.00", ((TextView) a.findViewById(R.id.tv_sell_zongjiage)).getText().toString());
        ListView held = heldOrders(a).findViewById(R.id.lv);
        assertEquals(1, held.getAdapter().getCount());
        assertEquals("1560.00", ((TextView) held.getAdapter().getView(0, null, held).findViewById(R.id.tv_total)).getText().toString());

        // Tapping the held order puts both lines back into the cart and removes it from guaQiList.
        held.performItemClick(held.getAdapter().getView(0, null, held), 0, 0);
        assertEquals(2, SaleSelectGoodsActivity.dataList.size());
        assertEquals(0, SaleSelectGoodsActivity.guaQiList.size());
        assertEquals("1560.00", ((TextView) a.findViewById(R.id.tv_sell_zongjiage)).getText().toString());
    }

    @Test
    public void lensDegreesOnlyInTheLensRange() throws Exception {
        // Brand, index, then series opens the degree dialog of that lens.
        SaleSelectGoodsActivity a = openCategory("镜片");
        pick(a, "ClearView");
        pick(a, "1.56");
        pick(a, "ClearViewCV-156");
        // The wait needs the degree dialog specifically: the latest dialog must have the right-eye
        // sphere wheel and be showing.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wv_r_sph) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog degrees = ShadowDialog.getLatestDialog();
        WheelView<String> rSph = degrees.findViewById(R.id.wv_r_sph), rCyl = degrees.findViewById(R.id.wv_r_cyl);
        WheelView<String> lSph = degrees.findViewById(R.id.wv_l_sph), lCyl = degrees.findViewById(R.id.wv_l_cyl);
        java.util.List<String> sph = new java.util.ArrayList<>(), cyl = new java.util.ArrayList<>();
        // Copies the wheels' items, so positions can be looked up by degree below.
        for (int i = 0; i < rSph.getAdapter().getCount(); i++) sph.add(String.valueOf(rSph.getAdapter().getItem(i)));
        for (int i = 0; i < rCyl.getAdapter().getCount(); i++) cyl.add(String.valueOf(rCyl.getAdapter().getItem(i)));
        // The sphere wheel runs from -8.00 to +4.00, and the cylinder wheel includes -2.00 but not
        // -2.25, so only the lens's range is offered.
        assertEquals("-8.00", sph.get(0));
        assertEquals("+4.00", sph.get(sph.size() - 1));
        assertTrue(!sph.contains("-10.00") && !cyl.contains("-2.25") && cyl.contains("-2.00"));

        ((ToggleButton) degrees.findViewById(R.id.tb_cloce_R)).setChecked(true);
        ((ToggleButton) degrees.findViewById(R.id.tb_cloce_L)).setChecked(true);
        // With both eyes closed, saving is refused with the choose-at-least-one-eye toast and
        // nothing enters the cart.
        degrees.findViewById(R.id.btn_saves).performClick();
        assertEquals(ResourcesUtils.getString(R.string.qingZhiShaoXuanZeYiZhiYan), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SaleSelectGoodsActivity.dataList.size());

        ((ToggleButton) degrees.findViewById(R.id.tb_cloce_R)).setChecked(false);
        ((ToggleButton) degrees.findViewById(R.id.tb_cloce_L)).setChecked(false);
        // Each wheel is set by the index of a value; a value missing from the list would give -1.
        rSph.setSelection(sph.indexOf("-2.00"));
        lSph.setSelection(sph.indexOf("-1.00"));
        rCyl.setSelection(cyl.indexOf("+0.00"));
        lCyl.setSelection(cyl.indexOf("+0.00"));
        degrees.findViewById(R.id.btn_saves).performClick();
        // One cart line per eye; the set is sorted so the check does not depend on their order:
        // degree ids 1 and 2, each at 300.0.
        Await.until(() -> SaleSelectGoodsActivity.dataList.size() == 2);
        java.util.Set<String> got = new java.util.TreeSet<>();
        for (com.calnoto.database.sqlbean.GoodsBean g : SaleSelectGoodsActivity.dataList) got.add(g.getDegree_id() + ":" + g.getPrice());
        assertEquals("[1:300.0, 2:300.0]", got.toString());

        // A progressive lens (ADD choices in o2) for a prescription with the left ADD only.
        new com.calnoto.managercloud.util.SaleSphCylChecked(a, (json, v, r, l, addR, addL, closeL, closeR) -> { })
                .showDialog(new JSONObject("{\"o4\":\"1\",\"o2\":\"+1.00;+1.50\"}"), 1, new JSONObject(), new JSONObject(),
                        "{\"optometry_sph_right\":\"-2.00\",\"optometry_sph_left\":\"-1.00\",\"optometry_ADD\":\"1.50\"}", 1);
        // The dialog is built directly with a no-op callback; with ADD choices "+1.00;+1.50" in o2
        // and a prescription ADD of 1.50, the left ADD wheel must start on +1.50.
        assertEquals("+1.50", ((WheelView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.wv_l_add)).getSelectionItem());
    }

    /** Taps the after-sale category chip named name. */
    static void chip(Activity picker, String name) {
        // Taps the first chip whose name matches and stops; no match fails the test.
        android.view.ViewGroup chips = picker.findViewById(R.id.gl_chips);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View c = chips.getChildAt(i);
            if (name.equals(((TextView) c.findViewById(R.id.tv_chip_name)).getText().toString())) {
                c.performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + name);
    }

    @Test
    public void afterSalePolicyChosenIsSavedWithTheSale() throws Exception {
        // The cart holds FR-100 and FR-200; the picker is built from the intent that the bind
        // button started.
        SaleSelectGoodsActivity a = cartOfFrames(true);
        a.findViewById(R.id.btn_bind_aftersale).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(AfterSalePolicySelectActivity.class, pick).setup().get();
        chip(picker, "成人框架镜片");
        picker.findViewById(R.id.btn_confirm).performClick();
        // Confirming after that first tap is refused with this toast, and the picker stays open.
        assertEquals("请先选择商品品类", ShadowToast.getTextOfLatestToast());
        chip(picker, "成人框架镜片");
        chip(picker, "太阳镜/配件/护理液");
        android.view.ViewGroup plans = picker.findViewById(R.id.ll_visit_options);
        // Once categories are chosen the picker shows one visit plan to pick.
        Await.until(() -> plans.getChildCount() == 1);
        plans.getChildAt(0).performClick(); // 成人框架回访, visits 3/7/30 days after the sale
        picker.findViewById(R.id.btn_confirm).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed back, and the sale screen shows the bound policy before
        // settling.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(((TextView) a.findViewById(R.id.tv_aftersale_bound)).getText().toString().contains("成人框架镜片"));

        JSONObject sale = settleInCash(a);
        // The assignment is stored with the sale; the wait is for its single row.
        until(() -> rows("select * from tb_aftersale_assign where order_id = ?", sale.get("ity_id")).length() == 1);
        JSONObject bound = rows("select * from tb_aftersale_assign where order_id = ?", sale.get("ity_id")).getJSONObject(0);
        // Both chosen categories are stored as codes joined by a comma, together with the sale's
        // number.
        assertEquals("adult-frame,sun-accessory", bound.getString("category"));
        assertEquals(sale.getString("ity_Number"), bound.getString("order_no"));

        // Its first visit is planned 3 days on; the workshop lists it and follows it up with a note.
        Activity shop = Launch.channel("售后工坊");
        RecyclerView tasks = shop.findViewById(R.id.rv_tasks);
        // The workshop lists three tasks here; item 2 is this sale's 3-day visit with 3 days left.
        Await.until(() -> tasks.getAdapter().getItemCount() == 3);
        View visit = StoreTest.item(tasks, 2);
        assertEquals("3日回访|还剩 3 天|单号：" + sale.getString("ity_Number"), StoreTest.text(visit, R.id.tv_visit_type) + "|"
                + StoreTest.text(visit, R.id.tv_countdown) + "|" + StoreTest.text(visit, R.id.tv_order_no));
        visit.performClick();
        View dv = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dv.findViewById(R.id.et_note)).setText("两副镜架试戴无压痛");
        dv.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> "已确认跟进".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming stores the note on the day3 visit and marks only it confirmed; the day7 visit
        // stays at 0.
        assertEquals("[{\"visit_type\":\"day3\",\"confirmed\":1,\"follow_note\":\"两副镜架试戴无压痛\"},"
                + "{\"visit_type\":\"day7\",\"confirmed\":0}]", rows("select visit_type, confirmed, follow_note from tb_aftersale_visit"
                + " where order_id = ? and template_code = 'V-FRAME' order by visit_id", sale.get("ity_id")).toString());
    }

    /** The TextView showing text, searched depth first. */
    static View find(View v, String text) {
        // Depth first, returning the first exact match; EditTexts are skipped so typed search text
        // does not count as a hit.
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }


    /** Types the sale's number into 销售记录's search and opens the detail of the row it lists. */
    static Activity recordDetail(Activity records, String number) {
        ((AutoCompleteTextView) records.findViewById(R.id.search)).setText(number);
        // Lets 500 ms of main-looper time pass so work the search posts after typing can run.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Await.until(() -> find(records.getWindow().getDecorView(), number) != null);
        // Climbs from the matching text to the view that is a direct child of the list, i.e. the
        // row, and taps that.
        View row = find(records.getWindow().getDecorView(), number);
        while (!(row.getParent() instanceof android.widget.AbsListView)) row = (View) row.getParent();
        row.performClick();
        return Launch.open(records);
    }

    @Test
    public void saleRecordsFindTheSaleAndItsReturnPutsTheGoodBack() throws Exception {
        // One FR-200 is sold for 880; stock is read after the sale, so the return must raise it by
        // exactly one.
        Activity saleScreen = Launch.channel("营业");
        SaleSelectGoodsActivity a = openCategory(saleScreen, "镜架");
        pickFrame(a, "Aurora", "FR-200-TT", "FR-200");
        a.findViewById(R.id.iv_shop_cart).performClick();
        JSONObject sale = settleInCash(a);
        String number = sale.getString("ity_Number");
        int before = stock(2);

        saleScreen.findViewById(R.id.sale_records).performClick();
        Activity records = Launch.open(saleScreen);
        AutoCompleteTextView search = records.findViewById(R.id.search);
        // An unknown number lists nothing and shows 暂无数据.
        search.setText("9999999999");
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Await.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        Activity detail = recordDetail(records, number);
        Await.until(() -> find(detail.getWindow().getDecorView(), "1件") != null);
        assertTrue(find(detail.getWindow().getDecorView(), number) != null && find(detail.getWindow().getDecorView(), "880.00") != null);

        detail.findViewById(R.id.bt5).performClick(); // 整单维修 with more than the sale's 880 is refused and the dialog stays
        Dialog repair = shown(R.id.edt_money);
        ((EditText) repair.findViewById(R.id.edt_money)).setText("881");
        // The refused amount keeps the dialog open; it is cancelled before the return.
        repair.findViewById(R.id.tv_sure).performClick();
        assertEquals("退款金额过多", ShadowToast.getTextOfLatestToast());
        assertTrue(repair.isShowing());
        repair.findViewById(R.id.tv_quxiao).performClick();

        // A return with the default amount, confirmed twice, stores a type 4 bill with ity_saleNum
        // set to the sale's number and paid 880.
        detail.findViewById(R.id.bt4).performClick();
        shown(R.id.edt_money).findViewById(R.id.tv_sure).performClick();
        shown(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        Await.until(() -> "退货成功".equals(ShadowToast.getTextOfLatestToast()));
        // The returned frame is back in stock: before + 1.
        assertEquals(before + 1, stock(2));
        JSONObject back = rows("select * from tb_ivtfather where ity_type = 4 and ity_saleNum = ?", number).getJSONObject(0);
        assertEquals(880.0, back.getDouble("ity_paidPrice"), 0.001);
        // finallCounts of the returned line becomes 1, the returned count.
        assertEquals(1, rows("select finallCounts from tb_ivtorderdetail where ity_orderid = ?", sale.get("ity_id")).getJSONObject(0).getInt("finallCounts"));

        // Once returned, the return button hides; the tap below still fires and is refused with a
        // toast, and stock stays the same.
        Await.until(() -> detail.findViewById(R.id.bt4).getVisibility() == View.GONE);
        detail.findViewById(R.id.bt4).performClick();
        assertEquals("该单已退货，无法操作", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, stock(2));
    }

    /** Two single-line returns on one sale detail screen: the second return's order price is its own line's only. */
    @Test
    public void secondLineReturnedOnTheSameDetailStoresOnlyItsOwnOrderPrice() throws Exception {
        // Two frames in one sale make two detail lines, which are returned one after the other on
        // the same detail screen.
        Activity saleScreen = Launch.channel("营业");
        SaleSelectGoodsActivity a = openCategory(saleScreen, "镜架");
        pickFrame(a, "Aurora", "FR-100-BK", "FR-100");
        pickFrame(a, "Aurora", "FR-200-TT", "FR-200");
        a.findViewById(R.id.iv_shop_cart).performClick();
        String number = settleInCash(a).getString("ity_Number");
        // Stock is read after the sale, so each return must add exactly one.
        int fr100 = stock(1), fr200 = stock(2);

        saleScreen.findViewById(R.id.sale_records).performClick();
        Activity detail = recordDetail(Launch.open(saleScreen), number);
        ListView lines = detail.findViewById(R.id.list1);
        // at is a copy of line because the lambda needs an effectively final variable.
        for (int line = 0; line < 2; line++) {
            int at = line;
            // Before returning line `at`, exactly `at` lines have finallCounts > 0: 0 on the first
            // pass, 1 on the second, after the first return is stored.
            until(() -> lines.getAdapter().getCount() == 2 && rows("select ivtorderdetailid from tb_ivtorderdetail where ity_orderid = (select ity_id"
                    + " from tb_ivtfather where ity_Number = ?) and finallCounts > 0", number).length() == at); // the earlier return is stored
            idle();
            // SaleDetailView.dataList is the detail's own static line list, read before the tap.
            double own = SaleDetailView.dataList.get(line).getOrderPrice(); // the line's order price as the detail has it, one piece
            lines.getAdapter().getView(line, null, lines).findViewById(R.id.tv_top).performClick();
            shown(R.id.edt_number).findViewById(R.id.tv_sure).performClick();
            until(() -> rows("select ity_id from tb_ivtfather where ity_type = 4 and ity_saleNum = ?", number).length() > at);
            JSONArray back = rows("select ity_orderPrice from tb_ivtfather where ity_type = 4 and ity_saleNum = ? order by ity_id", number);
            // The at-th return bill, in id order, must carry only its own line's order price.
            assertEquals(own, back.getJSONObject(at).getDouble("ity_orderPrice"), 0.001);
        }
        assertEquals(fr100 + 1, stock(1));
        assertEquals(fr200 + 1, stock(2));
    }

    @Test
    public void restOfAnUnpaidMembersSaleCollectedFromItsRecordIsStoredWithThePoints() throws Exception {
        // Member 501 is read and parsed into View_vip, then set as its own br_vip.
        View_vip vip = JSON.parseObject(rows("select * from View_vip where vip_id = 501").getJSONObject(0).toString(), View_vip.class);
        vip.setBr_vip(vip);
        // Points and the newest score row id before the sale, so the added rows and points can be
        // counted.
        int score = vip.getVip_score(), scored = rows("select coalesce(max(vipscore_id), 0) m from tb_vipscore").getJSONObject(0).getInt("m");
        PayJieSuanTest first = new PayJieSuanTest();
        PayJieSuan pay = first.settleOnSaleScreen(vip);
        PayJieSuanTest.tap(pay.findViewById(R.id.tb_combine_pay));
        PayJieSuanTest.method(pay, PayJieSuanTest.CASH);
        // 400 in cash of a 980 sale leaves it part-paid: status -1, paid 400.0, unpaid 580.0.
        PayJieSuanTest.keys(pay, "400");
        assertTrue(PayJieSuanTest.settle(pay, R.id.btn_settlement));
        JSONObject sale = first.stored(pay);
        assertEquals("-1 400.0 580.0", sale.getInt("ity_status") + " " + sale.getDouble("ity_paidPrice") + " " + sale.getDouble("ity_unpaidPrice"));
        String number = sale.getString("ity_Number");

        Activity saleScreen = Launch.channel("营业");
        saleScreen.findViewById(R.id.sale_records).performClick();
        Activity records = Launch.open(saleScreen);
        Activity detail = recordDetail(records, number);
        // The wait for both goods lines keeps the collect tap from acting on a half-loaded bill.
        Await.until(() -> ((ListView) detail.findViewById(R.id.list1)).getAdapter().getCount() == 2); // its goods are loaded
        detail.findViewById(R.id.bt3).performClick();
        shown(R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        idle();
        // peek leaves the intent in place, so Launch.open can still take it and the result can be
        // handed back for it.
        Intent open = shadowOf(detail).peekNextStartedActivity();
        PayJieSuan rest = (PayJieSuan) Launch.open(detail);
        PayJieSuanTest.tap(rest.findViewById(R.id.tb_combine_pay));
        PayJieSuanTest.method(rest, PayJieSuanTest.CASH);
        PayJieSuanTest.keys(rest, "580");
        assertTrue(PayJieSuanTest.settle(rest, R.id.btn_settlement));
        // The result reaches the detail screen, which stores the collected rest.
        shadowOf(detail).receiveResult(open, shadowOf(rest).getResultCode(), shadowOf(rest).getResultIntent());
        until(() -> rows("select ity_paidPrice from tb_ivtfather where ity_Number = ?", number).getJSONObject(0).getDouble("ity_paidPrice") > 400);
        JSONObject bill = rows("select * from tb_ivtfather where ity_Number = ?", number).getJSONObject(0);
        // The bill becomes fully paid: 400 + 580 = 980.0 paid, 0.0 unpaid.
        assertEquals("980.0 0.0", bill.getDouble("ity_paidPrice") + " " + bill.getDouble("ity_unpaidPrice"));
        // The member gains one point per unit paid, 980 in all, as two score rows in payment
        // order: 400 then 580.
        assertEquals(score + 980, rows("select vip_score from tb_vip where vip_id = 501").getJSONObject(0).getInt("vip_score"));
        assertEquals("[{\"vipscore_score\":400},{\"vipscore_score\":580}]",
                rows("select vipscore_score from tb_vipscore where vip_id = 501 and vipscore_id > ? order by vipscore_id", scored).toString());
        // Typing the member's phone again makes the sale screen fetch and show the updated points.
        EditText phone = saleScreen.findViewById(R.id.et_phone), points = saleScreen.findViewById(R.id.et_jifen);
        phone.setText("13600000501"); // the member picked again by phone in 营业
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Await.until(() -> String.valueOf(score + 980).equals(points.getText().toString()));
    }

    @Test
    public void addAGoodsSeriesAndItIsOfferedForSale() throws Exception {
        // The tile labelled 新增可售 opens the add-series screen.
        Activity saleScreen = Launch.channel("营业");
        GridView grid = saleScreen.findViewById(R.id.GridView);
        Await.until(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView t = grid.getAdapter().getView(i, null, grid).findViewById(R.id.ImageView);
            if ("新增可售".equals(t.getText().toString())) t.performClick();
        }
        SaleAddGoodsSeriseActivity add = (SaleAddGoodsSeriseActivity) Launch.open(saleScreen);
        // Opened with goodstype 0 it starts with no type chosen, and binds a type's fields once one is picked.
        SaleAddGoodsSeriseActivity none = Robolectric.buildActivity(SaleAddGoodsSeriseActivity.class,
                new Intent().putExtra("goodstype", "0")).setup().get();
        // Opened with goodstype "0", no type is chosen (无), and the save tap here is followed by
        // picking kind 1, which binds its fields (品牌 first).
        assertEquals("无", ((TextView) none.findViewById(R.id.tv_dayinjiName)).getText().toString());
        none.findViewById(R.id.bt_savegoodsSerise).performClick();
        idle();
        GridView noneKinds = none.findViewById(R.id.gd_papersize);
        noneKinds.getAdapter().getView(1, null, noneKinds).findViewById(R.id.bt_paper_size).performClick();
        assertEquals("品牌", ((TextView) none.findViewById(R.id.tv1_1)).getText().toString());
        GridView kinds = add.findViewById(R.id.gd_papersize);
        kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.bt_paper_size).performClick();
        assertEquals("品牌", ((TextView) add.findViewById(R.id.tv1_1)).getText().toString());
        ((EditText) add.findViewById(R.id.tv2_1)).setText("Horizon");
        ((EditText) add.findViewById(R.id.tv2_2)).setText("HZ-7-BL");
        ((EditText) add.findViewById(R.id.tv2_3)).setText("HZ-7");
        add.findViewById(R.id.bt_savegoodsSerise).performClick();
        // Saving without a price is refused with the toast naming 售价.
        assertEquals("售价" + ResourcesUtils.getString(R.string._weiShuRu_), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tv2_4)).setText("399");
        idle(); // the save button takes one tap per frame (ButterKnife's debounce)
        add.findViewById(R.id.bt_savegoodsSerise).performClick();
        // A successful save clears the form; the new series then has a stock row of stock_type 2
        // at 399.
        Await.until(() -> ((EditText) add.findViewById(R.id.tv2_1)).getText().length() == 0);
        JSONObject stock = rows("select a.* from tb_glassesstock1 a join tb_glassesframe1 b on a.stock_goodsId = b.gframe_id"
                + " where b.gframe_brand = 'Horizon' and b.gframe_model = 'HZ-7-BL' and b.gframe_style = 'HZ-7'").getJSONObject(0);
        assertEquals(2, stock.getInt("stock_type"));
        assertEquals(399.0, stock.getDouble("price"), 0.001);

        SaleSelectGoodsActivity a = openCategory(saleScreen, "镜架");
        // The new series has no stock, so the only-in-stock switch is turned off before its tiles
        // are picked.
        pick(a, "Aurora");
        a.findViewById(R.id.ll_type).performClick();
        ((android.widget.CompoundButton) a.findViewById(R.id.switch_only_in_stock)).setChecked(false); // the new series has no stock yet
        pick(a, "Horizon");
        pick(a, "HZ-7-BL");
        pick(a, "HZ-7");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ColorSelectionDialog && ShadowDialog.getLatestDialog().isShowing());
        // The colour dialog shows the new series' price.
        assertEquals("¥399.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_price)).getText().toString());

        // Its label, printed with 打印标签, scans into the cart; sold, it is registered in 问题商品.
        String label = PrintLabelTest.printedLabels("HZ-7", "1").get(0), piece = PrintLabelTest.piece(label);
        // The new series' label, scanned in 营业, adds one line at 399.
        SaleSelectGoodsActivity sale = openCategory("镜架");
        scan(sale, label);
        Await.until(() -> SaleSelectGoodsActivity.dataList.size() == 1);
        assertEquals(399.0, SaleSelectGoodsActivity.dataList.get(0).getPrice(), 0.001);
        sale.findViewById(R.id.iv_shop_cart).performClick();
        settleInCash(sale);
        // Selling sets the piece's status to 2, so the problem-goods scan accepts it.
        assertEquals(2, rows("select number_status from tb_unicode where unicode_code = ?", piece).getJSONObject(0).getInt("number_status"));
        QuestionGoodsActivity problems = QuestionGoodsTest.scanList();
        scan(problems, label);
        ListView scanned = problems.findViewById(R.id.lv_allgood);
        Await.until(() -> scanned.getAdapter().getCount() == 1);
        problems.findViewById(R.id.btn_ruku).performClick();
        // Registering it as a problem piece sets status 3.
        until(() -> rows("select number_status from tb_unicode where unicode_code = ?", piece).getJSONObject(0).getInt("number_status") == 3);
    }

    /** Taps slot i of the combo, picks the good on the goods screen it opens and hands the choice back. */
    static void fillSlot(Activity combo, GridView slots, int i, String brand, String attr, String style) throws Exception {
        // Tapping the slot starts the goods screen; it is built from the recorded intent rather
        // than through the launcher.
        slots.getAdapter().getView(i, null, slots).findViewById(R.id.rel_center).performClick();
        Intent pickIntent = shadowOf(combo).getNextStartedActivity();
        SaleSelectGoodsActivity pickScreen = Robolectric.buildActivity(SaleSelectGoodsActivity.class, pickIntent).setup().get();
        pickFrame(pickScreen, brand, attr, style);
        // Choosing a colour in that screen finishes it; its result fills the slot once handed back
        // to the combo.
        assertTrue(pickScreen.isFinishing());
        shadowOf(combo).receiveResult(pickIntent, shadowOf(pickScreen).getResultCode(), shadowOf(pickScreen).getResultIntent());
        idle();
    }

    /** 营业's 套餐 tile opened on its 镜架+太阳镜 combo. */
    static CombochoiceActivity frameAndSunglassesCombo() throws Exception {
        // Opens the 套餐 tile, then taps the row that holds the 镜架+太阳镜 text two levels up.
        Activity saleScreen = Launch.channel("营业");
        GridView grid = saleScreen.findViewById(R.id.GridView);
        Await.until(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView t = grid.getAdapter().getView(i, null, grid).findViewById(R.id.ImageView);
            if ("套餐".equals(t.getText().toString())) t.performClick();
        }
        CombochoiceActivity combo = (CombochoiceActivity) Launch.open(saleScreen);
        // The combos load after the screen opens, so the text is waited for before tapping.
        Await.until(() -> find(combo.getWindow().getDecorView(), "镜架+太阳镜") != null);
        ((View) find(combo.getWindow().getDecorView(), "镜架+太阳镜").getParent().getParent()).performClick();
        return combo;
    }

    @Test
    public void comboOfAFrameAndSunglassesSoldAtTheComboPrice() throws Exception {
        // One NB-500 and one VS-300 label are printed for scanning into the combo.
        List<String> labels = PrintLabelTest.printedLabels("NB-500", "1", "VS-300", "1");
        CombochoiceActivity combo = frameAndSunglassesCombo();
        GridView slots = combo.findViewById(R.id.GridView);
        assertEquals(2, slots.getAdapter().getCount());
        // With its slots empty the sale button starts nothing.
        combo.findViewById(R.id.btn_sale).performClick();
        assertEquals(null, shadowOf(combo).getNextStartedActivity());
        // Each scanned label replaces slot 0's goods, so its price follows the label: 560.0 for
        // NB-500, 420.0 otherwise.
        for (String label : labels) { // each frame's label, printed with 打印标签, takes the frame's place
            scan(combo, label);
            String price = label.contains("NB2024000401") ? "560.0" : "420.0";
            Await.until(() -> price.equals(((TextView) slots.getAdapter().getView(0, null, slots).findViewById(R.id.goods_price)).getText().toString()));
        }

        // Stock is read before filling the slots, which then take FR-100 and SN-10.
        int frames = stock(1), sunglasses = stock(4);
        fillSlot(combo, slots, 0, "Aurora", "FR-100-BK", "FR-100");
        fillSlot(combo, slots, 1, "Solstice", "acetate", "SN-10");
        assertFalse(ShadowToast.showedToast(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi)));
        // The combo price replaces the sum of the two goods; spaces are removed before comparing.
        assertEquals("¥1000.00", ((TextView) combo.findViewById(R.id.tv_zongji)).getText().toString().replace(" ", ""));

        // The combo's own sale button settles it; the bill records combo id 1 and paid 1000.
        JSONObject sale = settleInCash(combo, R.id.btn_sale);
        Await.until(() -> "结算成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored detail lines are just the two slot goods, stock 1 and 4, each one piece
        // lower.
        assertEquals(1, sale.getInt("ity_asid"));
        assertEquals(1000.0, sale.getDouble("ity_paidPrice"), 0.001);
        assertEquals("[{\"targetUserid\":1},{\"targetUserid\":4}]",
                rows("select targetUserid from tb_ivtorderdetail where ity_orderid = ? order by targetUserid", sale.get("ity_id")).toString());
        assertEquals(frames - 1, stock(1));
        assertEquals(sunglasses - 1, stock(4));
    }

    /** A combo paid in part, in cash and by card: each payment is stored at its own amount, and the receipt shows the paid part. */
    @Test
    public void comboPaidInPartByCashAndCardStoresEachPaymentAtItsAmount() throws Exception {
        ByteArrayOutputStream printed = usbReceiptPrinter();
        CombochoiceActivity combo = frameAndSunglassesCombo();
        GridView slots = combo.findViewById(R.id.GridView);
        fillSlot(combo, slots, 0, "Aurora", "FR-200-TT", "FR-200"); // of the 16 FR-200, so the FR-100 stay for the other sales
        fillSlot(combo, slots, 1, "Solstice", "acetate", "SN-10");

        // The newest sale id before the payment, for storedSale.
        int before = lastSale();
        combo.findViewById(R.id.btn_sale).performClick();
        idle();
        Intent payIntent = shadowOf(combo).getNextStartedActivity();
        PayJieSuan pay = Robolectric.buildActivity(PayJieSuan.class, payIntent).setup().get();
        // Combined payment: 500 in cash, then 300 by card, out of the combo's 1000.
        PayJieSuanTest.tap(pay.findViewById(R.id.tb_combine_pay));
        PayJieSuanTest.method(pay, PayJieSuanTest.CASH);
        PayJieSuanTest.keys(pay, "500");
        PayJieSuanTest.method(pay, PayJieSuanTest.CARD);
        PayJieSuanTest.keys(pay, "300");
        PayJieSuanTest.tap(pay.findViewById(R.id.btn_settlement));
        assertTrue(pay.isFinishing());
        shadowOf(combo).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        JSONObject sale = storedSale(before);
        Await.until(() -> "结算成功".equals(ShadowToast.getTextOfLatestToast()));
        // Paid 500 + 300 = 800, leaving 1000 - 800 = 200 unpaid.
        assertEquals("800.0 200.0", sale.getDouble("ity_paidPrice") + " " + sale.getDouble("ity_unpaidPrice"));
        // Three payment rows in id order: cash 500, card 300, and a third row holding the 200.0
        // left unpaid.
        assertEquals("[{\"payM_type\":\"1\",\"payM_price\":\"500\"},{\"payM_type\":\"4\",\"payM_price\":\"300\"},{\"payM_type\":\"8\",\"payM_price\":\"200.0\"}]",
                rows("select payM_type, payM_price from tb_paymathod where ity_id = ? order by payM_id", sale.get("ity_id")).toString());
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment2) != null);
        // The print dialog shows the paid part, 800.0, not the combo price.
        assertEquals("800.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment2)).getText().toString());
        String slip = printGoodsWithoutPayment(ShadowDialog.getLatestDialog(), printed); // the combo and its goods are on it, without the payment
        assertTrue(slip, slip.contains(sale.getString("ity_Number")) && slip.contains(ResourcesUtils.getString(R.string.shangPinMingCheng_colon)));
    }

    /** Taps the field box id and picks value from the values it lists. */
    static void fieldBox(SaleSelectGoodsActivity a, int id, String value) throws Exception {
        // The box must be shown; tapping it opens a PopupWindow whose content is a ListView of
        // values.
        View box = a.findViewById(id);
        assertTrue(box.isShown());
        box.performClick();
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ListView values = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            if (value.equals(values.getAdapter().getItem(i))) {
                // performItemClick accepts a null view, and the list's item-click listener gets
                // only the position.
                values.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + value);
    }

    /** The goods grid dialog of the goods found by brand and model in the field boxes, its tile named tile. */
    static Dialog grid(SaleSelectGoodsActivity a, String brand, String model, String tile) throws Exception {
        // Brand first, then model, which is offered only once a brand is set; then the goods tile
        // opens the colour grid dialog.
        fieldBox(a, R.id.title_one, brand);
        fieldBox(a, R.id.title_two, model);
        pick(a, tile);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.grid) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the grid dialog's cells. */
    static String cells(GridView colours) {
        // Cell texts joined by " | ", e.g. "C1 | +新增".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < colours.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : " | ").append(((TextView) colours.getAdapter().getView(i, null, colours).findViewById(R.id.cyl_check)).getText());
        }
        return s.toString();
    }

    @Test
    public void fieldBoxListsTheBrandsAndFindsTheirGoods() throws Exception {
        int fr100 = stock(1);
        SaleSelectGoodsActivity a = openCategory("镜架");
        assertEquals("品牌", ((EditText) a.findViewById(R.id.title_one)).getHint().toString());
        Dialog grid = grid(a, "Aurora", "FR-100-BK", "AuroraFR-100");
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        GridView colours = grid.findViewById(R.id.grid);
        android.widget.CheckBox colour = colours.getAdapter().getView(0, null, colours).findViewById(R.id.cyl_check);
        assertEquals("C1", colour.getText().toString());
        colour.performClick();
        // Checking C1 shows that colour's stock and price, 680.00 for FR-100.
        assertEquals("库存:" + fr100 + "    价格： ¥ 680.00", ((TextView) grid.findViewById(R.id.tv_numer)).getText().toString());
        grid.findViewById(R.id.btn_saves).performClick();
        assertEquals(1, SaleSelectGoodsActivity.dataList.size());

        a.findViewById(R.id.iv_shop_cart).performClick();
        ListView cart = a.findViewById(R.id.lv);
        // Adding one piece on the cart line gives 2件, and the sale stores one line of 2 pieces
        // with stock 1 two lower.
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.jia).performClick();
        assertEquals("2件", ((TextView) a.findViewById(R.id.tv_sell_zongshu)).getText().toString());
        JSONObject sale = settleInCash(a);
        assertEquals("[{\"targetUserid\":1,\"goodsCounts\":2}]",
                rows("select targetUserid, goodsCounts from tb_ivtorderdetail where ity_orderid = ?", sale.get("ity_id")).toString());
        assertEquals(fr100 - 2, stock(1));
    }

    @Test
    public void colourAddedInTheGoodsGridShowsThereAndSells() throws Exception {
        // Each row is brand, model, tile, new colour, price, count.
        String[][] added = {{"Payline", "PL-680-BK", "PaylinePL-680", "C7", "560", "3"}, {"Payline", "PL-300-BK", "PaylinePL-300", "C9", "320", "2"}};
        for (String[] g : added) {
            GridView colours = grid(openCategory("镜架"), g[0], g[1], g[2]).findViewById(R.id.grid);
            // Before adding, the grid has only C1 and the add cell; cell 1 opens the new
            // colour/spec pop-up.
            assertEquals("C1 | +新增", cells(colours));
            colours.getAdapter().getView(1, null, colours).findViewById(R.id.cyl_check).performClick();
            View add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("新增色号/规格", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
            ((EditText) add.findViewById(R.id.edt_money)).setText(g[3]);
            ((EditText) add.findViewById(R.id.edt_price)).setText(g[4]);
            ((EditText) add.findViewById(R.id.edt_count)).setText(g[5]);
            add.findViewById(R.id.tv_sure).performClick();
            Await.until(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
            // Toasts are cleared so the next pass waits for its own 新增成功.
            ShadowToast.reset();
        }
        SaleSelectGoodsActivity a = null;
        for (String[] g : added) {
            a = openCategory("镜架");
            // The reopened grid lists the new colour between C1 and the add cell; after the loop,
            // a holds the PL-300 screen.
            assertEquals("C1 | " + g[3] + " | +新增", cells(grid(a, g[0], g[1], g[2]).findViewById(R.id.grid)));
        }

        // The latest dialog is PL-300's, opened last in the loop above.
        Dialog grid = ShadowDialog.getLatestDialog(); // PL-300's: its C9 sells
        GridView colours = grid.findViewById(R.id.grid);
        colours.getAdapter().getView(1, null, colours).findViewById(R.id.cyl_check).performClick();
        // Binding the cell again lets the grid show the checked cell, after which the dialog shows
        // C9's stock 2 and price 320.00.
        colours.getAdapter().getView(1, null, colours); // the grid binds the checked cell again
        assertEquals("库存:2    价格： ¥ 320.00", ((TextView) grid.findViewById(R.id.tv_numer)).getText().toString());
        grid.findViewById(R.id.btn_saves).performClick();
        a.findViewById(R.id.iv_shop_cart).performClick();
        JSONObject sale = settleInCash(a);
        JSONObject c9 = rows("select a.stock_id, a.numbers from tb_glassesstock1 a join tb_glassesframe1 b on a.stock_goodsId = b.gframe_id"
                + " where b.gframe_style = 'PL-300' and b.colorNumber = 'C9'").getJSONObject(0);
        // Selling one C9 leaves 2 - 1 = 1, and the detail line is that colour's own stock id at
        // 320.
        assertEquals(1, c9.getInt("numbers"));
        assertEquals("[{\"targetUserid\":" + c9.getInt("stock_id") + ",\"goodsPrice\":320}]",
                rows("select targetUserid, goodsPrice from tb_ivtorderdetail where ity_orderid = ?", sale.get("ity_id")).toString());
    }

    /** Taps the middle of the dialog's view id, which must show whole, as high as its words, inside the dialog's window. */
    static void tapIn(Dialog d, int id) throws Exception {
        // Requires a real layout: the test that calls it sets a 1280x800dp landscape configuration
        // and native graphics, so views have sizes.
        View root = d.getWindow().getDecorView();
        TextView v = d.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The view must be shown and fully inside the dialog's window, and at least one text line
        // high, or the failure message gives its position and size.
        assertTrue(v.getText() + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + " in " + root.getWidth() + "x" + root.getHeight(),
                v.isShown() && at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight()
                        && v.getHeight() >= v.getLineHeight());
        // A down and an up event at the view's centre, sent through the window's root, so the tap
        // is hit-tested like a real one.
        Launch.touch(root, android.view.MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        Launch.touch(root, android.view.MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        idle();
    }

    @Test
    @Config(qualifiers = "+w1280dp-h800dp-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void needlePrinterPrintsPaidAndUnpaidSalesFromThePrintDialog() throws Exception {
        // The needle printer is connected over Bluetooth once, for both sales.
        PrinterConnectTest.bluetoothNeedlePrinter();
        // "" settles fully in cash (status 0); "500" pays 500 by combined payment (status -1).
        for (String part : new String[]{"", "500"}) {
            SaleSelectGoodsActivity a = openCategory("镜架");
            pickFrame(a, "Aurora", "FR-100-BK", "FR-100");
            a.findViewById(R.id.iv_shop_cart).performClick();
            JSONObject sale = settleInCash(a, R.id.btn_return, part);
            String number = sale.getString("ity_Number");
            assertEquals(part.isEmpty() ? 0 : -1, sale.getInt("ity_status"));
            Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.radbbut) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog print = ShadowDialog.getLatestDialog();
            // The dialog is idled before measuring, so no earlier output counts.
            idle();
            // RECEIVED's size before the tap, so needlePrinted reads only this print.
            int before = RemotePrinter.RECEIVED.size();
            tapIn(print, R.id.radbbut);
            Await.until(() -> PrinterConnectTest.needlePrinted(before).contains(number));
            // The matching button opens MatchingWebActivity, whose web view loads a page for this
            // sale's number.
            tapIn(print, R.id.matching);
            Activity sheet = Launch.open(a);
            assertTrue(sheet instanceof MatchingWebActivity);
            assertTrue(shadowOf((android.webkit.WebView) sheet.findViewById(R.id.webView)).getLastLoadedUrl().contains("ity_Number=" + number));
            assertTrue(shadowOf((android.webkit.WebView) sheet.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://web.example/"));
        }
    }

    /** 未付清针式 on a part-paid sale whose prescription can no longer be found: it is looked for once, then 异常，请重试. */
    @Test
    public void needlePrintOfASaleWhosePrescriptionIsGoneLooksForItOnce() throws Exception {
        // bluetoothNeedlePrinter sets printer kind 1, so the earlier kind is saved here and put
        // back in finally.
        int kind = Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens();
        PrinterConnectTest.bluetoothNeedlePrinter();
        try {
            SaleSelectGoodsActivity a = openCategory("镜架");
            pickFrame(a, "Aurora", "FR-200-TT", "FR-200"); // of the 16 FR-200, so the FR-100 stay for the other sales
            a.findViewById(R.id.iv_shop_cart).performClick();
            String number = settleInCash(a, R.id.btn_return, "500").getString("ity_Number");
            // Pointing ity_targetid at an id with no row leaves the sale's prescription
            // unfindable.
            StubServer.update("update tb_ivtfather set ity_targetid = 99999 where ity_Number = ?", number); // its prescription is gone
            Activity saleScreen = Launch.channel("营业");
            saleScreen.findViewById(R.id.sale_records).performClick();
            Activity detail = recordDetail(Launch.open(saleScreen), number);
            Await.until(() -> ((ListView) detail.findViewById(R.id.list1)).getAdapter().getCount() == 1);
            // bt31 (未付清针式) is shown only for a part-paid sale.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.bt31).getVisibility());
            detail.findViewById(R.id.bt31).performClick();
            Await.until(() -> "异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
            // After another second no newer toast has replaced the error, which shows the lookup
            // was not retried.
            PayJieSuanTest.idleFor(1000);
            assertEquals("异常，请重试", ShadowToast.getTextOfLatestToast()); // not looking for it again
        } finally {
            Application.getSystemSetting().getSetting().getTelAndunion().setSt_zhens(kind); // the till's printer kind for the other tests
        }
    }

    /**
     * The cart bar's total text, e.g. "880.00".
     */
    static String total(SaleSelectGoodsActivity a) {
        return ((TextView) a.findViewById(R.id.tv_sell_zongjiage)).getText().toString();
    }

    /** The clerk's cart with the frame FR-200 (880.00), and FR-100 (680.00) too if both. */
    static SaleSelectGoodsActivity clerksCart(boolean both) throws Exception {
        // Logs in with a clerk's account, whose discount limit the discount tests rely on.
        Session.loggedIn("13800000002");
        return cartOfFrames(both);
    }

    /** The cart opened with the frame FR-200, and FR-100 too if both. */
    static SaleSelectGoodsActivity cartOfFrames(boolean both) throws Exception {
        // FR-100 is optional and FR-200 is always added; the cart is opened after the picks.
        SaleSelectGoodsActivity a = openCategory("镜架");
        if (both) pickFrame(a, "Aurora", "FR-100-BK", "FR-100");
        pickFrame(a, "Aurora", "FR-200-TT", "FR-200");
        a.findViewById(R.id.iv_shop_cart).performClick();
        return a;
    }

    /** Taps the first cart line's discount and confirms rate in its dialog; the line's discount view. */
    static TextView lineDiscount(SaleSelectGoodsActivity a, String rate) {
        // The row is inflated fresh from the adapter; tapping its discount opens the rate dialog.
        ListView cart = a.findViewById(R.id.lv);
        TextView line = cart.getAdapter().getView(0, null, cart).findViewById(R.id.tv_discount);
        line.performClick();
        ((EditText) shown(R.id.et_discount_all).findViewById(R.id.et_discount_all)).setText(rate);
        shown(R.id.et_discount_all).findViewById(R.id.btn_determine).performClick();
        // Returns that row's discount label so callers can check the text the app sets on it.
        return line;
    }

    @Test
    public void clerksLineDiscountWithinHerLimitIsAppliedAtOnceAndOneOutside0To10IsRefused() throws Exception {
        SaleSelectGoodsActivity a = clerksCart(false);
        lineDiscount(a, "12");
        assertEquals("请输入0-10之间的数", ShadowToast.getTextOfLatestToast());
        shown(R.id.et_discount_all).findViewById(R.id.btn_cancle).performClick();
        TextView line = lineDiscount(a, "9");
        // Rate 9 is within the clerk's limit and applies at once: 880 x 0.9 = 792.00.
        Await.until(() -> "792.00".equals(total(a)));
        assertEquals("9.0折", line.getText().toString());
        assertEquals(792.0, settleInCash(a).getDouble("ity_paidPrice"), 0.001);
    }

    @Test
    public void lineDiscountSetBackTo10SellsAtTheFullPrice() throws Exception {
        SaleSelectGoodsActivity a = clerksCart(false);
        lineDiscount(a, "9");
        Await.until(() -> "792.00".equals(total(a)));
        // Setting 10 again removes the discount: the label reads 不打折 and the total goes back to
        // 880.00.
        TextView line = lineDiscount(a, "10");
        assertEquals("不打折", line.getText().toString());
        assertEquals("880.00", total(a));
        assertEquals(880.0, settleInCash(a).getDouble("ity_paidPrice"), 0.001);
    }

    @Test
    public void cartDiscountBeyondTheClerksLimitIsAppliedOnceTheOwnerGrantsItFromThePhone() throws Exception {
        SaleSelectGoodsActivity a = clerksCart(true);
        // A cart-wide rate of 7 is beyond the clerk's limit, so it waits for the owner's
        // permission through a QR code.
        a.findViewById(R.id.linear_zhekou).performClick();
        ((EditText) shown(R.id.et_discounted_price).findViewById(R.id.et_discount_all)).setText("7");
        shown(R.id.et_discounted_price).findViewById(R.id.btn_determine).performClick();
        String url = PayJieSuanTest.permissionQrUrl();
        assertEquals("1560.00", total(a));
        // The owner's answer 1 (grant) returns HTTP 200; the cart then drops to 1560 x 0.7 =
        // 1092.00 and the permission dialog closes.
        assertEquals(200, PayJieSuanTest.ownerAnswers(url, 1));
        Await.until(() -> "1092.00".equals(total(a)));
        assertEquals(null, PayJieSuanTest.permissionDialog());
        assertEquals(1092.0, settleInCash(a).getDouble("ity_paidPrice"), 0.001);
    }

    @Test
    public void lineDiscountTheOwnerRefusesLeavesThePrice() throws Exception {
        // A rate of 8 on the single line needs the owner, who answers 0 (refuse).
        SaleSelectGoodsActivity a = clerksCart(false);
        TextView line = lineDiscount(a, "8");
        assertEquals(200, PayJieSuanTest.ownerAnswers(PayJieSuanTest.permissionQrUrl(), 0));
        // Four seconds later the price and label are unchanged; the permission dialog is still
        // open and is cancelled before settling at 880.
        PayJieSuanTest.idleFor(4000);
        assertEquals("880.00", total(a));
        assertEquals("不打折", line.getText().toString());
        PayJieSuanTest.permissionDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(880.0, settleInCash(a).getDouble("ity_paidPrice"), 0.001);
    }

    /** A sale paid in part with a shop voucher (优惠券), then one in cash on the same screen: only the first keeps the voucher. */
    @Test
    public void shopVoucherOfOneSaleIsNotStoredWithTheNextSale() throws Exception {
        // Both sales are settled from the same sale screen, so any voucher state left after the
        // first would reach the second.
        SaleSelectGoodsActivity a = openCategory("镜架");
        pickFrame(a, "Aurora", "FR-200-TT", "FR-200");
        int before = lastSale();
        a.findViewById(R.id.btn_return).performClick();
        idle();
        Intent payIntent = shadowOf(a).getNextStartedActivity();
        PayJieSuan pay = Robolectric.buildActivity(PayJieSuan.class, payIntent).setup().get();
        PayJieSuanTest.tap(pay.findViewById(R.id.tb_combine_pay));
        // Method 8 is used for the voucher, with 100 keyed as the voucher amount and the rest in
        // cash.
        PayJieSuanTest.method(pay, 8);
        PayJieSuanTest.keys(pay, "100");
        PayJieSuanTest.method(pay, PayJieSuanTest.CASH);
        // The first sale stores ity_disPrice 100.
        assertTrue(PayJieSuanTest.settle(pay, R.id.btn_settlement));
        shadowOf(a).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        until(() -> lastSale() > before);
        assertEquals("[{\"ity_disPrice\":100}]", rows("select ity_disPrice from tb_ivtfather where ity_id = ?", lastSale()).toString());

        pickFrame(a, "Aurora", "FR-200-TT", "FR-200");
        JSONObject next = settleInCash(a);
        // The cash sale's row carries neither column, unlike the first sale's 100.
        assertEquals("[{}]", rows("select ity_disPrice, lens_price from tb_ivtfather where ity_id = ?", next.get("ity_id")).toString());
    }
}
