/*
 * Shows a modal QR-code dialog for a ticket code and walks a device-binding flow to one outcome. A
 * java.util.Timer thread posts a tick to a main-looper Handler every two seconds, and a one-second
 * countdown runs on the same Handler; queryStatus, handleStatus and every view update therefore
 * run on the main thread. A status of 1 reveals store details and the confirm button, whose
 * doConfirm calls bind-confirm. Two done polls in a row, or a successful confirm, go through
 * deliverBound. The cancel paths call rejectBind, and the flags resultDelivered, confirmRejected,
 * confirming and querying gate each step so the Callback fires at most once.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.login.NewBossLoginModel;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ZXingUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * PAD 绑定二维码展示 + 状态轮询弹窗。
 *
 * <p>状态推进由 bind-status 轮询驱动：扫码后展示扫码者与门店信息，
 * 用户点击"确认同意绑定"后调用 bind-confirm 完成绑定。
 */
public class PadBindQrDialog {

    /** 轮询间隔。 */
    private static final long POLL_INTERVAL_MS = 2000L;
    /** 每过1秒刷新一次剩余时间 */
    private static final long COUNTDOWN_INTERVAL_MS = 1000L;
    /** 二维码位图边长。 */
    private static final int QR_BITMAP_SIZE = 360;
    /** 轮询命中"已完成"达到该次数后才交付成功。 */
    private static final int DONE_CONFIRM_HITS = 2;
    /** 成功态停留时间，之后关闭弹窗并回调上层。 */
    private static final long SUCCESS_LINGER_MS = 900L;
    /**
     * Reason text sent with rejectBind when the user cancels.
     */
    private static final String REJECT_REASON = "用户取消";
    /** 默认有效期（秒），传入值 ≤0 时使用（10 分钟）。 */
    public static final int DEFAULT_EXPIRE_SECONDS = 600;
    /** 服务端 expire_in 比本地剩余时间小出该容差（秒）以上时，以服务端为准。 */
    private static final int EXPIRE_DRIFT_TOLERANCE_SECONDS = 5;
    /** bind-status 返回的 status 取值。 */
    private static final int STATUS_WAIT_SCAN    = 0;
    /**
     * The status codes below are compared with the integer "status" field of the bind-status data
     * object in handleStatus; any other value falls to the default branch and only resets
     * doneHits.
     */
    private static final int STATUS_SCANNED      = 1;
    private static final int STATUS_DONE         = 2;
    private static final int STATUS_DEVICE_REJECTED = 3;
    private static final int STATUS_EXPIRED      = 4;
    private static final int STATUS_CANCELLED    = 5;
    /** 终态文案。 */
    private static final String TERMINAL_CANCELLED = "该绑定已被公众号取消，请关闭后重新生成；若已在公众号完成绑定，请返回重新登录";
    /**
     * The next three texts are what onConfirmRejected shows when bind-confirm fails in a way that
     * makes the ticket unusable; retrying with the same ticket cannot succeed, so the dialog only
     * offers closing.
     */
    private static final String TERMINAL_DEAD_TICKET = "该激活码已不可用，请关闭后重新生成激活码";
    private static final String TERMINAL_DEAD_TICKET_PHONE = "该激活码已不可用，请关闭后用本店老板手机号重新生成激活码";
    private static final String TERMINAL_STORE_NO_OWNER_PHONE = "该门店尚未配置老板手机号，请联系平台管理员处理";
    /**
     * The "what" code of the poll tick message; the Handler passes any other message to the
     * superclass.
     */
    private static final int MSG_TICK = 0x6B31;
    /** 本地 expire_in 一旦过期，继续轮询几次（拿服务端终态 4=已过期） */
    private static final int EXPIRED_GRACE_POLLS = 5;

    /** bind-confirm 失败信息。 */
    private static final String ERR_ALREADY_DONE = "该绑定已完成，请勿重复提交";
    /**
     * Exact-match error texts checked first in classifyConfirmError, before the keyword fallbacks.
     */
    private static final String ERR_ALREADY_BOUND = "该设备已绑定完成";
    private static final String ERR_PHONE_MISMATCH = "输入的手机号不是本店老板账号，无法完成绑定";
    private static final String ERR_STORE_NO_OWNER_PHONE =
            "该门店未配置老板账号手机号，请联系平台管理员";

    /** bind-confirm 失败归类。 */
    private static final int CONFIRM_RETRY = 0;
    /**
     * The constants below are the values classifyConfirmError returns for doConfirm's switch;
     * CONFIRM_RETRY, the fallback, keeps the dialog usable and re-enables the button.
     */
    private static final int CONFIRM_ALREADY_DONE = 1;
    private static final int CONFIRM_STORE_NO_OWNER_PHONE = 2;
    private static final int CONFIRM_DEAD_TICKET = 3;
    private static final int CONFIRM_PHONE_MISMATCH = 4;

    /**
     * Exact bind-confirm messages that mean the ticket can no longer be used. Exact matching runs
     * before the keyword rules, so an entry that mentions the phone number still counts as a dead
     * ticket rather than a phone mismatch.
     */
    private static final String[] DEAD_TICKET_ERRORS = {
            "激活码不存在或已失效",
            "设备不匹配，请重新生成激活码",
            "该激活码未绑定老板手机号，请在收银机上重新生成",
            "该绑定已被设备取消",
            "该绑定已被公众号取消",
            "激活码已过期，请重新生成",
            "该随机码已被其它设备使用",
            "该随机码已被其它账号登记",
            "该设备尚未在绑定库中登记，请先在收银机上重新激活后再试",
            "本机尚未归属门店，无法完成绑定"
    };

    /**
     * Local countdown in seconds. It is decremented once a second, clamped at 0, and may be
     * replaced by the server's expire_in in handleStatus.
     */
    private int remainSeconds;
    /**
     * Poll ticks counted since localExpired became true; the tick that makes it exceed
     * EXPIRED_GRACE_POLLS ends the flow.
     */
    private int expiredPolls;
    /**
     * Set when the local countdown reaches 0. Polling continues so the server can report status 4,
     * or a larger expire_in that clears this flag.
     */
    private boolean localExpired;
    /**
     * True while a bind-status request is in flight; ticks that arrive meanwhile are skipped
     * rather than queued.
     */
    private boolean querying;


    /**
     * Outcome listener. After a show call, at most one of its methods is called; an external
     * dismiss() calls neither.
     */
    public interface Callback {
        /**
         * 绑定成功。
         *
         * @param padId     新生成的 pad_id
         * @param storeName 店铺名（若有）
         */
        void onBound(long padId, String storeName);

        /** 成功之外的关闭（用户取消或弹窗打开失败）。 */
        void onClosed(boolean cancelled);
    }

    private final Activity activity;
    /**
     * Used both as the QR payload and as the key for all three server calls.
     */
    private final String ticketCode; // 规范化后的验证码
    private final Callback callback;
    private final NewBossLoginModel model;

    private Dialog dialog;
    /**
     * Main-looper Handler that carries poll ticks and countdown steps. Setting it to null in
     * stopAll is what stops the countdown from rescheduling itself.
     */
    private Handler handler;
    private Timer timer;
    private TimerTask task;

    private TextView statusView;
    private TextView codeView;
    private TextView countdownView;
    private TextView promptView;
    private ImageView qrImage;
    private View loadingBox;

    // 扫码后展示的门店信息区 + 成功态/操作按钮
    private View storeBox;
    private TextView storeNameView;
    private TextView storeNoView;
    private TextView storeAddrView;
    private TextView storePhoneView;
    private View successBox;
    private TextView successSubView;
    private Button btnConfirm;
    private Button btnCancel;

    /** 是否已触发回调（成功/取消/失败任一只触发一次，防重复关闭）。 */
    private boolean resultDelivered;
    /** bind-confirm 请求执行中，防重复。 */
    private boolean confirming;
    /**
     * Number of consecutive polls reporting STATUS_DONE; every other status that keeps polling
     * resets it to 0.
     */
    private int doneHits;
    /**
     * Set once bind-confirm fails with a non-retryable reason. It blocks later polls, status
     * handling and confirm taps while the terminal text stays on screen.
     */
    private boolean confirmRejected;

    /**
     * Private: instances are created only by show. The expiry falls back to 600 seconds when the
     * caller passes 0 or a negative number.
     */
    private PadBindQrDialog(Activity activity, String ticketCode, int expireSeconds, Callback callback) {
        this.activity = activity;
        this.ticketCode = PadBindCodeUtil.normalize(ticketCode);
        this.callback = callback;
        this.remainSeconds = expireSeconds > 0 ? expireSeconds : DEFAULT_EXPIRE_SECONDS;
        this.model = NewBossLoginModel.newInstance();
    }

    /**
     * 展示绑定二维码弹窗并开始轮询。
     *
     * @param activity      宿主 Activity
     * @param ticketCode    服务端返回的 ticket_code（用于生成二维码与调用接口）
     * @param expireSeconds 有效期（秒）；≤0 用 {@link #DEFAULT_EXPIRE_SECONDS}
     * @param callback      结果回调
     * @return 弹窗实例，调用方可持有并在需要时 {@link #dismiss()}
     */
    public static PadBindQrDialog show(Activity activity, String ticketCode, int expireSeconds,
                                       Callback callback) {
        // The instance is returned even when opening fails, so the caller can still call
        // dismiss(); in that case onClosed(true) has already fired through deliverClosed.
        PadBindQrDialog dialog = new PadBindQrDialog(activity, ticketCode, expireSeconds, callback);
        try {
            dialog.open();
        } catch (Throwable t) {
            Log.e("PadBindQr", "绑定二维码弹窗打开失败", t);
            dialog.toast("绑定二维码弹窗打开失败，请重试");
            dialog.deliverClosed(true);
        }
        return dialog;
    }

    /** 由外部在不再需要时关闭弹窗（如页面销毁）。 */
    public void dismiss() {
        // Stops the timer and the Handler first, so no tick or countdown step runs against a
        // dismissed dialog. The dismiss listener calls stopAll again, which is harmless because
        // both steps check for null. No Callback method is called from here.
        stopAll();
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
        dialog = null;
    }

    private void open() {
        // A finishing Activity cannot host the dialog, so the caller is told the flow closed as
        // cancelled.
        if (activity == null || activity.isFinishing()) {
            deliverClosed(true);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LinearLayout.inflate(activity, R.layout.dialog_pad_bind_qr, null);
        dialog = builder.create();
        ((AlertDialog) dialog).setView(new EditText(activity));
        // The dialog is shown before its window attributes and content view are set; on
        // AlertDialog, the layout applied through setContentView below takes the place of the
        // builder's content.
        dialog.show();

        statusView = (TextView) view.findViewById(R.id.tv_pad_bind_status);
        codeView = (TextView) view.findViewById(R.id.tv_pad_bind_code);
        countdownView = (TextView) view.findViewById(R.id.tv_pad_bind_countdown);
        promptView = (TextView) view.findViewById(R.id.tv_pad_bind_prompt);
        qrImage = (ImageView) view.findViewById(R.id.img_pad_bind_qr);
        loadingBox = view.findViewById(R.id.ll_pad_bind_loading);
        storeBox = view.findViewById(R.id.ll_pad_bind_store);
        storeNameView = (TextView) view.findViewById(R.id.tv_pad_bind_store_name);
        storeNoView = (TextView) view.findViewById(R.id.tv_pad_bind_store_no);
        storeAddrView = (TextView) view.findViewById(R.id.tv_pad_bind_store_addr);
        storePhoneView = (TextView) view.findViewById(R.id.tv_pad_bind_store_phone);
        successBox = view.findViewById(R.id.ll_pad_bind_success);
        successSubView = (TextView) view.findViewById(R.id.tv_pad_bind_success_sub);
        btnConfirm = (Button) view.findViewById(R.id.btn_pad_bind_confirm);
        btnCancel = (Button) view.findViewById(R.id.btn_pad_bind_cancel);
        // 透明窗口背景
        try {
            // Failures in window styling are swallowed, so the dialog still appears, just without
            // this styling.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception ignored) {
        }

        // 设置弹窗宽度，高度自适应内容
        try {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = ResourcesUtils.getDimen(R.dimen.x664);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setContentView(view);
        } catch (Exception ignored) {
        }

        // With back-key and outside-touch cancelling switched off, the cancel button is the usual
        // way out; a programmatic cancel still reaches doCancel through the listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                doCancel();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Covers every path that closes the dialog, so timers never outlive it.
                stopAll();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfirm();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancel();
            }
        });

        renderDefaultState();
        startPolling();
    }

    /** 渲染初始态：等待扫码，生成二维码，展示验证码。 */
    private void renderDefaultState() {
        // Runs once from open; the confirm button stays hidden until a poll reports status 1.
        if (codeView != null) {
            codeView.setText(PadBindCodeUtil.formatForDisplay(ticketCode));
        }
        if (statusView != null) {
            statusView.setText("请用微信『扫一扫』扫描上方二维码");
        }
        if (storeBox != null) {
            storeBox.setVisibility(View.GONE);
        }
        if (successBox != null) {
            successBox.setVisibility(View.GONE);
        }
        if (btnConfirm != null) {
            btnConfirm.setVisibility(View.GONE);
            btnConfirm.setEnabled(true);
            btnConfirm.setText("确认同意绑定");
        }
        if (btnCancel != null) {
            btnCancel.setVisibility(View.VISIBLE);
        }
        showQrCode();
        updateCountdownText();
    }

    /** 同步生成二维码位图并显示；失败时显示加载区与失败提示。 */
    private void showQrCode() {
        // Builds the bitmap synchronously on the calling thread. When generation fails, the QR
        // image and countdown are hidden and the loading box shows the failure prompt instead.
        if (qrImage == null) {
            return;
        }
        boolean ok = false;
        try {
            Bitmap bitmap = ZXingUtils.Create2DCode(ticketCode, QR_BITMAP_SIZE, QR_BITMAP_SIZE);
            qrImage.setImageBitmap(bitmap);
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingBox != null) {
            loadingBox.setVisibility(ok ? View.GONE : View.VISIBLE);
        }
        if (promptView != null && !ok) {
            promptView.setText("二维码生成失败，请关闭后重试");
        }
        qrImage.setVisibility(ok ? View.VISIBLE : View.GONE);
        if (countdownView != null) {
            countdownView.setVisibility(ok ? View.VISIBLE : View.GONE);
        }
    }

    /** 已扫码：展示扫码者 + 门店信息 + 确认按钮。 */
    private void showScanned(JSONObject data) {
        // optString turns a missing field or a JSON null into an empty string, so each row below
        // hides itself instead of showing "null".
        String scanName = optString(data, "scan_user_name");
        JSONObject store = data == null ? null : data.optJSONObject("store");
        String storeName = optString(store, "store_name");
        String storeNo = optString(store, "store_NO");
        String storeAddr = optString(store, "store_address");
        String storePhone = optString(store, "store_phone");

        if (statusView != null) {
            // Falls back to generic wording when the scanner's name or the store name is missing.
            String who = TextUtils.isEmpty(scanName) ? "有用户" : scanName;
            String shop = TextUtils.isEmpty(storeName) ? "本门店" : storeName;
            statusView.setText(who + " 通过扫码添加激活方式，将该机器绑定到 " + shop);
        }
        if (storeNameView != null) {
            storeNameView.setText(TextUtils.isEmpty(storeName) ? "" : storeName);
            storeNameView.setVisibility(TextUtils.isEmpty(storeName) ? View.GONE : View.VISIBLE);
        }
        bindRow(storeNoView, "店铺编码：", storeNo);
        bindRow(storeAddrView, "门店地址：", storeAddr);
        bindRow(storePhoneView, "店铺电话：", storePhone);

        if (storeBox != null) {
            storeBox.setVisibility(View.VISIBLE);
        }
        // While a confirm request is running, a repeated status-1 poll must not re-enable the
        // button or overwrite its in-progress label, because that would allow a second
        // bind-confirm.
        if (btnConfirm != null && !confirming) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setEnabled(true);
            btnConfirm.setText("确认同意绑定");
        }
    }

    /**
     * Shows label plus value, or hides the row when the value is empty so no bare label appears.
     */
    private void bindRow(TextView view, String label, String value) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(label + value);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 终态展示（过期 / 被拒 / 取消 等）：隐藏确认按钮与倒计时，取消按钮改为"关闭"。
     */
    private void showTerminal(String text) {
        // The QR image stays visible; only the confirm button and countdown go away, and the
        // cancel button relabelled as close still runs doCancel.
        if (statusView != null) {
            statusView.setText(text);
        }
        if (btnConfirm != null) {
            btnConfirm.setVisibility(View.GONE);
        }
        if (countdownView != null) {
            countdownView.setVisibility(View.GONE);
        }
        if (btnCancel != null) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("关闭");
        }
    }

    /** 绑定成功态展示。 */
    private void showSuccess(String storeName) {
        // Hides every waiting-state element so only the success box remains for the short linger
        // before the dialog closes.
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (qrImage != null) {
            qrImage.setVisibility(View.GONE);
        }
        if (loadingBox != null) {
            loadingBox.setVisibility(View.GONE);
        }
        if (codeView != null) {
            codeView.setVisibility(View.GONE);
        }
        if (countdownView != null) {
            countdownView.setVisibility(View.GONE);
        }
        if (storeBox != null) {
            storeBox.setVisibility(View.GONE);
        }
        if (btnConfirm != null) {
            btnConfirm.setVisibility(View.GONE);
        }
        if (btnCancel != null) {
            btnCancel.setVisibility(View.GONE);
        }
        if (successSubView != null) {
            successSubView.setText(TextUtils.isEmpty(storeName)
                    ? "绑定成功，请使用该账号登录"
                    : "已绑定到 " + storeName + "，请使用该账号登录");
        }
        if (successBox != null) {
            successBox.setVisibility(View.VISIBLE);
        }
    }

    /** 刷新剩余时间文案 */
    private void updateCountdownText() {
        if (countdownView == null) {
            return;
        }
        // Zero is a clamped value from the countdown, so the expired text replaces the timer text.
        if (remainSeconds <= 0) {
            countdownView.setText("二维码已过期");
        } else {
            countdownView.setText("二维码剩余有效 " + PadBindCodeUtil.formatCountdown(remainSeconds));
        }
    }

    /** 启动 bind-status 轮询定时器与倒计时。 */
    private void startPolling() {
        // Clears any earlier timer so two timers never post ticks at once.
        stopPolling();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    if (resultDelivered) {
                        stopAll();
                        return;
                    }
                    // After local expiry each tick still queries the server, up to the grace
                    // limit. For example, with a limit of 5, ticks 1 to 5 after expiry still poll
                    // (about ten seconds at a two-second interval), and on tick 6 the counter
                    // reaches 6 > 5 and the terminal text is shown.
                    if (localExpired) {
                        expiredPolls++;
                        if (expiredPolls > EXPIRED_GRACE_POLLS) {
                            stopAll();
                            showTerminal("二维码已过期，请关闭后重新生成");
                            return;
                        }
                    }
                    queryStatus();
                    return;
                }
                super.handleMessage(msg);
            }
        };
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; copying the field first means a concurrent stopAll
                // that sets it to null cannot cause a null dereference here.
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(MSG_TICK);
                }
            }
        };
        // The first poll runs one interval after opening, not immediately.
        timer.schedule(task, POLL_INTERVAL_MS, POLL_INTERVAL_MS);
        // 每过1秒刷新一次剩余时间
        scheduleCountdownTick();
    }

    /** 每秒递减剩余时间并刷新文案；handler 已释放、结果已交付或本地已过期时停止。 */
    private void scheduleCountdownTick() {
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Handler hh = handler;
                // The runnable re-checks state on every step because stopAll or a delivered result
                // may have happened since it was posted.
                if (hh == null || resultDelivered || localExpired) {
                    return;
                }
                // Each step reposts itself only while time remains. For example, 600 seconds gives
                // 600 steps; the last one sets the count to 0 and does not repost, leaving further
                // expiry handling to the poll ticks.
                remainSeconds--;
                if (remainSeconds <= 0) {
                    remainSeconds = 0;
                    localExpired = true;
                    updateCountdownText();
                } else {
                    updateCountdownText();
                    hh.postDelayed(this, COUNTDOWN_INTERVAL_MS);
                }
            }
        }, COUNTDOWN_INTERVAL_MS);
    }

    /** 停止轮询定时器。 */
    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Resetting the flag lets a later poll start even if an old request never answers; a late
        // answer is still filtered by resultDelivered.
        querying = false;
    }

    private void stopAll() {
        stopPolling();
        if (handler != null) {
            // Removes pending ticks and countdown runnables; the delayed success runnable in
            // deliverBound uses its own Handler and is not affected.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /** 调用 bind-status 探测绑定状态。 */
    private void queryStatus() {
        // Skips the request while one is already in flight, after a result or a non-retryable
        // confirm failure, or when there is no ticket to ask about.
        if (querying || resultDelivered || confirmRejected
                || TextUtils.isEmpty(ticketCode)) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            stopAll();
            return;
        }
        querying = true;
        model.queryBindStatus(ticketCode, new CommonCallback<java.lang.Object>() {
            @Override
            public void onSuccess(java.lang.Object result) {
                querying = false;
                if (resultDelivered) {
                    return;
                }
                // A response that cannot be read as JSON or has no data object is ignored, and the
                // next tick tries again.
                JSONObject resp = asJson(result);
                if (resp == null) {
                    return;
                }
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                handleStatus(data);
            }

            @Override
            public void onFail(java.lang.Object errorMsg) {
                querying = false;
                // 失败静默：下一轮继续探测。
            }
        });
    }

    /** 处理 bind-status 返回：展示扫码信息 / 成功 / 过期 / 被拒 / 取消。 */
    private void handleStatus(JSONObject data) {
        if (confirmRejected) {
            return;
        }

        int status = data.optInt("status", 0);
        int expireIn = data.optInt("expire_in", -1);
        // A missing expire_in becomes -1 and leaves the countdown alone. Otherwise small drift is
        // ignored: with 100 seconds left locally, 97 keeps 100 (97 is not below 95), 90 replaces
        // it, and 120 replaces it because larger values always win.
        if (expireIn > 0) {
            // 服务端值更大，或比本地小出容差以上时，以服务端为准。
            if (expireIn > remainSeconds) {
                remainSeconds = expireIn;
            } else if (expireIn < remainSeconds - EXPIRE_DRIFT_TOLERANCE_SECONDS) {
                remainSeconds = expireIn;
            }
            // A server value above zero after local expiry means the ticket is still alive, so the
            // grace count is cleared and the countdown restarts.
            if (localExpired) {
                localExpired = false;
                expiredPolls = 0;
                resumeCountdown();
            }
            updateCountdownText();
        }
        switch (status) {
            case STATUS_WAIT_SCAN:
                doneHits = 0;
                break;
            case STATUS_EXPIRED:
                stopAll();
                showTerminal("二维码已过期，请关闭后重新生成");
                break;
            case STATUS_DEVICE_REJECTED:
                stopAll();
                showTerminal("绑定已被拒绝，请关闭后重新生成");
                break;
            case STATUS_CANCELLED:
                stopAll();
                showTerminal("该绑定已被公众号取消，请关闭后重新生成");
                break;
            case STATUS_SCANNED:
                doneHits = 0;
                showScanned(data);
                break;
            case STATUS_DONE:
                // 命中"已完成"达到次数后再交付成功
                if (++doneHits >= DONE_CONFIRM_HITS) {
                    deliverBound(data);
                } else {
                    if (statusView != null) {
                        statusView.setText("绑定完成，正在确认结果…");
                    }
                    if (btnConfirm != null) {
                        btnConfirm.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                doneHits = 0;
                break;
        }
    }

    /** 本地倒计时过期后，服务端 expire_in 刷新时恢复倒计时。 */
    private void resumeCountdown() {
        // Runs right after handleStatus has cleared localExpired, so this guard passes there; the
        // Handler check stops a restart after stopAll.
        if (localExpired) {
            return;
        }
        Handler h = handler;
        if (h == null || resultDelivered) {
            return;
        }
        scheduleCountdownTick();
    }

    /** 确认按钮：校验设备标识后调用 bind-confirm 绑定。 */
    private void doConfirm() {
        // Blocks double taps and taps after a result or a non-retryable rejection.
        if (resultDelivered || confirming || confirmRejected) {
            return;
        }
        String mac = macAddress();
        // The device identifier comes from macAddress; without it no request is sent and the user
        // can tap again.
        if (TextUtils.isEmpty(mac)) {
            toast("无法读取设备MAC，请确认WiFi已连接后重试");
            return;
        }
        confirming = true;
        if (btnConfirm != null) {
            btnConfirm.setEnabled(false);
            btnConfirm.setText("正在绑定…");
        }
        model.confirmBind(ticketCode, mac, new CommonCallback<java.lang.Object>() {
            @Override
            public void onSuccess(java.lang.Object result) {
                confirming = false;
                JSONObject resp = asJson(result);
                // A success with an unreadable body still counts as bound; deliverBound then
                // reports pad id 0 and an empty store name.
                JSONObject data = resp == null ? null : resp.optJSONObject("data");
                deliverBound(data);
            }

            @Override
            public void onFail(java.lang.Object errorMsg) {
                confirming = false;
                String msg = errorMsg == null ? "" : String.valueOf(errorMsg).trim();
                switch (classifyConfirmError(msg)) {
                    // The binding already exists, so only the button is hidden; polling keeps
                    // running, and the next two done polls deliver success through handleStatus.
                    case CONFIRM_ALREADY_DONE:
                        toast(msg);
                        if (btnConfirm != null) {
                            btnConfirm.setVisibility(View.GONE);
                        }
                        break;
                    case CONFIRM_STORE_NO_OWNER_PHONE:
                        onConfirmRejected(msg, TERMINAL_STORE_NO_OWNER_PHONE);
                        break;
                    case CONFIRM_DEAD_TICKET:
                        // For example, the exact text about the activation code not being bound to
                        // the owner's phone is classified as a dead ticket, and because it
                        // contains the phone keyword it gets the phone-number variant of the
                        // terminal text.
                        onConfirmRejected(msg, terminalTextForDeadTicket(msg));
                        break;
                    case CONFIRM_PHONE_MISMATCH:
                        onConfirmRejected(msg, TERMINAL_DEAD_TICKET_PHONE);
                        break;
                    case CONFIRM_RETRY:
                    default:
                        toast(TextUtils.isEmpty(msg) ? "绑定失败，请重试" : msg);
                        // The button is restored only if no result arrived while the request was
                        // running.
                        if (btnConfirm != null && !resultDelivered) {
                            btnConfirm.setEnabled(true);
                            btnConfirm.setText("确认同意绑定");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Stops polling for good and leaves the dialog open on the terminal text; closing then goes
     * through doCancel, which still sends rejectBind and calls onClosed(true).
     */
    private void onConfirmRejected(String msg, String terminalText) {
        confirmRejected = true;
        stopAll();
        if (msg != null && msg.length() > 0) {
            toast(msg);
        }
        if (btnConfirm != null) {
            btnConfirm.setVisibility(View.GONE);
            btnConfirm.setEnabled(true);
        }
        showTerminal(terminalText);
    }

    /**
     * Picks the terminal text that asks for the owner's phone number whenever the server message
     * mentions a phone number.
     */
    private String terminalTextForDeadTicket(String msg) {
        if (msg != null && msg.indexOf("手机号") >= 0) {
            return TERMINAL_DEAD_TICKET_PHONE;
        }
        return TERMINAL_DEAD_TICKET;
    }

    /** 将 bind-confirm 的失败信息归类为 CONFIRM_* 处理方式。 */
    private int classifyConfirmError(String msg) {
        // Keyword rules run only after all exact matches fail, and in this order. For example, a
        // message containing "未配置老板账号" matches the store-no-owner rule before the "老板账号"
        // phone-mismatch rule can apply.
        if (TextUtils.isEmpty(msg)) {
            return CONFIRM_RETRY;
        }
        if (ERR_ALREADY_DONE.equals(msg) || ERR_ALREADY_BOUND.equals(msg)) {
            return CONFIRM_ALREADY_DONE;
        }
        if (ERR_PHONE_MISMATCH.equals(msg)) {
            return CONFIRM_PHONE_MISMATCH;
        }
        if (ERR_STORE_NO_OWNER_PHONE.equals(msg)) {
            return CONFIRM_STORE_NO_OWNER_PHONE;
        }
        for (String dead : DEAD_TICKET_ERRORS) {
            if (dead.equals(msg)) {
                return CONFIRM_DEAD_TICKET;
            }
        }
        // 未精确匹配时按关键字归类
        if (msg.contains("未配置老板") || msg.contains("尚未配置老板")) {
            return CONFIRM_STORE_NO_OWNER_PHONE;
        }
        if (msg.contains("手机号") || msg.contains("老板账号")) {
            return CONFIRM_PHONE_MISMATCH;
        }
        if (msg.contains("不存在或已失效")
                || msg.contains("重新生成")
                || msg.contains("已被设备取消")
                || msg.contains("已被公众号取消")
                || msg.contains("已过期")) {
            return CONFIRM_DEAD_TICKET;
        }
        return CONFIRM_RETRY;
    }

    /** 用户取消：通知服务端拒绝该绑定并关闭弹窗；已交付结果时仅关闭。 */
    private void doCancel() {
        // After a result, the close button only closes the dialog and does not notify the server
        // or the Callback again.
        if (resultDelivered) {
            dismiss();
            return;
        }
        // The flag is set before stopping, so any poll or confirm response still in flight is
        // ignored.
        resultDelivered = true;
        stopAll();
        if (!TextUtils.isEmpty(ticketCode)) {
            // The rejection is sent without waiting: the dialog closes and onClosed fires right
            // away, and a server failure only surfaces as a toast on the Activity.
            model.rejectBind(ticketCode, REJECT_REASON, new CommonCallback<java.lang.Object>() {
                @Override
                public void onSuccess(java.lang.Object result) {
                }

                @Override
                public void onFail(java.lang.Object errorMsg) {
                    toast(errorMsg == null ? "已取消（服务端未确认）" : String.valueOf(errorMsg));
                }
            });
        }
        dismiss();
        if (callback != null) {
            callback.onClosed(true);
        }
    }

    /** 绑定完成：展示成功态，稍后关闭并回调上层。 */
    private void deliverBound(JSONObject data) {
        // The guard matters because both the confirm response and the second done poll can arrive
        // here; only the first one counts.
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        stopAll();

        // Missing fields give pad id 0. The store name is looked up at the top level first and
        // then under the nested store object.
        long padId = data == null ? 0L : data.optLong("pad_id", 0L);
        String storeName = optString(data, "store_name");
        if (TextUtils.isEmpty(storeName) && data != null) {
            storeName = optString(data.optJSONObject("store"), "store_name");
        }
        showSuccess(storeName);

        // 短暂展示成功态后关闭并回调上层。
        final long finalPadId = padId;
        final String finalStoreName = storeName;
        // A separate main-looper Handler is used so stopAll, which has just run, cannot cancel
        // this delayed close; after 900 ms the dialog is dismissed and onBound is called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (callback != null) {
                    callback.onBound(finalPadId, finalStoreName);
                }
            }
        }, SUCCESS_LINGER_MS);
    }

    // ---------------- helpers ----------------

    private void deliverClosed(boolean cancelled) {
        // Shared by the open-failure paths; it reports a close at most once, even when show's
        // catch block runs after open already reported one.
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        stopAll();
        dismiss();
        if (callback != null) {
            callback.onClosed(cancelled);
        }
    }

    /**
     * Accepts a JSONObject as is or parses the value's string form; parse failures return null,
     * which callers treat as "nothing to do".
     */
    private JSONObject asJson(java.lang.Object result) {
        if (result == null) {
            return null;
        }
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        try {
            return new JSONObject(String.valueOf(result));
        } catch (Exception ignored) {
            return null;
        }
    }

    private String optString(JSONObject data, String key) {
        if (data == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String v = data.optString(key, "");
        // Android's optString returns the text "null" for a JSON null value; that text is treated
        // as empty, and every value is trimmed.
        if (v == null || "null".equalsIgnoreCase(v.trim())) {
            return "";
        }
        return v.trim();
    }

    /** 设备标识：取 Application 的 PadIMEI，读取失败返回空串。 */
    private String macAddress() {
        try {
            // Returns the PadIMEI value from the Application instance; a null result or any
            // exception becomes an empty string, which doConfirm treats as unreadable.
            String imei = Application.getApplicationInstance().getPadIMEI();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    private void toast(final String msg) {
        // Empty messages are dropped, and the toast is posted to the UI thread so callbacks from
        // any thread can call it.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
