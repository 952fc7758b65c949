/*
 * Shows a modal dialog with a QR code for auditing one return order, and polls that order's audit
 * status until an approval, rejection, cancellation or the two-hour limit ends it. show() creates
 * the instance, and open() wires the views, draws the code and starts polling. A Timer thread only
 * posts a tick every ten seconds to a main-looper Handler, which counts the ticks and sends the
 * status request. The deliver* methods share the resultDelivered flag, so the listener hears at
 * most one outcome.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ZXingUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 退货单二维码审核弹窗。
 * <p>
 * 展示审核二维码，并定时轮询 /android/return/status：
 * - approved → onApproved
 * - rejected → onRejected
 * <p>
 * 也可以点按钮把待审核消息推送给老板。
 */
public class ReturnAuditDialog {

    public interface Listener {
        void onApproved();
        void onRejected();
        void onCancelled();
    }

    /**
     * With POLL_MAX, 720 ticks of 10,000 ms give 7,200 s, the two-hour window before the refresh
     * mask appears.
     */
    private static final long POLL_INTERVAL_MS = 10_000;
    private static final int POLL_MAX = 720; // 2h
    /**
     * What-code that separates timer ticks from any other message the Handler receives.
     */
    private static final int MSG_TICK = 24081;

    private final Activity activity;
    private final long ityId;
    private final String ityNumber;
    private final String ityUuid;
    private final Listener listener;

    private Dialog dialog;
    private Timer timer;
    private TimerTask task;
    private Handler handler;
    private int pollCount;
    /**
     * Never cleared once set, so a refresh cannot report a second outcome, and a status reply
     * arriving after cancel is dropped.
     */
    private boolean resultDelivered;

    private ImageView qrImage;
    private View qrFrame;
    private View refreshMask;
    private TextView promptView;
    private TextView hintScan;
    private TextView hintPush;

    private ReturnAuditDialog(Activity activity, long ityId, String ityNumber, String ityUuid,
                              Listener listener) {
        this.activity = activity;
        this.ityId = ityId;
        // A null number and a null UUID become empty strings, which refreshQrImage() treats as
        // having no code.
        this.ityNumber = ityNumber == null ? "" : ityNumber;
        this.ityUuid = ityUuid == null ? "" : ityUuid;
        this.listener = listener;
    }

    /**
     * If the activity is null or finishing, open() shows nothing and starts no polling, but the
     * instance is still returned.
     */
    public static ReturnAuditDialog show(Activity activity, long ityId, String ityNumber,
                                         String ityUuid, Listener listener) {
        ReturnAuditDialog dialog = new ReturnAuditDialog(activity, ityId, ityNumber, ityUuid, listener);
        dialog.open();
        return dialog;
    }

    /**
     * Stops polling before closing so no tick follows. Errors are swallowed and the field is
     * cleared, so a second call is harmless. The listener is not notified here.
     */
    public void dismiss() {
        stopPolling();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
            }
        }
        dialog = null;
    }

    private void open() {
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LinearLayout.inflate(activity, R.layout.dialog_allot_audit, null);
        dialog = builder.create();
        ((AlertDialog) dialog).setView(new EditText(activity));
        dialog.show();

        TextView title = (TextView) view.findViewById(R.id.tv_title_allot);
        // 隐藏分店列表，改为显示“退货发起店”，即本店。
        ListView storeList = (ListView) view.findViewById(R.id.lv_store_allot);
        View targetLayout = view.findViewById(R.id.ll_return_target_allot);
        TextView targetName = (TextView) view.findViewById(R.id.tv_return_target_allot);
        qrImage = (ImageView) view.findViewById(R.id.img_qrcode_allot);
        qrFrame = view.findViewById(R.id.frame_qrcode_allot);
        refreshMask = view.findViewById(R.id.ll_refresh_allot);
        promptView = (TextView) view.findViewById(R.id.tv_prompt_allot);
        hintScan = (TextView) view.findViewById(R.id.tv_hint_scan_allot);
        hintPush = (TextView) view.findViewById(R.id.tv_hint_push_allot);
        Button refreshBtn = (Button) view.findViewById(R.id.btn_refresh_qrcode_allot);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel_allot);
        Button pushBtn = (Button) view.findViewById(R.id.btn_push_allot);

        title.setText("退货待审核");

        // The shared layout's store list is hidden in favour of one line naming the current store
        // as the return's origin.
        storeList.setVisibility(View.GONE);
        targetLayout.setVisibility(View.VISIBLE);
        targetName.setText("退货发起店：" + storeNameSafe());
        qrFrame.setVisibility(View.VISIBLE);
        promptView.setVisibility(View.GONE);
        hintScan.setVisibility(View.VISIBLE);
        hintPush.setVisibility(View.VISIBLE);
        refreshMask.setVisibility(View.GONE);
        refreshQrImage();

        // Hides the expiry mask, redraws the code and restarts polling. pollCount returns to zero,
        // which gives a fresh two-hour window.
        refreshBtn.setOnClickListener(v -> {
            if (refreshMask != null) refreshMask.setVisibility(View.GONE);
            refreshQrImage();
            startPolling();
        });
        // deliverCancelled() runs before dismiss() because dismiss() itself tells the listener
        // nothing.
        cancelBtn.setOnClickListener(v -> {
            stopPolling();
            deliverCancelled();
            dismiss();
        });
        pushBtn.setOnClickListener(v -> pushToBoss());

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ResourcesUtils.getDimen(R.dimen.x664);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        dialog.show();
        // Outside touches are ignored. The back key still cancels and runs the same stop, notify
        // and dismiss sequence as the cancel button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> {
            stopPolling();
            deliverCancelled();
            dismiss();
        });

        // The first query comes one full interval later, since the timer's initial delay equals
        // its period.
        startPolling();
    }

    /**
     * Falls back to a fixed label when there is no store, its name is empty, or reading it throws.
     */
    private String storeNameSafe() {
        try {
            if (Application.getStore() != null && !TextUtils.isEmpty(Application.getStore().getStore_name())) {
                return Application.getStore().getStore_name();
            }
        } catch (Exception ignore) {
        }
        return "本店";
    }

    /**
     * With no UUID, the image is cleared and the scan hint points to the push button. Otherwise
     * the scan URL plus the UUID is encoded into a 352 by 352 bitmap. An encoding failure is only
     * logged and keeps the previous image.
     */
    private void refreshQrImage() {
        if (qrImage == null) return;
        if (TextUtils.isEmpty(ityUuid)) {
            if (hintScan != null) {
                hintScan.setText("本单未生成审核二维码，请点下方按钮推送到微信");
            }
            if (qrImage != null) {
                qrImage.setImageDrawable(null);
            }
            return;
        }
        try {
            Bitmap bitmap = ZXingUtils.Create2DCode(
                    "http://api.retail.example/mobile/return/audit/scan?uuid=" + ityUuid,
                    352, 352);
            qrImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPolling() {
        // Stopping first ensures that a restart never leaves two timers running.
        stopPolling();
        pollCount = 0;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_TICK) {
                    super.handleMessage(msg);
                    return;
                }
                pollCount++;
                // Tick 721 is the first above POLL_MAX, so 720 queries are sent before the timer
                // stops and the mask shows.
                if (pollCount > POLL_MAX) {
                    stopPolling();
                    showQrExpired();
                    return;
                }
                queryStatus();
            }
        };
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Reads the field once so the null check and the send use the same reference while
                // stopPolling() may be clearing it.
                Handler h = handler;
                if (h != null) h.sendEmptyMessage(MSG_TICK);
            }
        };
        timer.schedule(task, POLL_INTERVAL_MS, POLL_INTERVAL_MS);
    }

    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        pollCount = 0;
    }

    private void showQrExpired() {
        if (refreshMask != null) refreshMask.setVisibility(View.VISIBLE);
    }

    private void queryStatus() {
        // Without a positive id no request is sent, but ticks still count, so the dialog still
        // expires.
        if (ityId <= 0) return;
        JSONObject body;
        try {
            body = new JSONObject();
            body.put("ity_id", ityId);
        } catch (Exception e) {
            return;
        }
        new DWNet().loadNetPostUS("http://api.retail.example/android/return/status", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object msg) {
                try {
                    JSONObject response = new JSONObject(String.valueOf(msg));
                    // optString also turns a numeric 200 into "200". Any other code, a missing
                    // data object or a network error just waits for the next tick.
                    if (!"200".equals(response.optString("code"))) return;
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) return;
                    // Approval is checked first, so a reply flagging both counts as approved.
                    if (optBool(data, "approved")) {
                        deliverApproved();
                    } else if (optBool(data, "rejected")) {
                        deliverRejected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object msg) {
            }
        }, body, 2);
    }

    private void pushToBoss() {
        if (ityId <= 0) {
            toast("单据信息异常，请重新发起");
            return;
        }
        JSONObject body;
        try {
            body = new JSONObject();
            body.put("ity_id", ityId);
            body.put("ity_Number", ityNumber);
            body.put("store_id", Application.getStoreId());
            body.put("content", "您有一笔退货单待审核，单号：" + ityNumber + "，请及时审核。");
        } catch (Exception e) {
            return;
        }
        new DWNet().loadNetPostUS("http://api.retail.example/android/return/push", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object msg) {
                try {
                    JSONObject response = new JSONObject(String.valueOf(msg));
                    // Every outcome shows a toast: success, the server's msg, or a generic text
                    // when msg is empty, parsing fails or the request errors.
                    if ("200".equals(response.optString("code"))) {
                        toast("已推送给老板");
                    } else {
                        String msgText = response.optString("msg");
                        toast(TextUtils.isEmpty(msgText) ? "推送失败，请稍后重试" : msgText);
                    }
                } catch (Exception e) {
                    toast("推送失败，请稍后重试");
                }
            }

            @Override
            public void onError(Object msg) {
                toast("推送失败，请检查网络");
            }
        }, body, 2);
    }

    /**
     * Dismisses before notifying, so the listener runs with polling stopped and the window gone.
     */
    private void deliverApproved() {
        if (resultDelivered) return;
        resultDelivered = true;
        dismiss();
        if (listener != null) listener.onApproved();
    }

    private void deliverRejected() {
        if (resultDelivered) return;
        resultDelivered = true;
        dismiss();
        if (listener != null) listener.onRejected();
    }

    private void deliverCancelled() {
        if (resultDelivered) return;
        resultDelivered = true;
        if (listener != null) listener.onCancelled();
    }

    /**
     * Returns true for a JSON boolean true, any casing of "true", or a value whose string form is
     * exactly "1". For example, 1 and "1" pass, while 1.0 becomes "1.0" and fails, as does a
     * missing key.
     */
    private static boolean optBool(JSONObject object, String key) {
        if (object == null || key == null) return false;
        Object value = object.opt(key);
        if (value == null) return false;
        if (value instanceof Boolean) return (Boolean) value;
        String raw = String.valueOf(value);
        return "true".equalsIgnoreCase(raw) || "1".equals(raw);
    }

    /**
     * Posted via runOnUiThread so network callbacks on any thread can call it.
     */
    private void toast(final String msg) {
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
