/*
 * Connects GoodsReturnedActivity's annotated view fields to views in a layout, and releases them
 * again. The constructor looks up each id in the given root view, casts the view to the field's
 * type and assigns it. The one-argument form uses the activity window's decor view as that root.
 * unbind sets every field back to null and may run only once.
 */
package com.calnoto.managercloud.mfg.tuihuo;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GoodsReturnedActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks this binding as already released.
     */
    private GoodsReturnedActivity target;

    public GoodsReturnedActivity_ViewBinding(GoodsReturnedActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's layout can
        // be found under it.
        this(target, target.getWindow().getDecorView());
    }

    public GoodsReturnedActivity_ViewBinding(GoodsReturnedActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or has another type; the quoted
        // field text names the field in that error.
        target.bt_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'bt_back'", ImageButton.class);
        // The title id comes from butterknife.R, not from the app's own R class.
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", AutoCompleteTextView.class);
        target.ib_cancle = Utils.findRequiredViewAsType(source, R.id.ib_cancle, "field 'ib_cancle'", ImageButton.class);
        target.ib_search = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ib_search'", ImageButton.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.lv_goodsone, "field 'listview'", PullToRefreshListView.class);
        target.el_store = Utils.findRequiredViewAsType(source, R.id.el_store, "field 'el_store'", ExpandableListView.class);
        target.bt_reset = Utils.findRequiredViewAsType(source, R.id.bt_reset, "field 'bt_reset'", Button.class);
        target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
        target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.rg_peisongzt = Utils.findRequiredViewAsType(source, R.id.rg_peisongzt, "field 'rg_peisongzt'", FlowRadioGroup.class);
    }

    @Override
    public void unbind() {
        GoodsReturnedActivity target = this.target;
        // A second unbind call fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bt_back = null;
        target.title = null;
        target.et_search = null;
        target.ib_cancle = null;
        target.ib_search = null;
        target.listview = null;
        target.el_store = null;
        target.bt_reset = null;
        target.time1 = null;
        target.time2 = null;
        target.tv_status = null;
        target.rg_peisongzt = null;
    }
}
