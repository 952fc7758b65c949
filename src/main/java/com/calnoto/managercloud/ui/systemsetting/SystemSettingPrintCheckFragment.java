/*
 * Lets the user pick one of four printer modes, numbered 0 to 3 and shown as image tiles, saves
 * the pick through the hosting SystemSettingActivity, and shows whether the matching printer is
 * connected. A click goes from onClick to ChoosePrint, which writes the value into the in-memory
 * setting and persists it, then to CheckSuccess, which redraws the tile highlight and may start an
 * activity or disconnect a printer, and finally to refreshPrinterStatus. Status refreshes that do
 * not come from a click reread the stored value through readStZhens instead of keeping it in a
 * field. A broadcast receiver registered in onResume and removed in onStop, and a delayed post
 * after USB init, rerun that refresh.
 */
package com.calnoto.managercloud.ui.systemsetting;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.dorvinix.PrintSettingActivity;
import com.calnoto.managercloud.util.needleprinter.NeedlePrintDataUtils;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class SystemSettingPrintCheckFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for the errors caught in connectExternalUsb and readStZhens.
     */
    private static final String TAG = "PrintCheck";
    private ImageView iv_print_self;
    private ImageView iv_print_three;
    private ImageView iv_print_extern;
    private ImageView iv_print_usb;
    /**
     * Check marks pair with tiles by value: iv_print_check with iv_print_self (0), check1 with
     * three (1), check2 with extern (2), check3 with usb (3).
     */
    private ImageView iv_print_check;
    private ImageView iv_print_check1;
    private ImageView iv_print_check2;
    private ImageView iv_print_check3;

    /**
     * The receiver is created once and reused, and the flag records whether it is registered now,
     * so onResume never registers it twice and onStop only unregisters what was registered.
     */
    private android.content.BroadcastReceiver mPrinterConnReceiver;
    private boolean mPrinterReceiverRegistered = false;

    /**
     * Bottom status bar views, filled by refreshPrinterStatus and hidden for choice 0.
     */
    private View llPrinterStatusBottom;
    private View vPrinterDot;
    private TextView tvPrinterName;
    private TextView tvPrinterConn;
    /**
     * The model-picker dialog now open, or null; kept so it can be closed before a new one opens
     * and when the view is destroyed.
     */
    private android.app.Dialog mUsbModelDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.systemsetting_fragment2, container, false);
        intiView(view);
        return view;

    }

    /**
     * Binds the views, sends the four tile clicks to onClick, then draws the saved choice; the
     * dialog rows get their listeners in showUsbModelPicker.
     */
    private void intiView(View view) {
        iv_print_self = view.findViewById(R.id.iv_print_self);
        iv_print_three = view.findViewById(R.id.iv_print_three);
        iv_print_check = view.findViewById(R.id.iv_print_check);
        iv_print_check1 = view.findViewById(R.id.iv_print_check1);
        iv_print_extern = view.findViewById(R.id.iv_print_extern);
        iv_print_check2 = view.findViewById(R.id.iv_print_check2);
        iv_print_usb = view.findViewById(R.id.iv_print_usb);
        iv_print_check3 = view.findViewById(R.id.iv_print_check3);
        llPrinterStatusBottom = view.findViewById(R.id.ll_printer_status_bottom);
        vPrinterDot = view.findViewById(R.id.v_printer_dot);
        tvPrinterName = view.findViewById(R.id.tv_printer_name);
        tvPrinterConn = view.findViewById(R.id.tv_printer_conn);

        iv_print_self.setOnClickListener(this);
        iv_print_three.setOnClickListener(this);
        iv_print_extern.setOnClickListener(this);
        iv_print_usb.setOnClickListener(this);

        // CheckSuccess runs its side effects here too: with 0 saved a needle-print disconnect is
        // requested, and with 1 or 2 saved PrintSettingActivity is started each time the view is
        // created.
        CheckSuccess(readStZhens());
    }

    /**
     * Clears all four highlights first, so one tile ends up highlighted for 0 to 3 and none for
     * any other value; then it runs that value's action and refreshes the status bar. The guard
     * returns before any work if the views are not bound.
     */
    private void CheckSuccess(int choice) {
        if (iv_print_self == null) {
            return;
        }
        iv_print_self.setBackground(null);
        iv_print_check.setVisibility(View.GONE);
        iv_print_three.setBackground(null);
        iv_print_check1.setVisibility(View.GONE);
        iv_print_extern.setBackground(null);
        iv_print_check2.setVisibility(View.GONE);
        iv_print_usb.setBackground(null);
        iv_print_check3.setVisibility(View.GONE);
        switch (choice) {
            case 0:
                iv_print_self.setBackground(ResourcesUtils.getDrawable(R.drawable.common_zhezhao));
                iv_print_check.setVisibility(View.VISIBLE);
                // Application.needlePrintDataUtils can be null, so the disconnect is skipped then.
                if (Application.needlePrintDataUtils != null) {
                    Application.needlePrintDataUtils.needlePrintDisconnect();
                }
                break;
            case 1:
                iv_print_three.setBackground(ResourcesUtils.getDrawable(R.drawable.common_zhezhao));
                iv_print_check1.setVisibility(View.VISIBLE);
                ((SystemSettingActivity)getActivity()).startActivity(PrintSettingActivity.class);
                break;
            case 2:
                iv_print_extern.setBackground(ResourcesUtils.getDrawable(R.drawable.common_zhezhao));
                iv_print_check2.setVisibility(View.VISIBLE);
                ((SystemSettingActivity)getActivity()).startActivity(PrintSettingActivity.class);
                break;
            case 3:
                iv_print_usb.setBackground(ResourcesUtils.getDrawable(R.drawable.common_zhezhao));
                iv_print_check3.setVisibility(View.VISIBLE);
                // Nothing is connected here for 3; connectExternalUsb starts the USB printer, and
                // only from the dialog's first row.
                break;
        }
        // Called for every value; for values outside 1 to 3 the status method hides the bar.
        refreshPrinterStatus(choice);
    }

    /**
     * Shows a printer name and connected state for choices 1 to 3 and hides the bar for any other
     * value. Returns at once if the status views are missing. Example: with choice 3,
     * Application.printUtils non-null and getisConnection() true, the bar shows the third name
     * with the connected label and colour; with printUtils null it shows not connected.
     */
    private void refreshPrinterStatus(int choice) {
        if (llPrinterStatusBottom == null || tvPrinterName == null || tvPrinterConn == null) return;

        if (choice == 0) {
            llPrinterStatusBottom.setVisibility(View.GONE);
            return;
        }

        boolean isConnected = false;
        String printerName;
        switch (choice) {
            case 1:
                printerName = "针式打印机";
                // Choice 1 asks NeedlePrintDataUtils through a static call, so no instance null
                // check is needed.
                if (NeedlePrintDataUtils.getisConnection()) {
                    isConnected = true;
                }
                break;
            case 2:
                printerName = "蓝牙热敏打印机";
                if (Application.printUtilsBT != null && Application.printUtilsBT.getisConnection()) {
                    isConnected = true;
                }
                break;
            case 3:
                printerName = "外部USB热敏打印机";
                if (Application.printUtils != null && Application.printUtils.getisConnection()) {
                    isConnected = true;
                }
                break;
            default:
                llPrinterStatusBottom.setVisibility(View.GONE);
                return;
        }

        llPrinterStatusBottom.setVisibility(View.VISIBLE);
        tvPrinterName.setText("打印机：" + printerName);
        tvPrinterConn.setText(isConnected ? "已连接" : "未连接");
        // One colour is parsed once and used for both the label and the dot, so they always match.
        int color = Color.parseColor(isConnected ? "#00C853" : "#FF5252");
        tvPrinterConn.setTextColor(color);
        // The dot is optional; without it the text still updates.
        if (vPrinterDot != null) {
            vPrinterDot.setBackgroundColor(color);
            vPrinterDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the stored value because the connection may have changed while the fragment was
        // not resumed.
        refreshPrinterStatus(readStZhens());
        registerPrinterStatusReceiver();
    }

    /**
     * The receiver reruns the status refresh with the stored value each time the
     * "action_connect_state" broadcast arrives.
     */
    private void registerPrinterStatusReceiver() {
        if (mPrinterConnReceiver == null) {
            mPrinterConnReceiver = new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(android.content.Context context, android.content.Intent intent) {
                    if ("action_connect_state".equals(intent.getAction())) {
                        refreshPrinterStatus(readStZhens());
                    }
                }
            };
        }
        if (!mPrinterReceiverRegistered) {
            // Registered on the fragment's context; this is undone in onStop.
            requireContext().registerReceiver(mPrinterConnReceiver,
                    new android.content.IntentFilter("action_connect_state"));
            mPrinterReceiverRegistered = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume; clearing the flag lets the next onResume
        // register again.
        if (mPrinterReceiverRegistered && mPrinterConnReceiver != null) {
            requireContext().unregisterReceiver(mPrinterConnReceiver);
            mPrinterReceiverRegistered = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the picker before the view goes away so it does not stay shown without its
        // fragment view.
        dismissUsbModelDialog();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Both the tiles and the dialog rows use this fragment as listener, so both kinds of id
        // arrive here.
        switch (view.getId()) {
            case R.id.iv_print_self:
                ChoosePrint(0);
                break;
            case R.id.iv_print_three:
                ChoosePrint(1);
                break;
            case R.id.iv_print_extern:
                ChoosePrint(2);
                break;
            case R.id.iv_print_usb:
                // The USB tile saves nothing itself; which value is saved depends on the dialog
                // row picked.
                showUsbModelPicker();
                break;
            // Saves choice 3, then starts USB printer init.
            case R.id.ll_usb_model_jiaBo:
                dismissUsbModelDialog();
                ChoosePrint(3);
                connectExternalUsb();
                break;
            // Saves choice 1, the same value as the iv_print_three tile.
            case R.id.ll_usb_model_yingMei:
                dismissUsbModelDialog();
                ChoosePrint(1);
                break;
            // Saves nothing; only shows the description string as a long toast.
            case R.id.ll_usb_model_tsc:
                dismissUsbModelDialog();
                android.widget.Toast.makeText(requireContext(),
                        ResourcesUtils.getString(R.string.waiBuUsb_tsc_desc),
                        android.widget.Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_usb_model_cancel:
                dismissUsbModelDialog();
                break;
        }
    }

    /** 外部USB：选择打印机型号 */
    private void showUsbModelPicker() {
        // Returns while detached, because requireContext would throw.
        if (getContext() == null) return;
        // Closing any earlier dialog keeps at most one open and tracked in mUsbModelDialog.
        dismissUsbModelDialog();
        android.app.Dialog dialog = new android.app.Dialog(requireContext());
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_external_usb_printer, null);
        dialog.setContentView(content);
        content.findViewById(R.id.ll_usb_model_jiaBo).setOnClickListener(this);
        content.findViewById(R.id.ll_usb_model_yingMei).setOnClickListener(this);
        content.findViewById(R.id.ll_usb_model_tsc).setOnClickListener(this);
        content.findViewById(R.id.tv_usb_model_cancel).setOnClickListener(this);
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show.
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            final int w = 1000;
            // Fixed width of 1000 pixels; the height wraps the content.
            window.setLayout(w, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        mUsbModelDialog = dialog;
        dialog.show();
    }

    /**
     * Works when no dialog exists; the field is cleared even if dismiss throws.
     */
    private void dismissUsbModelDialog() {
        if (mUsbModelDialog != null) {
            try {
                if (mUsbModelDialog.isShowing()) {
                    mUsbModelDialog.dismiss();
                }
            } catch (Exception ignored) { }
            mUsbModelDialog = null;
        }
    }

    /** 初始化外部 USB 打印机，稍后刷新连接状态 */
    private void connectExternalUsb() {
        // Init failures are logged and still let the delayed refresh run.
        try {
            Application.initPrintUtils();
        } catch (Exception e) {
            Log.e(TAG, "connectExternalUsb failed", e);
        }
        if (llPrinterStatusBottom != null) {
            // After 1500 ms the status is read again so the bar shows the result of the init; the
            // runnable goes through the view's handler.
            llPrinterStatusBottom.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped if by then the fragment is detached or its view is gone.
                    if (isAdded() && getView() != null) {
                        refreshPrinterStatus(readStZhens());
                    }
                }
            }, 1500);
        }
    }

    /**
     * Returns the stored choice, or 0 when any level of the setting is null or reading throws, so
     * missing settings act like choice 0 and hide the status bar.
     */
    private int readStZhens() {
        try {
            SystemSetting systemSetting = Application.getSystemSetting();
            if (systemSetting != null && systemSetting.getSetting() != null
                    && systemSetting.getSetting().getTelAndunion() != null) {
                return systemSetting.getSetting().getTelAndunion().getSt_zhens();
            }
        } catch (Exception e) {
            Log.e(TAG, "readStZhens failed", e);
        }
        return 0;
    }

    /**
     * Sets the in-memory value when the whole path is non-null, then persists it as "st_zhens"
     * with the decimal string (3 becomes "3"), then redraws. Persisting runs even when the
     * in-memory path is null.
     */
    private void ChoosePrint(int type) {
        SystemSetting systemSetting = Application.getSystemSetting();
        if (systemSetting != null && systemSetting.getSetting() != null
                && systemSetting.getSetting().getTelAndunion() != null) {
            systemSetting.getSetting().getTelAndunion().setSt_zhens(type);
        }
        ((SystemSettingActivity)getActivity()).updateSystemSetting("st_zhens",type+"");
        CheckSuccess(type);
    }
}
