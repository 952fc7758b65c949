/*
 * Binds five views of SaleRecords by id: two FlowRadioGroups, a reset button and two time labels.
 * It sets no listeners. unbind nulls those fields and throws IllegalStateException if the bindings
 * were already cleared.
 */
package com.calnoto.managercloud.ui.sale;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;

public class SaleRecords_ViewBinding implements Unbinder {
  private SaleRecords target;

  public SaleRecords_ViewBinding(SaleRecords target) {
    // Looks the views up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SaleRecords_ViewBinding(SaleRecords target, View source) {
    this.target = target;

    // Each lookup fails with its field description when the id is missing from the layout or has
    // another type.
    target.rg_peisongzt = Utils.findRequiredViewAsType(source, R.id.rg_peisongzt, "field 'rg_peisongzt'", FlowRadioGroup.class);
    target.bt_reset = Utils.findRequiredViewAsType(source, R.id.bt_reset, "field 'bt_reset'", Button.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
    target.rg_peisongzt2 = Utils.findRequiredViewAsType(source, R.id.rg_peisongzt2, "field 'rg_peisongzt2'", FlowRadioGroup.class);
  }

  @Override
  public void unbind() {
    SaleRecords target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg_peisongzt = null;
    target.bt_reset = null;
    target.time1 = null;
    target.time2 = null;
    target.rg_peisongzt2 = null;
  }
}
