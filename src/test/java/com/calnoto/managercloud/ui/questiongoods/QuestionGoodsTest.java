/*
 * Sells two labelled pieces in 营业, then scans on the 问题商品 screen and registers the sold pieces as
 * problem goods. A code with an unknown piece number is answered with 暂无该单信息, and an unsold piece
 * is not listed. Each sold piece adds a row and raises the count shown. btn_ruku sets
 * number_status 3 in tb_unicode for the two sold pieces, while the unsold piece keeps status 1.
 * scanList is shared with SaleTest, which runs the same registration for a newly added series.
 */
package com.calnoto.managercloud.ui.questiongoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.ui.printlabel.PrintLabelTest;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.ui.sale.SaleTest;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 问题商品: the page's 扫码登记 opens the scan list; sold pieces scanned there are listed, counted and registered as problem pieces. */
@RunWith(StubRunner.class)
public class QuestionGoodsTest {
    /** 问题商品 from the home screen, its scan list opened by the page's 扫码登记. */
    public static QuestionGoodsActivity scanList() throws Exception {
        // The screen's button for 扫码登记 is in its web page, so the test calls `show` by reflection
        // on the JavaScript object registered as "upt", as a tap there would; the list is ready
        // once popwin is visible.
        QuestionGoodsActivity a = (QuestionGoodsActivity) Launch.channel("问题商品");
        Object page = shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("upt");
        page.getClass().getMethod("show").invoke(page); // the page's 扫码登记
        Await.until(() -> a.findViewById(R.id.popwin).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Reads a piece's number_status through StubServer and turns any failure into AssertionError,
     * so Await.until lambdas can use it.
     */
    private static int status(String piece) {
        try {
            return new JSONArray(StubServer.queryText("select number_status n from tb_unicode where unicode_code = ?", piece))
                    .getJSONObject(0).getInt("n");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void soldPiecesScannedAreRegisteredAndAnUnsoldOneRefused() throws Exception {
        Session.loggedIn();
        // Clears the static cart and the sale screen's kept data, so the two scans below are the
        // only goods sold.
        SaleSelectGoodsActivity.dataList.clear();
        SaleActivity.DataJSON = null;
        // Labels printed with 打印标签; two of the pieces are sold in 营业 by scanning their labels.
        List<String> labels = PrintLabelTest.printedLabels("VS-300", "2", "NB-500", "1");
        // Two VS-300 labels both contain the same goods code, so unsold is the first of them and
        // sold1 the other; sold2 is the NB-500 label.
        String unsold = labels.stream().filter(c -> c.contains("VF2024000101")).findFirst().get();
        String sold1 = labels.stream().filter(c -> c.contains("VF2024000101") && !c.equals(unsold)).findFirst().get();
        String sold2 = labels.stream().filter(c -> c.contains("NB2024000401")).findFirst().get();
        SaleSelectGoodsActivity sale = SaleTest.openCategory("镜架");
        // Both pieces are sold in one cash sale, which sets their status to 2, the value the sale
        // test expects after selling.
        SaleTest.scan(sale, sold1);
        SaleTest.scan(sale, sold2);
        Await.until(() -> SaleSelectGoodsActivity.dataList.size() == 2);
        sale.findViewById(R.id.iv_shop_cart).performClick();
        SaleTest.settleInCash(sale);

        QuestionGoodsActivity a = scanList();
        ListView list = a.findViewById(R.id.lv_allgood);
        TextView count = a.findViewById(R.id.tv_goods_num); // 数量
        String piece1 = PrintLabelTest.piece(sold1), piece2 = PrintLabelTest.piece(sold2);
        // Swapping the piece number for one that no label has gives a code the store cannot find.
        SaleTest.scan(a, sold1.replace(piece1, "2999999999999")); // a piece the store has no label of
        Await.until(() -> "暂无该单信息".equals(ShadowToast.getTextOfLatestToast()));
        // The unsold piece must not be listed: the count reaching 1 after the next scan shows only
        // sold1 was added.
        SaleTest.scan(a, unsold); // still for sale: not taken
        SaleTest.scan(a, sold1);
        Await.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("1", count.getText().toString());
        SaleTest.scan(a, sold2);
        Await.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("2", count.getText().toString());

        // Registering sets both sold pieces to status 3. The unsold piece stays at 1, the request
        // URL is logged under tag "Url", and the scan list closes.
        a.findViewById(R.id.btn_ruku).performClick();
        Await.until(() -> status(piece1) == 3 && status(piece2) == 3);
        assertEquals(1, status(PrintLabelTest.piece(unsold)));
        assertTrue(ShadowLog.getLogsForTag("Url").stream().anyMatch(l -> l.msg.startsWith("https://api.shop-backend.example/android/apiBuild.do?")));
        assertEquals(View.GONE, a.findViewById(R.id.popwin).getVisibility());
    }
}
