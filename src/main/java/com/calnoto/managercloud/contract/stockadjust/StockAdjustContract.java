package com.calnoto.managercloud.contract.stockadjust;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface StockAdjustContract {
    interface IStockAdjustView extends IBaseView {
        void onFound(JSONObject goodsInfo);
        void onNotFound(String msg);
        void onAdjustResult(JSONObject response);
        void onAdjustError(String message);
    }

    abstract class IStockAdjustPresenter extends BasePresenter<IStockAdjustModel, IStockAdjustView> {
        public abstract void scan(String sm);
        public abstract void adjust(List<JSONObject> items);
    }

    interface IStockAdjustModel extends IBaseModel {
        /**
         * scan(sm) carries no store id, so the presenter has to supply storeId for both model
         * calls.
         */
        void findBySm(String sm, int storeId, CommonCallback<Object> callback);
        /**
         * The user id and token go with every save, but adjust(items) carries neither, so the
         * presenter supplies them.
         */
        void saveAdjust(int storeId, JSONArray adjustArray, String userId, String token, CommonCallback<Object> callback);
    }
}
