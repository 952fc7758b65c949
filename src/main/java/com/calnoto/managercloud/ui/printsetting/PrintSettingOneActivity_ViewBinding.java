/*
 * Sets PrintSettingOneActivity's four view fields from a root view and sends clicks on the back
 * button to its onClick through a debouncing listener. The constructor that takes only the
 * activity uses its window's decor view as the root. unbind works once: it clears the target, the
 * fields and the back button's listener, and a second call throws IllegalStateException.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;

public class PrintSettingOneActivity_ViewBinding implements Unbinder {
  private PrintSettingOneActivity target;

  /**
   * Holds the back button so unbind can remove the click listener set on it.
   */
  private View view2131296356;

  public PrintSettingOneActivity_ViewBinding(PrintSettingOneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrintSettingOneActivity_ViewBinding(final PrintSettingOneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source; the message names the field and
    // method that need the view.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onClick'");
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.dayinjiGroup = Utils.findRequiredViewAsType(source, R.id.rg_dayinji, "field 'dayinjiGroup'", FlowRadioGroup.class);
    target.goodsChooseGroup = Utils.findRequiredViewAsType(source, R.id.rg_goodsChoose, "field 'goodsChooseGroup'", FlowRadioGroup.class);
  }

  @Override
  public void unbind() {
    PrintSettingOneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_back = null;
    target.tv_title = null;
    target.dayinjiGroup = null;
    target.goodsChooseGroup = null;

    view2131296356.setOnClickListener(null);
    view2131296356 = null;
  }
}
