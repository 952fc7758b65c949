/*
 * Drives the handover channel end to end against seeded rows in the server's tables. The first
 * test records an earlier handover and seeds three sales after it. It checks the page the channel
 * loads and what the bundled page calls. It then posts to the Handover API as the page would,
 * prints the returned slip through the page's JavaScript, and follows the app to the login screen
 * and the records list. The second test seeds handovers on both sides of today's midnight and
 * checks that choosing a day in the records list drops the earlier one. setUp gives every test a
 * logged-in session.
 */
package com.calnoto.managercloud.ui.jiaojieban;

import static com.calnoto.managercloud.ui.store.StoreTest.js;
import static com.calnoto.managercloud.ui.store.StoreTest.post;
import static com.calnoto.managercloud.ui.store.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.calnoto.managercloud.ui.login.NewLoginActivity;
import com.calnoto.managercloud.ui.outbound.OutboundTest;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 交接班: the shift's takings since the last handover, the handover (slip printed, back to the login), its record. */
@RunWith(StubRunner.class)
public class JiaoJieBanTest {
    private static final String API = "http://api.example/jly5.0/Handover/";

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the channel opens for a user and a store; the first test
        // expects user 1, Li Wei, of store 1 in the loaded URL.
        Session.loggedIn();
    }

    /**
     * Seeds one order of the given type in store 1, dated five minutes ago, with one detail line
     * of the given piece count. It adds one payment row per pair in pays, read as payment type
     * then price, so an odd-length pays runs past its end. Five minutes ago is after the handover
     * the first test seeds ten minutes ago, so these orders belong to the open shift.
     */
    private static void sale(int id, int type, int pieces, String... pays) throws Exception {
        StubServer.update("INSERT INTO tb_ivtfather (ity_id, ity_Number, ity_type, store_id, ity_date) VALUES (?, ?, ?, 1,"
                + " DATEADD('MINUTE', -5, CURRENT_TIMESTAMP))", id, "XS" + id, type);
        StubServer.update("INSERT INTO tb_ivtorderdetail (ity_orderid, goodsSeriesid, goodsType, goodsCounts) VALUES (?, 1, 2, ?)", id, pieces);
        for (int i = 0; i < pays.length; i += 2) {
            StubServer.update("INSERT INTO tb_paymathod (ity_id, payM_type, payM_price, store_id) VALUES (?, ?, ?, 1)", id, pays[i], pays[i + 1]);
        }
    }

    @Test
    public void theShiftsTakingsAreHandedOverPrintedAndRecorded() throws Exception {
        ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        StubServer.update("INSERT INTO tb_handover (store_id, user_id, handoverperson_id, successor_id, handover_time, petty_left)"
                + " VALUES (1, 2, 'Zhang Min', 1, DATEADD('MINUTE', -10, CURRENT_TIMESTAMP), 300)");
        // Two type-1 sales pay 100 and 50 over types 1 and 3, then 80 over type 2, with three
        // pieces in all; the type-4 entry pays -30. The summary below must give money1 100, money2
        // 80, money3 50, money7 30 and moneys 200, which is 100 + 80 + 50 − 30. counts 2 and
        // goodscount 3 come from the type-1 sales alone.
        sale(1391, 1, 2, "1", "100", "3", "50");
        sale(1392, 1, 1, "2", "80");
        sale(1393, 4, 1, "1", "-30");

        Activity a = Launch.channel("交接班");
        WebView page = a.findViewById(R.id.webView);
        // The user and store reach the page as query parameters, with spaces encoded as %20; only
        // the prefix is compared because the zyw value follows.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/jiaojieban/changeShifts.html?store_id=1&user_id=1"
                + "&user_name=Li%20Wei&store_name=Lakeside%20Optical&zyw="));
        // Reads the bundled page to confirm it saves through the same endpoint the test posts to
        // and prints through the printfi function called below, so the direct posts match what the
        // page sends.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("jiaojieban/changeShifts.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("/jly5.0/Handover/save") && html.contains("opt.printfi("));
        }

        // What the page posts: the takings, a handover without a successor (refused), the handover.
        JSONObject sum = post(API + "summary", new JSONObject().put("store_id", 1)).getJSONObject("data");
        // shangban repeats the 300 left as petty cash by the seeded handover; amounts come back as
        // strings with two decimals.
        assertEquals("100.00 80.00 50.00 30.00 200.00 2 3 300.00", sum.getString("money1") + " " + sum.getString("money2") + " "
                + sum.getString("money3") + " " + sum.getString("money7") + " " + sum.getString("moneys") + " " + sum.getInt("counts")
                + " " + sum.getInt("goodscount") + " " + sum.getString("shangban"));
        JSONObject hand = new JSONObject().put("store_id", 1).put("user_id", 1).put("user_name", "Li Wei").put("successor_id", "")
                .put("xiaban", "200").put("shangjiao", "1000").put("beizu", "");
        // With an empty successor_id the save is refused with this message; the retry below puts
        // successor 2 into the same object, and that is the handover recorded.
        assertEquals("请选择接班人", post(API + "save", hand).getString("msg"));
        JSONObject slip = post(API + "save", hand.put("successor_id", 2)).getJSONObject("data");
        // Hands the saved slip to the page's printfi, which prints to the printer captured above
        // and moves the app on to the login screen opened next.
        js(page, "printfi", slip.toString());
        Activity login = Launch.open(a);
        assertEquals(NewLoginActivity.class, login.getClass());
        // The receipt read from the captured printer must also name the handing-over user and
        // carry the 200 and 1000 posted as xiaban and shangjiao, formatted to two decimals.
        String receipt = OutboundTest.printed(printer, "Zhang Min");
        assertTrue(receipt, receipt.contains("Li Wei") && receipt.contains("200.00") && receipt.contains("1000.00"));
        // The new handover closes the shift, so a fresh summary counts no sales after it.
        assertEquals(0, post(API + "summary", new JSONObject().put("store_id", 1)).getJSONObject("data").getInt("counts"));

        // The records, newest first, and the new one's detail page.
        Thread.sleep(1100); // the list shows handovers before the second it opens in
        js(page, "jumpRecord");
        Activity records = Launch.open(a);
        // Two records: the one seeded at the start and the one just saved, with row 0 the newest.
        Await.until(() -> grid(records).getAdapter().getCount() == 2);
        View row = grid(records).getAdapter().getView(0, null, grid(records));
        assertEquals("交班人：Li Wei", text(row, R.id.tv_jiaojieren));
        assertEquals("接班人：Zhang Min", text(row, R.id.tv_jiebanren));
        assertTrue(text(row, R.id.tv_money).endsWith("200.00"));
        // Clicking the row opens the detail activity, whose page must get this handover's id
        // between other parameters, hence the & on both sides.
        row.performClick();
        Activity detail = Launch.open(records);
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("changeShifts1.html?") && url.contains("&handover_id=" + slip.getInt("handover_id") + "&"));
        assertEquals("Zhang Min", post(API + "detail", new JSONObject().put("handover_id", slip.getInt("handover_id")))
                .getJSONObject("data").getString("jiebanrenname"));
    }

    /** Records from a chosen day begin at its midnight: today's early handover is listed, yesterday's is not. */
    @Test
    public void recordsFromTodayListTheHandoversOfTheWholeDay() throws Exception {
        // Early Shift is one second past today's midnight and Night Shift four hours before it, so
        // only a filter that starts at today's midnight keeps the first and drops the second.
        StubServer.update("INSERT INTO tb_handover (store_id, user_id, handoverperson_id, successor_id, handover_time, petty_left)"
                + " VALUES (1, 2, 'Early Shift', 1, DATEADD('SECOND', 1, CURRENT_DATE), 0), (1, 2, 'Night Shift', 1, DATEADD('HOUR', -4, CURRENT_DATE), 0)");
        Activity a = Launch.channel("交接班");
        js(a.findViewById(R.id.webView), "jumpRecord");
        Activity records = Launch.open(a);
        // The unfiltered list shows both, so waiting for Night Shift shows that the list has
        // loaded before the filter is applied.
        Await.until(() -> handedOverBy(records).contains("Night Shift"));
        // Opens the start-date picker and confirms it unchanged; the list must then reload without
        // the night shift.
        records.findViewById(R.id.time1).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> !handedOverBy(records).contains("Night Shift"));
        assertTrue(handedOverBy(records).contains("交班人：Early Shift"));
    }

    /**
     * Joins the handover-person text of every row, one per line, building each row view fresh from
     * the adapter with no view to reuse.
     */
    private static String handedOverBy(Activity records) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid(records).getAdapter().getCount(); i++) {
            names.append(text(grid(records).getAdapter().getView(i, null, grid(records)), R.id.tv_jiaojieren)).append('\n');
        }
        return names.toString();
    }

    private static GridView grid(Activity a) {
        return OutboundTest.grid(a);
    }
}
