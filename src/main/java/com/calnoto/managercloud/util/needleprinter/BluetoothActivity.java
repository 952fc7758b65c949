/*
 * Screen that turns Bluetooth on or off and searches for the needle printer, leaving all Bluetooth
 * work to a BluetoothService built from four of its views. onCreate sets the layout before
 * initListener looks the views up, builds the service, attaches this activity as the click
 * listener and calls initView. initView sets button text and enabled state from the adapter state
 * and the shared NeedlePrintDataUtils connection flag. onClick forwards each button to the service
 * or closes the screen, and onDestroy has the service unregister its filter.
 */
package com.calnoto.managercloud.util.needleprinter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;

public class BluetoothActivity extends Activity implements View.OnClickListener{

	public Context context = null;
	public ListView unbondDevices;
	public ListView bondDevices;
	public Button switchBT;
	public Button searchDevices;
	private Button returnButton;
	private BluetoothService bluetoothService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setTitle(getString(R.string.lanYaDaYin));

		setContentView(R.layout.bluetooth_layout);
		// Must follow setContentView, because findViewById returns null until the layout is set.
		initListener();
	}

	private void initListener() {
		unbondDevices = (ListView) findViewById(R.id.unbondDevices);
		bondDevices = (ListView) findViewById(R.id.bondDevices);
		switchBT = (Button) findViewById(R.id.openBluetooth_tb);
		searchDevices = (Button) findViewById(R.id.searchDevices);

		// The service is created before any click listener is attached, so onClick never finds
		// bluetoothService still null.
		bluetoothService = new BluetoothService(context,unbondDevices,bondDevices,switchBT,searchDevices);
		returnButton = (Button) findViewById(R.id.return_Bluetooth_btn);

		searchDevices.setOnClickListener(this);
		switchBT.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		initView();
	}
	
	/**
	 * 根据蓝牙及连接状态初始化界面
	 */
	public void initView(){
		// These are two independent checks: with Bluetooth on, the switch button reads as close
		// Bluetooth; with it off, searching is disabled.
		if (NeedlePrintDataUtils.isbluetoothOpen()) {
			System.out.println("蓝牙有开!");
			switchBT.setText(R.string.guanBiLanYa);;
		}
		if (!NeedlePrintDataUtils.isbluetoothOpen()) {
			System.out.println("蓝牙没开!");
			searchDevices.setEnabled(false);
		}
		// getisConnection also shows a toast, including a Bluetooth-off toast. It returns true
		// only when the shared instance and its printDataService exist, so the dereference below
		// cannot hit null.
		if (NeedlePrintDataUtils.getisConnection()) {
			searchDevices.setText(String.format("%s%s", Application.needlePrintDataUtils.printDataService.getDeviceName(),getString(R.string.zhenShiDaYinJiLianJieChengGong)));
			// Once connected, the search button shows the device name and success text and stays
			// disabled.
			searchDevices.setEnabled(false);
		}
	}



	@Override
	public void onClick(View v) {
		// 搜索设备
		if (v.getId() == R.id.searchDevices) {
			searchDevices();
		}
		// 返回
		else if (v.getId() == R.id.return_Bluetooth_btn) {
			finish();
		}
		// 切换蓝牙开关状态
		else if (v.getId() == R.id.openBluetooth_tb) {
			// The branch follows the adapter's real state, not the button text.
			if (!NeedlePrintDataUtils.isbluetoothOpen()) {// 蓝牙关闭的情况
				System.out.println("蓝牙关闭的情况");
				bluetoothService.openBluetooth(this);
			} else {
				System.out.println("蓝牙打开的情况");
				bluetoothService.closeBluetooth();
			}
		}
	}

	/**
	 * 搜索设备
	 */
	private void searchDevices() {
		bluetoothService.searchDevices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bluetoothService.unregistFilter();
	}
}
