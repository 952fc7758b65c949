/*
 * Entry screen with two choices. Tapping the login area opens NewBossLoginActivity and tapping the
 * register area opens RegisterActivity. In both cases this screen finishes, so pressing Back from
 * the next screen does not return here. The activity itself listens for clicks on both areas and
 * chooses the target by view id. Its login-contract view callbacks are empty.
 */
package com.calnoto.managercloud.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.login.BossLoginContract;
import com.calnoto.managercloud.presenter.login.NewBossLoginPresenter;
import com.calnoto.managercloud5_0_2.R;

/**
 * 登录注册页
 *
 */
public class LoginAndRegisterActivity extends BaseMVPCompatActivity<BossLoginContract.IBossLoginPresenter, BossLoginContract.IBossLoginModel>
        implements BossLoginContract.IBossLoginView, View.OnClickListener {

    private LinearLayoutCompat llLogin;
    private LinearLayoutCompat llRegister;

    @Override
    public BasePresenter initPresenter() {
        // Uses NewBossLoginPresenter, while the other login screens here use BossLoginPresenter.
        return NewBossLoginPresenter.newInstance();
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
        llLogin = findViewById(R.id.ll_login);
        llRegister = findViewById(R.id.ll_register);

        // Both areas share this activity as their listener, so onClick must tell them apart by id.
        llLogin.setOnClickListener(this);
        llRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two areas fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.ll_login:
                //跳转登录页面
                Intent loginIntent = new Intent(this, NewBossLoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.ll_register:
                //跳转注册页面
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain ll_login and ll_register, or initView cannot attach the
        // listeners.
        return R.layout.login_and_register_layout;
    }

    @Override
    protected void onChangeUserInfo(String userInfo) {
    }

}
