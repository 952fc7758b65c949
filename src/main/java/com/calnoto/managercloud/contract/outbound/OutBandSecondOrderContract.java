package com.calnoto.managercloud.contract.outbound;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * 类描述:出库相关协议
 */
public interface OutBandSecondOrderContract {
    interface IOutBandSecondOrderView extends IBaseActivity {
        void showgoods(String result);

        void outBandView(Object result);

        void showPriceRateRefreshGoods(Object result);

        void printDan(Object result, String father);

        void showStoreFriends(String result);

        void showOrder(String msgArray, String twoCodeUrl);
    }

    interface IOutBandSecondOrderModel extends IBaseModel {
        void geGoodsBySaoModel(String strBySao, CommonCallback<Object> mCallback);

        void outBandModel(Object payMsgJson, CommonCallback<Object> mCallback);

        /**
         * Unlike the presenter's getOrderBySao, this takes no twoCodeUrl. The presenter keeps it
         * and hands it to showOrder with the reply.
         */
        void getOrderBySaoModel(String strBySao, CommonCallback<Object> mCallback);

        void getPriceRateModel(Object stsid, Object modelCode, CommonCallback<Object> mCallback);

        /**
         * printOutBand has the same parameters; showName adds each goods name and line to the
         * slip. The view's printDan receives the Object result with the "ivtfather" text.
         */
        void printOutBandDanModel(Object data, boolean showName, CommonCallback<Object> mCallback);

        void getStoreFriendsModel(String storeId, CommonCallback<Object> mCallback);

        void outBandAllotModel(Object payMsgJson, CommonCallback<Object> mCallback);
    }

    abstract class IOutBandSecondOrderPresenter extends BasePresenter<IOutBandSecondOrderModel, IOutBandSecondOrderView> {
        public abstract void geGoodsBySao(String strBySao);

        public abstract void outBand(Object payMsgJson);

        public abstract void getOrderBySao(String strBySao, String twoCodeUrl);

        public abstract void getPriceRate(Object stsid, Object modelCode);

        public abstract void printOutBand(Object obj, boolean showName);

        public abstract void getStoreFriends(String storeId);

        public abstract void outBandAllot(Object payMsgJson);
    }
}
