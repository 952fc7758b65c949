/*
 * Binds the views of one BuhuoShopAdapter row into its ViewHolder and later releases them. The
 * constructor looks up each required view in source by resource id and assigns it to the matching
 * holder field. unbind sets those fields and the stored target to null. A second call to unbind
 * throws, because target is already cleared by the first call.
 */
package com.calnoto.managercloud.mfg.buhuo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class BuhuoShopAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BuhuoShopAdapter.ViewHolder target;

  public BuhuoShopAdapter$ViewHolder_ViewBinding(BuhuoShopAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class, so the row layout must contain every id used here.
    target.linear_backg = Utils.findRequiredViewAsType(source, R.id.linear_backg, "field 'linear_backg'", LinearLayout.class);
    target.tv_xuhao = Utils.findRequiredViewAsType(source, R.id.tv_xuhao, "field 'tv_xuhao'", TextView.class);
    target.tv_buhuoriqi = Utils.findRequiredViewAsType(source, R.id.tv_buhuoriqi, "field 'tv_buhuoriqi'", TextView.class);
    target.tv_sourceNmuber = Utils.findRequiredViewAsType(source, R.id.tv_sourceNmuber, "field 'tv_sourceNmuber'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_brand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tv_brand'", TextView.class);
    target.tv_pinglei = Utils.findRequiredViewAsType(source, R.id.tv_pinglei, "field 'tv_pinglei'", TextView.class);
    target.tv_zheshelvorModel = Utils.findRequiredViewAsType(source, R.id.tv_zheshelvorModel, "field 'tv_zheshelvorModel'", TextView.class);
    target.tv_jiamoseOrSehao = Utils.findRequiredViewAsType(source, R.id.tv_jiamoseOrSehao, "field 'tv_jiamoseOrSehao'", TextView.class);
    target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
    target.tv_shuliang = Utils.findRequiredViewAsType(source, R.id.tv_shuliang, "field 'tv_shuliang'", TextView.class);
    target.tv_ax = Utils.findRequiredViewAsType(source, R.id.tv_ax, "field 'tv_ax'", TextView.class);
    // The checkbox field cb_xuanzhong is filled from the view with id cb_quanxuan, so that id, not
    // cb_xuanzhong, must exist in the layout.
    target.cb_xuanzhong = Utils.findRequiredViewAsType(source, R.id.cb_quanxuan, "field 'cb_xuanzhong'", CheckBox.class);
  }

  @Override
  public void unbind() {
    BuhuoShopAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind hits the guard above.
    this.target = null;

    target.linear_backg = null;
    target.tv_xuhao = null;
    target.tv_buhuoriqi = null;
    target.tv_sourceNmuber = null;
    target.tv_type = null;
    target.tv_brand = null;
    target.tv_pinglei = null;
    target.tv_zheshelvorModel = null;
    target.tv_jiamoseOrSehao = null;
    target.tv_add = null;
    target.tv_shuliang = null;
    target.tv_ax = null;
    target.cb_xuanzhong = null;
  }
}
