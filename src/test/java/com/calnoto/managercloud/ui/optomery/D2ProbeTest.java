package com.calnoto.managercloud.ui.optomery;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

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
public class D2ProbeTest {
    @Test
    public void probe() throws Exception {
        Session.loggedIn();
        OptometryActivity a = Robolectric.buildActivity(OptometryActivity.class).setup().get();
        Await.until(() -> a.opt1.opdialog2 != null);
        a.opt1.tb_more.performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        long t = SystemClock.uptimeMillis();
        a.opt1.getView().findViewById(R.id.op_linear2).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        a.opt1.opdialog2.wheelViews2[0].setSelection(3);
        d.findViewById(R.id.btn_confirm).performClick();
        StringBuilder sb = new StringBuilder();
        for (android.widget.TextView tv : a.opt1.tv_second) sb.append(tv.getText()).append('|');
        System.out.println("D2PROBE " + sb + " more=" + a.opt1.linear_more.getVisibility());
        a.findViewById(R.id.btn_remark).performClick();
        a.findViewById(R.id.iv_jiujingjia).performClick();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        a.findViewById(R.id.btn_clearAll).performClick();
        System.out.println("D2PROBE clear " + a.opt1.tv_second[0].getText() + "|");
    }
}
