/*
 * Looks up one VIP by phone number and sends point changes through the inherited view and model.
 * loadVip raises a waiting dialog, calls searchVip and returns the reply text to the view.
 * ChangeVipScore forwards an edit to the model without any callback.
 */
package com.calnoto.managercloud.presenter.vip;

import com.calnoto.managercloud.contract.vip.VipDetailContract;
import com.calnoto.managercloud.model.vip.VipDetailModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

/**
 * VIP搜索处理逻辑层
 */
public class VipDetailPresenter extends VipDetailContract.IVipDetailPresenter {

    /**
     * Each call returns a new presenter.
     */
    public static VipDetailPresenter newInstance() {
        VipDetailPresenter presenter = new VipDetailPresenter();

        return presenter;
    }

    @Override
    public VipDetailContract.IVipDetailModel getModel() {
        return VipDetailModel.newInstance();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void loadVip(String phone) {
        // Without both view and model the lookup is skipped, and no dialog is shown.
        if (mIView == null || mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiChaXunVIP));
        mIModel.searchVip(phone, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                // The view may be gone by the time the reply arrives, so it is checked before use.
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.loadVipSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                // loadVipSuccess is called with the error text too, so it receives either the
                // reply or the failure message and has to tell them apart.
                mIView.loadVipSuccess(error.toString());
            }
        });
    }

    @Override
    public void ChangeVipScore(String vipPhone,String info,String tag,String integral,boolean unop) {
        // Same early return as loadVip, so no dialog is shown and nothing reaches the model.
        if(mIView == null || mIModel == null){
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiXiuGaiJiFen));
        // The values, including integral as a String and unop, are passed to the model as given. No
        // callback is passed, so no reply from this call reaches the view here.
        mIModel.sendVipScoreChanged(vipPhone,info,tag,integral,unop);
    }


}
