/*
 * Declares a member list screen with a paged search and an unpaged load-all. Both model calls
 * answer through a CommonCallback<Object>, and the view receives either call's result as a String.
 */
package com.calnoto.managercloud.contract.vip;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

public interface NewVipContract {
    interface NewVipView extends IBaseView {
        void showSearchUserSuccess(String result);

        void showGetAllUserSuccess(String result);

        /**
         * This is the only failure callback, so it serves both searchUser and getAllUser.
         */
        void showNetWorkError(String message);
    }

    abstract class NewVipPresenter extends BasePresenter<NewVipModel, NewVipView> {
        /**
         * Only the search is paged, by pageIndex. getAllUser takes neither a where clause nor a
         * page index.
         */
        public abstract void searchUser(String whereStr, int pageIndex);

        public abstract void getAllUser();
    }

    interface NewVipModel extends IBaseModel {
        void searchUserModel(String whereStr, int pageIndex, CommonCallback<Object> commonCallback);

        void getAllUserModel(CommonCallback<Object> commonCallback);
    }
}
