/*
 * Binds MatchingRecordActivity's annotated fields to views found under a root view. It wires the
 * back button to the activity's onClick through a DebouncingOnClickListener, so rapid repeated
 * taps are collapsed. unbind reverses this: it nulls each bound field, detaches the click listener
 * and throws if called a second time.
 */
package com.calnoto.managercloud.mfg.record;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MatchingRecordActivity_ViewBinding implements Unbinder {
  private MatchingRecordActivity target;

  /**
   * Kept so that unbind can remove the click listener from the back button.
   */
  private View view7f090064;

  public MatchingRecordActivity_ViewBinding(MatchingRecordActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public MatchingRecordActivity_ViewBinding(final MatchingRecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing, so a layout without one
    // of these views fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onClick'");
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    target.lv_match_status = Utils.findRequiredViewAsType(source, R.id.lv_match_status, "field 'lv_match_status'", ListView.class);
    target.type_group = Utils.findRequiredViewAsType(source, R.id.rg_recordzt, "field 'type_group'", FlowRadioGroup.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", AutoCompleteTextView.class);
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    target.dl_drawer = Utils.findRequiredViewAsType(source, R.id.dl_drawer, "field 'dl_drawer'", DrawerLayout.class);
    target.el_store = Utils.findRequiredViewAsType(source, R.id.el_store, "field 'el_store'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    MatchingRecordActivity target = this.target;
    // target is nulled just below, so a second unbind throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_back = null;
    target.tv_title = null;
    target.listview = null;
    target.lv_match_status = null;
    target.type_group = null;
    target.search = null;
    target.tv_data = null;
    target.dl_drawer = null;
    target.el_store = null;

    view7f090064.setOnClickListener(null);
    view7f090064 = null;
  }
}
