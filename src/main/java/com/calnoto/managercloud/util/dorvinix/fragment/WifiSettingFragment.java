/*
 * Configures a Wi-Fi printer by IP and port and lets the user find printers on the network. At
 * view creation the fields are filled from saved preferences or from defaults. The search button
 * starts a discovery whose callbacks pass each device through mHandler into wifiList and the list
 * adapter. Choosing a device, or pressing connect, asks whether to open two-way mode and then
 * calls wifiConnect, which initialises the shared PrinterManager with "ip:port" and connects on a
 * background thread. The result arrives as an Event over EventBus on the main thread. On success
 * the address is saved and the connection is closed again, so connecting here acts as a test.
 */
package com.calnoto.managercloud.util.dorvinix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.dorvinix.printerlib.DeviceInfo;
import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.WifiPrinterIPUtil;
import com.dorvinix.printtest.Event;
import com.dorvinix.printtest.PrinterManager;
import com.dorvinix.printtest.util.ToastUtil;
import com.dorvinix.printtest.util.WifiSharePreference;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiSettingFragment extends Fragment implements View.OnClickListener {

	private Activity activity = null;
	private Application myapplication = null;
	private PrinterManager printerManager = null;
	private ProgressDialog m_pDialog;
	private EditText et_ip;
	private EditText et_port;
	private Button btn_wifi_search;
	private Button btn_save;
	private Button btn_wifisetting;
	private ListView lv_wifilist;
	/**
	 * Kept in step with wifiDevicesArrayAdapters: row i of the adapter describes wifiList.get(i),
	 * which the item click relies on; both are cleared together on search and filled together in
	 * mHandler.
	 */
	private List<DeviceInfo> wifiList = null;
	private ArrayAdapter<String> wifiDevicesArrayAdapters = null;
	private WifiSharePreference wifiSharePreference = null;
	/**
	 * Defaults shown when no stored value is used; before each connect, both are overwritten with
	 * the trimmed field text, and the success event saves them.
	 */
	private String eIP = "10.10.10.1";
	private String ePort = "9100";
	/**
	 * Passed as the first argument to RemotePrinter.getWifiPrinterIP on each search.
	 */
	private int searchTime = 24;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		myapplication = Application.getInstance();
		printerManager = myapplication.getPrinterManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_wifi, null);
		et_ip = (EditText) view.findViewById(R.id.et_ip);
		et_port = (EditText) view.findViewById(R.id.et_port);
		btn_wifi_search = (Button) view.findViewById(R.id.btn_wifi_search);
		btn_save = (Button) view.findViewById(R.id.btn_connect);
		btn_wifisetting = (Button) view.findViewById(R.id.btn_wifisetting);
		lv_wifilist = (ListView) view.findViewById(R.id.lv_wifilist);
		btn_wifi_search.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_wifisetting.setOnClickListener(this);
		initView();
		return view;
	}

	private void initView() {
		if (printerManager.isConnected()) {
			if (printerManager.getTransType() == VAR.TransType.TRANS_WIFI) {
				if (printerManager.isConnected()) {
					btn_save.setText(getString(com.dorvinix.printtest.R.string.connect_exist));
					btn_save.setTextColor(Color.GRAY);
					btn_save.setEnabled(false);
					btn_wifi_search.setTextColor(Color.GRAY);
					btn_wifi_search.setEnabled(false);
				}
				String addr = printerManager.getAddress();
				String[] split = addr.split(":");
				et_ip.setText(split[0]);
				et_port.setText(split[1]);
			}
		}

		// One progress dialog per view, shown by wifiConnect and dismissed by the event handler
		// and by every mHandler message.
		m_pDialog = new ProgressDialog(activity);
		m_pDialog.setMessage(getResources().getString(com.dorvinix.printtest.R.string.lianJieZhong));
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCanceledOnTouchOutside(false);
		wifiList = new ArrayList<DeviceInfo>();
		wifiDevicesArrayAdapters = new ArrayAdapter<String>(getActivity(), R.layout.item_device);
		lv_wifilist.setAdapter(wifiDevicesArrayAdapters);
		lv_wifilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				// 停止搜索
				RemotePrinter.cancelGetWifiPrinterIP();
				et_ip.setText(wifiList.get(position).ip);
				// 此处需要用户选择连接双向还是单向
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getString(com.dorvinix.printtest.R.string.select_connect_type));
				builder.setMessage(getString(com.dorvinix.printtest.R.string.connect_dialog_message));
				builder.setPositiveButton(getString(com.dorvinix.printtest.R.string.open), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						printerManager.setOpenTwoWayFlag(true);
						// The fields are read when the user chooses, so edits made after picking a
						// device are used.
						eIP = et_ip.getText().toString().trim();
						ePort = et_port.getText().toString().trim();
						wifiConnect(eIP, ePort);
					}
				});
				builder.setNegativeButton(getString(com.dorvinix.printtest.R.string.no_open), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 单向打开wifi连接
						printerManager.setOpenTwoWayFlag(false);
						eIP = et_ip.getText().toString().trim();
						ePort = et_port.getText().toString().trim();
						wifiConnect(eIP, ePort);
					}
				});
				builder.show();

			}
		});
		// 初始化读取wifi的配置信息
		initWIFI();
	}

	/**
	 * 读取保存的IP和端口并显示在编辑框
	 */
	private void initWIFI() {
		// A fresh preference helper is used and dropped within each call; for both IP and port,
		// the stored value is shown unless it compares equal to the "" literal, in which case eIP
		// or ePort is shown.
		wifiSharePreference = new WifiSharePreference(activity);

		String ip = wifiSharePreference.getIP();
		if (ip != "") {
			et_ip.setText(ip);
		} else {
			et_ip.setText(eIP);
		}

		String port = wifiSharePreference.getPort();
		if (port != "") {
			et_port.setText(port);
		} else {
			et_port.setText(ePort);
		}
		wifiSharePreference = null;
	}

	/**
	 * 保存IP和端口
	 */
	private void saveWIFI(String ip, String port) {
		// Called only from the success event, with the eIP and ePort of the last attempt.
		wifiSharePreference = new WifiSharePreference(activity);
		wifiSharePreference.setIP(ip);
		wifiSharePreference.setPort(port);

		wifiSharePreference = null;
	}

	@Override
	public void onDestroy() {
		// Discovery is cancelled before unregistering, so its callbacks stop posting into mHandler
		// once the fragment is gone.
		RemotePrinter.cancelGetWifiPrinterIP();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_wifisetting) {
			// Opens the system Wi-Fi settings screen with request code 291.
			startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 291);
		} else if (id == R.id.btn_connect) {
			// 此处需要用户选择连接双向还是单向
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(getString(com.dorvinix.printtest.R.string.select_connect_type));
			builder.setMessage(getString(com.dorvinix.printtest.R.string.connect_dialog_message));
			builder.setPositiveButton(getString(com.dorvinix.printtest.R.string.open), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					printerManager.setOpenTwoWayFlag(true);
					eIP = et_ip.getText().toString().trim();
					ePort = et_port.getText().toString().trim();
					wifiConnect(eIP, ePort);
				}
			});
			builder.setNegativeButton(getString(com.dorvinix.printtest.R.string.no_open), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 单向打开wifi连接
					printerManager.setOpenTwoWayFlag(false);
					eIP = et_ip.getText().toString().trim();
					ePort = et_port.getText().toString().trim();
					wifiConnect(eIP, ePort);
				}
			});
			builder.show();
		} else if (id == R.id.btn_wifi_search) {
			// Pending device messages are removed before clearing, so results of an earlier search
			// cannot appear in the new list; list and adapter are cleared together to stay
			// aligned.
			mHandler.removeMessages(312);
			wifiDevicesArrayAdapters.clear();
			wifiList.clear();
			wifiDevicesArrayAdapters.notifyDataSetChanged();
			// searchFinish is empty, so the UI gets no signal when the search ends.
			RemotePrinter.getWifiPrinterIP(searchTime, new WifiPrinterIPUtil.RefleshHandler() {

				@Override
				public void searchFinish() {
				}

				@Override
				public void deviceFound(DeviceInfo device) {
					// The device is added through mHandler, so list and adapter changes happen on
					// the thread that created the handler rather than in the search callback.
					mHandler.obtainMessage(312, device).sendToTarget();
				}
			});
		}
	}

	/**
	 * 连接
	 */
	private void wifiConnect(final String ip, final String port) {
		m_pDialog.show();
		printerManager.initRemotePrinter(VAR.TransType.TRANS_WIFI, ip + ":" + port);
		new Thread() {
			public void run() {
				printerManager.connect();
			};
		}.start();
	}

	/**
	 * Delivered on the main thread by ThreadMode.MAIN; the dialog is dismissed for every code.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Event event) {
		m_pDialog.dismiss();
		switch (event.msg) {
		case 291:
			Log.d("tag", "-------------------------连接成功");
			// On success the search button text is reset, eIP and ePort are saved for the next
			// start, and the connection is closed right away.
			btn_wifi_search.setText(getString(com.dorvinix.printtest.R.string.wifi_search));
			saveWIFI(eIP, ePort);
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.test_connect_success);
			printerManager.close();
			break;
		case 292:
			Log.d("tag", "-------------------------连接失败");
			// A failed attempt resets the printer configuration without showing a toast.
			printerManager.resetConfig();
			break;
		case 294:
			Log.d("tag", "-------------------------空");
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.config_null);
			break;
		case 293:
			Log.d("tag", "-------------------------已连接");
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.connect_exist);
			break;
		case 297:
			Log.d("tag", "-------------------------无连接");
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.no_connect);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			m_pDialog.dismiss();
			if (msg.what == 312) {// 添加一行wifi打印机
				// Each 312 message carries one found device. Duplicate detection relies on
				// DeviceInfo.equals, so a device reported again is not listed twice.
				DeviceInfo device = (DeviceInfo) msg.obj;
				if (!wifiList.contains(device)) {
					wifiList.add(device);
					// Each row shows the device type and MAC on two lines, in the same position as
					// the device in wifiList.
					wifiDevicesArrayAdapters.add("Name: " + device.type + "\nMac: " + device.mac);
					wifiDevicesArrayAdapters.notifyDataSetChanged();
				}
			}

		};
	};

}
