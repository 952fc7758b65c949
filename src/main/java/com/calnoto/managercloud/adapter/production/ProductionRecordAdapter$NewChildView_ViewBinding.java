/*
 * Binds the ten views of a NewChildView holder from a row view and clears them again. The
 * constructor looks up each view by id and casts it into the holder's field. unbind nulls those
 * fields and drops the target, so it may run only once.
 */
package com.calnoto.managercloud.adapter.production;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class ProductionRecordAdapter$NewChildView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared, and a second unbind
   * then throws.
   */
  private ProductionRecordAdapter.NewChildView target;

  public ProductionRecordAdapter$NewChildView_ViewBinding(ProductionRecordAdapter.NewChildView target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is absent from source or holds another view type, and the quoted
    // field name appears in the failure message.
    target.tv_leixing = Utils.findRequiredViewAsType(source, R.id.tv_leixing, "field 'tv_leixing'", TextView.class);
    target.tv_pingming = Utils.findRequiredViewAsType(source, R.id.tv_pingming, "field 'tv_pingming'", TextView.class);
    target.tv_dushuSehao = Utils.findRequiredViewAsType(source, R.id.tv_dushuSehao, "field 'tv_dushuSehao'", TextView.class);
    // Field and id names differ here and for tv_counts (tv_xilie, tv_shuliang), so renaming an id
    // means changing both these lookups and the BindView annotations on the holder.
    target.tv_pingzhongXielie = Utils.findRequiredViewAsType(source, R.id.tv_xilie, "field 'tv_pingzhongXielie'", TextView.class);
    target.tv_shejiXinghao = Utils.findRequiredViewAsType(source, R.id.tv_shejiXinghao, "field 'tv_shejiXinghao'", TextView.class);
    target.tv_jiamoseCaizhi = Utils.findRequiredViewAsType(source, R.id.tv_jiamoseCaizhi, "field 'tv_jiamoseCaizhi'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_counts = Utils.findRequiredViewAsType(source, R.id.tv_shuliang, "field 'tv_counts'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.cb_check = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cb_check'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ProductionRecordAdapter.NewChildView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_leixing = null;
    target.tv_pingming = null;
    target.tv_dushuSehao = null;
    target.tv_pingzhongXielie = null;
    target.tv_shejiXinghao = null;
    target.tv_jiamoseCaizhi = null;
    target.tv_price = null;
    target.tv_counts = null;
    target.layout = null;
    target.cb_check = null;
  }
}
