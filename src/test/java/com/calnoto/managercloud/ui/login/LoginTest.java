/*
 * Covers the login screen, its password reset screen, and leaving the home screen, with the device
 * check already passed. Before each test the emulated Wi-Fi MAC is set and till 1 is marked
 * activated. @After puts till 1 and its settings back, and tests that change a user restore that
 * user in finally blocks. loginScreen builds the activity and waits for the device check, login
 * fills and submits the form, started waits for and consumes the next started intent, and
 * forgetPassword and save drive the reset screen.
 */
package com.calnoto.managercloud.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.launcher.activity.LauncherActivity;
import com.calnoto.managercloud5_0_2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/**
 * The login screen behind the device check: the device has the seed till's MAC and, for these tests
 * only, the stand-in's data holds that till as activated (the state the owner's activation leaves),
 * so NewLoginActivity's own check lets the login through.
 */
@RunWith(StubRunner.class)
public class LoginTest {
    @Before
    public void activatedTill() throws Exception {
        // Must run before any activity is built, since the device check reads this MAC and till
        // 1's row; pad_status 0 with pad_currentAvailable 365 is the state loginScreen waits for.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("PAD-STUB-0001");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        StubServer.update("update tb_pad set pad_status = 0, pad_currentAvailable = 365 where pad_id = 1");
    }

    @After
    public void seedTill() throws Exception {
        // Returns till 1 to status -1 with pad_currentAvailable 0 and clears both setting flags,
        // so later tests, StartTest among them, find the unactivated row.
        StubServer.update("update tb_pad set pad_status = -1, pad_currentAvailable = 0 where pad_id = 1");
        StubServer.update("update tb_setting set st_sph1 = 0, st_cylp2 = 0 where st_padid = 1");
    }

    @Test
    public void seedUserLogsInToHomeScreen() throws Exception {
        // Sets one flag in each settings group so the wait below can see both groups arrive
        // through the device check.
        StubServer.update("update tb_setting set st_sph1 = 1, st_cylp2 = 1 where st_padid = 1");
        NewLoginActivity login = loginScreen();
        // The device check loads the till's settings: both groups are kept.
        Await.until(() -> Application.getSystemSetting().getSetting().getShow().getJingpian() == 1
                && Application.getSystemSetting().getSetting().getPrinted().getChengpin() == 1);
        login(login, "13800000001", "owner123");
        // The home screen starts and the phone becomes the current user; the login screen stays
        // unfinished beneath it, which the back-button test relies on.
        assertEquals(LauncherActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("13800000001", Application.getCurrentUser().getUser_tel());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginChecksItsFields() throws Exception {
        NewLoginActivity login = loginScreen();
        TextView phoneError = login.findViewById(R.id.tv_phone_error), pwdError = login.findViewById(R.id.tv_password_error);
        // A wrong password is reported only after the request answers, hence the wait for the
        // error to become visible.
        login(login, "13800000001", "wrong-pass");
        Await.until(() -> pwdError.getVisibility() == View.VISIBLE);
        assertEquals("*密码错误，请重新输入", pwdError.getText().toString());

        EditText pwd = login.findViewById(R.id.et_password);
        // An empty password disables the button; the next login call fills it again, so that click
        // goes through.
        pwd.setText("");
        assertFalse(login.findViewById(R.id.button_login).isEnabled());
        // A seven-digit phone is reported at once, with no wait, so this check runs before any
        // request.
        login(login, "1380000", "owner123");
        assertEquals("*手机号错误，请重新输入", phoneError.getText().toString());
        ((EditText) login.findViewById(R.id.et_username)).setText("");
        pwd.setText("");
        // With the button disabled by the empty fields, Enter on the password field still runs the
        // checks, which report both fields as empty. No activity is started in any of these cases.
        pwd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("*手机号不能为空", phoneError.getText().toString());
        assertEquals("*密码不能为空", pwdError.getText().toString());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registeredUserBecomesStaffAndLogsIn() throws Exception {
        try {
            NewLoginActivity login = loginScreen();
            // Logging in as this phone shows a dialog, and its OK leads to the home screen with a
            // store-1 membership stored as user_store_status 0. The finally block deletes user 3's
            // tb_user_store rows so later tests start without that membership.
            login(login, "13800000003", "guest789");
            Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
            assertEquals(LauncherActivity.class.getName(), started(login).getComponent().getClassName());
            assertEquals(0, Session.row("select * from View_us_u where user_tel = ? and store_id = 1", "13800000003")
                    .getInt("user_store_status"));
        } finally {
            StubServer.update("delete from tb_user_store where user_id = 3");
        }
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        try {
            NewLoginActivity login = loginScreen();
            ForgetPasswordActivity reset = forgetPassword(login, "13800000002");
            // The code request in forgetPassword stored a code for this phone; ordering by sms_id
            // descending takes the one just sent.
            String code = Session.row("select code from tb_sms_code where phone = ? order by sms_id desc", "13800000002").getString("code");
            save(reset, code, "newpass1", "newpass1");
            // Saving finishes the reset screen; the old password is then refused and the new one
            // accepted.
            Await.until(reset::isFinishing);
            TextView pwdError = login.findViewById(R.id.tv_password_error);
            login(login, "13800000002", "clerk456");
            Await.until(() -> pwdError.getVisibility() == View.VISIBLE);
            login(login, "13800000002", "newpass1");
            assertEquals(LauncherActivity.class.getName(), started(login).getComponent().getClassName());
        } finally {
            // Puts the seeded password back so the other tests can still log in as user 2.
            StubServer.update("update tb_user set user_passwd = 'clerk456' where user_id = 2");
        }
    }

    @Test
    public void resetPasswordChecks() throws Exception {
        NewLoginActivity login = loginScreen();
        ForgetPasswordActivity reset = forgetPassword(login, "13800000002");
        // A seven-digit code is refused only after waiting, while the mismatched confirmation is
        // refused at once; the stored password stays clerk456 through both.
        save(reset, "1234567", "newpass1", "newpass1");
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        save(reset, "123456", "newpass1", "newpass2");
        assertEquals("您输入的确认密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        assertEquals("clerk456", Session.row("select user_passwd from tb_user where user_id = 2").getString("user_passwd"));

        ((EditText) reset.findViewById(R.id.et_phone)).setText("13900000009");
        reset.findViewById(R.id.btn_get_verification_code).performClick();
        Await.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backFromHomeScreenAsksThenReturnsToLogin() throws Exception {
        NewLoginActivity login = loginScreen();
        login(login, "13800000001", "owner123");
        LauncherActivity home = (LauncherActivity) Launch.open(login);
        // Back asks first. The negative button closes the dialog and keeps the home screen, and
        // the positive one finishes it. Idling the main looper lets the dialog's handling run
        // before the state is read. The login screen is still unfinished afterwards, so it is what
        // the user returns to.
        home.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing() || home.isFinishing());
        home.onBackPressed();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
    }

    /** NewLoginActivity once its device check has answered that this till is activated. */
    private static NewLoginActivity loginScreen() throws Exception {
        // Builds the activity through setup and polls its private padStatus by reflection until it
        // reads 0, so no test touches the form before the device check answers; an access failure
        // becomes an AssertionError.
        NewLoginActivity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        java.lang.reflect.Field padStatus = NewLoginActivity.class.getDeclaredField("padStatus");
        padStatus.setAccessible(true);
        Await.until(() -> {
            try {
                return padStatus.getInt(a) == 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return a;
    }

    /**
     * Fills both fields and clicks login; any wait for the result is left to the caller.
     */
    private static void login(NewLoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.et_username)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.button_login).performClick();
    }

    /**
     * Polls until the activity has recorded a start, then takes that intent off the queue so a
     * later call sees only newer starts.
     */
    private static Intent started(Activity a) {
        Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Opens the reset screen from the login screen's link, enters the phone and requests a code,
     * returning once the send button has turned disabled after the request.
     */
    private static ForgetPasswordActivity forgetPassword(NewLoginActivity login, String phone) {
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity reset = (ForgetPasswordActivity) Launch.open(login);
        ((EditText) reset.findViewById(R.id.et_phone)).setText(phone);
        View send = reset.findViewById(R.id.btn_get_verification_code);
        send.performClick();
        Await.until(() -> !send.isEnabled());
        return reset;
    }

    /**
     * Fills code, password and confirmation, then gives the confirmation field focus and takes it
     * away again, as a user moving between fields would, before clicking save.
     */
    private static void save(ForgetPasswordActivity reset, String code, String password, String again) {
        ((EditText) reset.findViewById(R.id.et_verification_code)).setText(code);
        ((EditText) reset.findViewById(R.id.et_password)).setText(password);
        EditText confirm = reset.findViewById(R.id.et_confirm_password);
        confirm.setText(again);
        confirm.requestFocus();
        reset.findViewById(R.id.et_password).requestFocus();
        reset.findViewById(R.id.btn_save).performClick();
    }
}
