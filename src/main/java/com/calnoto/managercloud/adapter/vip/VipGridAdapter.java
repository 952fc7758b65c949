/*
 * Renders a grid of VIP member cards and handles every tap on them. getView binds each card
 * through the ViewHolder (name, phone, hearts, card number, avatar and WeChat state), points each
 * action button at the shared onClick with its position stored as the tag, and attaches a flip
 * animation to the whole card. onClick routes by view id to the sale-records or VIP-detail
 * screens, to an optometry-history network query, to a recharge popup, or to the host
 * VipActivity's QR screen. The host context is cast to VipActivity or Activity in several paths,
 * and the language field chosen in getView decides which English-only drawables are used.
 */
package com.calnoto.managercloud.adapter.vip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.optomery.OptometryDetailActivity;
import com.calnoto.managercloud.ui.sale.SaleRecords;
import com.calnoto.managercloud.ui.vip.VipActivity;
import com.calnoto.managercloud.ui.vip.VipDetailActivity;
import com.calnoto.managercloud.util.VipHeartUtils;
import com.calnoto.managercloud.view.CircleImageView;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card taps share the adapter-wide selectView and IsEnd, so only one card stays flipped and only
 * one flip runs at a time.
 */
public class VipGridAdapter extends BaseAdapter implements View.OnClickListener {

    private List<View_vip> data;
    private Context context;
    /**
     * Card most recently flipped by a tap. A later tap on a different card flips this one back
     * first.
     */
    private View selectView = null;
    /**
     * False while a flip is running; taps during that time are ignored.
     */
    private boolean IsEnd = true;

    /**
     * Views of the most recently opened recharge popup. Each rechargePoint call overwrites them,
     * and the popup's listeners read them through these fields.
     */
    private EditText et_money;
    private TextView tv_point;
    private Button btn_recharge;
    private ImageView iv_money, iv_cancle;
    private FrameLayout fl_huiyuan;

    // 获取当前的language
    private int language = 0;//0默认为中文，1为英文


    public VipGridAdapter(Context context, List<View_vip> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the View_vip; callers that need the record read it from
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取手机的默认语言
        Locale currentLocale = context.getResources().getConfiguration().locale;
        // The locale is checked on every bind. A locale that is neither simplified Chinese nor
        // English leaves language at its previous value, so it stays 0 until English is seen.
        String systemLanguage = currentLocale.toString();
        if (systemLanguage.startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            language = 0;
        } else if (systemLanguage.startsWith(Locale.ENGLISH.toString())) {
            language = 1;
        }
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view. A recycled row keeps its
        // ViewHolder, so all per-row state below must be set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vip_grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        View_vip view_vip = data.get(position);
        holder.tv_name.setText(view_vip.getCustomer_name());
        holder.tv_phone.setText(view_vip.getCustomer_tel());

        // 满意度爱心：按总消费渲染
        bindHearts(holder, view_vip);

        holder.tv_cardNum.setText("NO:" + view_vip.getVip_cardId());

        bindAvatarAndBadge(holder, view_vip);

        // Each button carries its row position as the tag, and the shared onClick reads it back to
        // find the record.
        holder.ib_recharge.setTag(position);
        holder.ib_recharge.setOnClickListener(this);

        // VIP 微信二维码：未绑定微信时扫码绑定
        holder.ib_vip_qr.setTag(position);
        holder.ib_vip_qr.setOnClickListener(this);

        // 长按头像：在 VIP 页展示会员二维码
        holder.civ.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The QR code can only be shown by VipActivity. In any other host, returning false
                // lets the long-press fall through to normal handling.
                if (context instanceof VipActivity) {
                    ((VipActivity) context).showVipQrCode(data.get(position));
                    return true;
                }
                return false;
            }
        });
        holder.ib_saleDertail.setTag(position);
        holder.ib_saleDertail.setOnClickListener(this);
        holder.ib_vipDetail.setTag(position);
        holder.ib_vipDetail.setOnClickListener(this);
        holder.ib_optDetail.setTag(position);
        holder.ib_optDetail.setOnClickListener(this);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // In choose mode a tap returns the member to VipActivity and no flip happens. The
                // cast assumes the host is always VipActivity.
                if (((VipActivity) context).isChooseVip) {
                    ((VipActivity) context).chooseVip(data.get(position));
                    return;
                }

                if (IsEnd) {
                    // instanceAnim returns null only for a null view, so oa is not null for a
                    // clicked row.
                    ObjectAnimator oa = instanceAnim(v);
                    if (oa != null) {
                        oa.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                IsEnd = false;
                                // If another card is still showing its back (view1 hidden), it is
                                // flipped again so that view1 reappears. This keeps at most one
                                // card turned over.
                                if (selectView != null && v != selectView) {
                                    View viewss = selectView.findViewById(R.id.view1);
                                    if (viewss.getVisibility() != View.VISIBLE) {
                                        ObjectAnimator object = instanceAnim(selectView);
                                        object.start();
                                    }
                                }
                                selectView = v;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only the end callback clears the guard. A flip that is cancelled
                                // without ending would leave taps blocked.
                                IsEnd = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        oa.start();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 按总消费渲染 {@code tv_heart_1..5}，具体规则见 {@link VipHeartUtils}。
     */
    private void bindHearts(ViewHolder holder, View_vip view_vip) {
        // Drawing is left to VipHeartUtils; this only passes the five heart views and the member's
        // total consumption.
        VipHeartUtils.renderHeartSlots(holder.tv_hearts, view_vip.getVip_total_consume());
    }


    /**
     * 头像与微信昵称：
     * - 已绑定 (wx_bound == 1)：有头像时显示微信头像，有昵称时显示 tv_wx_nickname，隐藏扫码按钮；
     * - 未绑定：显示男/女默认头像，并显示二维码扫码按钮。
     * <p>
     * 微信头像加载失败时由 Glide 的 error 占位兜底。
     */
    private void bindAvatarAndBadge(ViewHolder holder, View_vip view_vip) {
        // 显式释放原 target，避免 Glide 复用 View 时旧加载回调改画到当前 View
        Glide.with(context).clear(holder.civ);
        // Every field this method may show is reset first. Without this, a recycled row could keep
        // the previous member's image, nickname or QR button.
        holder.civ.setImageDrawable(null);
        holder.civ.setBackground(null);
        holder.tv_wx_nickname.setVisibility(View.GONE);
        holder.tv_wx_nickname.setText("");
        holder.ib_vip_qr.setVisibility(View.GONE);

        // Only a wx_bound value of exactly 1 counts as bound. Any other value is treated as
        // unbound.
        boolean bound = view_vip.getWx_bound() == 1;
        String url = view_vip.getWx_avatar();

        if (bound && !TextUtils.isEmpty(url)) {
            // 已绑定 + 有头像：加载微信头像，加载中及失败时显示默认头像
            Glide.with(context).load(url).dontAnimate()
                    .placeholder(R.drawable.ic_vip_man)
                    .error(R.drawable.ic_vip_man)
                    .into(holder.civ);
            String nickname = view_vip.getWx_nickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.tv_wx_nickname.setText(nickname);
                holder.tv_wx_nickname.setVisibility(View.VISIBLE);
            }
        } else {
            // 未绑定（或绑定但无头像）：显示 男/女 默认头像
            holder.civ.setImageResource("1".equals(view_vip.getCustomer_sex())
                    ? R.drawable.ic_vip_man : R.drawable.ic_vip_woman);
            if (bound) {
                // 「绑定但无头像」：仍展示昵称
                String nickname = view_vip.getWx_nickname();
                if (!TextUtils.isEmpty(nickname)) {
                    holder.tv_wx_nickname.setText(nickname);
                    holder.tv_wx_nickname.setVisibility(View.VISIBLE);
                }
            } else {
                // 仅「未绑定」展示二维码绑定按钮
                holder.ib_vip_qr.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * All views are looked up once when the row is inflated and reused on every later bind of that
     * row.
     */
    private final class ViewHolder {//缓存优化
        TextView tv_name, tv_phone;
        // tv_heart_1..5：从左到右的爱心
        TextView[] tv_hearts;
        CircleImageView civ;
        TextView tv_cardNum, tv_wx_nickname;
        ImageButton ib_recharge, ib_vip_qr;
        LinearLayout ib_saleDertail, ib_vipDetail, ib_optDetail;

        private ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            // The array order matches left-to-right heart positions, so index 0 is tv_heart_1.
            tv_hearts = new TextView[]{
                    (TextView) view.findViewById(R.id.tv_heart_1),
                    (TextView) view.findViewById(R.id.tv_heart_2),
                    (TextView) view.findViewById(R.id.tv_heart_3),
                    (TextView) view.findViewById(R.id.tv_heart_4),
                    (TextView) view.findViewById(R.id.tv_heart_5)
            };
            civ = (CircleImageView) view.findViewById(R.id.iv);
            tv_cardNum = (TextView) view.findViewById(R.id.tv_cardNum);
            // 已绑定微信后展示微信昵称
            tv_wx_nickname = (TextView) view.findViewById(R.id.tv_wx_nickname);
            ib_recharge = (ImageButton) view.findViewById(R.id.ib_recharge);
            ib_vip_qr = (ImageButton) view.findViewById(R.id.ib_vip_qr);
            ib_saleDertail = (LinearLayout) view.findViewById(R.id.ib_saleDetail);
            ib_vipDetail = (LinearLayout) view.findViewById(R.id.ib_vipDetail);
            ib_optDetail = (LinearLayout) view.findViewById(R.id.ib_optDetail);

            // 英文环境下需要把这个recharge的背景换掉
            if (language == 1) {
                // language is read only when the holder is created. A recycled row keeps the
                // recharge background chosen at that time.
                ib_recharge.setBackgroundResource(R.drawable.ic_chongzhi2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the row position in getView. A view registered here without an
        // Integer tag would fail this cast.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.ib_optDetail://验光历史查看
                queryOprHistory(position);
                break;
            case R.id.ib_vipDetail://vip详情页点击
                jumpDetail(2,position);
                break;
            case R.id.ib_saleDetail://销售详情
                jumpDetail(1,position);
                break;
            case R.id.ib_recharge://vip充值按钮点击
                rechargePoint(position);
                break;
            case R.id.ib_vip_qr://VIP 微信绑定二维码
                if (context instanceof VipActivity) {
                    ((VipActivity) context).showVipWxBindQr(data.get(position));
                }
                break;
        }
    }

    /**
     * A type of 1 opens sale records. Any other value opens VIP details. Both cast the context to
     * Activity for the zoom transition.
     */
    private void jumpDetail(int detailType,int position) {
        if(detailType==1){
            Intent intent = new Intent();
            intent.setClass(context, SaleRecords.class);
            intent.putExtra("vip_id", data.get(position).getVip_id());
            intent.putExtra("vip_tel", data.get(position).getVip_tel());
            // The sale records screen receives vip_id and vip_tel as plain extras with ischeck set
            // to 1. The detail screen instead gets vip_tel and vip_type inside a Bundle.
            intent.putExtra("ischeck", 1);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
                    com.selrilio.android.common.R.anim.back_zoom_out);
        }else {
            Intent intent = new Intent();
            intent.setClass(context, VipDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("vip_tel", data.get(position).getVip_tel());
            bundle.putInt("vip_type", data.get(position).getVip_type());
            intent.putExtras(bundle);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
                    com.selrilio.android.common.R.anim.back_zoom_out);
        }
    }

    /**
     * 验光历史查询
     */
    private void queryOprHistory(int position) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", Application.getStoreId());
            params.put("store_scope", "group");
            Integer vip_id = data.get(position).getVip_id();
            String customer_tel = data.get(position).getVip_tel();
            String wherestr;
            // The filter is chosen by priority. A positive vip_id filters by member_id. Otherwise
            // a non-empty phone filters by customer_tel, with each single quote doubled, so a'b
            // becomes a''b. With neither, the method returns before any dialog or request.
            if (vip_id != null && vip_id > 0) {
                wherestr = "where a.member_id = " + vip_id + " order by optometry_time desc ";
            } else if (!TextUtils.isEmpty(customer_tel)) {
                // 转义单引号，防止拼接进查询条件时被注入
                wherestr = " and a.customer_tel = '" + customer_tel.replace("'", "''") + "' order by optometry_time desc ";
            } else {
                return;
            }
            params.put("wherestr", wherestr);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        final CustomProgressDialog progress;
        // The progress dialog is shown only for a live Activity. Otherwise progress stays null,
        // which dismissQuietly ignores.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progress = new CustomProgressDialog(context);
            progress.show();
        } else {
            progress = null;
        }
        new DWNet().loadNetPostUS("http://glassapi.example/android/findOpt.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object object) {
                dismissQuietly(progress);
                try {
                    String response = object == null ? "" : object.toString();
                    JSONObject jsonObject = new JSONObject(response);
                    // Success requires code "200" and data shaped as an array whose first element
                    // is itself an array of records. A missing or empty record array shows the
                    // no-optometry-info toast.
                    if (jsonObject.getString("code").equals("200")) {
                        JSONArray normarr = jsonObject.optJSONArray("data");
                        JSONArray normarr2 = normarr == null ? null : normarr.optJSONArray(0);
                        if (normarr2 == null || normarr2.length() == 0) {
                            Toast.makeText(context, ResourcesUtils.getString(R.string.zanWuYanGuangXinXi), Toast.LENGTH_LONG).show();
                        } else {
                            // 取验光记录列表里的第 1 条（最新记录）展示详情页；查询按 optometry_time desc 排序
                            JSONObject detail = normarr2.getJSONObject(0);
                            Intent intent = new Intent();
                            intent.setClass(context, OptometryDetailActivity.class);
                            intent.putExtra("detail", detail.toString());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
                                    com.selrilio.android.common.R.anim.back_zoom_out);
                        }
                    } else {
                        Toast.makeText(context, ResourcesUtils.getString(R.string.zanWuYanGuangXinXi), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ResourcesUtils.getString(R.string._wangLuoCuoWu_), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object object) {
                dismissQuietly(progress);
                Toast.makeText(context, ResourcesUtils.getString(R.string._wangLuoCuoWu_), Toast.LENGTH_LONG).show();
            }
        }, params, "");
    }

    /**
     * 安全关闭进度框：宿主 Activity 正在结束时不关闭，关闭时的异常一律忽略。
     */
    private void dismissQuietly(CustomProgressDialog dialog) {
        if (dialog == null) return;
        try {
            // While the host is finishing, the dialog is left alone. Any exception from isShowing
            // or dismiss is swallowed.
            boolean finishing = context instanceof Activity && ((Activity) context).isFinishing();
            if (dialog.isShowing() && !finishing) dialog.dismiss();
        } catch (Exception e) {
            // 吞掉关闭弹窗异常
        }
    }

    /**
     * 充值弹窗
     */
    private void rechargePoint(final int position) {
        // Each call inflates a new popup. Its views replace the adapter fields above, and the
        // listeners below capture this popup and this position.
        final View layout = LayoutInflater.from(context).inflate(R.layout.vip_recharge_view, null);
        iv_cancle = (ImageView) layout.findViewById(R.id.iv_cancle);
        fl_huiyuan = (FrameLayout) layout.findViewById(R.id.fl_huiyuan);
        iv_money = (ImageView) layout.findViewById(R.id.iv_money);
        et_money = (EditText) layout.findViewById(R.id.et_money);
        tv_point = (TextView) layout.findViewById(R.id.tv_point);
        btn_recharge = (Button) layout.findViewById(R.id.btn_recharge);
        // In English, the button, card and money image use the English drawables. The button
        // starts with the unavailable version until text is entered.
        if (language == 1) {
            btn_recharge.setBackgroundResource(R.drawable.ic_btu_chonghzi_unaviablle2);
            fl_huiyuan.setBackgroundResource(R.drawable.ic_chongzhicard2);
            iv_money.setBackgroundResource(R.drawable.ic_getmoney2);
        }
        int width = ResourcesUtils.getDimen(R.dimen.y684);
        int height = ResourcesUtils.getDimen(R.dimen.x448);
        // The popup size comes from the y684 and x448 dimension resources.
        final PopupWindow pop = new PopupWindow(layout, width, height);
        // 设置透明背景    需要注意的是：PopupWindow如果要设置弹窗显示和返回监听，PopupWindow一定要有背景
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置是否允许在外点击使其消失，用于用户点击软件盘以外的区域，可以让软件盘消失
        pop.setFocusable(true);
        // 设置软键盘显示模式，解决被键盘挡住的问题
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //设置dialog的动画
        pop.setAnimationStyle(R.style.vip_recharge_pop_anim_style);
        pop.showAtLocation(layout, Gravity.TOP,
                0, 50);

        //延时背景变暗，太突兀了
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pop.isShowing()) {
                    // The dim is applied only if the popup is still showing after 500 ms. A popup
                    // closed sooner never darkens the host.
                    StaticMethod.backgroundAlpha((VipActivity)context, 0.5f); // 让背景变暗
                }
            }
        }, 500);

        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recharge is enabled only while the amount field has text. In English the
                // background switches between the available and unavailable drawables to match.
                if (s.toString().length() > 0) {
                    // 英文环境换背景
                    if (language == 1) {
                        btn_recharge.setBackgroundResource(R.drawable.ic_btu_chonghzi2);
                    }
                    btn_recharge.setEnabled(true);
                } else {
                    // 英文环境换背景
                    if (language == 1) {
                        btn_recharge.setBackgroundResource(R.drawable.ic_btu_chonghzi_unaviablle2);
                    }
                    btn_recharge.setEnabled(false);
                }
                // The point preview mirrors the typed amount as is. An empty field shows "0".
                tv_point.setText(!s.toString().equals("") ? s.toString() : "0");

            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw amount text and the member are passed to VipActivity.ChongzhiYu. The
                // popup closes right after that call returns.
                String money = et_money.getText().toString();
                View_vip view_vip = data.get(position);
                ((VipActivity) context).ChongzhiYu(money, view_vip);
                //充值完成之后关闭充值框
                pop.dismiss();
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup restores full host brightness, including the
                // cancel icon, the recharge button and an outside tap (the popup is focusable).
                StaticMethod.backgroundAlpha((VipActivity) context, 1.0f);
            }
        });
    }


    public void toast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a half-turn flip that is not yet started. The animator runs a value from 0 to 180
     * over 500 ms, and the update listener turns that value into rotationY and swaps the card
     * faces.
     */
    private ObjectAnimator instanceAnim(final View v) {
        if (v != null) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(v, "zzz", 0f, 180f).setDuration(500);
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // One flag per animator, so the faces are swapped exactly once per flip, on the
                // first frame past 90.
                boolean isFirst = true;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (float) animation.getAnimatedValue();
                    // When the value passes 90, the card is edge-on, so swapping view1 and view2
                    // here hides the change. Whichever of the two is visible is hidden and the
                    // other is shown.
                    if (cVal > 90f && isFirst) {
                        View viewss = v.findViewById(R.id.view1);
                        if (viewss.getVisibility() == View.VISIBLE) {
                            viewss.setVisibility(View.GONE);
                            v.findViewById(R.id.view2).setVisibility(View.VISIBLE);
                        } else {
                            viewss.setVisibility(View.VISIBLE);
                            v.findViewById(R.id.view2).setVisibility(View.GONE);
                        }
                        isFirst = false;
                    }
                    // Past 90 the rotation becomes 180 plus the value. For example, 120 gives 300,
                    // which is the same as -60, so the newly shown face turns in without appearing
                    // mirrored. The final value 180 gives 360, flat again.
                    v.setRotationY((cVal > 90 ? (180 + cVal) : cVal));
                }
            });
            return oa;
        }
        return null;
    }

}
