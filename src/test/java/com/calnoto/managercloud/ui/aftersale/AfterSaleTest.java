/*
 * Drives the after-sale visit channel end to end on a logged-in stub session. The test reads the
 * task list and counters, opens a visit's detail dialog and confirms it with a note, then checks
 * the list, the toast and the stored visit row. It also checks that a visit already confirmed is
 * refused a second time, and that the bound-order flow and warranty screens list orders and narrow
 * them by time range. The private helpers flatten a list row into one pipe-joined string, so each
 * whole row is compared in a single assertion.
 */
package com.calnoto.managercloud.ui.aftersale;

import static com.calnoto.managercloud.ui.store.StoreTest.item;
import static com.calnoto.managercloud.ui.store.StoreTest.rows;
import static com.calnoto.managercloud.ui.store.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 售后工坊: the visits to do, a visit followed up (the order moves to its next visit), the orders and their warranty. */
@RunWith(StubRunner.class)
public class AfterSaleTest {
    @Before
    public void setUp() throws Exception {
        Session.loggedIn();
    }

    /**
     * Joins the customer, status, visit type, countdown and order number texts of the task row at
     * position i, in that order, with "|".
     */
    private static String row(RecyclerView rv, int i) {
        View v = item(rv, i);
        return text(v, R.id.tv_customer) + "|" + text(v, R.id.tv_status) + "|" + text(v, R.id.tv_visit_type) + "|"
                + text(v, R.id.tv_countdown) + "|" + text(v, R.id.tv_order_no);
    }

    /**
     * Joins the order number, lens category, policy and countdown texts of an order row, the
     * format used on both the order-flow and the warranty lists.
     */
    private static String flow(RecyclerView rv, int i) {
        View v = item(rv, i);
        return text(v, R.id.tv_order_no) + "|" + text(v, R.id.tv_category) + "|" + text(v, R.id.tv_policy) + "|" + text(v, R.id.tv_countdown);
    }

    @Test
    public void aVisitFollowedUpMovesTheOrderToItsNextVisit() throws Exception {
        Activity a = Launch.channel("售后工坊");
        RecyclerView tasks = a.findViewById(R.id.rv_tasks);
        // The channel loads asynchronously, so this waits for both the two pending tasks and the
        // bound-order counter before any count is read.
        Await.until(() -> tasks.getAdapter().getItemCount() == 2 && text(a, R.id.tv_bound_count).equals("3"));
        // The pending, overdue and due-today counters are joined with spaces so all three are
        // checked in one assertion.
        assertEquals("2 1 1", text(a, R.id.tv_pending_count) + " " + text(a, R.id.tv_expired_count) + " " + text(a, R.id.tv_today_count));
        assertEquals("Wu Hao|逾期|3日回访|已逾期 2 天|单号：XS-AS-1302", row(tasks, 0));
        assertEquals("Chen Jing|待回访|质保回访|今天到期|单号：XS-AS-1303", row(tasks, 1));

        // Tapping the overdue first row opens the visit detail dialog, which is taken as the
        // newest dialog Robolectric has recorded.
        item(tasks, 0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View dv = d.getWindow().getDecorView();
        Await.until(() -> text(dv, R.id.tv_detail_policy).equals("保障方案：儿童防控回访、防控镜片质保"));
        assertTrue(text(dv, R.id.tv_detail_warranty).endsWith("还剩 725 天"));
        // The note is entered only after the five script views are present, so the confirm happens
        // on a fully loaded dialog.
        Await.until(() -> ((android.view.ViewGroup) dv.findViewById(R.id.ll_scripts)).getChildCount() == 5);
        ((EditText) dv.findViewById(R.id.et_note)).setText("戴镜一周无不适");
        dv.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> !d.isShowing());
        assertEquals("已确认跟进", ShadowToast.getTextOfLatestToast());
        // After the confirm, the same order reappears as its next visit and sorts below the task
        // due today, so row 1 is awaited rather than row 0.
        Await.until(() -> row(tasks, 1).startsWith("Wu Hao|"));
        assertEquals("Wu Hao|待回访|7日回访|还剩 2 天|单号：XS-AS-1302", row(tasks, 1));
        // Checks storage directly: the day-3 visit of order 1302 is marked confirmed, with the
        // session user as follower and the entered note.
        assertEquals("[{\"confirmed\":1,\"follower\":\"Li Wei\",\"follow_note\":\"戴镜一周无不适\"}]",
                rows("SELECT confirmed, follower, follow_note FROM tb_aftersale_visit WHERE order_id = 1302 AND visit_type = 'day3'"));

        // A visit already followed up (listed under 全部) is not confirmed twice.
        a.findViewById(R.id.tv_status_filter).performClick();
        // Item 2 of the status filter picker switches the list to all visits, so the confirmed
        // visit shows again and the count rises to four.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Await.until(() -> tasks.getAdapter().getItemCount() == 4);
        item(tasks, 0).performClick();
        View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        done.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> "该回访已确认".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal is reported by a toast only, and the confirm button stays enabled.
        assertTrue(done.findViewById(R.id.btn_confirm).isEnabled());

        // The bound orders, newest first, and their flow.
        a.findViewById(R.id.btn_orderflow).performClick();
        Await.until(() -> tasks.getAdapter().getItemCount() == 3);
        assertEquals("XS-AS-1302|儿童防控镜片|保障方案：儿童防控回访、防控镜片质保|还剩 725 天", flow(tasks, 0));
        // The full order-flow screen is built directly rather than through the channel, and it
        // lists the same three bound orders.
        Activity flows = Robolectric.buildActivity(AfterSaleOrderFlowActivity.class).setup().get();
        RecyclerView list = flows.findViewById(R.id.rv_list);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("202501101030061|成人框架镜片|保障方案：成人框架回访|还剩 15 天", flow(list, 2));
    }

    @Test
    public void warrantyLookupByRange() throws Exception {
        Activity a = Robolectric.buildActivity(AfterSaleWarrantyActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_list);
        // With the default range the warranty list holds a single order.
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("202501101030061|成人框架镜片|保障方案：成人框架回访|还剩 15 天", flow(list, 0));
        // The three-month chip widens the range, adding a second order that sorts first.
        a.findViewById(R.id.chip_3m).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("XS-AS-1303|渐进多焦点镜片|保障方案：成人框架回访|还剩 65 天", flow(list, 0));
    }
}
