/*
 * Binds the three text views of a group row into a NewGroupView holder by resource id, and clears
 * them again on unbind. The constructor looks up each view in the given source view and fails if
 * one is missing or has the wrong type. Unbind can run only once, because a second call finds the
 * target cleared and throws.
 */
package com.calnoto.managercloud.adapter.outbound;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class NewOutBandGoodsExpAdapter$NewGroupView_ViewBinding implements Unbinder {
  private NewOutBandGoodsExpAdapter.NewGroupView target;

  public NewOutBandGoodsExpAdapter$NewGroupView_ViewBinding(NewOutBandGoodsExpAdapter.NewGroupView target,
      View source) {
    this.target = target;

    target.tv_xuhao = Utils.findRequiredViewAsType(source, R.id.tv_xuhao, "field 'tv_xuhao'", TextView.class);
    target.tv_leixng = Utils.findRequiredViewAsType(source, R.id.tv_leixing, "field 'tv_leixng'", TextView.class);
    target.tv_pingming = Utils.findRequiredViewAsType(source, R.id.tv_pingming, "field 'tv_pingming'", TextView.class);
  }

  @Override
  public void unbind() {
    NewOutBandGoodsExpAdapter.NewGroupView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_xuhao = null;
    target.tv_leixng = null;
    target.tv_pingming = null;
  }
}
