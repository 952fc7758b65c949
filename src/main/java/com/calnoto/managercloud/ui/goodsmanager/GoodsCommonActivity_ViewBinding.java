/*
 * Connects the activity's layout views to its fields and routes clicks on the back and print
 * buttons to onclick through debouncing listeners. unbind clears those fields and removes the
 * listeners, and it throws if it is called a second time.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class GoodsCommonActivity_ViewBinding implements Unbinder {
  private GoodsCommonActivity target;

  private View view7f090064;

  private View view7f09009f;

  public GoodsCommonActivity_ViewBinding(GoodsCommonActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public GoodsCommonActivity_ViewBinding(final GoodsCommonActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onclick'");
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    // The view is kept so unbind can detach its click listener later.
    view7f090064 = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks before forwarding to
    // onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.tv_dayinjiName = Utils.findRequiredViewAsType(source, R.id.tv_dayinjiName, "field 'tv_dayinjiName'", TextView.class);
    target.tv_paperSize = Utils.findRequiredViewAsType(source, R.id.tv_paperSize, "field 'tv_paperSize'", TextView.class);
    target.paper_gird = Utils.findRequiredViewAsType(source, R.id.gd_papersize, "field 'paper_gird'", GridView.class);
    view = Utils.findRequiredView(source, R.id.bt_print, "field 'bt_print' and method 'onclick'");
    target.bt_print = Utils.castView(view, R.id.bt_print, "field 'bt_print'", Button.class);
    view7f09009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.et_num = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'et_num'", EditText.class);
  }

  @Override
  public void unbind() {
    GoodsCommonActivity target = this.target;
    // Clearing target first makes any later unbind call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_back = null;
    target.tv_title = null;
    target.tv_dayinjiName = null;
    target.tv_paperSize = null;
    target.paper_gird = null;
    target.bt_print = null;
    target.et_num = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f09009f.setOnClickListener(null);
    view7f09009f = null;
  }
}
