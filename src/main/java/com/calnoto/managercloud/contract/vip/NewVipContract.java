package com.calnoto.managercloud.contract.vip;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

public interface NewVipContract {
    interface NewVipView extends IBaseView {
        void showSearchUserSuccess(String result);

        void showGetAllUserSuccess(String result);

        void showNetWorkError(String message);
    }

    abstract class NewVipPresenter extends BasePresenter<NewVipModel, NewVipView> {
        /**
         * Only the search is paged, by pageNo. getAllUser takes neither a keyword nor a page
         * number.
         */
        public abstract void searchUser(String keyword, int pageNo);

        public abstract void getAllUser();
    }

    interface NewVipModel extends IBaseModel {
        void searchUserModel(String keyword, int pageNo, CommonCallback<Object> commonCallback);

        void getAllUserModel(CommonCallback<Object> commonCallback);
    }
}
