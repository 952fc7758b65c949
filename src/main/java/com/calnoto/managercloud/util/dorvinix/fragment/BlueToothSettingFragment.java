/*
 * Lets the user pick a Bluetooth printer from a paired list and a discovered list, pair it if
 * needed, and connect it through one of two printer channels. The channel comes from getStZhens: 1
 * selects the shared PrinterManager, and any other value selects the static
 * Application.printUtilsBT. A device tap passes through continueConnect, then doConnect, then a
 * background connect call. Results come back through EventBus events or the "action_connect_state"
 * broadcast. Those handlers, the bond receiver and a 15-second timeout share the progress dialog,
 * pendingConnectMac and the device adapters, and each path closes the dialog and cancels the
 * timeout when it ends.
 */
package com.calnoto.managercloud.util.dorvinix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.printutil.NewPrintUtils;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.Event;
import com.dorvinix.printtest.PrintContent;
import com.dorvinix.printtest.PrinterManager;
import com.dorvinix.printtest.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlueToothSettingFragment extends Fragment implements View.OnClickListener {
	/**
	 * Only appears as a case in onActivityResult that does nothing.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 290;
	/**
	 * Request code for the system enable-Bluetooth prompt, matched in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 292;

    /**
     * How long a pairing or connect attempt may run before connectTimeoutRunnable gives up; each
     * start call restarts the full window.
     */
    private static final long CONNECT_TIMEOUT_MS = 15_000L;

    private ListView lv_paired_devices;
	private ListView lv_new_devices;
    private TextView tv_connected_dev;
    private Button btn_bluetooth_search;
    private Button btn_test_print;

	// Member fields
	private ProgressDialog m_pDialog;
    private Application myapplication;
	private Activity activity = null;
	private BluetoothAdapter btAdapter;
	private BtDeviceAdapter pairedDevicesArrayAdapters;
	private BtDeviceAdapter newDevicesArrayAdapters;
	/**
	 * MAC of the device the user last tapped or the one that last reported itself connected; saved
	 * under the "bluetoothDeviceName" preference.
	 */
	private String btdAddress = null;
	/**
	 * Static label of the chosen device. It holds the device name or MAC after a tap, and
	 * "Name：…\nMac：…" after a connected broadcast; it is shown in tv_connected_dev and saved under
	 * "bluetoothDeviceNameAll".
	 */
	private static String btdAddress_all;
	/**
	 * Placeholder text for an empty list, shown as a row with an empty MAC so taps on it are
	 * ignored.
	 */
	private String noDevices;
	private int st_zhenshi = 0;

	private PrinterManager printerManager = null;

    // 已扫描到但未配对的设备 mac 集合，避免 ACTION_FOUND 多次触发造成重复项
    private final HashSet<String> newDevicesMacSet = new HashSet<>();

    // 配对流程上下文
    private String pendingConnectMac = null;
    /**
     * Channel choice for the device in pendingConnectMac, kept across the asynchronous pairing
     * step and read back when the bond completes.
     */
    private boolean pendingNeedle = false;

    // 连接超时处理
    private static final int TAG_KEY_VIEW_HOLDER = androidx.appcompat.R.layout.abc_action_bar_up_container;
    /**
     * Bound to the main looper so the timeout runs on the UI thread, where the dialog and toast
     * calls belong.
     */
    private final Handler connectTimeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires only when no event, broadcast or bond failure has cancelled it within
     * CONNECT_TIMEOUT_MS. Clearing pendingConnectMac lets the same device be tapped again.
     */
    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
            ToastUtils.toast(getString(R.string.bt_connect_timeout));
            pendingConnectMac = null;
        }
    };

    /**
     * One list row. bonded is fixed at creation, while connected is recomputed by
     * refreshAdapterBadges from the live channel state.
     */
    private static final class BtDevice {
        final String name;
        final String mac;
        boolean bonded;
        boolean connected;

        BtDevice(String name, String mac, boolean bonded) {
            this.name = name;
            this.mac = mac;
            this.bonded = bonded;
            this.connected = false;
        }
    }

    /**
     * List model for one ListView, with MAC lookups that ignore case so "aa:bb…" and "AA:BB…"
     * count as the same device.
     */
    private final class BtDeviceAdapter extends BaseAdapter {
        private final List<BtDevice> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BtDevice getItem(int position) {
            // Out-of-range positions yield null rather than throwing, and getView and
            // refreshAdapterBadges both check for that.
            if (position < 0 || position >= items.size()) return null;
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rejects a repeat of a non-empty MAC. Rows with a null or empty MAC, the placeholders,
         * skip the check and can be added more than once.
         */
        public void add(BtDevice device) {
            if (device == null) return;
            if (device.mac != null && !device.mac.isEmpty() && containsMac(device.mac)) {
                return;
            }
            items.add(device);
            notifyDataSetChanged();
        }

        /**
         * Removes only the first match and redraws once; since add keeps real MACs unique, there
         * is at most one.
         */
        public void removeByMac(String mac) {
            if (mac == null || mac.isEmpty()) return;
            for (int i = 0; i < items.size(); i++) {
                BtDevice d = items.get(i);
                if (d.mac != null && d.mac.equalsIgnoreCase(mac)) {
                    items.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        public boolean containsMac(String mac) {
            if (mac == null || mac.isEmpty()) return false;
            for (int i = 0; i < items.size(); i++) {
                BtDevice d = items.get(i);
                if (d.mac != null && d.mac.equalsIgnoreCase(mac)) return true;
            }
            return false;
        }

        public BtDevice getByMac(String mac) {
            if (mac == null || mac.isEmpty()) return null;
            for (int i = 0; i < items.size(); i++) {
                BtDevice d = items.get(i);
                if (d.mac != null && d.mac.equalsIgnoreCase(mac)) return d;
            }
            return null;
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is read from the keyed tag because the plain tag on the same view is
            // overwritten with the MAC below.
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag(TAG_KEY_VIEW_HOLDER);
            }
            // A recycled view with no holder under the key is treated like a missing view and
            // inflated fresh.
            if (convertView == null || holder == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bluetooth_device, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.mac = (TextView) convertView.findViewById(R.id.tv_device_mac);
                holder.badge = (TextView) convertView.findViewById(R.id.tv_device_badge);
                convertView.setTag(TAG_KEY_VIEW_HOLDER, holder);
            }

            BtDevice item = getItem(position);
            // A null item becomes a blank row instead of failing on the field reads below.
            if (item == null) item = new BtDevice("", "", false);
            holder.name.setText(item.name);
            holder.mac.setText(item.mac);
            // 供点击监听通过 view.getTag() 读取 mac
            convertView.setTag(item.mac);

            // Connected wins over paired, so a paired device that is also the current connection
            // shows only the connected badge, in an opaque ARGB colour; unpaired, unconnected rows
            // hide the badge.
            if (item.connected) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(R.string.bt_status_connected);
                holder.badge.setTextColor(0xFF2E7D32);
            } else if (item.bonded) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(R.string.bt_status_paired);
                holder.badge.setTextColor(0xFF9E9E9E);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
            return convertView;
        }

        private final class ViewHolder {
            TextView name;
            TextView mac;
            TextView badge;
        }
    }

	@Override
	public void onAttach(Activity activity) {
        // Loads the placeholder text and the channel setting, then keeps the activity and the
        // shared PrinterManager that later methods use.
        noDevices = getResources().getString(com.dorvinix.printtest.R.string.bt_no_prepare);
		st_zhenshi = getStZhens();
		super.onAttach(this.activity = activity);
        myapplication = Application.getInstance();
        printerManager = myapplication.getPrinterManager();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        noDevices = getResources().getString(com.dorvinix.printtest.R.string.bt_no_prepare);
		// Registers for EventBus so onEventMainThread receives connection events; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and initView then wires the buttons, lists and
		// receivers.
		View view = inflater.inflate(R.layout.fragment_setting_bluetooth, null);
		lv_paired_devices = view.findViewById(R.id.lv_paired_devices);
		lv_new_devices = view.findViewById(R.id.lv_new_devices);
		tv_connected_dev = view.findViewById(R.id.tv_connected_dev);
		btn_bluetooth_search = view.findViewById(R.id.btn_bluetooth_search);
		btn_test_print = view.findViewById(R.id.btn_test_print);
		initView();
		return view;
	}

	/**
	 * Sets up the progress dialog, both adapters and the broadcast receivers, then fills the
	 * paired list or asks for Bluetooth to be enabled, and finally shows the last known connection
	 * label.
	 */
	private void initView() {
		m_pDialog = new ProgressDialog(activity);
		m_pDialog.setMessage(getResources().getString(com.dorvinix.printtest.R.string.lianJieZhong));
		m_pDialog.setIndeterminate(false);
		// The dialog cannot be dismissed by an outside touch, so only the result handlers or the
		// timeout close it.
		m_pDialog.setCanceledOnTouchOutside(false);
		btn_bluetooth_search.setOnClickListener(this);
		btn_test_print.setOnClickListener(this);

		pairedDevicesArrayAdapters = new BtDeviceAdapter();
		newDevicesArrayAdapters = new BtDeviceAdapter();
		lv_paired_devices.setAdapter(pairedDevicesArrayAdapters);
		lv_paired_devices.setOnItemClickListener(mDeviceClickListener);
		lv_new_devices.setAdapter(newDevicesArrayAdapters);
		lv_new_devices.setOnItemClickListener(mDeviceClickListener);

		// mReceiver is registered twice with different filters, first for found devices and then
		// for discovery end plus the custom "action_connect_state" action; the single
		// unregisterReceiver call in onDestroy removes both.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		activity.registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction("action_connect_state");
		activity.registerReceiver(mReceiver, filter);

		btAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the method returns early, so the saved label below is not restored
		// and the lists stay empty.
		if (btAdapter == null) {
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.bt_not_available);
			return;
		} else {
			// With Bluetooth off, paired devices are listed in onActivityResult once the user
			// enables it. The permission request is made on this branch or once Bluetooth is enabled.
			if (!btAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				getBluetoothPermission();
				Bt_ReadyForScan();
			}
		}

		// Restores the saved device label, passing the current static value as the preference
		// default and "" as the fallback to getNotEmptyString.
		btdAddress_all = StaticMethod.getNotEmptyString(
				(String) SharePFUtils.get(activity, "bluetoothDeviceNameAll", btdAddress_all), "");
        // Status text for the PrinterManager channel, shown only when that manager is ready and
        // set for Bluetooth transport.
        if (printerManager != null && printerManager.isPrinterReady() &&
                printerManager.getTransType() == VAR.TransType.TRANS_BT) {
            printerManager.getAddress();
            if (printerManager.isConnected()) {
                tv_connected_dev.setText(getString(com.dorvinix.printtest.R.string.bt_connected_device) + btdAddress_all);
            } else {
                tv_connected_dev.setText(getString(com.dorvinix.printtest.R.string.bt_prepared_but_no_connected) + btdAddress_all);
            }
        }
        // If the printUtilsBT channel is connected and a label exists, this overrides the text set
        // just above.
        if (Application.printUtilsBT != null && Application.printUtilsBT.getisConnection()
                && btdAddress_all != null && !btdAddress_all.isEmpty()) {
            tv_connected_dev.setText(getString(com.dorvinix.printtest.R.string.bt_connected_device) + btdAddress_all);
        }
	}

    @Override
    public void onResume() {
        // Connection state may change while the fragment is hidden, so badges and the test-print
        // button are recomputed on every resume.
        super.onResume();
        refreshBadges();
        updateTestPrintButton();
    }

	@Override
	public void onDestroy() {
		// Teardown cancels the pending timeout and dialog and removes the bond receiver. Nulling
		// mBondReceiver turns later register and unregister calls into no-ops.
		EventBus.getDefault().unregister(this);
        cancelConnectTimeout();
        dismissProgress();
        unregisterBondReceiver();
        mBondReceiver = null;

		// Unregister broadcast listeners
		activity.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The search button cancels any running scan and starts a new one. The test button prints
		// through whichever channel is active.
		int id = v.getId();
		if (id == R.id.btn_bluetooth_search) {
			if (btAdapter == null) {
				return;
			}
			if (btAdapter.isDiscovering()) {
				btAdapter.cancelDiscovery();
			}
			// A single row with an empty MAC is the "no devices" placeholder from the previous
			// scan, so it is cleared before new results arrive; real rows are kept.
			if (newDevicesArrayAdapters.getCount() == 1) {
				BtDevice single = newDevicesArrayAdapters.getItem(0);
				if (single != null && (single.mac == null || single.mac.isEmpty())) {
					newDevicesArrayAdapters.clear();
				}
			}
			btAdapter.startDiscovery();
		} else if (id == R.id.btn_test_print) {
            onTestPrintClick();
		}
	}

    /**
     * Connects at once if the device is already bonded. Otherwise it records the pending MAC and
     * channel, shows pairing progress, starts the timeout and listens for bond changes before
     * calling createBond, so the state broadcast cannot arrive before the receiver is in place.
     */
    private void continueConnect(String address, boolean needle) {
        BluetoothDevice device = getRemoteDeviceSafe(address);
        // An address the adapter cannot resolve, or a missing adapter, is reported as a failed
        // pairing.
        if (device == null) {
            ToastUtils.toast(getString(R.string.bt_bond_failed));
            return;
        }

        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            doConnect(address, needle);
            return;
        }

        pendingConnectMac = address;
        pendingNeedle = needle;

        showProgress(getString(R.string.bt_pairing));
        startConnectTimeout();
        registerBondReceiver();

        // If createBond throws, every piece of pairing state set above is undone so the screen
        // returns to idle.
        try {
            device.createBond();
        } catch (Exception e) {
            e.printStackTrace();
            unregisterBondReceiver();
            dismissProgress();
            cancelConnectTimeout();
            ToastUtils.toast(getString(R.string.bt_bond_failed));
            pendingConnectMac = null;
        }
    }

    /**
     * Dispatches on the needle flag: true uses the PrinterManager channel, false uses
     * printUtilsBT.
     */
    private void doConnect(String address, boolean needle) {
        if (needle) {
            btConnectZhenShi(address);
        } else {
            btConnectGPrinter(address);
        }
    }

    /**
     * The connect call runs on a new background thread. Its outcome is handled by
     * onEventMainThread or mReceiver, which close the dialog and stop the timeout; otherwise the
     * timeout does so after 15 s.
     */
    private void btConnectZhenShi(String mac) {
        showProgress(getResources().getString(com.dorvinix.printtest.R.string.lianJieZhong));
        startConnectTimeout();
        printerManager.initRemotePrinter(VAR.TransType.TRANS_BT, mac);
        new Thread() {
            @Override
            public void run() {
                printerManager.connect();
            }
        }.start();
    }

    private void btConnectGPrinter(String mac) {
        showProgress(getResources().getString(com.dorvinix.printtest.R.string.lianJieZhong));
        startConnectTimeout();
        // Creates the shared printUtilsBT on first use, and later calls reuse the same instance
        // and point it at the new MAC.
        if (Application.printUtilsBT == null) {
            Application.printUtilsBT = new NewPrintUtils(false, Application.context);
        }
        Application.printUtilsBT.initBluetoothDevice(mac);
        new Thread() {
            @Override
            public void run() {
                Application.printUtilsBT.bluetoothConn();
            }
        }.start();
    }

    /**
     * Picks the same channel as updateTestPrintButton and refuses with a toast when that channel
     * is not connected. The PrinterManager path encodes a fixed two-line text; the other path
     * prints the library's own test receipt.
     */
    private void onTestPrintClick() {
        if (getStZhens() == 1) {
            if (printerManager == null || !printerManager.isConnected()) {
                ToastUtils.toast(getString(R.string.bt_printer_not_connected));
                return;
            }
            String print = "    测试打印\n    打印机连接正常\n";
            byte[] bytes = PrintContent.getTextByteData2(print, null, activity);
            printerManager.sendData(bytes, activity);
        } else {
            if (Application.printUtilsBT == null || !Application.printUtilsBT.getisConnection()) {
                ToastUtils.toast(getString(R.string.bt_printer_not_connected));
                return;
            }
            Application.printUtilsBT.printTestReceipt();
        }
    }

	/**
	 * Handles connection events from the PrinterManager side on the main thread. Every event,
	 * including unknown codes, first closes the dialog and cancels the timeout.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Event event) {
		dismissProgress();
        cancelConnectTimeout();
		switch (event.msg) {
		// This branch marks the device as connected, persists both the label and the MAC, and
		// refreshes badges and the test button.
		case 291:
			Log.d("tag", "-------------------------连接成功");
			tv_connected_dev.setText(getString(com.dorvinix.printtest.R.string.bt_connected_device) + btdAddress_all);
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.test_connect_success);
			SharePFUtils.put(activity, "bluetoothDeviceNameAll", btdAddress_all);
			SharePFUtils.put(activity, "bluetoothDeviceName", btdAddress);
            refreshBadges();
            updateTestPrintButton();
			break;
		case 293:
			Log.d("tag", "-------------------------已连接");
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.connect_exist);
			break;
		// This branch shows the not-connected text, resets the manager's configuration and clears
		// pendingConnectMac so the device can be tapped again.
		case 292:
			Log.d("tag", "-------------------------连接失败");
			tv_connected_dev.setText(getString(com.dorvinix.printtest.R.string.bt_no_connected_device));
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.connect_faile);
			printerManager.resetConfig();
            pendingConnectMac = null;
			break;
		case 294:
			Log.d("tag", "-------------------------空");
			ToastUtil.show(activity, com.dorvinix.printtest.R.string.config_null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the enable-Bluetooth result is acted on. If the user accepts, the permission check
		// and paired-device listing run here; this matches the initView branch taken when
		// Bluetooth is already on.
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				ToastUtil.show(activity, com.dorvinix.printtest.R.string.open_bt_success);
				getBluetoothPermission();
				Bt_ReadyForScan();
			} else {
				ToastUtil.show(activity, com.dorvinix.printtest.R.string.open_bt_faile);
			}
			break;
		}
	}

    private static final int ACCESS_COARSE_LOCATION_REQUEST_CODE = 256;

    /**
     * Requests coarse location when it is not yet granted. If a rationale is due, the request is
     * left to the dialog's confirm button instead. When the permission is already granted, nothing
     * happens.
     */
    private void getBluetoothPermission() {
        // 查询定位权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (showRequest()) {
                return;
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    ACCESS_COARSE_LOCATION_REQUEST_CODE);
        }
    }

    /**
     * 显示请求权限
     */
    private boolean showRequest() {
        // Returns true only when the rationale dialog was shown, and the caller then skips its own
        // direct request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission
                .ACCESS_COARSE_LOCATION)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(com.dorvinix.printtest.R.string.access_location_info))
                    .setMessage(getString(com.dorvinix.printtest.R.string.location_permission_introduction))
                    .setPositiveButton(getString(com.dorvinix.printtest.R.string.queDing), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                                    .ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION_REQUEST_CODE);
                        }
                    }).setNegativeButton(getString(com.wp.printlibrary.R.string.qvXiao), null).create().show();
            return true;
        }
        return false;
    }

	/**
	 * @Description: 列出已配对的蓝牙设备
	 */
	private void Bt_ReadyForScan() {
		// Get a set of currently paired devices
		Set<BluetoothDevice> pairedDevices = null;
        // A null adapter leaves pairedDevices null, so only the placeholder is added.
        if (btAdapter != null) {
            pairedDevices = btAdapter.getBondedDevices();
        }
		// If there are paired devices, add each one to the ArrayAdapter
		if (pairedDevices != null && pairedDevices.size() > 0) {
			// Nameless devices get the unknown-device label. Because add ignores repeated MACs,
			// calling this method again does not duplicate real rows.
			for (BluetoothDevice device : pairedDevices) {
				String address = device.getAddress();
				String name = device.getName();
                if (name == null || name.isEmpty()) {
                    name = getString(R.string.bt_unknown_device);
                }
				pairedDevicesArrayAdapters.add(new BtDevice(name, address, true));
			}
		}

		// An empty paired list gets a single placeholder row with an empty MAC.
		if (pairedDevicesArrayAdapters.getCount() <= 0) {
			BtDevice placeholder = new BtDevice(noDevices, "", false);
			pairedDevicesArrayAdapters.add(placeholder);
		}
	}

	/**
	 * Reads the channel setting through a null-checked chain; any missing link or a null value
	 * yields 0, which selects the printUtilsBT channel.
	 */
	private int getStZhens() {
		int status = 0;
		SystemSetting systemSetting = Application.getSystemSetting();
		if (systemSetting != null
				&& systemSetting.getSetting() != null
				&& systemSetting.getSetting().getTelAndunion() != null) {
			Integer St_zhens = systemSetting.getSetting().getTelAndunion()
					.getSt_zhens();
			if (St_zhens != null) {
				status = St_zhens;
			}
		}
		return status;
	}

    // The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg, long asr) {
            // Discovery is cancelled before any connect attempt begins.
            if (btAdapter != null) {
                btAdapter.cancelDiscovery();
            }

            // The MAC comes from the plain view tag set in getView. Placeholder rows carry "" and
            // are ignored, and so is a second tap on a device whose pairing is still pending.
            String address = (String) v.getTag();
            if (address == null || address.isEmpty()) return;
            if (address.equals(pendingConnectMac)) return;

            btdAddress = address;
            // The label prefers the row's name. For example, a row named "P58" with MAC
            // 00:11:22:33:44:55 gives btdAddress_all "P58", and a row with an empty name falls
            // back to the MAC.
            BtDeviceAdapter sourceAdapter = findAdapterContainingMac(address);
            BtDevice device = sourceAdapter != null ? sourceAdapter.getByMac(address) : null;
            if (device != null && device.name != null && !device.name.isEmpty()) {
                btdAddress_all = device.name;
            } else {
                btdAddress_all = address;
            }

			// On the PrinterManager channel the user chooses the two-way flag first. Both buttons
			// then connect with needle true, and only the flag value differs.
			if (getStZhens() == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle(getString(com.dorvinix.printtest.R.string.select_connect_type));
				builder.setMessage(getString(com.dorvinix.printtest.R.string.connect_dialog_message));
				// 添加选择按钮并注册监听
				builder.setPositiveButton(getString(com.dorvinix.printtest.R.string.open),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								printerManager.setOpenTwoWayFlag(true);
                                continueConnect(address, true);
							}
						});
				builder.setNegativeButton(getString(com.dorvinix.printtest.R.string.no_open),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								printerManager.setOpenTwoWayFlag(false);
                                continueConnect(address, true);
							}
						});
				// 显示出该对话框
				builder.show();
			} else {
                // On the other channel the connect starts at once with needle false.
                continueConnect(address, false);
			}

		}
	};


	/**
	 * 监听设备发现、扫描结束以及打印机连接状态的广播
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Switches on the broadcast action, which is one of the three registered in initView.
			switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device == null) return;
                    // Bonded devices are skipped because they are already listed from
                    // getBondedDevices.
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) return;

                    String address_t = device.getAddress();
                    if (address_t == null || address_t.isEmpty()) return;
                    String name_t = device.getName();
                    if (name_t == null || name_t.isEmpty()) {
                        name_t = getString(R.string.bt_unknown_device);
                    }
                    // A device is dropped if the paired list already has its MAC, compared without
                    // case, or if the set already has it, compared exactly; this stops repeated
                    // ACTION_FOUND broadcasts from adding rows.
                    if (pairedDevicesArrayAdapters.containsMac(address_t) || newDevicesMacSet.contains(address_t)) {
                        return;
                    }
                    newDevicesMacSet.add(address_t);
                    newDevicesArrayAdapters.add(new BtDevice(name_t, address_t, false));
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    // A scan that found nothing leaves the placeholder row, which the next search
                    // click clears.
                    if (newDevicesArrayAdapters.getCount() == 0) {
                        BtDevice nodevice = new BtDevice(noDevices, "", false);
                        newDevicesArrayAdapters.add(nodevice);
                    }
                    break;
                case "action_connect_state":
                    // Connection-state broadcasts carry an int "state"; -1 when it is missing
                    // falls through to the default case.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        // This branch closes progress and moves the connected MAC into the paired
                        // list. It removes the MAC from the new-device list and set, and builds
                        // and saves the "Name：…\nMac：…" label. For example, "P58" at
                        // 00:11:22:33:44:55 becomes "Name：P58\nMac：00:11:22:33:44:55".
                        case 1152:
                            dismissProgress();
                            cancelConnectTimeout();
                            String connectedAddress = intent.getStringExtra("macAddress");
                            ToastUtils.toast("连接蓝牙设备成功");
                            if (connectedAddress != null && !connectedAddress.isEmpty()) {
                                BluetoothDevice connectedDevice = getRemoteDeviceSafe(connectedAddress);
                                String connectedName = connectedDevice != null ? connectedDevice.getName() : null;
                                if (connectedName == null || connectedName.isEmpty()) {
                                    connectedName = getString(R.string.bt_unknown_device);
                                }

                                // Drops the lone placeholder so the connected device is not listed
                                // next to the "no devices" row.
                                if (pairedDevicesArrayAdapters.getCount() == 1) {
                                    BtDevice single = pairedDevicesArrayAdapters.getItem(0);
                                    if (single != null && (single.mac == null || single.mac.isEmpty())) {
                                        pairedDevicesArrayAdapters.clear();
                                    }
                                }
                                if (!pairedDevicesArrayAdapters.containsMac(connectedAddress)) {
                                    // If the address cannot be resolved to a device, it is treated
                                    // as paired.
                                    boolean bonded = connectedDevice == null || connectedDevice.getBondState() == BluetoothDevice.BOND_BONDED;
                                    pairedDevicesArrayAdapters.add(new BtDevice(connectedName, connectedAddress, bonded));
                                }
                                newDevicesArrayAdapters.removeByMac(connectedAddress);
                                newDevicesMacSet.remove(connectedAddress);

                                btdAddress = connectedAddress;
                                btdAddress_all = "Name：" + connectedName + "\n" + "Mac：" + connectedAddress;
                                SharePFUtils.put(activity, "bluetoothDeviceName", connectedAddress);
                                SharePFUtils.put(activity, "bluetoothDeviceNameAll", btdAddress_all);
                                tv_connected_dev.setText(getString(com.dorvinix.printtest.R.string.bt_connected_device) + btdAddress_all);
                            }
                            refreshBadges();
                            updateTestPrintButton();
                            break;
                        // Only shows a toast; the dialog and the timeout keep running.
                        case 288:
                            ToastUtils.toast("连接状态：连接中");
                            break;
                        // Closes progress and reports failure, but leaves pendingConnectMac and
                        // the status text as they are.
                        case 576:
                            dismissProgress();
                            cancelConnectTimeout();
                            ToastUtils.toast(getString(com.dorvinix.printtest.R.string.connect_faile));
                            break;
                        // The status text changes to no device only when both channels report
                        // disconnected, because the other channel may still be connected.
                        case 144:
                            dismissProgress();
                            cancelConnectTimeout();
                            // 两种打印通道均未连接时才显示未连接设备
                            boolean stillConnected = (Application.printUtilsBT != null && Application.printUtilsBT.getisConnection())
                                    || (printerManager != null && printerManager.isConnected());
                            if (!stillConnected) {
                                tv_connected_dev.setText(getString(com.dorvinix.printtest.R.string.bt_no_connected_device));
                            }
                            refreshBadges();
                            updateTestPrintButton();
                            break;
                        default:
                            break;
                    }
			}
		}
	};

    /**
     * Returns null instead of throwing for a missing adapter, an empty address or an address
     * getRemoteDevice rejects.
     */
    private BluetoothDevice getRemoteDeviceSafe(String mac) {
        if (btAdapter == null || mac == null || mac.isEmpty()) return null;
        try {
            return btAdapter.getRemoteDevice(mac);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the paired list before the new list, so a MAC present in both resolves to the paired
     * row.
     */
    private BtDeviceAdapter findAdapterContainingMac(String mac) {
        if (mac == null || mac.isEmpty()) return null;
        if (pairedDevicesArrayAdapters != null && pairedDevicesArrayAdapters.containsMac(mac)) {
            return pairedDevicesArrayAdapters;
        }
        if (newDevicesArrayAdapters != null && newDevicesArrayAdapters.containsMac(mac)) {
            return newDevicesArrayAdapters;
        }
        return null;
    }

    /**
     * Compares without case against the address of the channel selected by getStZhens, and returns
     * false whenever that channel is not connected.
     */
    private boolean isCurrentConnectedMac(String mac) {
        if (mac == null || mac.isEmpty()) return false;
        if (getStZhens() == 1) {
            return printerManager != null && printerManager.isConnected()
                    && mac.equalsIgnoreCase(printerManager.getAddress());
        }
        return Application.printUtilsBT != null && Application.printUtilsBT.getisConnection()
                && mac.equalsIgnoreCase(Application.printUtilsBT.macAddress());
    }

    private void refreshBadges() {
        refreshAdapterBadges(pairedDevicesArrayAdapters);
        refreshAdapterBadges(newDevicesArrayAdapters);
    }

    /**
     * Placeholder rows are skipped, and one notifyDataSetChanged after the loop redraws every
     * changed badge.
     */
    private void refreshAdapterBadges(BtDeviceAdapter adapter) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            BtDevice d = adapter.getItem(i);
            if (d == null || d.mac == null || d.mac.isEmpty()) continue;
            d.connected = isCurrentConnectedMac(d.mac);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the test-print button only while the selected channel reports a connection.
     */
    private void updateTestPrintButton() {
        if (btn_test_print == null) return;
        boolean connected;
        if (getStZhens() == 1) {
            connected = printerManager != null && printerManager.isConnected();
        } else {
            connected = Application.printUtilsBT != null && Application.printUtilsBT.getisConnection();
        }
        btn_test_print.setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the one dialog for both pairing and connecting, changing its message, and avoids
     * calling show again when it is already visible.
     */
    private void showProgress(String message) {
        if (m_pDialog == null) return;
        m_pDialog.setMessage(message);
        if (!m_pDialog.isShowing()) {
            m_pDialog.show();
        }
    }

    private void dismissProgress() {
        if (m_pDialog != null && m_pDialog.isShowing()) {
            m_pDialog.dismiss();
        }
    }

    /**
     * Removes any earlier callback first, so at most one timeout is pending and the 15 s window
     * starts again from this call.
     */
    private void startConnectTimeout() {
        cancelConnectTimeout();
        connectTimeoutHandler.postDelayed(connectTimeoutRunnable, CONNECT_TIMEOUT_MS);
    }

    private void cancelConnectTimeout() {
        connectTimeoutHandler.removeCallbacks(connectTimeoutRunnable);
    }

    /**
     * Follows bond changes only for pendingConnectMac, compared without case. Intermediate bond
     * states are ignored, and the timeout covers a pairing that stalls there.
     */
    private BroadcastReceiver mBondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) return;

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);

            if (device == null || pendingConnectMac == null) return;
            if (device.getAddress() == null || !device.getAddress().equalsIgnoreCase(pendingConnectMac)) return;

            // Once bonded, the pending fields are copied into locals and cleared before doConnect,
            // which starts a new connect timeout.
            if (bondState == BluetoothDevice.BOND_BONDED) {
                unregisterBondReceiver();
                ToastUtils.toast(getString(R.string.bt_bond_success));
                String mac = pendingConnectMac;
                boolean needle = pendingNeedle;
                pendingConnectMac = null;
                doConnect(mac, needle);
            } else if (bondState == BluetoothDevice.BOND_NONE) {
                unregisterBondReceiver();
                dismissProgress();
                cancelConnectTimeout();
                ToastUtils.toast(getString(R.string.bt_bond_failed));
                pendingConnectMac = null;
            }
        }
    };

    /**
     * Unregisters first so repeated pairing attempts never hold two registrations. The exception
     * thrown for a receiver that was not registered is ignored.
     */
    private void registerBondReceiver() {
        if (mBondReceiver == null || activity == null) return;
        try {
            activity.unregisterReceiver(mBondReceiver);
        } catch (Exception ignored) {
        }
        try {
            activity.registerReceiver(mBondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run from several paths, including the bond receiver, createBond failures and onDestroy;
     * the exception for an already-removed receiver is ignored.
     */
    private void unregisterBondReceiver() {
        if (mBondReceiver == null || activity == null) return;
        try {
            activity.unregisterReceiver(mBondReceiver);
        } catch (Exception ignored) {
        }
    }
}
