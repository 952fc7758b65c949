/*
 * Looks up each required view of a GoodsSaleActivity by resource id and assigns it to the
 * activity's fields, then clears those same fields on unbind. All lookups happen in the
 * constructor, so every id must exist in the given view tree. Unbinding works only once, because
 * the first call drops the target reference.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud.view.MySwipListview;
import com.calnoto.managercloud5_0_2.R;

public class GoodsSaleActivity_ViewBinding implements Unbinder {
  private GoodsSaleActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this constructor runs.
   */
  public GoodsSaleActivity_ViewBinding(GoodsSaleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Utils.findRequiredViewAsType throws if an id is missing or the view has another class. The
   * quoted field name goes into that error message, so a layout lacking any of these ids fails
   * here rather than later.
   */
  public GoodsSaleActivity_ViewBinding(GoodsSaleActivity target, View source) {
    this.target = target;

    target.ib_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'ib_back'", ImageButton.class);
    // The title id is taken from butterknife.R, while every other id here comes from the app's R
    // class.
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.tv_storeName = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv_storeName'", TextView.class);
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv8, "field 'tv8'", TextView.class);
    target.tv9 = Utils.findRequiredViewAsType(source, R.id.tv9, "field 'tv9'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
    target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'tv7'", TextView.class);
    target.iv_check_all = Utils.findRequiredViewAsType(source, R.id.iv_check_all, "field 'iv_check_all'", ImageView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.list1, "field 'listview'", MySwipListview.class);
    target.goods_return = Utils.findRequiredViewAsType(source, R.id.bt_goods_return, "field 'goods_return'", Button.class);
    target.Overtype_receipts = Utils.findRequiredViewAsType(source, R.id.bt_Overtype_receipts, "field 'Overtype_receipts'", Button.class);
    target.taocan = Utils.findRequiredViewAsType(source, R.id.taocan, "field 'taocan'", TextView.class);
    target.xxtv_de32 = Utils.findRequiredViewAsType(source, R.id.xxtv_de32, "field 'xxtv_de32'", TextView.class);
    target.tv_men = Utils.findRequiredViewAsType(source, R.id.tv_men, "field 'tv_men'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodsSaleActivity target = this.target;
    // A second unbind throws here, because the first call nulls target on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_back = null;
    target.tv_title = null;
    target.tv_storeName = null;
    target.tv_no = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv8 = null;
    target.tv9 = null;
    target.tv6 = null;
    target.tv7 = null;
    target.iv_check_all = null;
    target.listview = null;
    target.goods_return = null;
    target.Overtype_receipts = null;
    target.taocan = null;
    target.xxtv_de32 = null;
    target.tv_men = null;
  }
}
