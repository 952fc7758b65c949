/*
 * Extends the base view contract with starting activities by class, with optional extras or a
 * request code, plus getOrderBySao.
 */
package com.calnoto.managercloud.base;

import android.os.Bundle;

public interface IBaseActivity extends IBaseView {

    void startNewActivity(Class<?> cls);

    void startNewActivity(Class<?> cls, Bundle extras);

    void startNewActivityForResult(Class<?> cls, Bundle extras,
                                   int requestCode);

    void getOrderBySao(String code, String name);
}
