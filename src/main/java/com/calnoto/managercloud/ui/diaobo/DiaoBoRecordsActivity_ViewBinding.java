/*
 * Binds the transfer records list screen. It looks up its views under a root view and puts them in
 * the activity's fields, including the pull-to-refresh grid, the filter spinners, the radio
 * groups, the keyword box and the reset buttons. Seven views get debouncing click listeners that
 * all forward to the activity's onClick. A missing or mistyped required view makes the constructor
 * throw. unbind, allowed only once, nulls the fields and detaches all seven listeners.
 */
package com.calnoto.managercloud.ui.diaobo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class DiaoBoRecordsActivity_ViewBinding implements Unbinder {
  private DiaoBoRecordsActivity target;

  /**
   * Views that received a click listener, kept only so unbind can remove it again.
   */
  private View view7f090064;

  private View view7f090668;

  private View view7f090669;

  private View view7f0900ac;

  private View view7f0900ad;

  private View view7f0900b0;

  private View view7f0900af;

  /**
   * Searches the decor view, so the content view must already be set before this is called.
   */
  public DiaoBoRecordsActivity_ViewBinding(DiaoBoRecordsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiaoBoRecordsActivity_ViewBinding(final DiaoBoRecordsActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup throws if R.id.back is missing. castView then requires an ImageView,
    // which an ImageButton also satisfies.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The one lookup that passes an id from butterknife.R rather than the app's R. Keep it that
    // way unless the layout's id changes.
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.pull_grid = Utils.findRequiredViewAsType(source, R.id.pull_refresh_grid, "field 'pull_grid'", PullToRefreshGridView.class);
    // The start and end time text views are clickable, and their taps reach the same onClick as
    // the buttons.
    view = Utils.findRequiredView(source, R.id.time1, "field 'tv_startTime' and method 'onClick'");
    target.tv_startTime = Utils.castView(view, R.id.time1, "field 'tv_startTime'", TextView.class);
    view7f090668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time2, "field 'tv_endTime' and method 'onClick'");
    target.tv_endTime = Utils.castView(view, R.id.time2, "field 'tv_endTime'", TextView.class);
    view7f090669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.spin_caozuoren = Utils.findRequiredViewAsType(source, R.id.sp_caozuoren, "field 'spin_caozuoren'", Spinner.class);
    target.sp_danju = Utils.findRequiredViewAsType(source, R.id.sp_danju, "field 'sp_danju'", Spinner.class);
    target.type_group = Utils.findRequiredViewAsType(source, R.id.rg_peisongzt, "field 'type_group'", FlowRadioGroup.class);
    target.rg_quick_time = Utils.findRequiredViewAsType(source, R.id.rg_quick_time, "field 'rg_quick_time'", FlowRadioGroup.class);
    target.rg_source = Utils.findRequiredViewAsType(source, R.id.rg_source, "field 'rg_source'", FlowRadioGroup.class);
    // The three ll_ filter containers are bound as plain View with no cast, so the layout can use
    // any view type for them.
    target.ll_source_filter = Utils.findRequiredView(source, R.id.ll_source_filter, "field 'll_source_filter'");
    target.tv_source_hint = Utils.findRequiredViewAsType(source, R.id.tv_source_hint, "field 'tv_source_hint'", TextView.class);
    target.et_keyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'et_keyword'", EditText.class);
    // bt_search and bt_reset_keyword get fields only. No listener is attached to them in this
    // class.
    target.bt_search = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'bt_search'", Button.class);
    target.bt_reset_keyword = Utils.findRequiredViewAsType(source, R.id.bt_reset_keyword, "field 'bt_reset_keyword'", Button.class);
    target.ll_danju_filter = Utils.findRequiredView(source, R.id.ll_danju_filter, "field 'll_danju_filter'");
    target.ll_status_filter = Utils.findRequiredView(source, R.id.ll_status_filter, "field 'll_status_filter'");
    view = Utils.findRequiredView(source, R.id.bt_reset, "field 'bt_reset' and method 'onClick'");
    target.bt_reset = Utils.castView(view, R.id.bt_reset, "field 'bt_reset'", Button.class);
    view7f0900ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_reset_caozuoren, "field 'bt_reset_caozuoren' and method 'onClick'");
    target.bt_reset_caozuoren = Utils.castView(view, R.id.bt_reset_caozuoren, "field 'bt_reset_caozuoren'", Button.class);
    view7f0900ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_reset_type, "field 'bt_reset_type' and method 'onClick'");
    target.bt_reset_type = Utils.castView(view, R.id.bt_reset_type, "field 'bt_reset_type'", Button.class);
    view7f0900b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bt_reset_source gets a listener but no field, because its description names only the method.
    // It is therefore cleared only in the listener block of unbind.
    view = Utils.findRequiredView(source, R.id.bt_reset_source, "method 'onClick'");
    view7f0900af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DiaoBoRecordsActivity target = this.target;
    // A second call throws, because the target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tv_title = null;
    target.pull_grid = null;
    target.tv_startTime = null;
    target.tv_endTime = null;
    target.spin_caozuoren = null;
    target.sp_danju = null;
    target.type_group = null;
    target.rg_quick_time = null;
    target.rg_source = null;
    target.ll_source_filter = null;
    target.tv_source_hint = null;
    target.et_keyword = null;
    target.bt_search = null;
    target.bt_reset_keyword = null;
    target.ll_danju_filter = null;
    target.ll_status_filter = null;
    target.bt_reset = null;
    target.bt_reset_caozuoren = null;
    target.bt_reset_type = null;

    // Seven views had listeners attached, and all seven are detached here, including
    // bt_reset_source, which has no activity field.
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f090668.setOnClickListener(null);
    view7f090668 = null;
    view7f090669.setOnClickListener(null);
    view7f090669 = null;
    view7f0900ac.setOnClickListener(null);
    view7f0900ac = null;
    view7f0900ad.setOnClickListener(null);
    view7f0900ad = null;
    view7f0900b0.setOnClickListener(null);
    view7f0900b0 = null;
    view7f0900af.setOnClickListener(null);
    view7f0900af = null;
  }
}
