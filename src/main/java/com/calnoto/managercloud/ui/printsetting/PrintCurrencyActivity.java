/*
 * Activity with no layout (getLayoutId returns 0), no view setup, and no response to user info
 * changes.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.os.Bundle;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;

public class PrintCurrencyActivity extends BaseCompatActivity {

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String type) {

    }

    @Override
    protected int getLayoutId() {


        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
