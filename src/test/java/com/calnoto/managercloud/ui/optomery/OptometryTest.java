/*
 * Tests the new-optometry channel and the records it produces, reading results back from the
 * server's tables. openForMember and tap open the entry form and its prescription dialog, whose
 * wheels and step buttons the tests set directly; each saved row is then compared column by
 * column. Other tests cover saving without a phone, the bills centre's optometry list with its tag
 * statistics and detail pages, and entries that store nothing. shown and values render a detail
 * page and a stored row in the same pipe-separated order so the two can be compared.
 */
package com.calnoto.managercloud.ui.optomery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.util.newOptDialog1;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

import stubserver.StubServer;

@RunWith(StubRunner.class)
public class OptometryTest {

    /** The channel's screen with the member found by phone and the optometrists loaded. */
    private static OptometryActivity openForMember(String tel, String name) throws Exception {
        // Waits for the prescription dialog object and the optometrist spinner before typing, then
        // for the phone lookup to fill in the member's name.
        Session.loggedIn();
        OptometryActivity a = (OptometryActivity) Launch.channel("新建验光");
        Await.until(() -> a.opt2.opdialog1 != null && ((Spinner) a.findViewById(R.id.spin_opter)).getCount() > 0);
        ((EditText) a.findViewById(R.id.et_phone)).setText(tel);
        Await.until(() -> name.equals(((EditText) a.findViewById(R.id.et_name)).getText().toString()));
        return a;
    }

    private static void tap(View v) {
        // Sends only an ACTION_UP at (1, 1), a touch event that performClick would not deliver;
        // the prescription area opens its dialog on it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Clicks the view with this id in the dialog the given number of times, for step buttons that
     * move a value one step per click.
     */
    private static void click(Dialog d, int id, int times) {
        for (int i = 0; i < times; i++) d.findViewById(id).performClick();
    }

    /**
     * queryText returns the rows as JSON array text, one object per row keyed by column name.
     */
    private static JSONArray rows(String sql, Object... params) throws Exception {
        return new JSONArray(StubServer.queryText(sql, params));
    }

    @Test
    public void newRecordForMemberIsStoredWithTheMember() throws Exception {
        OptometryActivity a = openForMember("13900000002", "Wu Hao");
        OptometryFragment2 page = a.opt2;
        tap(page.getView().findViewById(R.id.op_linear1));
        Dialog d = ShadowDialog.getLatestDialog();
        newOptDialog1 op = page.opdialog1;
        // Wheels are set by the index of a value in their item list; indexOf gives -1 for a value
        // that is not in the list.
        op.wheelViews1[0].setSelectedIndex(op.sphItems.indexOf("-2.50"));
        op.wheelViews1[1].setSelectedIndex(op.sphItems.indexOf("-2.25"));
        op.wheelViews1[2].setSelectedIndex(op.cylItems.indexOf("-0.75"));
        op.wheelViews1[3].setSelectedIndex(op.cylItems.indexOf("-0.50"));
        op.wheelViews1[4].setSelectedIndex(op.slItems.indexOf("4.80"));
        op.wheelViews1[5].setSelectedIndex(op.slItems.indexOf("5.00"));
        // One PD of 62.0 on wheel 12 is stored as 31.00 for each eye, as the expected values below
        // require.
        op.wheelViews1[12].setSelectedIndex(op.pdItems.indexOf("62.0"));
        // Switches on the add option before wheels 10 and 11 are set, whose values are expected in
        // optometry_R and optometry_ADD.
        click(d, R.id.tb_merge_ADD, 1);
        op.wheelViews1[10].setSelectedIndex(op.addItems.indexOf("1.50"));
        op.wheelViews1[11].setSelectedIndex(op.addItems.indexOf("1.75"));
        // 90 and 85 step clicks are expected to give the stored axes OA_right 90 and OA_left 85.
        click(d, R.id.btn_r_reduce, 90);
        click(d, R.id.btn_l_reduce, 85);
        click(d, R.id.btn_confirm, 1);
        // The confirmed right-eye sphere appears in the first page's first field.
        assertEquals("-2.50", a.opt1.tv_first[0].getText().toString());

        a.findViewById(R.id.btn_optometry_tag).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fl_vip_tag_list) != null);
        Dialog tags = ShadowDialog.getLatestDialog();
        ViewGroup chips = tags.findViewById(R.id.fl_vip_tag_list);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if ("近视".equals(((TextView) chips.getChildAt(i)).getText().toString())) chips.getChildAt(i).performClick();
        }
        tags.findViewById(R.id.btn_vip_tag_ok).performClick();

        // Save asks for confirmation, answered through tv_sure, and then shows the success toast.
        a.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Await.until(() -> ShadowToast.showedToast("保存成功"));

        // The newest record of member 2 must belong to customer 2 and hold each value set above.
        JSONObject r = rows("select * from tb_optometry where vip_id = ? order by optometry_id desc", 2).getJSONObject(0);
        assertEquals(2, r.getInt("customer_id"));
        String[] want = {"optometry_sph_right", "-2.50", "optometry_sph_left", "-2.25", "optometry_cyl_right", "-0.75",
                "optometry_cyl_left", "-0.50", "optometry_OA_right", "90", "optometry_OA_left", "85",
                "optometry_CVA_right", "4.80", "optometry_CVA_left", "5.00", "optometry_PD_right", "31.00",
                "optometry_PD_left", "31.00", "optometry_R", "1.50", "optometry_ADD", "1.75"};
        for (int i = 0; i < want.length; i += 2) assertEquals(want[i], want[i + 1], r.getString(want[i]));
        // Each column ending in 2 must equal the same column without the last character:
        // optometry_ADD2 is compared with optometry_ADD.
        for (String k : new String[]{"optometry_sph_right2", "optometry_OA_left2", "optometry_ADD2"}) {
            assertEquals(k, r.getString(k.substring(0, k.length() - 1)), r.getString(k));
        }
        int id = r.getInt("optometry_id");
        // The tag link is awaited rather than asserted at once, and it must be exactly one row,
        // the 近视 tag chosen above.
        Await.until(() -> {
            try {
                return rows("select t.tag_name from tb_optometry_tag_rel r join tb_optometry_tag t on t.tag_id = r.tag_id"
                        + " where r.optometry_id = ?", id).toString().equals("[{\"tag_name\":\"近视\"}]");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void emptyPhoneSaveAsksThenStoresUnderAGeneratedNumber() throws Exception {
        Session.loggedIn();
        OptometryActivity a = (OptometryActivity) Launch.channel("新建验光");
        Await.until(() -> a.opt2.opdialog1 != null && ((Spinner) a.findViewById(R.id.spin_opter)).getCount() > 0);
        ((EditText) a.findViewById(R.id.et_name)).setText("Zhao Min");
        tap(a.opt2.getView().findViewById(R.id.op_linear1));
        Dialog d = ShadowDialog.getLatestDialog();
        newOptDialog1 op = a.opt2.opdialog1;
        op.wheelViews1[0].setSelectedIndex(op.sphItems.indexOf("-1.00"));
        op.wheelViews1[1].setSelectedIndex(op.sphItems.indexOf("-1.25"));
        click(d, R.id.btn_confirm, 1);

        a.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Await.until(() -> ShadowToast.showedToast("保存成功"));

        JSONObject r = rows("select * from tb_optometry order by optometry_id desc").getJSONObject(0);
        assertEquals("-1.00", r.getString("optometry_sph_right"));
        assertEquals("-1.25", r.getString("optometry_sph_left"));
        // With no phone typed, the save fills in an 11-digit number and creates a member under it
        // with the typed name, checked by joining the member to its customer.
        String tel = r.getString("customer_tel");
        assertTrue(tel, tel.matches("\\d{11}"));
        assertEquals("[{\"customer_name\":\"Zhao Min\"}]", rows("select c.customer_name from tb_vip v join tb_customer c"
                + " on c.customer_id = v.customer_id where v.vip_id = ? and v.vip_tel = ?", r.getInt("vip_id"), tel).toString());
    }

    @Test
    public void recordsListFilteredByTagAndDetailShowsStoredValues() throws Exception {
        Session.loggedIn();
        Activity bills = Launch.channel("单据中心");
        RecyclerView rv = bills.findViewById(R.id.rv_bills);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The bills centre lists document types; the row containing the 验光单 text opens the
            // optometry records.
            if (hasText(rv.getChildAt(i), "验光单")) rv.getChildAt(i).performClick();
        }
        OptometryRecordsActivity rec = (OptometryRecordsActivity) Launch.open(bills);
        JSONArray stored = rows("select * from tb_optometry where store_id = 1 order by optometry_time desc");
        // Every stored record of store 1 must be listed across the day groups, and more than one
        // must exist.
        Await.until(() -> listed(rec) == stored.length());
        assertTrue(stored.length() > 1);

        // Clicking img_dhlb loads tag_stats_list, which is searched for the entry starting with
        // 散光; at stays -1 if there is none.
        rec.findViewById(R.id.img_dhlb).performClick();
        ListView stats = rec.findViewById(R.id.tag_stats_list);
        Await.until(() -> stats.getCount() > 0);
        int at = -1;
        for (int i = 0; i < stats.getCount(); i++) if (stats.getItemAtPosition(i).toString().startsWith("散光")) at = i;
        JSONArray tagged = rows("select distinct o.customer_name from tb_optometry o join tb_optometry_tag_rel r"
                + " on r.optometry_id = o.optometry_id where r.tag_id = 2 and o.store_id = 1 order by o.customer_name");
        // The label is the tag name, two spaces and the number of distinct customer names with tag
        // 2 in store 1, so the test expects tag 2 to be 散光.
        assertEquals("散光  (" + tagged.length() + ")", stats.getItemAtPosition(at).toString());
        // Choosing the entry shows users_list with one line per tagged customer, the first
        // starting with the name that sorts first.
        stats.performItemClick(null, at, at);
        ListView users = rec.findViewById(R.id.users_list);
        Await.until(() -> users.getVisibility() == View.VISIBLE && users.getCount() == tagged.length());
        assertTrue(users.getItemAtPosition(0).toString().startsWith(tagged.getJSONObject(0).getString("customer_name")));

        // Builds the newest day group and clicks its first cell to open its detail, which the test
        // expects to be stored row 0.
        View group = rec.adapter.getView(0, null, new FrameLayout(rec));
        GridView cells = group.findViewById(R.id.gridview);
        cells.getAdapter().getView(0, null, cells).performClick();
        OptometryDetailActivity d = (OptometryDetailActivity) Launch.open(rec);
        JSONObject r = stored.getJSONObject(0);
        JSONArray history = rows("select * from tb_optometry where vip_id = ? order by optometry_time desc", r.getInt("vip_id"));
        Spinner dates = d.findViewById(R.id.spin_opdate);
        // The date spinner has one entry per record of this member, newest first. Selecting 1 and
        // then 0 must each show that record's values, and returning to 0 shows that the page
        // follows the selection.
        Await.until(() -> dates.getCount() == history.length());
        assertEquals(r.getString("customer_tel"), ((EditText) d.findViewById(R.id.et_phone)).getText().toString());
        for (int p : new int[]{1, 0}) {
            dates.setSelection(p);
            JSONObject h = history.getJSONObject(p);
            Await.until(() -> shown(d).equals(values(h)));
        }
        assertEquals("NO:" + r.getString("optometry_NO"), ((TextView) d.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void refusedValuesAreNotStored() throws Exception {
        // Saving with no prescription entered is refused with a toast at once.
        OptometryActivity a = openForMember("13900000001", "Chen Jing");
        int before = rows("select * from tb_optometry").length();
        a.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("请完善验光信息", ShadowToast.getTextOfLatestToast());

        tap(a.opt2.getView().findViewById(R.id.op_linear1));
        Dialog d = ShadowDialog.getLatestDialog();
        // Five clicks on btn_r_add end at 0, and two hundred clicks on btn_l_reduce end at 180, on
        // the second page's fields 12 and 13. Confirming the dialog alone writes nothing, so the
        // row count is unchanged.
        click(d, R.id.btn_r_add, 5);
        click(d, R.id.btn_l_reduce, 200);
        click(d, R.id.btn_confirm, 1);
        assertEquals("0", a.opt2.tv_first[12].getText().toString());
        assertEquals("180", a.opt2.tv_first[13].getText().toString());
        assertEquals(before, rows("select * from tb_optometry").length());
    }

    /**
     * Column suffixes in the order shown reads the fields: each measure right eye then left.
     */
    private static final String[] COLS = {"sph_right", "sph_left", "cyl_right", "cyl_left", "OA_right", "OA_left",
            "CVA_right", "CVA_left", "PD_right", "PD_left"};

    /** The first detail page's prescription: sph, cyl, axis, VA, PD, right eye then left. */
    private static String shown(OptometryDetailActivity d) {
        // Joins the ten fields, each followed by a pipe; a missing field is written as null, which
        // shows up in a failed comparison.
        OptometryDetailFragment1 f = d.opt1;
        TextView[] tv = {f.tv_r_sph, f.tv_l_sph, f.tv_r_cyl, f.tv_l_cyl, f.tv_r_ax, f.tv_l_ax, f.tv_r_jzsl, f.tv_l_jzsl, f.tv_r_pd, f.tv_l_pd};
        StringBuilder s = new StringBuilder();
        for (TextView t : tv) s.append(t == null ? null : t.getText()).append('|');
        return s.toString();
    }

    private static String values(JSONObject row) {
        // Renders a row in the order of COLS; optString gives an empty string for an absent
        // column.
        StringBuilder s = new StringBuilder();
        for (String c : COLS) s.append(row.optString("optometry_" + c)).append('|');
        return s.toString();
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search for a TextView with exactly this text inside v; any other view that
        // is not a group yields false.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The records the list shows, over its day groups. */
    private static int listed(OptometryRecordsActivity rec) {
        // Counts records by building each day group's view and adding up the counts of its inner
        // grid's adapter.
        int n = 0;
        for (int i = 0; i < rec.adapter.getCount(); i++) {
            View group = rec.adapter.getView(i, null, new FrameLayout(rec));
            n += ((GridView) group.findViewById(R.id.gridview)).getAdapter().getCount();
        }
        return n;
    }
}
