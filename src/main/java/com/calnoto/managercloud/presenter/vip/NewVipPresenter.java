/*
 * Drives a VIP list screen. searchUser sends a filter string and page index to the model behind a
 * waiting dialog, and getAllUser fetches all VIPs with no dialog. Both are dropped when the
 * inherited view or model is absent. Both hand the reply or error to the view as text after
 * checking the view again when the callback runs.
 */
package com.calnoto.managercloud.presenter.vip;

import com.calnoto.managercloud.contract.vip.NewVipContract;
import com.calnoto.managercloud.model.vip.NewVipModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class NewVipPresenter extends NewVipContract.NewVipPresenter {

    public static NewVipPresenter newInstance() {
        return new NewVipPresenter();
    }

    @Override
    public NewVipContract.NewVipModel getModel() {
        return NewVipModel.newInstance();
    }

    @Override
    public void onStart() {
    }

    /**
     * 搜索统一调用接口
     * @param whereStr
     * @param pageIndex
     */
    @Override
    public void searchUser(String whereStr, int pageIndex) {
        // Returning here means no dialog appears and the view never gets a callback.
        if (mIView == null || mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // pageIndex is passed to the model unchanged; this class puts no range on it.
        mIModel.searchUserModel(whereStr, pageIndex, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }

                // Both paths hide the dialog before showing their text.
                mIView.hideWaitDialog();
                mIView.showSearchUserSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();
                mIView.showNetWorkError(error.toString());
            }
        });


    }

    /**
     * 获得全部VIP
     */
    @Override
    public void getAllUser() {
        if (mIView == null || mIModel == null) {
            return;
        }

        // No dialog is shown for this fetch, so neither callback hides one.
        mIModel.getAllUserModel(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.showGetAllUserSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                // A failed fetch goes to the same showNetWorkError as a failed search.
                mIView.showNetWorkError(error.toString());
            }
        });

    }

}
