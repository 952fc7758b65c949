/*
 * Connects a JiaoJieBanRecordActivity to its layout views. The constructor finds the title text,
 * the pull-to-refresh grid and two time text views, and stores them in the activity's fields.
 * Clicks on both time views and on the back view all go to the activity's single onClick. Those
 * three clicked views are kept in this object's own fields so that unbind can detach their
 * listeners later. unbind may run only once after construction, because a second call finds target
 * already cleared and throws.
 */
package com.calnoto.managercloud.ui.jiaojieban;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class JiaoJieBanRecordActivity_ViewBinding implements Unbinder {
  private JiaoJieBanRecordActivity target;

  private View view7f090668;

  private View view7f090669;

  private View view7f090064;

  public JiaoJieBanRecordActivity_ViewBinding(JiaoJieBanRecordActivity target) {
    // Binds against the activity's window decor view, so the activity's content view must be set
    // before this runs. ButterKnife's required lookups fail with an exception if any listed id is
    // absent from that view.
    this(target, target.getWindow().getDecorView());
  }

  public JiaoJieBanRecordActivity_ViewBinding(final JiaoJieBanRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.pull_grid = Utils.findRequiredViewAsType(source, com.calnoto.managercloud5_0_2.R.id.pull_refresh_grid, "field 'pull_grid'", PullToRefreshGridView.class);
    // The description names both the field and the onClick method, so a failed lookup reports
    // every binding that depended on this view.
    view = Utils.findRequiredView(source, com.calnoto.managercloud5_0_2.R.id.time1, "field 'tv_startTime' and method 'onClick'");
    target.tv_startTime = Utils.castView(view, com.calnoto.managercloud5_0_2.R.id.time1, "field 'tv_startTime'", TextView.class);
    view7f090668 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calnoto.managercloud5_0_2.R.id.time2, "field 'tv_endTime' and method 'onClick'");
    target.tv_endTime = Utils.castView(view, com.calnoto.managercloud5_0_2.R.id.time2, "field 'tv_endTime'", TextView.class);
    view7f090669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view is bound only for its click, not to an activity field, so it is kept here
    // solely for unbinding.
    view = Utils.findRequiredView(source, com.calnoto.managercloud5_0_2.R.id.back, "method 'onClick'");
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    JiaoJieBanRecordActivity target = this.target;
    // The target doubles as the "still bound" flag: unbind clears it first, so a repeated call is
    // rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.pull_grid = null;
    target.tv_startTime = null;
    target.tv_endTime = null;

    // Clearing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    view7f090668.setOnClickListener(null);
    view7f090668 = null;
    view7f090669.setOnClickListener(null);
    view7f090669 = null;
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
  }
}
