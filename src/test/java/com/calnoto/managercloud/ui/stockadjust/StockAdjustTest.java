/*
 * Robolectric tests of the stock adjustment channel: scanning printed labels into a cart and
 * committing it, opening stock-in orders, zeroing negative stock, editing warning levels, and the
 * stock-in authorisation flow. Before each test, setUp logs in and empties the shared AdjustCart
 * and the stored stock-in tokens, so earlier tests leave nothing behind. Each screen is reached
 * with Launch.open on the activity that started it. Results are checked against stub server tables
 * through row and stock. A boss's confirmation is simulated by an HTTP call that the authorisation
 * dialog then picks up.
 */
package com.calnoto.managercloud.ui.stockadjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.bean.stockadjust.AdjustCart;
import com.calnoto.managercloud.ui.diaobo.DiaoBoRecordsActivity;
import com.calnoto.managercloud.ui.printlabel.PrintLabelTest;
import com.calnoto.managercloud.util.RukuAuthTokenStore;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** The 库存调整 channel: scan adjustment, negative stock, stock warnings, the stock-in authorisation. */
@RunWith(StubRunner.class)
public class StockAdjustTest {
    @Before
    public void setUp() throws Exception {
        Session.loggedIn();
        // AdjustCart is reached through get(), so one cart is shared by all tests; clearing it
        // keeps the size and delta checks exact.
        AdjustCart.get().clear();
        // A token left by another test would change whether a commit asks for authorisation.
        RukuAuthTokenStore.clearAll();
    }

    /**
     * Any query or parse failure, including an empty result, becomes an AssertionError, so callers
     * need no throws clause and the test fails at the query.
     */
    private static JSONObject row(String sql, Object... params) {
        try {
            return new JSONArray(StubServer.queryText(sql, params)).getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int stock(int stockId) {
        // optInt gives 0 when the column is missing or not a number, so a missing value reads as
        // zero stock.
        return row("select numbers from tb_glassesstock1 where stock_id = ?", stockId).optInt("numbers");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static View item(RecyclerView rv, int pos) {
        // A RecyclerView builds no view holders until it is measured and laid out; the exact
        // 1000x2000 size lets the first rows bind. A position outside that area gives a null
        // holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A scanner gun in keyboard mode: the code's characters, then Enter. */
    private static void scan(Activity a, String code) {
        a.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), code, 1, 0));
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 1, 0));
    }

    private static void confirmLatestDialog() {
        // Clicks the positive button of the most recent AlertDialog, which accepts the
        // confirmation shown after commit or clear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Dialog authDialog() {
        // Only a showing dialog that contains tv_ruku_store counts; null is returned until it
        // appears, so the waits check for null first.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_ruku_store) != null) return d;
        }
        return null;
    }

    @Test
    public void scanTwoCodesOneTwiceAndSubmitTheCart() throws Exception {
        // Two labels are printed, one of each model, and each is picked out of the printed codes
        // by its piece number.
        List<String> labels = PrintLabelTest.printedLabels("FR-100", "1", "FR-200", "1"); // printed with 打印标签
        String frame = labels.stream().filter(c -> c.contains("FR2024000001")).findFirst().get();
        String other = labels.stream().filter(c -> c.contains("FR2024000002")).findFirst().get();
        int frame1 = stock(1), frame2 = stock(2);
        Activity entry = Launch.channel("库存调整");
        entry.findViewById(R.id.func_scan).performClick();
        Activity browse = Launch.open(entry);
        scan(browse, frame);
        Await.until(() -> AdjustCart.get().size() == 1);
        scan(browse, other);
        Await.until(() -> AdjustCart.get().size() == 2);
        // Scanning the same label again raises stock 1's delta to 2 instead of adding a third
        // entry.
        scan(browse, frame);
        Await.until(() -> AdjustCart.get().deltaOf(1) == 2);
        // Swapping in an unknown piece number must give a toast and leave the cart alone: 2 items
        // with a net of 2 + 1 = +3.
        scan(browse, frame.replace(PrintLabelTest.piece(frame), "2999999999999"));
        Await.until(() -> "本店没有该唯一码的商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("调整单：2 项，净增 +3", text(browse, R.id.text_cart));
        // Scanning adds to the cart without starting a goods screen on top.
        assertNull(shadowOf(browse).getNextStartedActivity()); // no 营业 goods screen over it

        browse.findViewById(R.id.btn_cart).performClick();
        Activity cart = Launch.open(browse);
        RecyclerView rows = cart.findViewById(R.id.rv_cart);
        assertEquals("库存 " + frame1 + " → " + (frame1 + 2), text(item(rows, 0), R.id.tv_change));
        assertEquals("+2", text(item(rows, 0), R.id.tv_delta));
        assertEquals("库存 " + frame2 + " → " + (frame2 + 1), text(item(rows, 1), R.id.tv_change));
        cart.findViewById(R.id.btn_commit).performClick();
        confirmLatestDialog();
        Await.until(() -> stock(2) == frame2 + 1);
        assertEquals(frame1 + 2, stock(1));
        // Each committed line also writes a row to tb_stock_adjust with the stock before the
        // change and the amount added.
        assertEquals(1, row("select count(*) c from tb_stock_adjust where stock_id = 1 and add_numbers = 2 and before_numbers = ?", frame1).getInt("c"));
        // The cart empties after the server's answer is read, not at the moment of the click, so
        // the test waits for it.
        Await.until(() -> AdjustCart.get().isEmpty()); // cleared once the stand-in's answer is read
    }

    @Test
    public void stockInOrdersOpenAndNegativeStockIsClearedToZero() throws Exception {
        Activity entry = Launch.channel("库存调整");
        entry.findViewById(R.id.func_ruku_query).performClick();
        Intent orders = shadowOf(entry).getNextStartedActivity();
        assertEquals(DiaoBoRecordsActivity.class.getName(), orders.getComponent().getClassName());
        // The stock-in orders entry opens DiaoBoRecordsActivity with type "2" rather than a screen
        // of its own.
        assertEquals("2", orders.getStringExtra("type"));

        entry.findViewById(R.id.func_clear_negative).performClick();
        Activity clear = Launch.open(entry);
        ListView list = clear.findViewById(R.id.list_negative);
        // The summary starts with 共 once the list has loaded; only then are its items read.
        Await.until(() -> text(clear, R.id.text_summary).startsWith("共"));
        // Negative rows are listed most negative first: -2, then -1.
        assertEquals("ClearView CV-160    库存 -2", list.getAdapter().getItem(0));
        assertEquals("Solstice SN-20    库存 -1", list.getAdapter().getItem(1));
        list.performItemClick(null, 0, 0);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "球镜 -1.00  柱镜 0.00  库存 -2".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        clear.findViewById(R.id.btn_clear).performClick();
        confirmLatestDialog();
        Await.until(() -> "本店没有负库存".equals(text(clear, R.id.text_summary)));
        assertEquals(0, stock(121));
        // Clearing zeroes both the stock row and the matching degree row, then disables the button
        // because nothing is left to clear.
        assertEquals(0, row("select numbers from tb_glassesdegree1 where degree_id = 121").getInt("numbers"));
        assertEquals(0, stock(122));
        assertFalse(clear.findViewById(R.id.btn_clear).isEnabled());
    }

    private static int count(String stats, String unit) {
        // Takes the first "<digits> 个<unit>" in the stats text; if there is none, the assert fails
        // with the whole text as its message.
        Matcher m = Pattern.compile("(\\d+) 个" + unit).matcher(stats);
        assertTrue(stats, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static String overviewStats(Activity entry) {
        // A new overview is opened on each call; text beginning with 已配置 marks the stats as
        // loaded.
        entry.findViewById(R.id.row_stock_warning).performClick();
        Activity overview = Launch.open(entry);
        Await.until(() -> text(overview, R.id.text_stats).startsWith("已配置"));
        return text(overview, R.id.text_stats);
    }

    @Test
    public void careWarningLevelAndExpiryDaysShowInTheOverview() throws Exception {
        Activity entry = Launch.channel("库存调整");
        String before = overviewStats(entry);
        assertTrue(before, before.contains("隐形眼镜：已过期在库 1 条 / 1 批") && before.contains("另有 1 件隐形眼镜未登记有效期"));

        entry.findViewById(R.id.row_stock_warning).performClick();
        Activity overview = Launch.open(entry);
        overview.findViewById(R.id.card_care).performClick();
        Activity edit = Launch.open(overview);
        RecyclerView goods = edit.findViewById(R.id.rv_goods);
        Await.until(() -> text(edit, R.id.text_pick_hint).startsWith("共 1 个商品"));
        item(goods, 0).performClick();
        EditText days = edit.findViewById(R.id.et_expire_days);
        // A value of 0 is outside 1 to 365, so saving is refused, the field shows 7 again and a
        // toast explains the range.
        days.setText("0");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("7", days.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("有效期预警天数需在 1~365 天之间"));

        ((EditText) edit.findViewById(R.id.et_single)).setText("40");
        days.setText("30");
        edit.findViewById(R.id.btn_save).performClick();
        Await.until(edit::isFinishing);
        // The single warning level is saved on stock_id 6 and the expiry days on the store, so
        // each overview count rises by 1.
        assertEquals(40, row("select stock_warning from tb_glassesstock1 where stock_id = 6").getInt("stock_warning"));
        assertEquals(30, row("select expire_warn_days from tb_store where store_id = 1").getInt("expire_warn_days"));

        String after = overviewStats(entry);
        assertEquals(count(before, "商品") + 1, count(after, "商品"));
        assertEquals(count(before, "效期预警") + 1, count(after, "效期预警"));
    }

    /** The boss's phone opens the QR code's address; the stand-in's answer code. */
    private static int bossAnswers(String uuid, int userId) throws Exception {
        // HttpURLConnection's getInputStream throws on an error status, so only a successful reply
        // returns its code field.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/ruku/auth/confirm?uuid=" + uuid
                + "&user_id=" + userId).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("code");
        }
    }

    @Test
    public void stockInAuthorisationAsksTheBossAndAStaleCodeIsRefused() throws Exception {
        // Turns on stock-in authorisation for store 1; the finally block turns it off again even
        // if an assert fails.
        StubServer.update("update tb_store set ruku_auth = 1 where store_id = 1");
        try {
            int lens = stock(3);
            Activity entry = Launch.channel("库存调整");
            item(entry.findViewById(R.id.rv_entry), 0).performClick();
            Activity browse = Launch.open(entry);
            RecyclerView rv = browse.findViewById(R.id.rv_browse);
            Await.until(() -> rv.getAdapter().getItemCount() == 1);
            item(rv, 0).performClick();
            // Clicking the only row grows the list to two; the plus on row 0 then puts one piece
            // in the cart.
            Await.until(() -> rv.getAdapter().getItemCount() == 2);
            item(rv, 0).findViewById(R.id.btn_plus).performClick();
            browse.findViewById(R.id.btn_cart).performClick();
            Activity cart = Launch.open(browse);

            // A stored token the server rejects makes the commit fail, removes the token and
            // leaves stock 3 unchanged.
            RukuAuthTokenStore.put(1, "stale-code", 0);
            cart.findViewById(R.id.btn_commit).performClick();
            confirmLatestDialog();
            Await.until(() -> "提交失败：入库授权已失效，请重新授权".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(RukuAuthTokenStore.get(1));
            assertEquals(lens, stock(3));

            // With no token stored, the next commit opens the authorisation dialog with the cart's
            // summary.
            cart.findViewById(R.id.btn_commit).performClick();
            confirmLatestDialog();
            Await.until(() -> authDialog() != null && text(authDialog(), R.id.tv_ruku_hint).startsWith("请让老板用微信扫码"));
            assertEquals("本次入库 1 项 · 净增 +1 件 · 合计 ¥300.00", text(authDialog(), R.id.tv_ruku_summary));
            // The pending authorisation record for this one-piece commit holds the uuid that the
            // confirming call needs.
            String uuid = row("select uuid from tb_ruku_auth where status = 1 and total_qty = 1").getString("uuid");
            assertEquals(200, bossAnswers(uuid, 1));
            Dialog auth = authDialog();
            Await.until(() -> auth.findViewById(R.id.ll_ruku_success).getVisibility() == View.VISIBLE);
            // Advances the main looper by one second so work posted with a delay after the success
            // view runs; only then does the commit reach stock 3.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Await.until(() -> stock(3) == lens + 1);
        } finally {
            StubServer.update("update tb_store set ruku_auth = 0 where store_id = 1");
        }
    }
}
