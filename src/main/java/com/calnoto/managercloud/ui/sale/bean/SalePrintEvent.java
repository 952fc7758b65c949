/*
 * Holds one sale print request: the print JSON, the member view record and an optometry string.
 * All three are fixed in the constructor and read back through getters.
 */
package com.calnoto.managercloud.ui.sale.bean;

import com.calnoto.database.sqlbean.View_vip;

import org.json.JSONObject;

/**
 * @function 零售打印事件总线模型
 */
public class SalePrintEvent {
    private final JSONObject printJson;
    private final View_vip vip;
    private final String optometryStr;

    public SalePrintEvent(JSONObject printJson, View_vip vip, String optometryStr) {
        this.printJson = printJson;
        this.vip = vip;
        this.optometryStr = optometryStr;
    }

    public JSONObject getPrintJson() {
        return printJson;
    }

    public View_vip getVip() {
        return vip;
    }

    public String getOptometryStr() {
        return optometryStr;
    }
}
