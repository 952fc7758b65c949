/*
 * Tests DWNet's POST against the stub back end that StubRunner starts, for a table query and a
 * login. post() turns the asynchronous callback into a return value: the callback fills a one-slot
 * array, and Await runs the main looper until that slot is set. Each test builds its JSON body
 * with a small helper, then checks the reply's code and the first row of its data array.
 */
package com.calnoto.net.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.Await;
import testsupport.StubRunner;

/** The net layer against the back-end stand-in: the generic table API and the login request. */
@RunWith(StubRunner.class)
public class DWNetTest {
    private static final String API = "http://api.service.example/android/api.do?";
    private static final String LOGIN = "http://api.service.example/android/findlogin.do";

    private JSONObject post(String url, JSONObject body) {
        // The anonymous callback can only capture an effectively final local, so one array slot
        // holds either the success payload or an AssertionError.
        final Object[] got = new Object[1];
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object anything) {
                got[0] = anything;
            }

            @Override
            public void onError(Object anything) {
                // Wrapping the error still fills the slot, so the wait ends; the instanceof check
                // below rethrows it on the test thread with the error's text.
                got[0] = new AssertionError(String.valueOf(anything));
            }
        }, body, 1);
        // Callbacks arrive on the main looper, so it must be run here; Await fails after 15 s if
        // neither callback fires.
        Await.until(() -> got[0] != null);
        if (got[0] instanceof AssertionError) throw (AssertionError) got[0];
        // This assumes onSuccess hands over a JSONObject; any other payload fails here with a
        // ClassCastException.
        return (JSONObject) got[0];
    }

    private static JSONObject table(String where) throws Exception {
        // The table name, where clause and code go into the body exactly as given.
        return new JSONObject().put("tb_name", "User").put("whereString", where).put("code", "A6");
    }

    @Test
    public void tableQueryReadsTheSeedRowAndAnEmptyWhereGivesNoData() throws Exception {
        JSONObject found = post(API, table("where user_tel='13800000001'"));
        assertTrue(DWNet.isResponseSuccess(found));
        assertEquals("13800000001", found.getJSONArray("data").getJSONObject(0).getString("user_tel"));

        // A phone number with no seed row answers with the NO_DATA code, not with a success and an
        // empty array.
        JSONObject none = post(API, table("where user_tel='00000000000'"));
        assertEquals(DWNet.NO_DATA, none.getString("code"));
    }

    private static JSONObject login(String tel, String pwd) throws Exception {
        return new JSONObject().put("type", 1).put("store_id", 1).put("tel", tel).put("pwd", pwd);
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        JSONObject ok = post(LOGIN, login("13800000001", "owner123"));
        assertEquals("200", ok.getString("code"));
        assertEquals("13800000001", ok.getJSONArray("data").getJSONObject(0).getString("user_tel"));

        // The same user with a wrong password gets code "203" instead of "200".
        assertEquals("203", post(LOGIN, login("13800000001", "wrong")).getString("code"));
    }
}
