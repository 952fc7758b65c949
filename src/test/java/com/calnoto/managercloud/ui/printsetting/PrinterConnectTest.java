/*
 * Checks the receipt printer's connection screen, the PrintSettingActivity imported from
 * util.dorvinix. The single-type import takes precedence over the same-named activity in this
 * test's own package. bluetoothNeedlePrinter sets up a bonded shadow Bluetooth device, opens the
 * screen for printer kind 1, taps the paired row, answers the two-way dialog and waits until the
 * printer manager reports a connection; SaleTest reuses it. The first test then connects over
 * Wi-Fi, first to a closed port and then to a real local ServerSocket, and over USB, first with no
 * device and then with a one-interface device. needlePrinted decodes what RemotePrinter.RECEIVED
 * collected, and the second test checks the test page and an optometry form printed from the bill
 * center.
 */
package com.calnoto.managercloud.ui.printsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.optomery.OptometryDetailActivity;
import com.calnoto.managercloud.ui.optomery.OptometryRecordsActivity;
import com.calnoto.managercloud.util.dorvinix.PrintSettingActivity;
import com.calnoto.managercloud5_0_2.R;
import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Collections;

import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** The receipt printer's connection screen (Bluetooth, Wi-Fi, USB tabs) and the needle printer it connects. */
@RunWith(StubRunner.class)
public class PrinterConnectTest {
    /**
     * The bonded device's address; the first test expects the app to save exactly this value as
     * the printer's MAC.
     */
    static final String MAC = "00:11:22:33:AA:CC";

    /** The screen the print-check tab of 系统设置 opens once a receipt printer kind (st_zhens) is chosen. */
    static PrintSettingActivity connectionScreen(int stZhens) throws Exception {
        // The printer kind is set in the in-memory system setting before resetConfig, so the
        // printer manager reads the new kind; the screen is then built directly with Robolectric
        // instead of through the launcher.
        Session.loggedIn();
        Application.getSystemSetting().getSetting().getTelAndunion().setSt_zhens(stZhens);
        Application.getApplicationInstance().getPrinterManager().resetConfig();
        return Robolectric.buildActivity(PrintSettingActivity.class).setup().get();
    }

    /**
     * Idling after the tap runs the tab's click handling, so the tab's views are in place before
     * the caller uses them.
     */
    static void tab(PrintSettingActivity a, int tab) {
        a.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the "two-way link?" question the connect buttons ask. */
    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The dialog must be the latest one shown; idling runs the connect work posted by the
        // button's handler.
        ShadowLooper.idleMainLooper();
    }

    /** A paired Bluetooth needle printer, and the Bluetooth tab of the connection screen connected to it. */
    public static PrintSettingActivity bluetoothNeedlePrinter() throws Exception {
        // Enabling the shadow adapter and bonding the device puts it into the bonded set, which is
        // what fills lv_paired_devices.
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = bt.getRemoteDevice(MAC);
        shadowOf(printer).setName("DP-530K");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bt).setBondedDevices(Collections.singleton(printer));
        PrintSettingActivity a = connectionScreen(1);
        assertEquals("针式打印机设置", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ListView paired = a.findViewById(R.id.lv_paired_devices);
        // The row view comes from the adapter because the ListView is not laid out; position 0 is
        // the only bonded device.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Both conditions are needed: the manager's connected flag, and the 连接测试成功 toast that the
        // connection test shows.
        Await.until(() -> Application.getApplicationInstance().getPrinterManager().isConnected()
                && ShadowToast.showedToast("连接测试成功"));
        return a;
    }

    @Test
    public void wifiBluetoothAndUsbPrintersConnectAndShowTheirState() throws Exception {
        PrintSettingActivity a = bluetoothNeedlePrinter();
        assertEquals("已连接设备：DP-530K", ((TextView) a.findViewById(R.id.tv_connected_dev)).getText().toString());
        ListView paired = a.findViewById(R.id.lv_paired_devices);
        assertEquals("已连接", ((TextView) paired.getAdapter().getView(0, null, paired).findViewById(R.id.tv_device_badge)).getText().toString());
        // resolveSavedPrinterMac must return the bonded device's address, i.e. the connection was
        // saved.
        assertEquals(MAC, Application.resolveSavedPrinterMac(a));

        tab(a, R.id.tv_setting_wifi_text);
        // The stubserver.bind system property picks the address to listen on; without it the
        // loopback address is used.
        InetAddress here = InetAddress.getByName(System.getProperty("stubserver.bind", InetAddress.getLoopbackAddress().getHostAddress()));
        // Binding port 0 and closing at once yields a port that had no listener, so the first
        // connect is refused and the manager must report not ready.
        ServerSocket gone = new ServerSocket(0, 1, here);
        gone.close();
        ((EditText) a.findViewById(R.id.et_ip)).setText(here.getHostAddress());
        ((EditText) a.findViewById(R.id.et_port)).setText("" + gone.getLocalPort());
        a.findViewById(R.id.btn_connect).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        Await.until(() -> !Application.getApplicationInstance().getPrinterManager().isPrinterReady());
        // A real listener on a fresh port; with a 5 s soTimeout, accept throws instead of blocking
        // forever if the app never connects.
        try (ServerSocket printer = new ServerSocket(0, 1, here)) {
            printer.setSoTimeout(5000);
            ((EditText) a.findViewById(R.id.et_port)).setText("" + printer.getLocalPort());
            a.findViewById(R.id.btn_connect).performClick();
            answer(DialogInterface.BUTTON_NEGATIVE);
            // The accepted socket stays open while waiting for WIFI_CONFIG to hold the port, and
            // try-with-resources closes it and the listener afterwards.
            try (Socket link = printer.accept()) {
                Await.until(() -> a.getSharedPreferences("WIFI_CONFIG", Context.MODE_PRIVATE).getString("wifi_port", "")
                        .equals("" + printer.getLocalPort()));
            }
        }
        assertEquals(here.getHostAddress(), a.getSharedPreferences("WIFI_CONFIG", Context.MODE_PRIVATE).getString("wifi_IP", ""));
        // After a Wi-Fi connect the manager's transport type must be TRANS_WIFI, not the Bluetooth
        // type from before.
        assertEquals(VAR.TransType.TRANS_WIFI, Application.getApplicationInstance().getPrinterManager().getTransType());

        tab(a, R.id.tv_setting_usb_text);
        Button connect = a.findViewById(R.id.btn_usb_connect);
        // No USB device is registered yet, so connecting fails with 连接失败 and the button stays
        // enabled for another try.
        connect.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Await.until(() -> ShadowToast.showedToast("连接失败"));
        assertTrue(connect.isEnabled());
        // The interface's class field is set by reflection, and the device exposes only that
        // interface; with permission granted, the second connect succeeds, disables the button and
        // relabels it 已连接.
        UsbInterface printerClass = Shadow.newInstanceOf(UsbInterface.class);
        ReflectionHelpers.setField(printerClass, "mClass", 7);
        UsbDevice d = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(d, "mName", "/dev/bus/usb/001/005");
        ReflectionHelpers.setField(d, "mInterfaces", new UsbInterface[]{printerClass});
        shadowOf(a.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(d, true);
        connect.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Await.until(() -> !connect.isEnabled());
        assertEquals("已连接", connect.getText().toString());
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Concatenates the texts of every TextView under v, each followed by "|", depth first; a view
     * that is neither a TextView nor a ViewGroup adds nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** What the needle printer got since from (GBK text). */
    public static String needlePrinted(int from) {
        // RECEIVED is filled from another thread, so it is copied under its own lock. `from` is a
        // size the caller took before the print, which limits the text to what this print sent.
        StringBuilder text = new StringBuilder();
        synchronized (RemotePrinter.RECEIVED) {
            for (byte[] b : RemotePrinter.RECEIVED.subList(from, RemotePrinter.RECEIVED.size())) text.append(new String(b, Charset.forName("GBK")));
        }
        return text.toString();
    }

    @Test
    public void needlePrinterPrintsItsTestPageAndAnOptometryForm() throws Exception {
        PrintSettingActivity a = bluetoothNeedlePrinter();
        // The list size before the tap marks where the test page's bytes begin.
        int before = RemotePrinter.RECEIVED.size();
        a.findViewById(R.id.btn_test_print).performClick();
        Await.until(() -> needlePrinted(before).contains("打印机连接正常"));
        // The page must begin with exactly this control sequence, i.e. nothing else was sent
        // first.
        assertTrue(needlePrinted(before).startsWith("\u001b@\u001c&"));

        // The newest optometry record of store 1 is read before opening the bill center, so its
        // values can be looked for in the printed form.
        JSONObject latest = Session.row("select * from tb_optometry where store_id = 1 order by optometry_time desc limit 1");
        Activity bills = Launch.channel("单据中心");
        RecyclerView kinds = bills.findViewById(R.id.rv_bills);
        // Every visible bill-kind row whose texts include 验光单 is tapped; only laid-out children
        // are checked.
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (texts(kinds.getChildAt(i)).contains("验光单")) kinds.getChildAt(i).performClick();
        }
        OptometryRecordsActivity records = (OptometryRecordsActivity) Launch.open(bills);
        // The day list is child 1 of the listview container, not the container itself.
        ListView days = (ListView) ((ViewGroup) records.findViewById(R.id.listview)).getChildAt(1);
        Await.until(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
        // A FrameLayout serves as parent to inflate the first day's row outside any layout; its
        // first grid cell opens that record's detail.
        GridView cells = days.getAdapter().getView(0, null, new FrameLayout(records)).findViewById(R.id.gridview);
        cells.getAdapter().getView(0, null, cells).performClick();
        OptometryDetailActivity detail = (OptometryDetailActivity) Launch.open(records);
        // The print is measured from here, so the test page's bytes are excluded.
        int opt = RemotePrinter.RECEIVED.size();
        detail.findViewById(R.id.printopt).performClick();
        String sphRight = latest.getString("optometry_sph_right");
        // Without this check an empty value would make the contains test below pass trivially.
        assertFalse(sphRight.isEmpty());
        Await.until(() -> needlePrinted(opt).contains(sphRight));
        assertTrue(needlePrinted(opt).contains(latest.getString("optometry_sph_left")));
    }
}
