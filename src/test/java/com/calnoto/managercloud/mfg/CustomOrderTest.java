/*
 * Drives the custom-order screens end to end under Robolectric against the stub server. 营业's last
 * tile opens DingZhiAddActivity, a lens is picked for both eyes, and values are typed into its
 * grid and saved. The test then checks the stored rows, the printed receipt, the 订制列表 row, the
 * detail page's bridge and ProductCheckActivity's page in turn. The static helpers type, web and
 * customOrder serve these tests, and web is also imported by MfgReturnTest. Every test logs in
 * first and clears SaleActivity.DataJSON, so no sale data carries over from an earlier test.
 */
package com.calnoto.managercloud.mfg;

import static com.calnoto.managercloud.mfg.MfgTest.count;
import static com.calnoto.managercloud.mfg.MfgTest.js;
import static com.calnoto.managercloud.mfg.MfgTest.lastJs;
import static com.calnoto.managercloud.ui.store.StoreTest.post;
import static com.calnoto.managercloud.mfg.MfgTest.row;
import static com.calnoto.managercloud.mfg.MfgTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.ui.matching.DingZhiAddActivity;
import com.calnoto.managercloud.ui.matching.NewDingZhiDetailActivity;
import com.calnoto.managercloud.ui.matching.ProductCheckActivity;
import com.calnoto.managercloud.ui.outbound.OutboundTest;
import com.calnoto.managercloud.ui.production.ProductionActivity;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** Custom orders: 营业's 产品定制, 订制列表, the order's detail page and the product check of a sale. */
@RunWith(StubRunner.class)
public class CustomOrderTest {
    @Before
    public void setUp() throws Exception {
        Session.loggedIn();
        SaleActivity.DataJSON = null; // kept by the app's process with its saved copy, which each test starts without
    }

    /**
     * Builds grid cell i through the grid's adapter and sets the text of its edt_content EditText;
     * a cell without that field makes the cast or the setText call fail.
     */
    static void type(GridView grid, int i, String text) {
        ((EditText) grid.getAdapter().getView(i, null, grid).findViewById(R.id.edt_content)).setText(text);
    }

    /** The web view a screen put inside its X5 web view. */
    static WebView web(View root) {
        // Depth-first, children in index order: the first WebView met is returned, a root that is
        // itself a WebView is returned as is, and a tree with none gives null.
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = web(((ViewGroup) root).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** 营业's last tile, 产品定制. */
    static DingZhiAddActivity customOrder() throws Exception {
        Activity sale = Launch.channel("营业");
        GridView tiles = sale.findViewById(R.id.GridView);
        // The tiles fill in after launch, so the click waits until the adapter has at least one;
        // the last position is count - 1, e.g. 8 tiles give position 7.
        Await.until(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
        tiles.getAdapter().getView(tiles.getAdapter().getCount() - 1, null, tiles).findViewById(R.id.ImageView).performClick();
        // The cast checks that the tile opened DingZhiAddActivity and not some other screen.
        DingZhiAddActivity add = (DingZhiAddActivity) Launch.open(sale);
        return add;
    }

    @Test
    public void aValueClearedBeforeSavingIsNotStoredWithTheOrder() throws Exception {
        DingZhiAddActivity add = customOrder();
        add.findViewById(R.id.add_goods).performClick();
        // The add_goods click starts the goods picker for a result; the test answers that request
        // itself with the same stock row as both RightStr and LeftStr.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // A lens stock row joined with its lens columns and degree 1, used as the picked goods for
        // both eyes.
        JSONObject lens = row("SELECT s.*, g.*, d.degree_id, d.degree_cyl, d.mi_id FROM tb_glassesstock1 s JOIN tb_glasseslens1 g"
                + " ON g.lens_id = s.stock_goodsId JOIN tb_glassesdegree1 d ON d.stock_id = s.stock_id WHERE d.degree_id = 1");
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RightStr", lens.toString()).putExtra("LeftStr", lens.toString()));

        GridView values = add.findViewById(R.id.gridview);
        type(values, 0, "-6.00");
        type(values, 1, "31");
        // Typing 31 and then clearing it leaves cell 1 empty before saving; the check on
        // cm_PDsingle below expects the empty value, not 31.
        type(values, 1, "");
        add.findViewById(R.id.btn_sure).performClick();
        Await.until(add::isFinishing);
        // The newest ity_type 17 order is the one just saved, since the query takes the highest
        // ity_id.
        int id = row("SELECT * FROM tb_ivtfather WHERE ity_type = 17 ORDER BY ity_id DESC LIMIT 1").getInt("ity_id");
        JSONObject right = row("SELECT * FROM tb_custommade WHERE ity_id = ? AND cm_eye = 'R'", id);
        assertEquals("-6.00", right.getString("cm_dioptric"));
        // optString gives "" both for an empty value and for a column missing from the row.
        assertEquals("", right.optString("cm_PDsingle"));
    }

    @Test
    public void customOrderWithBothEyesIsListedOpenedAndTheSaleProductChecked() throws Exception {
        ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        DingZhiAddActivity add = customOrder();

        // Saving before any goods are picked is refused with the 请选择商品 toast.
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_goods).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(SaleSelectGoodsActivity.class.getName(), pick.getComponent().getClassName());
        JSONObject lens = row("SELECT s.*, g.*, d.degree_id, d.degree_cyl, d.mi_id FROM tb_glassesstock1 s JOIN tb_glasseslens1 g"
                + " ON g.lens_id = s.stock_goodsId JOIN tb_glassesdegree1 d ON d.stock_id = s.stock_id WHERE d.degree_id = 1");
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RightStr", lens.toString()).putExtra("LeftStr", lens.toString()));
        ListView goods = add.findViewById(R.id.goodslist);
        // One list line for the lens picked for both eyes, with quantity 2; tb_ivtorderdetail
        // below stores the same goodsCounts of 2.
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("2", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_shuliang)).getText().toString());

        GridView values = add.findViewById(R.id.gridview);
        type(values, 0, "-6.00");
        type(values, 1, "31");
        // tv_L switches the grid to the left eye, so cell 0 now takes the left sphere while the
        // right eye keeps -6.00 and 31.
        add.findViewById(R.id.tv_L).performClick();
        type(values, 0, "-5.50");
        add.findViewById(R.id.btn_sure).performClick();
        Await.until(add::isFinishing);
        JSONObject order = row("SELECT * FROM tb_ivtfather WHERE ity_type = 17 ORDER BY ity_id DESC LIMIT 1");
        String number = order.getString("ity_Number");
        int id = order.getInt("ity_id");
        assertEquals("-6.00", row("SELECT * FROM tb_custommade WHERE ity_id = ? AND cm_eye = 'R'", id).getString("cm_dioptric"));
        assertEquals("31", row("SELECT * FROM tb_custommade WHERE ity_id = ? AND cm_eye = 'R'", id).getString("cm_PDsingle"));
        assertEquals("-5.50", row("SELECT * FROM tb_custommade WHERE ity_id = ? AND cm_eye = 'L'", id).getString("cm_dioptric"));
        assertEquals(2, row("SELECT goodsCounts FROM tb_ivtorderdetail WHERE ity_orderid = ?", id).getInt("goodsCounts"));
        // ity_date is in milliseconds; formatted to the second it must follow 时间: on the printed
        // receipt, e.g. an order saved at 14:05:09.750 prints 14:05:09.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(order.getLong("ity_date")));
        assertTrue(OutboundTest.printed(printer, number).contains("\n时间:" + time));

        Thread.sleep(1000); // the list goes up to the current second, which the new order's time (in ms) may be past
        ProductionActivity list = (ProductionActivity) Launch.channel("订制列表");
        ListView rows = MfgTest.list(list, R.id.lv_goodsone);
        Await.until(() -> rows.getAdapter() != null && count(rows) >= 2);
        View mine = null;
        // Scans every row and keeps the last one whose order number matches the new order's.
        for (int i = 0; i < count(rows); i++) {
            View v = MfgTest.item(rows, i);
            if (((TextView) v.findViewById(R.id.tv_odd_numbers)).getText().toString().equals(number)) mine = v;
        }
        assertEquals("定制中", ((TextView) mine.findViewById(R.id.tv_state)).getText().toString());
        mine.performClick();
        NewDingZhiDetailActivity detail = (NewDingZhiDetailActivity) Launch.open(list);
        // Runs the main looper for 100 ms of clock time so the work the detail posts has run
        // before its web view is looked up.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        WebView page = web(detail.findViewById(R.id.webView1));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://web.example/WebView/dingzhi/CustomPieceDetail.html?store_id=1"));
        js(page, "opt", "getData");
        // getData answers by evaluating setData([...]) in the page; waiting for the order number
        // in it shows the new order is among the data.
        Await.until(() -> lastJs(page).startsWith("javascript:setData([") && lastJs(page).contains(number));
        printer.reset(); // the detail's reprint
        js(page, "opt", "Print");
        assertTrue(OutboundTest.printed(printer, number).contains("\n时间:" + time));
        // Delete takes a batch of table updates: this one sets ity_operatPerson3 to 99 on the new
        // order, and the bridge answers with a Delete({...}) call into the page.
        js(page, "opt", "Delete", "{\"arrays\":[{\"tb\":\"IvtFather\",\"opt\":\"upt\",\"ref\":\"#\",\"array\":[{\"ity_operatPerson3\":99,\"where\":\"ity_id = " + id + "\"}]}]}");
        Await.until(() -> lastJs(page).startsWith("javascript:Delete({"));
        assertEquals("99", state(id));

        // ProductCheckActivity is built directly with a sale number and a phone, which reach its
        // page address along with the store and user ids.
        Intent check = new Intent(RuntimeEnvironment.getApplication(), ProductCheckActivity.class)
                .putExtra("ity_saleNum", "XS202406220001").putExtra("tel", "13900000002");
        ProductCheckActivity accept = Robolectric.buildActivity(ProductCheckActivity.class, check).setup().get();
        WebView acceptPage = accept.findViewById(R.id.webView);
        String url = shadowOf(acceptPage).getLastLoadedUrl();
        assertEquals("https://web.example/WebView/setting/AcceptanceJG.html?store_id=1&user_id=1&ity_saleNum=XS202406220001&tel=13900000002", url);
        // Reads the served page to check that it calls opt.checkIsOk, the bridge method invoked at
        // the end.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("opt.checkIsOk"));
        }
        JSONObject orders = post("http://api.example/wechat/JiagongOrder/recordList", new JSONObject().put("store_id", 1).put("ity_saleNum", "XS202406220001"));
        assertEquals("JG202406220001", orders.getJSONArray("data").getJSONObject(0).getString("ity_Number"));
        JSONObject body = new JSONObject().put("ity_saleNum", "XS202406220001").put("tel", "13900000009").put("user_id", 1);
        // body.put changes body itself and returns it, so only tel differs between the two posts:
        // the wrong phone gets 400 and leaves order 903 at 9, the order's phone gets 200 and moves
        // it to 10.
        assertEquals(400, post("http://api.example/wechat/JiagongOrder/accept", body).getInt("code"));
        assertEquals("9", state(903));
        assertEquals(200, post("http://api.example/wechat/JiagongOrder/accept", body.put("tel", "13900000002")).getInt("code"));
        assertEquals("10", state(903));
        // checkIsOk with "1" ends the screen, handing back result code 2457 and isOk "1".
        js(acceptPage, "opt", "checkIsOk", "1");
        assertEquals(2457, shadowOf(accept).getResultCode());
        assertEquals("1", shadowOf(accept).getResultIntent().getStringExtra("isOk"));
        assertTrue(accept.isFinishing());
    }
}
