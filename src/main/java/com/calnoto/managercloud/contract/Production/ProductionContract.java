package com.calnoto.managercloud.contract.Production;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * View, model and presenter for the production list. Presenter methods have the same parameters as
 * the model methods, minus the trailing callback.
 */
public interface ProductionContract {

    interface IProductionView extends IBaseActivity{

        void showproduction(String msg);

        void showFriend(String msg);

        void showNoMoreError();

        void showNetworkError();
    }
    interface IProductionModel extends IBaseModel{

        /**
         * Paging uses int page and pageCount. The two SQL filter clauses (on ity_operatPerson3 and
         * ity_stsid, each empty or starting with "And") and the time range are all plain strings.
         */
        void getproductionModel(Context context, String sqlOperatPerson3, String sqlStsid, String sqlBegainTime,String sqlEndTime, int page, int pageCount, CommonCallback<Object> callback);

        void  getFriendmodel(Context context, String store_id, CommonCallback<Object> callback);
    }

    abstract class IProductionPresenter extends BasePresenter<IProductionModel,IProductionView>{

        public abstract void getproduction(Context context, String sqlOperatPerson3, String sqlStsid, String startTime,String endTime, int page, int pageSize);

       public abstract void  getFriend(Context context, String store_id);
    }

}
