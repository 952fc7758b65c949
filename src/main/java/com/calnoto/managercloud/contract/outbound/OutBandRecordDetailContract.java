/*
 * Declares the contract for an outbound bill's detail screen with eight requests. Each of the
 * eight presenter methods matches a model method with the same arguments plus a
 * CommonCallback<Object>, though names can differ, as with getMsgdetail and getRecordDetailModel.
 * The view has one result method per request. Most take a String, while printLabelSuccess and
 * searchPayWaySuccess take an Object.
 */
package com.calnoto.managercloud.contract.outbound;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * 类描述:出库相关协议
 */
public interface OutBandRecordDetailContract {
    interface IOutBandRecordDetailView extends IBaseActivity {
        void showRecordDetail(String result);

        void rePeihuoView(String result);

        void cancelThisDanView(String result);

        void goodsOutBandView(String result);

        /**
         * Receives the bill's ity_uuid besides the result.
         */
        void printDanView(String result, String uuid);

        void printLabelSuccess(Object result);

        void payOtherMoneyView(String result);

        void searchPayWaySuccess(Object result);
    }

    /**
     * Every request takes an Object argument, so callers and the model must agree on its runtime type.
     * The compiler will not catch a mismatch.
     */
    interface IOutBandRecordDetailModel extends IBaseModel {
        void getRecordDetailModel(Object tag, CommonCallback<Object> mCallback);

        void rePeihuoModel(Object tag, CommonCallback<Object> mCallback);

        /**
         * The Context comes after tag and before the callback, the same order as in
         * printLabelModel and in the presenter's printDan and printLabel.
         */
        void printDanModel(Object tag, Context mContext, CommonCallback<Object> mCallback);

        void cancelThisDanModel(Object tag, CommonCallback<Object> mCallback);

        void goodsOutBandModel(Object tag, CommonCallback<Object> mCallback);

        void printLabelModel(Object tag, Context mContext, CommonCallback<Object> mCallback);

        void payOtherMoneyModel(Object tag, CommonCallback<Object> mCallback);

        /**
         * The argument is named ity_id rather than tag, but it is still a plain Object.
         */
        void searchPayWay(Object ity_id, CommonCallback<Object> mCallback);
    }

    abstract class IOutBandRecordDetailPresenter extends BasePresenter<IOutBandRecordDetailModel, IOutBandRecordDetailView> {
        public abstract void getMsgdetail(Object tag);

        public abstract void rePeihuo(Object tag);

        /**
         * Unlike most requests here, this also needs a Context, passed second.
         */
        public abstract void printDan(Object tag, Context mContext);

        public abstract void cancelThisDan(Object tag);

        public abstract void goodsOutBand(Object tag);

        public abstract void printLabel(Object tag, Context mContext);

        public abstract void payOtherMoney(Object tag);

        public abstract void searchPayWay(Object ity_id);
    }
}
