/*
 * Shows one store's details on a fixed layout. initView looks up the eleven text views, writes the
 * app's version code and name, then asks the presenter for store content. showJiHuoState takes a
 * JSON array string and picks the row whose pad_macAddress matches the device record cached by
 * Application, or row 0 otherwise. It converts that row to an org.json object and fills ten
 * label-plus-value lines, deriving activation and expiry dates from a millisecond timestamp and a
 * count passed to DateUtil.getDateAfter. Empty input, or any exception while parsing or filling,
 * goes to fillFallback, which writes the same ten labels with "-" values; both paths need initView
 * to have bound the views first.
 */
package com.calnoto.managercloud.ui.store;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.login.BossLoginContract;
import com.calnoto.managercloud.presenter.login.BossLoginPresenter;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import org.json.JSONObject;

/**
 * 店铺信息页面。
 * <p>
 * 数据为空或解析失败时，所有字段都用“-”占位。
 */
public class StoreActivity extends BaseMVPCompatActivity<BossLoginContract.IBossLoginPresenter, BossLoginContract.IBossLoginModel> implements BossLoginContract.IBossLoginView, View.OnClickListener {

    private static final String TAG = "StoreActivity";
    /**
     * Shown instead of a value when a date cannot be derived, and for every value in fillFallback;
     * optStr returns an empty string instead of this.
     */
    private static final String PLACEHOLDER = "-";

    /**
     * Bound once in initView; showJiHuoState and fillFallback use them without null checks, so
     * both depend on initView having run with a layout that contains these ids.
     */
    private TextView tv_dp_name, tv_dp_number, tv_jj_number, tv_xt_banben;
    private TextView tv_dp_user, tv_dp_phone, tv_jh_time, tv_dq_time;
    private TextView tv_dp_dizhi, tv_dp_context;
    /**
     * The only view that is null-checked before use, in showAppVersion.
     */
    private TextView tv_app_version;

    @Override
    protected int getLayoutId() {
        return R.layout.store_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new ViewonTouch().ViewonTouch(findViewById(R.id.out), this);

        tv_dp_name = findViewById(R.id.tv_dp_name);
        tv_dp_number = findViewById(R.id.tv_dp_number);
        tv_jj_number = findViewById(R.id.tv_jj_number);
        tv_xt_banben = findViewById(R.id.tv_xt_banben);
        tv_dp_user = findViewById(R.id.tv_dp_user);
        tv_dp_phone = findViewById(R.id.tv_dp_phone);
        tv_jh_time = findViewById(R.id.tv_jh_time);
        tv_dq_time = findViewById(R.id.tv_dq_time);
        tv_dp_dizhi = findViewById(R.id.tv_dp_dizhi);
        tv_dp_context = findViewById(R.id.tv_dp_context);
        tv_app_version = findViewById(R.id.tv_app_version);

        // The version line comes from local package data, so it is written before the presenter
        // request and does not wait for any store data.
        showAppVersion();
        mPresenter.getStoreContext();
    }

    private void showAppVersion() {
        // Skips the write when the layout has no tv_app_version view, instead of throwing.
        if (tv_app_version == null) return;
        // Text reads: internal-version label and version code, four spaces, then external-version
        // label and version name.
        tv_app_version.setText(
                getString(R.string.neiBuBanBenHao_colon) + AppUtils.getAppVersionCode(this)
                + "    "
                + getString(R.string.waiBuBanBenHao_colon) + AppUtils.getAppVersionName(this));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onChangeUserInfo(String json) {
    }

    @Override
    public BasePresenter initPresenter() {
        return BossLoginPresenter.newInstance();
    }

    @Override
    public void showDingwei(String result) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void showJiHuo(String str) {
    }

    @Override
    public void showJiHuoState(String str) {
        try {
            // The cast throws ClassCastException when the text parses to an object or another
            // non-array value; the catch below turns that into the fallback display.
            JSONArray array = (JSONArray) JSON.parse(str);
            // Null or an empty array means there is no row to show.
            if (array == null || array.size() == 0) {
                Log.e(TAG, "showJiHuoState 数据为空: " + str);
                fillFallback();
                return;
            }
            // Index of the row to display; it is 0 when no row matches the device MAC.
            int index = pickStoreRow(array);
            // fastjson's JSONObject is a Map, so org.json builds its object from that map, and
            // later reads use org.json's has, isNull and opt methods.
            JSONObject jo = new JSONObject(array.getJSONObject(index));

            // A missing or non-numeric value gives 0, which leaves the expiry date as "-".
            int pad_currentAvailable = jo.optInt("pad_currentAvailable", 0);
            long pad_activationTime = 0L;
            String jh_date = PLACEHOLDER;
            String dq_date = PLACEHOLDER;
            // Both dates stay "-" unless the timestamp is present, is not JSON null and is
            // positive.
            if (jo.has("pad_activationTime") && !jo.isNull("pad_activationTime")) {
                pad_activationTime = jo.optLong("pad_activationTime", 0L);
                if (pad_activationTime > 0) {
                    String jh = DateUtil.sdf2.format(pad_activationTime);
                    jh_date = jh;
                    if (pad_currentAvailable > 0) {
                        // Expiry starts from the formatted activation text parsed back with the
                        // same sdf2 format, so it keeps only what that format keeps, not the raw
                        // timestamp; a positive timestamp with a count of 0 shows only the
                        // activation date.
                        dq_date = DateUtil.getDateAfter(DateUtil.sdf2.parse(jh), pad_currentAvailable);
                    }
                }
            }
            // Reads this app's own package info for the system version line; a
            // NameNotFoundException here also ends in the fallback.
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            /*店铺名称：*/
            tv_dp_name.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuMingCheng_colon)
                    + optStr(jo, "store_name"), getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuMingCheng_colon).length()));
            /*店铺编号：*/
            tv_dp_number.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuBianHao_colon)
                    + optStr(jo, "store_NO"), getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuBianHao_colon).length()));
            /*硬件编号：*/
            tv_jj_number.setText(StaticMethod.setTextColor(getResources().getString(R.string.yingJianBianHao_colon)
                    + optStr(jo, "pad_NO"), getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.yingJianBianHao_colon).length()));
            /*系统版本：*/
            tv_xt_banben.setText(StaticMethod.setTextColor(getResources().getString(R.string.xiTongBanBen_)
                    + getString(R.string.zongDianBan) + pi.versionName, getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.xiTongBanBen_).length()));
            /*店铺归属：*/
            tv_dp_user.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuGuiShu_colon)
                    + optStr(jo, "user_realname"), getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuGuiShu_colon).length()));
            /*店铺电话：*/
            tv_dp_phone.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuDianHua_colon)
                    + optStr(jo, "store_phone"), getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuDianHua_colon).length()));
            /*激活时间：*/
            tv_jh_time.setText(StaticMethod.setTextColor(getResources().getString(R.string.jiHuoShiJian_colon)
                    + jh_date, getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.jiHuoShiJian_colon).length()));
            /*到期时间：*/
            tv_dq_time.setText(StaticMethod.setTextColor(getResources().getString(R.string.daoQiShiJian_colon)
                    + dq_date, getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.daoQiShiJian_colon).length()));
            /*店铺地址：*/
            tv_dp_dizhi.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuDiZhi_colon)
                    + optStr(jo, "store_address"), getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuDiZhi_colon).length()));
            /*店铺备注：*/
            tv_dp_context.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuBeiZhu_colon)
                    + optStr(jo, "store_remarks"), getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuBeiZhu_colon).length()));
        } catch (Exception e) {
            // Any failure, even one after some lines were already filled, is overwritten by the
            // placeholder display on all ten lines.
            Log.e(TAG, "showJiHuoState 解析失败: " + str, e);
            fillFallback();
        }
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void showNetworkError() {
        // Only shows a toast; the fields keep whatever they showed before.
        toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
    }

    /**
     * 用 Application 缓存的 View_pad_store 对比 macAddress，找到“自己”那一行；找不到就用第 0 行。
     */
    private static int pickStoreRow(com.alibaba.fastjson.JSONArray array) {
        // Stays null when no store is cached or reading it throws; row 0 is then used.
        String myMac = null;
        try {
            View_pad_store view_pad_store = Application.getStore();
            if (view_pad_store != null) {
                myMac = view_pad_store.getPad_macAddress();
            }
        } catch (Exception e) {
            Log.e(TAG, "pickStoreRow 读取本机 MAC 失败", e);
        }
        // A null or empty MAC skips matching entirely.
        if (!TextUtils.isEmpty(myMac)) {
            for (int i = 0; i < array.size(); i++) {
                com.alibaba.fastjson.JSONObject row = array.getJSONObject(i);
                // Null entries are passed over.
                if (row == null) continue;
                // Matching ignores case, so "AA:BB" equals "aa:bb"; when several rows share the
                // MAC, the first one wins.
                if (row.containsKey("pad_macAddress") && myMac.equalsIgnoreCase(row.getString("pad_macAddress"))) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static String optStr(JSONObject jo, String key) {
        // Absent keys and JSON null both yield an empty string, so the line shows its label with
        // nothing after it; for example {"store_phone":null} gives just the phone label.
        // Non-string values come back in their text form.
        return jo.has(key) && !jo.isNull(key) ? jo.optString(key, "") : "";
    }

    /**
     * Mirrors each setText in showJiHuoState with PLACEHOLDER as the value; the system version
     * line also gets "-" in place of the package version name. Labels and colour ranges here must
     * be kept in step with showJiHuoState whenever either one changes.
     */
    private void fillFallback() {
        /*店铺名称：*/
        tv_dp_name.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuMingCheng_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuMingCheng_colon).length()));
        /*店铺编号：*/
        tv_dp_number.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuBianHao_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuBianHao_colon).length()));
        /*硬件编号：*/
        tv_jj_number.setText(StaticMethod.setTextColor(getResources().getString(R.string.yingJianBianHao_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.yingJianBianHao_colon).length()));
        /*系统版本：*/
        tv_xt_banben.setText(StaticMethod.setTextColor(getResources().getString(R.string.xiTongBanBen_)
                + getString(R.string.zongDianBan) + PLACEHOLDER, getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.xiTongBanBen_).length()));
        /*店铺归属：*/
        tv_dp_user.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuGuiShu_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuGuiShu_colon).length()));
        /*店铺电话：*/
        tv_dp_phone.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuDianHua_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuDianHua_colon).length()));
        /*激活时间：*/
        tv_jh_time.setText(StaticMethod.setTextColor(getResources().getString(R.string.jiHuoShiJian_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.jiHuoShiJian_colon).length()));
        /*到期时间：*/
        tv_dq_time.setText(StaticMethod.setTextColor(getResources().getString(R.string.daoQiShiJian_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.daoQiShiJian_colon).length()));
        /*店铺地址：*/
        tv_dp_dizhi.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuDiZhi_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuDiZhi_colon).length()));
        /*店铺备注：*/
        tv_dp_context.setText(StaticMethod.setTextColor(getResources().getString(R.string.dianPuBeiZhu_colon) + PLACEHOLDER,
                getResources().getColor(R.color.bg_shenhui), 0, getResources().getString(R.string.dianPuBeiZhu_colon).length()));
    }
}
