package com.calnoto.managercloud.contract.Production;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * Every request argument here is typed Object, so the compiler checks nothing. Callers and the
 * model must agree on its runtime type.
 */
public interface ProductionRecordContract {

    interface RecordProductionView extends IBaseActivity{

        void showRecordProduction(String result);
        void setstorename(String result);
        void cancelThisDanView(String result);
    }
    interface RecordProductionModel extends IBaseModel{
        void getRecordProductionModel(Object postUrl, CommonCallback<Object> callback);
        void targetstore(Object postUrl, CommonCallback<Object> callback);
        void cancelThisDanModel(Object paramsMap, CommonCallback<Object> callback);
    }
    abstract class RecordProductionPresenter extends BasePresenter<RecordProductionModel,RecordProductionView>{

       public abstract void getMsgProduction(Object token);
       public abstract void gettargetstore(Object token);
       public abstract void cancelThisDan(Object token);
    }

}
