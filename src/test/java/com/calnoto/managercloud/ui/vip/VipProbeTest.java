package com.calnoto.managercloud.ui.vip;

import android.app.Activity;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calnoto.managercloud5_0_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testsupport.Await;
import testsupport.Session;
import testsupport.StubRunner;

@RunWith(StubRunner.class)
public class VipProbeTest {
    @Test
    public void probe() throws Exception {
        Session.loggedIn();
        VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        PullToRefreshGridView g = a.findViewById(R.id.grid);
        GridView gv = (GridView) g.getChildAt(1);
        Await.until(() -> gv.getAdapter().getCount() > 0);
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            android.view.View row = gv.getAdapter().getView(i, null, gv);
            System.out.println("PROBE " + ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText());
        }
    }
}
