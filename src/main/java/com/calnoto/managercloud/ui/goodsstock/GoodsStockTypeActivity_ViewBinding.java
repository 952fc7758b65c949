/*
 * ButterKnife binding for GoodsStockTypeActivity: the constructor finds rl_commodity in the given
 * view (by default the window's decor view) and stores it on the activity, and unbind clears it
 * again.
 */
package com.calnoto.managercloud.ui.goodsstock;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class GoodsStockTypeActivity_ViewBinding implements Unbinder {
  private GoodsStockTypeActivity target;

  public GoodsStockTypeActivity_ViewBinding(GoodsStockTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoodsStockTypeActivity_ViewBinding(GoodsStockTypeActivity target, View source) {
    this.target = target;

    target.rl_commodity = Utils.findRequiredViewAsType(source, R.id.rl_commodity, "field 'rl_commodity'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GoodsStockTypeActivity target = this.target;
    // unbind may run only once, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_commodity = null;
  }
}
