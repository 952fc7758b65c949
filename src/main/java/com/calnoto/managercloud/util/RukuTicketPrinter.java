/*
 * Turns a stock-adjustment inbound order JSON object and its items array into fixed-width thermal
 * receipt text, then hands it to Application.dispatchHotReceipt for printing. print checks the
 * items and builds the text on the calling thread through buildTicket. It then runs
 * dispatchToPrinter on the main looper, either directly or by posting to a Handler. buildTicket
 * turns each item into a Row of display strings, and measureColumns sizes six columns against the
 * paper width. The items are printed as a table, or as stacked lines when a text column falls
 * below its minimum. All width math counts wide characters as two columns, and every layout helper
 * reads the static paperCols that setPaperWidth sets.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.managercloud.common.Application;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 库存调整入库单小票打印工具。
 * <p>
 * 把入库单数据（{@code order} 对象，含明细数组 {@code items}）拼成热敏小票文本，
 * 经 {@link com.calnoto.managercloud.common.Application#dispatchHotReceipt} 派发打印。
 * <p>
 * 小票内容：单号、打印时间、门店、品牌/型号/色号/数量/单价/金额明细、合计、人民币大写，
 * 以及"经办人签字"行。有明细单价 ≤0（或接口给出 price_missing_count &gt; 0）时在末尾追加
 * 「该商品未维护零售价」提示。
 * <p>
 * <h3>纸宽适配</h3>
 * 本类用 {@link #paperCols} 记录当前生效的纸宽（列宽，按半角=1列计）：
 * <ul>
 *   <li>默认 {@link #WIDTH_80MM}（48 列）；</li>
 *   <li>调用 {@link #setPaperWidth(int)} 可切换到其它宽度（如 {@link #WIDTH_58MM}，32 列）。</li>
 * </ul>
 * 仅影响本类自身生成的入库单小票。
 * <p>
 * 设计要点：
 * <ol>
 *   <li>组装或打印任一步抛错都被兜住，绝不向上传播。</li>
 *   <li>{@link CommonCallback#onSuccess(Object)} / {@link CommonCallback#onFail(Object)} 单独 try-catch。</li>
 *   <li>金额格式化对 NaN/无穷大兜底为 0。</li>
 *   <li>列宽/列对齐按字符显示宽度（中文/全角 2 列、其余 1 列）计算补齐；六列放得下就按表格输出，
 *       放不下就改成逐字段多行的堆叠版式；{@link #wrapByWidth} 同样按显示宽度折行不撑破纸宽。</li>
 * </ol>
 */
public final class RukuTicketPrinter {

    private static final String TAG = "RukuTicketPrinter";

    /** 58mm 热敏纸：每行最多 32 个半角字符。 */
    public static final int WIDTH_58MM = 32;
    /** 80mm 热敏纸：每行最多 48 个半角字符。 */
    public static final int WIDTH_80MM = 48;

    /**
     * 当前纸宽，默认 80mm（48 列）。volatile 便于切换后立刻对后续打印生效。
     * 调 {@link #setPaperWidth(int)} 切换，本类的表格/换行都按它走。
     */
    private static volatile int paperCols = WIDTH_80MM;

    /**
     * 切换打印纸宽度（按半角字符列数计）。
     * 传入非法值（&lt;24 或 &gt;96）会被忽略并保持当前纸宽。只影响后续生成的入库单小票。
     */
    public static void setPaperWidth(int cols) {
        // The 24..96 range is inclusive. A rejected value leaves paperCols unchanged, so a width
        // set earlier stays in effect after setPaperWidth(100).
        if (cols < 24 || cols > 96) {
            Log.w(TAG, "忽略非法纸宽 " + cols + "，继续使用 " + paperCols + " 列");
            return;
        }
        // Layout helpers that read paperCols later see the new width. Text that is already built
        // is not laid out again.
        paperCols = cols;
        Log.i(TAG, "纸宽已切换为 " + cols + " 列");
    }

    // ==================== 小票排版常量 ====================
    /** 打印份数；入库单一式一份。 */
    private static final int PRINT_COUNT = 1;
    /** 合计金额前缀。 */
    private static final String RMB_SYMBOL = "￥";

    /** 分隔线：按当前纸宽用横线分隔正文与表格。 */
    private static String separator(int cols) {
        // Uses repeat, which returns an empty string for a count of zero or less.
        return repeat('-', cols);
    }

    // 明细版式：
    // - 表格版式（六列放得下）：一行堆"品牌 型号 色号 数量 单价 金额"，文字列超宽时在本列内折行；
    // - 堆叠版式（六列放不下）：品牌/型号/色号一行，数量/单价/金额各占一行。

    // ==================== 人民币大写 ====================
    /** 大写零..玖（索引 0..9）。 */
    private static final char[] RMB_DIGITS = {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};
    /** 拾、佰、仟 对应的权位字符。 */
    private static final String[] RMB_UNITS = {"", "拾", "佰", "仟"};
    /** 万、亿 对应的权位字符。 */
    private static final String[] RMB_GROUP_UNITS = {"", "万", "亿"};
    /** 金额大写上限 1 亿元，超出降级为数字输出。 */
    private static final long RMB_UPPER_LIMIT_YUAN = 100_000_000L;

    /**
     * Passed as the title argument to dispatchHotReceipt. buildTicket writes the same text as a
     * literal heading line.
     */
    private static final String TICKET_TITLE = "库存调整入库单";
    /**
     * Each header label is two wide characters, so displayWidth gives 4 for every one, and
     * measureColumns uses that as a floor for each column.
     */
    private static final String HEAD_BRAND = "品牌";
    private static final String HEAD_MODEL = "型号";
    private static final String HEAD_STYLE = "色号";
    private static final String HEAD_QTY = "数量";
    private static final String HEAD_PRICE = "单价";
    private static final String HEAD_AMOUNT = "金额";

    /**
     * 列宽下限；数值列最终列宽 = max(下限, 表头宽度, 表内最长数据宽度)。
     * 色号列宽不超过 {@link #MAX_COL_STYLE}。品牌/型号/色号三列按剩余宽度分配（见 {@link #measureColumns}），
     * 剩余宽度不足时型号列可能被压到低于下限，此时改用堆叠版式。
     */
    private static final int MIN_COL_BRAND = 4;
    /**
     * fitsTable compares the final model width with this value. Model is the only text column that
     * measureColumns can push below its floor, which happens only when topWidth is under the three
     * floors combined.
     */
    private static final int MIN_COL_MODEL = 6;
    private static final int MIN_COL_STYLE = 4;
    /**
     * Caps the colour column even when a colour text is longer; longer values then wrap inside the
     * column through wrapByWidth in appendTableItem.
     */
    private static final int MAX_COL_STYLE = 6;
    /**
     * With the four-column quantity floor and the seven-column price and amount floors, the
     * numeric block needs at least 18 columns plus the gaps.
     */
    private static final int MIN_COL_QTY = 4;
    private static final int MIN_COL_PRICE = 7;
    private static final int MIN_COL_AMOUNT = 7;
    /** 6 个相邻列之间共 5 个空格。 */
    private static final int COL_GAPS = 5;

    /**
     * Appended through appendProse, which tries to break after punctuation when the hint is wider
     * than the paper.
     */
    private static final String ZERO_PRICE_HINT = "※ 该商品未维护零售价，金额以系统为准";
    /**
     * buildTicket puts a blank line in front of this line.
     */
    private static final String SIGN_LINE = "经办人签字：__________";

    private RukuTicketPrinter() {
    }

    // ==================== 对外入口 ====================

    /**
     * 把入库单数据拼成小票并派发打印。
     *
     * @param activity 调用方 Activity（仅用于记录日志，不持有）；可为 null（不影响打印）。
     * @param order    入库单 "order" 对象（含明细数组 "items"，明细含品牌/型号/色号/数量/单价/金额，
     *                 可选 price_missing_count、item_count、total_amount、order_no）。
     *                 为 null 或无明细时回调失败。
     * @param callback 打印结果回调（成功传打印结果描述，失败传原因）。可为 null。
     */
    public static void print(Activity activity, final JSONObject order,
                             final CommonCallback<Object> callback) {
        // optJSONArray returns null when the key is absent or not an array. A missing, wrong-typed
        // or empty items value therefore ends here with a failure callback on the caller's thread.
        JSONArray items = order == null ? null : order.optJSONArray("items");
        if (items == null || items.length() == 0) {
            // 没有可打印的明细，不下发空小票。
            Log.w(TAG, "跳过打印库存调整入库单：没有可打印的明细");
            fail(callback, "没有可打印的明细");
            return;
        }
        // activity is not used beyond this check, which only logs.
        if (activity == null) {
            // 传入的 Activity 为空并不影响打印。
            Log.d(TAG, "print() 收到 null Activity，继续打印");
        }

        // 先在调用方线程把小票文本组装好；出错兜住不外抛。
        final String body;
        // Layout runs before any thread switch, so the text is fixed here and a later
        // setPaperWidth cannot change this ticket. Any Throwable during layout becomes a failure
        // callback.
        try {
            body = buildTicket(order, items);
        } catch (Throwable t) {
            Log.e(TAG, "组装库存调整入库单失败: " + t);
            fail(callback, "入库单内容组装失败");
            return;
        }

        // 派发在主线程执行：若当前不在主线程就切回主线程，已在主线程则直接派发。
        final Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                dispatchToPrinter(order, body, callback);
            }
        };
        // myLooper is null on a thread without a looper, which is not equal to the main looper, so
        // that case posts. When the Runnable is posted, print returns before the callback fires.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run();
        } else {
            new Handler(Looper.getMainLooper()).post(dispatch);
        }
    }

    /** 在 UI 线程把小票文本派发给 {@link Application#dispatchHotReceipt}，并回调打印结果。 */
    private static void dispatchToPrinter(JSONObject order, String body,
                                          CommonCallback<Object> callback) {
        // Starts empty so the log lines and the success message still work if reading order_no
        // throws.
        String orderNo = "";
        try {
            orderNo = order == null ? "" : order.optString("order_no", "");
        } catch (Throwable ignore) {
        }
        try {
            // The empty third argument and a PRINT_COUNT of one are passed through unchanged. A
            // false return is reported as printer not connected, and an exception as a generic
            // print failure.
            boolean dispatched = Application.dispatchHotReceipt(
                    body, TICKET_TITLE, "", PRINT_COUNT);
            if (dispatched) {
                Log.i(TAG, "库存调整入库单已派发打印, order_no=" + orderNo);
                // With no order number, the success text drops the colon suffix.
                success(callback, TextUtils.isEmpty(orderNo)
                        ? "入库单已打印" : "入库单已打印：" + orderNo);
            } else {
                Log.w(TAG, "库存调整入库单未打印：打印通道未就绪, order_no=" + orderNo);
                fail(callback, "打印机未连接，入库单未打印");
            }
        } catch (Throwable t) {
            Log.e(TAG, "库存调整入库单打印异常, order_no=" + orderNo + ", " + t);
            fail(callback, "入库单打印失败");
        }
    }

    // ==================== 小票组装 ====================

    /**
     * 组装完整小票正文（文本，尾部带换行）。
     * 结构：标题 → 单号/打印时间/门店 → 明细表（品牌/型号/色号/数量/单价/金额）→ 合计/人民币大写 →
     * [零售价缺失提示] → 经办人签字行。
     */
    private static String buildTicket(JSONObject order, JSONArray items) {
        StringBuilder sb = new StringBuilder(512);
        // Local copy of the width, used for the separators, column measurement and the total line.
        // The wrap helpers read paperCols themselves.
        final int cols = paperCols;

        // 标题
        sb.append("库存调整入库单\n");

        // 头信息
        String orderNo = safeText(order, "order_no");
        // The order-number line is skipped when order_no is missing, JSON null or the text null.
        // The print-time line is always written.
        if (!TextUtils.isEmpty(orderNo)) {
            appendWrapped(sb, "单号：" + orderNo);
        }
        appendWrapped(sb, "打印时间：" + nowText());
        String storeName = currentStoreName();
        if (!TextUtils.isEmpty(storeName)) {
            appendWrapped(sb, "门店：" + storeName);
        }

        // 明细（先算好各字段文本，再按最宽值定列宽对齐）
        List<Row> rows = new ArrayList<Row>(items.length());
        long totalQty = 0L;
        boolean anyMissingPrice = false;
        // Entries that are not JSON objects are skipped, so rows can be shorter than
        // items.length().
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            if (it == null) {
                continue;
            }
            double price = number(it, "price");
            // A zero, negative, missing or unparsable price marks the ticket for the missing-price
            // hint, because number returns 0 for the last two.
            if (price <= 0d) {
                // 单价缺失或为 0，末尾追加提示。
                anyMissingPrice = true;
            }
            // The cast truncates toward zero, so a qty of 2.7 prints and sums as 2. totalQty is a
            // long, so adding many int quantities does not wrap.
            int qty = (int) number(it, "qty");
            totalQty += qty;
            // The amount comes from the item's own amount field; it is not computed as qty times
            // price.
            rows.add(new Row(itemBrand(it), itemModel(it), itemStyle(it),
                    String.valueOf(qty), money(price), money(number(it, "amount"))));
        }
        // 若接口带了 price_missing_count 就以它为准（>0 触发提示）。
        int missCount = order == null ? -1 : order.optInt("price_missing_count", -1);
        // When price_missing_count is present it overrides the per-item check both ways. A value
        // of 0 clears the flag even if an item had a zero price, and a value of 3 sets it even if
        // every price was positive. The -1 default means the key is absent.
        if (missCount >= 0) {
            anyMissingPrice = missCount > 0;
        }

        sb.append(separator(cols)).append('\n');
        // Widths are measured once over all rows, so every item uses the same columns.
        Columns cw = measureColumns(rows, cols);
        // At 32 columns with default-width numbers, the text area is 32 - 5 - 4 - 7 - 7 = 9, below
        // the 14 needed. The model column comes out as 1 and the stacked branch runs. At 48
        // columns the area is 25 and the table fits.
        if (cw.fitsTable()) {
            // 六列放得下：单行堆"品牌 型号 色号 数量 单价 金额"，文字列超宽时在本列内折行。
            sb.append(tableRow(HEAD_BRAND, HEAD_MODEL, HEAD_STYLE, HEAD_QTY, HEAD_PRICE, HEAD_AMOUNT, cw)).append('\n');
            sb.append(separator(cols)).append('\n');
            for (int i = 0; i < rows.size(); i++) {
                appendTableItem(sb, rows.get(i), cw);
            }
        } else {
            // 纸太窄、列放不下：改字段多行输出。
            Log.w(TAG, "六列放不下（纸宽 " + cols + "，文字列 " + cw.brand + "/" + cw.model + "/" + cw.style
                    + "，金额列 " + cw.unitPrice + "/" + cw.amount + "），改用堆叠版式输出");
            for (int i = 0; i < rows.size(); i++) {
                appendStackedItem(sb, rows.get(i));
            }
        }

        // 合计
        sb.append(separator(cols)).append('\n');
        // A positive item_count from the order wins. Otherwise the row count is used, which leaves
        // out skipped non-object items.
        int itemCount = order == null ? 0 : order.optInt("item_count", 0);
        if (itemCount <= 0) {
            itemCount = rows.size();
        }
        // The printed total comes from the order's total_amount, not from summing item amounts. A
        // missing value prints as 0.00 and 零元整.
        double totalAmount = number(order, "total_amount");
        // At 48 columns, the left text 合计：3 项 / 10 件 measures 18 and ￥1200.00 measures 9, so 21
        // spaces go between them.
        appendTotalLine(sb, "合计：" + itemCount + " 项 / " + totalQty + " 件",
                RMB_SYMBOL + money(totalAmount), cols);
        appendLabeledValue(sb, "人民币（大写）：", rmbUpper(totalAmount));

        if (anyMissingPrice) {
            appendProse(sb, ZERO_PRICE_HINT);
        }

        // The returned text always ends with a newline after the signature line.
        sb.append('\n').append(SIGN_LINE).append('\n');
        return sb.toString();
    }

    /**
     * 打印一条明细：单行堆六列，文字字段（品牌/型号/色号）按列宽折行，数量/单价/金额只出现在首行；
     * 文字字段折出的延行里数值列留空。
     */
    private static void appendTableItem(StringBuilder sb, Row r, Columns cw) {
        // Each text field is wrapped to its own column width. wrapByWidth always returns at least
        // one entry, so lines is never below 1.
        List<String> brandLines = wrapByWidth(r.brand, cw.brand);
        List<String> modelLines = wrapByWidth(r.model, cw.model);
        List<String> styleLines = wrapByWidth(r.style, cw.style);
        int lines = Math.max(brandLines.size(),
                Math.max(modelLines.size(), styleLines.size()));
        if (lines <= 0) {
            lines = 1;
        }
        // 首行: 品牌 型号 色号 数量 单价 金额
        sb.append(tableRow(lineAt(brandLines, 0), lineAt(modelLines, 0), lineAt(styleLines, 0),
                r.qty, r.unitPrice, r.amount, cw)).append('\n');
        // 延行: 只续文字字段(列间距与首行相同), 去掉尾部空格
        for (int i = 1; i < lines; i++) {
            // Continuation lines keep the same padding and single-space gaps so the wrapped text
            // stays under its column, and rstrip drops trailing padding where the numeric columns
            // are empty. For example, a 12-column model in an 8-column field puts its last 4
            // columns alone under the model column on the second line.
            sb.append(rstrip(padRight(lineAt(brandLines, i), cw.brand) + " "
                    + padRight(lineAt(modelLines, i), cw.model) + " "
                    + padRight(lineAt(styleLines, i), cw.style)))
                    .append('\n');
        }
    }

    /**
     * 堆叠版式（六列放不下）下打印一条明细：品牌/型号/色号一行按纸宽折行，
     * 数量/单价/金额各缩进一行。
     */
    private static void appendStackedItem(StringBuilder sb, Row r) {
        // Brand, model and colour share one line joined by spaces and wrapped at paper width. Each
        // numeric field gets its own indented label line, so this layout never depends on column
        // widths.
        appendWrapped(sb, r.brand + " " + r.model + " " + r.style);
        appendWrapped(sb, "  " + HEAD_QTY + " " + r.qty);
        appendWrapped(sb, "  " + HEAD_PRICE + " " + r.unitPrice);
        appendWrapped(sb, "  " + HEAD_AMOUNT + " " + r.amount);
    }

    /**
     * 打印「左对齐 → 右对齐」的汇总行（合计），按纸宽用空格填充中间；
     * 放不下就用一个空格连接后按纸宽折行。
     */
    private static void appendTotalLine(StringBuilder sb, String left, String right, int cols) {
        if (left == null) {
            left = "";
        }
        if (right == null) {
            right = "";
        }
        // gap is the number of filler spaces. At least one space is required; otherwise the two
        // parts are joined by a single space and wrapped.
        int gap = cols - displayWidth(left) - displayWidth(right);
        if (gap >= 1) {
            sb.append(left).append(repeat(' ', gap)).append(right).append('\n');
        } else {
            appendWrapped(sb, left + " " + right);
        }
    }

    /** 说明文字按标点尽量断在纸宽内，避免硬折成碎片。 */
    private static void appendProse(StringBuilder sb, String text) {
        final int cols = paperCols;
        if (text == null) {
            text = "";
        }
        // Text that already fits is written as one line without searching for a break.
        if (displayWidth(text) <= cols) {
            sb.append(text).append('\n');
            return;
        }
        // Scans left to right and remembers the last break point, after a full-width comma,
        // enumeration comma, semicolon, full stop or space, that still fits. The hint is 36
        // columns wide. At 32 columns it breaks after the comma, giving a 22-column first line and
        // 金额以系统为准 on the next.
        int breakAt = -1;
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            w += isWideChar(c) ? 2 : 1;
            if (w > cols) {
                break;
            }
            if (c == '，' || c == '、' || c == '；' || c == '。' || c == ' ') {
                breakAt = i + 1;
            }
        }
        // When no break point fits inside the width, the whole text is hard-wrapped. trim removes
        // any leading blanks left after the break.
        if (breakAt > 0) {
            sb.append(text.substring(0, breakAt)).append('\n');
            appendWrapped(sb, text.substring(breakAt).trim());
        } else {
            appendWrapped(sb, text);
        }
    }

    /** 整段文字按纸宽折行追加。 */
    private static void appendWrapped(StringBuilder sb, String text) {
        // Reads paperCols at call time rather than taking a width argument.
        List<String> lines = wrapByWidth(text, paperCols);
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.get(i)).append('\n');
        }
    }

    /** 「标签：值」键值行：能放下就同行输出，放不下标签和值各占一行。 */
    private static void appendLabeledValue(StringBuilder sb, String label, String value) {
        // Used for the uppercase amount. When label and value together are wider than the paper,
        // each is wrapped on its own lines.
        String line = label + value;
        if (displayWidth(line) <= paperCols) {
            sb.append(line).append('\n');
            return;
        }
        appendWrapped(sb, label);
        appendWrapped(sb, value);
    }

    // ==================== 小票列宽/排版辅助 ====================

    /** 各明细列的实际列宽（含补齐空格）。 */
    private static final class Columns {
        /**
         * Widths in display columns; tableRow pads each field to them.
         */
        final int brand;
        final int model;
        final int style;
        final int qty;
        final int unitPrice;
        final int amount;

        Columns(int brand, int model, int style, int qty, int unitPrice, int amount) {
            this.brand = brand;
            this.model = model;
            this.style = style;
            this.qty = qty;
            this.unitPrice = unitPrice;
            this.amount = amount;
        }

        /** 品牌/型号/色号三列都不低于各自下限时才按表格输出。 */
        boolean fitsTable() {
            // Only the text columns are checked, because the numeric widths never fall below their
            // floors in measureColumns.
            return brand >= MIN_COL_BRAND && model >= MIN_COL_MODEL && style >= MIN_COL_STYLE;
        }
    }

    /** 单条明细的六个展示字段（已转好文本）。 */
    private static final class Row {
        /**
         * Text as printed. Brand, model and colour are sanitized, with - standing in for empty.
         * Quantity is the truncated integer, and both amounts are two-decimal strings.
         */
        final String brand;
        final String model;
        final String style;
        final String qty;
        final String unitPrice;
        final String amount;

        Row(String brand, String model, String style, String qty, String unitPrice, String amount) {
            this.brand = brand;
            this.model = model;
            this.style = style;
            this.qty = qty;
            this.unitPrice = unitPrice;
            this.amount = amount;
        }
    }

    /**
     * 按当前纸宽分配六个明细列的宽度：
     * <ol>
     *   <li>三个数值列 = max(列下限, 表头显示宽, 表内最长值宽)，先占宽；</li>
     *   <li>剩余宽度分给品牌/型号/色号：
     *       不够三列下限之和 → 品牌/色号取下限，型号取剩余（可能低于下限）；
     *       能完整放下三列内容 → 色号取内容宽（不超过 {@link #MAX_COL_STYLE}），多余宽度按比例分给品牌/型号；
     *       否则 → 色号在下限与上限之间取值，型号在下限与内容宽之间取值，品牌取剩余。</li>
     * </ol>
     */
    private static Columns measureColumns(List<Row> rows, int cols) {
        // Numeric columns start at max(floor, header width), which is 4, 7 and 7 by default. They
        // grow only for wider values; an amount of 1234567.89 widens the amount column to 10.
        int qtyCol = Math.max(MIN_COL_QTY, displayWidth(HEAD_QTY));
        int unitPriceCol = Math.max(MIN_COL_PRICE, displayWidth(HEAD_PRICE));
        int amountCol = Math.max(MIN_COL_AMOUNT, displayWidth(HEAD_AMOUNT));
        int maxBrand = 0;
        int maxModel = 0;
        int maxStyle = 0;
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            qtyCol = Math.max(qtyCol, displayWidth(r.qty));
            unitPriceCol = Math.max(unitPriceCol, displayWidth(r.unitPrice));
            amountCol = Math.max(amountCol, displayWidth(r.amount));
            maxBrand = Math.max(maxBrand, displayWidth(r.brand));
            maxModel = Math.max(maxModel, displayWidth(r.model));
            maxStyle = Math.max(maxStyle, displayWidth(r.style));
        }
        // Brand and model maxima are raised to their floors and header widths, but colour only to
        // its header width. styleCap below applies the colour floor and cap.
        maxBrand = Math.max(maxBrand, Math.max(MIN_COL_BRAND, displayWidth(HEAD_BRAND)));
        maxModel = Math.max(maxModel, Math.max(MIN_COL_MODEL, displayWidth(HEAD_MODEL)));
        maxStyle = Math.max(maxStyle, displayWidth(HEAD_STYLE));
        // topWidth is what remains for the three text columns after the numeric columns and the
        // five single-space gaps.
        int topWidth = cols - COL_GAPS - qtyCol - unitPriceCol - amountCol;
        int brandCol;
        int modelCol;
        int styleCol;
        int styleCap = Math.min(Math.max(maxStyle, MIN_COL_STYLE), MAX_COL_STYLE);
        // In this branch the model column absorbs the whole shortfall and can reach 0, which
        // fitsTable then rejects.
        if (topWidth < MIN_COL_BRAND + MIN_COL_MODEL + MIN_COL_STYLE) {
            // 连三列下限都塞不下：品牌/色号取下限，型号取剩余（不为负）
            int leftForModel = Math.max(topWidth - MIN_COL_BRAND - MIN_COL_STYLE, 0);
            modelCol = leftForModel;
            brandCol = MIN_COL_BRAND;
            styleCol = MIN_COL_STYLE;
        } else if (styleCap + maxBrand + maxModel <= topWidth) {
            // 三字段都放得下：多余宽度按内容宽比例分给品牌，型号取剩余
            int extra = topWidth - styleCap - maxBrand - maxModel;
            // Spare space is shared in proportion to content width using integer division. At 48
            // columns, topWidth 25 with brand 4, model 8 and colour 4 gives extra 9, brand 4 +
            // 9*4/12 = 7, and model 25 - 7 - 4 = 14.
            brandCol = maxBrand + extra * maxBrand / (maxModel + maxBrand);
            modelCol = topWidth - brandCol - styleCap;
            styleCol = styleCap;
        } else {
            // 放得下下限但放不下完整内容：色号、型号在各自下限与内容宽之间取值，品牌吃剩余
            styleCol = Math.min(styleCap,
                    Math.max(MIN_COL_STYLE, topWidth - MIN_COL_BRAND - MIN_COL_MODEL));
            // Example: topWidth 25 with brand 10, model 20 and colour 6 gives colour min(6, max(4,
            // 15)) = 6, rest 19, model min(20, max(6, 15)) = 15 and brand 4. The long brand and
            // model text then wraps.
            int rest = topWidth - styleCol;
            modelCol = Math.min(maxModel,
                    Math.max(MIN_COL_MODEL, rest - MIN_COL_BRAND));
            brandCol = rest - modelCol;
        }
        return new Columns(brandCol, modelCol, styleCol, qtyCol, unitPriceCol, amountCol);
    }

    /** 拼一行表格：品牌/型号/色号左对齐补齐，数量/单价/金额右对齐补齐，列间 1 空格。 */
    private static String tableRow(String brand, String model, String style, String qty, String unitPrice, String amount, Columns cw) {
        // Text fields are padded on the right and numbers on the left, so the two-decimal amounts
        // line up on their decimal points.
        return padRight(brand, cw.brand) + ' '
                + padRight(model, cw.model) + ' '
                + padRight(style, cw.style) + ' '
                + padLeft(qty, cw.qty) + ' '
                + padLeft(unitPrice, cw.unitPrice) + ' '
                + padLeft(amount, cw.amount);
    }

    /** 品牌列展示文本；缺失时用 "-" 占位。 */
    private static String itemBrand(JSONObject it) {
        // The - placeholder keeps the column from being empty, so it still shows up when padded
        // and wrapped.
        String s = sanitize(safeText(it, "brand"));
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    /** 型号列展示文本；缺失时用 "-" 占位。 */
    private static String itemModel(JSONObject it) {
        String s = sanitize(safeText(it, "model"));
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    /** 色号列展示文本；缺失时用 "-" 占位。 */
    private static String itemStyle(JSONObject it) {
        String s = sanitize(safeText(it, "style"));
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    /** 换行/回车折成空格并去首尾空白，避免破坏小票排版。 */
    private static String sanitize(String s) {
        if (s == null) {
            return "";
        }
        // An embedded line break would start a new paper line and break column alignment.
        return s.replace('\n', ' ').replace('\r', ' ').trim();
    }

    /** 折叠行的第 i 行；越界返回空串。 */
    private static String lineAt(List<String> lines, int i) {
        // When one field has fewer wrapped lines than another, its later lines are empty strings
        // that pad to blank columns.
        return (lines == null || i < 0 || i >= lines.size()) ? "" : lines.get(i);
    }

    /** 去尾部空格。 */
    private static String rstrip(String s) {
        if (s == null) {
            return "";
        }
        int end = s.length();
        // Only spaces are removed; other whitespace stays.
        while (end > 0 && s.charAt(end - 1) == ' ') {
            end--;
        }
        return s.substring(0, end);
    }

    // ==================== 小工具 ====================

    private static String safeText(JSONObject o, String key) {
        // Returns the trimmed text of any JSON value. An absent key, JSONObject.NULL and the
        // literal text null in any case all become empty. Numbers come back through
        // String.valueOf.
        if (o == null || TextUtils.isEmpty(key)) {
            return "";
        }
        Object v = o.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return "";
        }
        String s = String.valueOf(v).trim();
        return "null".equalsIgnoreCase(s) ? "" : s;
    }

    private static double number(JSONObject o, String key) {
        if (o == null || TextUtils.isEmpty(key)) {
            return 0d;
        }
        Object v = o.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return 0d;
        }
        // Numbers are used directly, with NaN and infinities mapped to 0. Strings such as " 12.50
        // " are trimmed and parsed with BigDecimal, and anything unparsable yields 0 instead of
        // throwing.
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? 0d : d;
        }
        try {
            String s = String.valueOf(v).trim();
            if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
                return 0d;
            }
            return new BigDecimal(s).doubleValue();
        } catch (Exception ignore) {
            return 0d;
        }
    }

    private static String money(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            v = 0d;
        }
        // BigDecimal.valueOf goes through Double.toString, so 1.005 rounds HALF_UP to 1.01.
        // toPlainString avoids exponent form, so 1.0E7 prints as 10000000.00.
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ==================== 人民币大写 ====================

    /**
     * 数字金额 → 人民币大写：
     * 两位小数折成分，整数元按「万/亿」分组写大写；段内中间的连续零位只写一个「零」，
     * 段尾零不写；无角无分补「整」；金额为 0 记「零元整」；
     * 超过亿元上限（{@link #RMB_UPPER_LIMIT_YUAN}）降级为数字输出。
     * 异常时降级为数字输出，绝不外抛。
     */
    private static String rmbUpper(double amount) {
        try {
            // Rounding to two decimals first makes the cent split below exact; NaN and infinities
            // count as 0.
            BigDecimal a = BigDecimal.valueOf(Double.isNaN(amount) || Double.isInfinite(amount)
                    ? 0d : amount).setScale(2, RoundingMode.HALF_UP);
            // Exactly 100000000.00 is still converted, giving 壹亿元整. Only larger amounts print as
            // digits.
            if (a.compareTo(BigDecimal.valueOf(RMB_UPPER_LIMIT_YUAN)) > 0) {
                Log.w(TAG, "金额 " + a.toPlainString() + " 超过大写上限，降级为数字输出");
                return a.toPlainString();
            }
            // Scale 2 makes the shifted value a whole number, so longValueExact succeeds here. For
            // example, 1005.30 gives cent 100530, yuan 1005, jiao 3 and fen 0.
            long cent = a.movePointRight(2).longValueExact();
            long yuan = cent / 100L;
            int jiao = (int) ((cent % 100L) / 10L);
            int fen = (int) (cent % 10L);

            StringBuilder sb = new StringBuilder();
            sb.append(yuanToUpper(yuan)).append('元');
            // 1005.30 ends as 壹仟零伍元叁角整. 12.05, which has no jiao, becomes 壹拾贰元零伍分.
            if (jiao == 0 && fen == 0) {
                sb.append('整');
            } else if (fen == 0) {
                sb.append(RMB_DIGITS[jiao]).append("角整");
            } else if (jiao == 0) {
                sb.append('零').append(RMB_DIGITS[fen]).append('分');
            } else {
                sb.append(RMB_DIGITS[jiao]).append('角')
                        .append(RMB_DIGITS[fen]).append('分');
            }
            return sb.toString();
        } catch (Throwable t) {
            Log.e(TAG, "人民币大写转换失败，降级为数字输出: " + t);
            // Falls back to the two-decimal digit text from money.
            return money(amount);
        }
    }

    /** 整数元 → 大写（0 返回「零」）。 */
    private static String yuanToUpper(long yuan) {
        // Zero yields 零, so 0.50 prints as 零元伍角整.
        if (yuan <= 0L) {
            return String.valueOf(RMB_DIGITS[0]);
        }
        // Splits the yuan into 亿, 万 and units sections of up to four digits each, and
        // sectionToUpper converts each one.
        long yi = yuan / 100_000_000L;
        long wan = (yuan % 100_000_000L) / 10_000L;
        long ge = yuan % 10_000L;
        StringBuilder sb = new StringBuilder();
        if (yi > 0) {
            sb.append(sectionToUpper(yi)).append(RMB_GROUP_UNITS[2]);
        }
        if (wan > 0) {
            // 亿段之后、万段不足千位补「零」（如 壹亿零伍万）
            if (yi > 0 && wan < 1000) {
                sb.append(RMB_DIGITS[0]);
            }
            sb.append(sectionToUpper(wan)).append(RMB_GROUP_UNITS[1]);
        } else if (yi > 0 && ge > 0) {
            // 万段整段为 0 但个位段还有值：用「零」占住
            sb.append(RMB_DIGITS[0]);
        }
        // Example: 50060 splits into wan 5 and ge 60. Because ge is below 1000 and a higher
        // section exists, 零 is inserted, giving 伍万零陆拾.
        if (ge > 0) {
            // 有高段且个位段不足千位时补「零」
            if ((yi > 0 || wan > 0) && ge < 1000) {
                sb.append(RMB_DIGITS[0]);
            }
            sb.append(sectionToUpper(ge));
        }
        return sb.toString();
    }

    /** 0~9999 四位数字段 → 大写（仟佰拾位，段尾零省略，中间连续的零只写一个）。 */
    private static String sectionToUpper(long section) {
        // hasNonZero keeps leading zeros from producing 零. needZero holds back a 零 until the next
        // nonzero digit, so trailing zeros are dropped. For example, 1050 gives 壹仟零伍拾 and 1000
        // gives 壹仟.
        StringBuilder sb = new StringBuilder();
        boolean hasNonZero = false;
        boolean needZero = false;
        for (int i = 0; i < RMB_WEIGHTS.length; i++) {
            int d = (int) ((section / RMB_WEIGHTS[i]) % 10L);
            if (d == 0) {
                if (hasNonZero) {
                    needZero = true;
                }
                continue;
            }
            if (needZero) {
                sb.append(RMB_DIGITS[0]);
                needZero = false;
            }
            // RMB_UNITS is indexed from the right, so the thousands weight at i = 0 maps to 仟 and
            // the ones weight maps to the empty unit.
            sb.append(RMB_DIGITS[d]).append(RMB_UNITS[RMB_WEIGHTS.length - 1 - i]);
            hasNonZero = true;
        }
        return sb.toString();
    }

    /** 大写段的位权序列：千、百、拾、个。 */
    private static final long[] RMB_WEIGHTS = {1000L, 100L, 10L, 1L};

    /** 打印时间：yyyy-MM-dd HH:mm:ss。 */
    private static String nowText() {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe and
        // print may build on any thread. It uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /** 当前门店名（读不到或异常返回空串）。 */
    private static String currentStoreName() {
        try {
            // A null store or any exception gives an empty name, and buildTicket then leaves out
            // the store line.
            View_pad_store store = Application.getStore();
            return store == null ? "" : StaticMethod.getNotEmptyString(store.getStore_name(), "");
        } catch (Throwable ignore) {
            Log.w(TAG, "读取门店名失败，跳过门店行: " + ignore);
            return "";
        }
    }

    /** 文本左对齐填充到按显示宽度计算的目标列宽。 */
    private static String padRight(String text, int width) {
        if (text == null) {
            text = "";
        }
        // Width is measured in display columns, so 品牌 padded to 6 gets two spaces.
        int space = width - displayWidth(text);
        if (space <= 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < space; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** 文本右对齐填充到按显示宽度计算的目标列宽。 */
    private static String padLeft(String text, int width) {
        if (text == null) {
            text = "";
        }
        // Text at or over the width is returned unchanged.
        int space = width - displayWidth(text);
        if (space <= 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < space; i++) {
            sb.append(' ');
        }
        sb.append(text);
        return sb.toString();
    }

    /** 按显示宽度折行（每段最多 maxWidth 列；空串也返回一个空段）。 */
    private static List<String> wrapByWidth(String text, int maxWidth) {
        List<String> lines = new ArrayList<String>();
        if (text == null) {
            text = "";
        }
        // Empty text or a non-positive width returns one empty line, which keeps every table item
        // at least one line tall.
        if (text.length() == 0 || maxWidth <= 0) {
            lines.add("");
            return lines;
        }
        StringBuilder cur = new StringBuilder();
        int curWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int chWidth = isWideChar(ch) ? 2 : 1;
            // A line breaks before a character that would overflow, but only once the line has
            // content. So a single wide character on a one-column width is still placed, on its
            // own two-column line.
            if (curWidth + chWidth > maxWidth && cur.length() > 0) {
                lines.add(cur.toString());
                cur.setLength(0);
                curWidth = 0;
            }
            cur.append(ch);
            curWidth += chWidth;
        }
        if (cur.length() > 0) {
            lines.add(cur.toString());
        }
        return lines;
    }

    /** 文本显示宽度（中文/全角=2，其余=1）。 */
    private static int displayWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += isWideChar(text.charAt(i)) ? 2 : 1;
        }
        return width;
    }

    /**
     * Characters in these code-unit ranges count as two columns in displayWidth, wrapByWidth and
     * appendProse; all others, including ASCII, count as one.
     */
    private static boolean isWideChar(char ch) {
        return (ch >= 0x1100 && ch <= 0x115F)
                || ch == 0x2329 || ch == 0x232A
                || (ch >= 0x2E80 && ch <= 0xA4CF)
                || (ch >= 0xAC00 && ch <= 0xD7A3)
                || (ch >= 0xF900 && ch <= 0xFAFF)
                || (ch >= 0xFE30 && ch <= 0xFE6F)
                || (ch >= 0xFF00 && ch <= 0xFF60)
                || (ch >= 0xFFE0 && ch <= 0xFFE6);
    }

    private static String repeat(char ch, int count) {
        // A negative count gives an empty string. The capacity is clamped because a negative
        // StringBuilder capacity would throw.
        StringBuilder sb = new StringBuilder(Math.max(count, 0));
        int i = 0;
        while (i < count) {
            sb.append(ch);
            i++;
        }
        return sb.toString();
    }

    /** 成功回调；回调自身抛错单独兜住。 */
    private static void success(CommonCallback<Object> cb, String msg) {
        // Success is reported only from dispatchToPrinter on the main thread, while failures can
        // also come from print on the caller's thread.
        if (cb == null) {
            return;
        }
        try {
            cb.onSuccess(msg);
        } catch (Throwable t) {
            Log.e(TAG, "onSuccess 回调抛异常（打印结果不受影响）: " + t);
        }
    }

    /** 失败回调；回调自身抛错单独兜住。 */
    private static void fail(CommonCallback<Object> cb, String msg) {
        if (cb == null) {
            return;
        }
        // A throwing callback is logged and swallowed, so it cannot escape print or the posted
        // Runnable.
        try {
            cb.onFail(msg);
        } catch (Throwable t) {
            Log.e(TAG, "onFail 回调抛异常: " + t);
        }
    }
}
