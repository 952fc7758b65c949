/*
 * Groups view, model and presenter types for a production record screen with three requests: a
 * record by ity_id, a target store by stsid, and a cancel by entity. Each presenter method takes
 * its model method's argument without the CommonCallback, and the view has one String result
 * method per request. All three arguments are typed Object, so the compiler does not check what an
 * implementation expects.
 */
package com.calnoto.managercloud.contract.Production;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface ProductionRecordContract {

    interface RecordProductionView extends IBaseActivity{

        void showRecordProduction(String result);
        void setstorename(String result);
        void cancelThisDanView(String result);
    }
    interface RecordProductionModel extends IBaseModel{
        void getRecordProductionModel(Object ity_id, CommonCallback<Object> callback);
        void targetstore(Object stsid, CommonCallback<Object> callback);
        void cancelThisDanModel(Object entity, CommonCallback<Object> callback);
    }
    abstract class RecordProductionPresenter extends BasePresenter<RecordProductionModel,RecordProductionView>{

       public abstract void getMsgProduction(Object ity_id);
       public abstract void gettargetstore(Object stsid);
       public abstract void cancelThisDan(Object entity);
    }

}
