/*
 * Keeps one printer connection slot, picked by id (0 for USB, 1 for Bluetooth), in
 * DeviceConnFactoryManager's static array, and builds receipt (EscCommand) and label
 * (LabelCommand) byte streams to send through it. setList stores a receipt and a copy count, then
 * sends the first copy. mubansetList queues label templates in the static mbdata list and prints
 * the first one. After that, each action_query_printer_state broadcast reaches the receiver, which
 * calls sendContinuityPrint to send the next receipt copy or label after a one-second delay. The
 * constructor registers the receiver; closeAllPort unregisters it and closes the slot, so any
 * later connection attempt has to register it again.
 */
package com.calnoto.managercloud.util.printutil;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calnoto.managercloud.bean.ViewBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.google.zxing.WriterException;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 打印机连接及打印工具类
 */
public class NewPrintUtils {

    /**
     * Receipt content saved by setList so that sendContinuityPrint can resend the same receipt for
     * each remaining copy; sendOrderPrint reads qrCode2 from this field rather than from a
     * parameter.
     */
    private String text;
    private String title;
    private String qrCode;
    private String qrCode2;

    /**
     * Static, so it is shared by all instances; printManagerLable uses it to pick the QR module
     * size when an element has no Ewmsize: 1, 2 or 3 give 3, 6 gives 2, and any other value gives
     * 4.
     */
    public static int types;
    /**
     * Static queue of label templates, where each inner list holds the elements of one label;
     * printManagerLable prints the head and removes it, and it stays null until the first
     * mubansetList call.
     */
    public static List<List<ViewBean>> mbdata;
    // 模板宽、高
    public static int mubankuan = 70;
    /**
     * mubankuan and mubangao set the label size and scale every element position: a coordinate is
     * the element's fraction times the size times 8 dots, so a width of 0.5 with mubankuan 70
     * gives 0.5*70*8 = 280.
     */
    public static int mubangao = 50;
    /**
     * When 1, printManagerLable takes the custom branch (text plus TextA, QR from TextA) and
     * always uses the template size.
     */
    public static int zidingyitype;
    private byte[] esc = new byte[]{0x10, 0x04, 0x02};
    private byte[] tsc = new byte[]{0x1b, '!', '?'};
    /**
     * Set in initUsbManager; ReConnectUSB and requestPermission use it to check for and request
     * USB permission.
     */
    private UsbManager usbManager;
    /**
     * Broadcast token whose action matches the receiver's filter, so the permission answer comes
     * back to onReceive.
     */
    private PendingIntent mPermissionIntent;
    /**
     * Assigned only in the handler's WIFI case; closeAllPort stops it only when it has been set.
     */
    private ThreadPool threadPool;
    private static final String TAG_PRINT = "NewPrintUtils";
    private static final int PRINTER_COMMAND_ERROR = 0x008;
    private static final int CONN_PRINTER = 0x12;
    /**
     * Message code that the receiver posts to mHandler on a detach or disconnect, which makes the
     * handler close all ports.
     */
    private static final int CONN_STATE_DISCONN = 0x007;
    private String usbName;
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH
    };
    /**
     * Both values are indexes into DeviceConnFactoryManager.getDeviceConnFactoryManagers(); every
     * method reads and writes only slot id.
     */
    final int UsbConnectId = 0;
    final int BlueToothConnectId = 1;
    private int id = UsbConnectId;


    /**
     * sendOrderPrint decrements it after each receipt, and the receiver keeps sending while it is
     * above 0; with count 3, setList sends one copy (leaving 2) and two printer responses send the
     * remaining two.
     */
    public int Counts;    // 剩余待打印的小票张数

    /**
     * initUsbManager registers the receiver even in Bluetooth mode, so connection-state and query
     * broadcasts are heard from construction onward.
     */
    public NewPrintUtils(boolean useUsbConnect, Context context) {
        this.mUseUsbConnect = useUsbConnect;
        id = useUsbConnect ? UsbConnectId : BlueToothConnectId;
        this.context = context;
        initUsbManager();
    }

    /**
     * Set true by initUsbManager and false by closeAllPort; CheckHavePrinter closes ports only
     * while it is true and ReConnectUSB re-registers while it is false. Separate from
     * receiverRegister, which guards against registering twice.
     */
    private boolean mReceiverTag = false;

    /**
     * Decides which disconnect broadcast closes the ports and which text the connected toast
     * shows; the stored context is not read by the methods, which use AppUtils.getContext()
     * instead.
     */
    private boolean mUseUsbConnect = false;
    private Context context = null;

    //initialized usbManager and broadcast receiver
    public void initUsbManager() {
        // The receiver is registered before any permission request or connection, so their
        // broadcasts are not missed.
        registerReceiver();
        mReceiverTag = true;
        usbManager = (UsbManager) AppUtils.getContext().getSystemService(Context.USB_SERVICE);
    }

    //return the name of the first matching usb device
    public String getUsbDeviceList() {
        // Returns the map key (device name) of the first attached device that passes
        // checkUsbDevicePidVid, or "" when none does; HashMap order is unspecified, so with two
        // matching printers which one is returned is not fixed.
        HashMap<String, UsbDevice> deviceList =
                ((UsbManager) AppUtils.getContext().getSystemService(Context.USB_SERVICE)).getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        UsbDevice device;
        String deviceName;
        // An empty map skips the loop and falls through to the "" result that CheckHavePrinter and
        // ReConnectUSB test with TextUtils.isEmpty.
        if (deviceList.size() > 0) {
            while (deviceIterator.hasNext()) {
                device = deviceIterator.next();
                deviceName = device.getDeviceName();

                if (checkUsbDevicePidVid(device))//检查pid、vid是否匹配
                {
                    return deviceName;
                }
            }
        }
        return "";
    }

    //check vid pid,return if match
    public static boolean checkUsbDevicePidVid(UsbDevice dev) {
        // Pure comparison against fixed vendor/product id pairs; a printer model that should be
        // recognised needs its pair added to this expression.
        int pid = dev.getProductId();
        int vid = dev.getVendorId();

        return (vid == 34918 && pid == 256) || (vid == 1137 && pid == 85) || (vid == 6790 && pid == 30084)
                || (vid == 26728 && pid == 256) || (vid == 26728 && pid == 512) || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 768) || (vid == 26728 && pid == 1024) || (vid == 26728 && pid == 1280)
                || (vid == 26728 && pid == 1536);
    }

    //连续打印：延时1秒后打印下一张
    private void sendContinuityPrint() {
        // The connection check runs on the shared ThreadPool; the actual print is scheduled on a
        // separate one-thread executor so that it waits one second.
        ThreadPool.getInstantiation().addTask(new Runnable() {
            @Override
            public void run() {
                // Gives up quietly when the slot is empty or disconnected, which ends the
                // continuous-print chain.
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null
                        || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                    return;
                }
                // A new single-thread scheduler is created for each call, and its thread is named
                // through ThreadFactoryBuilder.
                ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder("MainActivity_sendContinuity_Timer");
                final ScheduledExecutorService scheduledExecutorService = new ScheduledThreadPoolExecutor(1, threadFactoryBuilder);
                // The Thread returned by newThread is passed as a plain Runnable, so the executor
                // calls its run() on its own worker thread and the Thread itself is never started.
                scheduledExecutorService.schedule(threadFactoryBuilder.newThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceConnFactoryManager manager = DeviceConnFactoryManager
                                .getDeviceConnFactoryManagers()[id];
                        // closeAllPort can clear the slot during the one-second wait, so the slot
                        // is checked again here.
                        if (manager == null) {
                            Log.e(TAG_PRINT, "连打任务放弃：id " + id + " 的端口工厂已被置空");
                            return;
                        }
                        // The job is chosen from the printer's command type, not from which
                        // condition in the receiver matched: ESC resends the saved receipt, and
                        // anything else prints the next queued label.
                        if (manager.getCurrentPrinterCommand() == PrinterCommand.ESC) {
                            sendOrderPrint(text, title, qrCode);
                        } else {
                            printManagerLable();//保留的标签打印方式
                        }
                    }
                }), 1, TimeUnit.SECONDS);
                // shutdown() right after schedule() still lets the delayed task run, because of
                // ScheduledThreadPoolExecutor's default policy, and then lets the worker thread
                // end.
                scheduledExecutorService.shutdown();
            }
        });
    }

    /**
     * 连接USB
     *
     * @param dev 需要连接的USB设备
     * @return true：连接成功；false：连接失败
     */
    public boolean usbConn(UsbDevice dev) {
        // A factory is built only when the slot is empty; an existing one, whatever its device, is
        // reused.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
            new DeviceConnFactoryManager.Build()
                    .setId(id)
                    .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.USB)
                    .setUsbDevice(dev)
                    .setContext(AppUtils.getContext())
                    .build();
        }
        // The slot is read back after build(), and if it is still null that is reported as
        // failure.
        DeviceConnFactoryManager usbModel = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
        if (usbModel == null) {
            Log.e(TAG_PRINT, "usbConn 失败：id " + id + " 的 USB 端口工厂未建立");
            return false;
        }
        // Returns whatever state the factory reports right after openPort.
        usbModel.openPort();
        return usbModel.getConnState();
    }

    //set up bluetooth connection
    public boolean initBluetoothDevice(String strMac) {
        // An existing factory is closed first; closeAllPort unregisters the receiver, so the
        // receiver is registered again at once to keep hearing state broadcasts.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
            closeAllPort();
            registerReceiver();
        }
        // Only builds the factory for the MAC address; the port is opened later by bluetoothConn,
        // so the call order is initBluetoothDevice then bluetoothConn. The return value is always
        // true.
        new DeviceConnFactoryManager.Build()
                .setId(id)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                .setMacAddress(strMac)
                .setContext(AppUtils.getContext())
                .build();
        return true;
    }

    //return bluetooth mac address
    public String macAddress() {
        // Returns "" when the slot is empty, matching the empty-string convention of
        // getUsbDeviceList.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
            return "";
        }
        return DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getMacAddress();
    }

    //connect bluetooth connect and return state
    public boolean bluetoothConn() {
        // Opens the port of the factory built by initBluetoothDevice; without that earlier call
        // the slot is null and the result is false.
        DeviceConnFactoryManager bluetoothModel =
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
        if (bluetoothModel == null) {
            Log.e(TAG_PRINT, "bluetoothConn 失败：id " + id + " 对应的 DeviceConnFactoryManager 为空");
            return false;
        }
        bluetoothModel.openPort();
        return bluetoothModel.getConnState();
    }

    //return printer connect state
    public boolean getisConnection() {
        // Treats an empty slot as disconnected instead of failing.
        DeviceConnFactoryManager manager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
        if (manager == null) {
            return false;
        }
        return manager.getConnState();
    }

    //标签机打印例子
    void sendLabel() {
        // Fixed sample label on 60 by 60 stock with no gap: text, a drawable bitmap, a QR code and
        // a CODE128 barcode, then a beep and a drawer pulse. The whole command, including the
        // bitmap decode, is built before the slot is checked.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(60, 60); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(0); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);// 开启带Response的打印，用于连续打印
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addTear(EscCommand.ENABLE.ON); // 撕纸模式开启
        tsc.addCls();// 清除打印缓冲区
        // 绘制简体中文
        tsc.addText(20, 20, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "Welcome to use SMARNET printer!");
        // 绘制图片
        Bitmap b = BitmapFactory.decodeResource(AppUtils.getContext().getResources(), R.drawable.glasses_30_10);
        // The bitmap's own pixel width is used as its print width, so the drawable is not scaled.
        tsc.addBitmap(20, 50, LabelCommand.BITMAP_MODE.OVERWRITE, b.getWidth(), b);
        // 绘制二维码
        tsc.addQRCode(250, 80, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0,
                " www.smarnet.cc");
        // 绘制条形码
        tsc.add1DBarcode(20, 250, LabelCommand.BARCODETYPE.CODE128, 100, LabelCommand.READABEL.EANBEL,
                LabelCommand.ROTATION.ROTATION_0, "SMARNET");
        tsc.addPrint(1, 1); // 打印标签
        tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
        // Sends a pulse on foot F5; 255, 255 are the on and off timings passed through to the
        // command.
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        Vector<Byte> datas = tsc.getCommand(); // 发送数据
        // With no factory the built command is simply dropped.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
            return;
        }
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }

    /**
     * 打印票据 (详细例子)
     */
    public void sendReceiptWithResponse() {

        // Sample receipt: centered bold double-size heading, a few lines of text (one encoded as
        // GB2312), three columns set by absolute position, then feed, cut and a status query.
        EscCommand esc = new EscCommand();
        // The cut comes before the initialize command, so any paper left from an earlier job is
        // cut off first.
        esc.addCutPaper();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSetQuadrupleModeForKanji(EscCommand.ENABLE.ON);// 设置为倍高倍宽
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);// 设置打印字体加粗
        esc.addText("销售单");
        esc.addPrintAndLineFeed();
        esc.addSetQuadrupleModeForKanji(EscCommand.ENABLE.OFF);// 取消倍高倍宽
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // 设置打印左对齐
        // 设置打印格式
        esc.addText("Print text\n"); // 打印文字
        esc.addText("Welcome to use SMARNET printer!\n"); // 打印文字
        esc.addText("佳博智匯票據打印機\n", "GB2312");
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        esc.addText("智汇");
        // The absolute positions 6 and 10 below are counted in the motion units set here, so
        // changing this call moves both columns.
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addText("Completed!\r\n"); // 打印文字
        // Drawer pulse on foot F5 with both timings at 0xff.
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 0xff, (byte) 0xff);
        esc.addPrintAndFeedLines((byte) 8);
        /* 切纸并加入查询打印机状态 */
        esc.addCutPaper();
        // The trailing status query asks the printer to report back, matching the response-mode
        // note used for continuous label printing.
        esc.addQueryPrinterStatus();

        Vector<Byte> datas = esc.getCommand(); // 发送数据
        DeviceConnFactoryManager manager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
        if (manager == null) {
            Log.e(TAG_PRINT, "sendReceiptWithResponse 失败：id " + id + " 对应的 DeviceConnFactoryManager 为空");
            return;
        }
        manager.sendDataImmediately(datas);

    }


    /**
     * 判断USB是否接上打印机，若断开、没连接或者没权限，则重新尝试连接
     */
    protected void CheckHavePrinter() {
        // Acts only in USB mode: with no matching device while the receiver tag is set it closes
        // everything; otherwise it tries to reconnect.
        if (mUseUsbConnect) {
            // When no device is found but the tag is already false, the else branch still runs,
            // and ReConnectUSB re-registers the receiver and shows the not-plugged-in toast.
            if (TextUtils.isEmpty(getUsbDeviceList()) && mReceiverTag == true) {
                closeAllPort();
            } else {
                ReConnectUSB();
            }
        }
    }

    /**
     * 重连USB
     *
     * @return true：连接成功；false：连接失败
     */
    public boolean ReConnectUSB() {

        // Restores the receiver after closeAllPort; registerReceiver's own flag stops a second
        // registration.
        if (!mReceiverTag) {
            registerReceiver();
        }

        // An already connected slot is left alone, so the result here is true.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null &&
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            ToastUtils.toast("连接状态：已连接");
            return getisConnection();
        }
        // The returned name is the key of UsbManager's device map, so getUsbDeviceFromName can
        // look the device up again.
        String name = getUsbDeviceList();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toast("未插入USB接口");
            return false;
        }
        // Returns null if the device was unplugged between the two lookups.
        UsbDevice usbDevice = getUsbDeviceFromName(AppUtils.getContext(), name);
        // With permission the connection is made synchronously; without it the method returns the
        // current state, and the connection is completed later by usbConn in the receiver's
        // permission case.
        if (usbManager.hasPermission(usbDevice)) {//有权限就直接连接
            usbConn(usbDevice);
        } else {//没有权限询问用户是否授予权限
            // The explicit package keeps the broadcast inside this app, and FLAG_MUTABLE lets the
            // system attach EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED, which onReceive reads.
            mPermissionIntent = PendingIntent.getBroadcast(AppUtils.getContext(), 0, new
                    Intent("com.android.example.USB_PERMISSION").setPackage(AppUtils.getContext().getPackageName()), PendingIntent.FLAG_MUTABLE);
            usbManager.requestPermission(usbDevice, mPermissionIntent); //该代码执行后，系统弹出一个对话框
        }
        return getisConnection();
    }


    /**
     * Builds a two-line description from the connection method's name; it is empty when the slot
     * is missing, disconnected or uses another method.
     */
    private String getConnDeviceInfo() {
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            // Matches on the enum's toString(), so renaming a CONN_METHOD constant silently drops
            // that case.
            if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "USB\n" + "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
            } else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "WIFI\n" + "IP: " + deviceConnFactoryManager.getIp() + "\t";
                str += "Port: " + deviceConnFactoryManager.getPort();
            } else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "BLUETOOTH\n" + "MacAddress: " + deviceConnFactoryManager.getMacAddress();
            } else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "SERIAL_PORT\nPath: " + deviceConnFactoryManager.getSerialPortPath() + "\t";
                str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return str;
    }

    /**
     * Synchronized so that mubansetList and the delayed continuous-print task never build labels
     * at the same time. Each call prints exactly one template, the head of mbdata.
     */
    public synchronized void printManagerLable() {

        // An empty or null queue ends the continuous label chain.
        if (mbdata == null || mbdata.size() == 0) {
            return;
        }
        List<ViewBean> list = mbdata.get(0);
        LabelCommand tsc = new LabelCommand();

        // Outside the custom mode, a label whose only element has istupian false and istuzhang
        // true gets an 80 by 150 size; every other label uses the template size.
        if (zidingyitype != 1) {
            if (list.size() == 1 && list.get(0).isIstupian() == false && list.get(0).isIstuzhang() == true) {
                tsc.addSize(80, 150); // 设置标签尺寸，按照实际尺寸设置
            } else {
                tsc.addSize(mubankuan, mubangao); // 设置标签尺寸，按照实际尺寸设置
            }
        } else {
            tsc.addSize(mubankuan, mubangao); // 设置标签尺寸，按照实际尺寸设置
        }

        // A 2 mm gap, unlike the gapless sample label.
        tsc.addGap(2); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);// 开启带Response的打印，用于连续打印
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addTear(EscCommand.ENABLE.ON); // 撕纸模式开启
        tsc.addCls();// 清除打印缓冲区
        // The local copy shadows the static field for the QR size choices below.
        int types = NewPrintUtils.types;
        // The custom branch handles all three element kinds: image, QR from TextA, and text built
        // from Text and TextA.
        if (zidingyitype == 1) {
            // 控件拼装
            for (int i = 0; i < list.size(); i++) {
                // istupian and istuzhang both true means a drawable image whose resource id comes
                // from getResource.
                if (list.get(i).isIstupian() && list.get(i).isIstuzhang()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getContext().getResources(),
                            list.get(i).getResource());
                    // Only images halve their fractions: width 0.4 with mubankuan 70 gives
                    // 0.4/2*70*8 = 112 dots, whereas a text at 0.4 would sit at 224.
                    tsc.addBitmap((int) ((double) list.get(i).getWidth() / 2 * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) / 2 * mubangao * 8), LabelCommand.BITMAP_MODE.OVERWRITE,
                            bitmap.getWidth(), bitmap);
                } else if (list.get(i).isIstupian() && list.get(i).isIstuzhang() == false) {
                    // With no Ewmsize, the module size comes from types (3, 2 or 4); otherwise
                    // from the size string below.
                    if (TextUtils.isEmpty(list.get(i).getEwmsize())) {
                        if (types == 1 || types == 2 || types == 3) {
                            tsc.addQRCode((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.EEC.LEVEL_L, 3, LabelCommand.ROTATION.ROTATION_0, list.get(i).getTextA());
                        } else if (types == 6) {
                            tsc.addQRCode((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.EEC.LEVEL_L, 2, LabelCommand.ROTATION.ROTATION_0, list.get(i).getTextA());
                        } else {
                            tsc.addQRCode((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.EEC.LEVEL_L, 4, LabelCommand.ROTATION.ROTATION_0, list.get(i).getTextA());
                        }
                    } else {
                        int i1;
                        // "180" gives module 4, "130" gives 3, "83" gives 2, and any other string
                        // falls back to 4.
                        if (list.get(i).getEwmsize().equals("180")) {
                            i1 = 4;
                        } else if (list.get(i).getEwmsize().equals("130")) {
                            i1 = 3;
                        } else if (list.get(i).getEwmsize().equals("83")) {
                            i1 = 2;
                        } else {
                            i1 = 4;
                        }
                        tsc.addQRCode((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.EEC.LEVEL_L, i1, LabelCommand.ROTATION.ROTATION_0, list.get(i).getTextA());
                    }

                } else {
                    // jiaodu 0, 90, 180 or 270 selects the rotation and any other value prints
                    // unrotated; Zihao 1 to 3 sets both multipliers, anything else uses 1.
                    int jiaodu = list.get(i).getJiaodu();
                    String s = "";
                    // A field whose name equals the xinZengZiDuan string prints its Text alone;
                    // others print "Text:" followed by TextA when there is one.
                    if (!TextUtils.isEmpty(list.get(i).getZiduan()) && list.get(i).getZiduan().equals(ResourcesUtils.getString(R.string.xinZengZiDuan))) {
                        s = list.get(i).getText();
                    } else {
                        if (TextUtils.isEmpty(list.get(i).getTextA())) {
                            s = list.get(i).getText()+":";
                        } else {
                            s = list.get(i).getText()+":" + list.get(i).getTextA();
                        }
                    }
                    // When Text contains the zhiXingBiaoZhun string and TextA is set, the value is
                    // split on ';' and each piece goes on its own line: "A;B" prints "Text:", "A",
                    // "B".
                    if (list.get(i).getText().indexOf(ResourcesUtils.getString(R.string.zhiXingBiaoZhun)) != -1 && !TextUtils.isEmpty(list.get(i).getTextA())) {
                        List<String> texts = new ArrayList<>();

                        //执行标准
                        texts.add(list.get(i).getText() + ":");

                        String[] split = list.get(i).getTextA().split(";");
                        for (int j = 0; j < split.length; j++) {
                            texts.add(split[j]);
                        }

                        // Each further line sits 30 dots below the previous one, starting at the
                        // element's own y.
                        int height = 0;
                        for (int j = 0; j < texts.size(); j++) {//j==0为执行标准
                            tsc.addText((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8 + height), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, jiaodu == 0 ? LabelCommand.ROTATION.ROTATION_0 : jiaodu == 90 ? LabelCommand.ROTATION.ROTATION_90 : jiaodu == 180 ? LabelCommand.ROTATION.ROTATION_180 : jiaodu == 270 ? LabelCommand.ROTATION.ROTATION_270 : LabelCommand.ROTATION.ROTATION_0,
                                    list.get(i).getZihao() == 1 ? LabelCommand.FONTMUL.MUL_1 : list.get(i).getZihao() == 2 ? LabelCommand.FONTMUL.MUL_2 : list.get(i).getZihao() == 3 ? LabelCommand.FONTMUL.MUL_3 : LabelCommand.FONTMUL.MUL_1, list.get(i).getZihao() == 1 ? LabelCommand.FONTMUL.MUL_1 : list.get(i).getZihao() == 2 ? LabelCommand.FONTMUL.MUL_2 : list.get(i).getZihao() == 3 ? LabelCommand.FONTMUL.MUL_3 : LabelCommand.FONTMUL.MUL_1, texts.get(j));
                            height += 30;
                        }
                    } else {
                        tsc.addText((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, jiaodu == 0 ? LabelCommand.ROTATION.ROTATION_0 : jiaodu == 90 ? LabelCommand.ROTATION.ROTATION_90 : jiaodu == 180 ? LabelCommand.ROTATION.ROTATION_180 : jiaodu == 270 ? LabelCommand.ROTATION.ROTATION_270 : LabelCommand.ROTATION.ROTATION_0,
                                list.get(i).getZihao() == 1 ? LabelCommand.FONTMUL.MUL_1 : list.get(i).getZihao() == 2 ? LabelCommand.FONTMUL.MUL_2 : list.get(i).getZihao() == 3 ? LabelCommand.FONTMUL.MUL_3 : LabelCommand.FONTMUL.MUL_1, list.get(i).getZihao() == 1 ? LabelCommand.FONTMUL.MUL_1 : list.get(i).getZihao() == 2 ? LabelCommand.FONTMUL.MUL_2 : list.get(i).getZihao() == 3 ? LabelCommand.FONTMUL.MUL_3 : LabelCommand.FONTMUL.MUL_1, s);
                    }
                }
            }
        } else {
            // In this branch texts print only getText() and QR codes encode getText(); elements
            // with istupian false and istuzhang true are skipped by the filter below.
            for (int i = 0; i < list.size(); i++) {
                //控件拼装
                if (list.get(i).isIstupian() || list.get(i).isIstuzhang() == false) {
                    if (list.get(i).isIstupian() && list.get(i).isIstuzhang() == true) {
                        Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getContext().getResources(),
                                list.get(i).getResource());
                        // Same halved-fraction positioning as the image case in the custom branch.
                        tsc.addBitmap((int) ((double) list.get(i).getWidth() / 2 * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) / 2 * mubangao * 8), LabelCommand.BITMAP_MODE.OVERWRITE,
                                bitmap.getWidth(), bitmap);
                    } else if (list.get(i).isIstupian() && list.get(i).isIstuzhang() == false) {
                        // Same size rules as the custom branch, but the QR content is Text instead
                        // of TextA.
                        if (TextUtils.isEmpty(list.get(i).getEwmsize())) {
                            if (types == 1 || types == 2 || types == 3) {
                                tsc.addQRCode((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.EEC.LEVEL_L, 3, LabelCommand.ROTATION.ROTATION_0, list.get(i).getText());
                            } else if (types == 6) {
                                tsc.addQRCode((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.EEC.LEVEL_L, 2, LabelCommand.ROTATION.ROTATION_0, list.get(i).getText());
                            } else {
                                tsc.addQRCode((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.EEC.LEVEL_L, 4, LabelCommand.ROTATION.ROTATION_0, list.get(i).getText());
                            }
                        } else {
                            int i1;
                            if (list.get(i).getEwmsize().equals("180")) {
                                i1 = 4;
                            } else if (list.get(i).getEwmsize().equals("130")) {
                                i1 = 3;
                            } else if (list.get(i).getEwmsize().equals("83")) {
                                i1 = 2;
                            } else {
                                i1 = 4;
                            }
                            tsc.addQRCode((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.EEC.LEVEL_L, i1, LabelCommand.ROTATION.ROTATION_0, list.get(i).getText());
                        }

                    } else {
                        // Rotation and multiplier mapping match the custom branch.
                        int jiaodu = list.get(i).getJiaodu();
                        // Standard lines are paired here: the first piece joins the "Text:" label,
                        // and later pieces are joined two per line with '/'.
                        if (list.get(i).getText().indexOf(ResourcesUtils.getString(R.string.zhiXingBiaoZhun)) != -1 && !TextUtils.isEmpty(list.get(i).getTextA())) {

                            List<String> texts = new ArrayList<>();
                            //执行标准
                            String[] split = list.get(i).getTextA().split(";");
                            String bzh = list.get(i).getText() + ":";
                            String s = "";
                            // Trace for "A;B;C;D": j=0 adds "Text:A", j=1 leaves s="B/", j=2 makes
                            // "B/C" and adds it, j=3 is last so s="D" is added. An odd leftover
                            // piece gets a line of its own.
                            for (int j = 0; j < split.length; j++) {
                                if (j % 2 != 0 || j == 1) {
                                    s = "";
                                }
                                if (j == split.length - 1 || j == 0 || s.contains("/")) {
                                    s += split[j];
                                } else {
                                    s += split[j] + "/";
                                }

                                // Piece 0 stays on the heading line, so it is never paired.
                                if (j == 0) {//j==0为执行标准
                                    texts.add(bzh + s);
                                } else {
                                    // split drops the trailing empty piece, so "B/" yields one
                                    // part and waits for its partner, while "B/C" yields two and
                                    // is emitted.
                                    String[] split1 = s.split("/");
                                    if (split1.length == 2 || j == split.length - 1) {
                                        texts.add(s);
                                    }
                                }
                            }
                            int height = 0;
                            for (int j = 0; j < texts.size(); j++) {
                                tsc.addText((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8 + height), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, jiaodu == 0 ? LabelCommand.ROTATION.ROTATION_0 : jiaodu == 90 ? LabelCommand.ROTATION.ROTATION_90 : jiaodu == 180 ? LabelCommand.ROTATION.ROTATION_180 : jiaodu == 270 ? LabelCommand.ROTATION.ROTATION_270 : LabelCommand.ROTATION.ROTATION_0,
                                        list.get(i).getZihao() == 1 ? LabelCommand.FONTMUL.MUL_1 : list.get(i).getZihao() == 2 ? LabelCommand.FONTMUL.MUL_2 : list.get(i).getZihao() == 3 ? LabelCommand.FONTMUL.MUL_3 : LabelCommand.FONTMUL.MUL_1, list.get(i).getZihao() == 1 ? LabelCommand.FONTMUL.MUL_1 : list.get(i).getZihao() == 2 ? LabelCommand.FONTMUL.MUL_2 : list.get(i).getZihao() == 3 ? LabelCommand.FONTMUL.MUL_3 : LabelCommand.FONTMUL.MUL_1, texts.get(j));
                                height += 30;
                            }
                        } else {
                            tsc.addText((int) ((double) (list.get(i).getWidth()) * mubankuan * 8), (int) ((double) (list.get(i).getHeight()) * mubangao * 8), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, jiaodu == 0 ? LabelCommand.ROTATION.ROTATION_0 : jiaodu == 90 ? LabelCommand.ROTATION.ROTATION_90 : jiaodu == 180 ? LabelCommand.ROTATION.ROTATION_180 : jiaodu == 270 ? LabelCommand.ROTATION.ROTATION_270 : LabelCommand.ROTATION.ROTATION_0,
                                    list.get(i).getZihao() == 1 ? LabelCommand.FONTMUL.MUL_1 : list.get(i).getZihao() == 2 ? LabelCommand.FONTMUL.MUL_2 : list.get(i).getZihao() == 3 ? LabelCommand.FONTMUL.MUL_3 : LabelCommand.FONTMUL.MUL_1, list.get(i).getZihao() == 1 ? LabelCommand.FONTMUL.MUL_1 : list.get(i).getZihao() == 2 ? LabelCommand.FONTMUL.MUL_2 : list.get(i).getZihao() == 3 ? LabelCommand.FONTMUL.MUL_3 : LabelCommand.FONTMUL.MUL_1, list.get(i).getText());
                        }
                    }
                }
            }
        }
        // One copy of one label per call; further labels come from later calls.
        tsc.addPrint(1, 1); // 打印标签
        // Beep and cut are added only when the label being printed is the last one queued.
        if (mbdata.size() - 1 == 0) {
            tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
            tsc.addCutter(EscCommand.ENABLE.ON);//切刀
        }

        Vector<Byte> datas = tsc.getCommand(); // 发送数据
        // If no factory exists for id, this returns before remove(0), so the head template
        // stays queued.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
            return;
        }
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
        // Removing only after sending means the receiver's non-empty check on mbdata drives the
        // next label.
        mbdata.remove(0);

    }

    /**
     * Synchronized with printManagerLable; it queues every template, stamps print-time fields, and
     * prints the first label at once.
     */
    public synchronized void mubansetList(List<List<ViewBean>> text, PrintCallBack callBack) {
        // When disconnected, it tries a USB reconnect, reports failure and returns without
        // queueing, so these templates are not printed later.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null
                || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            ReConnectUSB();
            if (callBack != null) {
                callBack.printFail();
            }
            return;
        }
        // Success is reported before anything is sent, so it only means the printer was connected.
        if (callBack != null) {
            callBack.printSuccess();
        }

        // Modifies the caller's ViewBean objects in place.
        for (int i = 0; i < text.size(); i++) {
            for (int j = 0; j < text.get(i).size(); j++) {
                // Only an element whose text equals the daYinShiJian string exactly is stamped;
                // the new text "label:time" no longer matches, so a reused list keeps its first
                // timestamp.
                if (text.get(i).get(j).getText().equals(AppUtils.getContext().getResources().getString(R.string.daYinShiJian))) {
                    Calendar calendar = Calendar.getInstance();
                    Date time = calendar.getTime();
                    text.get(i).get(j).setText(AppUtils.getContext().getResources().getString(R.string.daYinShiJian) + ":" + DateUtil.sdf3.format(time));
                }
            }

            // Lazily creates the shared queue, so templates from earlier calls that were not yet
            // printed stay ahead of these.
            if (mbdata == null) {
                mbdata = new ArrayList<>();
            }
            mbdata.add(text.get(i));
        }
        // Prints the head now; the remaining templates follow, one per printer response.
        printManagerLable();
    }

    /**
     * Passes "" as qrCode2, which also clears any barcode stored by an earlier call.
     */
    public void setList(String text, String title, String qrCode, int count) {
        setList(text, title, qrCode, count, "");
    }

    /**
     * 设置打印内容
     *
     * @param text    正文
     * @param title   标题
     * @param qrCode  二维码内容
     * @param count   打印张数
     * @param qrCode2 条形码内容
     */
    public void setList(String text, String title, String qrCode, int count, String qrCode2) {
        // The fields are stored even when the printer is offline, so Counts and the content
        // survive for later copies.
        this.text = text;
        this.title = title;
        this.qrCode = qrCode;
        this.qrCode2 = qrCode2;
        this.Counts = count;
        // Offline: a toast, a USB reconnect attempt, and nothing printed.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null
                || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            ToastUtils.toast("请先连接打印机");
            ReConnectUSB();
            return;
        }
        // Only the first copy is sent here; the others depend on the printer's status responses.
        sendOrderPrint(text, title, qrCode);
    }

    /**
     * 测试打印一张小票
     */
    public void printTestReceipt() {
        // Leaves Counts untouched, so no continuous printing follows the test receipt.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null
                || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            ToastUtils.toast("请先连接打印机");
            return;
        }
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSetQuadrupleModeForKanji(EscCommand.ENABLE.ON);// 设置为倍高倍宽
        esc.addText("测试打印\n"); // 打印文字
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        esc.addSetQuadrupleModeForKanji(EscCommand.ENABLE.OFF);// 取消倍高倍宽
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // 设置打印左对齐
        esc.addText("打印机连接正常\n"); // 打印文字
        esc.addText("Test OK\n");
        /* 打印三行后进行切纸 */
        esc.addPrintAndFeedLines((byte) 3);
        esc.addCutPaper();
        Vector<Byte> datas = esc.getCommand(); // 发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }

    /**
     * 发送打印命令
     */
    protected void sendOrderPrint(String text, String title, String qrCode) {

        // Layout: two feed lines, a bold double-size centered title, left-aligned body text, an
        // optional QR code of qrCode and an optional barcode from the qrCode2 field, six feed
        // lines, a cut and a status query.
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 2);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSetQuadrupleModeForKanji(EscCommand.ENABLE.ON);// 设置为倍高倍宽
        // Print modes are switched together with the Kanji quadruple mode, so Latin and Chinese
        // characters change size together.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置为倍高倍宽
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);// 设置打印字体加粗
        esc.addText(title + "\n"); // 打印文字
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        esc.addSetQuadrupleModeForKanji(EscCommand.ENABLE.OFF);// 取消倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 取消倍高倍宽
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // 设置打印左对齐
        esc.addText(text);
        /* 主动换行 */
        esc.addPrintAndFeedLines((byte) 1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // A 215 by 215 QR bitmap is rasterised at width 215; an encoding error leaves out only the
        // image, and the receipt is still sent.
        if (!TextUtils.isEmpty(qrCode)) {
            try {
                esc.addRastBitImage(ZXingUtils.Create2DCode(qrCode, 215, 215), 215, 0);
                esc.addPrintAndFeedLines((byte) 2);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // A 430 by 120 barcode bitmap printed at width 430; any exception leaves out only the
        // barcode.
        if (!TextUtils.isEmpty(qrCode2)) {
            try {
                esc.addRastBitImage(ZXingUtils.creatBarcode(Application.context, qrCode2, 430, 120, false), 430, 0);
                esc.addPrintAndFeedLines((byte) 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Six feed lines before the cut bring the last printed line past the cutter.
        esc.addPrintAndFeedLines((byte) 6);
        esc.addCutPaper();
        // The status query makes the printer report back, which triggers the next copy while
        // Counts is above 0.
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand();
        DeviceConnFactoryManager manager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
        if (manager == null) {
            Log.e(TAG_PRINT, "sendOrderPrint 失败：id " + id + " 对应的 DeviceConnFactoryManager 为空，本次数据丢弃");
        } else {
            manager.sendDataImmediately(datas);
        }
        // Decremented even when the data was dropped for a missing factory, so that copy still
        // counts as done.
        Counts--;
    }

    /**
     * Writes the bitmap as a PNG into the download5_0_2 folder on external storage; IOExceptions
     * are printed and swallowed.
     */
    public static void saveBitmap(String bitName, Bitmap mBitmap) {
        // mkdir creates only this last folder level, which relies on external storage already
        // existing.
        File fin = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download5_0_2/");
        if (!fin.exists()) {
            fin.mkdir();
        }
        // createNewFile leaves an existing file in place, and FileOutputStream then truncates it,
        // so the same name overwrites.
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download5_0_2/" + bitName);
        try {
            f.createNewFile();
            FileOutputStream fOut = null;
            fOut = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality value 100.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册广播
     */
    private boolean receiverRegister = false;

    /**
     * The flag stops double registration; the filter covers the permission action, USB detach,
     * printer status query and connection state.
     */
    private void registerReceiver() {
        if (receiverRegister) {
            return;
        }
        receiverRegister = true;
        // The permission action must match the one in both PendingIntents, or grant results will
        // not reach onReceive.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("action_query_printer_state");
        filter.addAction("action_connect_state");
        // Registered on the application context, so it lives until unregisterReceiver is called,
        // not with any activity.
        AppUtils.getContext().registerReceiver(receiver, filter);
    }

    /**
     * 注销广播
     */
    public void unregisterReceiver() {
        // Does nothing when not registered; the flag is cleared before the call, and an unregister
        // failure is only printed.
        if (!receiverRegister) {
            return;
        }
        receiverRegister = false;
        try {
            AppUtils.getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播监听
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Runs on the main thread for every action in the filter; all slot access goes through the
        // instance's id.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.android.example.USB_PERMISSION"://接收到自定义广播
                    // Locks the receiver object, so two permission results are handled one after
                    // the other.
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        boolean isGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                        if (isGranted) {
                            if (null != usbDevice) {
                                System.out.println("permission ok for device " + usbDevice);
                                usbConn(usbDevice);
                            }
                        } else {//用户不允许USB访问设备
                            System.out.println("permission denied for device " + usbDevice);
                        }
                    }
                    break;
                // Printer status responses arrive here and drive both continuous modes: remaining
                // receipt copies first, then queued label templates.
                case "action_query_printer_state":
                    DeviceConnFactoryManager manager = DeviceConnFactoryManager
                            .getDeviceConnFactoryManagers()[id];
                    if (manager == null) {
                        ToastUtils.toast("抱歉，出错了\n请先连接打印机");
                    }
                    // An ESC printer with Counts above 0 continues the receipts; otherwise a
                    // non-empty label queue continues the labels.
                    if (manager != null &&
                            manager.getCurrentPrinterCommand() == PrinterCommand.ESC
                            && Counts > 0) {
                        sendContinuityPrint();
                    } else {
                        //还有未打印的模版
                        List<List<ViewBean>> templateList = NewPrintUtils.mbdata;
                        // Reads the static queue, so labels queued by any instance continue here.
                        if (templateList != null && templateList.size() > 0) {
                            sendContinuityPrint();//继续打印下一张
                        }
                    }
                    break;
                case "action_connect_state":
                    // Both extras default to -1, and the not-connected case reacts only when the
                    // id extra equals this instance's slot.
                    int state = intent.getIntExtra("state", -1);
                    int connectedId = intent.getIntExtra("id", -1);
                    switch (state) {
                        case 144: // 未连接
                            // CheckHavePrinter reconnects or closes depending on whether a
                            // matching USB device is still attached.
                            if (id == connectedId) {
                                ToastUtils.toast("连接状态：未连接");
                                CheckHavePrinter();
                            }
                            break;
                        case 1152: // 已连接
                            // Posts the fixed string "0x335" on the default EventBus for any
                            // subscriber that listens for connection events.
                            EventBus.getDefault().post("0x335");
                            ToastUtils.toast((mUseUsbConnect ? "连接状态：已连接USB打印机" : "连接状态：已连接蓝牙打印机"));
                            break;
                        case 288: // 连接中
                            ToastUtils.toast("连接状态：连接中");
                            break;
                        case 576: // 连接失败
                            ToastUtils.toast("连接失败！");
                            break;
                        default:
                            break;
                    }
                    break;
                // Both actions share one body, which acts only on the disconnect that matches the
                // current connection mode.
                case UsbManager.ACTION_USB_DEVICE_DETACHED://接收到存在的USB设备移除广播
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    // && binds tighter than ||, so this reads as (USB mode and USB detach) or
                    // (Bluetooth mode and ACL disconnect).
                    if (mUseUsbConnect && UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) ||
                            !mUseUsbConnect && BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {//监听到并且操作相应操作
                        mHandler.obtainMessage(CONN_STATE_DISCONN).sendToTarget();
                        closeAllPort();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A Handler created with no Looper argument binds to the constructing thread's Looper, so
     * NewPrintUtils must be created on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_STATE_DISCONN:
                    closeAllPort();
                    break;
                // WIFI connection: Ip and Port come from the message bundle, and Integer.parseInt
                // throws if Port is missing or not numeric.
                case 9: // 通过WIFI连接打印机
                    String ip = msg.getData().getString("Ip");
                    String port = msg.getData().getString("Port");
                    // Building the factory replaces whatever slot id held; no context is set on
                    // this path.
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp(ip)
                            .setId(id)
                            .setPort(Integer.parseInt(port))
                            .build();
                    // Opening a network port blocks, so it runs on the thread pool instead of the
                    // handler's thread.
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager manager = DeviceConnFactoryManager
                                    .getDeviceConnFactoryManagers()[id];
                            if (manager == null) {
                                Log.e(TAG_PRINT, "WIFI 端口打开失败：id " + id + " 对应的 DeviceConnFactoryManager 为空");
                                return;
                            }
                            manager.openPort();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    //根据设备名获取相应USB设备
    public static UsbDevice getUsbDeviceFromName(Context ctx, String usbName) {
        // Returns null when no attached device has this name.
        UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        return deviceList.get(usbName);
    }

    /**
     * 请求USB权限
     *
     * @param dev 需要授权的USB设备
     */
    public void requestPermission(UsbDevice dev) {
        // Uses the same action and request code 0 as ReConnectUSB, but no package is set and the
        // flag is immutable.
        mPermissionIntent = PendingIntent.getBroadcast(AppUtils.getContext(), 0, new
                Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
        usbManager.requestPermission(dev, mPermissionIntent);//该代码执行后，系统弹出一个对话框
    }

    /**
     * Order matters: the receiver is unregistered first, so no further status broadcasts restart
     * printing, then slot id is closed and the WIFI thread pool is stopped if one was created.
     */
    public void closeAllPort() {
        mReceiverTag = false;
        // After this, ReConnectUSB or initBluetoothDevice must register the receiver again before
        // connection broadcasts are heard.
        unregisterReceiver();
        DeviceConnFactoryManager.closePort(id);
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
    }

}
