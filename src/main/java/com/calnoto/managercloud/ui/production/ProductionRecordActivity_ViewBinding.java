/*
 * Connects each view of the production record screen to the matching field of
 * ProductionRecordActivity, and later disconnects them, in the Butter Knife view-binding pattern.
 * The constructor looks up every view by resource id under a root view, checks its type, and
 * stores it in the activity's field. unbind clears the same fields and drops the activity
 * reference, and it can succeed only once. Every field set in the constructor is nulled in unbind,
 * so a new binding must be added in both places.
 */
package com.calnoto.managercloud.ui.production;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class ProductionRecordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs, and a null here means the bindings are already
   * cleared.
   */
  private ProductionRecordActivity target;

  public ProductionRecordActivity_ViewBinding(ProductionRecordActivity target) {
    // The window's decor view is used as the root, so views anywhere in the window can be found,
    // but the content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call fails with an exception whose message uses the quoted field
   * description if the id is missing or the view has the wrong type, so a layout change that drops
   * one of these ids breaks binding at construction time.
   */
  public ProductionRecordActivity_ViewBinding(ProductionRecordActivity target, View source) {
    this.target = target;

    target.ib_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'ib_back'", ImageButton.class);
    // The title id comes from butterknife.R rather than the app's own R class, so the layout must
    // contain a view with that library id.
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
    target.bt_cancelDan = Utils.findRequiredViewAsType(source, R.id.bt_cancelDan, "field 'bt_cancelDan'", Button.class);
    target.linear_paymethod = Utils.findRequiredViewAsType(source, R.id.linear_paymethod, "field 'linear_paymethod'", LinearLayout.class);
    target.bt_rePeihuo = Utils.findRequiredViewAsType(source, R.id.bt_rePeihuo, "field 'bt_rePeihuo'", Button.class);
    target.bt_printDan = Utils.findRequiredViewAsType(source, R.id.bt_printDan, "field 'bt_printDan'", Button.class);
    target.bt_outband = Utils.findRequiredViewAsType(source, R.id.bt_outband, "field 'bt_outband'", Button.class);
    // Here and on the next line the field name differs from the id name, and the quoted text names
    // the field, not the id.
    target.tv_pay_status = Utils.findRequiredViewAsType(source, R.id.tv_paystatus, "field 'tv_pay_status'", TextView.class);
    target.tv_pay_mathod = Utils.findRequiredViewAsType(source, R.id.tv_paymathod, "field 'tv_pay_mathod'", TextView.class);
    target.linear_diaoru = Utils.findRequiredViewAsType(source, R.id.linear_diaoru, "field 'linear_diaoru'", LinearLayout.class);
    target.linear_diaochu = Utils.findRequiredViewAsType(source, R.id.linear_diaochu, "field 'linear_diaochu'", LinearLayout.class);
    target.tv_diaorudianpu = Utils.findRequiredViewAsType(source, R.id.tv_diaorudianpu, "field 'tv_diaorudianpu'", TextView.class);
    target.tv_diaochudianpu = Utils.findRequiredViewAsType(source, R.id.tv_diaochudianpu, "field 'tv_diaochudianpu'", TextView.class);
    target.ll_check_all = Utils.findRequiredViewAsType(source, R.id.ll_check_all, "field 'll_check_all'", LinearLayout.class);
    target.iv_check_all = Utils.findRequiredViewAsType(source, R.id.iv_check_all, "field 'iv_check_all'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductionRecordActivity target = this.target;
    // A second unbind call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity even if clearing stops partway.
    this.target = null;

    // Nulling the fields releases the activity's references to the views and mirrors the
    // assignments in the constructor one for one.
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
    target.linear_diaoru = null;
    target.linear_diaochu = null;
    target.tv_diaorudianpu = null;
    target.tv_diaochudianpu = null;
    target.ll_check_all = null;
    target.iv_check_all = null;
  }
}
