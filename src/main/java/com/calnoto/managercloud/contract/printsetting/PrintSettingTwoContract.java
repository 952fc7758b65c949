/*
 * Covers reading and saving a print template and updating the paper size. The view has one
 * completion method per presenter call, plus upPrintPaperError for the paper-size path.
 */
package com.calnoto.managercloud.contract.printsetting;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface PrintSettingTwoContract {
    interface IPrintSettingTwoModel extends IBaseModel {
        /**
         * The template requests take Object params, while the presenter's getPrintMoban and
         * savePrintMoban take a String templateContent; any String fits the Object parameter.
         */
        void getPrintMobanModel(Object params, CommonCallback<Object> callback);

        void savePrintMobanModel(Object params, CommonCallback<Object> callback);

        void upPrintPaperSizeModel(String key, String value, String goodsType, CommonCallback<Object> callback);
    }

    interface IPrintSettingTwoView extends IBaseActivity {
        void getPrintMobanComplete(String msg);

        void savePrintMobanComplete(String title);

        void upPrintPaperComplete(String msg);

        void upPrintPaperError(String message);
    }

    abstract class IPrintSettingTwoPresenter extends BasePresenter<IPrintSettingTwoModel, IPrintSettingTwoView> {
        public abstract void getPrintMoban(String templateContent);

        public abstract void savePrintMoban(String templateContent);

        public abstract void upPrintPaperSize(String key, String value, String goodsType);
    }
}
