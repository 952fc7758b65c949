/*
 * Covers paper-size settings and a test print. Each of the three model methods ends in a
 * CommonCallback<Object>, and each presenter method has the same parameters without it. The view
 * splits results into success and error methods for the set path and the up path, plus a
 * printSuccess that takes no arguments.
 */
package com.calnoto.managercloud.contract.printsetting;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import org.json.JSONObject;

public interface PrintSettingContract {
    interface IPrintSettingModel extends IBaseModel {
        void printTestModel(Context context, String paperSize, JSONObject goodsJson, CommonCallback<Object> callback);

        /**
         * Only the up variant takes a goods type. This one takes the setting key and value alone.
         */
        void setPrintPaperSizeModel(String key, String value, CommonCallback<Object> callback);

        /**
         * Has the same signature as upPrintPaperSizeModel in PrintSettingTwoContract, so one
         * implementation class could serve both model interfaces.
         */
        void upPrintPaperSizeModel(String key, String value, String goodsType, CommonCallback<Object> callback);
    }

    interface IPrintSettingView extends IBaseActivity {
        void setPrintPaperSuccess(String paperSizeSetting);

        void setPrintPaperError(String message);

        void upPrintPaperComplete(String msg);

        void upPrintPaperError(String message);

        void printSuccess();
    }

    abstract class IPrintSettingPresenter extends BasePresenter<IPrintSettingModel, IPrintSettingView> {
        public abstract void printTest(Context context, String paperSize, JSONObject goodsJson);

        public abstract void setPrintPaperSize(String key, String value);

        public abstract void upPrintPaperSize(String key, String value, String goodsType);
    }
}
