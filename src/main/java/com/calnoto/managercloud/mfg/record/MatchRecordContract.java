/*
 * Defines the model, view and presenter roles for the match record screen. The presenter, bound
 * through BasePresenter to one model and one view, asks the model for data, receives it through
 * CommonCallback and hands it on to the view. Results travel as Object, so each side depends on
 * agreeing about the concrete type.
 */
package com.calnoto.managercloud.mfg.record;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface MatchRecordContract {

    interface IMatchRecordModel extends IBaseModel {
        void getMatchRecordModel(String query, CommonCallback<Object> commonCallback);

        void getMatchFriendModel(String storeId, CommonCallback<Object> commonCallback);

        void printLabelModel(Object bean, CommonCallback<Object> commonCallback);

        void printMatchMsgModel(Object bean, CommonCallback<Object> commonCallback);

        void getmatchingModel(CommonCallback<Object> commonCallback);
    }

    interface IMatchRecordView extends IBaseActivity {
        void showMatchRecord(String msg);

        void showFriend(String msg);

        void startPrintLabel(Object printContent);

        void showmatchingOrder(Object list);
    }

    abstract class IMatchRecordPresenter extends BasePresenter<IMatchRecordModel, IMatchRecordView> {

        public abstract void getMatchRecord(String query);

        public abstract void getMatchingOrder();

        public abstract void getMatchFriend(String storeId);

        public abstract void printMatchLabel(Object bean);

        /**
         * getDetail has no model counterpart: the presenter opens the detail screen straight from
         * the bean it is given.
         */
        public abstract void getDetail(Object bean);
    }
}
