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
        void onNotFound(String sm);
        void onAdjustResult(JSONObject response);
        void onAdjustError(String message);
    }

    abstract class IStockAdjustPresenter extends BasePresenter<IStockAdjustModel, IStockAdjustView> {
        public abstract void scan(String sm);
        public abstract void adjust(List<JSONObject> items);
    }

    interface IStockAdjustModel extends IBaseModel {
        /**
         * scan(sm) carries no branch id, so the presenter has to supply branchId for both model
         * calls.
         */
        void findBySm(String sm, int branchId, CommonCallback<Object> callback);
        /**
         * Credentials go with every save, but adjust(items) carries none, so the presenter
         * supplies username and password.
         */
        void saveAdjust(int branchId, JSONArray data, String username, String password, CommonCallback<Object> callback);
    }
}
