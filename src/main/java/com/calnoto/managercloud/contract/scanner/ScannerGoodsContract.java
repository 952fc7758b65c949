/*
 * Defines the view, presenter and model for a goods-scan screen. The presenter's two requests line
 * up with the two model calls, which answer through a CommonCallback<Object>. The view shows the
 * result as a string or confirms a stock-in.
 */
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
         * Takes no arguments, unlike ScannerContract's RukuSuccess(JSONObject), so the view gets
         * no response data.
         */
        void RukuSuccess();
    }

    abstract class IScannerGoodsPresenter extends BasePresenter<IScannerGoodsModel, IScannerGoodsView> {
        public abstract void getOrderBySaoEWM(String code, String urlPrefix);

        /**
         * The whole stock-in travels as one JSONObject, not as a bill plus a goods list.
         */
        public abstract void startRuku(JSONObject goodsJson);
    }


    interface IScannerGoodsModel extends IBaseModel {
        /**
         * There is no URL prefix parameter here, although the presenter's getOrderBySaoEWM receives one.
         */
        void getOrderBySaoModelEWM(String code, CommonCallback<Object> commonCallback);

        void startRuku(JSONObject goodsJson, CommonCallback<Object> commonCallback);

    }
}
