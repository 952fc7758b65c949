/*
 * Binds a list of JSON sale records to list rows. Each record first goes through normalizeYjc6,
 * which fills in ity_* keys from alternate keys such as total_price and paid_amount, and fastjson
 * then parses it into a View_sales_firstes entity. getView sends rows whose ity_type is 8 to
 * bindJiaGongItem and all other rows to bindSaleItem. Both binders write into the same cached
 * views with different styling, so bindSaleItem first restores the badge defaults that Holder
 * captured at inflation. Tapping a row or its badge calls openDetail, which starts one of two
 * detail screens. Only position 0 shows the pointer image.
 */
package com.calnoto.managercloud.adapter.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_sales_firstes;
import com.calnoto.managercloud.ui.matching.MatchingWebActivity;
import com.calnoto.managercloud.ui.sale.SaleDetailView;
import com.calnoto.managercloud.ui.sale.SaleRecords;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SaleRecordsGridAdapter extends BaseAdapter {
	private Context context;
    /**
     * Stores the caller's list reference without copying it; getCount, getView and openDetail all
     * read this same list.
     */
    private List<JSONObject> DataList;

    public SaleRecordsGridAdapter(Context context, List<JSONObject> DataList) {
        this.context = context;
        this.DataList = DataList;
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its Holder is stored as the tag. A recycled row reuses the
		// Holder from its tag, so every view must be rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.sell_jilu_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

        // 兼容 YJC6 字段（total_price, paid_amount, original_price, pay_status 等）
        JSONObject normalized = normalizeYjc6(DataList.get(position));
        // normalizeYjc6 turns a null list element into an empty JSONObject, so that row parses
        // into an entity whose getters return null and falls through to the defaults below.
        View_sales_firstes entity = JSON.parseObject(normalized.toString(), View_sales_firstes.class);
        final Integer oprtype = entity.getIty_type();
        // A missing type becomes -1, which is not 3, 4 or 8, so the row is bound by the general
        // branch of bindSaleItem.
        final int ity_type = oprtype == null ? -1 : oprtype;

        Date itemDate = entity.getIty_date();

        boolean isJiaGong = (ity_type == 8);

        if (isJiaGong) {
            bindJiaGongItem(holder, entity, itemDate);
        } else {
            bindSaleItem(holder, entity, ity_type, itemDate);
        }

        /* 编号 */
		final int itu_id;
		// A missing id becomes 0. jumpJiaGong ignores ids of 0 or less, so tapping a type 8 row
		// without an id does nothing.
		Integer id_Xsd = entity.getIty_id();
		if (id_Xsd != null)
			itu_id = id_Xsd;
		else
			itu_id = 0;

		// The listeners are replaced on every bind, so a recycled row always opens the record now
		// at this position and not the one it showed before.
		holder.biaozhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(ity_type, itu_id, position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(ity_type, itu_id, position);
			}
		});

		// Only the first row shows the marker image; all other rows keep their space but hide it.
		// The marker is blue when DateUtil.isSameDay matches the item date against the current
		// time, and white otherwise, including when the date is null.
		if (position != 0) {
			holder.iv.setVisibility(View.INVISIBLE);
		}
		else {
			holder.iv.setVisibility(View.VISIBLE);
			Calendar c = Calendar.getInstance();
			if (itemDate != null && DateUtil.isSameDay(itemDate, c.getTime())) {
				holder.iv.setImageResource(R.drawable.pointer_blue);
			} else
				holder.iv.setImageResource(R.drawable.pointer_white);
		}

		return convertView;
	}

    /**
     * Receives the normalized record as a JSON string under the "saleInfo" extra. The NEW_TASK
     * flag is added when the context is not an Activity, because Android requires it to start an
     * activity from such a context.
     */
    public void jump(String value) {
        Intent intent = new Intent(context, SaleDetailView.class);
        intent.putExtra("saleInfo", value);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * For type 8, only the id is passed on. For other types, the record at this position is
     * normalized again when the tap happens, so it reflects the list contents at click time. The
     * zoom transition is applied only when the context is a SaleRecords.
     */
    private void openDetail(int ity_type, int itu_id, int position) {
        if (ity_type == 8) {
            jumpJiaGong(itu_id);
        } else {
            jump(normalizeYjc6(DataList.get(position)).toString());
        }
        if (context instanceof SaleRecords) {
            ((SaleRecords) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        }
    }

    private void jumpJiaGong(int ity_id) {
        // Ids of zero or below come from a missing ity_id, as set in getView, and no screen is
        // opened for them.
        if (ity_id <= 0) return;
        Intent intent = new Intent(context, MatchingWebActivity.class);
        intent.putExtra("isDetail", true);
        intent.putExtra("ity_id", ity_id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void bindSaleItem(Holder holder, View_sales_firstes entity, int ity_type, Date date) {
        // These four resets undo what bindJiaGongItem may have set on a recycled row: the x20
        // size, start ellipsizing, blue badge text and the disabled badge background.
        holder.xiaoshouyuan.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x28));
        holder.xiaoshouyuan.setEllipsize(null);
        holder.biaozhi.setTextColor(holder.biaozhiColors);
        holder.biaozhi.setBackground(holder.biaozhiBackground);
        holder.fahuostate.setTextColor(context.getResources().getColor(com.selrilio.android.common.R.color.gray));

        // Types 4 and 3 get their own badge text. For other types, a non-null ity_asid picks
        // _tao_; otherwise the badge shows shou on the disabled background, replacing the default
        // restored above.
        if (ity_type == 4) {
            holder.biaozhi.setText(ResourcesUtils.getString(R.string.tui));
        } else if (ity_type == 3) {
            holder.biaozhi.setText(ResourcesUtils.getString(R.string.wei));
        } else {
            if (entity.getIty_asid() != null) {
                holder.biaozhi.setText(ResourcesUtils.getString(R.string._tao_));
            } else {
                holder.biaozhi.setBackgroundResource(R.drawable.ic_xiaoshou_disabled);
                holder.biaozhi.setText(ResourcesUtils.getString(R.string.shou));
            }
        }

        String ity_Number = entity.getIty_Number();
        ity_Number = ity_Number == null ? "" : ity_Number.toString();
        holder.tv1.setText(ity_Number);

        // Only the hour and minute of the date are shown, for example 14:05.
        SimpleDateFormat format = new DateUtil.MSimpleDateFormat("HH:mm");
        if (date == null)
            holder.tv2.setText("");
        else
            holder.tv2.setText(format.format(date));

        Integer customer_id = entity.getCustomer_id();
        // Shows customer_id followed by the jian string, for example 3 becomes "3" plus jian. A
        // null value shows "0".
        holder.tv3.setText(String.format(Locale.getDefault(), "%s%s", customer_id == null ? "0" : String.valueOf(customer_id), ResourcesUtils.getString(R.string.jian)));
        String ity_logNumber = entity.getIty_logNumber();
        String ity_logNumberText;
        // An empty amount leaves only the currency prefix. Otherwise the string is parsed as a
        // double and formatted by StaticMethod.doubleToString; for example, total_price "120.5"
        // becomes ity_logNumber "120.5" in normalizeYjc6 and is shown here.
        if (TextUtils.isEmpty(ity_logNumber))
            ity_logNumberText = "";
        else
            ity_logNumberText = StaticMethod.doubleToString(Double.valueOf(ity_logNumber));

        holder.tv4.setText(String.format(Locale.getDefault(), "%s%s", ResourcesUtils.getString(R.string._RMB_), ity_logNumberText));

        String xiaoShouYuanText;
        // An empty customer name falls back to the niMingGuKe string.
        if (TextUtils.isEmpty(entity.getCustomer_name()))
            xiaoShouYuanText = ResourcesUtils.getString(R.string.niMingGuKe);
        else
            xiaoShouYuanText = String.format("%s", entity.getCustomer_name());
        holder.xiaoshouyuan.setText(xiaoShouYuanText);

        // A null ity_status clears the status text. Types 4 and 3 take their text from
        // ity_operatPerson3 instead (0, -2 and -3 each map to a string; anything else shows
        // nothing) and turn it red. All other types map ity_status 0, 1 and -1 and stay gray; for
        // example, ity_status 1 on type 0 shows yiJiaoFu.
        if (entity.getIty_status() == null)
            holder.fahuostate.setText("");
        else if (ity_type == 4 || ity_type == 3) {
            /* 类型 4、3 显示审核状态 */
            Integer ity_operatPerson3 = entity.getIty_operatPerson3();
            holder.fahuostate.setText(
                    ity_operatPerson3 != null && ity_operatPerson3 == 0 ? ResourcesUtils.getString(R.string.yiShenHe) :
                            ity_operatPerson3 != null && ity_operatPerson3 == -2 ? ResourcesUtils.getString(R.string.weiShenHe) :
                                    ity_operatPerson3 != null && ity_operatPerson3 == -3 ? ResourcesUtils.getString(R.string.weiTongGou) : "");
            holder.fahuostate.setTextColor(context.getResources().getColor(R.color.red_qian));
        } else {
            holder.fahuostate.setText(
                    entity.getIty_status() == 0 ? ResourcesUtils.getString(R.string.weiJiaoFu) :
                            entity.getIty_status() == 1 ? ResourcesUtils.getString(R.string.yiJiaoFu) :
                                    entity.getIty_status() == -1 ? ResourcesUtils.getString(R.string.weiFuQing) : ""
            );
        }
    }

    private void bindJiaGongItem(Holder holder, View_sales_firstes entity, Date date) {
        // Sets the badge background and text color directly; bindSaleItem restores both when this
        // row is later reused for another type.
        holder.biaozhi.setBackgroundResource(R.drawable.ic_xiaoshou_disabled);
        holder.biaozhi.setTextColor(context.getResources().getColor(R.color.blueline));
        holder.biaozhi.setText(ResourcesUtils.getString(R.string.jia));

        String ity_Number = entity.getIty_Number();
        holder.tv1.setText(ity_Number == null ? "" : ity_Number.toString());

        SimpleDateFormat format = new DateUtil.MSimpleDateFormat("HH:mm");
        holder.tv2.setText(date == null ? "" : format.format(date));

        Integer ity_operatPerson1 = entity.getIty_operatPerson1();
        // Here tv3 shows ity_operatPerson1 instead of customer_id, with the same jian suffix and
        // the same "0" for null.
        holder.tv3.setText(String.format(Locale.getDefault(), "%s%s",
                ity_operatPerson1 == null ? "0" : String.valueOf(ity_operatPerson1),
                ResourcesUtils.getString(R.string.jian)));

        // A null unpaid price is formatted as 0, so tv4 always shows an amount after the currency
        // prefix.
        Double ity_unpaidPrice = entity.getIty_unpaidPrice();
        holder.tv4.setText(String.format(Locale.getDefault(), "%s%s",
                ResourcesUtils.getString(R.string._RMB_),
                StaticMethod.doubleToString(ity_unpaidPrice == null ? 0 : ity_unpaidPrice)));

        // Uses a smaller text size and ellipsizes at the start, so a long sale number keeps its
        // ending visible.
        holder.xiaoshouyuan.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x20));
        holder.xiaoshouyuan.setEllipsize(TextUtils.TruncateAt.START);
        String saleNum = entity.getIty_saleNum();
        if (TextUtils.isEmpty(saleNum)) {
            holder.xiaoshouyuan.setText(ResourcesUtils.getString(R.string.wuGuanLianXiaoShouDan));
        } else {
            holder.xiaoshouyuan.setText(ResourcesUtils.getString(R.string.xiaoShou) + " " + saleNum);
        }

        // The same ity_operatPerson3 value drives both the state text and its color.
        Integer ity_operatPerson3 = entity.getIty_operatPerson3();
        holder.fahuostate.setText(jgStateText(ity_operatPerson3));
        holder.fahuostate.setTextColor(context.getResources().getColor(
                isJiaGongStateNegative(ity_operatPerson3) ? R.color.red_qian : com.selrilio.android.common.R.color.gray));
    }

    /**
     * Maps states -4 through 17 to strings. Null or any other value gives an empty string, which
     * clears the status view.
     */
    private String jgStateText(Integer state) {
        if (state == null) return "";
        switch (state) {
            case -1: return ResourcesUtils.getString(R.string.yiBoHui);
            case -2: return ResourcesUtils.getString(R.string.yiZuoFei);
            case -3: return ResourcesUtils.getString(R.string.yiQueRen);
            case -4: return ResourcesUtils.getString(R.string.yiBaoSun);
            case 0: return ResourcesUtils.getString(R.string.yiShenQing);
            case 1: return ResourcesUtils.getString(R.string.yiPaiDan);
            case 2: return ResourcesUtils.getString(R.string.yiQvHuo);
            case 3: return ResourcesUtils.getString(R.string.dengDaiJiaGong);
            case 4: return ResourcesUtils.getString(R.string.jiaGongZhong);
            case 5: return ResourcesUtils.getString(R.string.jiaGongWanCheng);
            case 6: return ResourcesUtils.getString(R.string.zhiJianZhong);
            case 7: return ResourcesUtils.getString(R.string.zhiJianTongGuo);
            case 8: return ResourcesUtils.getString(R.string.zhiJianWeiTongGuo);
            case 9: return ResourcesUtils.getString(R.string.paiSongZhong);
            case 10: return ResourcesUtils.getString(R.string.yanShouTongGuo);
            case 11: return ResourcesUtils.getString(R.string.yanShouWeiTongGuo);
            case 12: return ResourcesUtils.getString(R.string.yiJiaoFu);
            case 13: return ResourcesUtils.getString(R.string.yiHeSuan);
            case 14: return ResourcesUtils.getString(R.string.chengPinJianCe);
            case 15: return ResourcesUtils.getString(R.string.chengPinJianCeTongGuo);
            case 16: return ResourcesUtils.getString(R.string.chengPinJianCeWeiTongGuo);
            case 17: return ResourcesUtils.getString(R.string.yiTuiHuo);
            default: return "";
        }
    }

    /**
     * States below zero and 8, 11 and 16 are shown in red; for example, 11 is red and 12 is gray.
     * A null state is never red.
     */
    private boolean isJiaGongStateNegative(Integer state) {
        if (state == null) return false;
        return state < 0 || state == 8 || state == 11 || state == 16;
    }

    /**
     * YJC6 字段兼容：
     * 把 total_price/original_price/paid_amount/pay_status/unpaid_amount/processing_order_id/remark
     * 补齐到 View_sales_firstes 使用的 ity_logNumber/ity_paidPrice/ity_status/ity_unpaidPrice/ity_glassesNum/ity_remark。
     * 已有 ity_logNumber 或没有 YJC6 字段时原样返回。
     */
    private JSONObject normalizeYjc6(JSONObject src) {
        // The record is returned unchanged when it already has a non-empty ity_logNumber, or when
        // both total_price and paid_amount are empty. Otherwise a key-by-key copy is filled in,
        // and the list element itself is not modified. For example, {total_price:"99",
        // paid_amount:"50", pay_status:1} gains ity_logNumber "99", ity_paidPrice "50", ity_status
        // "1", ity_unpaidPrice "0" and ity_glassesNum "0".
        if (src == null) return new JSONObject();
        // 已经有原生字段，直接返回
        if (!TextUtils.isEmpty(src.optString("ity_logNumber"))) return src;
        // 没有 YJC6 字段，也直接返回
        if (TextUtils.isEmpty(src.optString("total_price"))
                && TextUtils.isEmpty(src.optString("paid_amount"))) return src;
        try {
            // Every key is copied first, so a fill-in below never overwrites a non-empty ity_*
            // value already present.
            JSONObject copy = new JSONObject();
            Iterator<String> keys = src.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                copy.put(k, src.opt(k));
            }
            if (TextUtils.isEmpty(copy.optString("ity_logNumber"))) {
                String total = src.optString("total_price");
                // When total_price is empty, original_price is used instead; when both are empty,
                // the amount is "0".
                if (TextUtils.isEmpty(total)) total = src.optString("original_price");
                copy.put("ity_logNumber", TextUtils.isEmpty(total) ? "0" : total);
            }
            if (TextUtils.isEmpty(copy.optString("ity_paidPrice"))) {
                String paid = src.optString("paid_amount");
                copy.put("ity_paidPrice", TextUtils.isEmpty(paid) ? "0" : paid);
            }
            if (TextUtils.isEmpty(copy.optString("ity_status"))) {
                // pay_status defaults to 0 when it is missing or not a number, and is stored as a
                // string such as "0".
                copy.put("ity_status", String.valueOf(src.optInt("pay_status", 0)));
            }
            if (TextUtils.isEmpty(copy.optString("ity_unpaidPrice"))) {
                String unpaid = src.optString("unpaid_amount", "");
                copy.put("ity_unpaidPrice", TextUtils.isEmpty(unpaid) ? "0" : unpaid);
            }
            if (TextUtils.isEmpty(copy.optString("ity_glassesNum"))) {
                // processing_order_id 有效时 ity_glassesNum 记为 1，否则为 0
                String po = src.optString("processing_order_id", "");
                // An id counts only when it is non-empty, not "0" and not the text "null" in any
                // case. For example, "57" gives "1", while "0" or "NULL" gives "0".
                boolean hasGoods = !TextUtils.isEmpty(po) && !"0".equals(po) && !"null".equalsIgnoreCase(po);
                copy.put("ity_glassesNum", hasGoods ? "1" : "0");
            }
            if (TextUtils.isEmpty(copy.optString("ity_remark"))) {
                copy.put("ity_remark", src.optString("remark"));
            }
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }

    /**
     * Holds the row's views together with the badge's text colors and background as they were
     * right after inflation, before either binder changed them. bindSaleItem uses these saved
     * values to reset recycled rows.
     */
    private final class Holder {
		TextView tv1, tv2, tv3, tv4, biaozhi, xiaoshouyuan, fahuostate;
		ImageView iv;
		ColorStateList biaozhiColors;
		Drawable biaozhiBackground;
		Holder(View itemView) {
			tv1 = itemView.findViewById(R.id.tv1);
			tv2 = itemView.findViewById(R.id.tv2);
			tv3 = itemView.findViewById(R.id.tv3);
			tv4 = itemView.findViewById(R.id.tv4);
			xiaoshouyuan = itemView.findViewById(R.id.xiaoshouyuan);
			iv = itemView.findViewById(R.id.iv1);
			biaozhi = itemView.findViewById(R.id.ib1);
			fahuostate = itemView.findViewById(R.id.fahuostate);
			biaozhiColors = biaozhi.getTextColors();
			biaozhiBackground = biaozhi.getBackground();
		}
	}


}
