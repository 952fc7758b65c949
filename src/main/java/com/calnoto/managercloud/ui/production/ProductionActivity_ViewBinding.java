/*
 * Sets each view field of ProductionActivity by looking up its id in a source view and casting it
 * to the field's type; unbind sets the same fields back to null.
 */
package com.calnoto.managercloud.ui.production;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ProductionActivity_ViewBinding implements Unbinder {
  private ProductionActivity target;

  public ProductionActivity_ViewBinding(ProductionActivity target) {
    // Uses the window's decor view as the source, so the whole activity view tree is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ProductionActivity_ViewBinding(ProductionActivity target, View source) {
    this.target = target;

    // Throws if the id is not found or the view has another type; the quoted field name is used in
    // that error message.
    target.bt_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'bt_back'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.litview = Utils.findRequiredViewAsType(source, R.id.lv_goodsone, "field 'litview'", PullToRefreshListView.class);
    target.el_store = Utils.findRequiredViewAsType(source, R.id.el_store, "field 'el_store'", ExpandableListView.class);
    target.bt_reset = Utils.findRequiredViewAsType(source, R.id.bt_reset, "field 'bt_reset'", Button.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
    target.rg_peisongzt = Utils.findRequiredViewAsType(source, R.id.rg_peisongzt, "field 'rg_peisongzt'", FlowRadioGroup.class);
  }

  @Override
  public void unbind() {
    ProductionActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.bt_back = null;
    target.title = null;
    target.litview = null;
    target.el_store = null;
    target.bt_reset = null;
    target.time1 = null;
    target.time2 = null;
    target.rg_peisongzt = null;
  }
}
