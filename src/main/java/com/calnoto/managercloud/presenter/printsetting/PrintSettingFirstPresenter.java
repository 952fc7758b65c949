/*
 * Supplies the model for the first print-setting screen and nothing more: onStart is empty and no
 * request methods are declared here.
 */
package com.calnoto.managercloud.presenter.printsetting;

import com.calnoto.managercloud.contract.printsetting.PrintSettingFirstContract;
import com.calnoto.managercloud.model.print.PrintSettingFirstModel;

public class PrintSettingFirstPresenter extends PrintSettingFirstContract.IPrintSettingFirstPresenter {

    public static PrintSettingFirstPresenter newInstance() {
        return new PrintSettingFirstPresenter();
    }
    @Override
    public void onStart() {

    }

    @Override
    public PrintSettingFirstContract.IPrintSettingFirstModel getModel() {
        return PrintSettingFirstModel.newInstance();
    }
}
