/*
 * Keeps the needle printer's Bluetooth connection and forwards print jobs to it. The reconnect
 * path runs Connect, then connect, then initIntentFilter, which registers the receiver once and
 * starts discovery. The receiver sorts found devices into bonded and unbonded lists. When
 * discovery finishes, each bonded device whose name equals deviceAddress is connected through the
 * shared Application.needlePrintDataUtils via setDeviceAddress and then needlePrintConnect. Print
 * methods use printDataService when it exists; otherwise they toast and start that reconnect path.
 */
package com.calnoto.managercloud.util.needleprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.ToastUtils;

import java.util.ArrayList;

public class NeedlePrintDataUtils {

	private Context context = null;
	public PrintDataService printDataService;
	/**
	 * Static, so every instance and the static helpers share the one default adapter.
	 */
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//默认蓝牙适配器
	private ArrayList<BluetoothDevice> unbondDevices = new ArrayList<BluetoothDevice>();//未配对设备集合
	private ArrayList<BluetoothDevice> bondDevices = new ArrayList<BluetoothDevice>();//已配对设备集合
	/**
	 * Keeps the receiver from being registered twice, and from being unregistered when it was
	 * never registered, which unregisterReceiver rejects with an exception.
	 */
	private boolean isSetFilter = false;//是否设置过广播
	public String deviceAddress;


	/**
	 * Must be called before needlePrintConnect, connect or Connect, since all three use context.
	 */
	public void setDeviceAddress(Context context,String address){
		deviceAddress = address;
		this.context = context;
	}

	public void needlePrintConnect(){
		// Each call replaces printDataService with a new one for the current deviceAddress;
		// initView then connects it.
		printDataService = new PrintDataService(context,deviceAddress);
		initView();
	}

	public void connect(){
		initIntentFilter();

	}

	/**
	 * 注册广播
	 */
	private void initIntentFilter(){
		if (!isSetFilter) {
			isSetFilter = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);									// 扫描到新设备
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);					// 设备开始扫描
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);					// 设备扫描结束
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);						// 蓝牙设备状态的改变
			context.registerReceiver(receiver, filter);
		}
		// Discovery restarts on every call, even when the receiver was already registered.
		searchDevices();
	}
	
	
	/**
	 * 关闭广播
	 */
	private void unregistFilter(){
		if (receiver!=null && isSetFilter) {
			isSetFilter = false;
			context.unregisterReceiver(receiver);
		}
		
	}
	
	/**
	 * 搜索设备
	 */
	private void searchDevices(){
		// Both lists start empty on each scan; the contains checks keep a device from being listed
		// twice within one scan.
		bondDevices.clear();
		unbondDevices.clear();
		// A scan already running is cancelled so that startDiscovery begins a fresh one.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}
	
	// 设备状态的广播接收
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 发现设备
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {// 已绑定的设备
					addBandDevices(device);
				} else {// 未绑定的设备
					addUnbondDevices(device);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {// 设备开始扫描
				ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiSheBeiSouSuoZhong));
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 设备扫描结束
				addBondDevicesToListView();
			}
			
			// A plain if rather than else-if, so a state change is handled apart from the
			// discovery actions.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {// 蓝牙状态改变的广播
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {// 蓝牙开
					System.out.println("--------打开蓝牙-----------");
				} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {// 蓝牙关
					System.out.println("--------关闭蓝牙-----------");
					if (printDataService != null) {
						// Clearing the flag makes getisConnection report the printer as
						// disconnected once Bluetooth turns off.
						printDataService.isConnection = false;
					}
				}
			}
		}
	};
	
	/**
	 * 自动连接已配对设备
	 */
	private void addBondDevicesToListView(){
		int num = bondDevices.size();
		System.out.println("已绑定设备数量："+num);
		for (int i = 0; i < bondDevices.size(); i++) {
			BluetoothDevice device = bondDevices.get(i);
				// Compares the name with deviceAddress, which on the reconnect path holds the
				// value stored under "bluetoothDeviceName". setDeviceAddress then swaps in the
				// hardware address before connecting.
				if (device.getName() != null && device.getName().equals(deviceAddress)){
					// The shared instance is created if missing, so the connection lands on it
					// even when this instance is a different object.
					if (Application.needlePrintDataUtils == null){
						Application.needlePrintDataUtils = new NeedlePrintDataUtils();
					}
					Application.needlePrintDataUtils.setDeviceAddress(context, device.getAddress());
					Application.needlePrintDataUtils.needlePrintConnect();
				}
		}
	}
	
	/**
	 * 已配对设备列表
	 * @param device
	 */
	private void addBandDevices(BluetoothDevice device){
		System.out.println("已绑定设备名称："+device.getName());
		if (!bondDevices.contains(device)) {
			bondDevices.add(device);
		}
	}
	
	/**
	 * 未配对设备列表
	 * @param device
	 */
	private void addUnbondDevices(BluetoothDevice device){
		System.out.println("未绑定设备名称："+device.getName());
		if (!unbondDevices.contains(device)) {
			unbondDevices.add(device);
		}
	}

	/**
	 * 连接打印机并提示连接结果
	 */
	private void initView(){
		// The boolean from connect() picks a failure or success toast.
		if (!printDataService.connect()) {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiLianJieShiBai));
		} else {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiLianJieChengGong));
		}
	}

	/**
	 * 打印
	 * @param title
	 * @param printContent
	 * @param type
	 */
	public void needlePrintSend(String title, String printContent, int type){
		if (printDataService!=null){
			printDataService.send(title, printContent,type);
		}else {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiZanWeiLianJie));
			Connect();
		}

	}
	
	/**
	 * 打印销售单
	 * @param printContent
	 * @param khxx
	 * @param dye
	 */
	public void needlePrintSendSaleOrder(String printContent, String khxx, String dye){
		if (printDataService!=null){
			printDataService.sendSaleOrder(printContent,khxx,dye);
		}
		else {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiZanWeiLianJie));
			Connect();
		}
	}
	
	/**
	 * 打印vip
	 * @param name
	 */
	public void needlePrintSendVip(String name){
		if (printDataService!=null)
		printDataService.sendVipMsg(name);
		else {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiZanWeiLianJie));
			Connect();
		}
	}
	
	/**
	 * 打印vip积分
	 * @param data
	 */
	public void needlePrintSendVipJifen(String data){
		if (printDataService!=null)
		printDataService.sendVipJifenMsg(data);
		else {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiZanWeiLianJie));
			Connect();
		}
	}
	
	/**
	 * 打印验光单
	 * @param vof
	 * @param FsEr
	 */
	public void needlePrintOptoSend(View_optometry_first vof,int FsEr){
		if (printDataService!=null)
		printDataService.sendOpto(vof,FsEr);
		else {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiZanWeiLianJie));
			Connect();
		}
	}
	
	/**
	 * 结束打印
	 */
	public void needlePrintComplete(){
		if (printDataService!= null)
		printDataService.complete();
	}
	
	/**
	 * 断开打印机连接
	 */
	public void needlePrintDisconnect(){
		if (printDataService != null) {
			// complete runs before disconnect, and the receiver is unregistered even when no
			// service exists.
			printDataService.complete();
			printDataService.disconnect();
		}
		unregistFilter();
	}
	
	/**
	 * 蓝牙是否打开
	 */
	public static boolean isbluetoothOpen(){
		return bluetoothAdapter.isEnabled();
	}
	
	/**
	 * 针式打印机是否连接成功
	 */
	public static boolean getisConnection(){
		// Checks run in order: Bluetooth off gives a toast and false; no shared instance gives
		// false silently; a connected service gives a toast and true; anything else gives false.
		if(!isbluetoothOpen()){
			ToastUtils.showToast(ResourcesUtils.getString(R.string.lanYaWeiDaKai));
			return false;
		}else if (Application.needlePrintDataUtils == null) {
			return false;
		}
		else if (Application.needlePrintDataUtils.printDataService != null &&
				Application.needlePrintDataUtils.printDataService.isConnection){
			ToastUtils.showToast(ResourcesUtils.getString(R.string.zhenShiDaYinJiYiLianJie));
			return true;
		}
		return false;
	}

	/**
	 * 重连已配过的设备
	 */
	private void Connect(){
		// The empty-string default means a missing key skips reconnection.
		String address = (String) SharePFUtils.get(context,"bluetoothDeviceName","");//蓝牙设备名称
		SystemSetting systemSetting = Application.getSystemSetting();

		//设备名称不为空且设置开关打开
		if (!TextUtils.isEmpty(address) &&
				systemSetting.getSetting().getTelAndunion().getSt_zhens()==1){
			if(Application.needlePrintDataUtils == null){
				Application.needlePrintDataUtils = new NeedlePrintDataUtils();
			}
			if (!NeedlePrintDataUtils.getisConnection()){//判断打印机连接状态
				// Uses the application context from AppUtils, not this instance's context.
				Application.needlePrintDataUtils.setDeviceAddress(AppUtils.getContext(),address);
				Application.needlePrintDataUtils.connect();
			}
		}
	}
}
