/*
 * Binds ChooseGoodsTypeActivity's rl_commodity field to the RecyclerView with id rl_commodity and
 * nulls it again on unbind.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class ChooseGoodsTypeActivity_ViewBinding implements Unbinder {
  private ChooseGoodsTypeActivity target;

  public ChooseGoodsTypeActivity_ViewBinding(ChooseGoodsTypeActivity target) {
    // The window's decor view is used as the root that the id lookup searches.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseGoodsTypeActivity_ViewBinding(ChooseGoodsTypeActivity target, View source) {
    this.target = target;

    target.rl_commodity = Utils.findRequiredViewAsType(source, R.id.rl_commodity, "field 'rl_commodity'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseGoodsTypeActivity target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_commodity = null;
  }
}
