/*
 * MVP base activity. During initData it takes the presenter from initPresenter and, if one is
 * given, attaches to it the model the presenter itself supplies together with this activity.
 * onDestroy detaches it again. The remaining IBaseActivity methods forward view requests from the
 * presenter (toast, wait dialog, keyboard, back, navigation) to the BaseCompatActivity helpers.
 */
package com.calnoto.managercloud.base.activity;

import android.os.Bundle;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;

/**
 * MVP 页面基类：initData 时由 initPresenter 取得 Presenter，并把 Model 与本页面绑定给它；
 * 销毁时解绑。
 */
public abstract class BaseMVPCompatActivity<P extends BasePresenter, M extends IBaseModel>
        extends BaseCompatActivity implements IBaseActivity {

    /** 页面的 Presenter，initData 之后可用 */
    public P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        super.initData();
        // A null presenter is allowed: nothing is attached here and onDestroy skips detaching, but
        // mPresenter stays null for subclasses.
        mPresenter = (P) initPresenter();
        if (mPresenter != null) {
            M model = (M) mPresenter.getModel();
            mPresenter.attachMV(model, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching runs only after the base teardown, so the presenter stays attached to this
        // view through super.onDestroy.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachMV();
        }
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void showWaitDialog(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void hideWaitDialog() {
        hideProgressDialog();
    }

    @Override
    public void hideKeybord() {
        hiddenKeyboard();
    }

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void startNewActivity(Class<?> cls) {
        startActivity(cls);
    }

    @Override
    public void startNewActivity(Class<?> cls, Bundle extras) {
        startActivity(cls, extras);
    }

    @Override
    public void startNewActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(cls, extras, requestCode);
    }
}
