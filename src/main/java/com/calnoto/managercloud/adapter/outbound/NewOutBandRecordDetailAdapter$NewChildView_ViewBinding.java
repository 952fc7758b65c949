/*
 * Binds the nine views of one NewOutBandRecordDetailAdapter row holder to views found under a
 * source view, and clears them again through ButterKnife's Unbinder contract. The constructor
 * looks up each view by id, checks its type, and stores it straight into the holder's
 * package-private fields. unbind nulls the same fields and may be called only once.
 */
package com.calnoto.managercloud.adapter.outbound;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class NewOutBandRecordDetailAdapter$NewChildView_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private NewOutBandRecordDetailAdapter.NewChildView target;

  public NewOutBandRecordDetailAdapter$NewChildView_ViewBinding(
      NewOutBandRecordDetailAdapter.NewChildView target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails at construction if an id is missing or its view has
    // another type; the quoted string names the field in that error.
    target.tv_leixing = Utils.findRequiredViewAsType(source, R.id.tv_leixing, "field 'tv_leixing'", TextView.class);
    target.tv_pingming = Utils.findRequiredViewAsType(source, R.id.tv_pingming, "field 'tv_pingming'", TextView.class);
    target.tv_dushuSehao = Utils.findRequiredViewAsType(source, R.id.tv_dushuSehao, "field 'tv_dushuSehao'", TextView.class);
    // Field and id names differ here and for tv_counts: tv_pingzhongXielie is bound to tv_xilie,
    // and tv_counts to tv_shuliang.
    target.tv_pingzhongXielie = Utils.findRequiredViewAsType(source, R.id.tv_xilie, "field 'tv_pingzhongXielie'", TextView.class);
    target.tv_shejiXinghao = Utils.findRequiredViewAsType(source, R.id.tv_shejiXinghao, "field 'tv_shejiXinghao'", TextView.class);
    target.tv_jiamoseCaizhi = Utils.findRequiredViewAsType(source, R.id.tv_jiamoseCaizhi, "field 'tv_jiamoseCaizhi'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_counts = Utils.findRequiredViewAsType(source, R.id.tv_shuliang, "field 'tv_counts'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, com.google.android.material.R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewOutBandRecordDetailAdapter.NewChildView target = this.target;
    // A repeated unbind throws instead of passing silently.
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
  }
}
