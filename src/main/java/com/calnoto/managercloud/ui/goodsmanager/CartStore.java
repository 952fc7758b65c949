/*
 * Two shared, insertion-ordered caches of goods keyed by string, reachable statically from
 * anywhere; clear() empties both together.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import com.calnoto.database.sqlbean.GoodsBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 购物车商品缓存
 */
public class CartStore {

    public static final Map<String, GoodsBean> GOODS = new LinkedHashMap<String, GoodsBean>();
    public static final Map<String, GoodsBean> ADD_GOODS = new LinkedHashMap<String, GoodsBean>();

    /**
     * 清空购物车
     */
    public static void clear() {
        GOODS.clear();
        ADD_GOODS.clear();
    }
}
