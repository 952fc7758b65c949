/*
 * Links the VIP list view to its model through three requests. loadVip passes a filter string,
 * page and tag-id set to searchAllVip, getAddVipEwm calls loadvipemw, and getPhoneForAuto passes a
 * keyword to loadvipAuto. Each request is dropped unless both the inherited view and model exist,
 * and each callback checks the view again before use. Each request has a single view method that
 * gets the reply text on success and the error text on failure, so that method must handle both.
 * The first two wrap the call in a waiting dialog hidden on both paths, while the keyword request
 * shows none.
 */
package com.calnoto.managercloud.presenter.vip;

import com.calnoto.managercloud.contract.vip.VipContract;
import com.calnoto.managercloud.model.vip.VipModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.Set;

/**
 * VIP列表处理逻辑层
 */
public class VipPresenter extends VipContract.IVipPresenter {

    public static VipPresenter newInstance() {
        VipPresenter presenter = new VipPresenter();

        return presenter;
    }

    @Override
    public VipContract.IVipModel getModel() {
        return VipModel.newInstance();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void loadVip(String whereStr, int page, Set<Long> tagIds) {
        // A missing view or model drops the search before any dialog is shown.
        if (mIView == null || mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiChaXunVIP));
        // tagIds is handed to the model as is; this class does not read or change it.
        mIModel.searchAllVip(whereStr, page, tagIds, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                // The dialog is hidden first, then the raw reply text is handed to loadAllSuccess.
                mIView.loadAllSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                // On failure loadAllSuccess gets the error text in place of a reply.
                mIView.loadAllSuccess(error.toString());
            }
        });
    }

    @Override
    public void getAddVipEwm() {
        if (mIView == null || mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiChaXunErWeiMa));
        // No arguments are sent, so the request is defined entirely by the model.
        mIModel.loadvipemw(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.emwsuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.emwsuccess(error.toString());
            }
        });
    }

    @Override
    public void getPhoneForAuto(String keyword) {
        if (mIView == null || mIModel == null) {
            return;
        }

        // No dialog is shown for this request, so each callback goes straight to aotuSuccess, with
        // the reply or the error text.
        mIModel.loadvipAuto(keyword, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {

                    return;
                }

                mIView.aotuSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.aotuSuccess(error.toString());
            }
        });
    }


}
