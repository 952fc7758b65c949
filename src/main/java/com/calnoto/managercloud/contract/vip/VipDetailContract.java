package com.calnoto.managercloud.contract.vip;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

public interface VipDetailContract {
    interface IVipDetailView extends IBaseView {
        void loadVipSuccess(Object object);
        void sendVipScoreSuccess(Object object);
    }

    abstract class IVipDetailPresenter extends BasePresenter<IVipDetailModel, IVipDetailView> {
        public abstract void loadVip(String vipId);
        /**
         * These parameter names differ from sendVipScoreChanged's. The presenter maps between
         * them, so check the argument order when changing either one.
         */
        public abstract void ChangeVipScore(String vipId, String type, String id_type, String usoperator, boolean smsTzye);
    }

    interface IVipDetailModel extends IBaseModel {
        void searchVip(String vipId, CommonCallback<Object> callback);
        /**
         * This call takes no callback, unlike searchVip, so no result reaches the presenter
         * through this interface.
         */
        void sendVipScoreChanged(String operate, String consumeAdjust, String vipId, String branchId, boolean sendSMS);
    }
}
