/*
 * Robolectric tests that drive the store-detail screen, the friend-store screen and the
 * friend-stock screen against StubServer, then check both the widgets and the rows the server
 * keeps. setUp signs in before every test. The public static helpers (text, item, web, js, post,
 * page) let other test classes reach views, recycler rows and web pages the same way;
 * SystemSettingTest imports text. The private helpers pick out the friend add dialog and confirm
 * the newest alert. The friend tests assert the exact rows of tb_storefriend, so they depend on
 * what earlier steps stored.
 */
package com.calnoto.managercloud.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.scm.ScmFriendStockActivity;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 店铺详情 and 店铺好友, with a good's stock across the group's and friend stores. */
@RunWith(StubRunner.class)
public class StoreTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen opens under a signed-in till.
        Session.loggedIn();
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView, and an id
     * missing under root gives a NullPointerException.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup started from the activity's decor view, so an id anywhere in its window is
     * found.
     */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A RecyclerView under Robolectric has no view holders until it is measured and laid out, so
     * it is first forced to exactly 1200 by 4000 pixels. Only positions that fit in that height
     * get a holder; any other position makes the lookup return null and the itemView access throw.
     */
    public static View item(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1200, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Returns the rows as JSON text, such as [{"sts_storeid":2}], which tests compare as whole
     * strings, so column order and number formatting both matter.
     */
    public static String rows(String sql, Object... params) throws Exception {
        return StubServer.queryText(sql, params);
    }

    @Test
    public void storeDetailsShowTheTillsOwnPadAndPlaceholders() throws Exception {
        // A second pad of store 1, numbered T1-0002 with status -1, is added so the screen must
        // show the till's own pad number T1-0001 rather than another pad of the same store.
        StubServer.update("INSERT INTO tb_pad (pad_id, store_id, pad_macAddress, imeiCode, pad_status, pad_NO) VALUES (0, 1, 'PAD-STUB-0002', 'PAD-STUB-0002', -1, 'T1-0002')");
        Activity a = Launch.channel("店铺详情");
        // The label prefix 店铺名称： is five characters, so a length above 5 means the store name has
        // arrived after it.
        Await.until(() -> text(a, R.id.tv_dp_name).length() > 5);
        assertEquals("店铺名称：Lakeside Optical", text(a, R.id.tv_dp_name));
        assertEquals("店铺编号：S0001", text(a, R.id.tv_dp_number));
        assertEquals("硬件编号：T1-0001", text(a, R.id.tv_jj_number));
        assertEquals("店铺归属：Li Wei", text(a, R.id.tv_dp_user));
        assertEquals("店铺电话：020-5550100", text(a, R.id.tv_dp_phone));
        assertEquals("店铺地址：12 Lake Road", text(a, R.id.tv_dp_dizhi));
        // With no dates, activation and expiry show a dash, while the remark is simply empty after
        // its label.
        assertEquals("激活时间：-", text(a, R.id.tv_jh_time));
        assertEquals("到期时间：-", text(a, R.id.tv_dq_time));
        assertEquals("店铺备注：", text(a, R.id.tv_dp_context));

        // A till whose pad the server does not know: every field shows the placeholder.
        Application.getStore().setPad_macAddress("PAD-UNKNOWN");
        // A fresh activity is built so its lookup runs with the changed MAC address now held on
        // the application's store object.
        Activity b = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Waiting for any text is enough here, because the placeholder result also fills the label
        // with its prefix.
        Await.until(() -> text(b, R.id.tv_dp_name).length() > 0);
        assertEquals("店铺名称：-", text(b, R.id.tv_dp_name));
        assertEquals("硬件编号：-", text(b, R.id.tv_jj_number));
        assertEquals("店铺地址：-", text(b, R.id.tv_dp_dizhi));
    }

    /** The web view a screen put in its view tree (inside an X5 web view too). */
    public static WebView web(View root) {
        // Depth-first search: the view itself if it is a WebView, else each child in order,
        // returning the first match. A leaf that is not a ViewGroup ends the loop at once through
        // the instanceof check, and null means there is no WebView anywhere below root.
        if (root instanceof WebView) return (WebView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView w = web(((ViewGroup) root).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** A method of the bridge the screen gave its page, called as the page's script calls it. */
    public static void js(WebView web, String method, String... args) throws Exception {
        // Forwards to the shared helper in MfgTest with "opt" placed ahead of the method, so
        // callers here give only the method and its string arguments.
        com.calnoto.managercloud.mfg.MfgTest.js(web, "opt", method, args);
    }

    /** What a page's script posts (XMLHttpRequest, a JSON body): the stand-in's answer. */
    public static JSONObject post(String url, JSONObject body) throws Exception {
        // Sends body as a UTF-8 POST and parses the whole reply as one JSON object. getInputStream
        // throws an IOException on an error status, and a reply that is not a JSON object throws
        // JSONException.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        // setDoOutput(true) above is what allows getOutputStream. The stream is closed before the
        // reply is read, which ends the request body.
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A page as the stand-in serves it. */
    public static String page(String url) throws Exception {
        // The stream is closed by try-with-resources even if reading the body fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Dialog editDialog() {
        // The newest dialog must be showing and must hold the remark field; that is what marks it
        // as the friend add dialog rather than some other popup.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(R.id.et_remark) != null);
        return d;
    }

    private static void confirmAlert() {
        // Callers use this right after the action that opens a confirmation, because it always
        // clicks the newest AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A store number changed after its 查询 is looked up again before the friend is added: the friend is the store now entered. */
    @Test
    public void aStoreNumberEditedAfterItsLookupIsLookedUpAgain() throws Exception {
        // The finally block deletes the friend row this test adds, so a failed assertion does not
        // leave it in tb_storefriend.
        try {
            Activity a = Launch.channel("店铺好友");
            a.findViewById(R.id.tv_add).performClick();
            Dialog d = editDialog();
            // Switches the dialog to lookup by store number, which brings up the number field and
            // its 查询 button.
            d.findViewById(R.id.tv_mode_store).performClick();
            EditText no = d.findViewById(R.id.et_store_no);
            no.setText("S0013");
            d.findViewById(R.id.tv_find_store).performClick();
            Await.until(() -> text(d.getWindow().getDecorView(), R.id.tv_store_hit).startsWith("已找到：Hillside Optical（S0013）"));
            // Editing the number after a successful lookup leaves the earlier hit stale.
            no.setText("S0002");
            ((EditText) d.findViewById(R.id.et_remark)).setText("River friend");
            // Confirming with a stale hit is refused with a toast asking for a new 查询, and the
            // dialog stays open.
            d.findViewById(R.id.btn_confirm).performClick();
            assertEquals("请先输店铺编号并点「查询」确认目标店铺", ShadowToast.getTextOfLatestToast());
            // A new lookup on the edited number confirms store S0002, so the saved friend is store
            // 2, not the store found first.
            d.findViewById(R.id.tv_find_store).performClick();
            Await.until(() -> text(d.getWindow().getDecorView(), R.id.tv_store_hit).startsWith("已找到：Riverside Optical（S0002）"));
            d.findViewById(R.id.btn_confirm).performClick();
            Await.until(() -> !d.isShowing());
            assertEquals("[{\"sts_storeid\":2}]", rows("SELECT sts_storeid FROM tb_storefriend WHERE store_id = 1 AND sts_remarks = 'River friend'"));
        } finally {
            StubServer.update("DELETE FROM tb_storefriend WHERE store_id = 1 AND sts_remarks = 'River friend'");
        }
    }

    @Test
    public void friendStoresAreAddedListedByCategoryAndGroupTheirStockQueriedAndRemoved() throws Exception {
        Activity a = Launch.channel("店铺好友");
        // Store 1 starts with no friends, so the empty notice is the first thing to wait for.
        Await.until(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("还没有店铺好友，点右上角「+ 新增」添加", text(a, R.id.tv_empty));

        // By store number: the own store is refused, store S0013 is added as friend and supplier.
        a.findViewById(R.id.tv_add).performClick();
        Dialog d = editDialog();
        d.findViewById(R.id.tv_mode_store).performClick();
        ((EditText) d.findViewById(R.id.et_store_no)).setText("S0001");
        d.findViewById(R.id.tv_find_store).performClick();
        Await.until(() -> text(d.getWindow().getDecorView(), R.id.tv_store_hit).startsWith("已找到：Lakeside Optical（S0001）"));
        // S0001 is the till's own store: it is found, but confirming it is refused.
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("不能把自己加为好友", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_store_no)).setText("S0099");
        // An unknown number shows the not-found text instead of a hit.
        d.findViewById(R.id.tv_find_store).performClick();
        Await.until(() -> text(d.getWindow().getDecorView(), R.id.tv_store_hit).equals("未找到该店铺"));
        ((EditText) d.findViewById(R.id.et_store_no)).setText("S0013");
        ((EditText) d.findViewById(R.id.et_remark)).setText("");
        // With the remark cleared, a hit fills the remark with the found store's name, and the hit
        // text adds the address on a second line.
        d.findViewById(R.id.tv_find_store).performClick();
        Await.until(() -> text(d.getWindow().getDecorView(), R.id.tv_store_hit).equals("已找到：Hillside Optical（S0013）\n5 Hill Road"));
        assertEquals("Hillside Optical", text(d.getWindow().getDecorView(), R.id.et_remark));
        // Also marks the friend as a supplier; the stored sts_sort then reads "0,1" instead of
        // "0".
        d.findViewById(R.id.tv_sort_upstream).performClick();
        d.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> !d.isShowing());
        assertEquals("已新增店铺好友", ShadowToast.getTextOfLatestToast());

        // A customer of no account, monthly settled, in a new group.
        a.findViewById(R.id.tv_add).performClick();
        Dialog c = editDialog();
        ((EditText) c.findViewById(R.id.et_remark)).setText("Harbor Clinic");
        // Chooses monthly settlement; the credit of 1000 typed next is listed later as 1000.00.
        c.findViewById(R.id.tv_settle_month).performClick();
        ((EditText) c.findViewById(R.id.et_credit)).setText("1000");
        // Creating a group opens an AlertDialog whose view is the name field. After OK, the group
        // label reads the name, two spaces and ▾.
        c.findViewById(R.id.tv_new_group).performClick();
        AlertDialog group = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(group).getView()).setText("South");
        confirmAlert();
        Await.until(() -> text(c.getWindow().getDecorView(), R.id.tv_group).equals("South  ▾"));
        c.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> !c.isShowing());
        // Two rows now exist for store 1, in insert order: store 13 with sort "0,1", and the
        // friend without an account, stored with sts_storeid 0 and the new group name.
        assertEquals("[{\"sts_storeid\":13,\"sts_sort\":\"0,1\",\"sts_o1\":\"0\"},{\"sts_storeid\":0,\"sts_sort\":\"0\",\"sts_o1\":\"2\",\"sts_groupname\":\"South\"}]",
                rows("SELECT sts_storeid, sts_sort, sts_o1, sts_groupname FROM tb_storefriend WHERE store_id = 1 ORDER BY stsid"));

        RecyclerView list = a.findViewById(R.id.rv_friends), groups = a.findViewById(R.id.rv_groups);
        // The list fills asynchronously, so the test waits for both friends before reading rows.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Hillside Optical", text(item(list, 0), R.id.tv_name));
        assertEquals("S0013", text(item(list, 0), R.id.tv_no));
        assertEquals("Harbor Clinic", text(item(list, 1), R.id.tv_name));
        assertEquals("月结", text(item(list, 1), R.id.tv_settle));
        assertEquals("1000.00", text(item(list, 1), R.id.tv_credit));
        // Three group entries are listed, and the new group is the last, at position 2.
        assertEquals(3, groups.getAdapter().getItemCount());
        assertEquals("South", text(item(groups, 2), R.id.tv_group_name));
        // Picking the new group narrows the list to its one member. Entry 0 is picked before
        // switching tabs, and the upstream tab then lists only the friend marked as supplier.
        item(groups, 2).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("分组：South", text(item(list, 0), R.id.tv_group));
        item(groups, 0).performClick();
        a.findViewById(R.id.tab_upstream).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 1 && text(item(list, 0), R.id.tv_name).equals("Hillside Optical"));

        // The frames of model code FR2024000001 (stock 1 of this store) in the group's and friend stores.
        Intent stock = new Intent(RuntimeEnvironment.getApplication(), ScmFriendStockActivity.class)
                .putExtra(ScmFriendStockActivity.EXTRA_GOODS_ID, "1").putExtra(ScmFriendStockActivity.EXTRA_GOODS_TYPE, 2);
        // The stock screen is opened directly for goods id "1" of type 2. It must list three
        // stores: the own store tagged 本店 with 10, and two others tagged 兄弟店 with 4 and 7.
        Activity s = Robolectric.buildActivity(ScmFriendStockActivity.class, stock).setup().get();
        RecyclerView stores = s.findViewById(R.id.rv_stores);
        Await.until(() -> stores.getAdapter().getItemCount() == 3);
        String[][] want = {{"Lakeside Optical", "10", "本店"}, {"Riverside Optical", "4", "兄弟店"}, {"Hillside Optical", "7", "兄弟店"}};
        // Each row is compared as one joined string of name, count and tag, so a mismatch shows
        // all three together.
        for (int i = 0; i < 3; i++) {
            View row = item(stores, i);
            assertEquals(want[i][0] + " " + want[i][1] + " " + want[i][2],
                    text(row, R.id.tv_store_name) + " " + text(row, R.id.tv_numbers) + " " + text(row, R.id.tv_tag));
        }

        // A friend that owes money stays; the other is removed.
        StubServer.update("UPDATE tb_storefriend SET sts_yue = 850 WHERE sts_storeid = 0");
        // Back on the friend tab both friends are listed again; the one at position 1 is the
        // friend given the balance of 850 just above.
        a.findViewById(R.id.tab_friend).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        // Deleting the friend with a balance is refused after the confirmation, and the list keeps
        // two rows.
        item(list, 1).findViewById(R.id.tv_del).performClick();
        confirmAlert();
        Await.until(() -> "该好友存在账目欠款，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        // The friend at position 0 has no balance and is removed, leaving one row in the list and
        // one in the table.
        item(list, 0).findViewById(R.id.tv_del).performClick();
        confirmAlert();
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Harbor Clinic", text(item(list, 0), R.id.tv_name));
        assertEquals(1, new JSONArray(rows("SELECT stsid FROM tb_storefriend WHERE store_id = 1")).length());
        // Checks every row of tb_storefriend, not only store 1's, for the removed friend store 13.
        assertFalse(rows("SELECT * FROM tb_storefriend").contains("\"sts_storeid\":13"));
    }
}
