/*
 * Declares the pieces of a scan screen that are wired together through BasePresenter: a view with
 * five result callbacks, an abstract presenter with three requests, and a model. Each presenter
 * request has a model call with the same data plus a CommonCallback<Object>, through which the
 * result comes back so the presenter can pick a view method.
 */
package com.calnoto.managercloud.contract.scanner;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ScannerContract {
    interface IScannerView extends IBaseView{
        void showOrder(String object);
        void showGoods(String object);
        void RukuSuccess(JSONObject object);
        void RukuNeedAuth();
        /**
         * failedArr holds the rejected entries, and allFailed tells the view whether anything went
         * through at all.
         */
        void RukuPartialSuccess(JSONArray failedArr, String message, boolean allFailed);
    }

    abstract class IScannerPresenter extends BasePresenter<IScannerModel, IScannerView> {
        public abstract void getOrderBySao(String code);
        /**
         * The model's getOrderBySaoModelEWM has no type parameter, so type can only be used inside
         * the presenter.
         */
        public abstract void getOrderBySaoEWM(String code, String type);
        public abstract void startRuku(JSONObject bill, List<GoodsBean> goodsBeans);
    }


    interface IScannerModel extends IBaseModel{
        void getOrderBySaoModel(String code, CommonCallback<Object> commonCallback);
        void getOrderBySaoModelEWM(String code, CommonCallback<Object> commonCallback);
        void startRuku(JSONObject bill, List<GoodsBean> goodsBeans, CommonCallback<Object> commonCallback);
    }
}
