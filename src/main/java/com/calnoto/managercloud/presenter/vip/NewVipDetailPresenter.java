/*
 * Connects a VIP detail screen to its model. Each request first checks that the inherited view and
 * model both exist. It then sometimes shows a waiting dialog and calls the matching model method
 * with a callback. The reply object reaches a request-specific view method as its toString text,
 * and every failure except that of findVipFamily goes to showNetWorkError. findVipFriends,
 * findVipExpenseV2 and findVipTags first pack their two ids into a JSONObject, while the other
 * requests pass their arguments straight through. No state is kept here beyond the inherited view
 * and model.
 */
package com.calnoto.managercloud.presenter.vip;

import com.calnoto.managercloud.contract.vip.NewVipDetailContract;
import com.calnoto.managercloud.model.vip.NewVipDetailModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVipDetailPresenter extends NewVipDetailContract.NewVipDetailPresenter {

    /**
     * Each call returns a new presenter.
     */
    public static NewVipDetailPresenter newInstance() {
        return new NewVipDetailPresenter();
    }

    @Override
    public NewVipDetailContract.NewVipDetailModel getModel() {
        return NewVipDetailModel.newInstance();
    }

    /**
     * Nothing is requested on start, so data arrives only through the request methods below.
     */
    @Override
    public void onStart() {
    }

    /**
     * 搜索统一调用接口
     * @param keyword
     */
    @Override
    public void searchUser(String keyword) {
        // If either the view or the model is missing, the request is dropped without a dialog, a
        // model call or a callback, and the same holds in every request below.
        if (mIView == null || mIModel == null) {
            return;
        }

        // The dialog is raised before the model call so it is already up if the callback fires at
        // once, and both callback paths hide it again.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.searchUserModel(keyword, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                // The view is checked again because the reply arrives later and the view may have
                // been cleared in the meantime, which would make the calls below throw a
                // NullPointerException.
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();
                // The reply is passed on as its toString text, so the view does its own parsing,
                // and the callback must never deliver a null result or this line throws.
                mIView.showSearchUserSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();
                // The dialog is hidden before the error text is shown so it does not stay up over
                // the message.
                mIView.showNetWorkError(error.toString());
            }
        });

    }

    /**
     * 验证用户手机号信息
     * @param phone
     */
    @Override
    public void checkPhone(String phone) {
        if (mIView == null || mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.checkPhoneModel(phone, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();
                // Same flow as searchUser, with the reply routed to showCheckPhoneSuccess.
                mIView.showCheckPhoneSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();
                mIView.showNetWorkError(error.toString());
            }
        });

    }

    /**
     * 校验用户信息
     * @param params
     */
    @Override
    public void checkUserInfo(JSONObject params) {
        if(mIView == null || mIModel == null){
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // params is forwarded as the caller built it, and this presenter adds no keys to it.
        mIModel.checkUserInfoModel(params, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();
                mIView.showCheckUserInfoSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();
                mIView.showNetWorkError(error.toString());
            }
        });
    }


    /**
     * 获得用户亲朋好友
     * @param storeId
     * @param vipId
     */
    @Override
    public void findVipFriends(String storeId, String vipId) {
        if (mIView == null || mIModel == null) {
            return;
        }

        // Builds the request body from the two ids, for example storeId "12" and vipId "34" give
        // {"store_id":"12","vip_id":"34"}, and with Android's org.json a null value removes the
        // key instead of storing it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", storeId);
            jsonObject.put("vip_id", vipId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIModel.findVipFriendsModel(jsonObject, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.showVipFriendsSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.showNetWorkError(error.toString());
            }
        });

    }

    /**
     * 获得用户的家庭成员
     * @param vipId
     */
    @Override
    public void findVipFamily(String vipId) {
        if (mIView == null || mIModel == null) {
            return;
        }

        // The vip id goes to the model as a plain String, with no JSON wrapper.
        mIModel.findVipFamilyModel(vipId, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {

                    return;
                }

                mIView.showVipFamilySuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {

            }
        });
    }

    /**
     * 保存亲友信息
     * @param object
     */
    @Override
    public void saveVipFriend(JSONObject object) {
        if (mIView == null || mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // object is forwarded unchanged, so its keys are set entirely by the caller.
        mIModel.saveVipFriendModel(object, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.showSaveVipFriendSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.showNetWorkError(error.toString());
            }
        });
    }

    /**
     * 通过vipId查询消费记录
     * @param vipId
     */
    @Override
    public void findVipExpenseYjc6(String vipId) {
        if (mIView == null || mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // The vip id is passed directly as a String, as in findVipFamily.
        mIModel.findVipExpenseYjc6Model(vipId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                // showSearchUserSuccess receives this reply as well as the searchUser reply, so
                // that view method gets both kinds of text.
                mIView.showSearchUserSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.showNetWorkError(error.toString());
            }
        });
    }

    /**
     * 查询门店内VIP的消费记录
     * @param store_id
     * @param vip_id
     */
    @Override
    public void findVipExpenseV2(String store_id, String vip_id) {
        if (mIView == null || mIModel == null) {
            return;
        }

        // The single vip_id argument is stored under the key "vip_ids", for example "12" and "34"
        // give {"store_id":"12","vip_ids":"34"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", store_id);
            jsonObject.put("vip_ids", vip_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIModel.findVipExpenseV2Model(jsonObject, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showVipExpenseV2Success(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.showNetWorkError(error.toString());
            }
        });
    }

    /**
     * 查询VIP标签
     * @param store_id
     * @param vip_id
     */
    @Override
    public void findVipTags(String store_id, String vip_id) {
        if (mIView == null || mIModel == null) {
            return;
        }

        // Same body shape as findVipFriends, with the id stored under "vip_id".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", store_id);
            jsonObject.put("vip_id", vip_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIModel.findVipTagsModel(jsonObject, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                // The tag reply text goes to showVipTagsSuccess, and failures share
                // showNetWorkError with the other requests.
                mIView.showVipTagsSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {

                    return;
                }

                mIView.hideWaitDialog();
                mIView.showNetWorkError(error.toString());
            }
        });
    }


}
