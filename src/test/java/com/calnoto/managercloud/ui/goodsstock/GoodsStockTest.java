package com.calnoto.managercloud.ui.goodsstock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

@RunWith(StubRunner.class)
public class GoodsStockTest {
    private static View item(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void probe() throws Exception {
        Session.loggedIn();
        Activity types = Robolectric.buildActivity(GoodsStockTypeActivity.class).setup().get();
        item(types.findViewById(R.id.rl_commodity), 1).findViewById(R.id.tv_menu_item).performClick();
        GoodsStockDetailActivity d = (GoodsStockDetailActivity) Launch.open(types);
        TextView total = d.findViewById(R.id.tv_total_num);
        RecyclerView list = d.findViewById(R.id.recycler_view);
        Await.until(() -> total.getText().length() > 0);
        System.out.println("PROBE total=" + total.getText() + " n=" + list.getAdapter().getItemCount() + " " + text(item(list, 0), R.id.tv_name) + " " + text(item(list, 0), R.id.tv_total_number));
        item(list, 0).performClick();
        Await.until(() -> d.index == 2 && list.getAdapter().getItemCount() > 0);
        System.out.println("PROBE total=" + total.getText() + " n=" + list.getAdapter().getItemCount() + " " + text(item(list, 0), R.id.tv_name) + " " + text(item(list, 1), R.id.tv_name));
        item(list, 1).performClick();
        Await.until(() -> d.index == 3 && list.getAdapter().getItemCount() > 0);
        System.out.println("PROBE total=" + total.getText() + " n=" + list.getAdapter().getItemCount() + " " + text(item(list, 0), R.id.tv_name));
        item(list, 0).performClick();
        Await.until(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        System.out.println("PROBE pop " + text(pop, R.id.tv_brand) + " " + text(pop, R.id.tv_model) + " " + text(pop, R.id.tv_color) + " " + text(pop, R.id.tv_price) + " tv5=" + text(pop, R.id.tv5));
    }
}
