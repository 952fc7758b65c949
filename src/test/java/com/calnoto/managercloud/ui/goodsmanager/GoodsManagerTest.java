/*
 * Drives the label-print and stock-in screen. `open` switches on the store's label gate and
 * launches the channel, `pick` chooses items from drop-down popups, and `goodsList` and `count`
 * fill frame quantities. `lensGrid` and `lastCylinderPage` reach the lens degree cells.
 * `tscPrinter` registers a USB label printer that is set up in the test, and `labels` decodes the
 * QR codes from the bytes it received. Tests compare stock, bill, degree and piece rows in
 * StubServer's database before and after confirming. The Before hook empties the cart, which is
 * kept across tests, and the After hook closes the gate again.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrilio.android.common.frame.TSCUSBToConfigure;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 标签打印 (GoodsManagerActivity): stock-in of goods with counts, and labels for them. */
@RunWith(StubRunner.class)
public class GoodsManagerTest {
    /** A TSC label printer on USB, chosen in the print settings; returns its port, which keeps what it is sent. */
    public static TSCUSBToConfigure tscPrinter() {
        Context app = RuntimeEnvironment.getApplication();
        // The device is made without a constructor, so its name, vendor id and an empty interface
        // list are set by reflection before the shadow UsbManager lists it.
        UsbDevice d = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(d, "mName", "/dev/bus/usb/001/009");
        ReflectionHelpers.setField(d, "mVendorId", 0x1203);
        ReflectionHelpers.setField(d, "mInterfaces", new UsbInterface[0]);
        // The second argument grants permission, so the print code does not have to request it.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(d, true);
        // `commit` writes at once, so the print mode is stored before `initPrintUtils` reads the
        // settings.
        app.getSharedPreferences("dayinMode", Context.MODE_PRIVATE).edit().putString("TSC", "true").commit();
        Application.initPrintUtils();
        // The port hangs off the Application and keeps what it received, so it is reset and
        // `labels` sees only this test's output.
        Application.tscprintutil.TscUSB.sent.reset();
        return Application.tscprintutil.TscUSB;
    }

    /** The QR codes of the labels the printer got, one per "PRINT" (label), decoded from their BITMAP commands. */
    public static List<String> labels(TSCUSBToConfigure printer) throws Exception {
        byte[] sent = printer.sent.toByteArray();
        // ISO-8859-1 maps each byte to one char, so regex offsets in the text equal byte offsets
        // in `sent`.
        String text = new String(sent, StandardCharsets.ISO_8859_1);
        List<String> codes = new ArrayList<>();
        // Captures the bitmap's width in bytes and its height in dots; the raw image data starts
        // right after the match.
        Matcher m = Pattern.compile("BITMAP \\d+,\\d+,(\\d+),(\\d+),0,").matcher(text);
        for (int from = 0; m.find(from); ) {
            // The width in pixels is eight per byte, e.g. 20 bytes give 160 dots.
            int wb = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2)), w = wb * 8;
            // Bitmaps under 80 dots high are not decoded, but they are still stepped over below.
            if (h >= 80) {
                int[] px = new int[w * h];
                // One bit per pixel, most significant bit first: pixel i is bit i % 8 of byte i /
                // 8 after the header, with a 0 bit drawn black and a 1 bit white.
                for (int i = 0; i < px.length; i++) px[i] = (sent[m.end() + i / 8] & (0x80 >> (i % 8))) == 0 ? 0xFF000000 : 0xFFFFFFFF;
                BinaryBitmap bmp = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
                // PURE_BARCODE lets the reader assume the bitmap holds only the code.
                codes.add(new QRCodeReader().decode(bmp, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
            }
            // Resumes after the wb * h data bytes, so bytes inside an image are never read as a
            // command.
            from = m.end() + wb * h;
        }
        // Each PRINT 1,1 must have given exactly one decoded code; split with limit -1 keeps
        // trailing empty parts, so the part count is the number of occurrences plus one.
        assertEquals(text.split("PRINT 1,1", -1).length - 1, codes.size());
        return codes;
    }

    static PopupWindow popup() {
        // The app's latest popup, where the drop-downs and the cart confirmation appear.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static JSONArray rows(String sql, Object... params) {
        try {
            return new JSONArray(StubServer.queryText(sql, params));
        } catch (Exception e) {
            // Turns checked query and JSON errors into a test failure, so `rows` can be used
            // inside Await lambdas.
            throw new AssertionError(e);
        }
    }

    static int number(String sql, Object... params) throws Exception {
        // Queries must name their single value n.
        return rows(sql, params).getJSONObject(0).getInt("n");
    }

    /** Picks the item of that text in the drop-down the view opens (goods type, or a field value the stand-in lists). */
    public static void pick(View field, String text) {
        field.performClick();
        // Waits for a popup holding a ListView, since another popup may still be the latest right
        // after the click.
        Await.until(() -> popup() != null && popup().isShowing() && popup().getContentView() instanceof ListView);
        ListView items = (ListView) popup().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are built through the adapter, so entries below the visible area match too;
            // the label is in R.id.textView.
            if (((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.textView)).getText().toString().equals(text)) {
                // A null view still sends position i to the list's item click listener.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Picks the ClearView CV-156 1.56 lens on a degree grid screen (标签打印, 打印标签) and waits until its degrees are loaded. */
    public static GridView lensGrid(Activity a, java.util.function.BooleanSupplier loaded) {
        // Chosen in order, `title_one` to `title_three`.
        pick(a.findViewById(R.id.title_one), "ClearView");
        pick(a.findViewById(R.id.title_two), "CV-156");
        pick(a.findViewById(R.id.title_three), "1.56");
        // The caller's condition, for example that the activity's `jsonObj` is no longer empty.
        Await.until(loaded);
        return a.findViewById(R.id.gv_record);
    }

    /** Turns the cylinder pager to its last page (-13.50 to -14.00), whose columns after the third are empty. */
    public static void lastCylinderPage(Activity a, GridView grid) {
        ViewPager cyl = a.findViewById(R.id.vp_cyl);
        // Jumps straight to the last page; the hidden fourth column (index 3) confirms that page
        // is showing.
        cyl.setCurrentItem(cyl.getAdapter().getCount() - 1);
        assertEquals(View.GONE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.linear_1).getVisibility());
    }

    /** 标签打印, with the store's label workbench switched on (the channel's gate) until the test ends. */
    static GoodsManagerActivity open() throws Exception {
        // The gate is set before the launch; the After hook sets it back to 0.
        StubServer.update("update tb_store set store_printlabel = 1 where store_id = 1");
        Session.loggedIn();
        return (GoodsManagerActivity) Launch.channel("标签打印");
    }

    static ListView goodsList(Activity a) {
        // The goods list is the second child of the listview container.
        ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.listview)).getChildAt(1);
        // Waits for the goods of the picked type to load.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Enters the count at the good of that style (the list's model column). */
    public static void count(ListView list, String style, String n) {
        // Only the first row with a matching model gets the count; any later duplicates are left
        // alone.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_model)).getText().toString().equals(style)) {
                ((EditText) row.findViewById(R.id.tv_outboundquantity)).setText(n);
                return;
            }
        }
        throw new AssertionError("no goods " + style);
    }

    /** The cart lives as long as the app's process; each test starts as a fresh start of the app. */
    @Before
    public void emptyCart() {
        CartStore.clear();
    }

    @After
    public void gateClosed() throws Exception {
        // Runs even when a test fails, so the gate stays closed for other tests.
        StubServer.update("update tb_store set store_printlabel = 0 where store_id = 1");
    }

    @Test
    public void stockInOfFramesRaisesTheStockStoresTheBillAndPrintsALabelPerPiece() throws Exception {
        GoodsManagerActivity a = open();
        TSCUSBToConfigure printer = tscPrinter();
        // Baselines taken before any action: two frame stocks and the number of pieces.
        int fr100 = number("select numbers n from tb_glassesstock1 where stock_id = 1");
        int fr200 = number("select numbers n from tb_glassesstock1 where stock_id = 2");
        int pieces = number("select count(*) n from tb_unicode");
        // The frame type is picked first, so the list shows frame goods.
        pick(a.findViewById(R.id.title_type), "镜架");
        ListView list = goodsList(a);
        // 2 + 1 = 3 pieces, which fixes the counts below: 3 labels, 3 new pieces and a bill
        // quantity of 3.
        count(list, "FR-100", "2");
        count(list, "FR-200", "1");
        a.findViewById(R.id.iv_printLabelAndRuku).performClick();
        // Confirms the cart popup, then the dialog's sure button.
        popup().getContentView().findViewById(R.id.bt_gouwuche_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Four parts from the split mean three PRINT 1,1 commands, one label per piece.
        Await.until(() -> printer.sent.toString().split("PRINT 1,1", -1).length == 4);

        assertEquals(fr100 + 2, number("select numbers n from tb_glassesstock1 where stock_id = 1"));
        assertEquals(fr200 + 1, number("select numbers n from tb_glassesstock1 where stock_id = 2"));
        JSONObject bill = rows("select * from tb_ivtfather where ity_type = 2 and store_id = 1 order by ity_id desc").getJSONObject(0);
        // The stock-in bill stores the piece count here as text.
        assertEquals("3", bill.getString("ity_operatPerson1"));
        assertEquals(3, number("select sum(goodsCounts) n from tb_ivtorderdetail where ity_orderid = ?", bill.get("ity_id")));
        // The save request is recognised by its address logged under the tag Url.
        assertTrue(ShadowLog.getLogsForTag("Url").stream().anyMatch(l -> l.msg.startsWith("https://api.example/android/saveOut.do")));
        // The three newest pieces, made by this stock-in.
        JSONArray made = rows("select unicode_code, number_id, modelCodes from tb_unicode order by unicode_id desc limit 3");
        assertEquals(pieces + 3, number("select count(*) n from tb_unicode"));
        List<String> codes = labels(printer);
        assertEquals(3, codes.size());
        for (int i = 0; i < made.length(); i++) {
            String piece = made.getJSONObject(i).getString("unicode_code"), model = made.getJSONObject(i).getString("modelCodes");
            // Each piece code followed by its model appears in exactly one label.
            assertEquals(1, codes.stream().filter(c -> c.contains(piece + model)).count());
            // And some label starts with the fixed prefix, then the piece, the model and the fixed
            // part the assertion spells out.
            assertTrue(codes.stream().anyMatch(c -> c.startsWith("http://api.example/cx?id=000002000000" + piece + model + "2403")));
        }
    }

    /** A count at a degree the lens's stock lacks makes that degree; nothing chosen is refused before any request. */
    @Test
    public void lensStockInMakesTheMissingDegreeAndRaisesTheOneInStock() throws Exception {
        GoodsManagerActivity a = open();
        a.findViewById(R.id.btn_goodsrukugoods).performClick();
        popup().getContentView().findViewById(R.id.bt_gouwuche_sure).performClick();
        // With no count entered, the confirm is refused with a toast before any request.
        assertEquals("请输入总数量", ShadowToast.getTextOfLatestToast());

        int degree1 = number("select numbers n from tb_glassesdegree1 where degree_id = 1");
        int stock = number("select numbers n from tb_glassesstock1 where stock_id = 3");
        // Waits until the activity's `jsonObj` holds the loaded degrees.
        GridView grid = lensGrid(a, () -> a.jsonObj.length() > 0);
        ((EditText) grid.getAdapter().getView(20, null, grid).findViewById(R.id.et_num)).setText("4");
        ((EditText) grid.getAdapter().getView(40, null, grid).findViewById(R.id.et_num)).setText("5");
        // With ten cells per row, cell 20 is row 2 (sphere -0.50) and cell 40 is row 4 (sphere
        // -1.00), both in the +0.00 cylinder column; cell 40 is degree 1.
        a.findViewById(R.id.btn_goodsrukugoods).performClick();
        popup().getContentView().findViewById(R.id.bt_gouwuche_sure).performClick();
        // The stock row rises by 4 + 5 = 9.
        Await.until(() -> rows("select numbers n from tb_glassesstock1 where stock_id = 3").toString().equals("[{\"n\":" + (stock + 9) + "}]"));
        assertEquals(degree1 + 5, number("select numbers n from tb_glassesdegree1 where degree_id = 1"));
        // `degree_cyl` is stored as sphere then cylinder, and the new degree row holds exactly the
        // entered 4.
        assertEquals(4, number("select numbers n from tb_glassesdegree1 where stock_id = 3 and degree_cyl = '-0.50,+0.00'"));
    }

    /** A lens priced with cents, counted at a degree its stock lacks: the stock-in bill's total keeps the cents. */
    @Test
    public void stockInBillOfANewDegreeKeepsThePriceCents() throws Exception {
        // A price with cents; the finally block restores 300.0.
        StubServer.update("update tb_glassesstock1 set price = 299.5 where stock_id = 3");
        try {
            GoodsManagerActivity a = open();
            String bills = "select count(*) n from tb_ivtfather where ity_type = 2 and store_id = 1";
            int before = number(bills);
            GridView grid = lensGrid(a, () -> a.jsonObj.length() > 0);
            ((EditText) grid.getAdapter().getView(60, null, grid).findViewById(R.id.et_num)).setText("4");
            // Cell 60 is row 6, sphere -1.50, in the +0.00 cylinder column.
            a.findViewById(R.id.btn_goodsrukugoods).performClick();
            popup().getContentView().findViewById(R.id.bt_gouwuche_sure).performClick();
            // Waits for exactly one new stock-in bill in store 1.
            Await.until(() -> rows(bills).toString().equals("[{\"n\":" + (before + 1) + "}]"));
            JSONObject bill = rows("select * from tb_ivtfather where ity_type = 2 and store_id = 1 order by ity_id desc").getJSONObject(0);
            // 4 x 299.5 = 1198.0, with a tolerance of 0.001 for double arithmetic.
            assertEquals(1198.0, bill.getDouble("ity_unpaidPrice"), 0.001);
        } finally {
            StubServer.update("update tb_glassesstock1 set price = 300.0 where stock_id = 3");
        }
    }

    /** The last cylinder page holds -13.50 to -14.00 and empty columns after them; a count at -14.00 makes that degree. */
    @Test
    public void lensStockInReachesTheLastCylinderPage() throws Exception {
        GoodsManagerActivity a = open();
        GridView grid = lensGrid(a, () -> a.jsonObj.length() > 0);
        lastCylinderPage(a, grid);
        ((EditText) grid.getAdapter().getView(2, null, grid).findViewById(R.id.et_num)).setText("3");
        // On the last page cell 2 is row 0 (sphere +0.00), column 2, the -14.00 cylinder.
        a.findViewById(R.id.btn_goodsrukugoods).performClick();
        popup().getContentView().findViewById(R.id.bt_gouwuche_sure).performClick();
        // Waits for the degree '+0.00,-14.00' to exist with the count 3.
        Await.until(() -> rows("select numbers n from tb_glassesdegree1 where stock_id = 3 and degree_cyl = '+0.00,-14.00'").toString().equals("[{\"n\":3}]"));
    }
}
