/*
 * Checks the return-bill detail screen. `open` launches the return list, clicks the row whose
 * number matches and waits for the detail's goods list. `click` taps a button and drains the main
 * looper, and `state` reads the bill's `ity_operatPerson3` column from the database. The first
 * test prints to a bonded Bluetooth device that is set up in the test and tries a resend. It then
 * voids the bill and checks the stock goes back once only. The second test checks the shown and
 * printed time, and that voiding that bill leaves the stock as it was.
 */
package com.calnoto.managercloud.ui.diaobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.outbound.OutboundTest;
import com.calnoto.managercloud5_0_2.R;
import com.dorvinix.printerlib.RemotePrinter;
import com.selrilio.android.common.utils.SharePFUtils;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

@RunWith(StubRunner.class)
public class TransferTest {
    /** 出库(退): the record with this number opened from the list. */
    static DiaoBoRecordDetailActivity open(String number) {
        DiaoBoRecordsActivity list = (DiaoBoRecordsActivity) Launch.channel("出库(退)");
        GridView grid = OutboundTest.grid(list);
        // Waits for at least two rows, so that the bills being matched are loaded before the scan.
        Await.until(() -> grid.getAdapter().getCount() >= 2);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Rows are built through the adapter rather than taken from the on-screen children, so
            // rows outside the visible area are matched too.
            android.view.View row = grid.getAdapter().getView(i, null, grid);
            // The loop does not stop at a match; every row carrying the number is clicked.
            if (("No." + number).equals(((TextView) row.findViewById(R.id.tv_no)).getText().toString())) row.performClick();
        }
        DiaoBoRecordDetailActivity detail = (DiaoBoRecordDetailActivity) Launch.open(list);
        // The goods adapter is set only once the detail has loaded, so callers can read the list
        // right away.
        Await.until(() -> ((ListView) detail.findViewById(R.id.lv_goods)).getAdapter() != null);
        return detail;
    }

    static void click(DiaoBoRecordDetailActivity d, int id) {
        d.findViewById(id).performClick();
        // Drains queued main-thread work, so toasts and dialogs raised by the click are visible to
        // the next assertion.
        ShadowLooper.idleMainLooper();
    }

    static String state(int ityId) throws Exception {
        // Voiding is checked through this column, which reads "99" afterwards.
        return Session.row("SELECT ity_operatPerson3 FROM tb_ivtfather WHERE ity_id = ?", ityId).getString("ity_operatPerson3");
    }

    @Test
    public void returnOpenPrintVoidPutsStockBack() throws Exception {
        Session.loggedIn();
        // Changes a shared system setting; the finally block resets the settings to an empty
        // object so later tests do not inherit it.
        Application.getSystemSetting().getSetting().getTelAndunion().setSt_zhens(1);
        SharePFUtils.put(RuntimeEnvironment.getApplication(), "bluetoothDeviceName", "00:11:22:33:AA:BB");
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // The saved device address must be among the bonded devices of the enabled adapter for the
        // print to reach `RemotePrinter`.
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(bluetooth.getRemoteDevice("00:11:22:33:AA:BB")));
        // `RECEIVED` is static, so it is cleared before the wait for it to become non-empty.
        RemotePrinter.RECEIVED.clear();
        try {
            // Stock read before voiding; the bill holds 2 of the first item and 1 of the second,
            // which matches the total of 3 checked below.
            int frames = OutboundTest.stock(1, 1), suns = OutboundTest.stock(1, 4);
            DiaoBoRecordDetailActivity d = open("TH202406050001");
            assertEquals(2, ((ListView) d.findViewById(R.id.lv_goods)).getAdapter().getCount());
            assertEquals("3", ((TextView) d.findViewById(R.id.tv_allnum)).getText().toString());

            click(d, R.id.bt_printDan);
            Await.until(() -> !RemotePrinter.RECEIVED.isEmpty());
            click(d, R.id.bt_rePeihuo);
            // The resend button answers with this toast and sends nothing here.
            assertEquals("推送服务无法使用", ShadowToast.getTextOfLatestToast());

            click(d, R.id.bt_cancelDan);
            Await.until(() -> "已作废".equals(ShadowToast.getTextOfLatestToast()));
            // Voiding writes state 99 and puts back 2 + 1 = 3 pieces, the bill's total.
            assertEquals("99", state(701));
            assertEquals(frames + 2, OutboundTest.stock(1, 1));
            assertEquals(suns + 1, OutboundTest.stock(1, 4));
            // The toast is reset so the next assertion sees only the second void's toast.
            ShadowToast.reset();
            click(d, R.id.bt_cancelDan);
            assertEquals("已作废", ShadowToast.getTextOfLatestToast());
            // The second void shows the same toast, but the stock stays at frames + 2, so the
            // pieces are not returned twice.
            assertEquals(frames + 2, OutboundTest.stock(1, 1));
        } finally {
            Application.setSystemSetting(new JSONObject());
        }
    }

    /** The bill's time shows and prints as a date; voided before it was sent, no stock moves. */
    @Test
    public void anUnsentReturnShowsAndPrintsItsTimeAndVoidingItLeavesStock() throws Exception {
        Session.loggedIn();
        // The receipt printer's output is captured as bytes for the text check below.
        java.io.ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
        int frames = OutboundTest.stock(1, 2);
        DiaoBoRecordDetailActivity d = open("TH202406060001");
        // Formats bill 702's stored epoch milliseconds in the JVM's default time zone; both the
        // screen and the receipt must show this string.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Session.row("SELECT ity_date FROM tb_ivtfather WHERE ity_id = 702").getLong("ity_date")));
        assertEquals(time, OutboundTest.text(d, R.id.tv_time));
        click(d, R.id.bt_printDan);
        // The receipt must hold a line reading 时间: followed by that formatted time.
        assertTrue(OutboundTest.printed(printer, "TH202406060001").contains("\n时间:" + time));
        click(d, R.id.bt_cancelDan);
        Await.until(() -> "已作废".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("99", state(702));
        // The stock is unchanged after the void.
        assertEquals(frames, OutboundTest.stock(1, 2));
    }
}
