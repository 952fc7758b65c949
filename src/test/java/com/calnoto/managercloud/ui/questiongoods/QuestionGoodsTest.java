package com.calnoto.managercloud.ui.questiongoods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 问题商品: the page's 扫码登记 opens the scan list; sold pieces scanned there are registered as problem pieces. */
@RunWith(StubRunner.class)
public class QuestionGoodsTest {
    /** The scanner (keyboard mode) types a piece's label QR code (type, piece code, model code, month) and Enter. */
    private static void scan(QuestionGoodsActivity a, String piece) {
        String code = "http://api.vendor.example/cx?id=000002000000" + piece + "VF2024000101" + "24060000";
        a.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), code, 1, 0));
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 1, 0));
    }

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
        QuestionGoodsActivity a = (QuestionGoodsActivity) Launch.channel("问题商品");
        Object page = shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("upt");
        page.getClass().getMethod("show").invoke(page); // the page's 扫码登记
        Await.until(() -> a.findViewById(R.id.popwin).getVisibility() == View.VISIBLE);

        ListView list = a.findViewById(R.id.lv_allgood);
        scan(a, "2000000000102"); // still for sale: not taken
        scan(a, "2000000000101");
        Await.until(() -> list.getAdapter().getCount() == 1);
        scan(a, "2000000000103");
        Await.until(() -> list.getAdapter().getCount() == 2);

        a.findViewById(R.id.btn_ruku).performClick();
        Await.until(() -> status("2000000000101") == 3 && status("2000000000103") == 3);
        assertEquals(1, status("2000000000102"));
        assertEquals(View.GONE, a.findViewById(R.id.popwin).getVisibility());
    }
}
