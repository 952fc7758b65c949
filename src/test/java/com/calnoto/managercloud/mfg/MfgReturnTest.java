/*
 * Tests 加工退货, 采购补货 and 商品退货 against the stub server. Each test drives the screens, bridge calls
 * and scans that produce a return or replenishment bill, then reads tb_ivtfather,
 * tb_ivtorderdetail and stock counts to check what was stored and what stock moved. Setup and
 * teardown go through a MfgTest instance, so the same six store switches are turned on and the
 * user logged in before each test, and the switches are turned off after it. The static helpers
 * cover the shared steps: opening a 采购补货 record by its number, reaching its stock-in window,
 * finding a list row by its text, and saving an order through 创建加工's bridge.
 */
package com.calnoto.managercloud.mfg;

import static com.calnoto.managercloud.mfg.CustomOrderTest.web;
import static com.calnoto.managercloud.mfg.MfgTest.count;
import static com.calnoto.managercloud.mfg.MfgTest.item;
import static com.calnoto.managercloud.mfg.MfgTest.js;
import static com.calnoto.managercloud.mfg.MfgTest.lastJs;
import static com.calnoto.managercloud.ui.store.StoreTest.post;
import static com.calnoto.managercloud.mfg.MfgTest.row;
import static com.calnoto.managercloud.mfg.MfgTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.mfg.buhuo.BuhuoActivity;
import com.calnoto.managercloud.mfg.buhuo.BuhuoDetailActivity;
import com.calnoto.managercloud.mfg.goodsreturn.GoodsActivity;
import com.calnoto.managercloud.mfg.goodsreturn.GoodsSaleActivity;
import com.calnoto.managercloud.mfg.goodsreturn.Goodsadapter;
import com.calnoto.managercloud.mfg.goodsreturn.NewGoodsActivity;
import com.calnoto.managercloud.mfg.tuihuo.GoodsReturnedActivity;
import com.calnoto.managercloud.ui.outbound.OutboundTest;
import com.calnoto.managercloud.ui.sale.SaleTest;
import com.calnoto.managercloud5_0_2.R;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 加工退货, 采购补货 and 商品退货: each stores its bill and moves the stock as the app says. */
@RunWith(StubRunner.class)
public class MfgReturnTest {
    /**
     * An instance of MfgTest used only for its setUp and tearDown, which set the six store
     * switches to 1 and log in before each test and set them back to 0 after.
     */
    private final MfgTest gates = new MfgTest();

    @Before
    public void setUp() throws Exception {
        gates.setUp();
    }

    @After
    public void tearDown() throws Exception {
        gates.tearDown();
    }

    /** 采购补货's records, the order with this number opened. */
    static BuhuoDetailActivity openRecord(String number) {
        BuhuoActivity buhuo = (BuhuoActivity) Launch.channel("采购补货");
        // cb2_history switches the screen from the short-goods list to the saved records; the wait
        // then needs at least one record before the row is looked up by its number.
        buhuo.findViewById(R.id.cb2_history).performClick();
        ListView orders = MfgTest.list(buhuo, R.id.record_listview);
        Await.until(() -> orders.getAdapter() != null && count(orders) >= 1);
        byText(orders, R.id.tv_buhuodanhao, number).performClick();
        return (BuhuoDetailActivity) Launch.open(buhuo);
    }

    /** The content of the scan stock-in window the detail screen opened (null until it is shown). */
    static View popup(BuhuoDetailActivity detail) {
        // Reads the detail's private popwindow field and then that window's contentView1 field by
        // reflection; ReflectionHelpers throws if either field name is not found.
        Object window = org.robolectric.util.ReflectionHelpers.getField(detail, "popwindow");
        return window == null ? null : org.robolectric.util.ReflectionHelpers.getField(window, "contentView1");
    }

    static View byText(ListView rows, int id, String text) {
        // Returns the first data row, counted after any header rows, whose TextView id shows
        // exactly this text; no match ends the test with an AssertionError naming the text.
        for (int i = 0; i < count(rows); i++) {
            View v = item(rows, i);
            if (((TextView) v.findViewById(id)).getText().toString().equals(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** An order saved through 创建加工's bridge from this sheet: its row. */
    static JSONObject made(JSONObject sheet) throws Exception {
        // The sheet goes to jiagongOrderSave on a freshly opened 创建加工 screen; the reply evaluated
        // into the page contains ity_Number once the order is saved.
        WebView page = Launch.channel("创建加工").findViewById(R.id.webView);
        js(page, "opt", "jiagongOrderSave", sheet.toString());
        Await.until(() -> lastJs(page).contains("ity_Number"));
        // The saved order is taken as the type 8 order with the highest ity_id, which holds only
        // while no other type 8 order is saved in between.
        return row("SELECT * FROM tb_ivtfather WHERE ity_id = (SELECT MAX(ity_id) FROM tb_ivtfather WHERE ity_type = 8)");
    }

    /**
     * An order made with 创建加工, its goods provided by the processing store, is returned with 加工退货: opened by
     * scanning its printed 加工单 QR on the detail of another order (a jg code of no order leaves that one).
     */
    @Test
    public void processingReturnStoresTheReturnAndMarksTheOrder() throws Exception {
        ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        // OutboundTest.stock(1, 2) read before anything is made; the last assertion expects the
        // same value after the return.
        int frames = OutboundTest.stock(1, 2);
        JSONObject sheet = new JSONObject().put("storeId", 1).put("userId", 1).put("customerId", 2).put("tel", "13900000002")
                .put("supply", "1").put("goods", new JSONArray()
                        .put(new JSONObject().put("stock_id", 2).put("goodsType", 2).put("counts", 1).put("price", 880).put("name", "Aurora FR-200"))
                        .put(new JSONObject().put("stock_id", 3).put("degree_id", 2).put("goodsType", 1).put("counts", 2).put("price", 300).put("name", "CV-156")))
                .put("crafts", new JSONArray().put(new JSONObject().put("pc_name", "Grooving").put("pc_price", 20)));
        // new JSONObject(sheet.toString()) copies the sheet, so adding targetId 2 and keeping only
        // the first goods line, the frame, leaves sheet unchanged for the full save that follows.
        JSONObject other = made(new JSONObject(sheet.toString()).put("targetId", 2).put("goods", new JSONArray().put(sheet.getJSONArray("goods").get(0))));
        JSONObject made = made(sheet);
        int id = made.getInt("ity_id");
        // printedJgQr prints the made order's 加工单 and decodes its QR code; both scans below are
        // built from it.
        String number = made.getString("ity_Number"), jg = MfgTest.printedJgQr(printer, id);
        Thread.sleep(1000); // the list goes up to the current second, which the new order's time (in ms) may be past

        GoodsReturnedActivity list = (GoodsReturnedActivity) Launch.channel("加工退货");
        ListView rows = MfgTest.list(list, R.id.lv_goodsone);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 5);
        byText(rows, R.id.tv_match_danhao, other.getString("ity_Number")).performClick();
        GoodsSaleActivity goods = (GoodsSaleActivity) Launch.open(list);
        ListView lines = goods.findViewById(R.id.list1);
        TextView no = goods.findViewById(R.id.tv_no), customer = goods.findViewById(R.id.tv1);
        Await.until(() -> lines.getAdapter().getCount() == 1);
        assertEquals("Riverside Optical", customer.getText().toString());
        // The jg code cut after its '?' and followed by 0 names no order: the screen shows 数据为空
        // and keeps the order it had, as the tv_no check confirms.
        SaleTest.scan(goods, jg.substring(0, jg.indexOf('?') + 1) + "0");
        Await.until(() -> "数据为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(no.getText().toString().endsWith(other.getString("ity_Number")));
        // The full code switches the screen to the made order, whose two lines and customer
        // replace the other order's.
        SaleTest.scan(goods, jg);
        Await.until(() -> no.getText().toString().endsWith(number) && lines.getAdapter().getCount() == 2);
        assertEquals("Lakeside Optical", customer.getText().toString());

        goods.findViewById(R.id.bt_goods_return).performClick();
        // Returning with no line checked is refused with the 请选择退货商品 toast.
        assertEquals("请选择退货商品", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) lines.getAdapter().getView(i, null, lines).findViewById(R.id.cb_check).performClick();
        goods.findViewById(R.id.bt_goods_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The return bill is the type 4 order whose ity_saleid is the made order's id as text;
        // waiting for exactly one also shows the confirm stored a single bill.
        Await.until(() -> MfgTest.number("SELECT COUNT(*) n FROM tb_ivtfather WHERE ity_type = 4 AND ity_saleid = ?", String.valueOf(id)) == 1);
        JSONObject back = row("SELECT * FROM tb_ivtfather WHERE ity_type = 4 AND ity_saleid = ?", String.valueOf(id));
        assertEquals("8", back.getString("ity_glassesNum1"));
        assertEquals(made.getString("ity_Number"), back.getString("ity_saleNum"));
        // 880 × 1 for the frame plus 300 × 2 for the lenses gives 1480; the 20 of the Grooving
        // craft is not part of it.
        assertEquals(1480, back.getInt("ity_unpaidPrice")); // the dialog's amount: each line's unit price times its count
        assertEquals(2, row("SELECT COUNT(*) n FROM tb_ivtorderdetail WHERE ity_orderid = ?", back.getInt("ity_id")).getInt("n"));
        // The made order's state becomes 17, and both of its detail lines get order_status -1.
        assertEquals("17", state(id));
        assertEquals(2, row("SELECT COUNT(*) n FROM tb_ivtorderdetail WHERE ity_orderid = ? AND order_status = -1", id).getInt("n"));
        assertEquals(frames, OutboundTest.stock(1, 2)); // the returned goods await the lab's audit: no stock moves yet
    }

    /** A lens line of one eye shows; the return dialog closed with back and confirmed the next time stores each line once. */
    @Test
    public void processingReturnAfterTheDialogWasClosedStoresEachLineOnce() throws Exception {
        StubServer.update("UPDATE tb_ivtorderdetail SET jobberName = 'CV-156 -1.00,' WHERE ivtorderdetailid = 902");
        StubServer.update("UPDATE tb_ivtorderdetail SET goods_danjia = '299.75' WHERE ivtorderdetailid = 902");
        GoodsReturnedActivity list = (GoodsReturnedActivity) Launch.channel("加工退货");
        ListView rows = MfgTest.list(list, R.id.lv_goodsone);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 3);
        byText(rows, R.id.tv_match_danhao, "JG202406200001").performClick();
        GoodsSaleActivity goods = (GoodsSaleActivity) Launch.open(list);
        ListView lines = goods.findViewById(R.id.list1);
        Await.until(() -> lines.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) lines.getAdapter().getView(i, null, lines).findViewById(R.id.cb_check).performClick();
        goods.findViewById(R.id.bt_goods_return).performClick();
        // Back closes the first dialog without confirming; the second click opens a new dialog,
        // and its confirm must store the two checked lines only once.
        ShadowDialog.getLatestDialog().onBackPressed();
        goods.findViewById(R.id.bt_goods_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Exactly one type 4 bill for sale 901, with two detail lines under it, shows that nothing
        // was stored twice.
        Await.until(() -> MfgTest.number("SELECT COUNT(*) n FROM tb_ivtfather WHERE ity_type = 4 AND ity_saleid = '901'") == 1);
        JSONObject back = row("SELECT * FROM tb_ivtfather WHERE ity_type = 4 AND ity_saleid = '901'");
        assertEquals(2, row("SELECT COUNT(*) n FROM tb_ivtorderdetail WHERE ity_orderid = ?", back.getInt("ity_id")).getInt("n"));
        assertEquals(1279.5, back.getDouble("ity_unpaidPrice"), 0.001); // 680 + 2 x 299.75
    }

    /** Paging on in 商品退货 past the last return keeps the returns shown. */
    @Test
    public void goodsReturnsStayListedWhenNoFurtherPageComes() throws Exception {
        // A return with state 100, dated a minute ago so that the list's range up to now includes
        // it; its row shows 已完成 below.
        StubServer.update("INSERT INTO tb_ivtfather (ity_Number, ity_uuid, ity_date, ity_type, store_id, ity_targetid,"
                + " ity_operatPerson2, ity_operatPerson3) VALUES ('TH0000000932', 'th932abc', DATEADD('MINUTE', -1, CURRENT_TIMESTAMP), 4, 1, 1, 1, 100)");
        GoodsActivity list = (GoodsActivity) Launch.channel("商品退货");
        ListView rows = MfgTest.list(list, R.id.lv_goodsone);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 1);
        // The drag up asks for the next page; the 没有更多数据了 toast marks that none came, and the row
        // is then looked up among those still shown.
        MfgTest.pullUp(list.findViewById(R.id.lv_goodsone));
        Await.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        View row = byText(rows, R.id.tv_return_number, "TH0000000932");
        assertEquals("已完成", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // a return whose glasses price is no number, shown in that row's view: each cell is its own
        JSONObject other = new JSONObject().put("ity_Number", "TH0000000933").put("ity_operatPerson2name", "Li Lei")
                .put("ity_operatPerson3", "0").put("glasses_price", "-");
        // The shown row is passed as convertView for a different return, so every cell must be set
        // from the new item: state "0" shows 待确认, and the operator comes from
        // ity_operatPerson2name.
        View shown = new Goodsadapter(list, new ArrayList<>(Collections.singletonList(other))).getView(0, row, rows);
        assertEquals("待确认", ((TextView) shown.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("Li Lei", ((TextView) shown.findViewById(R.id.tv_operating_personnel)).getText().toString());
    }

    /** 加工退货's list dragged on past its last page keeps the orders it shows. */
    @Test
    @Config(qualifiers = "w1280dp-h4000dp") // tall enough for every order on the first page: a drag up loads the next
    public void processingReturnListKeepsItsOrdersPastTheLastPage() throws Exception {
        GoodsReturnedActivity list = (GoodsReturnedActivity) Launch.channel("加工退货");
        ListView rows = MfgTest.list(list, R.id.lv_goodsone);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 1);
        // The count before the drag up; after the empty next page it must be unchanged, so no
        // order was dropped or listed twice.
        int shown = count(rows);
        MfgTest.pullUp(list.findViewById(R.id.lv_goodsone));
        Await.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, count(rows));
    }

    @Test
    public void goodsReturnOfASalePutsTheFrameBackAndIsListedAndReprinted() throws Exception {
        ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        // Printed and decoded before the return is made; printedJgQr resets the printer, so the
        // later receipt checks see only what comes after.
        String jg902 = MfgTest.printedJgQr(printer, 902);
        int frames = OutboundTest.stock(1, 1);
        GoodsActivity list = (GoodsActivity) Launch.channel("商品退货");
        // cb3_daipeisong opens NewGoodsActivity; its web view is looked up once the main looper
        // has run for 100 ms.
        list.findViewById(R.id.cb3_daipeisong).performClick();
        NewGoodsActivity choose = (NewGoodsActivity) Launch.open(list);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        WebView page = web(choose.findViewById(R.id.webView1));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://webview.example/WebView/tui/chooseGoods.html?store_id=1&user_id=1"));

        // Reads sale XS202406250001 with its detail lines through getList.action, joining
        // IvtOrderDetail to IvtFather by ity_orderid; the first line supplies the returned goods
        // name and the detail id the return points back to.
        JSONObject sale = post("http://api.example/android/getList.action", new JSONObject()
                .put("array", new JSONArray().put(new JSONObject().put("tb", "IvtFather").put("id", "ity_id"))
                        .put(new JSONObject().put("tb", "IvtOrderDetail").put("id", "ivtorderdetailid").put("fid", "ity_orderid")))
                .put("where", "where ity_type = 1 and store_id = 1 and ity_Number = 'XS202406250001'").put("select", "tb_ivtfather.*, tb_ivtorderdetail.*"));
        JSONObject line = sale.getJSONArray("data").getJSONObject(0);
        // The return header: type 4 for store 1, linked to the sale by ity_saleNum, paying 680
        // back as -680 and dated a minute ago.
        JSONObject father = new JSONObject().put("ity_type", 4).put("store_id", 1).put("ity_targetid", 1).put("ity_Number", "TH0000000931")
                .put("ity_uuid", "th931abc").put("ity_date", System.currentTimeMillis() - 60000).put("ity_operatPerson1", "1").put("processStatus", "1")
                .put("ity_operatPerson2", 1).put("ity_operatPerson3", 100).put("ity_saleid", "").put("ity_saleNum", "XS202406250001")
                .put("ity_paidPrice", -680).put("ity_unpaidPrice", 0).put("ity_logNumber", "");
        JSONObject bill = new JSONObject().put("status", 2).put("ivtfather", father).put("paymathod", new JSONArray()).put("array", new JSONArray())
                .put("detail", new JSONArray());
        // A bill whose detail list is empty is shown first; the count check then finds no
        // TH0000000931 stored from it.
        js(page, "opt", "show", bill.toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, MfgTest.number("SELECT COUNT(*) n FROM tb_ivtfather WHERE ity_Number = 'TH0000000931'"));
        // The same bill with one frame line, whose targetUserid is the sale line's
        // ivtorderdetailid, is stored: the bridge answers del_arr, stock(1, 1) rises by the one
        // piece returned, the bill prints and the screen closes.
        bill.put("detail", new JSONArray().put(new JSONObject().put("goodsSeriesid", 1).put("goodsType", 2).put("goodsCounts", 1)
                .put("goods_pinming", line.getString("goods_pinming")).put("goods_danjia", "680.0").put("goods_storeid", 1)
                .put("targetUserid", line.getInt("ivtorderdetailid")).put("ity_rackingNumber", "FR2024000001").put("jobberName", "")));
        js(page, "opt", "show", bill.toString());
        Await.until(() -> lastJs(page).startsWith("javascript:del_arr({"));
        assertEquals(frames + 1, OutboundTest.stock(1, 1));
        OutboundTest.printed(printer, "TH0000000931");
        Await.until(choose::isFinishing);

        // The list is opened again so that it loads the new return.
        list = (GoodsActivity) Launch.channel("商品退货");
        ListView rows = MfgTest.list(list, R.id.lv_goodsone);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 1);
        byText(rows, R.id.tv_return_number, "TH0000000931").performClick();
        Activity detail = Launch.open(list);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        WebView billPage = web(detail.findViewById(R.id.webView1));
        // diao makes the detail page load its bill and is answered with set_ity({...}); chongda
        // reprints that bill.
        js(billPage, "opt", "diao");
        Await.until(() -> lastJs(billPage).startsWith("javascript:set_ity({") && lastJs(billPage).contains("TH0000000931"));
        printer.reset();
        js(billPage, "opt", "chongda");
        OutboundTest.printed(printer, "TH0000000931");
        SaleTest.scan(detail, jg902); // the 加工单 QR the app printed opens that order here
        js(billPage, "opt", "diao");
        // After the scan, diao loads order JG202406210001 in place of the return.
        Await.until(() -> lastJs(billPage).startsWith("javascript:set_ity({") && lastJs(billPage).contains("JG202406210001"));
    }

    @Test
    public void replenishmentOfShortGoodsIsOrderedPrintedAndStockedIn() throws Exception {
        ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        int frames = OutboundTest.stock(1, 2), lenses = OutboundTest.stock(1, 3);
        BuhuoActivity buhuo = (BuhuoActivity) Launch.channel("采购补货");
        ListView shorts = MfgTest.list(buhuo, R.id.goods_listview);
        Await.until(() -> shorts.getAdapter() != null && count(shorts) >= 2);
        buhuo.findViewById(R.id.btn_scbh).performClick();
        assertEquals("请先选择补货商品", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < count(shorts); i++) {
            // getItem counts header rows, so i is shifted by them; only short goods whose source
            // order is 921 or 922 are checked.
            int source = ((GoodsBean) shorts.getAdapter().getItem(i + shorts.getHeaderViewsCount())).getJson().getInt("ity_id");
            if (source == 921 || source == 922) item(shorts, i).findViewById(R.id.cb_quanxuan).performClick();
        }
        // The quantities of the checked goods add up to 5 in tv_allnumber.
        assertEquals("5", ((TextView) buhuo.findViewById(R.id.tv_allnumber)).getText().toString());
        ShadowLooper.idleMainLooper(); // the button takes one click per frame
        buhuo.findViewById(R.id.btn_scbh).performClick();
        OutboundTest.confirm();
        // Exactly one type 18 order is stored, with state 100, one detail line per source order,
        // and state 2 on each of the two sources.
        Await.until(() -> MfgTest.number("SELECT COUNT(*) n FROM tb_ivtfather WHERE ity_type = 18") == 1);
        JSONObject order = row("SELECT * FROM tb_ivtfather WHERE ity_type = 18");
        OutboundTest.printed(printer, order.getString("ity_Number")); // printed once saved
        assertEquals("100", order.getString("ity_operatPerson3"));
        assertEquals(2, MfgTest.number("SELECT COUNT(*) n FROM tb_ivtorderdetail WHERE ity_orderid = ?", order.getInt("ity_id")));
        assertEquals("2", state(921));
        assertEquals("2", state(922));

        Thread.sleep(1000); // the records go up to the current second, which the new order's time (in ms) may be past
        BuhuoDetailActivity detail = openRecord(order.getString("ity_Number"));
        // bt_print_ruku, once confirmed, opens the scan stock-in window; its btn_ruku takes the
        // goods in, and stock id 2's count is polled because the stock-in completes after the
        // click.
        detail.findViewById(R.id.bt_print_ruku).performClick();
        OutboundTest.confirm();
        Await.until(() -> popup(detail) != null);
        popup(detail).findViewById(R.id.btn_ruku).performClick();
        Await.until(() -> MfgTest.number("SELECT numbers n FROM tb_glassesstock1 WHERE stock_id = 2") == frames + 2);
        assertEquals(lenses + 3, OutboundTest.stock(1, 3));
        assertEquals("101", state(order.getInt("ity_id")));
        BuhuoDetailActivity again = openRecord(order.getString("ity_Number"));
        TextView stockIn = again.findViewById(R.id.bt_print_ruku);
        // Reopened, the record's button reads 已入库; clicking it only shows the 已入库 toast, and
        // stock(1, 3) stays at lenses + 3.
        assertEquals("已入库", stockIn.getText().toString());
        stockIn.performClick(); // taken in already: no second stock-in
        assertEquals("已入库", ShadowToast.getTextOfLatestToast());
        assertEquals(lenses + 3, OutboundTest.stock(1, 3));
    }
}
