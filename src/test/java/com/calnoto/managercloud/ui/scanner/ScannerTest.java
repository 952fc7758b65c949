/*
 * Robolectric tests of the bill scanner, run under StubRunner against stub server tables. scanBill
 * logs in, opens the goods stock channel, types a code into it as key events, follows the activity
 * that opens, and waits until the latest dialog stops showing. Each test records stock counts with
 * number before it acts, then reads the bill screen, clicks stock-in and queries the same rows
 * again. This shows both what the screen displays and what the click wrote. A second scan of an
 * already stocked bill shows whether the screen blocks a repeat.
 */
package com.calnoto.managercloud.ui.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** The scanner (a keyboard-wedge device): a bill's QR code opens ScannerActivity with its goods, to stock them in. */
@RunWith(StubRunner.class)
public class ScannerTest {
    /** The scanner types the code and Enter into the window in front. */
    static void scan(Activity front, String code) {
        // The KeyEvent constructor that takes a String builds one ACTION_MULTIPLE event carrying
        // the whole code, instead of a key press per character.
        front.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), code, 7, 0));
        // Only the key-down for Enter is sent, so the test relies on the front window acting on
        // ACTION_DOWN alone.
        front.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 7, 0));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int number(String sql) throws Exception {
        // The query must name its column n and return at least one row; only the first row is
        // read, and an empty result throws from getJSONObject(0).
        return new JSONArray(StubServer.queryText(sql)).getJSONObject(0).getInt("n");
    }

    /** Scans the code on the goods stock screen and returns the bill screen it opened once its answer is in. */
    static ScannerActivity scanBill(String code) throws Exception {
        Session.loggedIn();
        Activity front = Launch.channel("商品库存");
        scan(front, code);
        ScannerActivity s = (ScannerActivity) Launch.open(front);
        // getLatestDialog is dereferenced at once, so the screen must have shown a dialog by now;
        // the wait ends when that dialog is hidden.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return s;
    }

    @Test
    public void transferBillShowsItsGoodsAndIsTakenIntoStock() throws Exception {
        // Counts are read before the scan so the later checks compare increases, not absolute
        // stock.
        int frames = number("select numbers n from tb_glassesstock1 where stock_id = 2");
        int sun = number("select numbers n from tb_glassesstock1 where stock_id = 4");
        ScannerActivity s = scanBill("https://qr.example/db?db801uuid");
        ListView goods = s.findViewById(R.id.goods_listview);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("Riverside Optical调拨单", text(s.getWindow().getDecorView(), R.id.text_title));
        assertEquals("出库单号：DB202406100001", text(s.getWindow().getDecorView(), R.id.text_1_4));
        assertEquals("收货店铺：Lakeside Optical", text(s.getWindow().getDecorView(), R.id.text_2_1));
        assertEquals("打印时间：2024-06-10 10:30:00", text(s.getWindow().getDecorView(), R.id.text_2_4));
        View first = goods.getAdapter().getView(0, null, goods);
        assertEquals("Aurora;FR-200-TT;FR-200;", text(first, R.id.text_2));
        // This first row's quantity of 3 is the amount that stock_id 2 must rise by after
        // stock-in; stock_id 4 must rise by 2.
        assertEquals("3", text(first, R.id.text_6));

        s.findViewById(R.id.btn_ruku).performClick();
        Await.until(s::isFinishing);
        assertTrue(ShadowToast.showedToast("入库完成"));
        assertEquals(frames + 3, number("select numbers n from tb_glassesstock1 where stock_id = 2"));
        assertEquals(sun + 2, number("select numbers n from tb_glassesstock1 where stock_id = 4"));
        assertEquals(101, number("select ity_operatPerson3 n from tb_ivtfather where ity_id = 801"));
        // The stock-in writes an operator field on the scanned bill's row and creates a row whose
        // number is RK followed by the bill's outgoing number.
        assertEquals(5, number("select ity_operatPerson1 n from tb_ivtfather where ity_Number = 'RKDB202406100001'"));

        // Scanning the same code again must show the stamp and hide the button, so one bill cannot
        // be stocked in twice.
        ScannerActivity again = scanBill("https://qr.example/db?db801uuid");
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_ruku_stamp).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_ruku).getVisibility());
    }

    /** An unknown bill shows nothing and cannot be stocked in; a bill this store sent to another is refused. */
    @Test
    public void unknownOrOtherStoresBillsAreNotStockedIn() throws Exception {
        // For a code the server does not know, the list stays empty and the button answers with a
        // toast.
        ScannerActivity unknown = scanBill("https://qr.example/out?nosuchbill");
        assertEquals(0, ((ListView) unknown.findViewById(R.id.goods_listview)).getAdapter().getCount());
        unknown.findViewById(R.id.btn_ruku).performClick();
        assertEquals("当前二维码不是有效的入库单，无法入库", ShadowToast.getTextOfLatestToast());

        // Stock is read before the refused attempt so the final check proves nothing was written.
        int frames = number("select numbers n from tb_glassesstock1 where stock_id = 1");
        ScannerActivity sent = scanBill("https://qr.example/out?ck802uuid");
        sent.findViewById(R.id.btn_ruku).performClick();
        // The refusal appears in the latest dialog's tv_desc, found under its content view, not in
        // a toast.
        assertEquals("非本店单据，禁止入库，请联系仓库管理员", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_desc));
        assertEquals(frames, number("select numbers n from tb_glassesstock1 where stock_id = 1"));
    }
}
