/*
 * Binds the row views of NewDiaoBoRecordAdapter.Holder from an inflated row layout and later
 * releases them. The constructor looks up each required view by id and assigns it to a Holder
 * field. unbind clears those fields and this binding's link to the holder. The pair must be used
 * in order: construct once, then call unbind at most once.
 */
package com.calnoto.managercloud.adapter.sale;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class NewDiaoBoRecordAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * The holder being populated; set to null by unbind, which is also how a repeated unbind is
   * detected.
   */
  private NewDiaoBoRecordAdapter.Holder target;

  /**
   * Each lookup searches the given row view, so it must be the view that was inflated from the row
   * layout holding all these ids.
   */
  public NewDiaoBoRecordAdapter$Holder_ViewBinding(NewDiaoBoRecordAdapter.Holder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing or the view has a
    // different type; the quoted field name is only used in that error message.
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.tv_caozuoren = Utils.findRequiredViewAsType(source, R.id.tv_caozuoren, "field 'tv_caozuoren'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_target_store = Utils.findRequiredViewAsType(source, R.id.tv_target_store, "field 'tv_target_store'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_label_target = Utils.findRequiredViewAsType(source, R.id.tv_label_target, "field 'tv_label_target'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // The layout_type field is filled from the view with id layout_goto, so the field name and the
    // id differ.
    target.layout_type = Utils.findRequiredViewAsType(source, R.id.layout_goto, "field 'layout_type'", LinearLayout.class);
    target.bt_goto = Utils.findRequiredViewAsType(source, R.id.bt_goto, "field 'bt_goto'", Button.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_direction = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'tv_direction'", TextView.class);
    target.tv_label_oper = Utils.findRequiredViewAsType(source, R.id.tv_label_oper, "field 'tv_label_oper'", TextView.class);
    target.tv_label_money = Utils.findRequiredViewAsType(source, R.id.tv_label_money, "field 'tv_label_money'", TextView.class);
    target.tv_label_count = Utils.findRequiredViewAsType(source, R.id.tv_label_count, "field 'tv_label_count'", TextView.class);
    // dv_count is bound as a plain View, so no type check is made for it.
    target.dv_count = Utils.findRequiredView(source, R.id.dv_count, "field 'dv_count'");
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
  }

  @Override
  public void unbind() {
    NewDiaoBoRecordAdapter.Holder target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the holder is already detached if any later step
    // fails.
    this.target = null;

    target.tv_no = null;
    target.tv_caozuoren = null;
    target.tv_money = null;
    target.tv_target_store = null;
    target.tv_count = null;
    target.tv_label_target = null;
    target.tv_time = null;
    target.layout_type = null;
    target.bt_goto = null;
    target.tv_type = null;
    target.tv_direction = null;
    target.tv_label_oper = null;
    target.tv_label_money = null;
    target.tv_label_count = null;
    target.dv_count = null;
    target.tv_remark = null;
  }
}
