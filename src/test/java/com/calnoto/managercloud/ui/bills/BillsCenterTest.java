/*
 * Checks the bill center channel: every entry starts the expected list screen with the expected
 * extra, an outbound bill can be opened and printed, and scanned codes are routed or refused.
 * Entries are clicked in adapter order and matched against OPENS, so that array must follow the
 * adapter's order. The outbound case goes from the center through the outbound list to one bill's
 * detail and reads the text sent to a stub receipt printer. The QR test opens a transfer bill from
 * its code, and checks the toast messages for a code from another host and for a plain goods code.
 */
package com.calnoto.managercloud.ui.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.outbound.NewOutBandRecordActivity;
import com.calnoto.managercloud.ui.outbound.NewOutBandRecordDetailActivity;
import com.calnoto.managercloud.ui.outbound.OutboundTest;
import com.calnoto.managercloud.ui.scanner.ScannerActivity;
import com.calnoto.managercloud5_0_2.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

@RunWith(StubRunner.class)
public class BillsCenterTest {
    /**
     * Each entry is "ActivityShortName key=value" or just the name, and is checked against the
     * activity started by the entry at the same adapter position.
     */
    static final String[] OPENS = {"DiaoBoRecordsActivity type=2", "NewOutBandRecordActivity ity_type=10",
            "DiaoBoRecordsActivity type=5", "DiaoBoRecordsActivity type=16", "SaleRecords ischeck=0", "SaleRecords ischeck=2",
            "SaleRecords ischeck=4", "SaleRecords list_mode=1", "SaleRecords ischeck=5", "OptometryRecordsActivity",
            "ExpensesActivity", "JiaoJieBanRecordActivity"};

    /**
     * A RecyclerView has no item views until it is measured and laid out, so it is forced to a
     * 1200 by 4000 pixel size that fits every entry before the holder is looked up.
     */
    static View item(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1200, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void entriesOpenTheirListsAndAnOutboundBillPrints() throws Exception {
        Session.loggedIn();
        try {
            ByteArrayOutputStream printer = OutboundTest.receiptPrinter();
            BillsCenterActivity center = (BillsCenterActivity) Launch.channel("单据中心");
            RecyclerView bills = center.findViewById(R.id.rv_bills);
            assertEquals(OPENS.length, bills.getAdapter().getItemCount());
            for (int i = 0; i < OPENS.length; i++) {
                item(bills, i).performClick();
                Intent opened = shadowOf(center).getNextStartedActivity();
                String[] want = OPENS[i].split(" ");
                // Strips everything up to the last dot so only the simple class name is compared.
                assertEquals(want[0], opened.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
                if (want.length > 1) {
                    String[] kv = want[1].split("=");
                    // String.valueOf lets integer and string extras both be compared with the text
                    // after "=".
                    assertEquals(kv[1], String.valueOf(opened.getExtras().get(kv[0])));
                }
            }

            // Entry 1 is the outbound record list, which this time is actually opened.
            item(bills, 1).performClick();
            NewOutBandRecordActivity outbound = (NewOutBandRecordActivity) Launch.open(center);
            GridView list = OutboundTest.grid(outbound);
            Await.until(() -> list.getAdapter().getCount() > 0);
            // Each row view is built through the adapter and only the row showing bill
            // CK202406080001 is clicked, so the detail opened is that bill's.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if ("No.CK202406080001".equals(((TextView) row.findViewById(R.id.tv_no)).getText().toString())) row.performClick();
            }
            NewOutBandRecordDetailActivity detail = (NewOutBandRecordDetailActivity) Launch.open(outbound);
            Await.until(() -> ((ListView) detail.findViewById(R.id.lv_goods)).getAdapter() != null);
            assertEquals(2, ((ListView) detail.findViewById(R.id.lv_goods)).getAdapter().getCount());
            assertEquals("Riverside Optical", OutboundTest.text(detail, R.id.tv_target_store));
            detail.findViewById(R.id.bt_printOutBand).performClick();
            // Runs pending main-thread work so the print job has written to the stub printer
            // before the receipt is read.
            ShadowLooper.idleMainLooper();
            String receipt = OutboundTest.printed(printer, "CK202406080001");
            assertTrue(receipt.contains("Riverside Optical"));
        } finally {
            // Resets the system settings in a finally block, so settings left by this test do not
            // carry into other tests even when an assertion fails.
            Application.setSystemSetting(new JSONObject());
        }
    }

    @Test
    public void billQrOpensTheBillAndUnknownCodesAreAnswered() throws Exception {
        Session.loggedIn();
        BillsCenterActivity center = (BillsCenterActivity) Launch.channel("单据中心");
        // A bill code from the expected host opens the scanner screen showing that transfer bill.
        OutboundTest.scan(center, "https://qr.example/db?db703uuid");
        ScannerActivity bill = (ScannerActivity) Launch.open(center);
        Await.until(() -> OutboundTest.text(bill, R.id.text_1_4).contains("DB202406070001"));
        assertTrue(OutboundTest.text(bill, R.id.text_2_1).contains("Lakeside Optical"));

        // Scanned on the bill screen, a code from a different host is refused with a message
        // naming the accepted bill types.
        OutboundTest.scan(bill, "https://scan.qrvendor.example/zz?db703uuid");
        assertEquals("单据二维码无法识别，请确认是本系统打印的出库单/调拨单", ShadowToast.getTextOfLatestToast());

        // Clears recorded toasts so the next assertion cannot pass on an earlier message.
        ShadowToast.reset();
        // A plain goods code, not a URL, gets a generic wrong-code toast once the main looper has
        // run.
        OutboundTest.scan(center, "GOODS-7788");
        ShadowLooper.idleMainLooper();
        assertEquals("请使用正确的二维码", ShadowToast.getTextOfLatestToast());
    }
}
