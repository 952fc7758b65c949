/*
 * Tests 创建加工, 新建加工, 加工记录 with its web record page, and 车间加工 against the stub server. It also
 * provides the static helpers the other manufacturing tests import: reads of the stub database,
 * calls into a screen's JavaScript bridge, decoding of the 加工单 QR code from the bytes sent to the
 * receipt printer, and row access and drags on pull-to-refresh lists. Each test runs with six
 * store switches set to 1 in setUp, followed by the login, and set back to 0 in tearDown. Bridge
 * methods are invoked by reflection, and the main looper is idled after each call, so what the
 * screen sends back, often a javascript: call read through lastJs, is ready for the assertions.
 */
package com.calnoto.managercloud.mfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnoto.managercloud.ui.store.StoreTest.post;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calnoto.managercloud.mfg.createmfg.CreateMatchingActivity;
import com.calnoto.managercloud.mfg.record.MatchingRecordActivity;
import com.calnoto.managercloud.mfg.record.MatchingRecordDetailActivity;
import com.calnoto.managercloud.mfg.record.MatchingRecordWebActivity;
import com.calnoto.managercloud.mfg.workbench.MatchingWorkbenchActivity;
import com.calnoto.managercloud.ui.outbound.OutboundTest;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.ui.sale.SaleTest;
import com.calnoto.managercloud5_0_2.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** Processing orders: 创建加工, 加工记录, 车间加工, custom orders, returns and replenishment. */
@RunWith(StubRunner.class)
public class MfgTest {
    /**
     * The six store columns written in setUp and tearDown, in the same order as the six values
     * passed to each update.
     */
    private static final String GATES = "store_mfg_record = ?, store_mfg_return = ?, store_purchase = ?, "
            + "store_goods_return = ?, store_create_mfg = ?, store_mfg_workbench = ?";

    @Before
    public void setUp() throws Exception {
        // Sets all six switches to 1 for store 1 before logging in; tearDown sets them back to 0,
        // so they are off again after each test.
        StubServer.update("UPDATE tb_store SET " + GATES + " WHERE store_id = 1", 1, 1, 1, 1, 1, 1);
        Session.loggedIn();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.update("UPDATE tb_store SET " + GATES + " WHERE store_id = 1", 0, 0, 0, 0, 0, 0);
    }

    static JSONObject row(String sql, Object... params) throws Exception {
        return Session.row(sql, params);
    }

    /** The "n" column of a query's first row. */
    static int number(String sql, Object... params) {
        try {
            // queryText returns the rows as a JSON array; an empty result, a missing n column or
            // bad JSON each become an AssertionError, so callers need not handle a checked
            // exception.
            return new JSONArray(StubServer.queryText(sql, params)).getJSONObject(0).getInt("n");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String state(int ityId) throws Exception {
        // The order's ity_operatPerson3 as text, the value these tests read as its state, e.g. "1"
        // after one next step on order 901.
        return row("SELECT ity_operatPerson3 s FROM tb_ivtfather WHERE ity_id = ?", ityId).getString("s");
    }

    /** A method of the bridge the screen gave its page, called as the page's script calls it. */
    public static void js(WebView web, String name, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        // getMethods lists public methods, inherited ones too; the first with this name and as
        // many parameters as strings given is invoked, so every argument goes in as a String.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // setAccessible lets the call through even when the bridge class itself is not
                // public.
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
                // Idling the main looper runs what the bridge method posted, such as the
                // javascript: answer that lastJs then reads.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** The QR code of the 加工单 ityId as the app prints it (创建加工's print) on the receipt printer. */
    static String printedJgQr(ByteArrayOutputStream printer, int ityId) throws Exception {
        // Prints through printJgNew on a newly opened 创建加工 screen, passing only the ity_id.
        js((WebView) Launch.channel("创建加工").findViewById(R.id.webView), "opt", "printJgNew", "{\"ity_id\":" + ityId + "}");
        String[] qr = new String[1];
        // The one-element array carries the decoded text out of the lambda; the wait ends once
        // jgQr finds a 加工单 code in the bytes printed so far.
        Await.until(() -> (qr[0] = jgQr(printer.toByteArray())) != null);
        // Resetting the printer leaves later receipt checks only what is printed after this.
        printer.reset();
        return qr[0];
    }

    /** The first 加工单 QR code among the raster images (GS v 0) the receipt printer got, or null. */
    static String jgQr(byte[] b) {
        // i + 8 < b.length keeps the eight header bytes readable: GS v 0, a mode byte at i + 3
        // that is skipped, then the width in bytes and the height in dots, each low byte first.
        for (int i = 0; i + 8 < b.length; i++) {
            if (b[i] != 0x1d || b[i + 1] != 0x76 || b[i + 2] != 0x30) continue;
            // For example, bytes 0x20 0x00 0x00 0x01 give wb = 32 bytes, w = 256 dots and h = 256
            // rows.
            int wb = (b[i + 4] & 0xff) | (b[i + 5] & 0xff) << 8, h = (b[i + 6] & 0xff) | (b[i + 7] & 0xff) << 8, w = wb * 8;
            // An image cut off before its last row ends the search with null rather than reading
            // past the buffer.
            if (i + 8 + wb * h > b.length) return null;
            int[] px = new int[w * h];
            // Each bit is one dot, most significant bit first, with rows wb bytes apart; a set bit
            // becomes black and a clear one white. Since w is a multiple of 8, p % 8 is the bit
            // within the byte: with wb = 2 and w = 16, dot 17 is row 1, column 1, bit 0x40 of byte
            // i + 8 + 2.
            for (int p = 0; p < px.length; p++) px[p] = (b[i + 8 + p / w * wb + p % w / 8] & (0x80 >> (p % 8))) == 0 ? 0xFFFFFFFF : 0xFF000000;
            try {
                // PURE_BARCODE tells the ZXing reader that the image holds only the code; any
                // decode failure moves on to the next GS v 0 match.
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                        java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
                // A code that decodes but does not start with the jg prefix is passed over, and
                // the search goes on.
                if (text.startsWith("http://api.example/jg?")) return text;
            } catch (Exception notAQrCode) {
            }
        }
        return null;
    }

    static String lastJs(WebView web) {
        // A null value, before any script was evaluated, becomes "", so callers can use startsWith
        // and contains without a null check.
        String s = shadowOf(web).getLastEvaluatedJavascript();
        return s == null ? "" : s;
    }

    static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void createMatchingOrderWithMemberPrescriptionFrameAndLenses() throws Exception {
        ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        CreateMatchingActivity a = (CreateMatchingActivity) Launch.channel("创建加工");
        WebView web = a.findViewById(R.id.webView);
        // The screen loads its sheet page from the app's assets with store and user ids of 1.
        assertTrue(url(web).startsWith("file:///android_asset/setting/newProcessingSheet.html?store_id=1&user_id=1"));

        js(web, "opt", "loadJiagongCustomers", "1");
        Await.until(() -> lastJs(web).contains("onJiagongCustomers(JSON.parse(") && lastJs(web).contains("Chen Jing"));
        js(web, "opt", "jiagongFeeConfig", "1");
        Await.until(() -> lastJs(web).contains("onJiagongFeeConfig(JSON.parse(") && lastJs(web).contains("Drilling"));

        js(web, "opt", "show");
        // show opens the native prescription dialog; confirming it hands the values to the page as
        // get_op({...}).
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_confirm).performClick();
        assertTrue(lastJs(web).startsWith("javascript:get_op({"));

        JSONObject prescription = new JSONObject().put("optometry_sph_right", "-1.25").put("optometry_sph_left", "-1.00");
        // jump with status "1" starts SaleSelectGoodsActivity for a result in matching mode with
        // type 1; the test answers with the same degree 1 stock row for both eyes, and the screen
        // passes the goods on as get_sp([...]).
        js(web, "opt", "jump", new JSONObject().put("opt", prescription).put("status", "1").put("store_id", 1).toString());
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SaleSelectGoodsActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("matching", false));
        assertEquals(1, pick.getIntExtra("type", 0));
        JSONObject lens = row("SELECT s.*, d.degree_id FROM tb_glassesstock1 s JOIN tb_glassesdegree1 d ON d.stock_id = s.stock_id WHERE d.degree_id = 1");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RightStr", lens.toString()).putExtra("LeftStr", lens.toString()));
        assertTrue(lastJs(web).startsWith("javascript:get_sp([{"));

        JSONObject sheet = new JSONObject().put("storeId", 1).put("userId", 1).put("customerId", 1).put("tel", "13900000001")
                .put("opt", prescription).put("crafts", new JSONArray());
        js(web, "opt", "jiagongOrderSave", sheet.toString());
        Await.until(() -> lastJs(web).contains("onJiagongOrderSave(JSON.parse("));
        assertTrue(lastJs(web).contains("\\u8bf7\\u9009\\u62e9\\u5546\\u54c1")); // 请选择商品: nothing saved without goods

        sheet.put("goods", new JSONArray()
                .put(new JSONObject().put("stock_id", 1).put("goodsType", 2).put("counts", 1).put("price", 680).put("name", "Aurora FR-100"))
                .put(new JSONObject().put("stock_id", 3).put("degree_id", 1).put("goodsType", 1).put("counts", 2).put("price", 300).put("name", "CV-156")))
                .put("crafts", new JSONArray().put(new JSONObject().put("pc_name", "Drilling").put("pc_price", 30)));
        js(web, "opt", "jiagongOrderSave", sheet.toString());
        Await.until(() -> lastJs(web).contains("ity_Number"));
        // The new order is taken as the type 8 order with the highest ity_id.
        int id = row("SELECT MAX(ity_id) id FROM tb_ivtfather WHERE ity_type = 8").getInt("id");
        JSONObject order = row("SELECT * FROM tb_ivtfather WHERE ity_id = ?", id);
        assertEquals(8, order.getInt("ity_type"));
        // 680 × 1 for the frame, 300 × 2 for the lenses and 30 for Drilling give 1310.
        assertEquals(1310.0, order.getDouble("ity_unpaidPrice"), 0.001);
        assertEquals(2, row("SELECT COUNT(*) n FROM tb_ivtorderdetail WHERE ity_orderid = ?", id).getInt("n"));
        assertEquals("-1.25", row("SELECT * FROM tb_jiagong_opt WHERE ity_id = ?", id).getString("optometry_sph_right"));

        // linkIvtCustomer moves the order's prescription row to customer 2 and is answered with
        // onLinkIvtCustomer(1).
        js(web, "opt", "linkIvtCustomer", new JSONObject().put("ityId", id).put("customerId", 2).toString());
        Await.until(() -> lastJs(web).contains("onLinkIvtCustomer(1)"));
        assertEquals(2, row("SELECT customer_id FROM tb_jiagong_opt WHERE ity_id = ?", id).getInt("customer_id"));
        js(web, "opt", "printJgNew", new JSONObject().put("ity_id", id).toString());
        String receipt = OutboundTest.printed(printer, order.getString("ity_Number"));
        // The masked phone ends in 0002, not in the sheet's 0001, so the receipt follows the
        // relink to customer 2; the order time is printed to the minute.
        assertTrue(receipt.contains("139***0002"));
        assertTrue(receipt.contains("下单时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(order.getLong("ity_date")))));
        StubServer.update("DELETE FROM tb_jiagong_craft WHERE ity_id = ?", id); // an order with no craft prints too
        printer.reset();
        js(web, "opt", "printJgNew", new JSONObject().put("ity_id", id).toString());
        OutboundTest.printed(printer, "镜片名称：--");
        js(web, "opt", "finishtoast");
        assertTrue(a.isFinishing());
    }

    /** 创建加工's prescription dialog on a till whose language writes a decimal comma: a merged PD of 60 gives each eye 30. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void mergedPdIsHalvedForEachEyeWithADecimalComma() throws Exception {
        CreateMatchingActivity a = (CreateMatchingActivity) Launch.channel("创建加工");
        WebView web = a.findViewById(R.id.webView);
        js(web, "opt", "show");
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tb_merge).performClick();
        d.findViewById(R.id.btn_confirm).performClick();
        // The regex keeps only the argument of javascript:get_op(...), which is then parsed as the
        // dialog's JSON.
        JSONObject op = new JSONObject(lastJs(web).replaceAll("^javascript:get_op\\((.*)\\)$", "$1"));
        // 30 per eye, written with the locale's decimal comma and two decimals.
        assertEquals("30,00", op.getString("optometry_PD_right"));
        assertEquals("30,00", op.getString("optometry_PD_left"));
    }

    /** 新建加工: the web host's sheet saves through the page's own request; the bridge prints it and closes. */
    @Test
    public void newMatchingChannelSavesThroughItsPageAndPrints() throws Exception {
        ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        com.calnoto.managercloud.ui.matching.MatchingWebActivity a =
                (com.calnoto.managercloud.ui.matching.MatchingWebActivity) Launch.channel("新建加工");
        WebView web = a.findViewById(R.id.webView);
        String page = url(web);
        // 新建加工 loads its sheet from the web host rather than from assets; reading that page checks
        // that it calls opt.finishtoast().
        assertTrue(page.startsWith("https://web.example/WebView/setting/newProcessingSheet.html?store_id=1&user_id=1"));
        try (java.io.InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("opt.finishtoast()"));
        }
        JSONObject sheet = new JSONObject().put("storeId", 1).put("userId", 1).put("customerId", 1)
                .put("goods", new JSONArray().put(new JSONObject().put("stock_id", 1).put("goodsType", 2).put("price", 680).put("name", "FR-100")))
                .put("crafts", new JSONArray().put(new JSONObject().put("pc_name", "Edging")));
        // The order is saved straight through the save endpoint, and the returned ity_id and
        // ity_Number drive the bridge's print and the receipt check.
        JSONObject saved = post("http://api.example/wechat/JiagongOrder/save", sheet).getJSONObject("data");
        js(web, "opt", "print", new JSONObject().put("ity_id", saved.getInt("ity_id")).toString());
        OutboundTest.printed(printer, saved.getString("ity_Number"));
        js(web, "opt", "finishtoast");
        assertTrue(a.isFinishing());
        assertEquals(9011, shadowOf(a).getResultCode());
    }

    /** The record page (MatchingRecordWebActivity, opened from the bills centre) lists through its bridge and opens the native detail. */
    @Test
    public void recordPageListsThroughItsBridgeAndOpensTheDetail() throws Exception {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MatchingRecordWebActivity.class).putExtra("scm_view", "target");
        // Built directly with scm_view set to target, which reaches the page address as
        // view=target along with the store name.
        MatchingRecordWebActivity a = org.robolectric.Robolectric.buildActivity(MatchingRecordWebActivity.class, open).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertTrue(url(web).startsWith("file:///android_asset/matching/JgRecord.html?store_id=1&user_id=1&store_name=Lakeside+Optical&view=target"));
        js(web, "jgrec", "recordList", "{\"store_id\":1,\"view\":\"target\",\"page\":0}", "alert");
        assertEquals("", lastJs(web)); // only the page's own callback is called back
        js(web, "jgrec", "recordList", "{\"store_id\":1,\"view\":\"target\",\"page\":0}", "__onRecordList");
        Await.until(() -> lastJs(web).startsWith("javascript:__onRecordList({"));
        assertTrue(lastJs(web).contains("JG202406210001") && !lastJs(web).contains("JG202406200001")); // 901 goes to Riverside
        // openDetail takes the ity_id as a string and starts the native detail with it as an int
        // extra, plus isDetail.
        js(web, "jgrec", "openDetail", "902", "jg902abc");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MatchingRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(902, detail.getIntExtra("ity_id", 0));
        assertTrue(detail.getBooleanExtra("isDetail", false));
    }

    @Test
    public void recordsListFilterOpenMoveOnAndReprint() throws Exception {
        ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        // Prints order 902's 加工单 first, so that its QR code can be scanned on order 901's detail
        // later.
        String jg902 = printedJgQr(printer, 902);
        MatchingRecordActivity list = (MatchingRecordActivity) Launch.channel("加工记录");
        ListView rows = list(list, R.id.listview);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 3);
        View jg = row(rows, "JG202406200001"); // its member, and its frame amount
        assertEquals("Chen Jing", ((android.widget.TextView) jg.findViewById(R.id.tv_match_kehuname)).getText().toString());
        assertEquals("680", ((android.widget.TextView) jg.findViewById(R.id.tv_orderPrice)).getText().toString());

        // cb1_daiqueren filters the list to 待确认; the pattern needs one or more rows, every one of
        // them 待确认.
        list.findViewById(R.id.cb1_daiqueren).performClick();
        Await.until(() -> count(rows) >= 1 && statuses(rows).matches("(待确认,)+"));
        row(rows, "JG202406200001").performClick();
        MatchingRecordDetailActivity detail = (MatchingRecordDetailActivity) Launch.open(list);
        WebView web = detail.findViewById(R.id.webView);
        // The detail loads jiagongDetail from assets for order 901.
        assertTrue(url(web).startsWith("file:///android_asset/setting/jiagongDetail.html?store_id=1&user_id=1&ity_id=901&"));

        // A pass step on order 901 is refused with 400 and its state stays "0"; a next step that
        // carries a user id moves it to "1".
        JSONObject wrong = post("http://api.example/wechat/JiagongOrder/step", new JSONObject().put("ity_id", 901).put("action", "pass"));
        assertEquals(400, wrong.getInt("code"));
        assertEquals("0", state(901));
        JSONObject moved = post("http://api.example/wechat/JiagongOrder/step", new JSONObject().put("ity_id", 901).put("action", "next").put("user_id", 1));
        assertEquals(200, moved.getInt("code"));
        assertEquals("1", state(901));
        js(web, "opt", "print", "{\"ity_id\":901}");
        String receipt = OutboundTest.printed(printer, "JG202406200001");
        assertTrue(receipt.contains("Riverside Optical"));
        assertTrue(receipt.contains("总金额：600.0")); // 1280 less the 680 frame (glasses_price)
        assertTrue(receipt.contains("下单时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(row("SELECT ity_date FROM tb_ivtfather WHERE ity_id = 901").getLong("ity_date")))));
        js(web, "opt", "tuisong", "JG202406200001");
        SaleTest.scan(detail, jg902); // the 加工单 QR the app printed opens that order here
        // The scanned 902 code reloads the same detail web view for order 902 rather than opening
        // another screen.
        Await.until(() -> url(web).contains("&ity_id=902&"));
        js(web, "opt", "finishtoast");
        // finishtoast closes the detail with the 保存成功 toast.
        assertTrue(detail.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** A status picked in the side list after paging on starts again at the first page; a number picked shows that order. */
    @Test
    @Config(qualifiers = "w1280dp-h4000dp") // tall enough for every order on the first page: a drag up loads the next
    public void recordsSideStatusAndNumberSearchStartFromTheFirstPage() throws Exception {
        JSONObject sheet = new JSONObject().put("storeId", 1).put("userId", 1).put("customerId", 2)
                .put("goods", new JSONArray().put(new JSONObject().put("stock_id", 2).put("goodsType", 2).put("price", 880).put("name", "FR-200")))
                .put("crafts", new JSONArray().put(new JSONObject().put("pc_name", "Edging")));
        // The new order's number, which is searched for after the status filters.
        String number = post("http://api.example/wechat/JiagongOrder/save", sheet).getJSONObject("data").getString("ity_Number");
        MatchingRecordActivity list = (MatchingRecordActivity) Launch.channel("加工记录");
        ListView rows = list(list, R.id.listview);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 3);
        // With every order on the tall first page, the drag up finds no next page and the screen
        // shows 数据为空.
        pullUp(list.findViewById(R.id.listview));
        Await.until(() -> "数据为空".equals(ShadowToast.getTextOfLatestToast()));
        ListView side = list.findViewById(R.id.lv_match_status);
        side.getAdapter().getView(16, null, side).performClick(); // 待签收 (step 9)
        // "(待签收,)*" also matches an empty list, so the wait accepts a step with no orders.
        Await.until(() -> statuses(rows).matches("(待签收,)*"));

        side.getAdapter().getView(4, null, side).performClick(); // 待确认 (step 0): the number is searched within it
        Await.until(() -> count(rows) >= 1 && statuses(rows).matches("(待确认,)+"));
        android.widget.AutoCompleteTextView search = list.findViewById(R.id.search);
        Await.until(() -> search.getAdapter() != null && search.getAdapter().getCount() >= 1);
        // Search suggestions read "number/..."; the loop finds the new order's entry, and the
        // click listener is then called directly with its view and position.
        int at = 0;
        while (!search.getAdapter().getItem(at).toString().startsWith(number + "/")) at++;
        search.getOnItemClickListener().onItemClick(null, search.getAdapter().getView(at, null, null), at, at);
        Await.until(() -> count(rows) == 1 && ((android.widget.TextView) item(rows, 0).findViewById(R.id.tv_match_danhao))
                .getText().toString().equals(number));
    }

    /** A pull down after a number search empties the search box and lists every order again. */
    @Test
    public void recordsPullDownAfterANumberSearchListsEveryOrderAgain() throws Exception {
        JSONObject sheet = new JSONObject().put("storeId", 1).put("userId", 1).put("customerId", 2)
                .put("goods", new JSONArray().put(new JSONObject().put("stock_id", 2).put("goodsType", 2).put("price", 880).put("name", "FR-200")))
                .put("crafts", new JSONArray().put(new JSONObject().put("pc_name", "Edging")));
        post("http://api.example/wechat/JiagongOrder/save", sheet); // an order of this month: the search box lists it
        MatchingRecordActivity list = (MatchingRecordActivity) Launch.channel("加工记录");
        ListView rows = list(list, R.id.listview);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 3);
        int all = count(rows);
        android.widget.AutoCompleteTextView search = list.findViewById(R.id.search);
        Await.until(() -> search.getAdapter() != null && search.getAdapter().getCount() >= 1);
        // Picking the first suggestion narrows the list to one order.
        search.getOnItemClickListener().onItemClick(null, search.getAdapter().getView(0, null, null), 0, 0);
        Await.until(() -> count(rows) == 1);
        pullDown(list.findViewById(R.id.listview));
        // The pull down restores the full count taken before the search and empties the box.
        Await.until(() -> count(rows) == all);
        assertEquals("", search.getText().toString());
    }

    /** A drag downwards on a pull-to-refresh list: loads the first page again. */
    static void pullDown(View ptr) {
        // Down at y 100, moved to 150 and lifted at 300: the finger travels 200 px down the
        // screen.
        drag(ptr, 100, 150, 300);
    }

    /** A drag upwards on a pull-to-refresh list: loads the next page. */
    static void pullUp(View ptr) {
        // Down at y 300, moved to 250 and lifted at 100: the finger travels 200 px up the screen.
        drag(ptr, 300, 250, 100);
    }

    /** A finger put down at y = down, moved through move to up and lifted there. */
    private static void drag(View ptr, int down, int move, int up) {
        // Every event shares one down time and event time at x = 50; idling the looper afterwards
        // lets the refresh or load that the gesture started run.
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, down}, {android.view.MotionEvent.ACTION_MOVE, move},
                {android.view.MotionEvent.ACTION_MOVE, up}, {android.view.MotionEvent.ACTION_UP, up}}) {
            android.view.MotionEvent m = android.view.MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
            ptr.dispatchTouchEvent(m);
            m.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The list inside a pull-to-refresh view. */
    static ListView list(Activity a, int id) {
        // The list is taken as the pull-to-refresh view's second child, at index 1; a view with
        // another child there makes the cast fail.
        return (ListView) ((android.view.ViewGroup) a.findViewById(id)).getChildAt(1);
    }

    static int count(ListView rows) {
        // Counts data rows only: e.g. 6 adapter items with 1 header and 1 footer give 4.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    static View item(ListView rows, int i) {
        // Row i counts from the first data row, so headers are skipped: with one header,
        // item(rows, 0) is adapter position 1.
        return rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows);
    }

    /**
     * Returns the first row whose tv_match_danhao equals the number; no match ends the test with
     * an AssertionError.
     */
    static View row(ListView rows, String number) {
        for (int i = 0; i < count(rows); i++) {
            View v = item(rows, i);
            if (((android.widget.TextView) v.findViewById(R.id.tv_match_danhao)).getText().toString().equals(number)) return v;
        }
        throw new AssertionError("no row " + number);
    }

    static String statuses(ListView rows) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(rows); i++) {
            // Each row's tv_status followed by a comma, e.g. "待确认,待确认,", which the tests match
            // with regular expressions; no rows give "".
            s.append(((android.widget.TextView) item(rows, i).findViewById(R.id.tv_status)).getText()).append(',');
        }
        return s.toString();
    }

    @Test
    public void workshopMovesTheScannedOrderToItsNextStep() throws Exception {
        MatchingWorkbenchActivity wb = (MatchingWorkbenchActivity) Launch.channel("车间加工");
        WebView web = wb.findViewById(R.id.webView);
        assertTrue(url(web).startsWith("file:///android_asset/matching/Machiner.html?store_id=1&user_id=1&muser_id=0"));

        // A code without the expected prefix is refused with the 二维码无效 toast.
        wb.StartSao("jg?bad code");
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
        // A jg code hands the text after its '?' to the page as set_ity with that uuid.
        wb.StartSao("http://api.example/jg?jg902abc");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:set_ity({\"uuid\":\"jg902abc\"})", lastJs(web));
        JSONObject order = post("http://api.example/android/getJGDetail.do", new JSONObject().put("uuid", "jg902abc"));
        assertEquals("JG202406210001", order.getJSONArray("data").getJSONObject(0).getJSONObject("baseinfo").getString("ity_Number"));

        // zl?= codes are passed to the page as sao_ma with a type: cptg gives 6 and qr gives 5.
        wb.StartSao("zl?=cptg");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:sao_ma({\"type\":6})", lastJs(web));
        // A pass step for 902 is refused with 400; after setuser picks user 2, a next step by that
        // user succeeds, moves 902 to 3 and logs user 2 against it.
        assertEquals(400, post("http://api.example/wechat/JiagongOrder/step", new JSONObject().put("ity_id", 902).put("action", "pass")).getInt("code"));
        wb.StartSao("zl?=qr");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:sao_ma({\"type\":5})", lastJs(web));
        js(web, "mat", "setuser", "{\"user_id\":\"2\"}");
        assertEquals(200, post("http://api.example/wechat/JiagongOrder/step", new JSONObject().put("ity_id", 902).put("action", "next").put("user_id", 2)).getInt("code"));
        assertEquals("3", state(902));
        assertEquals(2, row("SELECT user_id FROM tb_jiagong_log WHERE ity_id = 902 AND to_status = 3").getInt("user_id"));
        js(web, "mat", "tuisong", "JG202406210001");
        assertEquals("2", wb.getSharedPreferences("user_id", 0).getString("user_id", ""));
    }
}
