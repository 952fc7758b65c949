package com.calnoto.managercloud.bean.stockadjust;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 库存调整购物车: 用 LinkedHashMap&lt;stockId,Item&gt; 维护待调整的明细.
 * 同一个 stockId 在购物车里重复加时若方向相同则累加, 方向相反 (正+负) 会互抵:
 * 累加后 delta==0 视为不在购物车.
 * 本类只保存内存 state.
 */
public class AdjustCart {

    public static class Item {
        public long stockId;
        public int  stockType;
        // 展示相关字段 (累积时取第一次的)
        public String goodsId = "";
        public String title = "";    // 名称
        public String brand = "";
        public String color = "";
        public String model = "";
        public String unit = "";
        public double price;         // 单价
        public int    before;        // 调整前数量
        // 可变
        public int    delta;         // 调整数量: 正=入库 / 负=出库

        public double amount() { return price * delta; }  // 金额 = 单价 * 调整数量 (有符号)
    }

    /**
     * One shared cart for the whole process, with no locking; callers on several threads must
     * synchronize themselves.
     */
    private static final AdjustCart INSTANCE = new AdjustCart();

    public static AdjustCart get() { return INSTANCE; }

    // LinkedHashMap 保持插入顺序, 购物车列表按添加顺序显示
    private final LinkedHashMap<Long, Item> map = new LinkedHashMap<>();

    /** 添加条目. 已存在同 stockId: 累加 delta, 累加到 0 则自动移除. */
    public Item addOrAccumulate(Item item, int deltaToAdd) {
        // For a stockId already present, only deltaToAdd is used from the call; display fields
        // stay those of the first add.
        Item existing = map.get(item.stockId);
        if (existing == null) {
            // The caller's object itself is stored and its delta overwritten, so later changes to
            // that object show up in the cart.
            item.delta = deltaToAdd;
            map.put(item.stockId, item);
            return item;
        } else {
            existing.delta += deltaToAdd;
            // The returned item may already be out of the map here; its delta then reads 0 but it
            // is no longer in the cart.
            if (existing.delta == 0) map.remove(existing.stockId);
            return existing;
        }
    }

    /** 直接按目标 delta 设置. delta==0 等于移除. */
    public void setDelta(long stockId, int newDelta) {
        Item existing = map.get(stockId);
        // An unknown stockId is ignored: setDelta never adds an entry, only addOrAccumulate does.
        if (existing == null) return;
        if (newDelta == 0) map.remove(stockId);
        else               existing.delta = newDelta;
    }

    /** 获取指定 stockId 当前调整数量; 不在购物车里返回 0 */
    public int deltaOf(long stockId) {
        Item existing = map.get(stockId);
        return existing == null ? 0 : existing.delta;
    }

    public void remove(long stockId) { map.remove(stockId); }

    /**
     * A new list, but the same Item objects; setting delta on one bypasses the removal at zero.
     */
    public List<Item> items() { return new ArrayList<>(map.values()); }

    public int size()      { return map.size(); }
    public boolean isEmpty() { return map.isEmpty(); }

    /** 净调整 (允许为负 / 列表都空时为 0) */
    public int netDelta() {
        int sum = 0;
        for (Item it : map.values()) sum += it.delta;
        return sum;
    }

    /** 入库总数量 (正数) */
    public int positiveSum() {
        int sum = 0;
        for (Item it : map.values()) if (it.delta > 0) sum += it.delta;
        return sum;
    }

    /** 出库总数量 (负数, e.g. -5); 有出库时才有值, 否则 0 */
    public int negativeSum() {
        int sum = 0;
        for (Item it : map.values()) if (it.delta < 0) sum += it.delta;
        return sum;
    }

    /** 是否存在任何出库 (delta<0) */
    public boolean hasNegative() {
        for (Item it : map.values()) if (it.delta < 0) return true;
        return false;
    }

    public void clear() { map.clear(); }
}
