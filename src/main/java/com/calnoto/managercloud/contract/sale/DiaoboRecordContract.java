/*
 * A one-request contract: the presenter's getRecordList(type) mirrors getRecordListModel, which
 * adds a CommonCallback<Object>. The view receives the record list as a single String in
 * showRecordList.
 */
package com.calnoto.managercloud.contract.sale;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface DiaoboRecordContract {
    interface IDiaoboRecordModel extends IBaseModel {
        void getRecordListModel(String type, CommonCallback<Object> callback);
    }

    interface IDiaoboRecordView extends IBaseActivity {

        void showRecordList(String recordList);
    }

    abstract class IDiaoboRecordPresenter extends BasePresenter<IDiaoboRecordModel, IDiaoboRecordView> {
        public abstract void getRecordList(String type);
    }
}
