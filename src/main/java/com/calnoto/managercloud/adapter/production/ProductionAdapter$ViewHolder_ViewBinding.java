/*
 * Generated ButterKnife binding for ProductionAdapter.ViewHolder: the constructor copies seven
 * views of a production row into the holder's fields, and unbind sets them back to null.
 */
package com.calnoto.managercloud.adapter.production;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class ProductionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductionAdapter.ViewHolder target;

  public ProductionAdapter$ViewHolder_ViewBinding(ProductionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not a TextView, and the message
    // names the field; each field name matches its id.
    target.tv_odd_numbers = Utils.findRequiredViewAsType(source, R.id.tv_odd_numbers, "field 'tv_odd_numbers'", TextView.class);
    target.tv_store = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'tv_store'", TextView.class);
    target.tv_contacts = Utils.findRequiredViewAsType(source, R.id.tv_contacts, "field 'tv_contacts'", TextView.class);
    target.tv_telephone = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'tv_telephone'", TextView.class);
    target.tv_commodity = Utils.findRequiredViewAsType(source, R.id.tv_commodity, "field 'tv_commodity'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductionAdapter.ViewHolder target = this.target;
    // The target is cleared before its fields, so any later unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_odd_numbers = null;
    target.tv_store = null;
    target.tv_contacts = null;
    target.tv_telephone = null;
    target.tv_commodity = null;
    target.tv_time = null;
    target.tv_state = null;
  }
}
