/*
 * Binds six widgets of a CreateProductionActivity to its fields by id and clears them in unbind,
 * which throws IllegalStateException if called a second time. No listeners are attached here; the
 * activity sets its own in initView.
 */
package com.calnoto.managercloud.ui.production;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class CreateProductionActivity_ViewBinding implements Unbinder {
  private CreateProductionActivity target;

  public CreateProductionActivity_ViewBinding(CreateProductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout missing one of these ids, or holding one with a
   * different view class, throws here.
   */
  public CreateProductionActivity_ViewBinding(CreateProductionActivity target, View source) {
    this.target = target;

    target.ib_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'ib_back'", ImageButton.class);
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.tv_L = Utils.findRequiredViewAsType(source, R.id.tv_L, "field 'tv_L'", TextView.class);
    target.tv_R = Utils.findRequiredViewAsType(source, R.id.tv_R, "field 'tv_R'", TextView.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", Button.class);
  }

  @Override
  public void unbind() {
    CreateProductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared; the listeners set by the activity itself stay on the views.
    target.ib_back = null;
    target.tv_title = null;
    target.gridview = null;
    target.tv_L = null;
    target.tv_R = null;
    target.btn_sure = null;
  }
}
