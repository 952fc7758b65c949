/*
 * Resets a password in two server steps. sendResetCode posts the phone number to request an SMS
 * code. commit then validates the form and hands off to resetPwd, which posts the phone, code and
 * new password. isSendCode links the two steps, because submitting is refused until a code request
 * has returned code 200. That same success also starts a 60-second countdown that keeps the
 * request button disabled. The progress dialog is shown at the start of each step and dismissed on
 * every exit path, including validation failures and both network callbacks.
 */
package com.calnoto.managercloud.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.calnoto.database.sqlbean.View_us_u;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.login.BossLoginContract;
import com.calnoto.managercloud.presenter.login.BossLoginPresenter;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.TextMatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 **/
public class ForgetPasswordActivity extends BaseMVPCompatActivity<BossLoginContract.IBossLoginPresenter, BossLoginContract.IBossLoginModel> implements BossLoginContract.IBossLoginView {
    private EditText mPhone;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private EditText mVerificationCode;
    private AppCompatButton mBtnGetVerificationCode;
    private AppCompatButton mBtnSave;

    /**
     * Built in initView as 60000 ms total with 1000 ms ticks. It is started only after a
     * successful code request and is cancelled in onDestroy.
     */
    private MyCountDownTimer timer;
    private CustomProgressDialog dissProgressDialog;

    /**
     * Set to true only in sendResetCode's success branch and never set back to false in this
     * class, so one successful request unlocks submitting for the rest of the activity's life.
     */
    private boolean isSendCode = false;
    /**
     * Written both by the confirm field's focus handler and by commit, which recomputes it, so
     * submitting never depends on whether focus ever left the confirm field.
     */
    private boolean isSame = false;
    private View_us_u user;

    /**
     * commit fills phone and newPassword before calling resetPwd, which reads them from these
     * fields when it builds the request.
     */
    private String phone;
    private String code;
    private String newPassword;

    @Override
    public BasePresenter initPresenter() {
        return BossLoginPresenter.newInstance();
    }

    @Override
    public void showJiHuo(String temp) {

    }

    @Override
    public void showJiHuoState(String s) {

    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void showDingwei(String temp) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPhone = findViewById(R.id.et_phone);
        mPassword = findViewById(R.id.et_password);
        mConfirmPassword = findViewById(R.id.et_confirm_password);
        mVerificationCode = findViewById(R.id.et_verification_code);
        mBtnGetVerificationCode = findViewById(R.id.btn_get_verification_code);
        mBtnSave = findViewById(R.id.btn_save);
        timer = new MyCountDownTimer(60000, 1000);
        dissProgressDialog = new CustomProgressDialog(this);
        // Runs only when focus leaves the confirm field (b is false). It gives early feedback on a
        // mismatch, and commit repeats the same comparison anyway.
        mConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String firstNewPwd = mPassword.getText().toString();
                    newPassword = mConfirmPassword.getText().toString();
                    if (!newPassword.equals(firstNewPwd)) {
                        toast(ResourcesUtils.getString(R.string.ninShuRuDeQueRenMiMaBuYiZhi));
                        isSame = false;
                    } else {
                        isSame = true;
                    }
                }
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        mBtnGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResetCode();
            }
        });
        dissProgressDialog = new CustomProgressDialog(this);
    }

    /**
     * 检查数据合法性
     */
    private void commit() {
        // The checks run in order and stop at the first failure. For example, the password "abc12"
        // with any confirmation is rejected for length before the two entries are compared.
        if (isEmpty(mPassword, mConfirmPassword, mVerificationCode)) {
            toast(ResourcesUtils.getString(R.string.ninDeShuRuBuNengWeiKong));
            return;
        }
        String password = mPassword.getText().toString();
        // The minimum is six characters: "12345" is rejected and "123456" passes.
        if(password.length()<6){
            toast(ResourcesUtils.getString(R.string.miMaBuNengShaoYv6Wei));
            return;
        }
        newPassword = mConfirmPassword.getText().toString();
        isSame = newPassword.equals(password);
        if (!isSame) {
            toast(ResourcesUtils.getString(R.string.ninShuRuDeQueRenMiMaBuYiZhi));
            return;
        }
        // The phone is checked last and only after the password rules pass, so password errors are
        // reported first.
        phone = mPhone.getText().toString();
        if (isEmpty(mPhone)) {
            toast(ResourcesUtils.getString(R.string.ninDeDianHuaBuNengWeiKong));
            return;
        }
        if (!TextMatch.checkPhone(phone)) {
            toast(ResourcesUtils.getString(R.string.ninShuRuDeDianHuaHaoMaGeShiBuZhengQue));
            return;
        }
        // Shown here because checkCodeIsCorrect dismisses it on each of its own early returns.
        dissProgressDialog.show();
        checkCodeIsCorrect();
    }

    /**
     * 检查是否已获取并填写验证码
     */
    private void checkCodeIsCorrect() {
        //判断是否发送验证码
        if (!isSendCode) {
            // A code must have been requested successfully in this activity before the reset is
            // sent.
            toast(ResourcesUtils.getString(R.string.qingXianHuoQvYanZhengMa));
            dissProgressDialog.dismiss();
            return;
        }
        //判断验证码是否为空
        if (isEmpty(mVerificationCode)) {
            toast(ResourcesUtils.getString(R.string.ninShuRuDeYanZhengMaWeiKong));
            dissProgressDialog.dismiss();
            return;
        }
        resetPwd();
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        // The code is read from the input at submit time, so edits made after the code request are
        // the ones sent.
        String code = mVerificationCode.getText().toString();
        JSONObject postJson = new JSONObject();
        // A failed put is only logged, and the request is still sent with whatever keys were
        // added.
        try {
            postJson.put("phone", phone);
            postJson.put("code", code);
            postJson.put("newPwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //设置加载框
        dissProgressDialog.show();

        // The reply is parsed as JSON, and only a "code" of 200 counts as success, which closes
        // the screen. Any other value stays on the page with the server's message.
        new DWNet().loadNetPost2("https://api.example/wechat/newLogin/resetPwd", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                dissProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // getInt throws when "code" is missing or not numeric, which lands in the
                    // catch below and shows the network-error toast.
                    int code = jsonObject.getInt("code");
                    if(code == 200){
                        BaseActivity.toast("密码重置成功");
                        //成功重置后关闭页面
                        finish();
                    }else{
                        // optString supplies the fallback text when the reply has no "msg".
                        BaseActivity.toast(jsonObject.optString("msg","重置失败，请稍后重试"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                }
            }

            @Override
            public void onError(Object o) {
                dissProgressDialog.dismiss();
                BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        }, postJson, 2);
    }

    //发送验证码
    private void sendResetCode() {
        // Shown before validation, so the invalid-phone branch must dismiss it.
        dissProgressDialog.show();
        phone = mPhone.getText().toString();
        // TextUtils.isEmpty covers both null and "", and checkPhone then rejects malformed
        // numbers.
        if (TextUtils.isEmpty(phone) || !TextMatch.checkPhone(phone)) {
            toast(ResourcesUtils.getString(R.string.ninShuRuDeDianHuaHaoMaGeShiBuZhengQue));
            dissProgressDialog.dismiss();
            return;
        }
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPost2("https://api.example/wechat/newLogin/sendResetPwdCode", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                dissProgressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    int state = jsonObject.getInt("code");
                    if (state == 200) {
                        // Starting the countdown here means the button re-enables only through
                        // onFinish 60 seconds later. A failed request leaves the button usable for
                        // an immediate retry.
                        timer.start();
                        mBtnGetVerificationCode.setEnabled(false);
                        isSendCode = true;
                        BaseActivity.toast("验证码已发送，请查收短信");
                    } else
                        BaseActivity.toast(jsonObject.optString("msg","发送失败，请稍后重试"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                }
            }

            @Override
            public void onError(Object obj) {
                dissProgressDialog.dismiss();
                BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        }, postJson, 2);
    }

    private void senRequest() {
        sendResetCode();
    }

    //验证码60秒时间内无法点击
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         */
        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets the resend label and is enabled again, so
            // the user can request a new code.
            mBtnGetVerificationCode.setText(ResourcesUtils.getString(R.string.chongFaYanZhengMa));
            mBtnGetVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds remaining; for example, 59400 ms becomes 59400
            // / 1000 = 59, shown as "59s". The button is disabled again on each tick so it stays
            // locked for the whole countdown.
            mBtnGetVerificationCode.setText(millisUntilFinished / 1000 + "s");
            mBtnGetVerificationCode.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, which would otherwise keep updating the button after the
        // activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that initView looks up.
        return R.layout.forget_password_layout;
    }

    @Override
    protected void onChangeUserInfo(String userInfo) {
    }
}
