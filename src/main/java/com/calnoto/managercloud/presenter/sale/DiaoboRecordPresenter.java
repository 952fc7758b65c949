/*
 * Loads the record list. getRecordList checks that view and model are both set, shows a wait
 * dialog and asks the model for the list using the given request string. The callback checks the
 * view again and hides the dialog. On success it passes the response's string form to
 * showRecordList; on failure it shows the failure text as a toast.
 */
package com.calnoto.managercloud.presenter.sale;

import com.calnoto.managercloud.contract.sale.DiaoboRecordContract;
import com.calnoto.managercloud.model.sale.DiaoboRecordModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class DiaoboRecordPresenter extends DiaoboRecordContract.IDiaoboRecordPresenter {

    public static DiaoboRecordPresenter newInstance() {
        return new DiaoboRecordPresenter();
    }

    @Override
    public DiaoboRecordModel getModel() {
        return DiaoboRecordModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void getRecordList(String data) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // data goes to the model as given; the presenter neither parses nor checks it.
        mIModel.getRecordListModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showRecordList(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.showToast(object.toString());
                mIView.hideWaitDialog();
            }
        });
    }
}
