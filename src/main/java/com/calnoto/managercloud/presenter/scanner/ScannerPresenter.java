/*
 * Presenter for the scanner screen that handles order lookups, goods lookups and the Ruku
 * submission for a bill and its goods list. Each request is ignored unless the inherited view and
 * model are set; otherwise it shows a wait dialog and starts an asynchronous model call. Callbacks
 * recheck the view, hide the dialog and then pass data on. The Ruku path also parses the response
 * to choose between full success, partial success, full error and an authorisation prompt.
 */
package com.calnoto.managercloud.presenter.scanner;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.contract.scanner.ScannerContract;
import com.calnoto.managercloud.model.scanner.ScannerModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScannerPresenter extends ScannerContract.IScannerPresenter {
    public static ScannerPresenter newInstance() {
        return new ScannerPresenter();
    }

    @Override
    public ScannerContract.IScannerModel getModel() {
        return ScannerModel.newInstance();
    }

    @Override
    public void getOrderBySao(String code) {
        if (mIView != null && mIModel != null) {
            // Unlike the other requests, this wait dialog has an empty message, and a failed
            // lookup only closes the dialog without telling the user.
            mIView.showWaitDialog("");
            mIModel.getOrderBySaoModel(code, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    if (mIView != null) {
                        mIView.hideWaitDialog();
                        mIView.showOrder(obj.toString());
                    }
                }

                @Override
                public void onFail(Object obj) {
                    if (mIView != null) {
                        mIView.hideWaitDialog();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void getOrderBySaoEWM(String code, String type) {
        if (mIView != null && mIModel != null) {
            mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
            mIModel.getOrderBySaoModelEWM(code, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    if (mIView != null) {
                        mIView.hideWaitDialog();
                        mIView.showGoods(obj.toString());
                    }
                }

                @Override
                public void onFail(Object obj) {
                    if (mIView != null) {
                        mIView.showToast(obj.toString());
                        mIView.hideWaitDialog();
                    }
                }
            });
        }

    }

    @Override
    public void startRuku(JSONObject bill, List<GoodsBean> goodsBeans) {
        if (mIView != null && mIModel != null) {
            mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
            mIModel.startRuku(bill, goodsBeans, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    if (mIView == null) {
                        return;
                    }
                    mIView.hideWaitDialog();
                    // A JSONObject is used directly and a String is parsed; any other type, or a
                    // String that is not valid JSON, leaves result null and is reported as plain
                    // success with no data.
                    JSONObject result = null;
                    try {
                        if (obj instanceof JSONObject) {
                            result = (JSONObject) obj;
                        } else if (obj instanceof String) {
                            result = new JSONObject((String) obj);
                        }
                    } catch (Exception ignored) {}
                    if (result == null) {
                        mIView.RukuSuccess(null);
                        return;
                    }
                    String msg = result.optString("msg", "");
                    // 检测是否有 failedItems（部分成功场景）
                    JSONArray failedItems = result.optJSONArray("failedItems");
                    // A top-level failedItems array wins; the one inside data is read only when
                    // the top level lacks that key or it is not an array. For example,
                    // {"msg":"m","data":{"error":true,"failedItems":[{}]}} yields failedItems of
                    // length 1, so partial success is reported with isError true rather than the
                    // error toast.
                    JSONObject data = result.optJSONObject("data");
                    if (failedItems == null && data != null) {
                        failedItems = data.optJSONArray("failedItems");
                    }
                    boolean isError = data != null && data.optBoolean("error");
                    // An empty failedItems array counts as none, so with data.error false the call
                    // falls through to RukuSuccess(data), where data may be null.
                    if (failedItems != null && failedItems.length() > 0) {
                        mIView.RukuPartialSuccess(failedItems, msg, isError);
                    } else if (isError) {
                        // 全部失败
                        mIView.showToast(data.optString("msg", "入库失败"));
                    } else {
                        // 全部成功
                        mIView.RukuSuccess(data);
                    }
                }

                @Override
                public void onFail(Object obj) {
                    if (mIView != null) {
                        mIView.hideWaitDialog();
                        // When the auth guard reports that authorisation is needed, the view is
                        // asked to handle authorisation and the failure text is not shown.
                        if (RukuAuthGuard.consumeNeedAuth()) {
                            mIView.RukuNeedAuth();
                        } else {
                            mIView.showToast(obj.toString());
                        }
                    }
                }
            });
        }
    }
}
