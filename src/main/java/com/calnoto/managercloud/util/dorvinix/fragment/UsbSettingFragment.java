/*
 * Connects the application's shared PrinterManager to a USB printer at devPath and shows the
 * result on two buttons and in toasts. The connect button asks whether to open two-way mode, sets
 * that flag, and calls usbConnect. usbConnect shows a progress dialog and runs the connection on a
 * background thread. The outcome comes back as a ConnectEvent over EventBus, on the main thread,
 * where the dialog is dismissed and the button state is updated. The close button closes the
 * printer synchronously. The fragment is registered with EventBus from onCreate until onDestroy.
 */
package com.calnoto.managercloud.util.dorvinix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.PrinterManager;
import com.dorvinix.printtest.event.ConnectEvent;
import com.dorvinix.printtest.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsbSettingFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach and used as the context for the dialogs and toasts.
	 */
	private Activity activity = null;
	private Application myapplication = null;
	/**
	 * Taken from the Application instance, so transport type and connection state persist beyond
	 * this fragment, and initView reflects a connection made elsewhere.
	 */
	private PrinterManager printerManager = null;
	private ProgressDialog m_pDialog;
	private Button btn_usb_connect;
	private Button btn_usb_close;
	// 替换真实的每个Android设备的USB设备名称，举例：/dev/usb/LP0，
	private String devPath = "/dev/usb/lp0";

	/**
	 * Runs before onCreateView, so printerManager is already set when initView reads it.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		myapplication = Application.getInstance();
		printerManager = myapplication.getPrinterManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration must happen before any connect attempt, or the ConnectEvent that ends it
		// would not reach this fragment; onDestroy undoes it.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_usb, null);
		btn_usb_connect = (Button) view.findViewById(R.id.btn_usb_connect);
		btn_usb_close = (Button) view.findViewById(R.id.btn_usb_close);
		btn_usb_connect.setOnClickListener(this);
		btn_usb_close.setOnClickListener(this);
		// Called only after both buttons are looked up, because it may disable btn_usb_connect.
		initView();
		return view;
	}

	private void initView() {
		// The connect button is greyed out and disabled only when the printer is ready, uses USB
		// transport and is connected; in every other case it keeps its layout state.
		if (printerManager.isPrinterReady()) {
			if (printerManager.getTransType().equals(VAR.TransType.TRANS_USB) && printerManager.isConnected()) {
				btn_usb_connect.setText(getString(com.dorvinix.printtest.R.string.connect_exist));
				btn_usb_connect.setTextColor(Color.GRAY);
				btn_usb_connect.setEnabled(false);
			}
		}

		// A single progress dialog per view, shown by usbConnect and dismissed by the event
		// handler or the close button.
		m_pDialog = new ProgressDialog(activity);
		m_pDialog.setMessage(getResources().getString(com.dorvinix.printtest.R.string.lianJieZhong));
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both dialog choices call usbConnect and differ only in the two-way flag, which is set
		// before the printer is initialised and connected.
		if (id == R.id.btn_usb_connect) {
			// 此处需要用户选择连接双向还是单向
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(getString(com.dorvinix.printtest.R.string.select_connect_type));
			builder.setMessage(getString(com.dorvinix.printtest.R.string.connect_dialog_message));
			builder.setPositiveButton(getString(com.dorvinix.printtest.R.string.open), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					printerManager.setOpenTwoWayFlag(true);
					// 链接
					usbConnect();
				}
			});
			builder.setNegativeButton(getString(com.dorvinix.printtest.R.string.no_open), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					printerManager.setOpenTwoWayFlag(false);
					// 链接
					usbConnect();
				}
			});
			builder.show();
		} else if (id == R.id.btn_usb_close) {
			// close runs on the UI thread and its return code picks the branch; the progress
			// dialog is dismissed here as well, in case an attempt is still pending.
			int cPrinterResult = printerManager.close();
			m_pDialog.dismiss();
			switch (cPrinterResult) {
			// This branch re-enables the connect button and restores its text and colour, undoing
			// what initView or a successful connect did; codes other than these two give no
			// feedback.
			case 313:
				btn_usb_connect.setText(getString(com.dorvinix.printtest.R.string.wifi_connect));
				btn_usb_connect.setTextColor(getResources().getColor(com.selrilio.android.common.R.color.white));
				btn_usb_connect.setEnabled(true);
				ToastUtil.show(activity, com.dorvinix.printtest.R.string.close_successed);
				break;
			case 320:
				ToastUtil.show(activity, com.dorvinix.printtest.R.string.close_failed);
				break;
			}
		}
	}

	private void usbConnect() {
		// The dialog stays up until onEventMainThread receives any ConnectEvent.
		m_pDialog.show();
		printerManager.initRemotePrinter(VAR.TransType.TRANS_USB, devPath);
		// connectUsbPrinter runs on a plain thread so the UI is not blocked; its result reaches
		// the fragment only through EventBus.
		new Thread() {
			public void run() {
				printerManager.connectUsbPrinter(activity);
			};
		}.start();
	}

	/**
	 * ThreadMode.MAIN makes EventBus deliver on the main thread, so views can be changed even
	 * though the event comes from the connect thread; the dialog is dismissed for every code,
	 * including unhandled ones.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ConnectEvent event) {
		m_pDialog.dismiss();
		switch (event.msg) {
		case 352:
			Log.d("tag", "-------------------------找到打印机");
			ToastUtil.show(activity, getString(com.dorvinix.printtest.R.string.find_printer));
			// After the find_printer toast the printer is closed at once, so this outcome leaves
			// no open connection.
			printerManager.close();
			break;
		case 353:
			Log.d("tag", "-------------------------获取打印机类型失败");
			ToastUtil.show(activity, getString(com.dorvinix.printtest.R.string.printer_type_failed));
			break;
		case 291:
			Log.d("tag", "-------------------------连接成功");
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.connect_success);
			// Disables the connect button the same way initView does, until a successful close
			// re-enables it.
			btn_usb_connect.setText(getString(com.dorvinix.printtest.R.string.connect_exist));
			btn_usb_connect.setTextColor(Color.GRAY);
			btn_usb_connect.setEnabled(false);
			break;
		case 292:
			Log.d("tag", "-------------------------连接失败");
			ToastUtil.show(activity, getString(com.dorvinix.printtest.R.string.connect_faile));
			break;
		case 294:
			Log.d("tag", "-------------------------空");
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.config_null);
			break;
		case 293:
			Log.d("tag", "-------------------------已连接");
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.connect_exist);
			break;
		default:
			break;
		}
	}
}
