/*
 * Shows the dialog that follows a stock-in. It fills in the order number, a summary line from
 * buildInfoLine and a tip line. When the order has items, it prints the ticket once on its own,
 * and a button lets the user print it again through RukuTicketPrinter. The caller's Callback runs
 * at most once, from either the Done button or a cancel; if the activity is null or finishing, no
 * dialog is built and the callback runs at once. Print results change only the tip text and the
 * button label.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

/**
 * 入库成功后的结果弹窗：展示入库单号与入库摘要，有明细时自动打印入库单，
 * 并显示打印结果（成功 / 失败，可重新打印）。打印失败不影响已入库数据。
 */
public final class RukuResultDialog {

    public interface Callback {
        void onFinish();
    }

    private RukuResultDialog() {}

    /**
     * @param order         入库单 data 对象（读取 order_no / items[...] / total_amount / item_count）
     * @param fallbackInfo  当 order 缺省字段时用于摘要的兜底文案
     * @param callback      弹窗关闭后的回调
     */
    public static void show(final Activity activity, final JSONObject order,
                            final String fallbackInfo, final Callback callback) {
        // The callback still runs without a dialog, so the caller's flow goes on in every case.
        if (activity == null || activity.isFinishing()) {
            if (callback != null) callback.onFinish();
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = LinearLayout.inflate(activity, R.layout.dialog_ruku_result, null);
        final AlertDialog dialog = builder.create();
        // The inflated layout is not attached here; after show, the real content is put on the
        // window with setContentView further down.
        dialog.setView(new EditText(activity));
        dialog.show();

        TextView tvNo = (TextView) view.findViewById(R.id.tv_ruku_result_no);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_ruku_result_info);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_ruku_result_tip);
        final Button btnPrint = (Button) view.findViewById(R.id.btn_ruku_result_print);
        Button btnDone = (Button) view.findViewById(R.id.btn_ruku_result_done);

        // 保证关闭回调只触发一次
        final boolean[] finished = {false};
        // The flag sits in a one-element array because the anonymous classes can only capture
        // effectively final locals; the Done button and the cancel listener both call this, and
        // the callback runs only for whichever comes first.
        final Runnable fireFinish = new Runnable() {
            @Override
            public void run() {
                if (finished[0]) return;
                finished[0] = true;
                if (callback != null) callback.onFinish();
            }
        };

        final String orderNo = order == null ? "" : order.optString("order_no", "");
        // The number row shows only when order_no is present and non-empty; otherwise it is GONE
        // and the first tip below explains why.
        final boolean hasOrderNo = order != null && !TextUtils.isEmpty(orderNo);
        if (hasOrderNo) {
            tvNo.setText("入库单号：" + orderNo);
            tvNo.setVisibility(View.VISIBLE);
        } else {
            tvNo.setVisibility(View.GONE);
        }

        String infoText = buildInfoLine(order, fallbackInfo);
        if (TextUtils.isEmpty(infoText)) {
            tvInfo.setVisibility(View.GONE);
        } else {
            tvInfo.setText(infoText);
            tvInfo.setVisibility(View.VISIBLE);
        }

        // Printing needs an "items" array with at least one element; without one, the print button
        // is hidden and no automatic print happens.
        final boolean canPrint = order != null
                && order.optJSONArray("items") != null
                && order.optJSONArray("items").length() > 0;
        // The missing-number tip wins over the no-items tip; when both a number and items exist,
        // nothing is set here, and the automatic print fills the tip later.
        if (!hasOrderNo) {
            tvTip.setText("本次未生成入库单（服务端未返回单号），如需查账请联系管理员");
        } else if (!canPrint) {
            tvTip.setText("入库单已生成，但本次没有可打印的明细，可在后台「入库单」中查询");
        }
        if (!canPrint) {
            // 无明细可打印时隐藏打印按钮
            btnPrint.setVisibility(View.GONE);
        }

        // 重新打印：失败也不影响已入库数据
        final boolean printable = canPrint;
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!printable) return;
                // The button stays disabled while a job runs, so repeated taps cannot start
                // overlapping prints; both callbacks enable it again.
                btnPrint.setEnabled(false);
                RukuTicketPrinter.print(activity, order, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        btnPrint.setEnabled(true);
                        btnPrint.setText("重新打印");
                        tvTip.setText("入库单已打印，可在后台「入库单」中按单号查询");
                    }

                    @Override
                    public void onFail(Object msg) {
                        btnPrint.setEnabled(true);
                        btnPrint.setText("重新打印");
                        tvTip.setText("打印失败：" + msg + "（不影响已入库数据）");
                    }
                });
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failing dismiss is swallowed so that the finish callback below still runs.
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                fireFinish.run();
            }
        });

        try {
            // A transparent window background lets the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception ignored) {
        }
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width comes from the x664 dimension and the height follows the content.
        params.width = ResourcesUtils.getDimen(R.dimen.x664);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        // Touching outside does not close the dialog; a cancel by other means still reaches
        // fireFinish through the listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fireFinish.run();
            }
        });

        // 有明细时自动打印入库单；失败不影响已入库数据。
        if (canPrint) {
            // The automatic print runs only after the dialog is shown and fully wired. Unlike the
            // manual path, it leaves the button enabled and relabels it only on success. A
            // synchronous throw from print is caught and shown as a retry tip.
            try {
                RukuTicketPrinter.print(activity, order, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        tvTip.setText("入库单已打印，可在后台「入库单」中按单号查询");
                        btnPrint.setText("重新打印");
                    }

                    @Override
                    public void onFail(Object msg) {
                        tvTip.setText("自动打印未成功：" + msg + "\n可点左侧按钮重试，不影响已入库数据");
                    }
                });
            } catch (Throwable ignore) {
                tvTip.setText("自动打印异常，可点左侧按钮重试，不影响已入库数据");
            }
        }
    }

    /**
     * Returns the fallback text, or "", when order is null or item_count is missing or not
     * positive. Otherwise it rounds the total HALF_UP to two places: item_count 3 with
     * total_amount 12.345 gives "已入库 3 件 · 合计 ¥12.35".
     */
    private static String buildInfoLine(JSONObject order, String fallbackInfo) {
        if (order == null) {
            return fallbackInfo == null ? "" : fallbackInfo;
        }
        int count = order.optInt("item_count", 0);
        double total = number(order, "total_amount");
        if (count <= 0) {
            return fallbackInfo == null ? "" : fallbackInfo;
        }
        return "已入库 " + count + " 件 · 合计 ¥"
                + java.math.BigDecimal.valueOf(total)
                .setScale(2, java.math.RoundingMode.HALF_UP)
                .toPlainString();
    }

    /**
     * Reads a field that may hold a number or a numeric string; for example, " 19.9 " gives 19.9.
     * A missing field, a JSON null, NaN, an infinity or text that does not parse all yield 0.
     */
    private static double number(JSONObject json, String name) {
        if (json == null) return 0d;
        Object value = json.opt(name);
        if (value == null || value == JSONObject.NULL) return 0d;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) return 0d;
            return d;
        }
        try {
            return new BigDecimal(String.valueOf(value).trim()).doubleValue();
        } catch (Exception ignored) {
            return 0d;
        }
    }
}
