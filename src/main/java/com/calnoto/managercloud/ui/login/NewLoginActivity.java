/*
 * Runs the cashier login screen. It checks whether this device is activated on the server, then
 * logs a user in either by phone and password or by a QR code whose scan result is polled.
 * checkPid fetches the device record that matches this pad's identifier, stores it through
 * Application and sets padStatus, and padStatus then decides whether the login button, the timer
 * ticks and the forgot-password link log in, poll, or check the device again. Create2QR fetches a
 * uuid and a QR image on a worker thread, and timeToRefresh posts a tick every 2 s to mHandler,
 * which polls findScanrecord, re-runs checkPid, or logs in with WEIXIN once a scan has been seen.
 * A version response goes to checkVersionDeal, which records the download URL and target path, and
 * updateVersion, downloadApp and startDownload then fetch the APK and install it, reporting
 * progress through handler.
 */
package com.calnoto.managercloud.ui.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.Volley;
import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.database.sqlbean.View_us_u;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.brocast.DownloadBroadcast;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.login.SplashContract;
import com.calnoto.managercloud.launcher.activity.LauncherActivity;
import com.calnoto.managercloud.presenter.login.SplashPresenter;
import com.calnoto.managercloud.util.ApkInstaller;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud.view.DownloadProgressbar;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.MyPopuwindows;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.getui.demo.GeTuActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ImageDownloader;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SDCardUtils;
import com.selrilio.android.common.utils.ScreenUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ZXingUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the splash contract's view. checkVersionDeal overrides the view callback that receives
 * the version response, and the activity itself is the click listener for every button bound in
 * initView().
 */
public class NewLoginActivity extends BaseMVPCompatActivity<SplashContract.ISplashPresenter,
        SplashContract.ISplashModel> implements SplashContract.ISplashView,
        View.OnClickListener {

    protected static final int CODE_UPDATE_DIALOG = 3;

    LinearLayout linearlayout_images;
    HorizontalScrollView hs_alluser;
    private LinearLayout linear_horscroll;

    private CustomProgressDialog dissProgressDialog;

    private LinearLayoutCompat mLlQrHint;
    private AppCompatTextView mTvQrHint;
    private LinearLayoutCompat mLlRefresh;
    private AppCompatButton mBtnRefreshQrcode;
    private AppCompatImageView mIvQrCode;
    private AppCompatButton mBtnLogin;
    private AppCompatTextView mTvRegister;
    private LinearLayoutCompat ll_username_error, ll_password_error;
    private AppCompatImageView mIvArrow;
    private AppCompatTextView mTvForgetPassword;
    private EditText mUserName;
    private EditText mPassword;
    private AppCompatTextView mTvVersion;
    private AppCompatTextView mTvPasswordError, mTvPhoneError;
    private BroadcastReceiver mQrNetReceiver;

    /**
     * Main-thread handler for download feedback. DOWNLOAD_PROGRESS carries a percent from 0 to 100
     * in arg1 and fills mProgressbar. DOWNLOAD_ERROR closes the download popup and shows a toast
     * with the error text from obj. The download callbacks and DownloadBroadcast send here, so
     * their view updates run on the thread that created the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    mProgressbar.setProgress(msg.arg1);
                    // The bar is told loading is finished only at exactly 100. onLoading uses
                    // integer division, so it reaches 100 only when current equals total.
                    if (msg.arg1 == 100) {
                        mProgressbar.finishLoad();
                    }

                    break;
                case DOWNLOAD_ERROR:
                    if (mDownloadPopup != null) {
                        mDownloadPopup.dismiss();
                    }
                    // obj may be null when the sender gave none. An empty text drops the bracketed
                    // detail from the toast, leaving only the fixed message.
                    String err = msg.obj != null ? msg.obj.toString() : "";
                    Toast.makeText(NewLoginActivity.this,
                            "APK 下载失败，请检查网络后重试" + (err.isEmpty() ? "" : "（" + err + "）"),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Receives the 2-second ticks from timeToRefresh. It is created the first time timeToRefresh
     * runs and is reused by every later restart of polling.
     */
    private Handler mHandler;

    private static final int DOWNLOAD_PROGRESS = 1;
    private static final int DOWNLOAD_ERROR = 2;

    private static final String KEY_INSTALL_ADDRESS = "install_address";

    /**
     * Device state written by checkPid. Only 0 lets editTextJudge and the timer go ahead with
     * login and scan polling; every other value routes them back to checkPid. -3 is both the reset
     * value and the fallback when the record has no pad_status, and login sets -6 when the store
     * has no day count.
     */
    private int padStatus = -3;
    private boolean isFirstCheck = true;

    private DownloadBroadcast netReceiver;
    private DownloadBroadcast dlbReceiver;

    private boolean loginAgo;
    private String[] useStr;
    /**
     * Current QR session id, taken from Create2QR's reply and sent by findScanrecord when polling.
     * While it is empty, findScanrecord does nothing. getTime also overwrites it.
     */
    private String uuid;

    private String username = "";
    private String password = "";

    /**
     * Set once insertMsg has sent its request and cleared in both callbacks, so a second tap while
     * a registration is running only shows a wait toast.
     */
    private boolean mRegistering = false;
    private MyPopuwindows mDownloadPopup;
    /**
     * Filled by checkVersionDeal from a valid version reply; downloadApp refuses to start while it
     * is empty.
     */
    private String mDownLoadUrl;
    private String target;
    /**
     * Absolute APK path used for both download and install. checkVersionDeal or resolveTargetPath
     * sets it, and resolveTargetPath also mirrors it into the install_address preference.
     */
    private DownloadProgressbar mProgressbar;
    /**
     * Scan identity returned by findScanrecord. While it is non-empty, each timer tick retries a
     * type-2 login with it. initView and onRestart reset it to empty.
     */
    private String WEIXIN = "";
    /**
     * Number of timer ticks since timeToRefresh last started. The 15th tick ends polling.
     */
    private int refreshCount = 0;
    private Timer timer;
    private TimerTask task;
    /**
     * Lets login show the remaining-days popup at most once for each instance of this activity.
     */
    private boolean justOnce = true;
    private static final String TAG = "NewLoginActivity";

    /**
     * Relaunching this activity with the isCheckPid extra runs the device check again without
     * recreating the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isCheckPid", false)) {
            isFirstCheck = true;
            checkPid();
        }
    }

    @Override
    public SplashPresenter initPresenter() {
        return SplashPresenter.newInstance();
    }

    /**
     * Sends the installed version name and code to the presenter. checkVersionDeal handles the
     * version response.
     */
    @Override
    protected void initData() {
        super.initData();
        mPresenter.checkVersion(AppUtils.getAppVersionName(this), AppUtils.getAppVersionCode(this));
    }

    /**
     * Registers the network receiver first, then starts checkPid. checkPid only sends a request
     * here; its callback works with mLlRefresh and mBtnRefreshQrcode, which initView() binds on
     * the next line.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        GeTuActivity.Startgetu(this);
        registerNetReceive();
        // Keeps the keyboard closed when the screen opens and resizes the layout when it does
        // open.
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        checkPid();
        initView();

        // When the screen is started with the isJisojie extra, the str extra goes to
        // Application.dispatchHotReceipt. The store name is passed, or empty text when no store
        // has been loaded yet.
        if (getIntent().getBooleanExtra("isJisojie", false)) {
            Application.dispatchHotReceipt(
                    getIntent().getStringExtra("str"),
                    Application.getStore() != null ? Application.getStore().getStore_name() : "",
                    "",
                    1);
        }
        getScreenDensity_ByWindowManager();
        Application.initPrintUtils();
    }

    /**
     * Builds the label for the internal version, then the version code, four spaces, then the
     * label for the external version and the version name.
     */
    private void showAppVersion() {
        if (mTvVersion == null) {
            return;
        }
        String version = getString(R.string.neiBuBanBenHao_colon) + AppUtils.getAppVersionCode(this)
                + "    " + getString(R.string.waiBuBanBenHao_colon) + AppUtils.getAppVersionName(this);
        mTvVersion.setText(version);
    }

    /**
     * padStatus goes back to -3 on every resume. After any pause, a password login or a polling
     * tick therefore runs checkPid first. The QR network receiver that onPause removed is
     * registered again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        padStatus = -3;
        ApkInstaller.resumeInstallIfPermissionGranted(this);
        registerQrNetReceiver();
    }

    @Override
    protected void onPause() {
        unregisterQrNetReceiver();
        super.onPause();
    }

    /**
     * Does nothing if mQrNetReceiver is non-null, because that means it is already registered. The
     * receiver reloads the QR code on a connectivity broadcast only while the hint panel is
     * visible and the network is up, so a code that failed offline loads again once the device
     * reconnects.
     */
    private void registerQrNetReceiver() {
        if (mQrNetReceiver != null) {
            return;
        }
        mQrNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isNetworkConnected() && mLlQrHint != null
                        && mLlQrHint.getVisibility() == android.view.View.VISIBLE) {
                    Create2QR();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mQrNetReceiver, filter);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, and that exception is
     * swallowed here. The field is cleared either way, so registerQrNetReceiver can register a
     * fresh receiver on the next resume.
     */
    private void unregisterQrNetReceiver() {
        if (mQrNetReceiver != null) {
            try {
                unregisterReceiver(mQrNetReceiver);
            } catch (Exception ignored) {
            }
            mQrNetReceiver = null;
        }
    }

    /**
     * Coming back from another activity starts a new QR session, hides the refresh panel and drops
     * any scan identity left from before.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Create2QR();
        mLlRefresh.setVisibility(android.view.View.GONE);
        WEIXIN = "";
    }

    /**
     * Binds views and listeners, shows the version, fetches the first QR code and starts polling.
     * Polling starts only after the views it touches are bound.
     */
    private void initView() {
        ll_username_error = (LinearLayoutCompat) findViewById(R.id.ll_username_error);
        ll_password_error = (LinearLayoutCompat) findViewById(R.id.ll_password_error);
        mBtnLogin = (AppCompatButton) findViewById(R.id.button_login);
        mTvRegister = (AppCompatTextView) findViewById(R.id.tv_register);
        mBtnRefreshQrcode = (AppCompatButton) findViewById(R.id.btn_refresh_qrcode);
        mLlRefresh = (LinearLayoutCompat) findViewById(R.id.ll_refresh);
        mIvQrCode = (AppCompatImageView) findViewById(R.id.iv_qrcode);
        mLlQrHint = (LinearLayoutCompat) findViewById(R.id.ll_qr_hint);
        mTvQrHint = (AppCompatTextView) findViewById(R.id.tv_qr_hint);
        mTvPasswordError = (AppCompatTextView) findViewById(R.id.tv_password_error);
        mTvPhoneError = (AppCompatTextView) findViewById(R.id.tv_phone_error);
        mIvArrow = (AppCompatImageView) findViewById(R.id.iv_arrow);
        mTvForgetPassword = (AppCompatTextView) findViewById(R.id.tv_forget_password);
        mUserName = (EditText) findViewById(R.id.et_username);
        mPassword = (EditText) findViewById(R.id.et_password);
        mTvVersion = (AppCompatTextView) findViewById(R.id.tv_version);
        showAppVersion();
        linearlayout_images = (LinearLayout) findViewById(R.id.linearlayout_images);
        hs_alluser = (HorizontalScrollView) findViewById(R.id.login_hs_alluser);
        linear_horscroll = (LinearLayout) findViewById(R.id.linear_horscroll);

        mTvForgetPassword.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mBtnRefreshQrcode.setOnClickListener(this);
        Create2QR();
        timeToRefresh();
        WEIXIN = "";

        // Enter on the password field hides the keyboard and submits the same way as the login
        // button. Only ACTION_DOWN is handled, so one key press submits once, and returning true
        // consumes the key.
        mPassword.setOnKeyListener(new android.view.View.OnKeyListener() {

            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    editTextJudge();
                    return true;
                }
                return false;
            }
        });

        // beforeTextChanged runs on every edit, so the phone error and its red frame clear as soon
        // as the user types or deletes.
        mUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mTvPhoneError.setVisibility(android.view.View.INVISIBLE);
                    ll_username_error.setBackgroundResource(R.drawable.bg_password_ok);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mTvPhoneError
                        .setVisibility(android.view.View.INVISIBLE);
                ll_username_error.setBackgroundResource(R.drawable.bg_password_ok);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // beforeTextChanged enables the login button on every edit, and onTextChanged disables it
        // again when the field has become empty. After each edit the button is therefore enabled
        // exactly when a password is present.
        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mTvPasswordError.setVisibility(android.view.View.INVISIBLE);
                    ll_password_error.setBackgroundResource(R.drawable.bg_password_ok);
                    mBtnLogin.setBackgroundResource(R.drawable.bg_activation_gray);
                    mBtnLogin.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mTvPasswordError.setVisibility(android.view.View.INVISIBLE);
                ll_password_error.setBackgroundResource(R.drawable.bg_password_ok);
                mBtnLogin.setBackgroundResource(R.drawable.bg_activation_yellow);
                mBtnLogin.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Validates the fields in a fixed order and stops at the first failure: both fields empty
     * shows both errors, a non-empty username shorter than 11 characters, an empty username, then
     * an empty password. Valid input logs in with type 1 only when padStatus is 0. Otherwise it
     * starts checkPid, and the user has to press again after the device state arrives.
     */
    public void editTextJudge() {
        username = mUserName.getText().toString();
        password = mPassword.getText().toString();
        if (username.equals("") && password.equals("")) {
            SpannableString ss;
            String string = getString(R.string._shouJiHaoBuNengWeiKong);
            ss = new SpannableString(string);
            // Colours characters 1 to 7 black (the end index 8 is exclusive), so the first
            // character keeps the view's own colour. The fixed indices require the resource string
            // to be at least 8 characters long.
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 1, 8,
                    android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvPhoneError.setText(ss);
            ll_username_error.setBackgroundResource(R.drawable.bg_password_error);
            mTvPhoneError.setVisibility(android.view.View.VISIBLE);


            String string1 = getString(R.string._miMaBuNengWeiKong);
            ss = new SpannableString(string1);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 1, 7,
                    android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvPasswordError.setText(ss);
            ll_password_error.setBackgroundResource(R.drawable.bg_password_error);
            mTvPasswordError.setVisibility(android.view.View.VISIBLE);
            return;
        }
        // Only the length is checked, not the digits. "1381234" (7 characters) fails, while any 11
        // characters pass.
        if (!TextUtils.isEmpty(username) && username.length() < 11) {
            SpannableString ss;
            String string = getString(R.string._shouJiHaoCuoWuQingChongXinShuRu);
            ss = new SpannableString(string);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 1, ss.length(),
                    android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvPhoneError.setText(ss);
            ll_username_error.setBackgroundResource(R.drawable.bg_password_error);
            mTvPhoneError.setVisibility(android.view.View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(username)) {
            SpannableString ss;
            String string = getString(R.string._shouJiHaoBuNengWeiKong);
            ss = new SpannableString(string);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 1, 8,
                    android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvPhoneError.setText(ss);
            ll_username_error.setBackgroundResource(R.drawable.bg_password_error);
            mTvPhoneError.setVisibility(android.view.View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SpannableString ss;
            String string = getString(R.string._miMaBuNengWeiKong);
            ss = new SpannableString(string);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 1, 7,
                    android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvPasswordError.setText(ss);
            ll_password_error.setBackgroundResource(R.drawable.bg_password_error);
            mTvPasswordError.setVisibility(android.view.View.VISIBLE);
            return;
        }

        // Password login is allowed only for an active device. Any other state asks the server
        // again instead of logging in.
        if (padStatus == 0) {
            login(username, password, 1);
        } else {
            checkPid();
        }
    }

    /**
     * Shows a loading or offline hint immediately. Then, on a worker thread, it requests a QR
     * session; on code 0 with both uuid and qrcodeUrl it stores the uuid and renders the URL as a
     * 415×415 bitmap that replaces the hint. Any other reply or any exception leaves the hint
     * showing that scan login is unavailable. Every view change goes through runOnUiThread, so the
     * method can be called from any thread.
     */
    public void Create2QR() {
        // The connection state is read once, so the hint text and the early return below agree.
        final boolean netOk = isNetworkConnected();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLlQrHint != null && mTvQrHint != null) {
                    mTvQrHint.setText(netOk ? R.string.erWeiMaJiaZaiZhong : R.string.wangLuoWeiLianJie);
                    mLlQrHint.setVisibility(android.view.View.VISIBLE);
                }
            }
        });
        if (!netOk) {
            return;
        }
        // httpGet blocks on the network, so the request runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://api.service.example/wx/qrcode";
                    String json = httpGet(url);
                    JSONObject obj = new JSONObject(json);
                    if (obj.optInt("code", -1) == 0) {
                        JSONObject res = obj.optJSONObject("data");
                        if (res != null && res.has("uuid") && res.has("qrcodeUrl")) {
                            // Written from the worker thread and read on the polling path. A new
                            // session replaces the uuid of the previous code, so scans of an old
                            // code stop being found.
                            uuid = res.getString("uuid");
                            final Bitmap bitmap = ZXingUtils.Create2DCode(res.getString("qrcodeUrl"), 415, 415);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        mIvQrCode.setImageBitmap(bitmap);
                                        if (mLlQrHint != null) {
                                            mLlQrHint.setVisibility(android.view.View.GONE);
                                        }
                                    } else {
                                        showQrHint(R.string.erWeiMaShengChengShiBai);
                                    }
                                }
                            });
                            // The return skips the fallback hint below. Reaching the end of the
                            // block means the reply was not usable.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showQrHint(R.string.saoMaDengLuZanBuKeYong);
                    }
                });
            }
        }).start();
    }

    private void showQrHint(int resId) {
        if (mLlQrHint != null && mTvQrHint != null) {
            mTvQrHint.setText(resId);
            mLlQrHint.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when the lookup throws.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces uuid with the current time in milliseconds, as text, and returns it.
     */
    public String getTime() {
        return uuid = String.valueOf(System.currentTimeMillis());
    }


    /**
     * Asks the server for the View_pad_store row whose pad_macAddress equals this device's
     * identifier from getPadIMEI. Code 201 clears the ischechedpid flag, stops polling and leaves
     * for NewBossLoginActivity. Code 200 with a matching first row stores the row, sets padStatus
     * and loads the device and pay settings. Other codes are only logged. A parse failure or a
     * request error shows a network-error toast.
     */
    private void checkPid() {
        JSONObject jsonObject = new JSONObject();
        String localMac = Application.getApplicationInstance().getPadIMEI();
        try {
            jsonObject.put("tb_name", "View_pad_store");
            jsonObject.put("whereString",
                    "where pad_macAddress='" + localMac + "'");
            jsonObject.put("code", "A6");
        } catch (Exception e) {
            android.util.Log.e(TAG, "checkPid 构造请求失败", e);
        }
        new DWNet(this).loadNetPostUS("http://api.service.example/android/api.do?",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject rootJo = new JSONObject(result.toString());
                            // A missing or JSON-null code becomes empty text, so it reaches the
                            // unexpected-code branch instead of throwing.
                            String code = (rootJo.has("code") && !rootJo.isNull("code"))
                                    ? rootJo.optString("code", "")
                                    : "";
                            if ("201".equals(code)) {
                                SharedPreferences preferences = getSharedPreferences("config",
                                        MODE_PRIVATE);
                                preferences.edit().putBoolean("ischechedpid", false).apply();
                                BaseActivity.toast("收银机未激活");
                                clearTimer();
                                jump(NewBossLoginActivity.class, true);
                            } else if ("200".equals(code)) {
                                JSONArray ja = rootJo.optJSONArray(
                                        "data");
                                // Code 200 with no rows is treated like a network error and leaves
                                // padStatus unchanged.
                                if (ja == null || ja.length() == 0) {
                                    android.util.Log.e(TAG, "checkPid: data 为空, code=" + code);
                                    BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                                } else {
                                    JSONObject jo = ja.optJSONObject(0);
                                    String serverMac = (jo != null && jo.has("pad_macAddress") && !jo.isNull("pad_macAddress"))
                                            ? jo.optString("pad_macAddress", "")
                                            : "";
                                    // The comparison ignores case, so the same identifier stored
                                    // in another letter case still matches. A missing server value
                                    // becomes empty text.
                                    if (serverMac.equalsIgnoreCase(localMac)) {
                                        int padStatus = (jo.has("pad_status") && !jo.isNull("pad_status"))
                                                ? jo.optInt("pad_status", -3)
                                                : -3;
                                        SharedPreferences preferences = getSharedPreferences("config",
                                                MODE_PRIVATE);
                                        preferences.edit()
                                                .putBoolean("ischechedpid", true).apply();
                                        // The field is set only after the config flag is saved.
                                        // The local variable of the same name holds the value
                                        // until then.
                                        NewLoginActivity.this.padStatus = padStatus;
                                        // The store must be written first, because
                                        // loadLocalSetting and the later lines read the pad id,
                                        // the wxImg name and the day counts from
                                        // Application.getStore().
                                        Application.getApplicationInstance().writeStore(jo);
                                        loadLocalSetting(Application.getStore().getPad_id());
                                        Application.loadPaySetting(false);
                                        // Any negative status stops polling and shows the refresh
                                        // panel with its button greyed out and disabled. The
                                        // toasts below then explain -1, -2, -4 and -5; other
                                        // negative values get no toast.
                                        if (padStatus < 0) {
                                            clearTimer();
                                            mLlRefresh.setVisibility(android.view.View.VISIBLE);
                                            mBtnRefreshQrcode.setEnabled(false);
                                            mBtnRefreshQrcode.setBackgroundResource(R.drawable.bg_activation_gray);
                                        }
                                        if (padStatus == -1) {
                                            BaseActivity.toast(ResourcesUtils.getString(R.string.jiHuoQingQiuWeiShenHe_jinKaiFangZhuCeGongNeng));
                                        } else if (padStatus == -2) {
                                            BaseActivity.toast(ResourcesUtils.getString(R.string.jiHuoQingQiuWeiTongGuo_));
                                        } else if (padStatus == -4) {
                                            BaseActivity.toast(ResourcesUtils.getString(R.string.dangQianShouYinJiYiBeiSuoDing_));
                                        } else if (padStatus == -5) {
                                            BaseActivity.toast(ResourcesUtils.getString(R.string.dangQianShouYinJiYiBeiChongZhi_));
                                        }
                                        // When the store has a wxImg name, the matching image is
                                        // read from cache or downloaded, and the QR code in it is
                                        // decoded into the store's qrcodeUrl.
                                        String wxImg = Application.getStore().getStore_wxImg();
                                        if (wxImg != null && !wxImg.equals("")) {
                                            downLoadWXImage("http://api.service.example/upload_Img/ImagePath/" + wxImg + ".jpg");
                                        }
                                        // Recomputes the remaining days from the activation time
                                        // now that a fresh store row is in place.
                                        changePadAvailableDay();
                                    } else {
                                        android.util.Log.e(TAG, "checkPid: MAC 不匹配 server="
                                                + serverMac + " local=" + localMac);
                                        BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                                    }
                                }
                            } else {
                                android.util.Log.e(TAG, "checkPid: 非预期 code=" + code);
                            }
                        } catch (Exception e) {
                            android.util.Log.e(TAG, "checkPid 解析失败: " + result, e);
                            BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                        }
                        isFirstCheck = false;
                    }

                    @Override
                    public void onError(Object errorMsg) {
                        BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                        isFirstCheck = false;
                    }
                }, jsonObject, Integer.valueOf(2));
    }

    /**
     * Modal prompt: confirm starts downloadApp, and cancel only closes the dialog.
     */
    protected void updateVersion() {
        AlertDialog mDialog = new AlertDialog.Builder(this).setMessage(ResourcesUtils.getString(R.string.baoQian_qingGengXinZhiZuiXinBanBenZaiDengLu))
                .setPositiveButton(ResourcesUtils.getString(com.dorvinix.printtest.R.string.queDing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApp();
                    }
                }).setNegativeButton(ResourcesUtils.getString(com.wp.printlibrary.R.string.qvXiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // A tap outside the dialog does not dismiss it, so the user has to choose one of the two
        // buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Resolves the APK path and gives up with a toast when either the URL or the path is empty.
     * The expected version is the server code from this session or, when none was parsed, the
     * stored new_version_NO. If a complete APK of that version is already at the path, it installs
     * it directly; otherwise it downloads.
     */
    private void downloadApp() {
        final String apkPath = resolveTargetPath();
        if (TextUtils.isEmpty(mDownLoadUrl) || TextUtils.isEmpty(apkPath)) {
            Log.e(TAG, "下载参数不完整: url=" + mDownLoadUrl + ", path=" + apkPath);
            Toast.makeText(NewLoginActivity.this, "下载地址无效，请稍后重试", Toast.LENGTH_LONG).show();
            return;
        }
        // Example: mServerVersionCode 0 and a stored new_version_NO of 58 give 58, and a file at
        // the path with version code 58 is then installed without downloading.
        int targetVersion = mServerVersionCode > 0
                ? mServerVersionCode
                : (int) SharePFUtils.get(this, "new_version_NO", 0);
        // A target of 0 skips the local check, so the app is always downloaded when no version is
        // known.
        if (targetVersion > 0 && checkLocalAPK(apkPath, targetVersion, true)) {
            Log.i(TAG, "本地已存在完整安装包，跳过下载直接安装: " + apkPath);
            installApk();
            return;
        }
        showDownloadPopupAndStart(apkPath, false);
    }

    /**
     * Builds a 1000×300 progress popup on the UI thread and starts the download. isRetry is passed
     * through, so a second failed check does not start a third download.
     */
    private void showDownloadPopupAndStart(final String apkPath, final boolean isRetry) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MyPopuwindows popupWindow = new MyPopuwindows(NewLoginActivity.this,
                        R.layout.download_file_layout,
                        1000,
                        300);
                // Kept in a field so that handler can close this popup when a DOWNLOAD_ERROR
                // message arrives.
                mDownloadPopup = popupWindow;
                popupWindow.setMyCallBack(new MyPopuwindows.MyCallBack() {
                    @Override
                    public void OnClick(android.view.View view) {
                        // The progress bar comes from the popup's own layout. handler's progress
                        // case writes to this field.
                        mProgressbar = (DownloadProgressbar) view.findViewById(R.id.progress_bar);
                    }
                });
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(false);
                popupWindow.showpupwindow(false, null, true);
                startDownload(apkPath, popupWindow, isRetry);
            }
        });
    }

    /**
     * Downloads mDownLoadUrl to apkPath with xUtils, starting from a worker thread. The download
     * needs mounted external storage; when it is not mounted, the popup closes and a toast
     * explains why.
     */
    private void startDownload(final String apkPath, final MyPopuwindows popupWindow, final boolean isRetry) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams(mDownLoadUrl);
                params.setConnectTimeout(5000);
                params.setSaveFilePath(apkPath);
                // Auto-resume lets a second attempt continue a partly written file at the same
                // path instead of starting from zero.
                params.setAutoResume(true);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    x.http().get(params, new Callback.ProgressCallback<File>() {

                        @Override
                        public void onSuccess(File result) {
                            // Prefers the path of the file xUtils reports and falls back to the
                            // requested path when the result is null.
                            final String finalPath = result != null ? result.getAbsolutePath() : apkPath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    popupWindow.dismiss();

                                    // A finished download no longer needs the reconnect receiver
                                    // that onError may have registered, so it is removed and the
                                    // field cleared.
                                    if (dlbReceiver != null) {
                                        try {
                                            unregisterReceiver(dlbReceiver);
                                        } catch (Exception ex) {
                                            Log.w(TAG, "注销下载广播接收者失败", ex);
                                        }
                                        dlbReceiver = null;
                                    }

                                    // The file is checked for being a complete APK of this app
                                    // before installing. After a failed first check, the file is
                                    // deleted and downloaded once more with isRetry true. After a
                                    // failed second check, the user is only asked to try again, so
                                    // one tap leads to at most two downloads.
                                    if (isApkInstallable(finalPath)) {
                                        installApk();
                                    } else {
                                        Log.e(TAG, "下载的 APK 校验失败（不完整或包名不符）: " + finalPath);
                                        // Deleting the file first keeps the retry, which has
                                        // auto-resume on, from continuing the rejected file.
                                        boolean deleted = new File(finalPath).delete();
                                        if (isRetry) {
                                            Toast.makeText(NewLoginActivity.this,
                                                    "安装包下载不完整，请检查网络后重新点击更新",
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(NewLoginActivity.this,
                                                    "安装包校验失败（已删除" + (deleted ? "" : "失败") + "），正在重新下载…",
                                                    Toast.LENGTH_LONG).show();
                                            showDownloadPopupAndStart(apkPath, true);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.e(TAG, "APK 下载失败: " + (ex != null ? ex.getMessage() : "unknown"), ex);
                            // Sends DOWNLOAD_ERROR to handler, which closes the popup and shows
                            // the message, or a fixed text when the exception is null.
                            Message msg = handler.obtainMessage();
                            msg.what = DOWNLOAD_ERROR;
                            msg.obj = ex != null ? ex.getMessage() : "未知错误";
                            handler.sendMessage(msg);

                            // When the lowercased message contains one of the listed network
                            // fragments, such as "timeout" or "conn", a DownloadBroadcast bound to
                            // handler and apkPath is registered for connectivity changes. Only one
                            // is registered while dlbReceiver is set.
                            if (ex != null && ex.getMessage() != null) {
                                String err = ex.getMessage().toLowerCase();
                                if (err.contains("unable to resolve host") || err.contains("timeout") || err.contains("network") || err.contains("conn") || err.contains("reset")) {
                                    if (dlbReceiver == null) {
                                        dlbReceiver = new DownloadBroadcast(handler, apkPath);
                                        IntentFilter filter = new IntentFilter();
                                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                                        registerReceiver(dlbReceiver, filter);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onWaiting() {
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            // An unknown or zero total size sends no progress, which also avoids
                            // dividing by zero.
                            if (total <= 0) {
                                return;
                            }
                            // Multiplies before dividing, in long arithmetic: 3,000,000 of
                            // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                            int progress = (int) (current * 100L / total);
                            Message msg = handler.obtainMessage();
                            msg.what = DOWNLOAD_PROGRESS;
                            msg.arg1 = progress;
                            handler.sendMessage(msg);
                        }
                    });

                } else {
                    Log.e(TAG, "外部存储不可用，无法下载 APK");
                    // handler was created on the main thread, so the popup and toast are handled
                    // there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                            Toast.makeText(NewLoginActivity.this, "存储不可用，无法下载安装包", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Installs whatever file target names, so target must already hold the downloaded or verified
     * path.
     */
    public void installApk() {
        ApkInstaller.install(this, target);
    }

    /**
     * Checks three sources in order: the target already in memory, the install_address saved by an
     * earlier run, and finally a path built from mDownLoadUrl, which is also saved for next time.
     * Returns empty text when none of them exists.
     */
    private String resolveTargetPath() {
        if (!TextUtils.isEmpty(target)) {
            return target;
        }
        // The preference read returns an Object, so the type is checked before it is used as a
        // path.
        Object saved = SharePFUtils.get(this, KEY_INSTALL_ADDRESS, "");
        if (saved instanceof String) {
            String path = (String) saved;
            if (!TextUtils.isEmpty(path)) {
                target = path;
                return target;
            }
        }
        if (!TextUtils.isEmpty(mDownLoadUrl)) {
            target = buildTargetPath(mDownLoadUrl);
            SharePFUtils.put(this, KEY_INSTALL_ADDRESS, target);
            return target;
        }
        return "";
    }

    /**
     * Uses the URL's last path segment as the file name, so a URL ending in /app-58.apk gives
     * app-58.apk. A URL ending in "/" falls back to the fixed file name, and a URL with no "/"
     * uses the whole string. The file goes into the app's external Downloads folder, which is
     * created if missing, or into the external storage root when that folder is not available.
     */
    private String buildTargetPath(String downloadUrl) {
        String apkName = "";
        if (!TextUtils.isEmpty(downloadUrl)) {
            apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        }
        if (TextUtils.isEmpty(apkName)) {
            apkName = "ManagerCloud5_0_2-update.apk";
        }
        // getExternalFilesDir returns null when shared storage is not available, which is why the
        // root path below is the fallback.
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null && !downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        String basePath = downloadDir != null
                ? downloadDir.getAbsolutePath()
                : Environment.getExternalStorageDirectory().getAbsolutePath();
        return basePath + File.separator + apkName;
    }

    /**
     * Hands the completeness and package check to ApkInstaller.
     */
    private boolean isApkInstallable(String path) {
        return ApkInstaller.isApkInstallable(this, path);
    }

    /**
     * Adds the logged-in user as a {name, tel} JSON entry to the @-joined list of remembered
     * accounts, unless an identical entry is already there. The name falls back from real name to
     * login name to the typed username. Afterwards it shows the success toast and clears the
     * password field.
     */
    public void loginRecords(View_us_u us_u) {
        String name = getName("text", "UserName");
        String[] str = name.split("@");


        String userName = us_u.getUser_realname();
        String userPhone = StaticMethod.getNotEmptyString(us_u.getUser_tel(), StaticMethod.getNotEmptyString(us_u.getUser_phone(), ""));
        if (TextUtils.isEmpty(userName)) {
            userName = us_u.getUser_logName();
            if (TextUtils.isEmpty(userName)) {
                userName = username;
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", userName);
            jsonObject.put("tel", userPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An entry is appended only when the loop reaches the last element without a match.
        // Splitting empty text yields one empty element, so a first login writes its entry alone.
        // The match is on the exact JSON text, so the same name with a new phone number is stored
        // as a second entry.
        for (int i = 0; i < str.length; i++) {
            if (str[i].equals(jsonObject.toString())) {
                break;
            }
            if (i == str.length - 1) {
                if (name.equals("")) {
                    addName("text", "UserName", jsonObject.toString());
                } else {
                    addName("text", "UserName", name + "@" + jsonObject.toString());
                }
            }
        }
        // The password field is emptied here, so the next person at the till does not find it
        // filled in.
        toast(ResourcesUtils.getString(R.string.dengLuChengGong));
        mPassword.setText("");
    }

    /**
     * Fetches the staff of the current store, with the "sell" option. For a code starting with
     * "20", the users in data[0] are parsed by fastjson and replace ShopDate.ZHIYUANLIST.
     */
    public static void loadEmployees() {

        JSONObject sendMessage = new JSONObject();
        try {
            sendMessage.put("store_id", Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.service.example/android/findStoreUser.do",
                new IModel.AsyncCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            if (((JSONObject) result).getString("code").startsWith("20")) {
                                JSONArray findzhiyuan = ((JSONObject) result).getJSONArray("data").getJSONArray(0);
                                // The list is cleared only after data[0] has been read, so a reply
                                // without data keeps the previous staff list.
                                ShopDate.ZHIYUANLIST.clear();
                                for (int i = 0; i < findzhiyuan.length(); i++) {
                                    View_us_u us_u = JSON.parseObject(
                                            findzhiyuan.get(i).toString(), View_us_u.class);
                                    ShopDate.ZHIYUANLIST.add(us_u);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object errorMsg) {
                        System.out.println(errorMsg.toString());
                    }
                }, sendMessage, "sell");
    }

    /**
     * Sends an A2 update of this store's row with the current latitude and longitude. The address
     * text is included only when the store has none yet. A reply msg of 50 or more characters
     * shows the upload warning toast, and errors are ignored.
     */
    private void updateStoreAddress(int store_id) {
        JSONObject sendMessage = new JSONObject();

        try {
            sendMessage.put("code", "A2");
            sendMessage.put("tb_name", "Store");
            sendMessage.put("isSqlUpdate", "true");
            sendMessage.put("whereConditions", "where store_id=" + store_id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("store_latitude", Application.ilat);
            jsonObject.put("store_longitude", Application.ilng);
            // An address that is already stored is never overwritten by the located one.
            if (TextUtils.isEmpty(Application.getStore().getStore_address())) {
                jsonObject.put("store_address", Application.liatdd);
            }
            sendMessage.put("obj", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.service.example/android/api.do?",
                new IModel.AsyncCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        try {

                            JSONObject res = new JSONObject(result.toString());
                            // The msg length is the only success signal used here; a short message
                            // counts as success.
                            if (res.getString("msg")
                                    .length() >= 50) {
                                BaseActivity.toast(ResourcesUtils.getString(R.string.shangChuanDingWeiYiChang));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object errorMsg) {

                    }
                }, sendMessage, "2");

    }

    /**
     * Reports this device's screen size as "width,height", its Android release and Build.MODEL for
     * this pad's row, and treats the reply msg the same way updateStoreAddress does.
     */
    private void updatePadVersion() {
        JSONObject sendMessage = new JSONObject();

        String pad_version = Build.MODEL;
        String android_version = Build.VERSION.RELEASE;

        try {
            sendMessage.put("code", "A2");
            sendMessage.put("tb_name", "Pad");
            sendMessage.put("isSqlUpdate", "true");
            sendMessage.put("whereConditions", "where pad_id="
                    + Application.getStore().getPad_id());
            JSONObject jsonObject = new JSONObject();
            // For example, a 1920×1080 screen is sent as "1920,1080", in the order returned by
            // ScreenUtils.
            jsonObject
                    .put("pad_chicun", String.valueOf(ScreenUtils.getScreenWidth(this)) + "," + String.valueOf(ScreenUtils.getScreenHeight(this)));
            jsonObject.put("pad_androidv", android_version);
            jsonObject.put("pad_versions", pad_version);
            sendMessage.put("obj", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.service.example/android/api.do?",
                new IModel.AsyncCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject res = new JSONObject(result.toString());
                            if (res.getString("msg")
                                    .length() >= 50) {
                                BaseActivity.toast(ResourcesUtils.getString(R.string.shangChuanDingWeiYiChang));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object errorMsg) {

                    }
                }, sendMessage, "2");

    }

    /**
     * Shows a popup with the fixed cloud_url image and the given title, sized from the y600 and
     * x600 dimensions. A null v is passed on to showpupwindow as the anchor.
     */
    public void showRegistPop(View v, final String title) {
        int height = (int) getResources().getDimension(R.dimen.y600);
        int width = (int) getResources().getDimension(R.dimen.x600);
        final MyPopuwindow popupWindow = new MyPopuwindow(this,
                R.layout.ewm_pop, height, width);
        popupWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {

            @Override
            public void OnClick(android.view.View view) {
                ImageView iv_ewm = (ImageView) view.findViewById(R.id.iv_ewm);
                iv_ewm.setBackgroundResource(R.drawable.cloud_url);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText(title);
            }
        });
        popupWindow.showpupwindow(false, v, false);
    }

    /**
     * Shows showBindClerkDialog. Its success callback registers the user with this store through
     * insertMsg; a failure does nothing.
     */
    protected void isChangeStore(final View_us_u us_u, final String tel, final String pwd) {
        DialogUtil dialog = new DialogUtil();
        dialog.showBindClerkDialog(this, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                insertMsg(us_u, tel, pwd);
            }

            @Override
            public void onFail(Object errorMsg) {
            }
        });
    }

    /**
     * Registers the user with the current store and, on code 200, logs in again with the same
     * phone and password. It refuses while a request is running, when user_id is missing, or when
     * either credential is empty. A type-2 login passes empty text for both, so it never gets as
     * far as the request.
     */
    private void insertMsg(View_us_u us_u, final String tel, final String pwd) {
        if (mRegistering) {
            toast("正在登记，请稍候…");
            return;
        }
        if (us_u == null || us_u.getUser_id() == null) {
            Log.e(TAG, "insertMsg: user_id 为空，放弃登记");
            toast(ResourcesUtils.getString(R.string.jiHuoShiBai_));
            return;
        }
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(pwd)) {
            toast("请使用账号密码登录后再登记为本店员工");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("user_id", us_u.getUser_id());
            jsonObject.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
            toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            return;
        }
        // The flag is set only after every early return, so a refused call never leaves it stuck.
        mRegistering = true;
        new DWNet(this).loadNetPostUS("http://api.service.example/android/registerStoreUser.do",
                new IModel.AsyncCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        mRegistering = false;
                        // The default stays a network error when the reply cannot be parsed as
                        // JSON.
                        String failMsg = ResourcesUtils.getString(R.string._wangLuoCuoWu_);
                        try {
                            JSONObject res = new JSONObject(result.toString());
                            if (DWNet.parseCode(res) == 200) {
                                if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(pwd)) {
                                    BaseActivity.toast("登记成功，正在重新登录…");
                                    login(tel, pwd, 1);
                                } else {
                                    BaseActivity.toast("登记成功，请重新登录");
                                }
                                return;
                            }
                            // A failure without a server msg falls back to the activation-failure
                            // text.
                            String msg = res.optString("msg", "");
                            if (!TextUtils.isEmpty(msg)) {
                                failMsg = msg;
                            } else {
                                failMsg = ResourcesUtils.getString(R.string.jiHuoShiBai_);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        BaseActivity.toast(failMsg);
                    }

                    @Override
                    public void onError(Object errorMsg) {
                        mRegistering = false;
                        BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, jsonObject, Integer.valueOf(2));

    }

    /**
     * Sends a type 1 login (phone and password) or a type 2 login (WEIXIN) for the current store,
     * then acts on the reply code. Before sending, it may show the update prompt, mark the device
     * -6 when no day count exists, and show the remaining-days popup once per screen. Any other
     * logintype sends an empty body.
     */
    public void login(final String username, final String pass, final int logintype) {
        // Prompts only when the stored newer version code exceeds the installed one and no prompt
        // has been shown in this activity yet. The login still goes ahead after the prompt.
        if (((int) SharePFUtils.get(this, "new_version_NO", 0)) != 0
                && ((int) SharePFUtils.get(this, "new_version_NO", 0)) > AppUtils
                .getAppVersionCode(this)
                && !mVersionPromptShown) {
            mVersionPromptShown = true;
            updateVersion();
        }

        // A missing day count, or -1, sets padStatus to -6, so the next tick or button press runs
        // checkPid instead of logging in. For type 1 the polling task is cancelled as well.
        if (Application.getStore().getPad_currentAvailable() == null || Application.getStore().getPad_currentAvailable() == -1) {
            padStatus = -6;
            if (logintype == 1 && task != null)
                task.cancel();
        }
        // The popup appears when pad_bate_version is 0 or, failing that, when 7 or fewer days
        // remain: 5 days left shows it, 8 does not. justOnce is cleared only when a popup was
        // actually shown.
        if (justOnce) {
            if (Application.getStore().getPad_bate_version() == 0) {
                justOnce = false;
                final MyPopuwindow popupWindow = new MyPopuwindow(NewLoginActivity.this, R.layout.tips_expire, 1000, 400);
                popupWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                    @Override
                    public void OnClick(android.view.View view) {
                        AppCompatTextView textView = (AppCompatTextView) view.findViewById(R.id.tv_desc);
                        textView.setText("您的收银机可使用时间还剩: " + Application.getStore().getPad_currentAvailable() + "天");
                        AppCompatButton appCompatButton = (AppCompatButton) view.findViewById(R.id.btn_sure);
                        appCompatButton.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.showpupwindow(false, null, true);
            } else if (Application.getStore().getPad_currentAvailable() <= 7) {
                justOnce = false;
                final MyPopuwindow popupWindow = new MyPopuwindow(NewLoginActivity.this, R.layout.tips_expire, 1000, 400);
                popupWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                    @Override
                    public void OnClick(android.view.View view) {
                        AppCompatTextView textView = (AppCompatTextView) view.findViewById(R.id.tv_desc);
                        textView.setText("您的收银机可使用时间还剩: " + Application.getStore().getPad_currentAvailable() + "天");
                        AppCompatButton appCompatButton = (AppCompatButton) view.findViewById(R.id.btn_sure);
                        appCompatButton.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.showpupwindow(false, null, true);
            }
        }
        // A new dialog is created on each call and dismissed in every callback path.
        dissProgressDialog = new CustomProgressDialog(this);
        JSONObject sendMessage = new JSONObject();
        try {
            if (logintype == 1) {
                sendMessage.put("type", logintype);
                sendMessage.put("store_id", Application.getStoreId());
                sendMessage.put("tel", username);
                sendMessage.put("pwd", pass);

            } else if (logintype == 2) {
                sendMessage.put("type", logintype);
                sendMessage.put("store_id", Application.getStoreId());
                sendMessage.put("weixin", WEIXIN);

            }
            // Shown only after the request body was built; a JSONException skips both the dialog
            // and the request.
            dissProgressDialog.show();
            new DWNet().loadNetPostUS("http://api.service.example/android/findlogin.do",
                    new IModel.AsyncCallback() {

                        @Override
                        public void onSuccess(Object result) {

                            try {
                                JSONObject login = new JSONObject(result.toString());
                                // 400 shows a network error. 200 completes the login, 201 means
                                // the account is not registered, 202 leads to completing the
                                // user's info or registering with the store, 203 marks a wrong
                                // password, 204 means the user has left this store, and 209 and
                                // every other code show the server msg or a fallback.
                                if (login.getString("code").equals("400")) {
                                    BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                                } else if ("200".equals(login.getString("code"))) {
                                    JSONObject user = login.getJSONArray("data").getJSONObject(0);
                                    View_us_u us_u = JSON.parseObject(user.toString(), View_us_u.class);
                                    Application.setCurrentUser(user);
                                    // optString returns empty text when there is no token, so an
                                    // existing token is kept.
                                    String jwtToken = login.optString("token");
                                    if (!TextUtils.isEmpty(jwtToken)) {
                                        Application.setToken(jwtToken);
                                    }
                                    NewLoginActivity.this.loginRecords(us_u);
                                    loadEmployees();
                                    dissProgressDialog.dismiss();

                                    // Location is uploaded only when both longitude and address
                                    // are known.
                                    if (Application.ilng != null && Application.liatdd != null) {
                                        NewLoginActivity.this.updateStoreAddress(Application
                                                .getStoreId());

                                    }

                                    // A missing or zero pad_message count only warns; login still
                                    // continues.
                                    if (Application.getStore().getPad_message() == null
                                            || Application.getStore().getPad_message() == 0) {
                                        BaseActivity
                                                .toast(ResourcesUtils.getString(R.string.shouYinJiDuanXinShengYvTiaoShuWei0_qingChongZhi_));
                                    }

                                    // Device details are uploaded only while the stored
                                    // pad_versions is empty.
                                    if (TextUtils.isEmpty(Application.getStore()
                                            .getPad_versions())) {
                                        NewLoginActivity.this.updatePadVersion();
                                    }

                                    // The timer has to stop before leaving, or its ticks would
                                    // keep calling checkPid and findScanrecord from this activity.
                                    clearTimer();
                                    jump(LauncherActivity.class, false);
                                } else if (login.getString("code").equals("201")) {
                                    BaseActivity.toast(ResourcesUtils.getString(R.string.dangQianZhangHaoWeiZhuCe));
                                    if (logintype == 2)
                                        Volley.newRequestQueue(NewLoginActivity.this).cancelAll("loginlogin");
                                } else if (login.getString("code").equals("202")) {
                                    JSONObject user = login.getJSONArray("data").getJSONObject(0);
                                    View_us_u us_u = JSON.parseObject(user.toString(), View_us_u.class);
                                    Application.setCurrentUser(user);
                                    if (user.getString("user_realname").equals("")) {
                                        showRegistPop(null, ResourcesUtils.getString(R.string.qingGuanZhuJingLiYunFuWuHaoJinXingXinXiWanShan_));
                                    } else {
                                        isChangeStore(us_u, username, pass);
                                    }
                                } else if (login.getString("code").equals("203")) {
                                    SpannableString ss;
                                    String string2 = NewLoginActivity.this.getString(R.string._miMaCouWuQingChongXinShuRu);
                                    ss = new SpannableString(string2);
                                    ss.setSpan(new ForegroundColorSpan(Color.BLACK), 1, ss.length(),
                                            android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    mTvPasswordError.setText(ss);
                                    ll_password_error.setBackgroundResource(R.drawable.bg_password_error);
                                    mTvPasswordError.setVisibility(android.view.View.VISIBLE);
                                } else if (login.getString("code").equals("204")) {
                                    BaseActivity.toast(ResourcesUtils.getString(R.string.ninZaiDangQianDianPuYiLiZhi_));
                                } else if ("209".equals(login.getString("code"))) {
                                    String msg = login.optString("msg", "");
                                    BaseActivity.toast(TextUtils.isEmpty(msg) ? ResourcesUtils.getString(R.string.device_not_bound) : msg);

                                } else {
                                    String msg = login.optString("msg", "");
                                    BaseActivity.toast(TextUtils.isEmpty(msg) ? ResourcesUtils.getString(R.string._wangLuoCuoWu_) : msg);
                                }
                                // Runs after every parsed code, including success. For type 2 the
                                // polling task is also cancelled.
                                dissProgressDialog.dismiss();
                                if (logintype == 2) task.cancel();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                                dissProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Object errorMsg) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                            dissProgressDialog.dismiss();
                        }
                    }, sendMessage, Integer.valueOf(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Recomputes the remaining days as pad_available minus the days since activation, and saves
     * the store again only when the result differs from pad_currentAvailable. Example: activated
     * 2.5 days ago with 30 available gives day 3 and 27 remaining. Nothing changes when the
     * activation time or the current count is missing; a missing pad_available counts as 0.
     */
    protected void changePadAvailableDay() throws JSONException {

        long currTime = Calendar.getInstance().getTime().getTime();

        if (Application.getStore().getPad_activationTime() == null) return;
        long activationTime = Application.getStore().getPad_activationTime().getTime();

        long time = currTime - activationTime;

        // days since activation, a started day counts as a whole one
        int day;
        if (time % 86400000L == 0) {
            day = (int) (time / 86400000L);
        } else {
            day = (int) (time / 86400000L) + 1;
        }

        // With no pad_available, the count goes negative after activation, e.g. day 3 gives -3.
        int allday = 0;
        if (Application.getStore().getPad_available() != null) {
            allday = Application.getStore().getPad_available();
        }
        int currAvailable;
        if (Application.getStore().getPad_currentAvailable() != null) {
            currAvailable = allday - day;
            // Comparing with an int unboxes the stored Integer, so equal counts compare by value
            // and not by identity.
            if (Application.getStore().getPad_currentAvailable() != currAvailable) {
                View_pad_store store = Application.getStore();
                store.setPad_currentAvailable((Integer) (currAvailable));
                // The store is written back through a fastjson round trip and the pay settings are
                // reloaded, so later reads of the store see the new count.
                Application.setStore(new JSONObject(JSON.toJSONString(store)));
                Application.loadPaySetting(false);
            }
        }

    }


    /**
     * Reads the image from the /calnoto cache folder first. Only when it is not cached does
     * ImageDownloader fetch it into that folder and decode it in the callback.
     */
    protected void downLoadWXImage(String imageUrl) {

        final ImageDownloader imageDownloader = new ImageDownloader();
        Bitmap bitmap = imageDownloader.getBitmapFromFile(
                SDCardUtils.getInstance().getImageName(imageUrl), "/calnoto");
        // A cached image is decoded at once, with no network request.
        if (bitmap != null) {
            parseQrcode(bitmap);
        } else {
            // ImageDownloader takes an ImageView to deliver into. This one is never attached and
            // carries the URL as its tag.
            ImageView imageView = new ImageView(NewLoginActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 1);
            imageView.setTag(imageUrl);
            imageDownloader.imageDownload(imageUrl, imageView, "/calnoto",
                    NewLoginActivity.this, new ImageDownloader.OnImageDownload() {

                        @Override
                        public void onDownloadSucc(Bitmap bitmap, String url,
                                                   ImageView imageView) {
                            parseQrcode(bitmap);
                        }

                    });
        }
    }

    /**
     * Decodes a QR code from the bitmap's pixels with ZXing, using the UTF-8 hint, and stores the
     * decoded text as the store's qrcodeUrl. A null bitmap or an image without a readable code
     * leaves the store unchanged; the three decode exceptions are only printed.
     */
    protected void parseQrcode(Bitmap bitmap) {
        if (bitmap != null) {
            View_pad_store store = Application.getStore();
            Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel in ARGB order, which is the format RGBLuminanceSource reads.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            LuminanceSource source = new RGBLuminanceSource(width, height,
                    pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                    source));
            QRCodeReader reader = new QRCodeReader();
            try {
                // Throws NotFoundException when the image holds no QR code, so the store write
                // below is skipped.
                Result result = reader.decode(binaryBitmap, hints);
                store.setQrcodeUrl(result.toString());
                Application.writeStore(JSON.toJSONString(store));
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches this pad's settings. On code 200 it writes the paper size from data[0] and builds a
     * nested "setting" object for Application.setSystemSetting. The request uses the pad id from
     * Application.getStore().
     */
    private void loadLocalSetting(Integer pad_id) {
        JSONObject sendMessage = new JSONObject();
        try {
            sendMessage.put("padid", Application.getStore().getPad_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet(this).loadNetPostUS("http://api.service.example/android/findsetting.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject getinfo = new JSONObject(result.toString());
                            // Only the text "200" leads to building the settings.
                            if (!getinfo.getString("code").equals("201") && getinfo.getString("code").equals("200")) {
                                JSONObject data = getinfo.getJSONArray("data").getJSONObject(0);
                                Application.getApplicationInstance().writePaperSizeSetting(data);

                                JSONObject systemSetting = new JSONObject();
                                JSONObject setconfig = new JSONObject();

                                JSONObject sph = new JSONObject();
                                // Every field is read with getInt, so one missing or non-numeric
                                // field throws, and none of the system setting below is stored.
                                sph.put("jingpian", data.getInt("st_sph1"));
                                sph.put("chengpin", data.getInt("st_sph2"));
                                sph.put("yinxing", data.getInt("st_sph3"));
                                setconfig.put("show", sph);

                                JSONObject cylp = new JSONObject();
                                cylp.put("jingpian", data.getInt("st_cylp1"));
                                cylp.put("chengpin", data.getInt("st_cylp2"));
                                cylp.put("yinxing", data.getInt("st_cylp3"));
                                setconfig.put("printed", cylp);

                                JSONObject printConfig = new JSONObject();
                                JSONObject sale = new JSONObject();
                                sale.put("name", ResourcesUtils.getString(R.string._xiaoShouDanDaYinSheZhi_));
                                sale.put("num", data.getInt("st_sale1"));
                                sale.put("wethaer", data.getInt("st_sale2"));
                                printConfig.put("sale", sale);

                                JSONObject out = new JSONObject();
                                out.put("name", ResourcesUtils.getString(R.string._xiaoShouDanDaYinSheZhi_));
                                out.put("num", data.getInt("st_order1"));
                                out.put("wethaer", data.getInt("st_order2"));
                                printConfig.put("out", out);
                                setconfig.put("print", printConfig);

                                // st_tels, st_unions, st_zhens, st_vipname and st_moban are copied
                                // under their own names.
                                JSONObject telandunion = new JSONObject();
                                telandunion.put("st_tels", data.getInt("st_tels"));
                                telandunion.put("st_unions", data.getInt("st_unions"));
                                telandunion.put("st_zhens", data.getInt("st_zhens"));
                                telandunion.put("st_vipname", data.getInt("st_vipname"));
                                setconfig.put("telAndunion", telandunion);

                                JSONObject photoShow = new JSONObject();
                                photoShow.put("st_moban", data.getInt("st_moban"));
                                setconfig.put("photoShow", photoShow);

                                systemSetting.put("setting", setconfig);
                                // Replaces the whole system setting with the object built above.
                                Application.setSystemSetting(systemSetting);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object errorMsg) {
                        BaseActivity
                                .toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, sendMessage, Integer.valueOf(2));
    }

    /**
     * Keeps the account array the tapped avatar came from in useStr.
     */
    private void setStrAndViewId(String[] str) {
        String[] useStr = new String[str.length];
        this.useStr = str;
    }

    /**
     * Inflates one avatar for the account JSON at index id of str. A tap fills the username field
     * with the saved tel and closes the strip; a long press shows the delete icon.
     */
    private void setUserName(String name, int id, final String[] str) {
        android.view.View view = getLayoutInflater().inflate(R.layout.login_item, null);
        final ImageView iv_Delete = (ImageView) view.findViewById(R.id.iv_Delete);
        ImageView iv_userImage = (ImageView) view.findViewById(R.id.iv_userImage);
        TextView tv_username = (TextView) view.findViewById(R.id.tv_userName);
        try {
            // An entry that is not valid JSON or has no name throws, so no avatar is added for it.
            JSONObject jsonObject = new JSONObject(name);
            tv_username.setText(jsonObject.getString("name"));
            // The index into str is used as the id of the item, its image and its delete icon, so
            // each click handler can map v.getId() back to its entry.
            iv_Delete.setId(id);
            iv_userImage.setId(id);
            view.setId(id);
            iv_userImage.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    hs_alluser.setVisibility(android.view.View.GONE);
                    linear_horscroll.setVisibility(android.view.View.GONE);
                    mIvArrow.setImageResource(R.drawable.icon_pull_down);
                    try {
                        // str[v.getId()] works because the image's id was set to its index in str.
                        JSONObject jsonObject1 = new JSONObject(str[v.getId()]);
                        mUserName.setText(jsonObject1.getString("tel"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginAgo = true;
                    NewLoginActivity.this.setStrAndViewId(str);
                }
            });
            // Consuming the long press keeps it from also counting as a tap that would fill the
            // username.
            iv_userImage.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                @Override
                public boolean onLongClick(android.view.View v) {
                    iv_Delete.setVisibility(android.view.View.VISIBLE);
                    return true;
                }
            });
            iv_Delete.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Rebuilds the stored list from every entry except the tapped index, joined
                    // with @. Example: entries A, B, C with index 1 deleted are stored as "A@C".
                    String name = "";
                    for (int i = 0; i < str.length; i++) {
                        if (i != v.getId()) {
                            if (name.equals("")) {
                                name = str[i];
                            } else {
                                name = name + "@" + str[i];
                            }
                        }
                    }
                    addName("text", "UserName", name);
                    // Removes the view and then redraws the strip from storage, so the remaining
                    // avatars get fresh ids.
                    linearlayout_images.removeViewAt(v.getId());
                    getUserName();

                    // When no accounts are left, the strip closes and the arrow points down again.
                    List useNamelist = getUserList();
                    if (useNamelist.size() == 0) {
                        hs_alluser.setVisibility(android.view.View.GONE);
                        linear_horscroll.setVisibility(android.view.View.GONE);
                        mIvArrow.setImageResource(R.drawable.icon_pull_down);
                    }
                }
            });
            linearlayout_images.addView(view);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the stored value on @ and keeps only the non-empty parts, so empty storage gives an
     * empty list.
     */
    private List getUserList() {
        List useNamelist = new ArrayList();
        String name = getName("text", "UserName");
        String[] str = name.split("@");
        for (int i = 0; i < str.length; i++) {
            if (!str[i].equals("")) {
                useNamelist.add(str[i]);
            }
        }
        return useNamelist;
    }

    /**
     * Clears the strip and adds one avatar for each non-empty stored entry.
     */
    private void getUserName() {
        linearlayout_images.removeAllViews();
        String name = getName("text", "UserName");

        String[] str = name.split("@");
        for (int i = 0; i < str.length; i++) {
            if (!str[i].equals("")) {
                // The original split index is passed on, including skipped empty slots, so view
                // ids stay aligned with str.
                setUserName(str[i], i, str);
            }
        }

    }

    /**
     * Forces a font scale of 1 on every resource lookup, so the system font-size setting does not
     * enlarge this layout. updateConfiguration changes the returned Resources in place.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null && res.getConfiguration().fontScale != 1f) {
            Configuration config = new Configuration(res.getConfiguration());
            config.fontScale = 1f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Version code from the last valid version reply. 0 means none was parsed, and downloadApp
     * then falls back to the stored new_version_NO.
     */
    private int mServerVersionCode = 0;
    /**
     * Shared by checkVersionDeal and login, so the update dialog appears at most once per activity
     * instance.
     */
    private boolean mVersionPromptShown = false;

    /**
     * Handles a version reply with code 200 in two shapes. With data as an object, it reads
     * latest.downloadUrl and latest.versionNO and takes the needUpdate flag as sent. With data as
     * an array, it reads version_downloadUrl and version_NO from the first entry and works out
     * needUpdate from the installed code. A valid version and URL are stored; anything malformed
     * is logged and ignored.
     */
    @Override
    public void checkVersionDeal(String response) {
        if (TextUtils.isEmpty(response)) {
            Log.e(TAG, "checkVersionDeal: 响应为空");
            return;
        }
        try {
            JSONObject rootObj = new JSONObject(response);
            // getInt throws when code is missing or not numeric, and the outer catch only logs
            // that.
            if (rootObj.getInt("code") != 200) {
                return;
            }
            Object dataNode = rootObj.opt("data");

            String downloadUrl;
            int serverVersionCode;
            boolean needUpdate;

            // opt returns the raw node, so its type decides which field names apply.
            if (dataNode instanceof JSONObject) {
                JSONObject dataObj = (JSONObject) dataNode;
                JSONObject latest = dataObj.optJSONObject("latest");
                if (latest == null) {
                    Log.e(TAG, "checkVersionDeal: 新格式缺少 data.latest -> " + response);
                    return;
                }
                downloadUrl = latest.optString("downloadUrl", "");
                serverVersionCode = parseVersionCode(latest.optString("versionNO", ""));
                needUpdate = dataObj.optBoolean("needUpdate", false);
            } else if (dataNode instanceof JSONArray) {
                JSONArray updateArray = (JSONArray) dataNode;
                if (updateArray.length() == 0) {
                    Log.e(TAG, "checkVersionDeal: 老格式 data 数组为空 -> " + response);
                    return;
                }
                JSONObject entry = updateArray.optJSONObject(0);
                if (entry == null) {
                    Log.e(TAG, "checkVersionDeal: 老格式 data[0] 非对象 -> " + response);
                    return;
                }
                downloadUrl = entry.optString("version_downloadUrl", "");
                serverVersionCode = parseVersionCode(entry.optString("version_NO", ""));
                // Example: version_NO "58" against installed 57 gives true; "57" gives false.
                needUpdate = serverVersionCode > AppUtils.getAppVersionCode(this);
            } else {
                Log.e(TAG, "checkVersionDeal: data 既非对象也非数组 -> " + response);
                return;
            }

            // A version that does not parse (0) or an empty URL stops before any state changes.
            if (serverVersionCode <= 0 || TextUtils.isEmpty(downloadUrl)) {
                Log.e(TAG, "checkVersionDeal: 版本或下载地址无效, version="
                        + serverVersionCode + ", url=" + downloadUrl);
                return;
            }

            mDownLoadUrl = downloadUrl;
            target = buildTargetPath(downloadUrl);
            SharePFUtils.put(this, KEY_INSTALL_ADDRESS, target);
            mServerVersionCode = serverVersionCode;

            // With no update needed, the stored version is reset, so login stops prompting.
            if (!needUpdate) {
                SharePFUtils.put(this, "new_version_NO", 0);
                return;
            }

            // Even with needUpdate true, a server code that is not above the installed one, e.g.
            // 57 against 57, resets the stored value. checkLocalAPK is then called with
            // increaseOnly false, which deletes a leftover APK of this app at target.
            if (serverVersionCode > AppUtils.getAppVersionCode(this)) {
                SharePFUtils.put(this, "new_version_NO", serverVersionCode);
                if (!mVersionPromptShown) {
                    mVersionPromptShown = true;
                    // The dialog is created on the UI thread whichever thread delivered the
                    // response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateVersion();
                        }
                    });
                }
            } else {
                // The boolean result is not needed here; the call is made for its deletion side
                // effect.
                SharePFUtils.put(this, "new_version_NO", 0);
                checkLocalAPK(target, serverVersionCode, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "checkVersionDeal 解析失败 -> " + response, e);
        }
    }

    /**
     * Trims the text and parses it as a whole number. Empty or non-numeric text such as "5.0.2"
     * gives 0, which checkVersionDeal treats as invalid.
     */
    private int parseVersionCode(String versionNO) {
        if (TextUtils.isEmpty(versionNO)) {
            return 0;
        }
        try {
            return Integer.parseInt(versionNO.trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "版本号解析失败: " + versionNO, e);
            return 0;
        }
    }

    /**
     * Returns true when the APK at path is this app in the expected version and differs from the
     * installed one. With increaseOnly false, an existing APK of this app is deleted instead.
     */
    private boolean checkLocalAPK(String path, int expectedVersionCode, boolean increaseOnly) {
        File apkFile = new File(path);
        if (apkFile.exists()) {
            // getPackageArchiveInfo returns null for a file that cannot be parsed as an APK, such
            // as an incomplete download.
            PackageInfo info = getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            }
            String packageName = info.packageName;
            int versionCode = info.versionCode;
            // Files of another package are never deleted and never accepted.
            if (packageName.equals(getPackageName())) {
                if (!increaseOnly) {
                    apkFile.delete();
                    return false;
                }
                // Example: expected 58, file 58, installed 57 gives true. A file with the same
                // code as the installed app gives false, so the app is never reinstalled over
                // itself.
                if (versionCode == expectedVersionCode && versionCode != AppUtils.getAppVersionCode(this)) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Logs the screen size, density and dpi at error level under the tag XXXX. It changes nothing.
     */
    public void getScreenDensity_ByWindowManager() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        Log.e("XXXX", "Screen Ratio: " + "[" + mDisplayMetrics.widthPixels + "x" + mDisplayMetrics.heightPixels +
                "],density=" + mDisplayMetrics.density + ",densityDpi=" + mDisplayMetrics.densityDpi);
        Log.e("XXXX", "Screen mDisplayMetrics: " + mDisplayMetrics);
    }

    /**
     * Consumes Home, Back, Call, Star, Sym and both volume keys, so Back cannot leave this screen
     * and the volume does not change here. All other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_SYM:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_layout;
    }

    /**
     * Registers one DownloadBroadcast for connectivity changes, with an empty path and a handler
     * of its own. It is registered only if netReceiver is still null.
     */
    private void registerNetReceive() {
        if (netReceiver == null) {
            netReceiver = new DownloadBroadcast(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // Message 99 shows a network-error toast, and message 3 calls
                        // Application.shuangping.
                        case 99:
                            BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                            break;
                        case 3:
                            Application.getApplicationInstance().shuangping();
                            break;
                    }
                    return false;
                }
            }), "");
            IntentFilter registerReceiver = new IntentFilter();
            registerReceiver.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netReceiver, registerReceiver);
        }
    }

    @Override
    protected void onChangeUserInfo(String info) {
    }

    // Polls every 2 s for a QR scan or activation state; stops after 15 ticks
    private void timeToRefresh() {
        // Starts from zero on every call, so pressing refresh gives another 15 ticks.
        refreshCount = 0;
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // On each tick with no scan identity yet, an active device (padStatus 0) polls
                    // the QR result and any other state runs checkPid again. Once WEIXIN is set,
                    // the tick retries the type-2 login instead.
                    if (msg.what == 1) {
                        refreshCount++;
                        // The 15th tick only stops polling and shows the refresh panel. Ticks 1 to
                        // 14 do the work, about 28 s in total.
                        if (refreshCount == 15) {
                            clearTimer();
                            mLlRefresh.setVisibility(android.view.View.VISIBLE);
                        } else {
                            if (TextUtils.isEmpty(WEIXIN)) {
                                if (NewLoginActivity.this.padStatus == 0) {
                                    findScanrecord();
                                } else {
                                    checkPid();
                                }
                            } else {
                                login("", "", 2);
                            }
                        }
                    }
                    super.handleMessage(msg);
                }

            };
        }
        // Any earlier timer is stopped first, so a restart never leaves two timers posting ticks.
        clearTimer();
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message. The work
                // happens on mHandler's thread.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        // The first tick comes 2 s after scheduling and then one every 2 s.
        timer.schedule(task, 2000, 2000);
    }

    /**
     * Cancels both the timer and its task. Both references stay set, and timeToRefresh builds new
     * ones because a cancelled Timer cannot be scheduled again.
     */
    private void clearTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Does nothing before a QR session exists. On a worker thread it asks whether the code with
     * this uuid has been scanned. Code 1 stops polling, stores user_wechat in WEIXIN and logs in
     * with type 2 on the UI thread; any other code or error waits for the next tick.
     */
    public void findScanrecord() {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://api.service.example/wx/check?uuid=" + uuid;
                    String json = httpGet(url);
                    JSONObject obj = new JSONObject(json);
                    // Code 1 is the scanned state here; Create2QR treats 0 as success for its own
                    // request.
                    if (obj.optInt("code", -1) == 1) {
                        String weixin = obj.optString("user_wechat", "");
                        clearTimer();
                        WEIXIN = weixin;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                login("", "", 2);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Blocking GET with 10 s connect and read timeouts. Any status other than 200 throws, and the
     * body is read as UTF-8 with line breaks dropped, which leaves JSON unchanged. It must run off
     * the main thread, as Android rejects network calls there.
     */
    private String httpGet(String urlString) throws Exception {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // Non-200 statuses become an exception, so callers parse only successful bodies.
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                throw new Exception("HTTP " + responseCode);
            }

            reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips the line endings, so the lines are joined with nothing between them.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Removes the receiver that registerNetReceive added.
     */
    private void unRegisterNetReceive() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    /**
     * Removes both connectivity receivers when the screen is destroyed. The download receiver's
     * removal is wrapped in a try, so a failure is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterNetReceive();
        if (dlbReceiver != null) {
            try {
                unregisterReceiver(dlbReceiver);
            } catch (Exception ex) {
                Log.w(TAG, "注销下载广播接收者失败", ex);
            }
            dlbReceiver = null;
        }
    }

    /**
     * Routes the clicks for the login button, the arrow, forgot password, register and QR refresh.
     */
    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.button_login:
                editTextJudge();
                break;
            // The arrow does nothing without saved accounts. INVISIBLE and GONE both open the
            // strip and rebuild the avatars; VISIBLE closes it.
            case R.id.iv_arrow:
                if (getUserList().size() == 0) {
                    return;
                }
                linearlayout_images.removeAllViews();
                switch (hs_alluser.getVisibility()) {
                    case android.view.View.INVISIBLE:
                        hs_alluser.setVisibility(android.view.View.VISIBLE);
                        linear_horscroll.setVisibility(android.view.View.VISIBLE);
                        mIvArrow.setImageResource(R.drawable.icon_pull_up);
                        getUserName();
                        break;
                    case android.view.View.GONE:
                        hs_alluser.setVisibility(android.view.View.VISIBLE);
                        linear_horscroll.setVisibility(android.view.View.VISIBLE);
                        mIvArrow.setImageResource(R.drawable.icon_pull_up);
                        getUserName();
                        break;
                    case android.view.View.VISIBLE:
                        hs_alluser.setVisibility(android.view.View.GONE);
                        linear_horscroll.setVisibility(android.view.View.GONE);
                        mIvArrow.setImageResource(R.drawable.icon_pull_down);
                        break;
                }
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(NewLoginActivity.this,
                        ForgetPasswordActivity.class);
                // Forgot password opens only when padStatus is 0. -1, -2 and -3 show their toasts,
                // and other states such as -4 or -6 do nothing.
                if (padStatus == 0)
                    startActivity(intent);
                else if (padStatus == -1)
                    toast(ResourcesUtils.getString(R.string.jiHuoQingQiuWeiShenHe_jinKaiFangZhuCeGongNeng));
                else if (padStatus == -2)
                    toast(ResourcesUtils.getString(R.string.jiHuoQingQiuWeiTongGuo_));
                else if (padStatus == -3)
                    toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            // Loads a new QR code, hides the refresh panel and restarts polling with a fresh tick
            // count.
            case R.id.btn_refresh_qrcode:
                Create2QR();
                mLlRefresh.setVisibility(android.view.View.GONE);
                timeToRefresh();
                break;

        }
    }

    @Override
    public void getOrderBySao(String serviceId, String out_trade_no) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * Network failures on this screen are reported by the toasts in each request callback; this
     * hook does nothing.
     */
    @Override
    public void showNetworkError() {

    }
}
