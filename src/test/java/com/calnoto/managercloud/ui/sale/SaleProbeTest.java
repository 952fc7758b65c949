package com.calnoto.managercloud.ui.sale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Await;
import testsupport.Session;
import testsupport.StubRunner;

@RunWith(StubRunner.class)
public class SaleProbeTest {
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " text=" + ((TextView) v).getText();
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static void idle() throws Exception { for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); } }

    static String names(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            b.append(((TextView) h.itemView.findViewById(R.id.tv_name)).getText()).append(" | ");
        }
        return b.toString();
    }
    static void tap(RecyclerView rv, String name) throws Exception {
        Await.until(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1200, 800);
        System.out.println("items: " + names(rv));
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (name.equals(((TextView) c.findViewById(R.id.tv_name)).getText().toString())) { c.performClick(); idle(); return; }
        }
        throw new AssertionError("no item " + name);
    }

    static void pickColor() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        d.findViewById(R.id.ll_color_row).performClick();
        d.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    @Test
    public void probe() throws Exception {
        Session.loggedIn();
        Activity a = Robolectric.buildActivity(SaleActivity.class).setup().get();
        GridView g = a.findViewById(R.id.GridView);
        Await.until(() -> g.getAdapter() != null);
        View row = g.getAdapter().getView(1, null, g);
        row.findViewById(R.id.ImageView).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        SaleSelectGoodsActivity b = Robolectric.buildActivity(SaleSelectGoodsActivity.class, next).setup().get();
        RecyclerView rv = b.findViewById(R.id.recycler_view);
        tap(rv, "Aurora");
        Thread.sleep(500); idle();
        tap(rv, "FR-100-BK");
        Thread.sleep(500); idle();
        tap(rv, "FR-100");
        Thread.sleep(800); idle();
        pickColor();
        b.findViewById(R.id.ll_type).performClick(); idle();
        tap(rv, "Aurora");
        Thread.sleep(500); idle();
        tap(rv, "FR-200-TT");
        Thread.sleep(500); idle();
        tap(rv, "FR-200");
        Thread.sleep(800); idle();
        pickColor();
        String qr = "http://api.vendor.example/cx?id=000002000000" + "2000000000401" + "NB2024000401" + "0000" + "0000";
        b.dispatchKeyEvent(new android.view.KeyEvent(android.os.SystemClock.uptimeMillis(), qr, 1, 0));
        b.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER, 0, 0, 1, 0));
        Thread.sleep(800); idle();
        System.out.println("cart size " + SaleSelectGoodsActivity.dataList.size());
        b.findViewById(R.id.iv_shop_cart).performClick(); idle();
        android.widget.ListView lv = b.findViewById(R.id.lv);
        View r0 = lv.getAdapter().getView(0, null, lv);
        r0.findViewById(R.id.jia).performClick(); idle();
        View r1 = lv.getAdapter().getView(1, null, lv);
        r1.findViewById(R.id.tv_price).performClick(); idle();
        Dialog pd = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) pd.findViewById(R.id.et_discount_all)).setText("800");
        pd.findViewById(R.id.btn_determine).performClick(); idle();
        System.out.println("total " + ((TextView) b.findViewById(R.id.tv_sell_zongjiage)).getText() + " count " + ((TextView) b.findViewById(R.id.tv_sell_zongshu)).getText());
        b.findViewById(R.id.btn_return).performClick(); idle();
        Intent pay = shadowOf(b).getNextStartedActivity();
        System.out.println("pay intent " + pay + " " + (pay == null ? "" : pay.getExtras()));
        Activity p = Robolectric.buildActivity(Class.forName(pay.getComponent().getClassName()).asSubclass(Activity.class), pay).setup().get();
        idle();
        android.widget.ListView pl = p.findViewById(R.id.payMathodListview);
        pl.performItemClick(pl.getChildAt(0), 0, 0); idle();
        p.findViewById(R.id.btn_settlement).performClick(); idle();
        Thread.sleep(500); idle();
        Dialog cd = ShadowDialog.getLatestDialog();
        System.out.println("latest dialog " + cd + " showing " + (cd != null && cd.isShowing()));
        if (cd != null && cd.isShowing()) dump(cd.getWindow().getDecorView(), "");
        System.out.println("pay result " + shadowOf(p).getResultCode() + " " + shadowOf(p).getResultIntent() + " finishing " + p.isFinishing());
        if (shadowOf(p).getResultIntent() != null) {
            System.out.println("extras " + shadowOf(p).getResultIntent().getExtras());
            shadowOf(b).receiveResult(pay, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
            Thread.sleep(1500); idle(); Thread.sleep(500); idle();
            System.out.println("stored " + stubserver.StubServer.queryText("select * from tb_ivtfather where ity_type = 1"));
            System.out.println("stock " + stubserver.StubServer.queryText("select stock_id, numbers from tb_glassesstock1"));
        }
    }
}
