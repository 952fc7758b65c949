package com.calnoto.managercloud.contract.scanner;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

import org.json.JSONObject;

public interface ScannerGoodsContract {
    interface IScannerGoodsView extends IBaseView {
        void showGoods(String object);

        /**
         * Unlike ScannerContract's RukuSuccess, this one carries no JSONObject payload.
         */
        void RukuSuccess();
    }

    abstract class IScannerGoodsPresenter extends BasePresenter<IScannerGoodsModel, IScannerGoodsView> {
        public abstract void getOrderBySaoEWM(String str, String type);

        public abstract void startRuku(JSONObject okitem);
    }


    interface IScannerGoodsModel extends IBaseModel {
        /**
         * There is no type parameter here, although the presenter's getOrderBySaoEWM receives one.
         */
        void getOrderBySaoModelEWM(String str, CommonCallback<Object> commonCallback);

        void startRuku(JSONObject okitem, CommonCallback<Object> commonCallback);

    }
}
