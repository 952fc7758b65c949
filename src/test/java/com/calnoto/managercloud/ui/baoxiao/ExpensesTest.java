/*
 * Checks the expenses channel, whose screen is a web page inside a web view. The test confirms the
 * loaded URL carries the session's store, user and address parameters and that the page holds the
 * amount check and the native bridge call. It then posts to the expense endpoints the way the page
 * would: an empty amount is refused, a filled one is saved, and the list returns the new expense
 * first. Finally it invokes the page's bridge with a detail URL and checks that the detail
 * activity opens that URL.
 */
package com.calnoto.managercloud.ui.baoxiao;

import static com.calnoto.managercloud.ui.store.StoreTest.js;
import static com.calnoto.managercloud.ui.store.StoreTest.page;
import static com.calnoto.managercloud.ui.store.StoreTest.post;
import static com.calnoto.managercloud.ui.store.StoreTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 报销: the expenses page (H5 in the X5 web view) saves an expense, refuses one without an amount and lists them. */
@RunWith(StubRunner.class)
public class ExpensesTest {
    /**
     * Base of the expense endpoints; save, list and detail are appended to it.
     */
    private static final String API = "http://api.example/jly5.0/Reimburse/";

    @Before
    public void setUp() throws Exception {
        Session.loggedIn();
    }

    @Test
    public void anExpenseIsEnteredCheckedListedAndOpened() throws Exception {
        Activity a = Launch.channel("报销");
        // Runs the main looper for 100 ms so the web view has been told to load its URL before it
        // is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        WebView view = web(a.findViewById(R.id.webView1));
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://web.example/WebView/setting/reimburse.html?store_id=1&user_id=1&zd_id=1&addr=12%20Lake%20Road&zyw="));
        // The page is fetched without its query string, since only the static page text is
        // inspected.
        String html = page(url.substring(0, url.indexOf('?')));
        assertTrue(html.contains("请填写报销金额") && html.contains("opt.getUrl("));

        // What the page posts: an empty amount is refused, then the expense is saved.
        JSONObject expense = new JSONObject().put("store_id", 1).put("zd_id", 1).put("user_id", 1).put("money", "").put("reason", "门店打印纸");
        // An empty amount is answered with code 201 and the message the page itself shows.
        assertEquals("{\"code\":201,\"msg\":\"请填写报销金额\"}", post(API + "save", expense).toString());
        JSONObject saved = post(API + "save", expense.put("money", "128.5"));
        assertEquals(200, saved.getInt("code"));
        JSONArray list = post(API + "list", new JSONObject().put("store_id", 1)).getJSONArray("data");
        assertEquals(2, list.length());
        // The saved expense is the first list entry, matched by its returned number.
        assertEquals(saved.getJSONObject("data").getString("rb_NO"), list.getJSONObject(0).getString("rb_NO"));
        // Joins the submitter name, amount, reason and status so one assertion checks them; a
        // fresh expense has status 0.
        assertEquals("Li Wei 128.5 门店打印纸 0", list.getJSONObject(0).getString("user_realname") + " " + list.getJSONObject(0).getDouble("rb_money")
                + " " + list.getJSONObject(0).getString("rb_reason") + " " + list.getJSONObject(0).getInt("rb_status"));
        // The second entry is the seeded expense that existed before the save.
        assertEquals("快递费", list.getJSONObject(1).getString("rb_reason"));

        // A row tapped on the page opens its detail screen.
        String detailUrl = "http://web.example/WebView/setting/reimburseDetail.html?rb_id=" + list.getJSONObject(0).getInt("rb_id");
        // Calls the page's getUrl bridge as a tapped row would, which should start the detail
        // activity.
        js(view, "getUrl", detailUrl);
        Activity detail = Launch.open(a);
        assertEquals(ExpensesDetilActivity.class, detail.getClass());
        assertEquals(detailUrl, shadowOf(web(detail.findViewById(R.id.webView1))).getLastLoadedUrl());
        // The detail page is expected to call the detail endpoint, and that endpoint returns the
        // saved reason.
        assertTrue(page(detailUrl.substring(0, detailUrl.indexOf('?'))).contains("/jly5.0/Reimburse/detail"));
        assertEquals("门店打印纸", post(API + "detail", new JSONObject().put("rb_id", list.getJSONObject(0).getInt("rb_id")))
                .getJSONObject("data").getString("rb_reason"));
    }
}
