/*
 * Carries a list of goods beans in a public field that is set at construction.
 */
package com.calnoto.managercloud.ui.sale.bean;

import com.calnoto.database.sqlbean.GoodsBean;

import java.util.List;

public class DataListEvent {
    public List<GoodsBean> mList;

    public DataListEvent(List<GoodsBean> mList) {
        this.mList = mList;
    }
}
