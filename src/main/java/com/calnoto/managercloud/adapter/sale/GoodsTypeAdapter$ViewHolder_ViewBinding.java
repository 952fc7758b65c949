/*
 * Binds ViewHolder.title to the CheckBox with id bt_paper_size and clears it on unbind. unbind
 * clears the target reference first, so a second call throws IllegalStateException.
 */
package com.calnoto.managercloud.adapter.sale;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class GoodsTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoodsTypeAdapter.ViewHolder target;

  public GoodsTypeAdapter$ViewHolder_ViewBinding(GoodsTypeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.bt_paper_size, "field 'title'", CheckBox.class);
  }

  @Override
  public void unbind() {
    GoodsTypeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
