/*
 * Defines a read-and-update settings screen. The presenter's two requests map to two model calls
 * that answer through a CommonCallback<Object>. The view then gets either the loaded settings or
 * the update result.
 */
package com.calnoto.managercloud.contract.systemsetting;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

public interface SystemSettingContract {
    interface ISystemSettingView extends IBaseView{
        void showSystemSetting(Object object);
        void updateSystemSettingSuccess(Object object);
    }

    abstract class ISystemSettingPresenter extends BasePresenter<ISystemSettingModel, ISystemSettingView> {
        /**
         * Takes no arguments, and neither does SearchSystemSetting beyond its callback.
         */
        public abstract void getSystemSetting();
        /**
         * The settings value is typed Object on both presenter and model, so no shape is enforced
         * here.
         */
        public abstract void updateSystemSetting(Object systemSetting);
    }

    interface ISystemSettingModel extends IBaseModel{
        void SearchSystemSetting(CommonCallback<Object> callback);
        void UpdateSystemSetting(Object systemSetting, CommonCallback<Object> callback);
    }
}
