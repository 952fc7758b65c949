/*
 * Lays out the view, model and presenter of a record-detail contract, with the view listed before
 * the model. Most model requests take an Object request and a CommonCallback<Object>.
 * sendTuiWeChatModel takes a String id instead, and printDanModel also needs a Context. Results
 * come back to the view as Strings, and printDanView takes two.
 */
package com.calnoto.managercloud.contract.sale;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface DiaoboRecordDetailContract {
    interface IDiaoboRecordDetailView extends IBaseActivity {

        void goodsDiaoboView(String msg);

        void showTuiWeChatSuccess(String msg);

        void cancelThisDanView(String msg);

        void rePeihuoView(String msg);

        void printDanView(String Data, String uuid);

        void showRecordDetail(String msg);

        void setstorename(String msg);
    }

    interface IDiaoboRecordDetailModel extends IBaseModel {
        void targetstore(Object request, CommonCallback<Object> callback);

        void goodsDiaoboModel(Object request, CommonCallback<Object> callback);

        void rePeihuoModel(Object request, CommonCallback<Object> callback);

        void sendTuiWeChatModel(String id, CommonCallback<Object> callback);

        void cancelThisDanModel(Object request, CommonCallback<Object> callback);

        void getRecordDetailModel(Object request, CommonCallback<Object> callback);

        void printDanModel(Object request, Context context, CommonCallback<Object> callback);

    }

    /**
     * The presenter declares six methods against seven on the model. None of them has rePeihuo in
     * its name, so a subclass need not provide that path even though the view declares
     * rePeihuoView.
     */
    abstract class IDiaoboRecordDetailPresenter extends BasePresenter<IDiaoboRecordDetailModel, IDiaoboRecordDetailView> {
        public abstract void gettargetstore(Object request);

        public abstract void goodsDiaobo(Object request);

        public abstract void sendTuiWeChat(String id);

        public abstract void cancelThisDan(Object request);

        public abstract void getMsgdetail(Object request);

        public abstract void printDan(Object request, Context context);
    }
}
