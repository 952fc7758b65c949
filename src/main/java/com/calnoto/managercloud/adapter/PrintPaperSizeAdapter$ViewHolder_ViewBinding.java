/*
 * Binds the CheckBox field of PrintPaperSizeAdapter.ViewHolder to bt_paper_size in the source view
 * and releases it again on unbind.
 */
package com.calnoto.managercloud.adapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class PrintPaperSizeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrintPaperSizeAdapter.ViewHolder target;

  public PrintPaperSizeAdapter$ViewHolder_ViewBinding(PrintPaperSizeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the view is missing or not a CheckBox; the quoted field name is used in that error
    // message.
    target.title = Utils.findRequiredViewAsType(source, R.id.bt_paper_size, "field 'title'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PrintPaperSizeAdapter.ViewHolder target = this.target;
    // A second unbind fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
