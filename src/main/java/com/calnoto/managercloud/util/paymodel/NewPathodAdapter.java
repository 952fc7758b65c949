/*
 * Binds a list of PayMethodBean to payment-method tiles, reading selection and combined-pay state
 * from the hosting PayJieSuan, which the context must be. getView reuses rows through ViewHolder,
 * fills in name and amount, applies highlight and check marks, and builds the tile background. It
 * then hides tiles by fixed position rules, and a click passes the position to clickWay. A tile
 * background comes from a colour string plus an icon bitmap when both are present, scaled from a
 * 238 by 106 reference; otherwise the bean's icon resource is used.
 */
package com.calnoto.managercloud.util.paymodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;

/**
 * 类描述：收银付款适配器
 */
public class NewPathodAdapter extends BaseAdapter {

    //付款方式数量
    public final static int PayMethodTypeMax = 8;

    /**
     * Caches a row's views so that a recycled row skips findViewById; layout_bian carries
     * selection colour and visibility, and layout_pay carries the method background.
     */
    private static final class ViewHolder {
        private LinearLayout layout_bian, layout_pay;
        private TextView tv_paymathod_name, tv_paymoney;
        private ImageView img_check;

        /**
         * Hiding also hides the check mark, but showing does not restore it, so getView must set
         * the check mark before this call.
         */
        public void setVisible(boolean visible) {
            layout_bian.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible) {
                img_check.setVisibility(View.GONE);
            }
        }

        public ViewHolder(View view) {
            layout_bian = (LinearLayout) view.findViewById(R.id.layout_paymathod);
            layout_pay = (LinearLayout) view.findViewById(R.id.layout_pay);
            tv_paymathod_name = (TextView) view.findViewById(R.id.tv_paymathod_name);
            tv_paymoney = (TextView) view.findViewById(R.id.tv_paymathod_money);
            img_check = (ImageView) view.findViewById(R.id.img_check);
        }
    }

    /**
     * Held by reference, not copied, so changes to the caller's list need notifyDataSetChanged.
     */
    private List<PayMethodBean> payList;
    /**
     * Must be a PayJieSuan: getView and the click handler cast it, so any other Context throws
     * ClassCastException.
     */
    private Context context;


    public NewPathodAdapter(List<PayMethodBean> payList, Context context) {
        this.payList = payList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private boolean IsCombinePay() {
        return ((PayJieSuan) context).isCombinePay;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        final PayMethodBean payMethodBean;
        payMethodBean = payList.get(position);
        if (view == null) {
            // Inflating with a null parent ignores the root layout params of the item layout.
            view = LayoutInflater.from(context).inflate(R.layout.new_out_paymathod_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_paymathod_name.setText(payMethodBean.getMethod());
        viewHolder.tv_paymoney.setText("" + StaticMethod.doubleToString(payMethodBean.getMoney()));

        // Orange needs the bean checked and either matching the selected position or holding money
        // above zero; for example, a checked bean with money 0 that is not selected stays white.
        if (payMethodBean.isCheck() && (((PayJieSuan) context).selectPayPosition == payMethodBean.getPosition() || payMethodBean.getMoney() > 0)) {
            viewHolder.layout_bian.setBackgroundColor(context.getResources().getColor(R.color.orange));
        } else {
            viewHolder.layout_bian.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
        }
        // Reset on every bind because a recycled row may still carry the 0.6 dim from a previous
        // item.
        viewHolder.layout_bian.setAlpha(1.0f);
        // In combined pay every tile shows a mark; tiles that are neither selected nor holding
        // money get the empty mark and are dimmed.
        if (((PayJieSuan) context).isCombinePay) {
            viewHolder.img_check.setVisibility(View.VISIBLE);
            if (((PayJieSuan) context).selectPayPosition == payMethodBean.getPosition() || payMethodBean.getMoney() > 0) {
                viewHolder.img_check.setImageResource(R.drawable.checkmark_check);
            } else {
                viewHolder.img_check.setImageResource(R.drawable.checkmark_none);
                viewHolder.layout_bian.setAlpha(0.6f);
            }
        } else {
            viewHolder.img_check.setVisibility(View.GONE);
        }

        Drawable drawable = buildPayBackground(payMethodBean);
        viewHolder.layout_pay.setBackground(drawable);
        // The bean's own visibility is applied first; the position rules below can override it.
        viewHolder.setVisible(payMethodBean.isVisible());


        // Position 9, the same value as PayMethodTypeAddMethod, shows no amount.
        if (position == 9) {
            viewHolder.tv_paymoney.setVisibility(View.GONE);
        } else {
            viewHolder.tv_paymoney.setVisibility(View.VISIBLE);
        }

        // Positions 4 to 8 are hidden whenever payMsgJson has an isVip key, whatever its value.
        if (position == 4 || position == 5 || position == 6 || position == 7 || position == 8) {
            if (((PayJieSuan) context).payMsgJson.has("isVip")) {
                viewHolder.setVisible(false);
            }
        }

        // Position 7 is decided last: it is shown only when the intent's vip extra has a non-empty
        // getVip_yue, overriding both earlier rules.
        if (position == 7) {
            View_vip vipData = (View_vip) ((PayJieSuan) context).getIntent().getSerializableExtra("vip");
            if (vipData != null && vipData.getBr_vip() != null && !TextUtils.isEmpty(vipData.getBr_vip().getVip_yue())) {
                viewHolder.setVisible(true);
            } else {
                viewHolder.setVisible(false);
            }
        }

        // A new listener is set on every bind, so a reused row reports its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PayJieSuan) context).clickWay(position);
            }
        });
        return view;
    }

    /**
     * Falls back to the bean's icon resource when the colour is null or empty, the bitmap is null,
     * or anything below throws, such as an unparseable colour string.
     */
    private Drawable buildPayBackground(PayMethodBean payMethodBean) {
        Resources res = context.getResources();
        String colorStr = payMethodBean.getColor();
        Bitmap iconBitmap = payMethodBean.getIconBitmap();
        if (colorStr == null || colorStr.isEmpty() || iconBitmap == null) {
            return res.getDrawable(payMethodBean.getIconId());
        }

        try {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor(colorStr));
            bg.setCornerRadius(res.getDimension(R.dimen.x12));

            BitmapDrawable iconDrawable = new BitmapDrawable(res, iconBitmap);
            iconDrawable.setFilterBitmap(true);

            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bg, iconDrawable});
            // Card size comes from dimen resources, and icon size and offsets keep the reference
            // ratios; for example, a 212 by 106 pixel card gives icon 80, left
            // round(212*21/238)=19 and top 14.
            int cardWidth = res.getDimensionPixelSize(R.dimen.y238);
            int cardHeight = res.getDimensionPixelSize(R.dimen.x106);
            int iconSize = Math.round(cardHeight * (ICON_BASE / CARD_H_BASE));
            int left = Math.round(cardWidth * (ICON_LEFT_BASE / CARD_W_BASE));
            int top = Math.round(cardHeight * (ICON_TOP_BASE / CARD_H_BASE));

            // The icon is clamped to the smaller side, then the offsets are pulled back so it
            // stays inside the card.
            if (iconSize > cardWidth) iconSize = cardWidth;
            if (iconSize > cardHeight) iconSize = cardHeight;

            if (left + iconSize > cardWidth) left = Math.max(0, cardWidth - iconSize);
            if (top + iconSize > cardHeight) top = Math.max(0, cardHeight - iconSize);

            // Right and bottom take up the remaining space, so the icon layer is drawn exactly
            // iconSize square; with width 212, left 19 and icon 80, right is 113.
            int right = Math.max(0, cardWidth - left - iconSize);
            int bottom = Math.max(0, cardHeight - top - iconSize);

            // Layer 1 is the icon; the background at index 0 keeps zero insets and fills the whole
            // card.
            layerDrawable.setLayerInset(1, left, top, right, bottom);
            return layerDrawable;
        } catch (Exception e) {
            return res.getDrawable(payMethodBean.getIconId());
        }
    }

    /**
     * Reference sizes for the icon layout; only their ratios are used, so their units cancel out.
     */
    private static final float ICON_BASE = 80f;
    private static final float ICON_LEFT_BASE = 21f;
    private static final float ICON_TOP_BASE = 14f;
    private static final float CARD_W_BASE = 238f;
    private static final float CARD_H_BASE = 106f;


    public static final int PayMethodTypeAddMethod = 9;

}
