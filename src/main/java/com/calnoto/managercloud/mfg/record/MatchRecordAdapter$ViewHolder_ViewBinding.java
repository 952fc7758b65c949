/*
 * Binds the adapter row holder's views for ButterKnife: the constructor looks up each required
 * view in the row by id and type, and fails if one is missing or of the wrong type. unbind nulls
 * every field and can run only once per binding.
 */
package com.calnoto.managercloud.mfg.record;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class MatchRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MatchRecordAdapter.ViewHolder target;

  public MatchRecordAdapter$ViewHolder_ViewBinding(MatchRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_match_danhao = Utils.findRequiredViewAsType(source, R.id.tv_match_danhao, "field 'tv_match_danhao'", TextView.class);
    target.tv_order_source = Utils.findRequiredViewAsType(source, R.id.tv_order_source, "field 'tv_order_source'", TextView.class);
    target.tv_match_store_name = Utils.findRequiredViewAsType(source, R.id.tv_match_store_name, "field 'tv_match_store_name'", TextView.class);
    target.tv_match_kehuname = Utils.findRequiredViewAsType(source, R.id.tv_match_kehuname, "field 'tv_match_kehuname'", TextView.class);
    target.tv_goodsSource = Utils.findRequiredViewAsType(source, R.id.tv_goodsSource, "field 'tv_goodsSource'", TextView.class);
    target.tv_matchMoney = Utils.findRequiredViewAsType(source, R.id.tv_matchMoney, "field 'tv_matchMoney'", TextView.class);
    target.tv_orderPrice = Utils.findRequiredViewAsType(source, R.id.tv_orderPrice, "field 'tv_orderPrice'", TextView.class);
    target.tv_allPrice = Utils.findRequiredViewAsType(source, R.id.tv_allPrice, "field 'tv_allPrice'", TextView.class);
    target.tv_payWay = Utils.findRequiredViewAsType(source, R.id.tv_payWay, "field 'tv_payWay'", TextView.class);
    target.tv_quhuoren = Utils.findRequiredViewAsType(source, R.id.tv_quhuoren, "field 'tv_quhuoren'", TextView.class);
    target.tv_paihuoren = Utils.findRequiredViewAsType(source, R.id.tv_paihuoren, "field 'tv_paihuoren'", TextView.class);
    target.tv_qujinghao = Utils.findRequiredViewAsType(source, R.id.tv_qujinghao, "field 'tv_qujinghao'", TextView.class);
    target.tv_boxnum = Utils.findRequiredViewAsType(source, R.id.tv_boxnum, "field 'tv_boxnum'", TextView.class);
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    // The field name differs from its id: tv_match_status is read from R.id.tv_status.
    target.tv_match_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_match_status'", TextView.class);
    // bt_print is read from R.id.bt_printMatchDan, typed as a Button.
    target.bt_print = Utils.findRequiredViewAsType(source, R.id.bt_printMatchDan, "field 'bt_print'", Button.class);
  }

  @Override
  public void unbind() {
    MatchRecordAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, then clears each view field on the holder.
    this.target = null;

    target.tv_match_danhao = null;
    target.tv_order_source = null;
    target.tv_match_store_name = null;
    target.tv_match_kehuname = null;
    target.tv_goodsSource = null;
    target.tv_matchMoney = null;
    target.tv_orderPrice = null;
    target.tv_allPrice = null;
    target.tv_payWay = null;
    target.tv_quhuoren = null;
    target.tv_paihuoren = null;
    target.tv_qujinghao = null;
    target.tv_boxnum = null;
    target.tv_data = null;
    target.tv_match_status = null;
    target.bt_print = null;
  }
}
