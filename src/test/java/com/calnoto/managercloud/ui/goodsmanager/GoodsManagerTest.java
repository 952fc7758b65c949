package com.calnoto.managercloud.ui.goodsmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.TSCUSBToConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Session;
import testsupport.StubRunner;

@RunWith(StubRunner.class)
public class GoodsManagerTest {
    static TSCUSBToConfigure tscPrinter() {
        Context app = RuntimeEnvironment.getApplication();
        UsbDevice d = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(d, "mName", "/dev/bus/usb/001/009");
        ReflectionHelpers.setField(d, "mVendorId", 0x1203);
        ReflectionHelpers.setField(d, "mInterfaces", new UsbInterface[0]);
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(d, true);
        app.getSharedPreferences("dayinMode", Context.MODE_PRIVATE).edit().putString("TSC", "true").commit();
        Application.initPrintUtils();
        Application.tscprintutil.TscUSB.sent.reset();
        return Application.tscprintutil.TscUSB;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void probe() throws Exception {
        Session.loggedIn();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TSCUSBToConfigure printer = tscPrinter();
        GoodsManagerActivity a = Robolectric.buildActivity(GoodsManagerActivity.class).setup().get();
        a.findViewById(R.id.title_type).performClick();
        ((ListView) popup().getContentView()).performItemClick(null, 1, 1);
        ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.listview)).getChildAt(1);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        System.out.println("PROBE rows=" + list.getAdapter().getCount());
        View row0 = list.getAdapter().getView(0, null, list);
        ((EditText) row0.findViewById(R.id.tv_outboundquantity)).setText("2");
        View row1 = list.getAdapter().getView(1, null, list);
        ((EditText) row1.findViewById(R.id.tv_outboundquantity)).setText("1");
        a.findViewById(R.id.iv_printLabelAndRuku).performClick();
        popup().getContentView().findViewById(R.id.bt_gouwuche_sure).performClick();
        Dialog inno = ShadowDialog.getLatestDialog();
        inno.findViewById(R.id.tv_sure).performClick();
        try { Await.until(() -> printer.sent.toString().split("PRINT 1,1").length > 3); } catch (AssertionError e) { System.out.println("PROBE timeout"); }
        System.out.println("PROBE toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("PROBE sent=" + printer.sent.size());
        System.out.println("PROBE stock=" + StubServer.queryText("select stock_id, numbers from tb_glassesstock1 where stock_type = 2"));
        System.out.println("PROBE bill=" + StubServer.queryText("select * from tb_ivtfather where ity_type = 2"));
        System.out.println("PROBE pieces=" + StubServer.queryText("select unicode_code, number_id from tb_unicode"));
    }
}
