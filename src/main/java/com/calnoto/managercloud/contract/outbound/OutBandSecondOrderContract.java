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

        void printDan(Object tag, String result);

        void showStoreFriends(String result);

        void showOrder(String salesOrderNo, String custNo);
    }

    interface IOutBandSecondOrderModel extends IBaseModel {
        void geGoodsBySaoModel(String code, CommonCallback<Object> mCallback);

        void outBandModel(Object tag, CommonCallback<Object> mCallback);

        /**
         * Unlike the presenter's getOrderBySao, this takes no storeNo, so a store number cannot
         * travel through this signature.
         */
        void getOrderBySaoModel(String goodsBarcode, CommonCallback<Object> mCallback);

        void getPriceRateModel(Object info, Object tag, CommonCallback<Object> mCallback);

        /**
         * printOutBand has the same tag and isRePrint parameters. The view's printDan receives an
         * Object tag with a String result.
         */
        void printOutBandDanModel(Object tag, boolean isRePrint, CommonCallback<Object> mCallback);

        void getStoreFriendsModel(String searchStr, CommonCallback<Object> mCallback);

        /**
         * The presenter's argument is named allotId but arrives here as params, still an Object.
         */
        void outBandAllotModel(Object params, CommonCallback<Object> mCallback);
    }

    abstract class IOutBandSecondOrderPresenter extends BasePresenter<IOutBandSecondOrderModel, IOutBandSecondOrderView> {
        public abstract void geGoodsBySao(String code);

        public abstract void outBand(Object tag);

        public abstract void getOrderBySao(String goodsBarcode, String storeNo);

        public abstract void getPriceRate(Object info, Object tag);

        public abstract void printOutBand(Object tag, boolean isRePrint);

        public abstract void getStoreFriends(String searchStr);

        public abstract void outBandAllot(Object allotId);
    }
}
