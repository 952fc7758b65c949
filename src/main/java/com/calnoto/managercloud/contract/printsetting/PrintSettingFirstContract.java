/*
 * Empty model, view and presenter types that add no methods to IBaseModel, IBaseActivity and
 * BasePresenter, so everything they offer comes from those base types.
 */
package com.calnoto.managercloud.contract.printsetting;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;

public interface PrintSettingFirstContract {
    interface IPrintSettingFirstModel extends IBaseModel {

    }

    interface IPrintSettingFirstView extends IBaseActivity {

    }

    abstract class IPrintSettingFirstPresenter extends BasePresenter<IPrintSettingFirstModel, IPrintSettingFirstView> {

    }
}
