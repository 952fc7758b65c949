/*
 * Declares a label printing contract whose presenter and model both take a Context, a unicode
 * String, an int numbers and a tagSize String, with the model also taking a
 * CommonCallback<Object>. The view splits the outcome into success and fail methods, both
 * receiving an Object.
 */
package com.calnoto.managercloud.contract.goodsmanager;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * 类描述:商品入库通用契约类
 */
public interface GoodsCommonContract {
    interface IGoodsCommonView extends IBaseActivity {

        void printLabelSuccess(Object result);

        void printLabelFail(Object result);
    }

    interface IGoodsCommonModel extends IBaseModel {
        void printLabelModel(Context context, String unicode, int numbers, String tagSize, CommonCallback<Object> mCallback);
    }

    abstract class IGoodsCommonPresenter extends BasePresenter<IGoodsCommonModel, IGoodsCommonView> {
        public abstract void printLabel(Context mContext, String unicode, int numbers, String tagSize);
    }
}
