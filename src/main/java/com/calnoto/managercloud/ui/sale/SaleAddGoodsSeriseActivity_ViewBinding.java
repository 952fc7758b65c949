/*
 * Binds SaleAddGoodsSeriseActivity's views. The constructor finds each view by id, stores it in
 * the activity's field, and routes clicks on the back and save buttons to onclick through
 * DebouncingOnClickListener. unbind nulls the fields, detaches both listeners, and throws
 * IllegalStateException if called again.
 */
package com.calnoto.managercloud.ui.sale;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class SaleAddGoodsSeriseActivity_ViewBinding implements Unbinder {
  private SaleAddGoodsSeriseActivity target;

  /**
   * Both clicked views are kept so unbind can remove their listeners.
   */
  private View view7f090064;

  private View view7f0900b3;

  public SaleAddGoodsSeriseActivity_ViewBinding(SaleAddGoodsSeriseActivity target) {
    // With no root given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SaleAddGoodsSeriseActivity_ViewBinding(final SaleAddGoodsSeriseActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the layout lacks the id; this view serves
    // both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onclick'");
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.tv_goodstype = Utils.findRequiredViewAsType(source, R.id.tv_dayinjiName, "field 'tv_goodstype'", TextView.class);
    target.type_grid = Utils.findRequiredViewAsType(source, R.id.gd_papersize, "field 'type_grid'", GridView.class);
    view = Utils.findRequiredView(source, R.id.bt_savegoodsSerise, "method 'onclick'");
    view7f0900b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SaleAddGoodsSeriseActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_back = null;
    target.tv_title = null;
    target.tv_goodstype = null;
    target.type_grid = null;

    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
  }
}
