/*
 * Links the sale screen to SaleModel for class lookup, member search, friend and order lookup,
 * adding members, and loading and saving member tags. Each action returns early unless mIView and
 * mIModel are set, then calls the model with a CommonCallback. That callback checks mIView again
 * before using it. Actions that show a wait dialog hide it in both success and failure, while
 * StartSearchOpt, StartSearchVip, loadVipTags and saveVipTags run without one. Several callbacks
 * turn failures into marker values the view must recognise: "201", an empty string, or code "-1".
 */
package com.calnoto.managercloud.presenter.sale;

import android.content.Context;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.contract.sale.SaleContract;
import com.calnoto.managercloud.model.sale.SaleModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalePresenter extends SaleContract.ISalePresenter {

    public static SalePresenter newInstance() {
        return new SalePresenter();
    }

    @Override
    public SaleContract.ISaleModel getModel() {
        return SaleModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void StartSearchBigClass() {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiChaXunDianPuDaLei));
        mIModel.searchbigclass(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (null == mIView) {
                    return;
                }
                // hideWaitDialog runs before parsing. A response that does not parse as a JSON
                // object is shown to the user as a toast.
                mIView.hideWaitDialog();
                try {
                    JSONObject jo = new JSONObject(object.toString());
                    mIView.BigClasssuccess(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mIView.showToast(object.toString());
                }
            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                // A failed class lookup only hides the dialog; BigClasssuccess is not called and
                // no message is shown.
                mIView.hideWaitDialog();

            }
        });
    }

    @Override
    public void StartSearchOpt(String vipId) {
        if (mIView == null || mIModel == null) {
            return;
        }
        // No wait dialog is shown for this lookup, so neither callback has one to hide.
        mIModel.searchOpt(vipId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (null == mIView) {
                    return;
                }
                // The raw success object is passed on unchanged, not converted to a string.
                mIView.optsuccess(object);

            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                // Failure goes through the same optsuccess method with the string "201", so the
                // view must tell that value apart from a real result.
                mIView.optsuccess("201");
            }
        });
    }

    @Override
    public void StartSearchVip(String phone) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIModel.searchVip(phone, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (null == mIView) {
                    return;
                }
                // Vip200 receives the raw success object.
                mIView.Vip200(object);
            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                // A failure object whose text is exactly "201" goes to Vip201; any other failure,
                // for example "500", goes to onSearchVipFail.
                if (object.toString().equals("201")) {
                    mIView.Vip201();
                } else {
                    mIView.onSearchVipFail();
                }
            }
        });
    }

    @Override
    public void getFriend(Context context, String storeId) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.getFriendmodel(context, storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                // The friend list reaches the view as the response's string form; parsing is left
                // to the view.
                mIView.showFriend(object.toString());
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

    @Override
    public void getOrderBySao(String data, String type) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // type is not sent to the model; the callback keeps it and hands it back with the response
        // to showOrder.
        mIModel.getOrderBySaoModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showOrder(object.toString(), type);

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

    @Override
    public void getOrderBySaoEWM(String data, String type) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // Differs from getOrderBySao only in the model method called; both end in showOrder with
        // the same type passing, so the view cannot tell which lookup ran.
        mIModel.getOrderBySaoModelEWM(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showOrder(object.toString(), type);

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

    @Override
    public void addVip(View_vip vip) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        mIModel.addVipModel(vip, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                // On success addVipSuccess gets the response text; on failure the text is shown as
                // a toast instead.
                mIView.addVipSuccess(object.toString());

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

    @Override
    public void loadVipTags(String storeId, int vipId) {
        if (mIView == null || mIModel == null) {
            return;
        }

        // Tag loading runs without a wait dialog and always ends in onVipTagsLoaded, whether it
        // succeeds or fails.
        mIModel.loadVipTagsModel(storeId, vipId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (null == mIView) {
                    return;
                }
                // A null payload becomes "", and failure also sends "", so the view gets the same
                // empty string in both cases.
                mIView.onVipTagsLoaded(data == null ? "" : data.toString());
            }

            @Override
            public void onFail(Object t) {
                if (null == mIView) {
                    return;
                }
                mIView.onVipTagsLoaded("");
            }
        });
    }

    @Override
    public void loadVipTagCatalog(String storeId) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.loadVipTagCatalogModel(storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                // A null catalog payload becomes "" rather than reaching toString().
                mIView.onVipTagCatalogLoaded(object == null ? "" : object.toString());
            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                // A null failure object produces an empty toast text instead of a call on null.
                mIView.showToast(object == null ? "" : object.toString());
            }
        });
    }

    @Override
    public void saveVipTags(String storeId, int vipId, List<Long> tagIds) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIModel.saveVipTagsModel(storeId, vipId, tagIds, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (null == mIView) {
                    return;
                }
                // code and msg start as "" and stay empty if the response is not a JSON object;
                // optString also gives "" for a missing key. For example,
                // {"code":"200","msg":"ok"} reports ("200","ok"), while plain text reports
                // ("","").
                String code = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(data.toString());
                    code = json.optString("code", "");
                    msg = json.optString("msg", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mIView.onVipTagsSaved(code, msg);
            }

            @Override
            public void onFail(Object data) {
                if (null == mIView) {
                    return;
                }
                // Every failure reports code "-1", with the failure text as msg, or "" when the
                // failure object is null.
                mIView.onVipTagsSaved("-1", data == null ? "" : data.toString());
            }
        });
    }
}
