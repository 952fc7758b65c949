/*
 * Generated ButterKnife binding for FriendAdapter.GroupView, filling the arrow, group-name and
 * count views from a group row and clearing them on unbind.
 */
package com.calnoto.managercloud.adapter.production;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class FriendAdapter$GroupView_ViewBinding implements Unbinder {
  private FriendAdapter.GroupView target;

  public FriendAdapter$GroupView_ViewBinding(FriendAdapter.GroupView target, View source) {
    this.target = target;

    // The layout ids carry a _group suffix that the field names lack, so renaming either side
    // means changing this mapping and the @BindView annotations together.
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow_group, "field 'iv_arrow'", ImageView.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name_group, "field 'tv_group_name'", TextView.class);
    target.tv_nnumber = Utils.findRequiredViewAsType(source, R.id.tv_nnumber_group, "field 'tv_nnumber'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendAdapter.GroupView target = this.target;
    // Unbinding twice throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_arrow = null;
    target.tv_group_name = null;
    target.tv_nnumber = null;
  }
}
