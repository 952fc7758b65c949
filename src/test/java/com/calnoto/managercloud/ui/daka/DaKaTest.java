/*
 * Drives the clock-in screen end to end. `open` launches the channel and waits for the QR image
 * and both staff rows. `qr` decodes that image, and `nonce` reads the newest code from
 * StubServer's `tb_attence_qr` table, so the screen and the server can be compared. The single
 * test ages the shown code and waits for a new one. It then posts scans to the scan endpoint as a
 * phone would, reopens the screen and opens one member's month. Board rows and calendar cells are
 * compared as texts gathered depth-first by `texts`, so their order follows the view tree.
 */
package com.calnoto.managercloud.ui.daka;

import static com.calnoto.managercloud.ui.store.StoreTest.post;
import static com.calnoto.managercloud.ui.store.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.managercloud.ui.vip.VipTest;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 打卡: the clock-in code of the store, the till's user and the stand-in's nonce; the staff board and a member's month. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DaKaTest {
    /**
     * The QR text is expected to be this address followed by the store_id, user_id and nonce query
     * parameters, and scans are posted to the same address.
     */
    private static final String SCAN = "http://api.clockin.example/jly5.0/AttenceQr/scan";

    @Before
    public void setUp() throws Exception {
        // The channel is launched as a logged-in user, so each test starts with a session.
        Session.loggedIn();
    }

    /** The text the QR image on the screen holds. */
    private static String qr(Activity a) throws Exception {
        // Uses the QR decoder of the VIP tests, so the result is whatever payload the `iv_qr`
        // drawable holds.
        return VipTest.decode((ImageView) a.findViewById(R.id.iv_qr));
    }

    private static String nonce() throws Exception {
        // The row with the latest `created` wins; `queryText` returns a JSON array of row objects,
        // so the first object's nonce field is read, and an empty table throws.
        return new JSONArray(StubServer.queryText("SELECT nonce FROM tb_attence_qr ORDER BY created DESC LIMIT 1")).getJSONObject(0).getString("nonce");
    }

    /**
     * Pre-order walk: a TextView's text is added before any children are visited, so a row yields
     * its texts in layout order; views that are not ViewGroups end the loop at once through the
     * instanceof check.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static Activity open() {
        Activity a = Launch.channel("打卡");
        // Both conditions are needed, because the QR image and the board rows load separately and
        // `member(a, 1)` indexes the second row.
        Await.until(() -> ((ImageView) a.findViewById(R.id.iv_qr)).getDrawable() != null
                && ((ViewGroup) a.findViewById(R.id.ll_board_members)).getChildCount() == 2);
        return a;
    }

    private static String member(Activity a, int i) {
        // Texts are joined with bars, so an empty TextView shows as two bars side by side, as in
        // the expected "未打卡||›".
        return String.join("|", texts(((ViewGroup) a.findViewById(R.id.ll_board_members)).getChildAt(i), new ArrayList<>()));
    }

    @Test
    public void theCodeIsScannedAndThePunchesShowOnTheBoardAndInTheMonth() throws Exception {
        Activity a = open();
        String first = nonce();
        assertEquals(SCAN + "?store_id=1&user_id=1&nonce=" + first, qr(a));
        assertEquals("请先连接 WiFi「Lakeside-Staff」，再扫码打卡", text(a, R.id.tv_verify_tip_title));
        assertEquals("Zhang Min|clerk|未打卡||›", member(a, 1));
        // Before any punch the three counters read 0 on duty, 0 done and 2 not clocked, joined
        // with spaces.
        assertEquals("0 0 2", text(a, R.id.tv_sum_on_duty) + " " + text(a, R.id.tv_sum_done) + " " + text(a, R.id.tv_sum_not_clocked));

        // A code older than five minutes is replaced by a new one.
        StubServer.update("UPDATE tb_attence_qr SET created = DATEADD('MINUTE', -6, created) WHERE nonce = ?", first);
        // Runs the main-looper tasks due within the next 2.1 seconds, which gives the screen a
        // chance to issue a new code before the wait below.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Await.until(() -> {
            try {
                return !nonce().equals(first);
            } catch (Exception e) {
                // `nonce()` throws checked exceptions, which the condition lambda cannot throw, so
                // they are wrapped to fail the test.
                throw new AssertionError(e);
            }
        });
        String code = nonce();
        // The replaced nonce is refused with 202, the same code a repeated scan gets further down.
        assertEquals(202, post(SCAN, new JSONObject().put("nonce", first).put("user_id", 2)).getInt("code"));

        // Someone not on the staff is refused; Zhang Min's phone clocks in with the code on the screen.
        assertEquals("非本店员工", post(SCAN, new JSONObject().put("nonce", code).put("user_id", 3)).getString("msg"));
        // A staff member scanning the current code gets 200.
        assertEquals(200, post(SCAN, new JSONObject().put("nonce", code).put("user_id", 2)).getInt("code"));
        // The status line changes only after the main looper runs again, hence the second idle
        // before waiting on it.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Await.until(() -> text(a, R.id.tv_status).equals("✓ Zhang Min 打卡成功"));
        // A second scan with the same code gets 202, so a code counts only once per punch.
        assertEquals(202, post(SCAN, new JSONObject().put("nonce", code).put("user_id", 2)).getInt("code"));

        Activity again = open();
        // The regex matches any HH:mm punch time, so the check does not depend on the clock; the
        // row itself is the failure message.
        assertTrue(member(again, 1), member(again, 1).matches("Zhang Min\\|clerk\\|上班中\\|\\d\\d:\\d\\d 上班\\|›"));
        // After one punch the counters read one on duty, none done and one not clocked.
        assertEquals("1 0 1", text(again, R.id.tv_sum_on_duty) + " " + text(again, R.id.tv_sum_done) + " " + text(again, R.id.tv_sum_not_clocked));
        // The reopened screen has a fresh code, and the same member punches again with it; this is
        // the second `tb_attence` row checked at the end.
        assertEquals(200, post(SCAN, new JSONObject().put("nonce", nonce()).put("user_id", 2)).getInt("code"));

        ((ViewGroup) again.findViewById(R.id.ll_board_members)).getChildAt(1).performClick();
        // The row click starts the month screen, which `Launch.open` returns.
        Activity month = Launch.open(again);
        // The two punches of this test count as one day.
        Await.until(() -> text(month, R.id.tv_stat_days).equals("1"));
        assertEquals("Zhang Min", text(month, R.id.tv_member_name));
        assertEquals("0", text(month, R.id.tv_stat_abnormal));
        List<String> cells = texts(month.findViewById(R.id.ll_calendar), new ArrayList<>());
        // At least one calendar cell shows a time range in HH:mm-HH:mm form; the whole list is
        // printed on failure.
        assertTrue(cells.toString(), cells.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")));
        // Exactly two rows, both for user 2, so the stale, refused and repeated scans stored
        // nothing.
        assertEquals("[{\"user_id\":2},{\"user_id\":2}]", StubServer.queryText("SELECT user_id FROM tb_attence"));
    }
}
