/*
 * Binds the six TextViews of a Goodsadapter.ViewHolder from a row view and nulls them on unbind.
 * Each lookup is required, so a row layout missing any of these ids makes construction throw.
 * Unbind works once; a second call finds target null and throws.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class Goodsadapter$ViewHolder_ViewBinding implements Unbinder {
  private Goodsadapter.ViewHolder target;

  /**
   * Reached from ButterKnife.bind(this, view) in the ViewHolder constructor, which locates this
   * class by name and passes the row view as source.
   */
  public Goodsadapter$ViewHolder_ViewBinding(Goodsadapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_return_number = Utils.findRequiredViewAsType(source, R.id.tv_return_number, "field 'tv_return_number'", TextView.class);
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    target.tv_total_sales = Utils.findRequiredViewAsType(source, R.id.tv_total_sales, "field 'tv_total_sales'", TextView.class);
    target.tv_operating_personnel = Utils.findRequiredViewAsType(source, R.id.tv_operating_personnel, "field 'tv_operating_personnel'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
  }

  @Override
  public void unbind() {
    Goodsadapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_return_number = null;
    target.tv_total_number = null;
    target.tv_total_sales = null;
    target.tv_operating_personnel = null;
    target.tv_time = null;
    target.tv_status = null;
  }
}
