/*
 * Runs the pad's boss login and activation screen. On start it checks permissions, starts
 * location, the timer service and the language setting, then uses stored flags to jump to
 * LoginAndRegisterActivity, jump to the splash view, or stay and ask the presenter whether this
 * pad is activated. Two activation paths follow from there. One sends a phone number and
 * activation code through the presenter behind a 20-second timeout. The other registers a locally
 * generated bind code with the model and shows it as a QR code on the page and in a dialog. A
 * one-time bind-state query decides whether "agree bind" appears and loads a remote QR image into
 * the same view, with at most one delayed retry; boolean fields keep these asynchronous callbacks
 * from overlapping.
 */
package com.calnoto.managercloud.ui.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.brocast.DownloadBroadcast;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.login.NewBossLoginContract;
import com.calnoto.managercloud.model.login.NewBossLoginModel;
import com.calnoto.managercloud.presenter.login.NewBossLoginPresenter;
import com.calnoto.managercloud.service.TimeServes;
import com.calnoto.managercloud.util.BossloginEditextTextWatch;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PadBindCodeUtil;
import com.calnoto.managercloud.util.PadBindQrDialog;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.SDCardUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.ZXingUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBossLoginActivity extends BaseMVPCompatActivity<NewBossLoginContract.NewBossLoginPresenter, NewBossLoginContract.NewBossLoginModel> implements NewBossLoginContract.NewBossLoginView, View.OnClickListener {
    private EditText mPhone;
    private EditText mActivationCode;
    private AppCompatButton mBtnActivation;
    /**
     * Set when an activation request is sent and cleared by the timeout runnable or by
     * resetActivationState; while it is set, activation() returns at once.
     */
    private boolean mActivating = false;
    /**
     * Filled from getPadIMEI in boosLoginTest and activation; showJiHuoState compares the server's
     * pad_macAddress against this value.
     */
    private String macAddress;
    private String mPhoneNumber;
    private String mCode;
    private LinearLayoutCompat mLlActivationSweep;
    private BossloginEditextTextWatch bossLoginEditTextTextWatch;
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Static reference assigned to the current activity in initView().
     */
    public static Context context;
    private Intent tableShowServiceIntent;
    /**
     * Mirrors the "ischechedpid" flag in the "config" preferences; showJiHuoState writes true
     * there after a matching reply.
     */
    private static boolean isCheckedPid;
    /**
     * Posted on mBtnActivation with a 20000 ms delay. If the request is still pending when it
     * fires, it clears the flag, re-enables the button and shows a timeout toast; success and
     * reset paths remove it first.
     */
    private final Runnable mActivationTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mActivating) return;
            mActivating = false;
            mBtnActivation.setEnabled(true);
            toast("激活请求超时，请重试");
        }
    };
    private DownloadBroadcast netReceiver;
    /**
     * Loaded from the "isFirstApp" preference with default true; each branch that leaves for
     * another screen on first run writes false back.
     */
    public static boolean isFirst=true;

    /**
     * Compared for exact equality with the trimmed failure message in startBindRegister to detect
     * an already bound device.
     */
    private static final String MSG_DEVICE_ALREADY_BOUND = "该设备已绑定完成";
    /**
     * Preference key under which the last accepted owner phone is remembered for pre-filling the
     * prompt.
     */
    private static final String SP_KEY_OWNER_PHONE = "pad_bind_owner_phone";
    private AppCompatButton mBtnGenBindCode;
    private AppCompatButton mBtnAgreeBind;
    private AppCompatImageView mIvBindQr;
    private TextView mTvBindHint;
    private PadBindQrDialog mBindDialog;
    private NewBossLoginModel mBindModel;
    /*防重入：接口返回前禁用「生成绑定码」按钮*/
    private boolean mBindCodeRequesting = false;
    /*本页面只查询一次绑定状态*/
    private boolean mBindStateQueried = false;
    /*一旦展示绑定码二维码就不再切回公众号二维码*/
    private boolean mShowingBindCode = false;
    /*接口返回的公众号二维码地址；为空时展示 drawable/cloud_url 静态图*/
    private String mGzhQrUrl;
    /**
     * Created lazily on the main looper by scheduleGzhQrRetryOnce; onDestroy removes its pending
     * callbacks so no retry runs after teardown.
     */
    private Handler mGzhQrRetryHandler;
    /*公众号二维码最多重试一次*/
    private boolean mGzhQrRetried = false;

    /**
     * Wait of 10 seconds before the single retry of the bind-state query.
     */
    private static final long GZH_QR_RETRY_DELAY_MS = 10000L;

    @Override
    protected int getLayoutId() {
        return R.layout.boss_login_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The first-run flag must be read before startUpItem, because boosLoginTest branches on
        // it. On API 23 and above startup continues here only when verifyStoragePermissions
        // reports success; otherwise it waits for onRequestPermissionsResult. The views are bound
        // in every case.
        isFirst = (boolean) SharePFUtils.get(this, "isFirstApp", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean verifyStorage = SDCardUtils.verifyStoragePermissions(this, permissions);
            if (verifyStorage) {
                startUpItem();
            }
        } else {
            startUpItem();
        }
        initView();
    }

    @Override
    public BasePresenter initPresenter() {
        return NewBossLoginPresenter.newInstance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, startup continues only when every grant passed and
        // SDCardUtils.xiaojiqiren also returns true; on denial the permission check runs again.
        // The permissions array used here is the method parameter, which shadows the field.
        switch (requestCode) {
            case 1:
                boolean grantResultss = SDCardUtils.grantResults(grantResults);
                if (grantResultss) {
                    //通过
                    if (SDCardUtils.xiaojiqiren(this)) {
                        startUpItem();
                    }
                } else {
                    //拒绝
                    SDCardUtils.verifyStoragePermissions(this, permissions);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10, startup continues only when SDCardUtils.xiaojiqiren returns true;
        // other request codes are ignored.
        switch (requestCode) {
            case 10:
                boolean xiaojiqiren = SDCardUtils.xiaojiqiren(this);
                if (xiaojiqiren) {
                    startUpItem();
                }
                break;
        }
    }

    /**
     * Runs location, the timer service and the language setup before boosLoginTest, because that
     * last step may leave this activity.
     */
    private void startUpItem() {
        //获取位置信息
        Application.getApplicationInstance().startBDLocation();
        //设置定时器上传订单数据
        funClick();
        //系统语言
        changeAppLanguage();
        //判断扫码激活
        boosLoginTest();
    }

    /**
     * Four-way decision on the stored activation flag and the first-run flag. A first run always
     * goes to LoginAndRegisterActivity. A checked pad that is not on first run goes to the splash
     * view. An unchecked pad that is not on first run stays: it binds the views, registers the
     * network receiver and asks the presenter about activation, and the reply arrives in
     * showJiHuoState. The network receiver's message 3 runs this decision again.
     */
    private void boosLoginTest() {
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        //拿到SharedPreferences存的数据
        isCheckedPid = sharedPreferences.getBoolean("ischechedpid", false);
        Application.getApplicationInstance().setTarget(NewBossLoginActivity.class);
        if (isCheckedPid) {
            if (isFirst) {
                jump(LoginAndRegisterActivity.class, true);
                SharePFUtils.put(this, "isFirstApp", false);
            } else {
                Application.data(isCheckedPid);
                Application.getApplicationInstance().shuangping();
                Application.JumpToSplashView(this);
            }
        } else {
            if (isFirst) {
                SharePFUtils.put(this, "isFirstApp", false);
                jump(LoginAndRegisterActivity.class, true);
            } else {
                Application.data(isCheckedPid);
                Application.getApplicationInstance().shuangping();
                initView();
                registerNetReceive();
                macAddress = Application.getApplicationInstance().getPadIMEI();
                mPresenter.getIsJiHuo(macAddress);
            }
        }
    }

    /**
     * Expects a reply like {"data":[{"pad_macAddress":...}]} and inspects only the first element.
     * A match persists the flag and navigates; a mismatch leaves the user on this screen. An empty
     * array or a missing field throws JSONException, which is printed and otherwise ignored.
     */
    @Override
    public void showJiHuoState(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            JSONObject data = jsonArray.getJSONObject(0);
            String pad_macAddress = data.getString("pad_macAddress");
            if (pad_macAddress.equals(macAddress)) {
                SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("ischechedpid", true).apply();
                if (isFirst) {
                    jump(LoginAndRegisterActivity.class, true);
                    SharePFUtils.put(this, "isFirstApp", false);
                } else {
                    Application.JumpToSplashView(this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*启动定时服务*/
    public void funClick() {
        // The intent is built once and reused; startService is called on every invocation.
        if (tableShowServiceIntent == null) {
            tableShowServiceIntent = new Intent(getApplicationContext(), TimeServes.class);
        }
        startService(tableShowServiceIntent);
    }

    /**
     * Binds the views and wires the listeners. The bind-code views are null-checked because the
     * layout may not contain them. queryBindStateIfNeeded is reached on every call but guards
     * itself with mBindStateQueried. The text watcher instance is created only once.
     */
    private void initView() {
        context = this;
        mPhone = (EditText) findViewById(R.id.et_phone);
        mActivationCode = (EditText) findViewById(R.id.et_activation_code);
        mBtnActivation = (AppCompatButton) findViewById(R.id.btn_activation);
        mLlActivationSweep = (LinearLayoutCompat) findViewById(R.id.activation_sweep);
        mBtnActivation.setOnClickListener(this);
        mLlActivationSweep.setOnClickListener(this);
        if (mBindModel == null) mBindModel = NewBossLoginModel.newInstance();
        mBtnGenBindCode = (AppCompatButton) findViewById(R.id.btn_gen_bind_code);
        mBtnAgreeBind = (AppCompatButton) findViewById(R.id.btn_agree_bind);
        mIvBindQr = (AppCompatImageView) findViewById(R.id.iv_bind_qr);
        mTvBindHint = (TextView) findViewById(R.id.tv_bind_hint);
        if (mBtnGenBindCode != null) mBtnGenBindCode.setOnClickListener(this);
        if (mBtnAgreeBind != null) {
            mBtnAgreeBind.setOnClickListener(this);
            /*默认隐藏「同意绑定」，仅在查询到 pad_bind_confirmed=0 时显示（见queryBindStateIfNeeded）。*/
            mBtnAgreeBind.setVisibility(View.GONE);
        }
        queryBindStateIfNeeded();
        if (bossLoginEditTextTextWatch == null) {
            bossLoginEditTextTextWatch = new BossloginEditextTextWatch(mBtnActivation, mActivationCode);
        }
        mActivationCode.addTextChangedListener(bossLoginEditTextTextWatch);
        //键盘监听
        mActivationCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    activation();
                    return true;
                }
                return false;
            }
        });
    }

    /*系统语言*/
    public void changeAppLanguage() {
        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = getResources().getConfiguration().locale;
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            //中文简体
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (locale.equals(Locale.ENGLISH)) {
            //英文
            configuration.locale = Locale.ENGLISH;
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            //中文繁体
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else if (locale.equals(Locale.JAPANESE)) {
            //日文使用英文
            configuration.locale = Locale.ENGLISH;
        }
//应用用户选择语言
        resources.updateConfiguration(configuration, dm);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBindDialog != null) {
            mBindDialog.dismiss();
            mBindDialog = null;
        }
        if (mGzhQrRetryHandler != null) {
            mGzhQrRetryHandler.removeCallbacksAndMessages(null);
            mGzhQrRetryHandler = null;
        }
        unRegisterNetReceive();
    }

    private void unRegisterNetReceive() {
        // The receiver exists only if boosLoginTest took its stay branch, so unregistering is
        // skipped otherwise.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    /*注册广播*/
    private void registerNetReceive() {
        // Created at most once. Message 3 reruns the login decision, message 99 shows the
        // no-network toast, and any other value is ignored.
        if (netReceiver == null) {
            netReceiver = new DownloadBroadcast(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 3:
                            boosLoginTest();
                            break;
                        case 99:
                            //当前无网络连接
                            toast(getString(R.string.dangQianWuWangLuoLianJie_));
                            break;
                    }
                    return false;
                }
            }), "");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netReceiver, intentFilter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activation_sweep:
                MyPopuwindow myPopuwindow = new MyPopuwindow(this, R.layout.activation_layout, 1680, 838);
                myPopuwindow.setOutsideTouchable(true);
                myPopuwindow.showpupwindow(false, view, true);
                break;
            case R.id.btn_activation:
                activation();
                break;
            case R.id.btn_gen_bind_code:
                /*输入老板手机号后注册绑定码并显示二维码*/
                generateBindCode();
                break;
            case R.id.btn_agree_bind:
                /*输入老板手机号后同意绑定*/
                promptAgreeBind();
                break;
            default:
        }
    }

    /**
     * Clicks are dropped while a registration is in flight. Otherwise it asks for the owner phone,
     * and only a valid number reaches startBindRegister.
     */
    private void generateBindCode() {
        if (mBindCodeRequesting) return;
        promptOwnerPhone("已有店铺绑定机器",
                "请输入该店铺老板的手机号码，用于核对这台机器要绑定的门店",
                "生成绑定码", new OwnerPhoneCallback() {
            @Override
            public void onPhone(String phone) {
                startBindRegister(phone);
            }
        });
    }

    /*读本板MAC -> 注册绑定码 -> 页面与弹窗展示绑定码二维码*/
    private void startBindRegister(final String ownerPhone) {
        // Exits before touching the button or the flag when no device identifier can be read, so
        // nothing is left disabled.
        final String mac = readDeviceMac();
        if (TextUtils.isEmpty(mac)) {
            toast("无法读取设备MAC，请确认WiFi已连接后重试");
            return;
        }
        // The same generated string is registered with the server and rendered as the QR code, so
        // what is scanned matches what was registered.
        final String qrText = PadBindCodeUtil.generate();
        mBindCodeRequesting = true;
        if (mBtnGenBindCode != null) mBtnGenBindCode.setEnabled(false);
        if (mBindModel == null) mBindModel = NewBossLoginModel.newInstance();
        mBindModel.registerBindCode(qrText, mac, ownerPhone, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                mBindCodeRequesting = false;
                // The in-flight flag is cleared before the finishing check, so the guard is
                // released even when the activity is closing.
                if (isFinishing()) return;
                if (mBtnGenBindCode != null) mBtnGenBindCode.setEnabled(true);
                // Defaults to 600 seconds when the reply is not JSON or lacks data.expire_in; for
                // example {"data":{"expire_in":300}} gives the dialog 300.
                int expireInSec = 600;
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    JSONObject inner = json.optJSONObject("data");
                    if (inner != null) expireInSec = inner.optInt("expire_in", 600);
                } catch (Exception ignore) {
                }
                showQrOnPage(qrText);
                showBindQrDialog(qrText, expireInSec);
            }

            @Override
            public void onFail(Object errorMsg) {
                mBindCodeRequesting = false;
                if (isFinishing()) return;
                if (mBtnGenBindCode != null) mBtnGenBindCode.setEnabled(true);
                String msg = errorMsg == null ? "" : String.valueOf(errorMsg).trim();
                if (TextUtils.isEmpty(msg)) msg = "生成激活码失败，请重试";
                toast(msg);
                /*已绑定完成无需再生成：隐藏生成按钮并提示直接登录。*/
                if (MSG_DEVICE_ALREADY_BOUND.equals(msg)) {
                    if (mBtnGenBindCode != null) mBtnGenBindCode.setVisibility(View.GONE);
                    if (mTvBindHint != null) mTvBindHint.setText("该设备已完成绑定，请直接登录");
                }
            }
        });
    }

    /*在页面二维码区展示绑定码二维码*/
    private void showQrOnPage(String qrText) {
        if (mIvBindQr == null) return;
        // Set before drawing so that applyGzhQr and the retry path no longer overwrite the
        // bind-code image.
        mShowingBindCode = true;
        /*先清掉 Glide 可能仍在加载的图片，避免覆盖绑定码*/
        try { Glide.with(this).clear(mIvBindQr); } catch (Exception e) { e.printStackTrace(); }
        // Renders the bind text as a 372 by 372 pixel QR bitmap; failures are only printed.
        try { mIvBindQr.setImageBitmap(ZXingUtils.Create2DCode(qrText, 372, 372)); } catch (Exception e) { e.printStackTrace(); }
        if (mTvBindHint != null) mTvBindHint.setText("微信扫描上方二维码完成绑定");
    }

    private void showBindQrDialog(String qrText, int expireInSec) {
        // Keeps at most one bind dialog by closing the previous one before showing a new one.
        if (mBindDialog != null) {
            mBindDialog.dismiss();
            mBindDialog = null;
        }
        mBindDialog = PadBindQrDialog.show(this, qrText, expireInSec, new PadBindQrDialog.Callback() {
            @Override
            public void onBound(long expireAt, String ownerPhone) {
                mBindDialog = null;
                if (isFinishing()) return;
                if (mBtnGenBindCode != null) mBtnGenBindCode.setEnabled(true);
                onBindSuccess(ownerPhone);
            }

            @Override
            public void onClosed(boolean timeout) {
                mBindDialog = null;
                if (isFinishing()) return;
                if (mBtnGenBindCode != null) mBtnGenBindCode.setEnabled(true);
            }
        });
    }

    /*绑定成功：提示用该账号登录，隐藏「同意绑定」*/
    private void onBindSuccess(String ownerPhone) {
        toast("绑定成功，请使用该账号登录");
        if (mTvBindHint != null) {
            mTvBindHint.setText(TextUtils.isEmpty(ownerPhone)
                    ? "绑定成功，请使用该账号登录" : "已绑定到 " + ownerPhone + "，请使用该账号登录");
        }
        if (mBtnAgreeBind != null) mBtnAgreeBind.setVisibility(View.GONE);
        mBindStateQueried = true;
    }

    /*查询设备绑定状态：加载 gzh_qr_url，pad_bind_confirmed==0 时显示「同意绑定」；失败则安排单次重试。*/
    private void queryBindStateIfNeeded() {
        // The flag is set only after a non-empty identifier is read, so a call that finds none
        // lets a later call try again.
        if (mBindStateQueried) return;
        final String mac = readDeviceMac();
        if (TextUtils.isEmpty(mac)) return;
        mBindStateQueried = true;
        if (mBindModel == null) mBindModel = NewBossLoginModel.newInstance();
        mBindModel.queryBindState(mac, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) return;
                // Defaults to -1, and only a value of 0 shows "agree bind"; a missing field or an
                // unparsable reply hides it. optString returns the text "null" for a JSON null,
                // which is turned into an empty string here.
                int confirmed = -1;
                String gzhQrUrl = "";
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    JSONObject inner = json.optJSONObject("data");
                    if (inner != null) {
                        confirmed = inner.optInt("pad_bind_confirmed", -1);
                        gzhQrUrl = inner.optString("gzh_qr_url", "");
                        if ("null".equalsIgnoreCase(gzhQrUrl)) gzhQrUrl = "";
                    }
                } catch (Exception ignore) {
                }
                // Called even with an empty URL, because applyGzhQr is the place that schedules
                // the retry in that case.
                applyGzhQr(gzhQrUrl);
                if (mBtnAgreeBind != null) {
                    mBtnAgreeBind.setVisibility(confirmed == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFail(Object errorMsg) {
                Log.i("NewBossLoginActivity", "bind_query 首调失败（" + errorMsg + "），保持静态图并安排单次重试");
                // A failed query uses the same retry scheduler as an empty URL; the shared
                // mGzhQrRetried flag limits both paths to one retry per activity.
                scheduleGzhQrRetryOnce();
            }
        });
    }

    /*加载公众号二维码；无地址则安排单次重试，已展示绑定码时不覆盖。*/
    private void applyGzhQr(String qrUrl) {
        // A non-empty URL replaces the stored one; an empty one keeps any earlier URL, and only
        // when none is stored is a retry scheduled.
        if (!TextUtils.isEmpty(qrUrl)) mGzhQrUrl = qrUrl;
        if (TextUtils.isEmpty(mGzhQrUrl)) {
            scheduleGzhQrRetryOnce();
            return;
        }
        // The bind-code QR has priority over the remote image.
        if (mShowingBindCode || mIvBindQr == null) return;
        try {
            // When the load fails, Glide falls back to the cloud_url drawable; an exception thrown
            // while starting the load sets that drawable directly.
            Glide.with(this).load(mGzhQrUrl).dontAnimate().error(R.drawable.cloud_url).into(mIvBindQr);
        } catch (Exception e) {
            e.printStackTrace();
            mIvBindQr.setImageResource(R.drawable.cloud_url);
        }
    }

    /*延迟 GZH_QR_RETRY_DELAY_MS 后重查一次 gzh_qr_url；已重试、已销毁或已展示绑定码时跳过。*/
    private void scheduleGzhQrRetryOnce() {
        // The flag is set before posting, so repeated failures produce at most one delayed query.
        if (mGzhQrRetried || isFinishing() || mShowingBindCode) return;
        mGzhQrRetried = true;
        if (mGzhQrRetryHandler == null) mGzhQrRetryHandler = new Handler(getMainLooper());
        Log.i("NewBossLoginActivity", "bind_query 未返回 gzh_qr_url，安排 " + GZH_QR_RETRY_DELAY_MS + "ms 后单次重试");
        mGzhQrRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryGzhQrOnce();
            }
        }, GZH_QR_RETRY_DELAY_MS);
    }

    /*单次重试：重新查询 gzh_qr_url，仍无地址则保持静态图。*/
    private void retryGzhQrOnce() {
        // Both conditions are checked again because 10 seconds have passed since scheduling. This
        // path updates only the QR image, not the "agree bind" button.
        if (isFinishing() || mShowingBindCode) return;
        final String mac = readDeviceMac();
        if (TextUtils.isEmpty(mac)) return;
        if (mBindModel == null) mBindModel = NewBossLoginModel.newInstance();
        Log.i("NewBossLoginActivity", "gzh_qr_url 单次重试：发起 bind_query");
        mBindModel.queryBindState(mac, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isFinishing() || mShowingBindCode) return;
                String url = "";
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    JSONObject inner = json.optJSONObject("data");
                    if (inner != null) {
                        url = inner.optString("gzh_qr_url", "");
                        if ("null".equalsIgnoreCase(url)) url = "";
                    }
                } catch (Exception ignore) {
                }
                // No further retry is scheduled from here. A non-empty URL passed to applyGzhQr
                // never reaches its scheduling branch.
                if (TextUtils.isEmpty(url)) {
                    Log.i("NewBossLoginActivity", "gzh_qr_url 单次重试仍未拿到，本屏内保持静态图（不再重试）");
                    return;
                }
                Log.i("NewBossLoginActivity", "gzh_qr_url 单次重试拿到地址，替换静态图");
                applyGzhQr(url);
            }

            @Override
            public void onFail(Object errorMsg) {
                Log.i("NewBossLoginActivity", "gzh_qr_url 单次重试失败，保持静态图");
            }
        });
    }

    /**
     * Called only with a phone number that passed validation in promptOwnerPhone.
     */
    private interface OwnerPhoneCallback {
        void onPhone(String ownerPhone);
    }

    private void promptAgreeBind() {
        promptOwnerPhone("同意绑定",
                "请输入该门店老板的手机号码，确认后即可正常登录。",
                "确认绑定", new OwnerPhoneCallback() {
            @Override
            public void onPhone(String ownerPhone) {
                agreeBind(ownerPhone);
            }
        });
    }

    /*同意绑定，成功后隐藏本按钮*/
    private void agreeBind(String ownerPhone) {
        // Disables the button for the duration of the request; a missing identifier exits before
        // the button is touched.
        final String mac = readDeviceMac();
        if (TextUtils.isEmpty(mac)) {
            toast("无法读取设备MAC，请确认WiFi已连接后重试");
            return;
        }
        if (mBtnAgreeBind != null) mBtnAgreeBind.setEnabled(false);
        if (mBindModel == null) mBindModel = NewBossLoginModel.newInstance();
        mBindModel.agreeBind(mac, ownerPhone, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) return;
                // The button is hidden and also re-enabled, so it works again if a later state
                // shows it. The state is marked as queried so the bind query does not run again on
                // this screen.
                if (mBtnAgreeBind != null) {
                    mBtnAgreeBind.setVisibility(View.GONE);
                    mBtnAgreeBind.setEnabled(true);
                }
                mBindStateQueried = true;
                toast("已同意绑定，请重新登录");
            }

            @Override
            public void onFail(Object errorMsg) {
                if (isFinishing()) return;
                if (mBtnAgreeBind != null) mBtnAgreeBind.setEnabled(true);
                // A null error shows the default failure text; anything else is shown as its
                // string value.
                toast(errorMsg == null ? "同意绑定失败，请重试" : String.valueOf(errorMsg));
            }
        });
    }

    /*老板手机号输入弹窗：合法手机号才回调，取消不回调。*/
    private void promptOwnerPhone(String title, String message, String okText, final OwnerPhoneCallback cb) {
        // The input accepts at most 11 characters and only the digits 0 to 9.
        if (isFinishing()) return;
        int pad = getResources().getDimensionPixelSize(R.dimen.x40);
        int padV = getResources().getDimensionPixelSize(R.dimen.x16);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(pad, padV, pad, 0);
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint("请输入老板手机号");
        input.setTextColor(0xFF323232);
        input.setHintTextColor(0xFFAAAAAA);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.word30));
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        /*回填上次输入的手机号*/
        String lastPhone = readOwnerPhone();
        if (!TextUtils.isEmpty(lastPhone)) {
            input.setText(lastPhone);
            input.setSelection(lastPhone.length());
        }
        container.addView(input);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setView(container)
                .setNegativeButton("取消", null)
                .setPositiveButton(okText, null)
                .create();
        // The positive listener is installed after show() because getButton returns the button
        // only once the dialog is shown. Replacing the builder's listener keeps the dialog open
        // when the input is invalid.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = digitsOnly(input.getText().toString());
                // Requires a 1 followed by exactly ten digits: "12345678901" passes, while
                // "22345678901" or a 10-digit entry shows the error toast.
                if (!phone.matches("^1\\d{10}$")) {
                    toast("请输入正确的 11 位手机号码");
                    return;
                }
                // Saved before the callback runs, so the next prompt is pre-filled with this
                // number.
                saveOwnerPhone(phone);
                dialog.dismiss();
                if (cb != null) cb.onPhone(phone);
            }
        });
    }

    /*记住的老板手机号：读。*/
    private String readOwnerPhone() {
        // The stored value is reduced to digits and cut to 11 characters, matching the input's
        // length filter. Any exception yields an empty string.
        try {
            Object v = SharePFUtils.get(this, SP_KEY_OWNER_PHONE, "");
            String s = v == null ? "" : digitsOnly(v.toString());
            if (s.length() > 11) s = s.substring(0, 11);
            return s;
        } catch (Exception e) {
            return "";
        }
    }

    /*记住的老板手机号：写。*/
    private void saveOwnerPhone(String phone) {
        try {
            SharePFUtils.put(this, SP_KEY_OWNER_PHONE, phone);
        } catch (Exception ignore) {
        }
    }

    /*只保留数字。*/
    private String digitsOnly(String s) {
        // Keeps only ASCII 0 to 9, so "1 23-45" becomes "12345"; null becomes an empty string.
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') sb.append(c);
        }
        return sb.toString();
    }

    /*设备MAC（getPadIMEI），读取失败或为空返回空串。*/
    private String readDeviceMac() {
        // Trims the value and turns null or any exception into an empty string, so callers only
        // need an isEmpty check.
        try {
            String mac = Application.getApplicationInstance().getPadIMEI();
            return mac == null ? "" : mac.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /* 激活*/
    private void activation() {
        // Checks the phone, then the code, then the device identifier, showing the first missing
        // one. Only when all three are present does it set the flag, disable the button and send
        // the request.
        if (mActivating) return; // 防重复点击
        mPhoneNumber = mPhone.getText().toString();
        mCode = mActivationCode.getText().toString();
        macAddress = Application.getApplicationInstance().getPadIMEI();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            //手机号不能为空
            toast(getString(R.string.shouJiHaoBuNengWeiKong));
        } else if (TextUtils.isEmpty(mCode)) {
            //激活码不能为空
            toast(getString(R.string.jiHuoMaBuNengWeiKong));
        } else if (TextUtils.isEmpty(macAddress)) {
            toast("无法读取设备MAC，请确认WiFi已连接后重试");
        } else {
            mActivating = true;
            mBtnActivation.setEnabled(false);
            toast("正在激活，请稍候…");
            // Removing first ensures that at most one timeout is pending, measured from this send.
            mBtnActivation.removeCallbacks(mActivationTimeout);
            mBtnActivation.postDelayed(mActivationTimeout, 20000);
            //调用激活接口
            mPresenter.activationMachine(mPhoneNumber, mCode, macAddress);
        }
    }


    @Override
    public void onChangeUserInfo(String str) {
        // Clears the field and then sets the new text.
        mActivationCode.setText("");
        mActivationCode.setText(str);
    }

    @Override
    public void showJiHuo(String str) {
        // 激活成功，取消超时回调
        mBtnActivation.removeCallbacks(mActivationTimeout);
        // Both branches open the splash view; only a first run also clears the first-run
        // preference.
        if (isFirst) {
            Application.JumpToSplashView(this);
            SharePFUtils.put(this, "isFirstApp", false);
        } else {
            Application.JumpToSplashView(this);
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            mPresenter.upLoadLocation(jsonArray.getString(0));
        } catch (Exception e) {
        }
    }

    @Override
    public void showDingWei(String str) {
        if (isFirst) {
            Application.JumpToSplashView(this);
            SharePFUtils.put(this, "isFirstApp", false);
        } else {
            Application.JumpToSplashView(this);
        }
    }

    /*激活失败/网络异常后复位：恢复按钮可点、取消20s超时回调。*/
    private void resetActivationState() {
        // Does nothing when no request is pending. This keeps an error that arrives after the
        // timeout from toggling the button again.
        if (!mActivating) return;
        mActivating = false;
        mBtnActivation.removeCallbacks(mActivationTimeout);
        mBtnActivation.setEnabled(true);
    }

    @Override
    public void showNetworkError() {
        resetActivationState();
    }

    @Override
    public void showToast(String toastShow) {
        toast(toastShow);
        resetActivationState();
    }

    @Override
    public void getOrderBySao(String str, String loginPhone) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }
}
