/*
 * Presenter for the system settings screen that loads settings and submits changes through the
 * model. Each call shows a loading dialog only when both the inherited view and model are set. Its
 * callback hides the dialog if the view is still present. Success passes the response text to the
 * view, while failure only closes the dialog and shows no message.
 */
package com.calnoto.managercloud.presenter.systemsetting;

import com.calnoto.managercloud.contract.systemsetting.SystemSettingContract;
import com.calnoto.managercloud.model.systemsetting.SystemSettingModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class SystemSettingPresenter extends SystemSettingContract.ISystemSettingPresenter{
    public static SystemSettingPresenter newInstance() {
        return new SystemSettingPresenter();
    }

    @Override
    public SystemSettingModel getModel() {
        return SystemSettingModel.newInstance();
    }

    @Override
    public void getSystemSetting() {
        if(mIView!=null && mIModel!=null){
            mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
            mIModel.SearchSystemSetting(new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    if(mIView == null) return;
                    mIView.hideWaitDialog();
                    // The response is handed on as its toString text, so the model must pass a
                    // non-null result.
                    mIView.showSystemSetting(obj.toString());
                }

                @Override
                public void onFail(Object obj) {
                    // A failed load leaves the view with no settings and no error text.
                    if(mIView == null) return;
                    mIView.hideWaitDialog();
                }
            });
        }
    }

    @Override
    public void updateSystemSetting(Object systemSetting) {
        if(mIView!=null && mIModel!=null){
            mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
            // The view receives the server response passed to onSuccess, not the submitted
            // setting.
            mIModel.UpdateSystemSetting(systemSetting, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    if(mIView == null) return;
                    mIView.hideWaitDialog();
                    mIView.updateSystemSettingSuccess(obj.toString());
                }

                @Override
                public void onFail(Object obj) {
                    if(mIView == null) return;
                    mIView.hideWaitDialog();
                }
            });
        }
    }

    @Override
    public void onStart() {

    }
}
