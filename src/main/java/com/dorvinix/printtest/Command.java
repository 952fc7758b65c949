/*
 * Holds printer control sequences as raw byte arrays, each a public static constant that callers
 * send to the printer unchanged. Many come in on/off pairs that differ only in their final byte.
 * Some differently named fields hold identical bytes in separate arrays. The short-named fields at
 * the end are not new commands but extra references to arrays declared earlier.
 */
package com.dorvinix.printtest;

/**
 * 打印指令
 */
public class Command {
    /**
     * 换行指令 CR LF
     */
    public static final byte[] lineFeedCrLf = {0x0d, 0x0a};

    /**
     * 开启中文模式
     */
    public static final byte[] enableChineseMode = new byte[]{0x1c, 0x26};

    /**
     * 关闭中文模式
     */
    public static final byte[] disableChineseMode = new byte[]{0x1c, 0x2e};

    /**
     * 打印机复位指令
     */
    public static final byte[] initPrinter = new byte[]{0x1b, 0x40};

    /**
     * 打开英文斜体
     */
    public static final byte[] italicOn = new byte[]{0x1b, 0x34};

    /**
     * 关闭英文斜体
     */
    public static final byte[] italicOff = new byte[]{0x1b, 0x35};

    /**
     * 打开英文粗体
     */
    public static final byte[] boldOn = new byte[]{0x1b, 0x45};

    /**
     * 关闭英文粗体
     */
    public static final byte[] boldOff = new byte[]{0x1b, 0x46};

    /**
     * 打开重击
     */
    public static final byte[] doubleStrikeOn = new byte[]{0x1b, 0x47};

    /**
     * 关闭重击
     */
    public static final byte[] doubleStrikeOff = new byte[]{0x1b, 0x48};

    /**
     * 打开下划线
     */
    public static final byte[] underlineOn = new byte[]{0x1b, 0x28, 0x2d, 0x03, 0x00, 0x01, 0x01, 0x01};

    /**
     * 打开粗下划线
     */
    public static final byte[] underlineThick = new byte[]{0x1b, 0x28, 0x2d, 0x03, 0x00, 0x01, 0x01, 0x05};

    /**
     * 关闭下划线
     */
    public static final byte[] underlineOff = new byte[]{0x1b, 0x28, 0x2d, 0x03, 0x00, 0x01, 0x01, 0x00};

    /**
     * 打开字符宽度放大一倍
     */
    public static final byte[] doubleWidthOn = new byte[]{0x1b, 0x57, 0x01};

    /**
     * 关闭字符放大一倍
     */
    public static final byte[] doubleWidthOff = new byte[]{0x1b, 0x57, 0x00};

    /**
     * 汉字放大一倍 打开双倍宽度，只对中文字符起作用
     */
    public static final byte[] chineseDoubleWidthOn = new byte[]{0x1c, 0x57, 0x01};

    /**
     * 关闭双倍宽度，只对中文字符作用
     */
    public static final byte[] chineseDoubleWidthOff = new byte[]{0x1c, 0x57, 0x00};

    /**
     * 中文字体倍高模式（放大两倍）
     */
    public static final byte[] chineseDoubleHeightOn = new byte[]{0x1C, 0x21, 0x08};

    /**
     * 取消中文放大模式
     */
    public static final byte[] chineseNormal = new byte[]{0x1c, 0x21, 0x00};

    /**
     * 换页指令 FF
     */
    public static final byte[] formFeed = new byte[]{0x0c};

    /**
     * 打开中文字体旋转
     */
    public static final byte[] chineseRotateOn = new byte[]{0x1c, 0x76, 0x01};

    /**
     * 关闭中文字体旋转
     */
    public static final byte[] chineseRotateOff = new byte[]{0x1c, 0x76, 0x00};

    /**
     * 设置中文24点阵字符为二倍宽度模式，仅对 24 点阵字符有效。
     */
    public static final byte[] chineseDoubleWidth = new byte[]{0x1c, 0x21, 0x04};

    /**
     * 设置中文24点阵字符为二倍高度模式，仅对 24 点阵字符有效。
     */
    public static final byte[] chineseDoubleHeight = new byte[]{0x1c, 0x21, 0x08};

    /**
     * 设置中文24点阵字符为二倍宽度、二倍高度模式，仅对 24 点阵字符有效
     */
    public static final byte[] chineseDoubleWidthHeight = new byte[]{0x1c, 0x21, 0x0c};

    /**
     * 取消中文24点阵字符放大模式
     */
    public static final byte[] chineseModeReset = new byte[]{0x1c, 0x21, 0x00};

    /**
     * 0x20 双倍宽度；0x10 双倍高度；0x30 双倍宽度、双倍高度
     */
    public static final byte[] doubleWidthAlt = new byte[]{0x1b, 0x21, 0x20};
    /**
     * Same two leading bytes as doubleWidthAlt; only the last byte changes, choosing the size from
     * the values listed above, and normalSize uses zero there.
     */
    public static final byte[] doubleHeight = new byte[]{0x1b, 0x21, 0x10};
    public static final byte[] doubleWidthHeight = new byte[]{0x1b, 0x21, 0x30};
    public static final byte[] normalSize = new byte[]{0x1b, 0x21, 0x00};

    /**
     * Same single byte as formFeed but a separate array object, so the two match in content yet
     * are not the same reference.
     */
    public static final byte[] formFeedAlt = new byte[]{0x0c};

    /**
     * 设置纸张长度
     */
    public static final byte[] pageLengthSet = new byte[]{0x1b, 0x43, 0x21};

    /**
     * Same bytes as boldOn, kept in its own array; c1 below refers to this array rather than to
     * boldOn.
     */
    public static final byte[] emphasizedOn = new byte[]{0x1b, 0x45};

    /**
     * Pairs with emphasizedOn and matches boldOff byte for byte; c2 refers to this array.
     */
    public static final byte[] emphasizedOff = new byte[]{0x1b, 0x46};

    /**
     * Short names the needle-printer page builders in PrintDataService use; each is the same
     * array as the command it names.
     */
    public static final byte[] a12 = lineFeedCrLf;
    /**
     * These initialisers read fields declared above them, and Java rejects a simple-name forward
     * reference in a static initialiser, so each target must stay declared before its alias.
     */
    public static final byte[] a14 = enableChineseMode;
    public static final byte[] a15 = disableChineseMode;
    public static final byte[] a17 = initPrinter;
    public static final byte[] a35 = chineseNormal;
    public static final byte[] b5 = chineseDoubleWidthHeight;
    public static final byte[] b12 = chineseModeReset;
    /**
     * b13 refers to formFeed, not formFeedAlt, so it is the same reference as formFeed.
     */
    public static final byte[] b13 = formFeed;
    public static final byte[] c1 = emphasizedOn;
    public static final byte[] c2 = emphasizedOff;
    public static final byte[] yc1 = pageLengthSet;
}
