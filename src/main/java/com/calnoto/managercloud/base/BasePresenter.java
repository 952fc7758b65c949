/*
 * Holds a model and view pair for a presenter: attachMV stores both and then calls onStart, so
 * subclasses can use them there; detachMV cancels the RxManager subscriptions and clears both
 * references.
 */
package com.calnoto.managercloud.base;

import com.selrilio.android.common.frame.RxManager;

/**
*   presenter抽象类
*   功    能：作为界面更新与业务逻辑的桥梁，负责绑定和卸载View与Model。
*/
public abstract class BasePresenter<M, V> {

   public M mIModel;

    public V mIView;
    protected RxManager mRxManager=new RxManager();
   /*生命周期方法*/
    /**
     * 绑定View和Model
     */
    public void attachMV(M iModel, V iView) {
        this.mIModel = iModel;
        this.mIView = iView;
        this.onStart();
    }
    public void detachMV() {
        mRxManager.unSubscribe();
        mIView = null;
        mIModel = null;
    }
    /**
     * 获取对应的M层对象
     */
    public abstract M getModel();

    public abstract void onStart();

}
