/*
 * Pairs a model, a view and a presenter for pay settings, a code lookup and a QR code request.
 * Each model request ends in a CommonCallback<Object>, and the view takes one String per result.
 * The presenter's abstract methods repeat the model's parameters in the same order, without the
 * callback.
 */
package com.calnoto.managercloud.contract.pay;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface NewPayContract {
    interface INewPayModel extends IBaseModel {
        void getPaySettingModel(String storeId, CommonCallback<Object> callback);

        void getQuanModel(String code, CommonCallback<Object> callback);

        /**
         * tradeAmount and payTypeId are boxed Integers, so null compiles here. Unboxing either one
         * without a null check throws NullPointerException.
         */
        void getQrCode(String appId, String subject, Integer tradeAmount, Integer payTypeId, String sn, String remark, CommonCallback<Object> callback);
    }

    interface INewPayView extends IBaseActivity {
        void showStorePaySetting(String paySetting);

        void showQuan(String quan);

        void getQrCode(String qbid);
    }

    abstract class INewPayPresenter extends BasePresenter<INewPayModel, INewPayView> {
        public abstract void getPaySetting(String storeId);

        public abstract void getQuan(String code);

        /**
         * tradeAmount and payTypeId are boxed here as in the model, so a null can reach the
         * model's getQrCode without being unboxed on the way.
         */
        public abstract void getQrCode(String appId, String subject, Integer tradeAmount, Integer payTypeId, String sn, String remark);
    }
}
