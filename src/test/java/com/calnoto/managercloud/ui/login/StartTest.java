/*
 * Walks the first start on a till whose MAC has no row: splash, the login screen, which passes on
 * to the activation screen, and an activation that is refused. It checks that the phone is
 * required before any request. It also checks that the refusal arrives as a toast once the button
 * is enabled again, and that no till row is added and till 1 keeps status -1.
 */
package com.calnoto.managercloud.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.calnoto.managercloud5_0_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.StubRunner;

/** The start on a till the stand-in does not know: splash, login, and the activation it refuses. */
@RunWith(StubRunner.class)
public class StartTest {
    @Test
    public void unknownTillEndsAtRefusedActivation() throws Exception {
        // There is no setup here; this MAC differs from till 1's, so the device check finds no
        // activated till.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("3C:A5:81:0F:22:7B");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_splash_close).performClick();
        NewLoginActivity login = (NewLoginActivity) Launch.open(splash);
        NewBossLoginActivity activation = (NewBossLoginActivity) Launch.open(login);
        // Both earlier screens finish along the way, leaving only the activation screen.
        assertTrue(splash.isFinishing() && login.isFinishing());

        View button = activation.findViewById(R.id.btn_activation);
        ((EditText) activation.findViewById(R.id.et_activation_code)).setText("K7Q2MX4RT9WB3HC8PZ5N");
        button.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activation.findViewById(R.id.et_phone)).setText("13800000001");
        button.performClick();
        // The button stays disabled while the request runs, so waiting for it to be enabled waits
        // for the answer.
        Await.until(button::isEnabled);
        assertEquals("收银机未激活", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", StubServer.queryText("select pad_id from tb_pad where pad_macAddress = ?", "3C:A5:81:0F:22:7B"));
        assertEquals(-1, new org.json.JSONArray(StubServer.queryText("select pad_status from tb_pad where pad_id = 1"))
                .getJSONObject(0).getInt("pad_status"));
    }
}
