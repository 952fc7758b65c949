/*
 * Builds and shows the app's modal dialogs and one popup window from layout resources, and hands
 * the user's answer back through a CommonCallback. Most methods follow one sequence: create an
 * AlertDialog, give it a bare EditText as its view, show it so its window exists, look up the
 * layout's views and wire the buttons, size the window from dimension resources, swap the layout
 * in as the window's content and show again. Results come back as empty strings, choice codes such
 * as "1", "2" and "3", JSONObjects or JSON text, depending on the method. The only state kept on
 * the instance is the latest date picker and the two discount watchers, and saveFly is the one
 * step that posts to the server.
 */
package com.calnoto.managercloud.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.vip.FilterAdapter;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.login.SplashActivity;
import com.calnoto.managercloud.view.CustomDatePicker;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.WheelView;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every show method builds a fresh dialog and keeps its working values in local variables captured
 * by its listeners, so calls for different dialogs do not share data except through the fields
 * below.
 */
public class DialogUtil {
    /**
     * Set by showTimeDialog to the picker it just opened; each call replaces it, and nothing else
     * in the class reads it back.
     */
    private CustomDatePicker customDatePicker1;
    /**
     * Paired watchers for showDiscountsDialog. They live in fields so that each can detach and
     * reattach the other while writing into the other's field. Each call of showDiscountsDialog
     * overwrites both fields, and the watchers read the fields when they fire, so they always
     * refer to the pair from the latest call.
     */
    private TextWatcher watcher1, watcher2;

    /**
     * Shows a two-button message dialog with str as its text. Confirm calls onSuccess with an
     * empty string; when str contains the resource string tested below, an extra row appears whose
     * button passes the AlertDialog itself to onSuccess, so the caller tells the two answers apart
     * by type. Cancel gives no callback at all.
     */
    public void showHangDialog(String str, Context context, CommonCallback<Object> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent, so the layout's root size attributes are not applied; the
        // window size set further down decides the dialog's size.
        View hangview = LinearLayout.inflate(context, R.layout.sale_hang_dialog, null);
        final AlertDialog dialog = builder.create();
        // Giving the dialog an EditText as its view before the first show makes AlertDialog treat
        // the window as one that takes text input, so the soft keyboard can open for fields in the
        // layout that replaces this view below.
        dialog.setView(new EditText(context));
        // The first show runs the dialog's onCreate, which installs AlertDialog's own content; the
        // custom layout must be set on the window after that, otherwise onCreate would overwrite
        // it.
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_content = (TextView) hangview.findViewById(R.id.tv_content);
        LinearLayout jumplayout = (LinearLayout) hangview.findViewById(R.id.jumplayout);
        // A substring test against a string resolved in the current locale, so the extra row only
        // appears when str was built from the same resource.
        if (str.contains(ResourcesUtils.getString(R.string.shiFouXuanZeShangPinBangDingCiTongYongMa_))) {
            jumplayout.setVisibility(View.VISIBLE);
            TextView btn_newHang = (TextView) hangview.findViewById(R.id.tv_newModel);
            btn_newHang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is handed over without being dismissed; whoever handles this
                    // callback is responsible for closing it.
                    callback.onSuccess(dialog);
                }
            });
        }

        tv_content.setText(str);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also resets the shared static BaseActivity.dataText before closing;
                // confirming leaves that value as it is.
                BaseActivity.dataText = "";
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, so the caller still sees the dialog on
                // screen while handling the answer.
                callback.onSuccess("");
                dialog.dismiss();
            }
        });

        // Width and height come from dimension resources and are applied to the window attributes
        // before the content is swapped in.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y487);
        int height = ResourcesUtils.getDimen(R.dimen.x248);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        // Replaces the bare EditText with the inflated layout; the views found above belong to
        // this layout, so the listeners already attached stay in effect.
        dialog.getWindow().setContentView(hangview);
        // Showing again after the content swap; on a dialog that is already showing this does not
        // open a second window.
        dialog.show();
        // Outside touches no longer close the dialog; the back key still cancels it, and no
        // callback runs in that case.
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Plain confirm dialog with the same build sequence and size as showHangDialog: confirm calls
     * onSuccess with an empty string, cancel only closes, and nothing is read from the layout.
     */
    public void showOptSaveDialog(Context context, CommonCallback<Object> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.empty_phone_opt_save_layout, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer carries no data; the caller only learns that confirm was pressed.
                callback.onSuccess("");

                dialog.dismiss();
            }
        });


        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y487);
        int height = ResourcesUtils.getDimen(R.dimen.x248);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * One amount field under a title. The hint replaces the layout's own hint only when it is
     * non-empty. Confirm passes the field's raw text, possibly empty, and nothing is parsed or
     * checked here; cancel closes with no callback.
     */
    public void showTuiWeiMoneyDialog(Context context, String title, String hint, CommonCallback<Object> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.saledetail_money_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
        EditTextUtils.setEditText(edt_money);

        tv_title.setText(title);
        if (!TextUtils.isEmpty(hint)) {
            edt_money.setHint(hint);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so whatever is in the field when confirm is
                // pressed is what the caller gets.
                callback.onSuccess(edt_money.getText().toString());
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y500);
        int height = ResourcesUtils.getDimen(R.dimen.x350);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 操作金额的dialog
     */
    public void showWeiAllMoneyDialog(Context context, String title, String str, CommonCallback<Object> callback) {
        // Like showTuiWeiMoneyDialog, but prefills the field with str instead of using it as a
        // hint. Confirm returns the text, empty included; an amount above str is refused.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Shares its layout and size with showTuiWeiMoneyDialog and showOptMoneyDialog.
        View hangview = LinearLayout.inflate(context, R.layout.saledetail_money_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
        EditTextUtils.setEditText(edt_money);

        tv_title.setText(title);
        if (!TextUtils.isEmpty(str)) {
            edt_money.setText(str);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editStr = edt_money.getText().toString();
                if (!TextUtils.isEmpty(editStr)) {
                    // Both strings are parsed as doubles and compared with a strict greater-than.
                    // With str "50", an input of "60" shows the toast and keeps the dialog open,
                    // while "50" itself passes and closes it.
                    if (Double.valueOf(editStr) > Double.valueOf(str)) {
                        BaseActivity.toast(ResourcesUtils.getString(R.string.tuiKuanJinEGuoDuo));
                        return;
                    }
                }
                // Reached for empty input as well, because the limit check only runs for non-empty
                // text.
                callback.onSuccess(editStr);
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y500);
        int height = ResourcesUtils.getDimen(R.dimen.x350);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 直接退货
     */
    public void showDirectReturnGoodsDialog(Context context, CommonCallback<Object> callback) {
        // Confirm-only dialog using Button widgets: ok calls onSuccess with an empty string and
        // closes, cancel closes with no callback. It is sized larger than the money dialogs and
        // builds no input of its own.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.dialog_direct_return_goods, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        Button btn_cancel = (Button) hangview.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) hangview.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess("");
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y842);
        int height = ResourcesUtils.getDimen(R.dimen.x668);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Refund amount dialog with three explanatory lines. str is both the prefilled amount and the
     * upper limit. Unlike showWeiAllMoneyDialog, an empty amount is refused with a toast, so the
     * callback only ever receives a non-empty amount that is not above str.
     */
    public void showTuiAllMoneyDialog(Context context, String title, String str, CommonCallback<Object> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.return_goods_dialog_layout, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        Button btn_cancel = (Button) hangview.findViewById(R.id.tv_quxiao);
        // The confirm target is a LinearLayout, so the whole row acts as the button.
        LinearLayout btn_sure = (LinearLayout) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        TextView text_one = hangview.findViewById(R.id.text_one);
        TextView text_two = hangview.findViewById(R.id.text_two);
        TextView text_three = hangview.findViewById(R.id.text_three);
        EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
        EditTextUtils.setEditText(edt_money);

        tv_title.setText(title);

        SpannableString ss = new SpannableString(ResourcesUtils.getString(R.string.return_goods_one));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        // Colors every character from index 1 to the end black and leaves the first character in
        // the layout's own text color; the same treatment is repeated for the next two lines.
        ss.setSpan(colorSpan, 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_one.setText(ss);

        SpannableString ss2 = new SpannableString(ResourcesUtils.getString(R.string.return_goods_two));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLACK);
        ss2.setSpan(colorSpan2, 1, ss2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_two.setText(ss2);

        SpannableString ss3 = new SpannableString(ResourcesUtils.getString(R.string.return_goods_three));
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.BLACK);
        ss3.setSpan(colorSpan3, 1, ss3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_three.setText(ss3);

        if (!TextUtils.isEmpty(str)) {
            edt_money.setText(str);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Validation happens here rather than in the field, so bad input keeps the dialog open and
        // lets the user correct it.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editStr = edt_money.getText().toString();
                if (!TextUtils.isEmpty(editStr)) {
                    // Example with str "80": typing "100" shows the toast and keeps the dialog
                    // open, while "80" or "79.5" passes and closes it.
                    if (Double.valueOf(editStr) > Double.valueOf(str)) {
                        BaseActivity.toast(ResourcesUtils.getString(R.string.tuiKuanJinEGuoDuo));
                        return;
                    }
                    // Only this branch calls back and dismisses, so the dialog stays open after
                    // either toast.
                    callback.onSuccess(editStr);
                    dialog.dismiss();
                } else {
                    // Empty input shows this literal message and returns without a callback; the
                    // dialog stays open.
                    ToastUtils.show("退款金额不能为空");
                }

            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y674);
        int height = ResourcesUtils.getDimen(R.dimen.x662);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Amount dialog with an extra remark field; the hint is applied only when non-empty. Confirm
     * passes the money field's raw text to the callback and closes, and cancel closes with no
     * callback.
     */
    public void showNewTuiWeiMoneyDialog(Context context, String title, String hint, CommonCallback<Object> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.new_saledetail_moneydialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        EditText edt_remark = (EditText) hangview.findViewById(R.id.edt_remark);
        EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
        EditTextUtils.setEditText(edt_money);

        tv_title.setText(title);
        if (!TextUtils.isEmpty(hint)) {
            edt_money.setHint(hint);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("remark", edt_remark.getText().toString());
                    jsonObject.put("money", edt_money.getText().toString());
                    callback.onSuccess(edt_money.getText().toString());
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y500);
        int height = ResourcesUtils.getDimen(R.dimen.x350);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /** 更新退回目的地按钮文本，例如"Store4（总店）  ▾" */
    public void updateReturnDestLabel(TextView tv, List<JSONObject> dests, int destId) {
        // Scans for the first entry whose store_id equals destId and writes its store_name, a
        // suffix chosen by level and a trailing arrow into tv. With no match the name stays empty
        // and level stays 1, so only the second suffix and the arrow are shown. Missing keys fall
        // back to 0, the empty string and 1 through optInt and optString.
        String destName = "";
        int level = 1;
        for (JSONObject d : dests) {
            // Stops at the first match, so with duplicate ids the earliest entry labels the
            // button.
            if (d.optInt("store_id", 0) == destId) {
                destName = d.optString("store_name", "");
                level = d.optInt("level", 1);
                break;
            }
        }
        // Only level 2 gets the first suffix; every other level, including the default 1, gets the
        // second.
        String suffix = level == 2 ? "（总店）" : "（上级店）";
        tv.setText(destName + suffix + "  ▾");
    }

    /** 弹出退回目的地单选框 */
    public void showReturnDestPicker(Context context, List<JSONObject> dests, int currentId,
                                     CommonCallback<Object> callback) {
        // Builds one row label per entry in dests order, using the same name and level suffix as
        // updateReturnDestLabel, and pre-checks the row whose store_id equals currentId. Choosing
        // a row hands that row's JSONObject to the callback and closes at once; the negative
        // button closes without any callback, and onFail is never called.
        String[] items = new String[dests.size()];
        int selectedIndex = 0;
        for (int i = 0; i < dests.size(); i++) {
            JSONObject d = dests.get(i);
            int level = d.optInt("level", 1);
            // Labels omit the arrow that updateReturnDestLabel adds, since these are list rows
            // rather than the button text.
            items[i] = d.optString("store_name", "") + (level == 2 ? "（总店）" : "（上级店）");
            // There is no break here, so with duplicate ids the last matching row is pre-checked;
            // with no match the first row stays checked.
            if (d.optInt("store_id", 0) == currentId) selectedIndex = i;
        }
        new AlertDialog.Builder(context)
                .setTitle("选择退回目的地")
                .setSingleChoiceItems(items, selectedIndex, (d, which) -> {
                    // which indexes items, and items was filled in dests order, so the same index
                    // picks the matching JSONObject.
                    callback.onSuccess(dests.get(which));
                    d.dismiss();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 退货申请 dialog，不显示退回目的地
     */
    public void showReturnApplyDialog(Context context, String title, String maxAmount,
                                      CommonCallback<Object> callback) {
        // Passing null as the destination list hides the destination row, so the callback's JSON
        // never carries the destination keys.
        showReturnApplyDialog(context, title, maxAmount, null, callback);
    }

    /**
     * 退货申请 dialog
     *
     * @param context          上下文
     * @param maxAmount        最大可退金额字符串
     * @param returnDestStores 可选的退回目的地门店列表；null / 空列表 = 隐藏目的地入口
     * @param callback         onSuccess 返回 JSONObject{money, reason}，选中目的地时另含 dest_store_id, dest_store_name
     */
    public void showReturnApplyDialog(Context context, String title, String maxAmount,
                                      List<JSONObject> returnDestStores,
                                      CommonCallback<Object> callback) {
        // Return request dialog: the amount is prefilled with maxAmount, a reason is required, and
        // a destination row appears only for a non-empty list. Confirm checks, in order, that the
        // amount is non-empty, numeric and not above maxAmount, then that the reason is non-empty;
        // each failure shows a toast and keeps the dialog open. On success the callback receives a
        // JSONObject rather than a string, and cancel closes with no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.dialog_return_apply, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();

        TextView tv_title = hangview.findViewById(R.id.tv_title);
        Button btn_cancel = hangview.findViewById(R.id.tv_quxiao);
        LinearLayout btn_sure = hangview.findViewById(R.id.tv_sure);
        EditText edt_money = hangview.findViewById(R.id.edt_money);
        EditText edt_reason = hangview.findViewById(R.id.edt_reason);
        EditTextUtils.setEditText(edt_money);

        tv_title.setText(title);
        // With an empty maxAmount the field starts blank and, further down, no upper limit is
        // applied.
        if (!TextUtils.isEmpty(maxAmount)) {
            edt_money.setText(maxAmount);
        }

        // 退回目的地菜单
        LinearLayout llReturnDest = hangview.findViewById(R.id.ll_return_dest);
        TextView tvReturnDest = hangview.findViewById(R.id.tv_return_dest);
        // Single-element arrays let the listener lambdas below change the selection, since
        // captured locals must be effectively final.
        final int[] selectedDestId = {0};
        final String[] selectedDestName = {""};

        // Null is treated as an empty list so the checks below need no separate null test.
        List<JSONObject> dests = returnDestStores != null ? returnDestStores : new ArrayList<>();
        if (!dests.isEmpty()) {
            // 有可选目的地，显示入口
            llReturnDest.setVisibility(View.VISIBLE);
            // 默认选第一个
            JSONObject first = dests.get(0);
            // The first store starts as the selection, so confirming without opening the picker
            // still sends it, provided its id is positive.
            selectedDestId[0] = first.optInt("store_id", 0);
            selectedDestName[0] = first.optString("store_name", "");
            updateReturnDestLabel(tvReturnDest, dests, selectedDestId[0]);

            // The picker opens with the current id so it pre-checks the current choice; the chosen
            // object replaces both held values and the label is rebuilt from the full list.
            tvReturnDest.setOnClickListener(v -> showReturnDestPicker(context, dests, selectedDestId[0],
                    new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            JSONObject chosen = (JSONObject) data;
                            selectedDestId[0] = chosen.optInt("store_id", 0);
                            selectedDestName[0] = chosen.optString("store_name", "");
                            updateReturnDestLabel(tvReturnDest, dests, selectedDestId[0]);
                        }

                        // The picker only ever calls onSuccess, so nothing needs to happen here.
                        @Override
                        public void onFail(Object data) {
                        }
                    }));
        } else {
            // 无可选目的地，隐藏入口
            llReturnDest.setVisibility(View.GONE);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed first, so input made only of spaces counts as empty.
                String editStr = edt_money.getText().toString().trim();
                String reason = edt_reason.getText().toString().trim();

                if (TextUtils.isEmpty(editStr)) {
                    BaseActivity.toast("退款金额不能为空");
                    return;
                }
                try {
                    // The && short-circuits: with an empty maxAmount neither string is parsed, so
                    // any non-empty amount passes this step. Example with maxAmount "100": "120"
                    // is refused, "abc" reaches the format toast, and "99.9" goes on to the reason
                    // check.
                    if (!TextUtils.isEmpty(maxAmount) && Double.valueOf(editStr) > Double.valueOf(maxAmount)) {
                        BaseActivity.toast(ResourcesUtils.getString(R.string.tuiKuanJinEGuoDuo));
                        return;
                    }
                } catch (NumberFormatException e) {
                    BaseActivity.toast("退款金额格式不正确");
                    return;
                }
                // The reason is checked only after the amount, so a bad amount is reported first
                // even when the reason is also empty.
                if (TextUtils.isEmpty(reason)) {
                    BaseActivity.toast(ResourcesUtils.getString(R.string.tuiHuoYuanYinBiTian));
                    return;
                }

                try {
                    JSONObject json = new JSONObject();
                    json.put("money", editStr);
                    json.put("reason", reason);
                    // 仅当选中了有效门店（store_id>0）时才回传目的地
                    if (selectedDestId[0] > 0) {
                        json.put("dest_store_id", selectedDestId[0]);
                        json.put("dest_store_name", selectedDestName[0]);
                    }
                    // The amount goes out as the trimmed text, not as a number.
                    callback.onSuccess(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dismiss runs even when building the JSON failed, in which case the callback
                // has not been called.
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = ResourcesUtils.getDimen(R.dimen.y674);
        // Height follows the content, so the window grows or shrinks with the destination row
        // instead of using a fixed dimension.
        p.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 操作金额的dialog
     */
    public void showOptMoneyDialog(Context context, String title, CommonCallback<Object> callback) {
        // Same layout and size as showTuiWeiMoneyDialog but with neither hint nor prefill; confirm
        // passes the raw text, empty included, and cancel closes with no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.saledetail_money_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
        EditTextUtils.setEditText(edt_money);

        tv_title.setText(title);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess(edt_money.getText().toString());
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y500);
        int height = ResourcesUtils.getDimen(R.dimen.x350);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * @param editText true:金额 false:备注
     */
    public void showQuanDialog(String title, String subTitle, Context context, final boolean editText, String data, CommonCallback<Object> callback) {
        // Shows two fields and leaves only one enabled, chosen by editText, with data prefilled
        // into that one. Confirm calls onSuccess and cancel calls onFail, each with an empty
        // string, so the caller learns which button was pressed but not the text in either field.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.youhuiquan_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.btn_cancle);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.btn_confirm);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        TextView tv_subtitle = (TextView) hangview.findViewById(R.id.tv_subtitle);
        EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
        EditText edt_remark = (EditText) hangview.findViewById(R.id.edt_remark);
        EditTextUtils.setEditText(edt_money);
        EditTextUtils.setEditText(edt_remark);


        // true fills the money field and disables the remark; false fills the remark and disables
        // the money field.
        if (editText) {
            edt_money.setText("" + data);

            edt_remark.setEnabled(false);
        } else {
            edt_remark.setText("" + data);
            edt_money.setEnabled(false);
        }
        tv_title.setText(title);
        tv_subtitle.setText(subTitle);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most dialogs here, cancel reports back through onFail before closing.
                callback.onFail("");
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callback.onSuccess("");

                dialog.dismiss();
            }
        });


        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y1000);
        int height = ResourcesUtils.getDimen(R.dimen.x800);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * 销售单一商品退货
     */
    public void showTuiNumberMoneyDialog(Context context, String title, JSONObject object, CommonCallback<Object> callback) {
        // Single-item return dialog: the quantity is prefilled with what can still be returned and
        // the amount with goods_danjia. Confirm sends a JSONObject holding num and money as
        // strings; cancel closes with no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.return_single_goods_dialog_layout, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        Button btn_cancel = hangview.findViewById(R.id.tv_quxiao);
        LinearLayout btn_sure = hangview.findViewById(R.id.tv_sure);
        TextView tv_title = hangview.findViewById(R.id.tv_title);
        EditText edt = hangview.findViewById(R.id.edt_number);
        TextView text_one = hangview.findViewById(R.id.text_one);
        TextView text_two = hangview.findViewById(R.id.text_two);
        TextView text_three = hangview.findViewById(R.id.text_three);

        SpannableString ss = new SpannableString(ResourcesUtils.getString(R.string.return_goods_one));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        ss.setSpan(colorSpan, 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_one.setText(ss);

        SpannableString ss2 = new SpannableString(ResourcesUtils.getString(R.string.return_goods_two));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLACK);
        ss2.setSpan(colorSpan2, 1, ss2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_two.setText(ss2);

        SpannableString ss3 = new SpannableString(ResourcesUtils.getString(R.string.return_goods_three));
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.BLACK);
        ss3.setSpan(colorSpan3, 1, ss3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_three.setText(ss3);

        try {
            // Returnable quantity is goodsCounts minus finallCounts minus goodsSeriesidout, for
            // example 10 − 3 − 2 = 5; the same formula is recomputed at confirm time.
            int finallBuysCounts = object.getInt("goodsCounts") - object.getInt("finallCounts") - object.getInt("goodsSeriesidout");
            edt.setText("" + finallBuysCounts);
            EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
            EditTextUtils.setEditText(edt_money);
            // The amount is prefilled as the string stored under goods_danjia, unchanged.
            edt_money.setText(object.getString("goods_danjia"));
            tv_title.setText(title);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = new JSONObject();
                    try {
                        // Checks run in order: empty quantity, empty amount, zero quantity, then
                        // quantity above the returnable count; the first failure shows its toast
                        // and keeps the dialog open. With 5 returnable, 6 is refused and 5 is
                        // accepted.
                        if (TextUtils.isEmpty(edt.getText().toString())) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._shuLiangBuNengWeiKong_));
                            return;
                        } else if (TextUtils.isEmpty(edt_money.getText().toString())) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._jinEBuNengWeiKong_));
                            return;
                        } else if (Integer.valueOf(edt.getText().toString()) == 0) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._shuLiangBuNengWei0_));
                            return;
                        } else if (Integer.valueOf(edt.getText().toString()) > object.getInt("goodsCounts") - object.getInt("finallCounts") - object.getInt("goodsSeriesidout")) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._shuLiangGuoDuo_));
                            return;
                        } else {
                            json.put("num", edt.getText().toString());
                            json.put("money", edt_money.getText().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached only when every check passed, so json then holds both num and money.
                    callback.onSuccess(json);
                    dialog.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y674);
        int height = ResourcesUtils.getDimen(R.dimen.x760);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 销售单一商品数量金额dialog
     */
    public void showWeiNumberMoneyDialog(Context context, String title, JSONObject object, CommonCallback<Object> callback) {
        // Same prefill, validation and num/money JSONObject as showTuiNumberMoneyDialog, but in
        // the smaller money-dialog size and without the three explanatory lines.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.saledetail_numbermoney_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        EditText edt = (EditText) hangview.findViewById(R.id.edt_num);


        try {
            // Example: goodsCounts 8, finallCounts 2 and goodsSeriesidout 1 prefill the quantity
            // with 5.
            int finallBuysCounts = object.getInt("goodsCounts") - object.getInt("finallCounts") - object.getInt("goodsSeriesidout");
            edt.setText("" + finallBuysCounts);
            EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
            EditTextUtils.setEditText(edt_money);
            edt_money.setText(object.getString("goods_danjia"));
            tv_title.setText(title);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = new JSONObject();
                    try {
                        if (TextUtils.isEmpty(edt.getText().toString())) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._shuLiangBuNengWeiKong_));
                            return;
                        } else if (TextUtils.isEmpty(edt_money.getText().toString())) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._jinEBuNengWeiKong_));
                            return;
                        } else if (Integer.valueOf(edt.getText().toString()) == 0) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._shuLiangBuNengWei0_));
                            return;
                        } else if (Integer.valueOf(edt.getText().toString()) > object.getInt("goodsCounts") - object.getInt("finallCounts") - object.getInt("goodsSeriesidout")) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._shuLiangGuoDuo_));
                            return;
                        } else {
                            json.put("num", edt.getText().toString());
                            json.put("money", edt_money.getText().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(json);
                    dialog.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y500);
        int height = ResourcesUtils.getDimen(R.dimen.x350);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 定制对话框
     */
    public void showDingzhiShowDialog(Context context, CommonCallback<Object> callback) {
        // Three-way choice reported as a code string: btn_dingzhi gives "1", btn_buhuo "2" and
        // btn_quxiao "3". Even btn_quxiao goes through onSuccess, so the caller must treat "3" as
        // its cancel case; onFail is never called.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.dingzhi_show_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        Button btn_dingzhi = (Button) hangview.findViewById(R.id.btn_dingzhi);
        Button btn_buhuo = (Button) hangview.findViewById(R.id.btn_buhuo);
        Button btn_quxiao = (Button) hangview.findViewById(R.id.btn_quxiao);

        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess("3");
                dialog.dismiss();
            }
        });

        btn_dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess("1");
                dialog.dismiss();
            }
        });
        btn_buhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callback.onSuccess("2");
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y500);
        int height = ResourcesUtils.getDimen(R.dimen.x400);
        attributes.width = width;
        attributes.height = height;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 打印会员积分
     */
    public void showVipPrintJF(Context context, View_vip view_vip, CommonCallback<Object> callback) {
        // Points dialog for a View_vip: the first field starts at the member's score, the exchange
        // time is stamped with the current time through DateUtil.sdf1, and typing into the
        // deduction field keeps the remaining field updated. Four buttons send the same JSON text
        // and differ only in its type value, 1 to 4; btn_quxiao closes with no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.vipjifenprint_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        EditText edt_bencijf = (EditText) hangview.findViewById(R.id.edt_bencijf);
        EditText edt_benciduijian = (EditText) hangview.findViewById(R.id.edt_benciduijian);
        EditText edt_shengyujf = (EditText) hangview.findViewById(R.id.edt_shengyujf);
        EditText edt_duihuanneirong = (EditText) hangview.findViewById(R.id.edt_duihuanneirong);
        EditText edt_duihuanshijian = (EditText) hangview.findViewById(R.id.edt_duihuanshijian);
        EditText edtCustomerSign = (EditText) hangview.findViewById(R.id.edt_kehuqianming);

        // A null score shows "0", so the remaining-points calculation starts from a number.
        if (view_vip.getVip_score() != null) {
            edt_bencijf.setText("" + view_vip.getVip_score());
        } else {
            edt_bencijf.setText("0");
        }
        edt_duihuanshijian.setText(DateUtil.sdf1.format(Calendar.getInstance().getTime()));
        // Remaining is recomputed on each change of the deduction field from the current first
        // field: with 500 there and 120 typed, the remaining field shows 380; clearing the
        // deduction clears the remaining field.
        edt_benciduijian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String benciStr = edt_bencijf.getText().toString();
                int benciduijianInt = Integer.valueOf(benciStr);
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    // Parsing and printing again drops leading zeros, so "007" is used as 7.
                    String benciduijian = Integer.valueOf(str).toString();
                    Integer shengyujifen = benciduijianInt - Integer.valueOf(benciduijian);
                    edt_shengyujf.setText("" + shengyujifen);
                } else {
                    edt_shengyujf.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button btn_first = (Button) hangview.findViewById(R.id.btn_first);
        Button btn_two = (Button) hangview.findViewById(R.id.btn_two);
        Button btn_third = (Button) hangview.findViewById(R.id.btn_three);
        Button btn_four = (Button) hangview.findViewById(R.id.btn_four);
        Button btn_quxiao = (Button) hangview.findViewById(R.id.btn_quxiao);

        View.OnClickListener listener;
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_first.setOnClickListener(listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click needs both a deduction and a remaining value; a remaining value below
                // zero, such as 100 − 120 = −20, is refused with a toast and the dialog stays
                // open.
                if (TextUtils.isEmpty(edt_benciduijian.getText().toString()) || TextUtils.isEmpty(edt_shengyujf.getText().toString())) {
                    Toast.makeText(context, R.string.qingShuRuJiFen, Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.valueOf(edt_shengyujf.getText().toString()) < 0) {
                        Toast.makeText(context, R.string.jiFenYouWu, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("bencijifen", edt_bencijf.getText().toString());
                        jsonObject.put("benciduijian", edt_benciduijian.getText().toString());
                        jsonObject.put("shengyujifen", edt_shengyujf.getText().toString());
                        jsonObject.put("duihuan", edt_duihuanneirong.getText().toString());
                        jsonObject.put("duihuanshijian", edt_duihuanshijian.getText().toString());
                        // type records which of the four buttons was used; the other three
                        // handlers differ only in this number and in passing resolved strings to
                        // Toast instead of resource ids.
                        jsonObject.put("type", 1);
                        // The callback gets the JSON as text, not as a JSONObject, and the dialog
                        // closes only after it returns.
                        callback.onSuccess(jsonObject.toString());
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_benciduijian.getText().toString()) || TextUtils.isEmpty(edt_shengyujf.getText().toString())) {
                    Toast.makeText(context, ResourcesUtils.getString(R.string.qingShuRuJiFen), Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.valueOf(edt_shengyujf.getText().toString()) < 0) {
                        Toast.makeText(context, ResourcesUtils.getString(R.string.jiFenYouWu), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("bencijifen", edt_bencijf.getText().toString());
                        jsonObject.put("benciduijian", edt_benciduijian.getText().toString());
                        jsonObject.put("shengyujifen", edt_shengyujf.getText().toString());
                        jsonObject.put("duihuan", edt_duihuanneirong.getText().toString());
                        jsonObject.put("duihuanshijian", edt_duihuanshijian.getText().toString());
                        jsonObject.put("type", 2);
                        callback.onSuccess(jsonObject.toString());
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        btn_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_benciduijian.getText().toString()) || TextUtils.isEmpty(edt_shengyujf.getText().toString())) {
                    Toast.makeText(context, ResourcesUtils.getString(R.string.qingShuRuJiFen), Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.valueOf(edt_shengyujf.getText().toString()) < 0) {
                        Toast.makeText(context, ResourcesUtils.getString(R.string.jiFenYouWu), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("bencijifen", edt_bencijf.getText().toString());
                        jsonObject.put("benciduijian", edt_benciduijian.getText().toString());
                        jsonObject.put("shengyujifen", edt_shengyujf.getText().toString());
                        jsonObject.put("duihuan", edt_duihuanneirong.getText().toString());
                        jsonObject.put("duihuanshijian", edt_duihuanshijian.getText().toString());
                        jsonObject.put("type", 3);
                        callback.onSuccess(jsonObject.toString());
                        dialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_benciduijian.getText().toString()) || TextUtils.isEmpty(edt_shengyujf.getText().toString())) {
                    Toast.makeText(context, ResourcesUtils.getString(R.string.qingShuRuJiFen), Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.valueOf(edt_shengyujf.getText().toString()) < 0) {
                        Toast.makeText(context, ResourcesUtils.getString(R.string.jiFenYouWu), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("bencijifen", edt_bencijf.getText().toString());
                        jsonObject.put("benciduijian", edt_benciduijian.getText().toString());
                        jsonObject.put("shengyujifen", edt_shengyujf.getText().toString());
                        jsonObject.put("duihuan", edt_duihuanneirong.getText().toString());
                        jsonObject.put("duihuanshijian", edt_duihuanshijian.getText().toString());
                        jsonObject.put("type", 4);
                        callback.onSuccess(jsonObject.toString());
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y1200);
        int height = ResourcesUtils.getDimen(R.dimen.x320);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 确认收货
     */
    public void showQueRenShouHuoDialog(Context context, CommonCallback<Object> callback) {
        // Two-answer dialog: btn_sure reports "1", btn_notsure reports "2", and the image button
        // closes with no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.sale_querenshouhuo_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        ImageButton ibBtn = (ImageButton) hangview.findViewById(R.id.ibtn_dinghuofanhui);
        Button notSureBtn = (Button) hangview.findViewById(R.id.btn_notsure);
        Button SureBtn = hangview.findViewById(R.id.btn_sure);
        ibBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        SureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answers are code strings rather than booleans, so the caller compares
                // against "1" and "2".
                callback.onSuccess("1");
                dialog.dismiss();
            }
        });
        notSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess("2");
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y718);
        int height = ResourcesUtils.getDimen(R.dimen.x513);
        attributes.width = width;
        attributes.height = height;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Notice with only a dismiss button and no callback. Its size is fixed at 1000 by 400 pixels
     * rather than taken from dimension resources, and unlike most dialogs here it closes on an
     * outside touch.
     */
    public void showTiShiDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.tishi_shiyongban_layout, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        AppCompatTextView tv_sure = hangview.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = 1000;
        attributes.height = 400;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Same layout, size and closing behavior as showTiShiDialog, but with desc placed in the body
     * text.
     */
    public void showHintDialog(Context context, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.tishi_shiyongban_layout, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        AppCompatTextView tv_desc = hangview.findViewById(R.id.tv_desc);
        tv_desc.setText(desc);
        AppCompatTextView tv_sure = hangview.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = 1000;
        attributes.height = 400;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Reuses the layout of showQueRenShouHuoDialog with its three texts replaced; the codes stay
     * the same, "1" for btn_sure and "2" for btn_notsure, and the image button closes without a
     * callback.
     */
    public void showDingZhiAddDialog(Context context, CommonCallback<Object> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.sale_querenshouhuo_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        ImageButton ibBtn = (ImageButton) hangview.findViewById(R.id.ibtn_dinghuofanhui);
        TextView tvName = hangview.findViewById(R.id.tv_name);
        Button notSureBtn = (Button) hangview.findViewById(R.id.btn_notsure);
        Button SureBtn = hangview.findViewById(R.id.btn_sure);
        // The texts are set from resources after inflation, overriding whatever the shared layout
        // shows by default.
        tvName.setText(R.string.dangQianDingZhiPianWeiRuKu);
        notSureBtn.setText(R.string.ruKu_QueRenShouHuo);
        SureBtn.setText(R.string.queRenShouHuo);
        ibBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        SureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess("1");
                dialog.dismiss();
            }
        });
        notSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess("2");
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y718);
        int height = ResourcesUtils.getDimen(R.dimen.x513);
        attributes.width = width;
        attributes.height = height;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 输入框的dialog
     */
    public void showEditTextDialog(String title, String hint, Context context, CommonCallback<Object> callback) {
        // Free-text input under a title; the hint applies only when non-empty, and
        // EditTextUtils.setEditText is not applied to this field, unlike the money dialogs.
        // Confirm passes the raw text, empty included.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.edittext_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        EditText edt_money = (EditText) hangview.findViewById(R.id.edt_money);
        tv_title.setText(title);
        if (!TextUtils.isEmpty(hint)) {
            edt_money.setHint(hint);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess(edt_money.getText().toString());
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y500);
        int height = ResourcesUtils.getDimen(R.dimen.x350);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Four invoice fields under a title. Confirm sends their texts as JSON text under invoice_tel,
     * invoice_companyName, invoice_companyAddress and invoice_ic, empty values included. Cancel
     * ends in onFail with null.
     */
    public void showInvoiceDialog(Context context, String title, String hint, CommonCallback<Object> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.edittext_invoice_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        EditText edt_invoice_companyName = (EditText) hangview.findViewById(R.id.edt_invoice_companyName);
        EditText edt_invoice_tel = (EditText) hangview.findViewById(R.id.edt_invoice_tel);
        EditText edt_invoice_companyAddress = (EditText) hangview.findViewById(R.id.edt_invoice_companyAddress);
        EditText edt_invoice_ic = (EditText) hangview.findViewById(R.id.edt_invoice_ic);

        tv_title.setText(title);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the OnCancelListener below fires and reports
                // onFail(null); the back key reaches the same listener.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onFail(null);
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("invoice_tel", edt_invoice_tel.getText().toString());
                    jsonObject.put("invoice_companyName", edt_invoice_companyName.getText().toString());
                    jsonObject.put("invoice_companyAddress", edt_invoice_companyAddress.getText().toString());
                    jsonObject.put("invoice_ic", edt_invoice_ic.getText().toString());
                    callback.onSuccess(jsonObject.toString());
                    // dismiss does not trigger the cancel listener, so a confirmed dialog does not
                    // also report onFail.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y1080);
        int height = ResourcesUtils.getDimen(R.dimen.x500);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 新增色号/规格自定义
     *
     * @param options   菜单
     * @param callback  保存新增回调
     */
    public void showAddPopwin(Context context, Dialog options, int stock_id, int type, CommonCallback<Object> callback) {
        // Closes the options dialog, then opens a popup for a new value with price and count. All
        // three fields must be filled, checked in that order with a toast each. On confirm the
        // popup closes at once and saveFly posts the entry; the callback fires later, only if the
        // server reports success.
        options.dismiss();
        int width = ResourcesUtils.getDimen(R.dimen.y600);
        int height = ResourcesUtils.getDimen(R.dimen.x450);
        MyPopuwindow popWindow = new MyPopuwindow(context, R.layout.sale_addfly_popwindow, width, height);
        // Views are looked up in the view handed to this callback, and all labels and listeners
        // are set up there.
        popWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
            @Override
            public void OnClick(View view) {
                TextView btn_cancel = (TextView) view.findViewById(R.id.tv_quxiao);
                TextView btn_sure = (TextView) view.findViewById(R.id.tv_sure);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                EditText edt_money = (EditText) view.findViewById(R.id.edt_money);
                EditText edt_price = (EditText) view.findViewById(R.id.edt_price);
                EditText edt_count = (EditText) view.findViewById(R.id.edt_count);
                EditTextUtils.setEditText(edt_price);
                tv_title.setText(ResourcesUtils.getString(R.string._xinZengSeHao_guiGe_ziJianKongGe_));
                edt_money.setHint(ResourcesUtils.getString(R.string._qingShuRuSeHao_guiGe_));
                edt_price.setHint(ResourcesUtils.getString(R.string._RMB_qingShuRuJiaGe_));
                edt_count.setHint(ResourcesUtils.getString(R.string._qingShuRuShuLiang_));
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three emptiness checks stop at the first empty field, so only one
                        // toast is shown per click.
                        if (TextUtils.isEmpty(edt_money.getText().toString())) {
                            ToastUtils.showToast(ResourcesUtils.getString(R.string._qingShuRuSeHao_));
                            return;
                        }
                        if (TextUtils.isEmpty(edt_price.getText().toString())) {
                            ToastUtils.showToast(ResourcesUtils.getString(R.string._qingShuRuJiaGe_));
                            return;
                        }
                        if (TextUtils.isEmpty(edt_count.getText().toString())) {
                            ToastUtils.showToast(ResourcesUtils.getString(R.string._qingShuRuShuLiang_));
                            return;
                        }

                        // Values go to saveFly as typed text; price and count are not parsed here.
                        saveFly(stock_id, type, edt_money.getText().toString(), edt_price.getText().toString(), edt_count.getText().toString(), callback);
                        popWindow.dismiss();
                    }
                });
            }
        });
        popWindow.showpupwindow(false, null, true);

    }
    /**
     * 打折对话框，Price 为原价
     */
    public void showDiscountsDialog(Context context, final double Price, final double extra, int mode, CommonCallback<Object> callback) {
        // Discount dialog with two linked fields: a discount on a 0 to 10 scale and the price
        // after discount, both based on Price. In mode 1 the first field takes a value x and uses
        // (100 − x) / 10 as the discount. Editing either field recomputes the other and records
        // discount and substractPrice in one shared JSONObject, which confirm passes to the
        // callback.
        View view = LayoutInflater.from(context).inflate(R.layout.new_discount_dialog, null);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(ResourcesUtils.getString(R.string.daZhe));

        Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        ImageButton ib_cancle = (ImageButton) view.findViewById(R.id.ib_cancle);

        final EditText et_discount = view.findViewById(R.id.et_discount_all);
        EditTextUtils.setEditText(et_discount);
        final EditText et_discounted_price = (EditText) view.findViewById(R.id.et_discounted_price);
        EditTextUtils.setEditText(et_discounted_price);

        // One object collects the latest values from both watchers; confirm sends this same
        // instance.
        final JSONObject jsons = new JSONObject();

        watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detaches watcher2 so the setText on the price field below does not start that
                // watcher and bounce back into this field; afterTextChanged reattaches it.
                et_discounted_price.removeTextChangedListener(watcher2);
                String zkStr = s.toString();
                double zk = 0;
                if (!zkStr.equals("")) {
                    if (mode == 1) {
                        // Mode 1 example: input 20 gives (100 − 20) / 10 = 8. Division by 10
                        // always terminates, so BigDecimal needs no rounding mode here.
                        zk = new BigDecimal("100").subtract(new BigDecimal(zkStr)).divide(new BigDecimal("10")).doubleValue();
                    } else {
                        zk = Double.valueOf(zkStr);
                    }
                    // Values above 10 only produce a toast here; the stored discount still
                    // changes, and it is confirm that refuses it.
                    if (zk > 10) {
                        ToastUtils.showToast(ResourcesUtils.getString(R.string.qingShuRu0_10zhiJianDeShu));
                    }
                    // Values go through String.valueOf so BigDecimal starts from the decimal text
                    // of each double rather than its binary value.
                    BigDecimal zhekou = new BigDecimal(String.valueOf(zk));
                    BigDecimal price = new BigDecimal(String.valueOf(Price));
                    BigDecimal price_yu = new BigDecimal(String.valueOf(Price));
                    // price_yuan is the amount taken off: Price − Price × zk / 10. With Price 200
                    // and zk 8 that is 200 − 160 = 40, and the next step fills the price field
                    // with 200 − 40 = 160.
                    double price_yuan = price_yu.subtract(price.multiply(zhekou).divide(new BigDecimal(String.valueOf(10)))).doubleValue();
                    BigDecimal jian = new BigDecimal(String.valueOf(Price));        // 折后价
                    double jian_jia = jian.subtract(new BigDecimal(String.valueOf(price_yuan))).doubleValue();
                    et_discounted_price.setText("" + jian_jia);

                    try {
                        jsons.put("discount", zk);
                        jsons.put("substractPrice", price_yuan);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clearing the discount clears the price field too, but leaves the last values
                    // in the shared JSON; confirm overrides them for an empty discount.
                    et_discounted_price.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after this field's own change is complete, so watcher2 is attached again
                // before the user can type into the price field.
                et_discounted_price.addTextChangedListener(watcher2);
            }
        };

        watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of watcher1: detaches watcher1 while writing the discount field and
                // reattaches it in afterTextChanged.
                et_discount.removeTextChangedListener(watcher1);
                String str = s.toString();
                if (!str.equals("")) {
                    double d = Double.valueOf(str);
                    BigDecimal c = new BigDecimal(String.valueOf(d));
                    // Discount is the typed price over Price, rounded half up to four places,
                    // times 10: 160 / 200 = 0.8000, giving 8.
                    BigDecimal aa = c.divide(new BigDecimal(String.valueOf(Price)), 4, BigDecimal.ROUND_HALF_UP);
                    BigDecimal bb = aa.multiply(new BigDecimal("10"));
                    double dd = bb.doubleValue();
                    String zhekou = StaticMethod.doubleToString(dd);

                    // The amount taken off is Price minus the typed price: 200 − 160 = 40.
                    double price_yuan = new BigDecimal(String.valueOf(Price)).subtract(new BigDecimal(String.valueOf(d))).doubleValue();
                    if (mode == 1) {
                        // In mode 1 the field shows the other form instead: with a discount of 8,
                        // 100 − 8 × 10 = 20, and the stored discount converts it back as (100 −
                        // 20) / 10 = 8.
                        zhekou = new BigDecimal("100").subtract(new BigDecimal(zhekou).multiply(new BigDecimal("10"))).toString();
                    }
                    et_discount.setText("" + zhekou);
                    try {
                        if (mode == 1) {
                            jsons.put("discount", new BigDecimal("100").subtract(new BigDecimal(zhekou)).divide(new BigDecimal("10")).toString());
                        } else {
                            // Stored as the string from StaticMethod.doubleToString, while
                            // watcher1 stores a double; confirm reads either form through
                            // getDouble.
                            jsons.put("discount", zhekou);
                        }
                        jsons.put("substractPrice", price_yuan);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    et_discount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                et_discount.addTextChangedListener(watcher1);
            }
        };

        // Both watchers start attached; from here each keeps the other detached only while it
        // writes.
        et_discount.addTextChangedListener(watcher1);
        et_discounted_price.addTextChangedListener(watcher2);
        // Unlike the other dialogs, this one gets its view through the builder and is sized with
        // setLayout instead of window attributes.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        ib_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty discount field means no discount, so 10 and 0 are stored before the
                    // range check.
                    if (TextUtils.isEmpty(et_discount.getText().toString())) {
                        jsons.put("discount", 10);
                        jsons.put("substractPrice", 0);
                    }
                    // getDouble accepts both the numeric and the string form stored by the
                    // watchers. Example: a discount of 12 is refused with a toast and the dialog
                    // stays open.
                    if (jsons.getDouble("discount") > 10) {
                        ToastUtils.showToast(ResourcesUtils.getString(R.string.qingShuRu0_10zhiJianDeShu));
                        return;
                    }
                    // The caller receives the JSONObject itself, holding discount and
                    // substractPrice.
                    callback.onSuccess(jsons);
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Half the screen width and the full screen height, taken from values held on
        // SplashActivity.
        dialog.getWindow().setLayout((int) (SplashActivity.ScreenWidthPixels / 2), (int) (SplashActivity.ScreenHeightPixels));
        dialog.show();
    }

    /**
     * Posts one new entry for stock_id: the body carries stock_id, the current store id, type and
     * a one-element array with the value, price and count. Example: type 3 with value "R1" puts
     * {"colorNumber":"R1","price":...,"counts":...} into array. The callback gets onSuccess("")
     * with a toast only when the reply's code is "201"; any other code, an unparsable reply or
     * onError ends with no callback.
     */
    private void saveFly(final int stock_id, final int type, final String caresolution_rule, String price, String counts, CommonCallback<Object> callback) {
        try {
            final JSONObject postObj = new JSONObject();
            JSONObject itemObj = new JSONObject();
            JSONArray array = new JSONArray();
            postObj.put("stock_id", stock_id);
            postObj.put("store_id", Application.getStoreId());
            postObj.put("type", type);


            String id = "";
            // type picks the item key: 2 or 3 use colorNumber, 6 uses caresolution_rule, 7 uses
            // accessory_size, and any other type leaves the key as the empty string.
            if (type == 2 || type == 3) {
                id = "colorNumber";
            } else if (type == 6) {
                id = "caresolution_rule";
            } else if (type == 7) {
                id = "accessory_size";
            }
            itemObj.put(id, caresolution_rule);
            itemObj.put("price", price);
            itemObj.put("counts", counts);
            array.put(itemObj);
            // The array always holds exactly one item per call.
            postObj.put("array", array);

            new DWNet().loadNetPostUS("http://api.example/android/api4.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        // The reply is parsed from its string form; a reply without code goes to
                        // the catch and nothing is reported.
                        JSONObject object = new JSONObject(data.toString());
                        String code2 = object.getString("code");
                        if (code2.equals("201")) {
                            ToastUtils.showToast(ResourcesUtils.getString(R.string._xinZengChengGong_));
                            callback.onSuccess("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object data) {
                }
            }, postObj, "API4");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 输入商品追溯码
     */
    public void showShangYouGoodsInnoDialog(Context context, CommonCallback<Object> callback) {
        // One text field; confirm sends a JSONObject with goods_inno built through
        // StaticMethod.getNotEmptyString, and cancel closes and then calls onFail with an empty
        // string.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.goodszhuisu_layout, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        EditText edt_goodsInno = (EditText) hangview.findViewById(R.id.edt_goodsInno);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onFail("");
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("goods_inno", StaticMethod.getNotEmptyString(edt_goodsInno.getText().toString(), ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback gets the JSONObject itself, not its text.
                callback.onSuccess(jsonObject);
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y642);
        int height = ResourcesUtils.getDimen(R.dimen.x580);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 录入批次、生产日期、过期日期
     *
     * @param pchList 批次候选列表
     */
    public void showYXGlassDialogs(Context context, List<String> pchList, CommonCallback<Object> callback) {
        // Collects a batch number, two dates, a code and a pass flag. The batch field suggests
        // entries from pchList through FilterAdapter, and the two date fields open showTimeDialog
        // on click and receive the chosen time. Confirm sends a JSONObject; cancel closes and then
        // calls onFail with an empty string.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.yxglass_timercheck_layout, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_cancel = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) hangview.findViewById(R.id.tv_title);
        AutoCompleteTextView edt_pch = hangview.findViewById(R.id.edt_pch);
        edt_pch.setAdapter(new FilterAdapter(context, pchList));
        EditText edt_scrq = hangview.findViewById(R.id.edt_scrq);
        EditText edt_lastOrder = hangview.findViewById(R.id.edt_lastOrder);
        EditText edt_gqrq = hangview.findViewById(R.id.edt_gqrq);
        CheckBox cb_isHege = hangview.findViewById(R.id.cb_isHege);
        cb_isHege.setChecked(true);//默认是合格的

        //生产日期
        edt_scrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes straight into the field it was opened from, so the field's
                // text is the only record of the chosen date.
                showTimeDialog(context, edt_scrq);
            }
        });
        //过期日期
        edt_gqrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(context, edt_gqrq);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onFail("");
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                if (TextUtils.isEmpty(edt_pch.getText().toString())) {
                    edt_pch.setText("");
                }
                try {
                    jsonObject.put("batch_no", edt_pch.getText().toString());
                    jsonObject.put("produceDate", edt_scrq.getText().toString());
                    jsonObject.put("expirationDate", edt_gqrq.getText().toString());
                    // The goods_inno key takes the text of edt_lastOrder.
                    jsonObject.put("goods_inno", edt_lastOrder.getText().toString());
                    // The flag is sent as the string "1" or "0", not as a boolean.
                    jsonObject.put("isquality", cb_isHege.isChecked() ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(jsonObject);
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y642);
        int height = ResourcesUtils.getDimen(R.dimen.x580);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Opens a CustomDatePicker given a fixed start time and the current time, both in the same
     * pattern, and writes the chosen time string into edt. The picker opens on edt's current text,
     * or on now when edt is empty, so a field keeps its earlier choice when reopened. The picker
     * is kept in customDatePicker1, replacing any earlier one.
     */
    private void showTimeDialog(Context context, EditText edt) {
        // Locale.CHINA fixes the formatted output regardless of the device locale, so now has the
        // same shape as the fixed start string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker1 = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                edt.setText(time);

            }
        }, "2000-01-01 00:00", now); // 日期格式：yyyy-MM-dd HH:mm

        if (TextUtils.isEmpty(edt.getText().toString())) {
            customDatePicker1.show(now);// 显示当前时间
        } else {
            customDatePicker1.show(edt.getText().toString());// 显示已选时间
        }
        customDatePicker1.showSpecificTime(true); // 显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动

    }

    /**
     * Two-button AlertDialog built with the builder's own buttons: confirm calls onSuccess and
     * cancel calls onFail, each with an empty string after dismissing. Note that message comes
     * before title in the parameters.
     */
    public void showSureDialog(String message, String title, Context context, CommonCallback<Object> callback) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ResourcesUtils.getString(R.string.queRen), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onSuccess("");
                    }
                })
                .setNegativeButton(ResourcesUtils.getString(com.wp.printlibrary.R.string.qvXiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onFail("");
                    }
                }).create();
        // Outside touches are ignored, but the back key still cancels the dialog and neither
        // callback runs then.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * 绑定导购
     */
    public void showBindClerkDialog(Context context, CommonCallback<Object> callback) {
        // Plain confirm dialog with Button widgets: ok calls onSuccess with an empty string,
        // cancel closes with no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.dialog_bind_to_clerk_layout, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        Button cancelBtn = hangview.findViewById(R.id.btn_cancel);
        Button okBtn = hangview.findViewById(R.id.btn_ok);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess("");
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y700);
        int height = ResourcesUtils.getDimen(R.dimen.x381);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 滚轮选择 11~55 的数值
     */
    public void showPayHDDialog(Context context, CommonCallback<Object> callback) {
        // Wheel showing the values 11 to 55 as strings. Confirm hands the callback the wheel
        // view's tag, which only the selection listener sets, so it carries the last item reported
        // through onSelected; cancel closes with no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View hangview = LinearLayout.inflate(context, R.layout.sale_payvd_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(context));
        dialog.show();
        TextView btn_quxiao = (TextView) hangview.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) hangview.findViewById(R.id.tv_sure);

        List<String> items = new ArrayList<>();
        // Inclusive range: 55 − 11 + 1 = 45 items, with index 0 holding "11".
        for (int i = 11; i <= 55; i++) {
            items.add(i + "");
        }
        WheelView sph_vd = hangview.findViewById(R.id.sph_vd);
        sph_vd.setItems(items);
        sph_vd.setOffset(1);
        sph_vd.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The tag is the only record of the choice; confirm reads it back.
                sph_vd.setTag(item);
            }
        });
        //默认选中第一个，显示11
        sph_vd.setSelection(0);

        //取消
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //确定
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passed as an Object, so the caller must cast the tag to a String.
                callback.onSuccess(sph_vd.getTag());
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int width = ResourcesUtils.getDimen(R.dimen.y600);
        int height = ResourcesUtils.getDimen(R.dimen.x400);
        p.width = width;
        p.height = height;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(hangview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }


}
