/*
 * Binds the activity's views by id and sends clicks on five of them to target.onClick, then undoes
 * all of this in unbind. The constructor finds each required view, casts it to the field's type
 * and stores it on the activity. The five clickable views are also kept here, so that unbind can
 * detach their listeners. unbind may run only once: a second call throws, and after the first
 * every bound field on the activity is null.
 */
package com.calnoto.managercloud.ui.outbound;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class NewOutBandRecordActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null marks the bindings as already cleared.
     */
    private NewOutBandRecordActivity target;

    /**
     * These five references exist only so unbind can remove the click listeners.
     */
    private View backView;
    private View startTimeView;
    private View endTimeView;
    private View resetView;
    private View resetCaoZuoRenView;

    public NewOutBandRecordActivity_ViewBinding(NewOutBandRecordActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public NewOutBandRecordActivity_ViewBinding(final NewOutBandRecordActivity target, View source) {
        this.target = target;

        View view;
        // Throws with this description if the id is missing. castView throws if the view is not an
        // ImageView.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a rapid
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Views with no click handler are found and cast in a single call.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'",
                TextView.class);
        target.pull_grid = Utils.findRequiredViewAsType(source, R.id.pull_refresh_grid,
                "field 'pull_grid'", PullToRefreshGridView.class);

        view = Utils.findRequiredView(source, R.id.time1, "field 'tv_startTime' and method 'onClick'");
        target.tv_startTime = Utils.castView(view, R.id.time1, "field 'tv_startTime'", TextView.class);
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.time2, "field 'tv_endTime' and method 'onClick'");
        target.tv_endTime = Utils.castView(view, R.id.time2, "field 'tv_endTime'", TextView.class);
        endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.spin_caozuoren = Utils.findRequiredViewAsType(source, R.id.sp_caozuoren,
                "field 'spin_caozuoren'", Spinner.class);

        view = Utils.findRequiredView(source, R.id.bt_reset, "field 'bt_reset' and method 'onClick'");
        target.bt_reset = Utils.castView(view, R.id.bt_reset, "field 'bt_reset'", Button.class);
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_reset_caozuoren, "field 'btResetCaoZuoRen' and method 'onClick'");
        target.btResetCaoZuoRen = Utils.castView(view, R.id.bt_reset_caozuoren,
                "field 'btResetCaoZuoRen'", Button.class);
        resetCaoZuoRenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The keyword views get no listeners here; initKeywordSearch attaches its own.
        target.ll_keyword = Utils.findRequiredViewAsType(source, R.id.ll_keyword,
                "field 'll_keyword'", LinearLayout.class);
        target.et_keyword = Utils.findRequiredViewAsType(source, R.id.et_keyword,
                "field 'et_keyword'", EditText.class);
        target.bt_search = Utils.findRequiredViewAsType(source, R.id.bt_search,
                "field 'bt_search'", Button.class);
        target.bt_reset_keyword = Utils.findRequiredViewAsType(source, R.id.bt_reset_keyword,
                "field 'bt_reset_keyword'", Button.class);
        target.tv_empty_tip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip,
                "field 'tv_empty_tip'", TextView.class);
    }

    @Override
    public void unbind() {
        NewOutBandRecordActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later call hits the guard above.
        this.target = null;

        // After this the activity's view fields are null; getKeyword and updateEmptyTip check for
        // that.
        target.back = null;
        target.tv_title = null;
        target.pull_grid = null;
        target.tv_startTime = null;
        target.tv_endTime = null;
        target.spin_caozuoren = null;
        target.bt_reset = null;
        target.btResetCaoZuoRen = null;
        target.ll_keyword = null;
        target.et_keyword = null;
        target.bt_search = null;
        target.bt_reset_keyword = null;
        target.tv_empty_tip = null;

        // Removing the listeners stops these views from calling back into the activity after
        // unbind.
        backView.setOnClickListener(null);
        backView = null;
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        endTimeView.setOnClickListener(null);
        endTimeView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        resetCaoZuoRenView.setOnClickListener(null);
        resetCaoZuoRenView = null;
    }
}
