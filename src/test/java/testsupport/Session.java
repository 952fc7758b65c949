package testsupport;

import android.content.Context;

import com.calnoto.managercloud.common.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The state that the device check and the login leave behind (NewLoginActivity.checkPid and the
 * findlogin answer), set up from the stand-in's seed store, pad and user. Tests begin behind the
 * device check: the stand-in itself never activates a pad.
 */
public final class Session {
    private Session() {
    }

    public static JSONObject row(String sql, Object... params) throws Exception {
        return new JSONArray(StubServer.queryText(sql, params)).getJSONObject(0);
    }

    /** Logs the seed owner (13800000001) in on the seed store's pad. */
    public static void loggedIn() throws Exception {
        loggedIn("13800000001");
    }

    public static void loggedIn(String tel) throws Exception {
        // as the device check's answer gives it (a null text column comes as "")
        JSONObject store = new JSONArray(StubServer.answerText("select * from View_pad_store where pad_id = ?", 1)).getJSONObject(0);
        store.put("pad_status", 0); // an activated pad, as the check leaves it for a device that passed
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("ischechedpid", true).apply();
        Application.getApplicationInstance().writeStore(store);
        JSONObject user = row("select * from View_us_u where user_tel = ? and store_id = ?", tel, store.get("store_id"));
        user.remove("user_passwd");
        Application.setCurrentUser(user);
    }
}
