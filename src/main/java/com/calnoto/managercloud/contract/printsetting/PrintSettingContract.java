package com.calnoto.managercloud.contract.printsetting;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import org.json.JSONObject;

public interface PrintSettingContract {
    interface IPrintSettingModel extends IBaseModel {
        void printTestModel(Context context, String title, JSONObject msg_json, CommonCallback<Object> callback);

        /**
         * Only the up variant takes an id. This one sends data and title alone.
         */
        void setPrintPaperSizeModel(String data, String title, CommonCallback<Object> callback);

        void upPrintPaperSizeModel(String data, String title, String id, CommonCallback<Object> callback);
    }

    /**
     * Set and up requests report through separate success/error pairs. printSuccess is the only
     * outcome declared for printTest.
     */
    interface IPrintSettingView extends IBaseActivity {
        void setPrintPaperSuccess(String title);

        void setPrintPaperError(String message);

        void upPrintPaperComplete(String msg);

        void upPrintPaperError(String message);

        void printSuccess();
    }

    abstract class IPrintSettingPresenter extends BasePresenter<IPrintSettingModel, IPrintSettingView> {
        public abstract void printTest(Context context, String title, JSONObject msg_json);

        public abstract void setPrintPaperSize(String data, String title);

        public abstract void upPrintPaperSize(String data, String title, String id);
    }
}
