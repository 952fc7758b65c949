/*
 * Drives the label printer's setup screens through Robolectric and checks what reaches the till's
 * settings row and the printer. A UsbDevice built from shadows is registered with the UsbManager
 * and announced by broadcast, which turns the screen from 未连接 to 已连接. The carbon-ribbon button
 * then connects and enables Next, which leads through the goods-type chooser to the paper-size
 * screen. The first test checks that speed, density and paper size chosen there are written to
 * tb_setting (read with Session.row) and shown again when the screen is reopened. The second reads
 * the printer's `sent` buffer for the sample label and for two labels queued back to back. Both
 * tests null Application.tscprintutil and reload the paper setting from the row first, so a
 * printer connected by an earlier test does not carry over.
 */
package com.calnoto.managercloud.ui.printsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.bean.PrintPaperSizeSetting;
import com.calnoto.managercloud.bean.ViewBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.goodsmanager.GoodsManagerTest;
import com.calnoto.managercloud.util.paymodel.PayJieSuanTest;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.TSCUSBToConfigure;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 打印设置: the label printer, then per goods type the paper size and the TSC speed and density, kept by the till's settings. */
@RunWith(StubRunner.class)
public class PrintSettingTest {
    /**
     * Reads the settings row of pad 1 and rethrows any checked exception as AssertionError, so the
     * lambdas passed to Await.until can call it directly.
     */
    static JSONObject setting() {
        try {
            return Session.row("select * from tb_setting where st_padid = ?", 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The id must name a TextView (or subclass), otherwise the cast throws ClassCastException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A TSC label printer on the till's USB port, as Android reports it. */
    static void plugTscPrinter() {
        // Shadow.newInstanceOf creates the device without running its framework constructor, so
        // name, vendor id and interface list are set afterwards by reflection on its private
        // fields; the interface array is empty rather than null.
        UsbDevice d = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(d, "mName", "/dev/bus/usb/001/007");
        ReflectionHelpers.setField(d, "mVendorId", 0x1203);
        ReflectionHelpers.setField(d, "mInterfaces", new UsbInterface[0]);
        Context app = RuntimeEnvironment.getApplication();
        // The `true` grants USB permission for the device in the shadow manager, so the app can
        // open it without asking.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(d, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // The broadcast is only queued; idling the main looper delivers it to the screen's
        // receiver before the caller checks the connection labels.
        ShadowLooper.idleMainLooper();
    }

    /** Next on 打印设置, then a goods type: the size screen for that printer and goods type. */
    static PrintSettingDetailActivity sizes(PrintSettingActivity a, int goodsType) {
        // Next is enabled only after a successful connect, so callers must have tapped the
        // carbon-ribbon button with a device present; each Launch.open takes the activity the
        // previous screen started.
        a.findViewById(R.id.btn_next).performClick();
        ChooseGoodsTypeActivity types = (ChooseGoodsTypeActivity) Launch.open(a);
        RecyclerView grid = types.findViewById(R.id.rl_commodity);
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so goodsType must be a row the grid already shows; 1 is the 镜架 row, as the first test's
        // 商品类型 label confirms.
        grid.findViewHolderForAdapterPosition(goodsType).itemView.findViewById(R.id.tv_menu_item).performClick();
        return (PrintSettingDetailActivity) Launch.open(types);
    }

    @Test
    public void tscPaperSpeedAndDensityAreKeptAndShownAgain() throws Exception {
        // Clearing tscprintutil makes the screen start with no label printer connected, whatever
        // an earlier test left behind.
        Session.loggedIn();
        Application.writePaperSizeSetting(setting());
        Application.tscprintutil = null;
        PrintSettingActivity a = (PrintSettingActivity) Launch.channel("打印设置");

        // With no USB device registered yet, the connect attempt fails: failure toast, Next stays
        // disabled, state label 未连接.
        a.findViewById(R.id.iv_carbon_printer).performClick();
        assertEquals("TSC打印机连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());
        assertEquals("未连接", text(a, R.id.tv_tsc_conn));

        // The state label and device name change from the attach broadcast alone; a second tap on
        // the same button is still needed to connect and enable Next.
        plugTscPrinter();
        assertEquals("已连接", text(a, R.id.tv_tsc_conn));
        assertEquals("打印机：/dev/bus/usb/001/007", text(a, R.id.tv_tsc_name));
        a.findViewById(R.id.iv_carbon_printer).performClick();
        assertEquals("TSC打印机连接成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btn_next).isEnabled());

        // Goods type 1 gives the 镜架 paper screen in ribbon mode.
        PrintSettingDetailActivity frames = sizes(a, 1);
        assertEquals("打印方式: 碳带", text(frames, R.id.tv_printer_type));
        assertEquals("商品类型: 镜架", text(frames, R.id.tv_goods_type));
        // opening the screen sends the defaults the spinners show
        Await.until(() -> setting().optInt("speed") == 14 && setting().optInt("density") == 12);
        ((Spinner) frames.findViewById(R.id.sp_tsc_speed)).setSelection(10);
        // Idling runs the spinner's item-selected listener, which writes the value; position 10
        // stores speed 10.
        ShadowLooper.idleMainLooper();
        Await.until(() -> setting().optInt("speed") == 10);
        ((Spinner) frames.findViewById(R.id.sp_print_concentration)).setSelection(6);
        ShadowLooper.idleMainLooper();
        // Density position 6 stores density 5, so a density spinner position is not the stored
        // value itself.
        Await.until(() -> setting().optInt("density") == 5);
        RecyclerView papers = frames.findViewById(R.id.recycler_view);
        // Row 1 of the paper list is 30x10, which becomes the current size shown above the list.
        papers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("当前纸张大小: 30x10", text(frames, R.id.tv_size));
        // Saving finishes the screen and writes the size string into the st_o2 column of the
        // settings row.
        frames.findViewById(R.id.btn_save).performClick();
        Await.until(frames::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("30x10", setting().optString("st_o2"));

        // Reopening the same goods type reads the stored values back: the spinners select "10" and
        // "5", and Application's in-memory paper setting also has speed 10.
        PrintSettingDetailActivity again = sizes(a, 1);
        assertEquals("当前纸张大小: 30x10", text(again, R.id.tv_size));
        assertEquals("10", ((Spinner) again.findViewById(R.id.sp_tsc_speed)).getSelectedItem());
        assertEquals("5", ((Spinner) again.findViewById(R.id.sp_print_concentration)).getSelectedItem());
        // The in-memory setting is checked as well, since printing reads it rather than the
        // database row.
        assertEquals(10, Application.getPaperSizeSetting().getSpeed());
    }

    @Test
    public void tryPrintSendsTheSampleFrameLabelToTheTscPrinter() throws Exception {
        Session.loggedIn();
        Application.writePaperSizeSetting(setting());
        Application.tscprintutil = null;
        // The device is plugged in before the screen opens, so one tap on the carbon-ribbon button
        // connects at once.
        plugTscPrinter();
        PrintSettingActivity a = (PrintSettingActivity) Launch.channel("打印设置");
        a.findViewById(R.id.iv_carbon_printer).performClick();
        PrintSettingDetailActivity frames = sizes(a, 1);
        // TscUSB's `sent` buffer collects every command written to the printer; it is reset so the
        // bytes from connecting are not counted.
        TSCUSBToConfigure printer = Application.tscprintutil.TscUSB;
        printer.sent.reset();
        RecyclerView papers = frames.findViewById(R.id.recycler_view);

        // Only the displayed size and the PRINT are checked for the first sample; the wait is on
        // the 打印完成 toast, not on the bytes.
        frames.findViewById(R.id.btn_try_print).performClick(); // the size shown first, 70x30
        Await.until(() -> ShadowToast.showedToast("打印完成"));
        assertTrue(printer.sent.toString().contains("SIZE 70 mm, 30 mm"));
        printer.sent.reset();

        // Scrolling and idling lay out row 1, so the view holder lookup below does not return
        // null.
        papers.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        papers.findViewHolderForAdapterPosition(1).itemView.performClick();
        frames.findViewById(R.id.btn_try_print).performClick();
        // "PRINT 1,1" is the last command of a label, so once it appears the whole second sample
        // has been sent.
        Await.until(() -> printer.sent.toString().contains("PRINT 1,1"));
        String sent = printer.sent.toString();
        assertTrue(sent.contains("SIZE 30 mm, 10 mm"));
        PrintPaperSizeSetting paper = Application.getPaperSizeSetting();
        // A stored speed of -1 means no speed was ever chosen; the printer then gets 14, the
        // default the first test sees saved when the screen opens.
        assertTrue(sent.contains("SPEED " + (paper.getSpeed() == -1 ? 14 : paper.getSpeed())));
        // GoodsManagerTest.labels pulls the encoded codes out of the sent commands; the sample
        // frame label must carry exactly one, and it must include that goods' id.
        List<String> codes = GoodsManagerTest.labels(printer);
        assertEquals(1, codes.size());
        assertTrue(codes.get(0).startsWith("http://api.example/cx?id=000002000000"));
        assertTrue(codes.get(0).contains("175928004726"));

        // a second print request while the first one may still be printing: each label prints once
        printer.sent.reset();
        // Two one-field labels are queued through setDayinData with no wait between them, so the
        // second request arrives while the first may still be printing.
        for (String text : new String[]{"A-1", "B-2"}) {
            ViewBean field = new ViewBean();
            field.setText(text);
            field.setZihao(1);
            field.setGoodstype(1);
            List<List<ViewBean>> label = new ArrayList<>();
            label.add(new ArrayList<>(Collections.singletonList(field)));
            Application.tscprintutil.setDayinData(label, null);
        }
        // split with limit -1 keeps trailing empty strings, so the number of parts is the number
        // of PRINT commands plus one; 3 parts means both labels went out.
        Await.until(() -> printer.sent.toString().split("PRINT 1,1", -1).length >= 3);
        // After a further 500 ms the count must still be exactly 2, which shows that neither label
        // was sent twice.
        PayJieSuanTest.idleFor(500);
        assertEquals(2, printer.sent.toString().split("PRINT 1,1", -1).length - 1);
    }
}
