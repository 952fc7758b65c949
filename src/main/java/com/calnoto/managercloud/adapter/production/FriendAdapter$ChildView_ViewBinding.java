/*
 * Generated ButterKnife binding for FriendAdapter.ChildView: the constructor finds the child row's
 * icon, name-phone and location views in the source view and writes them into the holder, and
 * unbind nulls them again.
 */
package com.calnoto.managercloud.adapter.production;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class FriendAdapter$ChildView_ViewBinding implements Unbinder {
  private FriendAdapter.ChildView target;

  public FriendAdapter$ChildView_ViewBinding(FriendAdapter.ChildView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type, and the quoted
    // field name appears in the message.
    target.iv_right_child = Utils.findRequiredViewAsType(source, R.id.iv_right_child, "field 'iv_right_child'", ImageView.class);
    target.tv_name_phone_child = Utils.findRequiredViewAsType(source, R.id.tv_name_phone_child, "field 'tv_name_phone_child'", TextView.class);
    target.tv_location_child = Utils.findRequiredViewAsType(source, R.id.tv_location_child, "field 'tv_location_child'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendAdapter.ChildView target = this.target;
    // The target is dropped before its fields are cleared, so a second unbind call throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_right_child = null;
    target.tv_name_phone_child = null;
    target.tv_location_child = null;
  }
}
