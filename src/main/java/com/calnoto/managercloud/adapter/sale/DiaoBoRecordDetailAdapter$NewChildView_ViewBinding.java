/*
 * Binds the ten NewChildView fields to views looked up by id in the given root, and clears them on
 * unbind. Utils.findRequiredViewAsType finds each id and casts it to the stated class. A missing
 * or mistyped view fails with a message naming the field. unbind works once: it clears the target
 * reference first, so a second call throws IllegalStateException.
 */
package com.calnoto.managercloud.adapter.sale;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class DiaoBoRecordDetailAdapter$NewChildView_ViewBinding implements Unbinder {
  private DiaoBoRecordDetailAdapter.NewChildView target;

  public DiaoBoRecordDetailAdapter$NewChildView_ViewBinding(DiaoBoRecordDetailAdapter.NewChildView target,
      View source) {
    this.target = target;

    target.tv_leixing = Utils.findRequiredViewAsType(source, R.id.tv_leixing, "field 'tv_leixing'", TextView.class);
    target.tv_pingming = Utils.findRequiredViewAsType(source, R.id.tv_pingming, "field 'tv_pingming'", TextView.class);
    target.tv_picihao = Utils.findRequiredViewAsType(source, R.id.tv_picihao, "field 'tv_picihao'", TextView.class);
    target.tv_dushuSehao = Utils.findRequiredViewAsType(source, R.id.tv_dushuSehao, "field 'tv_dushuSehao'", TextView.class);
    // Name and id differ here: tv_pingzhongXielie reads R.id.tv_xilie, and tv_counts below reads
    // R.id.tv_shuliang.
    target.tv_pingzhongXielie = Utils.findRequiredViewAsType(source, R.id.tv_xilie, "field 'tv_pingzhongXielie'", TextView.class);
    target.tv_shejiXinghao = Utils.findRequiredViewAsType(source, R.id.tv_shejiXinghao, "field 'tv_shejiXinghao'", TextView.class);
    target.tv_jiamoseCaizhi = Utils.findRequiredViewAsType(source, R.id.tv_jiamoseCaizhi, "field 'tv_jiamoseCaizhi'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_counts = Utils.findRequiredViewAsType(source, R.id.tv_shuliang, "field 'tv_counts'", TextView.class);
    // This id comes from the Material components library's R class, not the app's own.
    target.layout = Utils.findRequiredViewAsType(source, com.google.android.material.R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiaoBoRecordDetailAdapter.NewChildView target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_leixing = null;
    target.tv_pingming = null;
    target.tv_picihao = null;
    target.tv_dushuSehao = null;
    target.tv_pingzhongXielie = null;
    target.tv_shejiXinghao = null;
    target.tv_jiamoseCaizhi = null;
    target.tv_price = null;
    target.tv_counts = null;
    target.layout = null;
  }
}
