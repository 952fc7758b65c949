/*
 * Print-setting model with no request methods of its own; newInstance just returns a fresh
 * instance for the contract.
 */
package com.calnoto.managercloud.model.print;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.contract.printsetting.PrintSettingFirstContract;

public class PrintSettingFirstModel extends BaseModel implements PrintSettingFirstContract.IPrintSettingFirstModel {

    public static PrintSettingFirstModel newInstance() {
        return new PrintSettingFirstModel();
    }

}
