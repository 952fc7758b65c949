/*
 * Binds BuhuoActivity's view fields from a source view tree and sends clicks on six of those views
 * to target.onClick through debouncing listeners. The constructor looks up every id before
 * returning, so a layout that lacks any required id or has the wrong view type fails at
 * construction rather than at first use. The six clickable views are also kept in this object's
 * fields so that unbind can detach their listeners. unbind may run only once: a second call finds
 * target already null and throws.
 */
package com.calnoto.managercloud.mfg.buhuo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BuhuoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind sets it to null; that null is what the guard at the top of unbind tests to
   * detect a second call.
   */
  private BuhuoActivity target;

  /**
   * Kept only so that unbind can remove the click listener; the same holds for the five view
   * fields below.
   */
  private View backClickView;

  private View resetClickView;

  private View time1ClickView;

  private View time2ClickView;

  private View purchaseClickView;

  private View scbhClickView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs, or every required lookup fails.
   */
  public BuhuoActivity_ViewBinding(BuhuoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws when the id is absent or the view is not of the requested class;
   * the quoted text only names the field in that error message.
   */
  public BuhuoActivity_ViewBinding(final BuhuoActivity target, View source) {
    this.target = target;

    View view;
    target.goods_listview = Utils.findRequiredViewAsType(source, R.id.goods_listview, "field 'goods_listview'", PullToRefreshListView.class);
    target.record_listview = Utils.findRequiredViewAsType(source, R.id.record_listview, "field 'record_listview'", PullToRefreshListView.class);
    target.linaer_shaixuan = Utils.findRequiredViewAsType(source, R.id.linaer_shaixuan, "field 'linaer_shaixuan'", LinearLayout.class);
    // For a view that is both a field and a click source, the view is found once, cast for the
    // field, kept for unbind and then given its listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onClick'");
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    backClickView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a quick double tap reaches onClick once; every listener passes the clicked view
    // so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_reset, "field 'bt_reset' and method 'onClick'");
    target.bt_reset = Utils.castView(view, R.id.bt_reset, "field 'bt_reset'", Button.class);
    resetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time1, "field 'time1' and method 'onClick'");
    target.time1 = Utils.castView(view, R.id.time1, "field 'time1'", TextView.class);
    time1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time2, "field 'time2' and method 'onClick'");
    target.time2 = Utils.castView(view, R.id.time2, "field 'time2'", TextView.class);
    time2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linaer_gongyingshang = Utils.findRequiredViewAsType(source, R.id.linaer_gongyingshang, "field 'linaer_gongyingshang'", LinearLayout.class);
    target.bt_resetgys = Utils.findRequiredViewAsType(source, R.id.bt_resetgys, "field 'bt_resetgys'", Button.class);
    target.tv_storename = Utils.findRequiredViewAsType(source, R.id.tv_storename, "field 'tv_storename'", EditText.class);
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", EditText.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", EditText.class);
    target.tv_allnumber = Utils.findRequiredViewAsType(source, R.id.tv_allnumber, "field 'tv_allnumber'", EditText.class);
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", EditText.class);
    // The field name store_listview and the layout id el_store differ, so search by the id when
    // changing the layout.
    target.store_listview = Utils.findRequiredViewAsType(source, R.id.el_store, "field 'store_listview'", ExpandableListView.class);
    target.rg_laiyuan = Utils.findRequiredViewAsType(source, R.id.rg_laiyuan, "field 'rg_laiyuan'", RadioGroup.class);
    target.linear_title1 = Utils.findRequiredViewAsType(source, R.id.linear_title1, "field 'linear_title1'", LinearLayout.class);
    target.linear_title2 = Utils.findRequiredViewAsType(source, R.id.linear_title2, "field 'linear_title2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_purchase, "field 'linear_purchase' and method 'onClick'");
    target.linear_purchase = Utils.castView(view, R.id.linear_purchase, "field 'linear_purchase'", LinearLayout.class);
    purchaseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_purchasetitle = Utils.findRequiredViewAsType(source, R.id.tv_purchasetitle, "field 'tv_purchasetitle'", TextView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_scbh, "field 'bt_scbh' and method 'onClick'");
    target.bt_scbh = Utils.castView(view, R.id.btn_scbh, "field 'bt_scbh'", Button.class);
    scbhClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BuhuoActivity target = this.target;
    // Guards against a second unbind; target is cleared right after the check, so the check
    // already trips on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old view tree be collected; the activity must not read
    // any of these fields after unbind.
    target.goods_listview = null;
    target.record_listview = null;
    target.linaer_shaixuan = null;
    target.ib_back = null;
    target.tv_title = null;
    target.bt_reset = null;
    target.time1 = null;
    target.time2 = null;
    target.linaer_gongyingshang = null;
    target.bt_resetgys = null;
    target.tv_storename = null;
    target.tv_customer = null;
    target.tv_phone = null;
    target.tv_allnumber = null;
    target.tv_remark = null;
    target.store_listview = null;
    target.rg_laiyuan = null;
    target.linear_title1 = null;
    target.linear_title2 = null;
    target.linear_purchase = null;
    target.tv_purchasetitle = null;
    target.drawer = null;
    target.bt_scbh = null;

    // Removing the listeners stops a late click from reaching onClick on an activity whose fields
    // are already null.
    backClickView.setOnClickListener(null);
    backClickView = null;
    resetClickView.setOnClickListener(null);
    resetClickView = null;
    time1ClickView.setOnClickListener(null);
    time1ClickView = null;
    time2ClickView.setOnClickListener(null);
    time2ClickView = null;
    purchaseClickView.setOnClickListener(null);
    purchaseClickView = null;
    scbhClickView.setOnClickListener(null);
    scbhClickView = null;
  }
}
