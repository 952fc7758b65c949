/*
 * Declares a member-detail screen that loads a member by phone and changes their score.
 */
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
        public abstract void loadVip(String phone);
        /**
         * Same arguments, in the same order, as sendVipScoreChanged.
         */
        public abstract void ChangeVipScore(String vipPhone, String info, String tag, String integral, boolean unop);
    }

    interface IVipDetailModel extends IBaseModel {
        void searchVip(String phone, CommonCallback<Object> callback);
        /**
         * Unlike searchVip, this call takes no CommonCallback, so the contract gives the presenter
         * no result to pass on to sendVipScoreSuccess.
         */
        void sendVipScoreChanged(String vipPhone, String info, String tag, String integral, boolean unop);
    }
}
