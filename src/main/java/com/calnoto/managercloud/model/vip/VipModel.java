/*
 * Builds JSON request bodies for member lookups, posts them through DWNet and hands the results to
 * a CommonCallback, either as a parsed JSONObject or as a string. It also turns a recharge
 * response and a View_vip record into plain receipt text. Store id, app id, user name and store
 * details are read from the static Application state for every request and receipt, so that state
 * must be set before any method here is called.
 */
package com.calnoto.managercloud.model.vip;

import android.text.TextUtils;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.vip.VipContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.VipSearchUtils;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipModel extends BaseModel implements VipContract.IVipModel{

    public static VipModel newInstance(){

        return new VipModel();
    }

    @Override
    public void searchAllVip(String whereStr,int page,Set<Long> tagIds,final CommonCallback<Object> calllback) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            if(!TextUtils.isEmpty(whereStr)){
                jsonObject.put("wherestr", whereStr+" and vip_type = 0 order by vip_id desc limit "+(page*18)+" , "+18);
            }else {
                jsonObject.put("wherestr"," vip_type = 0 order by vip_id desc limit "+(page*18)+" , "+18);
            }
            // The tag_ids key is sent only when at least one usable id remains; otherwise the
            // request carries no tag filter at all.
            JSONArray tagIdsArray = buildTagIdsPayload(tagIds);
            if(tagIdsArray != null){
                jsonObject.put("tag_ids", tagIdsArray);
            }
            new DWNet().loadNetPostUS("http://api.vendor.example/android/findVip.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jo=new JSONObject(object.toString());
                        calllback.onSuccess(jo);
                    }catch (JSONException e){
                        calllback.onFail("");
                    }
                }

                @Override
                public void onError(Object object) {
                    calllback.onFail(object);
                }
            },jsonObject,"searchVip");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty set, or when every id is null or not positive, so the
     * caller can leave the key out. The TreeSet removes duplicates and sorts ascending, which
     * makes the array order stable: {5, null, -1, 3, 5} becomes [3,5].
     */
    private static JSONArray buildTagIdsPayload(Set<Long> tagIds) {
        if (tagIds == null || tagIds.isEmpty()) {
            return null;
        }
        Set<Long> sortedIds = new TreeSet<>();
        for (Long id : tagIds) {
            if (id != null && id > 0L) {
                sortedIds.add(id);
            }
        }
        if (sortedIds.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Long id : sortedIds) {
            array.put(id.longValue());
        }
        return array;
    }

    @Override
    public void loadvipemw(final CommonCallback<Object> calllback) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("app_id", Application.getStore().getApp_id());
            jsonObject.put("store_id", Application.getStoreId());
            new DWNet().loadNetPostUS("http://api.vendor.example/android/php/huiyuanQrcode", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    if(object!=null){
                        calllback.onSuccess(object.toString());
                    }
                }

                @Override
                public void onError(Object object) {
                    calllback.onFail(object);
                }
            },"data",jsonObject,Integer.valueOf(2));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadvipAuto(String vipStr,final CommonCallback<Object> calllback) {
        String wherestr = VipSearchUtils.buildFuzzyWhereStr(vipStr, "v.vip_type = 0");
        if (wherestr == null) {
            calllback.onFail("");
            return;
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("wherestr", wherestr);
            new DWNet().loadNetPostUS("http://api.vendor.example/android/findVip.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jo=new JSONObject(object.toString());
                        calllback.onSuccess(jo);
                    }catch (JSONException e){
                        calllback.onFail("");
                    }
                }

                @Override
                public void onError(Object object) {
                    calllback.onFail(object);
                }
            },jsonObject,"loadvipAuto");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Formats a receipt from the response fields ity_Number, balance and the first payMathods
     * entry, plus the member fields of vv. A missing key or an empty payMathods array throws
     * JSONException, which becomes onFail with the format-error string instead of a partial
     * receipt.
     */
    public void printRechargeSuccess(Object object, View_vip vv, final CommonCallback<Object> callback){
        String printStr="";
        try {
            JSONObject jo=new JSONObject(object.toString());
            printStr+= ResourcesUtils.getString(R.string.danHao_colon)+jo.getString("ity_Number")+"\n";
            printStr+=ResourcesUtils.getString(R.string.shangPinMingCheng_huiYuanChongZhi)+"\n";
            // The current user name fills both the salesperson field and the cashier field.
            printStr+=ResourcesUtils.getString(R.string.xiaoShouYuan_colon)+Application.getCurrentUserName()+"        ";
            printStr+=ResourcesUtils.getString(R.string.shouYinYuan_colon)+Application.getCurrentUserName()+"\n";
            // One timestamp is formatted once and used for both time lines, so the two lines
            // always match.
            String dateStr = DateUtil.sdf2.format(Calendar.getInstance().getTime());
            printStr+=ResourcesUtils.getString(R.string.daYinShiJian_colon)+ dateStr +"\n";
            printStr+=ResourcesUtils.getString(R.string._shiJian_colon_)+ dateStr +"\n";
            printStr+="----------------------------------------------\n";
            printStr+=ResourcesUtils.getString(R.string.xingMing_colon)+vv.getCustomer_name()+"        ";
            // Only a sex value of "1" selects R.string.nan; every other value selects R.string.nv.
            // A null age prints as empty text.
            printStr+=ResourcesUtils.getString(R.string.xingBie_colon)+ (vv.getCustomer_sex().equals("1") ? ResourcesUtils.getString(R.string.nan):ResourcesUtils.getString(R.string.nv))+"        ";
            printStr+=ResourcesUtils.getString(R.string.nianLing_colon)+(vv.getCustomer_age()!=null ? vv.getCustomer_age():"")+"\n";
            printStr+=ResourcesUtils.getString(R.string.shouJiHao_colon)+vv.getCustomer_tel()+"   ";
            printStr+=ResourcesUtils.getString(R.string.kaHao_colon)+vv.getVip_cardId()+"\n";
            printStr+=ResourcesUtils.getString(R.string.jiFen_colon)+vv.getVip_score()+"\n";
            printStr+=ResourcesUtils.getString(R.string._huiYuanBeiZhu_colon_)+vv.getCustomer_remark()+"\n";
            printStr+="----------------------------------------------\n";

            // Only the first payment method is printed; its payMoney fills both the total field
            // and the received field.
            JSONObject ja=jo.getJSONArray("payMathods").getJSONObject(0);
            printStr+=ResourcesUtils.getString(R.string.zhiFuFangShi_colon)+ja.getString("payMathodName")+"     ";
            printStr+=ResourcesUtils.getString(R.string.gongJi_colon)+ja.getDouble("payMoney")+"     ";
            printStr+=ResourcesUtils.getString(R.string.shiShou_colon)+ja.getDouble("payMoney") +"\n";
            printStr+=ResourcesUtils.getString(R.string.huiYuanYvE_colon)+ jo.getDouble("balance")+"\n";
            printStr+="----------------------------------------------\n";
            printStr+=ResourcesUtils.getString(R.string.dianPu_colon)+Application.getStore().getStore_name()+"     ";
            printStr+=ResourcesUtils.getString(R.string.dianHua_colon)+Application.getStore().getStore_phone()+"\n";
            printStr+=ResourcesUtils.getString(R.string.diZhi_colon)+Application.getStore().getStore_address()+"\n";
            callback.onSuccess(printStr);
        }catch (JSONException e){
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string._geShiCuoWu_));
        }
    }
}
