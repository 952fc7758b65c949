/*
 * Looks up the detail screen's views under a root view and stores each one in a field of the given
 * activity. It also attaches click listeners to five of them (back, cancel, re-pick, print and
 * outbound), and every listener forwards to the activity's single onclick method. The constructor
 * does all of this at once, and any required view that is missing or has the wrong type stops it
 * with an exception. unbind reverses the work: it nulls every field it set and detaches every
 * listener it attached, and it can run only once.
 */
package com.calnoto.managercloud.ui.diaobo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class DiaoBoRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. unbind sets it to null, and that null is how a second unbind
   * call is detected and rejected.
   */
  private DiaoBoRecordDetailActivity target;

  /**
   * Each viewXXXX field keeps a view that received a click listener, so that unbind can later
   * remove that listener. There is one field per setOnClickListener call below.
   */
  private View view7f090064;

  private View view7f090093;

  private View view7f0900ab;

  private View view7f0900a0;

  private View view7f09009b;

  /**
   * Uses the window's decor view as the search root. Call it only after the activity's content
   * view is set, or every required lookup fails.
   */
  public DiaoBoRecordDetailActivity_ViewBinding(DiaoBoRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view whose subtree contains all the ids below. Lookups are by id only, so
   * the order of the steps has no effect on which view is found.
   */
  public DiaoBoRecordDetailActivity_ViewBinding(final DiaoBoRecordDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent. The description string is
    // used only to build that error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onclick'");
    // castView checks the found view against ImageButton and throws if the layout uses another
    // type there.
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    view7f090064 = view;
    // The debouncing listener drops repeat taps that arrive before the first one has been handled.
    // All five listeners call the same target.onclick with the tapped view, so that method must
    // tell the buttons apart by the view or its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast. It fails the same way as the
    // two-step form but keeps no view reference for unbind.
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.tv_allnum = Utils.findRequiredViewAsType(source, R.id.tv_allnum, "field 'tv_allnum'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_yiwanchengpeijian = Utils.findRequiredViewAsType(source, R.id.tv_yiwanchengpeijian, "field 'tv_yiwanchengpeijian'", TextView.class);
    target.tv_yiwanchengAllnums = Utils.findRequiredViewAsType(source, R.id.tv_yiwanchengAllnums, "field 'tv_yiwanchengAllnums'", TextView.class);
    target.tv_caozuoren = Utils.findRequiredViewAsType(source, R.id.tv_caozuoren, "field 'tv_caozuoren'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.lv_goods = Utils.findRequiredViewAsType(source, R.id.lv_goods, "field 'lv_goods'", ListView.class);
    view = Utils.findRequiredView(source, R.id.bt_cancelDan, "field 'bt_cancelDan' and method 'onclick'");
    target.bt_cancelDan = Utils.castView(view, R.id.bt_cancelDan, "field 'bt_cancelDan'", Button.class);
    view7f090093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.linear_paymethod = Utils.findRequiredViewAsType(source, R.id.linear_paymethod, "field 'linear_paymethod'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_rePeihuo, "field 'bt_rePeihuo' and method 'onclick'");
    target.bt_rePeihuo = Utils.castView(view, R.id.bt_rePeihuo, "field 'bt_rePeihuo'", Button.class);
    view7f0900ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_printDan, "field 'bt_printDan' and method 'onclick'");
    target.bt_printDan = Utils.castView(view, R.id.bt_printDan, "field 'bt_printDan'", Button.class);
    view7f0900a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_outband, "field 'bt_outband' and method 'onclick'");
    target.bt_outband = Utils.castView(view, R.id.bt_outband, "field 'bt_outband'", Button.class);
    view7f09009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The field names do not always match their ids, for example tv_pay_status is bound from
    // R.id.tv_paystatus. When renaming a layout id, change the id here and leave the field name as
    // it is.
    target.tv_pay_status = Utils.findRequiredViewAsType(source, R.id.tv_paystatus, "field 'tv_pay_status'", TextView.class);
    target.tv_pay_mathod = Utils.findRequiredViewAsType(source, R.id.tv_paymathod, "field 'tv_pay_mathod'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.linear_diaoru = Utils.findRequiredViewAsType(source, R.id.linear_diaoru, "field 'linear_diaoru'", LinearLayout.class);
    target.linear_diaochu = Utils.findRequiredViewAsType(source, R.id.linear_diaochu, "field 'linear_diaochu'", LinearLayout.class);
    target.tv_diaorudianpu = Utils.findRequiredViewAsType(source, R.id.tv_diaorudianpu, "field 'tv_diaorudianpu'", TextView.class);
    target.tv_diaochudianpu = Utils.findRequiredViewAsType(source, R.id.tv_diaochudianpu, "field 'tv_diaochudianpu'", TextView.class);
    target.linear_listview = Utils.findRequiredViewAsType(source, R.id.linear_listview, "field 'linear_listview'", LinearLayout.class);
    target.tv_status_tag = Utils.findRequiredViewAsType(source, R.id.tv_status_tag, "field 'tv_status_tag'", TextView.class);
    target.linear_shop_info = Utils.findRequiredViewAsType(source, R.id.linear_shop_info, "field 'linear_shop_info'", LinearLayout.class);
    target.linear_ruku_info = Utils.findRequiredViewAsType(source, R.id.linear_ruku_info, "field 'linear_ruku_info'", LinearLayout.class);
    target.linear_time = Utils.findRequiredViewAsType(source, R.id.linear_time, "field 'linear_time'", LinearLayout.class);
    target.linear_action_bar = Utils.findRequiredViewAsType(source, R.id.linear_action_bar, "field 'linear_action_bar'", LinearLayout.class);
    target.tv_source_store = Utils.findRequiredViewAsType(source, R.id.tv_source_store, "field 'tv_source_store'", TextView.class);
    target.tv_bill_date = Utils.findRequiredViewAsType(source, R.id.tv_bill_date, "field 'tv_bill_date'", TextView.class);
    target.tv_ruku_time = Utils.findRequiredViewAsType(source, R.id.tv_ruku_time, "field 'tv_ruku_time'", TextView.class);
    target.tv_ruku_person = Utils.findRequiredViewAsType(source, R.id.tv_ruku_person, "field 'tv_ruku_person'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, because the field itself is cleared before any of the
    // views are.
    DiaoBoRecordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the cleanup starts means a repeated or concurrent second call
    // hits the null check above.
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so they can be released
    // even while the activity object stays reachable.
    target.ib_back = null;
    target.tv_title = null;
    target.tv_no = null;
    target.tv_allnum = null;
    target.tv_time = null;
    target.tv_yiwanchengpeijian = null;
    target.tv_yiwanchengAllnums = null;
    target.tv_caozuoren = null;
    target.tv_phone = null;
    target.tv_money = null;
    target.tv_address = null;
    target.lv_goods = null;
    target.bt_cancelDan = null;
    target.linear_paymethod = null;
    target.bt_rePeihuo = null;
    target.bt_printDan = null;
    target.bt_outband = null;
    target.tv_pay_status = null;
    target.tv_pay_mathod = null;
    target.listview = null;
    target.linear_diaoru = null;
    target.linear_diaochu = null;
    target.tv_diaorudianpu = null;
    target.tv_diaochudianpu = null;
    target.linear_listview = null;
    target.tv_status_tag = null;
    target.linear_shop_info = null;
    target.linear_ruku_info = null;
    target.linear_time = null;
    target.linear_action_bar = null;
    target.tv_source_store = null;
    target.tv_bill_date = null;
    target.tv_ruku_time = null;
    target.tv_ruku_person = null;

    // Removing each listener breaks the chain from view to listener to activity that the anonymous
    // listeners created. The stored view is then nulled too.
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f090093.setOnClickListener(null);
    view7f090093 = null;
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
    view7f0900a0.setOnClickListener(null);
    view7f0900a0 = null;
    view7f09009b.setOnClickListener(null);
    view7f09009b = null;
  }
}
