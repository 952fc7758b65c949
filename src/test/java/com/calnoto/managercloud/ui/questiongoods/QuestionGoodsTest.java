package com.calnoto.managercloud.ui.questiongoods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 问题商品: the page opens the list of scanned pieces; a sold piece scanned there is marked a problem piece. */
@RunWith(StubRunner.class)
public class QuestionGoodsTest {
    /** A label's QR code: type, degree, piece code (13), model code (12), month, as PrintModel builds it. */
    private static String label(String piece) {
        return "http://scan-codes.example/cx?id=000002000000" + piece + "VF2024000101" + "24060000";
    }

    private static int status(String piece) throws Exception {
        return new JSONArray(StubServer.queryText("select number_status n from tb_unicode where unicode_code = ?", piece))
                .getJSONObject(0).getInt("n");
    }

    /** Opens 问题商品 and, as its page does through the "upt" bridge, shows the scan list. */
    private static QuestionGoodsActivity open() throws Exception {
        Session.loggedIn();
        QuestionGoodsActivity a = (QuestionGoodsActivity) Launch.channel("问题商品");
        Object bridge = shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("upt");
        bridge.getClass().getMethod("show").invoke(bridge);
        Await.until(() -> a.findViewById(R.id.popwin).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void soldPieceScannedIsListedAndMarkedAProblem() throws Exception {
        QuestionGoodsActivity a = open();
        ListView list = a.findViewById(R.id.lv_allgood);
        a.searchGoods(label("2000000000101"));
        Await.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("VistaVS-300-RDVS-300", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_goodsname)).getText().toString());

        a.findViewById(R.id.btn_ruku).performClick();
        Await.until(() -> {
            try {
                return status("2000000000101") == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.popwin).getVisibility());
    }

    /** Only sold pieces are taken: an unknown code and a piece still for sale are not listed, a sold one is. */
    @Test
    public void onlySoldPiecesAreListed() throws Exception {
        QuestionGoodsActivity a = open();
        ListView list = a.findViewById(R.id.lv_allgood);
        a.searchGoods(label("2999999999999"));
        a.searchGoods(label("2000000000102"));
        a.searchGoods(label("2000000000103"));
        Await.until(() -> list.getAdapter().getCount() > 0);
        Thread.sleep(300);
        Await.until(() -> true);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, status("2000000000102"));
    }
}
