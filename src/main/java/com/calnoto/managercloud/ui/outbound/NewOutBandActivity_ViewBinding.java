/*
 * Connects NewOutBandActivity's fields to views found under a root view. It routes taps on the
 * back button to the activity's onClick, and unbind undoes both.
 */
package com.calnoto.managercloud.ui.outbound;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class NewOutBandActivity_ViewBinding implements Unbinder {
  private NewOutBandActivity target;

  private View view7f090064;

  /**
   * Searches the activity's whole window, so the layout must already be set when this runs.
   */
  public NewOutBandActivity_ViewBinding(NewOutBandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its view is missing or has a different type, so a layout change that
   * drops or retypes a view fails here rather than later.
   */
  public NewOutBandActivity_ViewBinding(final NewOutBandActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout; the quoted text is used in that error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onClick'");
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    // Kept so that unbind can detach the listener after the activity field is cleared.
    view7f090064 = view;
    // The debouncing listener ignores a tap that follows another too closely, so one press runs a
    // single finish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.menu1 = Utils.findRequiredViewAsType(source, R.id.gv_menu1, "field 'menu1'", GridView.class);
    target.menu2 = Utils.findRequiredViewAsType(source, R.id.gv_menu2, "field 'menu2'", GridView.class);
    target.el_store = Utils.findRequiredViewAsType(source, R.id.el_store, "field 'el_store'", ExpandableListView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    NewOutBandActivity target = this.target;
    // A second call to unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_back = null;
    target.tv_title = null;
    target.menu1 = null;
    target.menu2 = null;
    target.el_store = null;
    target.drawer = null;

    view7f090064.setOnClickListener(null);
    view7f090064 = null;
  }
}
