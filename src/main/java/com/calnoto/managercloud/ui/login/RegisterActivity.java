/*
 * Registration screen with a single action: the btn_activation button opens NewBossLoginActivity
 * and finishes this screen. Its login-contract view callbacks are empty.
 */
package com.calnoto.managercloud.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.login.BossLoginContract;
import com.calnoto.managercloud.presenter.login.BossLoginPresenter;
import com.calnoto.managercloud5_0_2.R;

/**
 * 注册页
 *
 */
public class RegisterActivity extends BaseMVPCompatActivity<BossLoginContract.IBossLoginPresenter, BossLoginContract.IBossLoginModel> implements BossLoginContract.IBossLoginView {

    @Override
    public BasePresenter initPresenter() {
        return BossLoginPresenter.newInstance();
    }

    @Override
    public void showJiHuo(String temp) {

    }

    @Override
    public void showJiHuoState(String s) {

    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void showDingwei(String temp) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The button is kept only as a local variable, because nothing else in the class refers to
        // it.
        AppCompatButton btnActivation = findViewById(R.id.btn_activation);
        btnActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, NewBossLoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing Back from the
                // login screen does not return to it.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain btn_activation for initView to attach its listener.
        return R.layout.register_layout;
    }

    @Override
    protected void onChangeUserInfo(String userInfo) {
    }
}
