/*
 * Holds a fixed table of four stock-warning categories. Each bundles a type code, display name,
 * unit, subtitle, expiry-warning flag, icon and chip colors. of(type) finds a category by its
 * code, and all() hands out a copy of the table.
 */
package com.calnoto.managercloud.ui.stockadjust;

import com.calnoto.managercloud5_0_2.R;

/**
 * 库存预警品类定义。
 */
final class WarnCategory {
    /**
     * These codes are the stock_type values StockWarningActivity sends to the edit screen.
     */
    static final int TYPE_LENS = 1;
    static final int TYPE_FRAME_GLASSES = 4;
    static final int TYPE_CONTACT = 5;
    static final int TYPE_CARE = 6;

    private static final WarnCategory LENS = new WarnCategory(
            TYPE_LENS, "镜片", "片", "选型号 → 度数矩阵逐格填",
            false,
            R.drawable.ic_warn_lens, 0xFFE8F0FF, 0xFF2F6BFF);
    private static final WarnCategory FRAME_GLASSES = new WarnCategory(
            TYPE_FRAME_GLASSES, "成品眼镜", "副", "选产品 → 按度数参数逐格填",
            false,
            R.drawable.ic_warn_frame, 0xFFF2ECFF, 0xFF7A5AF8);
    private static final WarnCategory CONTACT = new WarnCategory(
            TYPE_CONTACT, "隐形眼镜", "盒", "选产品 → 按度数逐格填 · 含效期预警",
            true,
            R.drawable.ic_warn_contact, 0xFFE7F6F8, 0xFF1195A8);
    private static final WarnCategory CARE = new WarnCategory(
            TYPE_CARE, "护理液", "盒", "选产品 → 单一阈值 · 含效期预警",
            true,
            R.drawable.ic_warn_care, 0xFFFFEDF0, 0xFFE2445C);

    /**
     * of searches this array in order; the four type codes are distinct, so each code has at most
     * one match.
     */
    private static final WarnCategory[] ALL = new WarnCategory[]{ LENS, FRAME_GLASSES, CONTACT, CARE };

    final int type;
    final String name;        // 品类中文名
    final String unit;        // 数量单位字
    final String subtitle;    // 副标题
    final boolean gsp;        // 是否带效期预警（隐形 / 护理 true）
    final int iconRes;        // 图标 drawable id
    final int chipBg;         // 图标 chip 底色
    final int chipFg;         // 图标 chip 前景色

    private WarnCategory(int type, String name, String unit, String subtitle,
                         boolean gsp, int iconRes, int chipBg, int chipFg) {
        this.type = type;
        this.name = name;
        this.unit = unit;
        this.subtitle = subtitle;
        this.gsp = gsp;
        this.iconRes = iconRes;
        this.chipBg = chipBg;
        this.chipFg = chipFg;
    }

    /**
     * A linear search that returns null for codes not in the table; for example, of(2) gives null.
     */
    static WarnCategory of(int type) {
        for (WarnCategory c : ALL) if (c.type == type) return c;
        return null;
    }

    static WarnCategory[] all() {
        // The shallow copy lets callers change the returned array without reordering the shared
        // table. The category objects themselves are shared.
        return ALL.clone();
    }
}
