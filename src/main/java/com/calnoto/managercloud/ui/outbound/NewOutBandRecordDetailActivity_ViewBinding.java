/*
 * Looks up each view the detail activity uses by id under a root view, stores it in the activity's
 * matching field, and sends clicks on the back button and the three action buttons to the
 * activity's single onclick method. The constructor must finish before the activity reads any of
 * those fields. unbind undoes the work: it nulls every field it set and removes every click
 * listener it attached. It may be called only once. The four private View fields keep the
 * clickable views, so their listeners can still be removed after the activity's own fields are
 * cleared.
 */
package com.calnoto.managercloud.ui.outbound;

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

public class NewOutBandRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks these bindings as already released.
   */
  private NewOutBandRecordDetailActivity target;

  /**
   * Each of these four fields holds a view that received a click listener, kept here so unbind can
   * detach that listener later.
   */
  private View view7f090064;

  private View view7f0900a1;

  private View view7f0900a3;

  private View view7f0900aa;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole window. The
   * activity's layout must already be set, or each required lookup fails.
   */
  public NewOutBandRecordDetailActivity_ViewBinding(NewOutBandRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewOutBandRecordDetailActivity_ViewBinding(final NewOutBandRecordDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string ends up in the exception message if no view with this id exists.
    // Binding stops at the first missing view.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onclick'");
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    view7f090064 = view;
    // A debouncing listener drops rapid repeat clicks, so a quick double tap runs onclick once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // Unlike the other lookups, the title id comes from the butterknife library's R class, not the
    // application's.
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.tv_allNum = Utils.findRequiredViewAsType(source, R.id.tv_allnum, "field 'tv_allNum'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_yiWanChengAllNums = Utils.findRequiredViewAsType(source, R.id.tv_yiwanchengAllnums, "field 'tv_yiWanChengAllNums'", TextView.class);
    target.tv_caoZuoRen = Utils.findRequiredViewAsType(source, R.id.tv_caozuoren, "field 'tv_caoZuoRen'", TextView.class);
    target.tv_phone_textTitle = Utils.findRequiredViewAsType(source, R.id.tv_phone_texttitle, "field 'tv_phone_textTitle'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_money_texttitle = Utils.findRequiredViewAsType(source, R.id.tv_money_texttitle, "field 'tv_money_texttitle'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_address_texttitle = Utils.findRequiredViewAsType(source, R.id.tv_address_texttitle, "field 'tv_address_texttitle'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.layout_storeOut = Utils.findRequiredViewAsType(source, R.id.layout_store_out, "field 'layout_storeOut'", LinearLayout.class);
    target.tv_outStore = Utils.findRequiredViewAsType(source, R.id.tv_out_store, "field 'tv_outStore'", TextView.class);
    target.tv_outStoreNo = Utils.findRequiredViewAsType(source, R.id.tv_out_store_no, "field 'tv_outStoreNo'", TextView.class);
    target.layout_storeTarget = Utils.findRequiredViewAsType(source, R.id.layout_store_target, "field 'layout_storeTarget'", LinearLayout.class);
    target.tv_targetStore = Utils.findRequiredViewAsType(source, R.id.tv_target_store, "field 'tv_targetStore'", TextView.class);
    target.tv_targetStoreNo = Utils.findRequiredViewAsType(source, R.id.tv_target_store_no, "field 'tv_targetStoreNo'", TextView.class);
    // Bound as a plain View with no cast, because only generic View operations are needed on the
    // divider.
    target.divider_store = Utils.findRequiredView(source, R.id.divider_store, "field 'divider_store'");
    target.lv_goods = Utils.findRequiredViewAsType(source, R.id.lv_goods, "field 'lv_goods'", ListView.class);
    // The label, print and push buttons all share the same onclick handler as the back button. The
    // View passed to it is the only way to tell which one was pressed.
    view = Utils.findRequiredView(source, R.id.bt_printLabel, "field 'bt_printLabel' and method 'onclick'");
    target.bt_printLabel = Utils.castView(view, R.id.bt_printLabel, "field 'bt_printLabel'", Button.class);
    view7f0900a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_printOutBand, "field 'bt_printOutBand' and method 'onclick'");
    target.bt_printOutBand = Utils.castView(view, R.id.bt_printOutBand, "field 'bt_printOutBand'", Button.class);
    view7f0900a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pushOutBand, "field 'bt_pushOutBand' and method 'onclick'");
    target.bt_pushOutBand = Utils.castView(view, R.id.bt_pushOutBand, "field 'bt_pushOutBand'", Button.class);
    view7f0900aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.layout_address = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layout_address'", LinearLayout.class);
    target.layout_money = Utils.findRequiredViewAsType(source, R.id.layout_money, "field 'layout_money'", LinearLayout.class);
    target.layout_yiWanCheng = Utils.findRequiredViewAsType(source, R.id.layout_yiwancheng, "field 'layout_yiWanCheng'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing. A second call
    // therefore hits the check and throws instead of repeating the work.
    NewOutBandRecordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_back = null;
    target.tv_title = null;
    target.tv_no = null;
    target.tv_allNum = null;
    target.tv_time = null;
    target.tv_yiWanChengAllNums = null;
    target.tv_caoZuoRen = null;
    target.tv_phone_textTitle = null;
    target.tv_phone = null;
    target.tv_money_texttitle = null;
    target.tv_money = null;
    target.tv_address_texttitle = null;
    target.tv_address = null;
    target.tv_status = null;
    target.layout_storeOut = null;
    target.tv_outStore = null;
    target.tv_outStoreNo = null;
    target.layout_storeTarget = null;
    target.tv_targetStore = null;
    target.tv_targetStoreNo = null;
    target.divider_store = null;
    target.lv_goods = null;
    target.bt_printLabel = null;
    target.bt_printOutBand = null;
    target.bt_pushOutBand = null;
    target.layout_address = null;
    target.layout_money = null;
    target.layout_yiWanCheng = null;

    // Listeners are removed through the private references, which still hold the views after the
    // activity's fields were nulled above. Nulling these references afterwards drops this object's
    // last hold on the view hierarchy.
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
    view7f0900a3.setOnClickListener(null);
    view7f0900a3 = null;
    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
  }
}
