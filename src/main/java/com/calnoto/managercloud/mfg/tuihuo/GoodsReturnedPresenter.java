/*
 * Connects the goods-return view to GoodsReturnedModel. Each public method first returns quietly
 * unless both mIView and mIModel are set. It may then show a wait dialog and calls the matching
 * model method. Its callback hides the dialog and routes the result string to the matching view
 * method, or the error text to a toast. Callbacks check mIView again because replies arrive later
 * and mIView may be null by then.
 */
package com.calnoto.managercloud.mfg.tuihuo;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsReturnedPresenter extends GoodsReturnedContract.IGoodsReturnedPresenter{

    public static BasePresenter newInstance() {
        return new GoodsReturnedPresenter();
    }


    @Override
    public GoodsReturnedContract.IGoodsReturnedModel getModel() {
        return GoodsReturnedModel.newInstance();
    }

    /**
     * Shows a wait dialog, then hands the first friend record to showFriend as JSON text; a
     * failure shows a toast and closes the dialog.
     */
    @Override
    public void getFriend(Context context, String storeId) {

        if (mIView == null || mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));


        mIModel.getFriendmodel(context, storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showFriend(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }


    /**
     * Does nothing, so data loads only when the view calls the methods below.
     */
    @Override
    public void onStart() {
    }

    /**
     * Shows and hides no wait dialog. The model sends codes other than 200 and 400, and
     * unparseable replies, straight to the activity, so onFail here sees only code 400 and
     * transport errors.
     */
    @Override
    public void getGoodsreturned(Context context, final String storeId, final String wherestr) {
        if (mIView == null || mIModel == null) {
            return;
        }

        mIModel.getGoodsreturnedModel(context, storeId, wherestr, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.showGoodsreturned(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(error.toString());
            }
        });
    }

    /**
     * Hides a wait dialog it does not open itself, so the caller is expected to have shown one.
     */
    @Override
    public void getGoodssale(String ityId, String storeId) {
        if (mIView == null || mIModel == null) {
            return;
        }

        mIModel.getMsgGoodssaleModel(ityId, storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showGoodssale(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showToast(error.toString());
            }
        });
    }
    /**
     * On success only the dialog is closed; no data reaches the view.
     */
    @Override
    public void getGoodsdata(int order_id) {
        if (mIView == null || mIModel == null) {
            return;
        }

        mIModel.getMsgGoodsdata(order_id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showToast(error.toString());
            }
        });
    }


    /**
     * Sends the selected detail ids for the status update and passes the raw reply to
     * showgtionsback.
     */
    @Override
    public void generations_back(List selecGoodsId) {
        if (mIView == null || mIModel == null) {
            return;
        }

        mIModel.getMsgtions_back(selecGoodsId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showgtionsback(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showToast(error.toString());
            }
        });
    }


    /**
     * Opens the wait dialog for the saveOut request; on success showallGoodsdataone receives the
     * saved payload text, including any server-assigned ity_Number.
     */
    @Override
    public void getallGoodsdataone(JSONObject item, ArrayList<JSONObject> list,String num,String money,String ityId,int  numbersize) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));

        mIModel.getallGoodsdataone(item,list,num,money,ityId,numbersize,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showallGoodsdataone(result.toString());

            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showToast(error.toString());
            }
        });
    }

    /**
     * On failure the view still gets showsaomareturn(""), after the toast, so each scan ends in
     * one showsaomareturn call whether it succeeds or fails.
     */
    @Override
    public void getsaomareturn(String query) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));
        mIModel.getsaomareturn(query, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showsaomareturn(result.toString());

            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
                mIView.showsaomareturn("");

            }
        });
    }



}
