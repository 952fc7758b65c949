/*
 * Base activity that inflates the layout, binds views, registers each screen in the app's activity
 * stack and turns barcode scanner input into actions. init, run from onCreate, sets shared fields,
 * binds views, calls the subclass initView and then attaches a BarcodeScannerResolver unless the
 * current activity is one of several excluded screens. dispatchKeyEvent hands key events whose
 * device id is not -1 to that resolver. Each decoded barcode passes through SetDealScanText, which
 * filters and classifies it, and then through isApplicationBroughtToBackground, which forwards it
 * to the shown screen, opens another screen, resolves a short link or falls back to
 * onChangeUserInfo.
 */
package com.calnoto.managercloud.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.GlobalConsts;
import com.calnoto.managercloud.mfg.workbench.MatchingWorkbenchActivity;
import com.calnoto.managercloud.ui.login.NewBossLoginActivity;
import com.calnoto.managercloud.ui.questiongoods.QuestionGoodsActivity;
import com.calnoto.managercloud.ui.sale.CombochoiceActivity;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.ui.scanner.ScannerActivity;
import com.calnoto.managercloud.util.ActivityUtils;
import com.calnoto.managercloud.util.JumpAllOrder;
import com.calnoto.managercloud.view.WaitPorgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.AppManager;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.frame.MyApplication;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.BarcodeScannerResolver;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCompatActivity extends BaseActivity {

    /**
     * Compared with ActivityUtils.getCurrentActivityClassName in both SetDealScanText and
     * isApplicationBroughtToBackground, so codes meant for the workbench are caught before any
     * other routing.
     */
    private static final String MFG_WORKBENCH_ACTIVITY =
            "com.calnoto.managercloud.mfg.workbench.MatchingWorkbenchActivity";

    /** 匹配短链：域名后跟一串数字再加 "/" */
    private static final Pattern YJC6_SHORT_LINK_PATTERN =
            Pattern.compile("shortlink\\.example/\\d+/");

    /**
     * Holds the application context from AppUtils, not this activity, and this is the context used
     * to look up the current activity name.
     */
    protected Context mContext;

    // 应用
    protected MyApplication mApplication;

    /**
     * Created in initData, so showProgressDialog depends on init having run first.
     */
    protected WaitPorgressDialog mWaitPorgressDialog;

    /**
     * Created lazily by getActivityNameContext and left null on the excluded screens, in which
     * case dispatchKeyEvent passes every key straight to the framework.
     */
    private BarcodeScannerResolver mBarcodeScannerResolver;

    /**
     * While true, the startActivity overloads and finish apply the common zoom and slide
     * animations; initData sets it to true.
     */
    protected boolean isTransAnim;

    /**
     * Layout resource that init inflates before ButterKnife binding.
     */
    protected abstract int getLayoutId();

    /**
     * Fallback for scanned content that routing does not consume; it also receives /outth? codes
     * and the long link after a short-link lookup.
     */
    protected abstract void onChangeUserInfo(String jgData);

    /**
     * Called after setContentView and ButterKnife.bind, so bound views already exist.
     */
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the AppManager stack that init added it to.
        AppManager.getAppManager().finishActivity(this);
    }

    public void init(Bundle savedInstanceState) {
        // Must come first: it creates mContext, mApplication and the wait dialog that initView and
        // the scanner setup use.
        initData();
        setContentView(getLayoutId());
        // Ioc绑定View注解框架
        ButterKnife.bind(this);

        initView(savedInstanceState);
        // 加入所有的Activity控制栈
        AppManager.getAppManager().addActivity(this);

        // Attaches the scanner resolver for the screen reported as current, unless that screen is
        // excluded.
        getActivityNameContext(mContext);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs scanner setup again when the activity is reused with a new intent; an existing
        // resolver is kept and only its listener is replaced.
        getActivityNameContext(mContext);
    }

    //刷新页面用
    public void reload() {
        // Reuses the launching intent so its extras survive the restart, and
        // FLAG_ACTIVITY_NO_ANIMATION plus the zero transitions make the reload look instant.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();//finish()是结束当前的activity
        // Comes after finish, which may have set the exit animation while isTransAnim is true, so
        // this call replaces it with none.
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Application context rather than this activity.
        mContext = AppUtils.getContext();
        mApplication = Application.getApplicationInstance();
        // Uses the LoadingDialog style with this activity as the window owner.
        mWaitPorgressDialog = new WaitPorgressDialog(this, R.style.LoadingDialog);
        isTransAnim = true;
    }

    protected void showProgressDialog(String msg) {
        // Relies on initData having created the dialog.
        mWaitPorgressDialog.setMessage(msg);
        mWaitPorgressDialog.show();
    }

    protected void hideProgressDialog() {
        if (mWaitPorgressDialog != null) {
            mWaitPorgressDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(BaseCompatActivity.this, cls));
        if (isTransAnim) {
            // overridePendingTransition must follow startActivity to affect that transition; each
            // overload below does the same.
            overridePendingTransition(com.selrilio.android.common.R.anim.activity_start_zoom_in,
                    com.selrilio.android.common.R.anim.activity_start_zoom_out);
        }
    }

    public void startActivity(Class<?> cls, Intent i) {
        // Reuses the caller's intent and sets cls as its target, replacing any target it already
        // had.
        i.setClass(this, cls);
        startActivity(i);
        if (isTransAnim) {
            overridePendingTransition(com.selrilio.android.common.R.anim.activity_start_zoom_in,
                    com.selrilio.android.common.R.anim.activity_start_zoom_out);
        }
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // A null bundle simply starts cls without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isTransAnim) {
            overridePendingTransition(com.selrilio.android.common.R.anim.activity_start_zoom_in,
                    com.selrilio.android.common.R.anim.activity_start_zoom_out);
        }
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back through onActivityResult with requestCode; extras are added only
        // when bundle is not null.
        startActivityForResult(intent, requestCode);
        if (isTransAnim) {
            overridePendingTransition(com.selrilio.android.common.R.anim.activity_start_zoom_in,
                    com.selrilio.android.common.R.anim.activity_start_zoom_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so it applies to this closing transition.
        if (isTransAnim) {
            overridePendingTransition(com.selrilio.android.common.R.anim.activity_finish_trans_in,
                    com.selrilio.android.common.R.anim.activity_finish_trans_out);
        }
    }

    protected boolean hiddenKeyboard() {
        // Returns false without touching the input method when nothing has focus; otherwise
        // returns what hideSoftInputFromWindow reports.
        View focus = getCurrentFocus();
        if (focus == null) {
            return false;
        }
        return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                focus.getWindowToken(),
                0);
    }

    protected boolean isTransAnim() {
        return isTransAnim;
    }

    protected void setIsTransAnim(boolean isTransAnim) {
        this.isTransAnim = isTransAnim;
    }

    /**
     * 按扫码内容分发到对应页面处理
     *
     * @param context
     * @param jgData
     */
    protected void isApplicationBroughtToBackground(Context context, String jgData) {
        // 车间加工页面的加工单/单号二维码最先拦截
        final String jgNorm = jgData == null ? "" : jgData.toLowerCase(java.util.Locale.ROOT);
        // On the workbench screen, codes starting with jg? or zl?= in any letter case, codes whose
        // qrPathOf is /jg?, and 8 to 24 digit order numbers all go straight to the current
        // workbench; if none is registered the code is dropped and nothing else handles it.
        if (MFG_WORKBENCH_ACTIVITY.equals(ActivityUtils.getCurrentActivityClassName(context))
                && (jgNorm.startsWith("jg?")
                    || jgNorm.startsWith("zl?=")
                    || "/jg?".equals(GlobalConsts.qrPathOf(jgData))
                    || isOrderNumberQr(jgData))) {
            MatchingWorkbenchActivity wb = MatchingWorkbenchActivity.getCurrent();
            if (wb != null) {
                wb.StartSao(jgData);
            }
            return;
        }
        // Branch for codes containing ?id= and for codes of exactly 41 characters that contain ty.
        if (jgData.contains("?id=") || (jgData.contains("ty") && jgData.length() == 41)) {

            String name = ActivityUtils.getCurrentActivityClassName(context);

            // When no current activity name is known, or the current screen is
            // SaleSelectGoodsActivity, nothing here runs and the code reaches safeOnChangeUserInfo
            // at the end.
            if (name != null && !"com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity".equals(name)) {
                if (name.equals("com.calnoto.managercloud.ui.sale.SaleActivity")) {
                    final SaleActivity activity;
                    // Reads the static instance that the sale screen keeps; the cast assumes that
                    // instance is the shown screen, as name reports.
                    activity = (SaleActivity) SaleActivity.contexts;
                    activity.jump(1, false, jgData);
                    return;
                } else if (name.equals("com.calnoto.managercloud.ui.sale.CombochoiceActivity")) {
                    CombochoiceActivity activity = (CombochoiceActivity) CombochoiceActivity.context;
                    activity.onChangeUserInfo(jgData);
                    return;
                } else if (name.equals("com.calnoto.managercloud.ui.login.NewBossLoginActivity")) {
                    NewBossLoginActivity activity = (NewBossLoginActivity) NewBossLoginActivity.context;
                    activity.onChangeUserInfo(jgData);
                    return;
                } else if (name.equals("com.calnoto.managercloud.ui.questiongoods.QuestionGoodsActivity")) {
                    QuestionGoodsActivity activity = (QuestionGoodsActivity) QuestionGoodsActivity.context;
                    activity.searchGoods(jgData);
                    return;
                } else if (name.equals("com.calnoto.managercloud.launcher.activity.LauncherActivity")) {
                    // From the launcher, a new SaleSelectGoodsActivity is opened with the code as
                    // its data extra, through the jump method.
                    Intent intent = new Intent(AppUtils.getContext(), SaleSelectGoodsActivity.class);
                    intent.putExtra("data", jgData);
                    jump(intent, false);
                    return;
                } else if (!name.equals("com.calnoto.managercloud.ui.outbound.NewOutBandOrderMsgActivity") && !name.equals("com.calnoto.managercloud.ui.stockadjust.StockAdjustBrowseActivity")) {
                    startActivity(SaleSelectGoodsActivity.class);
                }
            }

        } else if (jgData.contains("shortlink.example/f/")) {
            // Codes containing that host path are rejected with a message and never reach
            // onChangeUserInfo.
            toast(ResourcesUtils.getString(R.string.fang_wei_ma_cannot_scan));
            return;
        } else if (YJC6_SHORT_LINK_PATTERN.matcher(jgData).find()) {//短链：先查询对应的长链接再处理
            JSONObject jsonObject = new JSONObject();
            try {
                String url = jgData.replace("https://", "http://");
                jsonObject.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback routes the resolved long link by whichever activity is current when the
            // response arrives, and this method returns right after the call.
            new DWNet().loadNetPostUS("http://api.vendor.example/android/findLinkDetail.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        JSONObject js = new JSONObject(data.toString());
                        String code = js.getString("code");
                        String jgData = "";
                        // Only code "200" counts as success; the data field then replaces the
                        // scanned short link.
                        if ("200".equals(code)) {
                            jgData = js.getString("data");
                            Log.i("qrcode", "get long link:" + jgData);
                            String name = ActivityUtils.getCurrentActivityClassName(context);
                            if (name != null && !"com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity".equals(name)) {
                                if (name.equals("com.calnoto.managercloud.ui.sale.SaleActivity")) {
                                    final SaleActivity activity;
                                    activity = (SaleActivity) SaleActivity.contexts;
                                    activity.jump(1, false, jgData);
                                    return;
                                } else if (name.equals("com.calnoto.managercloud.ui.sale.CombochoiceActivity")) {
                                    CombochoiceActivity activity = (CombochoiceActivity) CombochoiceActivity.context;
                                    activity.onChangeUserInfo(jgData);
                                    return;
                                } else if (name.equals("com.calnoto.managercloud.ui.login.NewBossLoginActivity")) {
                                    NewBossLoginActivity activity = (NewBossLoginActivity) NewBossLoginActivity.context;
                                    activity.onChangeUserInfo(jgData);
                                    return;
                                } else if (name.equals("com.calnoto.managercloud.ui.questiongoods.QuestionGoodsActivity")) {
                                    QuestionGoodsActivity activity = (QuestionGoodsActivity) QuestionGoodsActivity.context;
                                    activity.searchGoods(jgData);
                                    return;
                                }
                                // Only the current screen is checked, so the long link is not
                                // reclassified by the short-link, outbound or work-order rules.
                                // Screens without a dedicated handler open SaleSelectGoodsActivity
                                // and also pass the long link to onChangeUserInfo; the four named
                                // screens return first.
                                startActivity(SaleSelectGoodsActivity.class);
                            }
                            onChangeUserInfo(jgData);
                        } else {
                            // A code other than "200" shows the failure message, while a reply
                            // that is not JSON or lacks code is only logged.
                            toast(ResourcesUtils.getString(R.string.query_long_url_failure));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object data) {
                    toast(ResourcesUtils.getString(R.string.query_long_url_failure));
                }
            }, jsonObject, "qr_scan");
            return;
        } else {

            // Remaining codes are classified by qrPathOf and by substring; for example, a code
            // whose path is /out? and one containing /OUT? anywhere both count as outbound.
            String name = ActivityUtils.getCurrentActivityClassName(context);
            final String dataNorm = jgData == null ? "" : jgData.toLowerCase(java.util.Locale.ROOT);
            boolean isOutQr = "/out?".equals(GlobalConsts.qrPathOf(jgData))
                    || dataNorm.contains("/out?");
            boolean isDbQr = "/db?".equals(GlobalConsts.qrPathOf(jgData))
                    || dataNorm.contains("/db?");
            // Outbound and db codes open ScannerActivity with the code as the data extra, unless
            // ScannerActivity is already shown, in which case this activity's onChangeUserInfo
            // takes the code directly.
            if (name != null && (isOutQr || isDbQr)) {
                if (!"com.calnoto.managercloud.ui.scanner.ScannerActivity".equals(name)) {
                    Intent intent = new Intent(AppUtils.getContext(), ScannerActivity.class);
                    intent.putExtra("data", jgData);
                    jump(intent, false);
                    return;
                } else if ("com.calnoto.managercloud.ui.scanner.ScannerActivity".equals(name)) {

                    onChangeUserInfo(jgData);
                    return;
                }
            } else if ("/tui?".equals(GlobalConsts.qrPathOf(jgData))
                    || "/wei?".equals(GlobalConsts.qrPathOf(jgData))) {
                // Codes whose path is /tui? or /wei? go to JumpAllOrder.JumpTuiWei and never reach
                // onChangeUserInfo.
                new JumpAllOrder(context).JumpTuiWei(jgData);
                return;
            } else if ("/jg?".equals(GlobalConsts.qrPathOf(jgData))
                    && !"com.calnoto.managercloud.mfg.record.MatchingRecordDetailActivity".equals(name)
                    && !"com.calnoto.managercloud.mfg.goodsreturn.GoodsReturnSaleActivity".equals(name)
                    && !"com.calnoto.managercloud.mfg.goodsreturn.GoodsSaleActivity".equals(name)) {
                //扫加工单二维码，提示用户是否进入车间加工（加工记录、退货详情页由下方 onChangeUserInfo 打开该单）
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built later on the UI thread, so it is skipped if the
                        // activity is finishing or, on API 17 and later where isDestroyed exists,
                        // already destroyed, because showing a dialog on a dead window fails.
                        if (isFinishing()) return;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                && isDestroyed()) return;
                        new android.app.AlertDialog.Builder(BaseCompatActivity.this)
                                .setTitle("加工单")
                                .setMessage("这是加工单，是否打开车间加工？")
                                .setPositiveButton("打开车间加工", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The workbench receives the scanned code as the sao_data
                                        // extra.
                                        Intent intent = new Intent(BaseCompatActivity.this, MatchingWorkbenchActivity.class);
                                        intent.putExtra("sao_data", jgData);
                                        BaseCompatActivity.this.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                });
                return;
            } else if ("/outth?".equals(GlobalConsts.qrPathOf(jgData))) {
                //交由下方 onChangeUserInfo 处理

            } else if (jgData.contains("weixin.qq.com")) {
                //判断是否微信二维码，如果是则跳转支付页面
                new JumpAllOrder(context).JumpSaleDetail(jgData);
                return;
            } else if (name.equals("com.calnoto.managercloud.ui.login.NewBossLoginActivity")) {
                NewBossLoginActivity activity = (NewBossLoginActivity) NewBossLoginActivity.context;
                activity.onChangeUserInfo(jgData);
                return;
            }
        }

        //其余情况把数据交给具体页面处理，并隔离处理中的异常
        safeOnChangeUserInfo(jgData);
    }

    /** 为 isApplicationBroughtToBackground 外面包一层 try/catch，防扫码崩溃拖垮界面 */
    private void safeDispatchToBackground(String jgData) {
        // Catches every Throwable thrown during routing and logs it with the raw code under
        // SCANCRASH, so one bad code does not end the scan flow.
        try {
            isApplicationBroughtToBackground(this, jgData);
        } catch (Throwable t) {
            android.util.Log.e("SCANCRASH",
                    "isApplicationBroughtToBackground crash, data=[" + jgData + "]", t);
        }
    }

    private void safeOnChangeUserInfo(String jgData) {
        // Same guard around the subclass handler: an exception there is logged instead of reaching
        // the scanner listener.
        try {
            onChangeUserInfo(jgData);
        } catch (Throwable t) {
            android.util.Log.e("SCANCRASH",
                    "onChangeUserInfo crash, data=[" + jgData + "]", t);
        }
    }

    protected void SetDealScanText(String barcode) {
        // Leading and trailing whitespace, such as a line break a scanner sends at the end, is
        // removed before any test.
        String jgData = barcode.trim();

        // A code starting with // shows the system input method picker and is not treated as data.
        if (jgData.startsWith("//")) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
        } else {

            String name = ActivityUtils.getCurrentActivityClassName(this);

            // The debug log is wrapped so a failure inside qrPathOf cannot stop the scan.
            try {
                android.util.Log.w("SCANDBG", "name=" + name
                        + " | path=" + GlobalConsts.qrPathOf(jgData)
                        + " | data=[" + jgData + "]");
            } catch (Throwable ignored) {
            }
            // 扫码内容被输入法截断（去掉分隔符后仍含加工单地址，但解析不出 /jg? 路径）时提示重扫
            String squashLower = jgData.replaceAll("[:/.\\-?=&#_]", "")
                    .toLowerCase(java.util.Locale.ROOT);
            // The work-order hosts are looked for after :/.-?=&#_ are removed and the text is
            // lowercased, so they still match when separators are lost. If such a host is followed
            // by jg but qrPathOf does not return /jg?, the code counts as truncated and the user
            // is asked to scan again.
            boolean garbled = (squashLower.contains("apivendorexamplejg")
                            || squashLower.contains("appcloudvendorexamplejg")
                            || squashLower.contains("altcloudvendorexamplejg"))
                    && !"/jg?".equals(GlobalConsts.qrPathOf(jgData));
            if (garbled) {
                android.util.Log.w("SCANDBG",
                        "truncated jg code: [" + jgData + "] squeezed=[" + squashLower + "]");
                toast("扫码内容被输入法截断，请再扫一次");
                return;
            }

            //判断是否为出库单或 db 二维码
            String dataLow = jgData.toLowerCase(java.util.Locale.ROOT);
            // isCncQr covers outbound and db codes, matched anywhere in the lowercased text.
            boolean isOut = dataLow.contains("/out?")
                    || dataLow.contains("http://api.vendor.example/out?");
            boolean isDb = dataLow.contains("/db?")
                    || dataLow.contains("http://api.vendor.example/db?");
            boolean isCncQr = isOut || isDb;

            //判断是否为表单二维码
            boolean isFormQr = dataLow.contains("cloudvendor")
                    || dataLow.contains("vendor.example")
                    || dataLow.contains("api.example/cx?id=")
                    || dataLow.contains("api.example/jg?")
                    || dataLow.contains("shortlink.example")
                    || dataLow.contains("10.0.8.70");
            //判断是否登陆账户的二维码（23位，含短横线）
            boolean isUserQr = jgData.length() == 23
                    && jgData.contains("-")
                    && name != null
                    && name.equals("com.calnoto.managercloud.ui.login.NewBossLoginActivity");

            // Mirrors the first check in isApplicationBroughtToBackground. A bare order number
            // such as 12345678 therefore passes on the workbench, while on other screens it
            // matches no rule below and gets the error toast.
            if (MFG_WORKBENCH_ACTIVITY.equals(name)
                    && (dataLow.startsWith("jg?")
                        || dataLow.startsWith("zl?=")
                        || "/jg?".equals(GlobalConsts.qrPathOf(jgData))
                        || isOrderNumberQr(jgData))) {
                safeDispatchToBackground(jgData);
                return;
            }
            // Only outbound or db, form-host, login-account and payment-host codes go on to
            // routing; anything else stops in this method.
            if (isCncQr || isFormQr || isUserQr) {
                safeDispatchToBackground(jgData);
            } else if (dataLow.contains("weixin.qq.com")) {
                //判断是否微信二维码，如果是则跳转支付页面
                safeDispatchToBackground(jgData);
            } else {
                //空内容忽略，否则上报并提示使用正确的二维码
                if (jgData == null || jgData.length() == 0) {
                    // A whitespace-only scan ends up empty after trim and is dropped without a
                    // report or message.
                    android.util.Log.w("SCANDBG", "idle stray empty scan ignored");
                    return;
                }
                // Unrecognised codes are sent to the crash reporter as a caught exception carrying
                // the code, and then the user is asked to use a correct code.
                CrashReport.postCatchedException(new Throwable("扫码异常：" + jgData));
                toast(getResources().getString(R.string.qingShiYongZhengQueDeErWeiMa_));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //deviceId 不为 -1 的按键事件交给扫码解析器处理
        if (mBarcodeScannerResolver == null) {
            // Without a resolver, as on the excluded screens, keys are handled normally.
            return super.dispatchKeyEvent(event);
        }
        try {
            // The key logging is wrapped so that reading event fields cannot interrupt dispatch.
            android.util.Log.w("SCANKEY",
                    "dev=" + event.getDeviceId()
                            + " act=" + event.getAction()
                            + " code=" + event.getKeyCode()
                            + " uni=" + event.getUnicodeChar()
                            + " chars=[" + (event.getCharacters() == null ? "" : event.getCharacters())  + "]" + " src=" + event.getSource());
        } catch (Throwable ignored) {}
        // Events with device id -1 go to the framework. All others are given to the resolver and
        // consumed by returning true, so they are not passed to super.
        if (event.getDeviceId() != -1) {
            mBarcodeScannerResolver.resolveKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void getActivityNameContext(Context context) {
        // Uses the activity reported as current, not necessarily this instance; a null name or one
        // of the listed screens leaves the resolver unset.
        String name = ActivityUtils.getCurrentActivityClassName(context);
        if (name == null) {
            return ;
        }
        if ("com.calnoto.managercloud.ui.login.NewLoginActivity".equals(name)) {//登录页面
            return;
        }
        if ("com.calnoto.managercloud.ui.login.SplashActivity".equals(name)) {//启动页面
            return;
        }
        if ( "com.calnoto.managercloud.util.paymodel.BaseCompatActivity".equals(name)) {
            return;
        }
        if ( "com.calnoto.managercloud.util.paymodel.PayJieSuan".equals(name)) {
            return;
        }

        // The resolver is created once per activity, and later calls such as the one from
        // onNewIntent only replace its listener.
        if (mBarcodeScannerResolver == null) {
            mBarcodeScannerResolver = new BarcodeScannerResolver();
        }
        mBarcodeScannerResolver.setScanSuccessListener(new BarcodeScannerResolver.OnScanSuccessListener() {
            @Override
            public void onScanSuccess(String barcode) {
                //隔离扫码处理中的异常，避免拖垮整个应用
                try {
                    // Each decoded barcode goes to SetDealScanText, and any Throwable is logged
                    // instead of propagating out of the resolver.
                    SetDealScanText(barcode);
                } catch (Throwable t) {
                    android.util.Log.e("SCANCRASH", "onScanSuccess crash, barcode=[" + barcode + "]", t);
                }
            }
        });
    }

    //1为英文，其余为0
    public int getLanguageVersion() {
        // Compares by locale string prefix: zh_CN gives 0, any locale starting with en (for
        // example en, en_US, en_GB) gives 1, and every other locale, zh_TW included, gives 0.
        Locale locale = getResources().getConfiguration().locale;
        if (locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString()))  {
            return 0;
        } else  {
            if (locale.toString().startsWith(Locale.ENGLISH.toString()))  {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 判断扫码字符串是否为 8~24 位的纯数字单号
     */
    protected static boolean isOrderNumberQr(String data) {
        if (data == null) return false;
        // Trims first, so surrounding spaces are allowed: " 123456789 " passes with 9 digits,
        // while "1234567" (7 digits) fails, as does any code with a letter or sign.
        String s = data.trim();
        if (s.length() < 8 || s.length() > 24) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII 0 to 9 count; other Unicode digits are rejected.
            if (c < '0' || c > '9') return false;
        }
        return true;
    }

}
