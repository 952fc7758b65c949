/*
 * Tests of the back-end print queue. Each test inserts an approved bill, with one detail line and
 * a tb_docprint row, through the stub server. The return, transfer and write-off pollers are then
 * triggered, and the tests check that each bill prints once and its dp_status becomes 1.
 * DocRemotePrinter.print reports the result through an (ok, msg) callback, which is rendered here
 * as "ok:msg". bluetoothReceiptPrinter connects a paired shadow device through the print settings
 * screen and copies what the app sends into a buffer. Every inserted row is deleted in finally,
 * child rows before their bill.
 */
package com.calnoto.managercloud.ui.printsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.SaleDetailView;
import com.calnoto.managercloud.util.BaosunPrintPoller;
import com.calnoto.managercloud.util.DiaoBoPrintPoller;
import com.calnoto.managercloud.util.DocRemotePrinter;
import com.calnoto.managercloud.util.ReturnPrintPoller;
import com.calnoto.managercloud.util.dorvinix.PrintSettingActivity;
import com.calnoto.managercloud.util.printutil.DeviceConnFactoryManager;
import com.calnoto.managercloud5_0_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Session;
import testsupport.StubRunner;

/** Approved returns, transfers and write-offs queued on the back-end: fetched, printed on the receipt printer, acknowledged. */
@RunWith(StubRunner.class)
public class PrintQueueTest {
    /** A paired Bluetooth receipt printer connected on the connection screen (st_zhens 2); returns what it prints. */
    static ByteArrayOutputStream bluetoothReceiptPrinter() throws Exception {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        // The shadow device must be bonded and listed as bonded, or it will not appear among the
        // paired devices on the connection screen.
        BluetoothDevice device = bt.getRemoteDevice("00:11:22:33:AA:DD");
        shadowOf(device).setName("RP-58");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bt).setBondedDevices(Collections.singleton(device));
        PrintSettingActivity a = PrinterConnectTest.connectionScreen(2);
        ListView paired = a.findViewById(R.id.lv_paired_devices);
        // Choosing the first paired device starts the connection. Both waits then hold until it is
        // connected and the screen shows the device.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        Await.until(() -> Application.printUtilsBT.getisConnection());
        Await.until(() -> ((TextView) a.findViewById(R.id.tv_connected_dev)).getText().toString().endsWith("00:11:22:33:AA:DD"));
        // The socket opened by manager 1 exposes, through its shadow, a sink stream holding what
        // the app writes.
        BluetoothSocket socket = ReflectionHelpers.getField(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[1], "bluetoothSocket");
        InputStream in = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // A daemon thread copies the sink into the buffer until read returns 0 or less or throws,
        // so it never keeps the JVM alive.
        Thread t = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                // Each chunk is written while holding the buffer's lock, the same lock text()
                // takes before reading.
                for (int n; (n = in.read(b)) > 0; ) synchronized (printed) { printed.write(b, 0, n); }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return printed;
    }

    static String text(ByteArrayOutputStream printed) {
        // Reading under the writer's lock avoids decoding a buffer that is in the middle of a
        // write.
        synchronized (printed) {
            return new String(printed.toByteArray(), Charset.forName("GB18030"));
        }
    }

    static int status(int ityId) {
        try {
            // Any failure is rethrown as an AssertionError, so status can be used in Await lambdas
            // without declaring Exception.
            return Session.row("select dp_status from tb_docprint where ity_id = ?", ityId).getInt("dp_status");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An approved bill of store 1 in the print queue: one frame line; returns its ity_id. */
    static int queued(List<Integer> made, String docType, int ityType, String number) throws Exception {
        // The stub server returns the generated key as a Number. The ity_uuid is the bill number
        // in lower case.
        int id = ((Number) StubServer.update("INSERT INTO tb_ivtfather (ity_Number, ity_uuid, ity_date, ity_type, store_id,"
                + " ity_targetid, processStatus, ity_operatPerson2, ity_operatPerson3, ity_tel, ity_address, ity_logNumber)"
                + " VALUES (?, ?, CURRENT_TIMESTAMP, ?, 1, 2, '2', 1, 100, '020-5550200', '3 River Street', '680')",
                number, number.toLowerCase(), ityType)).intValue();
        made.add(id);
        // The bill gets one detail line of 2 frames.
        StubServer.update("INSERT INTO tb_ivtorderdetail (ity_orderid, goodsSeriesid, goodsType, goodsCounts, goods_pinming,"
                + " good_danjia, goods_danjia, alreadyPrice, jobberName, ity_rackingNumber) VALUES (?, 1, 2, 2,"
                + " 'Aurora;FR-100-BK;FR-100;', '680.0', '680.0', '680.0', '', 'FR2024000001')", id);
        // The queue row names the document type. Its dp_status starts at 0, as the first check
        // below expects.
        StubServer.update("INSERT INTO tb_docprint (doc_type, ity_id, store_id) VALUES (?, ?, 1)", docType, id);
        return id;
    }

    @Test
    public void pollersPrintTheQueuedBillsOnceAndRemoteReprintsCheckTheirInput() throws Exception {
        Session.loggedIn();
        List<Integer> made = new ArrayList<>();
        try {
            int return1 = queued(made, "return", 14, "TH2099P001");
            int return2 = queued(made, "return", 14, "TH2099P002");
            int allot = queued(made, "allot", 5, "DB2099P001");
            int baosun = queued(made, "baosun", 7, "BS2099P001");
            // With both printer handles cleared, the remote print has no printer. It reports that
            // the printer is not ready and leaves the bill's status at 0.
            Application.printUtils = null;
            Application.printUtilsBT = null;
            String[] result = new String[1];
            DocRemotePrinter.print("baosun", baosun, (ok, msg) -> result[0] = ok + ":" + msg);
            Await.until(() -> result[0] != null);
            assertEquals("false:收银机打印机未就绪", result[0]);
            assertEquals(0, status(baosun));

            ByteArrayOutputStream printer = bluetoothReceiptPrinter();
            // One poll prints both queued returns and marks each of them as printed.
            ReturnPrintPoller.trigger(true);
            Await.until(() -> status(return1) == 1 && status(return2) == 1);
            Await.until(() -> text(printer).contains("TH2099P002"));
            assertTrue(text(printer).contains("TH2099P001"));
            // The semicolon-separated goods name is printed with its first two parts separated by
            // a space.
            assertTrue(text(printer).contains("Aurora FR-100-BK"));
            DiaoBoPrintPoller.trigger(true);
            BaosunPrintPoller.trigger(true);
            Await.until(() -> status(allot) == 1 && status(baosun) == 1);
            Await.until(() -> text(printer).contains("BS2099P001") && text(printer).contains("DB2099P001"));

            // Records how much text has been printed so far, so later checks look only at newer
            // output.
            int printedSoFar = text(printer).length();
            // Polling again prints nothing new, since both returns are already marked. Only the
            // remote reprint of return1 appears after the mark.
            ReturnPrintPoller.trigger(true);
            result[0] = null;
            // The type is accepted with padding and mixed case.
            DocRemotePrinter.print(" Return ", return1, (ok, msg) -> result[0] = ok + ":" + msg);
            Await.until(() -> result[0] != null);
            assertEquals("true:", result[0]);
            Await.until(() -> text(printer).lastIndexOf("TH2099P001") > printedSoFar);
            assertTrue(text(printer).indexOf("TH2099P002", printedSoFar) < 0);

            // Each request here is refused with its own message: an allot request naming a return
            // bill's id, an unsupported optometry bill, an unknown type, and an id of 0.
            String[][] refused = {{"allot", "" + return1, "false:未取到调拨单（可能单据不存在、不属于本店，或尚未审核通过）"},
                    {"optometry", "1", "false:收银机暂不支持打印验光单，请在电脑后台打印"},
                    {"invoice", "1", "false:不支持的单据类型: invoice"},
                    {"sale", "0", "false:缺少单据编号"}};
            for (String[] r : refused) {
                result[0] = null;
                DocRemotePrinter.print(r[0], Long.parseLong(r[1]), (ok, msg) -> result[0] = ok + ":" + msg);
                Await.until(() -> result[0] != null);
                assertEquals(r[2], result[0]);
            }
        } finally {
            // Deletes queue and detail rows before their bill.
            for (int id : made) {
                StubServer.update("DELETE FROM tb_docprint WHERE ity_id = ?", id);
                StubServer.update("DELETE FROM tb_ivtorderdetail WHERE ity_orderid = ?", id);
                StubServer.update("DELETE FROM tb_ivtfather WHERE ity_id = ?", id);
            }
        }
    }

    @Test
    public void aRemoteSaleReprintGoesToTheChosenReceiptPrinter() throws Exception {
        Session.loggedIn();
        ByteArrayOutputStream printer = bluetoothReceiptPrinter();
        int sale = ((Number) StubServer.update("INSERT INTO tb_ivtfather (ity_Number, ity_uuid, ity_date, ity_type, ity_status,"
                + " store_id, ity_saleid, ity_operatPersonId, ity_operatPerson1, ity_logNumber, ity_paidPrice, ity_unpaidPrice,"
                + " gframe_price, lens_price, hasPay, ity_disPrice, wholediscount, ity_spuid, ity_source, ity_vd) VALUES ('XS2099P001',"
                + " 'xs2099p001', CURRENT_TIMESTAMP, 1, 0, 1, '0', 1, '1', '1360', 1360.0, 0.0, '1360', '0', '1360', '0', 10, 0, 0, '')")).intValue();
        try {
            StubServer.update("INSERT INTO tb_ivtorderdetail (ity_orderid, goodsSeriesid, goodsSeriesidout, goodsType, goodsCounts,"
                    + " goods_pinming, good_danjia, goods_danjia, goodsPrice, singlediscount, ity_rackingNumber, jobberName, lensAdd) VALUES (?, 1, 0, 2, 2,"
                    + " 'Aurora;FR-100-BK;FR-100;', '680.0', '680.0', 680.0, 10, 'FR2024000001', '', '')", sale);
            StubServer.update("INSERT INTO tb_ivtsalesdetail (ity_salesid, goodsSeriesid, goodsType, goodsPrice, goods_pinming,"
                    + " counts, ityd_tuiwei) VALUES (?, 1, 2, 680.0, 'Aurora;FR-100-BK;FR-100;', 2, '2-0-0')", sale);
            String[] result = new String[1];
            // The sale request calls back before print returns, so the result is checked
            // immediately, without waiting.
            DocRemotePrinter.print("sale", sale, (ok, msg) -> result[0] = ok + ":" + msg);
            assertEquals("true:", result[0]);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            Intent[] opened = new Intent[1];
            // Started activities are polled until one carries saleInfo. Any other intents on the
            // way are skipped.
            Await.until(() -> {
                Intent next = app.getNextStartedActivity();
                if (next != null && next.hasExtra("saleInfo")) opened[0] = next;
                return opened[0] != null;
            });
            // The sale printing happens only once the detail screen is set up, so the activity is
            // built from the captured intent.
            Robolectric.buildActivity(SaleDetailView.class, opened[0]).setup();
            Await.until(() -> text(printer).contains("XS2099P001"));
            assertTrue(text(printer).contains("Aurora"));
        } finally {
            StubServer.update("DELETE FROM tb_ivtsalesdetail WHERE ity_salesid = ?", sale);
            StubServer.update("DELETE FROM tb_ivtorderdetail WHERE ity_orderid = ?", sale);
            StubServer.update("DELETE FROM tb_ivtfather WHERE ity_id = ?", sale);
        }
    }
}
