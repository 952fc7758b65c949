/*
 * Groups a view, model and presenter for one request keyed by ityId and storeId. The presenter is
 * typed by BasePresenter over the model and view, and its method takes the model's inputs without
 * the callback.
 */
package com.calnoto.managercloud.contract.Production;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface CreateProductionContract {

    interface CtProductionView extends IBaseActivity{
        void showcreateproduction(String s);
    }
    interface CtProductionModel extends IBaseModel{
        void getMsgCreateModel(String ityId, String storeId, CommonCallback<Object> callback);
    }

    abstract class CtProductionPresenter extends BasePresenter<CtProductionModel,CtProductionView>{
       public abstract void getMsgCreateProduction(String ityId, String storeId);
    }

}
