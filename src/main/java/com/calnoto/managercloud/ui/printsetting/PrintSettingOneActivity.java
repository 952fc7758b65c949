/*
 * Lets the user pick one button in each of two radio groups, the dayinji group and the goods
 * group, and opens PrintSettingTwoActivity once both are picked, passing the two picks as int
 * indexes in a Bundle. The picks live in dayinjiIndex and goodsType, where -1 means nothing
 * picked. onCheckedChanged sets them and jumpToPrintSettingTwo checks both. Each onResume clears
 * both groups, then checks a dayinji button again when a matching printer util is already present.
 * The strings "0x335" and "0x336" posted on the default EventBus re-check or clear the dayinji
 * group by the same tests; registration starts in initView and ends in onDestroy.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.printsetting.PrintSettingFirstContract;
import com.calnoto.managercloud.presenter.printsetting.PrintSettingFirstPresenter;
import com.calnoto.managercloud.util.printutil.DeviceConnFactoryManager;
import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintSettingOneActivity extends BaseMVPCompatActivity<PrintSettingFirstContract.IPrintSettingFirstPresenter, PrintSettingFirstContract.IPrintSettingFirstModel> implements PrintSettingFirstContract.IPrintSettingFirstView, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    @BindView(R.id.rg_dayinji)
    FlowRadioGroup dayinjiGroup;
    @BindView(R.id.rg_goodsChoose)
    FlowRadioGroup goodsChooseGroup;

    /**
     * Index of the checked dayinji button: 0 for cb1_reming, 1 for cb2_taidan, -1 after a clear.
     * It is passed on to the next screen.
     */
    private int dayinjiIndex = -1;
    /**
     * Index 0 to 6 of the checked button cb1 to cb7, or -1 when none is checked; the next screen
     * uses it to index ShopDate arrays.
     */
    private int goodsType = -1;

    @Override
    public BasePresenter initPresenter() {
        return PrintSettingFirstPresenter.newInstance();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.print_title);
        // Pairs with the unregister in onDestroy; without it onEventMainThread receives no
        // strings.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing -1 takes clearGroup's last branch, resetting both indexes and both groups, so
        // coming back from the next screen starts a new selection. clearGroup is also the only
        // shown place that attaches this activity as the groups' listener, so picks are handled
        // only after the first onResume.
        clearGroup(-1);
        // When both tests hold, the reming button wins because it is tested first.
        if (Application.printUtils != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState()) {
            dayinjiGroup.check(R.id.cb1_reming);
        } else if (Application.tscprintutil != null && Application.tscprintutil.tscusbActivity.ISTSC) {
            dayinjiGroup.check(R.id.cb2_taidan);
        }

    }

    /**
     * Only the back button is bound here; it closes this screen.
     */
    @OnClick({R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Dispatches on the group, then on the checked button id; an id not listed leaves the
        // index unchanged.
        switch (group.getId()) {
            case R.id.rg_dayinji:
                switch (checkedId) {
                    case R.id.cb1_reming:
                        dayinjiIndex = 0;
                        break;
                    case R.id.cb2_taidan:
                        dayinjiIndex = 1;
                        break;
                }
                // initPrintUtils runs unless the picked index matches a printer that is already
                // ready: index 0 needs printUtils plus a connected first DeviceConnFactoryManager,
                // and index 1 needs tscprintutil with ISTSC set. The jump is tried either way.
                if ((Application.printUtils != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState() && dayinjiIndex == 0) || (Application.tscprintutil != null && Application.tscprintutil.tscusbActivity.ISTSC && dayinjiIndex == 1)) {

                } else {
                    Application.initPrintUtils();
                }
                // Opens the next screen only if a goods button was already picked; otherwise
                // nothing happens yet.
                jumpToPrintSettingTwo();
                break;
            case R.id.rg_goodsChoose:
                switch (checkedId) {
                    case R.id.cb1:
                        goodsType = 0;
                        break;
                    case R.id.cb2:
                        goodsType = 1;
                        break;
                    case R.id.cb3:
                        goodsType = 2;
                        break;
                    case R.id.cb4:
                        goodsType = 3;
                        break;
                    case R.id.cb5:
                        goodsType = 4;
                        break;
                    case R.id.cb6:
                        goodsType = 5;
                        break;
                    case R.id.cb7:
                        goodsType = 6;
                        break;
                }
                jumpToPrintSettingTwo();
                break;
        }
    }

    private void jumpToPrintSettingTwo() {
        // Both picks must be set. For example, dayinjiIndex 1 and goodsType 3 are put under the
        // keys the next screen reads back with -1 as the default.
        if (dayinjiIndex != -1 && goodsType != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("dayinjiIndex", dayinjiIndex);
            bundle.putInt("goodsType", goodsType);
            startActivity(PrintSettingTwoActivity.class, bundle);
        }
    }

    @Override
    protected void onChangeUserInfo(String s) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void getOrderBySao(String code, String name) {
    }

    /**
     * Receives every String posted on the default EventBus, on the main thread; strings other than
     * the two cases are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        switch (msg) {
            case "0x335":
                // The presenter and its view reference are checked before any view is touched.
                if (mPresenter != null && mPresenter.mIView != null) {
                    // Checks the reming button only when printUtils exists and the first
                    // connection reports connected; otherwise the group stays as it is.
                    if (Application.printUtils != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState()) {
                        dayinjiGroup.check(R.id.cb1_reming);
                    }
                }
                break;
            case "0x336":
                if (mPresenter != null && mPresenter.mIView != null) {
                    // Acts only when printUtils is null and the first connection is missing or not
                    // connected. Then, with no TSC util reporting ISTSC, the dayinji pick is
                    // cleared with the listener detached, as clearGroup(0) does. Otherwise the
                    // taidan button is checked.
                    if (Application.printUtils == null && (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] == null || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState())) {
                        if (Application.tscprintutil == null || !(Application.tscprintutil.tscusbActivity.ISTSC)) {
                            dayinjiIndex = -1;
                            dayinjiGroup.setOnCheckedChangeListener(null);
                            dayinjiGroup.clearCheck();
                            dayinjiGroup.setOnCheckedChangeListener(this);
                        } else {
                            dayinjiGroup.check(R.id.cb2_taidan);
                        }
                    }
                }
                break;
        }
    }

    /**
     * type 0 resets only the dayinji group, 1 only the goods group, and any other value resets
     * both. Detaching the listener around clearCheck keeps the reset from reaching
     * onCheckedChanged.
     */
    private void clearGroup(int type) {
        if (type == 0) {
            dayinjiIndex = -1;
            dayinjiGroup.setOnCheckedChangeListener(null);
            dayinjiGroup.clearCheck();
            dayinjiGroup.setOnCheckedChangeListener(this);
        } else if (type == 1) {
            goodsType = -1;
            goodsChooseGroup.setOnCheckedChangeListener(null);
            goodsChooseGroup.clearCheck();
            goodsChooseGroup.setOnCheckedChangeListener(this);
        } else {
            dayinjiIndex = -1;
            dayinjiGroup.setOnCheckedChangeListener(null);
            dayinjiGroup.clearCheck();
            dayinjiGroup.setOnCheckedChangeListener(this);

            goodsType = -1;
            goodsChooseGroup.setOnCheckedChangeListener(null);
            goodsChooseGroup.clearCheck();
            goodsChooseGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView, so events are no longer delivered to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.printsettingfirst_layout;
    }
}
