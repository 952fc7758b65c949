/*
 * Declares a member list screen with three requests: a paged, tag-filtered search, a lookup by
 * key, and a fetch for adding a member. Each model call answers through a CommonCallback<Object>,
 * and the view has one Object-typed success callback for each.
 */
package com.calnoto.managercloud.contract.vip;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.Set;

public interface VipContract {
    interface IVipView extends IBaseView {
        void loadAllSuccess(Object object);
        void aotuSuccess(Object object);
        void emwsuccess(Object object);
    }

    abstract class IVipPresenter extends BasePresenter<IVipModel, IVipView> {
        /**
         * whereStr, page and tagIds match searchAllVip parameter for parameter.
         */
        public abstract void loadVip(String whereStr, int page, Set<Long> tagIds);
        public abstract void getPhoneForAuto(String key);
        /**
         * Takes no arguments, and loadvipemw takes only its callback.
         */
        public abstract void getAddVipEwm();
    }

    interface IVipModel extends IBaseModel {
        /**
         * tagIds is a Set, so it cannot hold duplicate ids, and the contract promises no ordering.
         */
        void searchAllVip(String whereStr, int page, Set<Long> tagIds, CommonCallback<Object> callback);
        void loadvipAuto(String key, CommonCallback<Object> callback);
        void loadvipemw(CommonCallback<Object> callback);
    }
}
