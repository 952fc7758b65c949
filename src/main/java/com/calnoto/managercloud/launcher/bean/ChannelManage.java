/*
 * Keeps the launcher's desktop icons ("channels") in step between a fixed catalogue and the rows
 * stored through ChannelDao. The catalogue is four index-aligned lists: Chinese keys, icons,
 * target activities and localized labels. toChannelZhName and getTextWen convert names between key
 * and label form, so rows that hold either form compare equal. getShowing runs one-time cleanup on
 * the singleton, seeds defaults when no row is selected, filters selected rows by store flags,
 * back-fills missing channels and guarantees the keyText1[0] entry. saveUserChannel stores the
 * chosen list as selected and every other catalogue entry as unselected, and getUnSelect reads the
 * unselected rows back through the same filters.
 */
package com.calnoto.managercloud.launcher.bean;

import android.content.ContentValues;
import android.database.SQLException;
import android.util.Log;

import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.launcher.activity.LauncherAddActivity;
import com.calnoto.managercloud.launcher.dao.ChannelDao;
import com.calnoto.managercloud.launcher.db.SQLHelper;
import com.calnoto.managercloud.launcher.widget.ApplicationInfo;
import com.calnoto.managercloud.mfg.buhuo.BuhuoActivity;
import com.calnoto.managercloud.mfg.createmfg.CreateMatchingActivity;
import com.calnoto.managercloud.mfg.goodsreturn.GoodsActivity;
import com.calnoto.managercloud.mfg.record.MatchingRecordActivity;
import com.calnoto.managercloud.mfg.tuihuo.GoodsReturnedActivity;
import com.calnoto.managercloud.mfg.workbench.MatchingWorkbenchActivity;
import com.calnoto.managercloud.ui.aftersale.AfterSaleWorkshopActivity;
import com.calnoto.managercloud.ui.baoxiao.ExpensesActivity;
import com.calnoto.managercloud.ui.bills.BillsCenterActivity;
import com.calnoto.managercloud.ui.daka.DaKaActivity;
import com.calnoto.managercloud.ui.diaobo.DiaoBoRecordsActivity;
import com.calnoto.managercloud.ui.goodsmanager.GoodsManagerActivity;
import com.calnoto.managercloud.ui.goodsstock.GoodsStockTypeActivity;
import com.calnoto.managercloud.ui.jiaojieban.JiaoJieBanActivity;
import com.calnoto.managercloud.ui.matching.MatchingWebActivity;
import com.calnoto.managercloud.ui.optomery.OptometryActivity;
import com.calnoto.managercloud.ui.outbound.NewOutBandActivity;
import com.calnoto.managercloud.ui.outbound.NewOutBandRecordActivity;
import com.calnoto.managercloud.ui.printlabel.PrintLabelActivity;
import com.calnoto.managercloud.ui.printsetting.PrintSettingActivity;
import com.calnoto.managercloud.ui.production.ProductionActivity;
import com.calnoto.managercloud.ui.questiongoods.QuestionGoodsActivity;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud.ui.stockadjust.StockAdjustEntryActivity;
import com.calnoto.managercloud.ui.store.StoreActivity;
import com.calnoto.managercloud.ui.storefriend.StoreFriendActivity;
import com.calnoto.managercloud.ui.systemsetting.SystemSettingActivity;
import com.calnoto.managercloud.ui.vip.VipActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances come only from getManage, so the per-instance flags and userExist act once per process
 * in practice.
 */
public class ChannelManage {

    /**
     * Created on the first getManage call and reused afterwards.
     */
    private static ChannelManage channelManage;
    /**
     * Rebuilt by each saveUserChannel call with the catalogue entries the user did not pick.
     */
    private static List<ApplicationInfo> hideChannels = new ArrayList<>();
    /**
     * Set by getShowing when selected rows exist. getUnSelect reads it to choose between an empty
     * list and the defaults.
     */
    private boolean userExist = false;

    /**
     * Assigned in the static block. Each getShowing call inserts these channels if no row for them
     * exists yet.
     */
    private static final List<String> UPGRADE_ADDED_CHANNELS;

    /**
     * Maps a Chinese key to a gate key from isGateOpen. Such a channel is hidden while its gate is
     * closed.
     */
    private static final Map<String, String> GATED_CHANNELS;

    /**
     * The keys of GATED_CHANNELS in insertion order. They are back-filled only while their gate is
     * open.
     */
    private static final List<String> CONDITIONAL_ADDED_CHANNELS;

    /**
     * Maps a Chinese key to a gate key, and the channel is hidden while that gate is open.
     */
    private static final Map<String, String> INVERSE_GATED_CHANNELS;

    /**
     * Chinese keys of the catalogue, 29 entries. Index i lines up with launcherIcon1,
     * launcherTarget1 and getLauncherListEN, so an insert or reorder here must be made in all four
     * lists.
     */
    private static final List<String> launcherList1 = Arrays.asList("新增图标", "营业", "打印标签", "新建验光", "新建加工", "店铺详情", "会员", "系统设置", "打印设置",
            "商品库存", "交接班", "单据中心", "出库(退)", "打卡", "问题商品", "订制列表", "报销", "模板导入打印", "售后工坊", "库存调整", "商品出货", "加工记录",
            "加工退货", "采购补货", "商品退货", "创建加工", "车间加工", "标签打印", "店铺好友");
    /**
     * Icon for the key at the same index; some drawables are reused by several entries.
     */
    private static final List<Integer> launcherIcon1 = Arrays.asList(R.drawable.launcher_add,R.drawable.launcher_sale, R.drawable.launcher_glassesjinghuo,
            R.drawable.launcher_newopto, R.drawable.launcher_xinjianjiagong, R.drawable.launcher_dianpu, R.drawable.launcher_huiyuanguanli,
            R.drawable.launcher_setting, R.drawable.launcher_dayingsetting, R.drawable.launcher_caiwu, R.drawable.launcher_jiaojieban,
            R.drawable.order, R.drawable.launcher_chukutui, R.drawable.daka, R.drawable.questiongoods, R.drawable.dingzhi, R.drawable.baoxiao,
            R.drawable.launcher_glassesjinghuo, R.drawable.launcher_shouhou,
            R.drawable.launcher_stock_adjust, R.drawable.launcher_glasseschuhuo,
            R.drawable.launcher_glassesjinghuo, R.drawable.launcher_chukutui, R.drawable.launcher__buhuodan, R.drawable.order,
            R.drawable.launcher_xinjianjiagong, R.drawable.launcher_jiagongzhongxin, R.drawable.launcher_glassesjinghuo,
            R.drawable.launcher_store_friend);

    /**
     * Activity opened for the key at the same index, read through getLauncherTargetByIndex.
     */
    private static final List<Class<? extends BaseActivity>> launcherTarget1 = Arrays.asList(LauncherAddActivity.class,
            SaleActivity.class, PrintLabelActivity.class, OptometryActivity.class, MatchingWebActivity.class,
            StoreActivity.class, VipActivity.class, SystemSettingActivity.class, PrintSettingActivity.class,
            GoodsStockTypeActivity.class, JiaoJieBanActivity.class, BillsCenterActivity.class, DiaoBoRecordsActivity.class,
            DaKaActivity.class, QuestionGoodsActivity.class, ProductionActivity.class, ExpensesActivity.class,
            NewOutBandRecordActivity.class, AfterSaleWorkshopActivity.class,
            StockAdjustEntryActivity.class, NewOutBandActivity.class,
            MatchingRecordActivity.class, GoodsReturnedActivity.class,
            BuhuoActivity.class, GoodsActivity.class, CreateMatchingActivity.class,
            MatchingWorkbenchActivity.class
            , GoodsManagerActivity.class,
            StoreFriendActivity.class);

    /**
     * Entries placed first in the default layout. Element 0 is the entry that getShowing and
     * saveUserChannel always keep present.
     */
    private static final String[] keyText1 = {
            "新增图标",
};

    /**
     * Localized labels in catalogue order. The list is rebuilt from string resources on every
     * call, and toChannelZhName and getTextWen call this once per lookup.
     */
    private static List<String> getLauncherListEN() {
        List<String> list1 = Arrays.asList(ResourcesUtils.getString(R.string.xinZengTuBiao), ResourcesUtils.getString(R.string.yingYe),
                ResourcesUtils.getString(R.string.daYinBiaoQian), ResourcesUtils.getString(R.string.xinJianYanGuang),
                ResourcesUtils.getString(R.string.xinJianJiaGong), ResourcesUtils.getString(R.string.dianPuXiangQing), ResourcesUtils.getString(R.string.member),
                ResourcesUtils.getString(R.string.systemSettings), ResourcesUtils.getString(R.string.daYinSheZhi), ResourcesUtils.getString(R.string.ShangPinKuCun), ResourcesUtils.getString(R.string.jiaoJieBan),
                ResourcesUtils.getString(R.string.danJuZhongXin), ResourcesUtils.getString(R.string.chuKu_tui_),
                ResourcesUtils.getString(R.string.daKa), ResourcesUtils.getString(R.string.wenTiShangPin),
                ResourcesUtils.getString(R.string._dingZhiLieBiao_), ResourcesUtils.getString(R.string._baoXiao_),
                ResourcesUtils.getString(R.string.mobandayin), ResourcesUtils.getString(R.string.aftersale),
                ResourcesUtils.getString(R.string.kuCunDiaoZheng), ResourcesUtils.getString(R.string.shangpinchuhuo),
                ResourcesUtils.getString(R.string.mfg_launcher_record),
                ResourcesUtils.getString(R.string.mfg_launcher_return),
                ResourcesUtils.getString(R.string.mfg_launcher_purchase),
                ResourcesUtils.getString(R.string.mfg_launcher_goodsreturn),
                ResourcesUtils.getString(R.string.mfg_launcher_createmfg),
                ResourcesUtils.getString(R.string.mfg_launcher_workbench),
                ResourcesUtils.getString(R.string.biaoQianDaYin),
                ResourcesUtils.getString(R.string.dianPuHaoYou));
        return list1;
    }


    public static List<String> getLauncherListCh_ZN() {
        return launcherList1;
    }

    public static List<Integer> getLauncherIcon() {
        return launcherIcon1;
    }

    public static List<Class<? extends BaseActivity>> getLauncherTarget() {
        return launcherTarget1;
    }

    private static String getPrintLabelChannelName() {
        return ResourcesUtils.getString(R.string.daYinBiaoQian);
    }

    private static String getLabelPrintChannelName() {
        return ResourcesUtils.getString(R.string.biaoQianDaYin);
    }

    /**
     * Matches the localized labels of 打印标签 and 标签打印, or the Chinese key of those two plus 模板导入打印.
     * A stored 模板导入打印 row therefore matches through its key alone.
     */
    private static boolean isPrintRelatedChannel(String text) {
        String channelName = toChannelZhName(text);
        return getPrintLabelChannelName().equals(text)
                || getLabelPrintChannelName().equals(text)
                || "打印标签".equals(channelName)
                || "标签打印".equals(channelName)
                || "模板导入打印".equals(channelName);
    }

    /**
     * False when there is no store, when the flag is null, or when it holds any value other than
     * 1.
     */
    private static boolean isOutboundEnabled() {
        View_pad_store store = com.calnoto.managercloud.common.Application.getStore();
        return !(store == null)
                && !(store.getStore_outbound() == null)
                && store.getStore_outbound() == 1;
    }

    /**
     * Same null handling as isOutboundEnabled, for the print-label flag behind the printlabelnew
     * gate.
     */
    private static boolean isPrintLabelWorkbenchEnabled() {
        View_pad_store store = com.calnoto.managercloud.common.Application.getStore();
        return !(store == null)
                && !(store.getStore_printlabel() == null)
                && store.getStore_printlabel() == 1;
    }

    /**
     * The gate checks from here down test for a store and then compare the flag to 1.
     */
    private static boolean isMfgRecordEnabled() {
        View_pad_store store = com.calnoto.managercloud.common.Application.getStore();
        return !(store == null) && store.getStore_mfg_record() == 1;
    }

    private static boolean isMfgReturnEnabled() {
        View_pad_store store = com.calnoto.managercloud.common.Application.getStore();
        return !(store == null) && store.getStore_mfg_return() == 1;
    }

    private static boolean isPurchaseEnabled() {
        View_pad_store store = com.calnoto.managercloud.common.Application.getStore();
        return !(store == null) && store.getStore_purchase() == 1;
    }

    private static boolean isGoodsReturnEnabled() {
        View_pad_store store = com.calnoto.managercloud.common.Application.getStore();
        return !(store == null) && store.getStore_goods_return() == 1;
    }

    private static boolean isCreateMfgEnabled() {
        View_pad_store store = com.calnoto.managercloud.common.Application.getStore();
        return !(store == null) && store.getStore_create_mfg() == 1;
    }

    private static boolean isMfgWorkbenchEnabled() {
        View_pad_store store = com.calnoto.managercloud.common.Application.getStore();
        return !(store == null) && store.getStore_mfg_workbench() == 1;
    }

    /**
     * Out-of-range indexes return null instead of throwing. The warning is logged only when a
     * label is given for context.
     */
    public static Class<? extends BaseActivity> getLauncherTargetByIndex(int index, String info) {
        if (index < 0 || index >= launcherTarget1.size()) {
            if (info != null) {
                Log.w("ChannelManage", "桌面图标下标越界: index=" + index + ", text=" + info);
            }
            return null;
        }
        return launcherTarget1.get(index);
    }


    /**
     * Exact match against keyText1 only, so a localized label of the same entry does not match.
     */
    public static boolean isExistInLeyText(String str) {
        for (int i = 0; i < getKeyText().length; i++) {
            if (getKeyText()[i].equals(str)) return true;
        }
        return false;
    }

    private static String[] getKeyText() {
        return keyText1;
    }

    /**
     * Default layout, replaced by the static block. getShowing and getUnSelect hand this shared
     * list out directly, not a copy.
     */
    public static List<ApplicationInfo> showChannels = new ArrayList<>();

    private ChannelDao channelDao;

    /**
     * channelDao is always null here, so each construction creates one DAO from the helper's
     * context.
     */
    private ChannelManage(SQLHelper paramDBHelper) throws SQLException {
        if (channelDao == null)
            channelDao = new ChannelDao(paramDBHelper.getContext());
    }

    /**
     * The helper is used only on the first call. Later calls return the existing instance and
     * ignore the argument.
     */
    public static ChannelManage getManage(SQLHelper paramDBHelper)
            throws SQLException {
        if (channelManage == null)
            channelManage = new ChannelManage(paramDBHelper);
        return channelManage;
    }

    /**
     * Empties the whole icon table, both selected and unselected rows.
     */
    public void deleteAllChannel() {
        channelDao.clearFeedTable();
    }

    /**
     * Returns the icons to show, running the renaming and duplicate cleanup first so the query
     * below reads cleaned rows.
     */
    public List<ApplicationInfo> getShowing() {
        renameLegacyChannels();
        // The flag is set before the work runs, so the purge and compaction happen at most once
        // per instance even if they report nothing.
        if (!purgedDuplicateChannel) {
            purgedDuplicateChannel = true;
            int removed = channelDao.purgeDuplicates();
            if (removed > 0) {
                Log.w("ChannelManage", "已清理桌面图标重复行 " + removed + " 条（历史脏数据）");
            }
            // Runs after purgeDuplicates, so compaction works on the rows left once duplicates are
            // removed.
            int compacted = SQLHelper.compactLayout(channelDao.getWritableDb(), SQLHelper.ICONS_PER_PAGE);
            if (compacted > 0) {
                Log.w("ChannelManage", "已紧凑重排桌面图标 " + compacted + " 个（消除分页空洞）");
            }
        }
        List<Map<String, String>> list = channelDao.listCache("selected= ?", new String[]{"1"});
        // With no selected row the table is wiped and reseeded from showChannels, and that static
        // list is returned at the end.
        if (list == null || list.isEmpty()) {
            initDefaultChannel();
        } else {
            // Tells getUnSelect that the user already has a saved layout.
            userExist = true;
            List<ApplicationInfo> channelList = new ArrayList<>();
            int count = list.size();
            ApplicationInfo appInfo;
            for (int i = 0; i < count; i++) {
                appInfo = new ApplicationInfo();
                // Title gets the localized label and textWen keeps the stored name as it is.
                // Integer.valueOf below throws NumberFormatException if orderId or pageindex is
                // null or not numeric.
                appInfo.setTitle(getTextWen(list.get(i).get("name")));
                appInfo.setTextWen(list.get(i).get("name"));
                appInfo.setOrder(Integer.valueOf(list.get(i).get("orderId")));
                appInfo.setPageIndex(Integer.valueOf(list.get(i).get("pageindex")));
                String name = list.get(i).get("name");
                boolean show = true;
                // Print-related channels show only when a store exists and its pad_print is not 0.
                if (isPrintRelatedChannel(name)) {
                    if (!(Application.getStore() == null)
                            && !(Application.getStore().getPad_print() == 0)) {
                        show = true;
                    } else {
                        show = false;
                    }
                }
                // Gate rules apply on top of the print rule. Hidden rows stay in the table and are
                // only left out of the result.
                if (show && isGatedChannelHidden(name)) {
                    show = false;
                }
                if (show) {
                    channelList.add(appInfo);
                }
            }
            // The first dedupe keeps the first stored row per key. Back-filled channels are then
            // appended, the keyText1[0] entry is ensured, and a last pass drops any key that now
            // appears twice.
            List<ApplicationInfo> deduped = dedupeByChannelName(channelList);
            deduped.addAll(ensureUpgradeAddedChannels());
            ensureAddIconPresent(deduped);
            return dedupeByChannelName(deduped);
        }
        // Shared static list, reached only after reseeding.
        return showChannels;
    }

    /**
     * Returns early if any entry normalizes to keyText1[0]. Otherwise it inserts a row through
     * tryAddChannel. If that returns null, because a row already exists (for example unselected)
     * or the insert failed, it appends an unsaved entry at order 0, page 1.
     */
    private void ensureAddIconPresent(List<ApplicationInfo> channelList) {
        // The literal applies only if keyText1 were empty.
        String addZn = keyText1.length > 0 ? keyText1[0] : "新增图标";
        for (ApplicationInfo a : channelList) {
            if (a == null) continue;
            if (addZn.equals(toChannelZhName(a.getTextWen()))) return;
        }
        ApplicationInfo added = tryAddChannel(Collections.singletonList(addZn));
        if (added != null) {
            channelList.add(added);
        } else {
            channelList.add(new ApplicationInfo(getTextWen(addZn), addZn, 0, 1, 1));
        }
    }

    /**
     * Keeps the first entry per normalized key and drops null entries. Entries with a null or
     * empty key are all kept. For example, 营业 followed by its localized label collapses to the
     * first one. A list of size 0 or 1 comes back as the same instance, unfiltered.
     */
    private static List<ApplicationInfo> dedupeByChannelName(List<ApplicationInfo> list) {
        if (list == null || list.size() <= 1) return list;
        List<ApplicationInfo> out = new ArrayList<>(list.size());
        Set<String> seen = new HashSet<>();
        for (ApplicationInfo a : list) {
            if (a == null) continue;
            String key = toChannelZhName(a.getTextWen());
            if (key == null || key.isEmpty()) { out.add(a); continue; }
            if (seen.add(key)) out.add(a);
        }
        return out;
    }

   /**
    * Maps an old stored name to the string resource of its current label.
    */
   private static final Map<String, Integer> RENAMED_CHANNELS = buildRenamedChannels();

    private static Map<String, Integer> buildRenamedChannels() {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("调拨单", R.string.danJuZhongXin);
        return m;
    }

    /**
     * Runs once per instance and rewrites rows named with the old name to the current localized
     * label.
     */
    private void renameLegacyChannels() {
        if (renamedLegacyChannel) return;
        renamedLegacyChannel = true;
        for (Map.Entry<String, Integer> e : RENAMED_CHANNELS.entrySet()) {
            String old = e.getKey();
            String now = ResourcesUtils.getString(e.getValue());
            // Skips when the current label equals the old name, since the update would change
            // nothing.
            if (old == null || old.isEmpty() || old.equals(now)) continue;
            ContentValues cv = new ContentValues();
            cv.put("name", now);
            // The DAO's true result is only used to log the rename.
            if (channelDao.updateCache(cv, "name = ?", new String[]{old})) {
                Log.d("ChannelManage", "桌面图标改名: " + old + " -> " + now);
            }
        }
    }

    private boolean renamedLegacyChannel = false;
    private boolean purgedDuplicateChannel = false;

    static {
        Application.getContext();
        // This runs after launcherList1, keyText1 and RENAMED_CHANNELS are initialized, because
        // static initializers run in textual order. It replaces the list assigned at the field.
        showChannels = new ArrayList<>();
        for (int i = 0; i < getKeyText().length; i++) {
            // Uses the same order and page split as tryAddChannel. With a page size of 12, i = 13
            // would give 1 and 2.
            ApplicationInfo appInfo = new ApplicationInfo(ResourcesUtils.getString(R.string.xinZengTuBiao), getKeyText()[i],
                    i % SQLHelper.ICONS_PER_PAGE, i / SQLHelper.ICONS_PER_PAGE + 1, 1);
            showChannels.add(appInfo);
        }
        // Adds catalogue index 1 (营业) to the defaults, passing 1, 1, 1 as the remaining arguments.
        showChannels.add(new ApplicationInfo(getLauncherListEN().get(1), getLauncherListCh_ZN().get(1), 1, 1, 1));
        // These finals are assigned here, and CONDITIONAL_ADDED_CHANNELS must come after
        // GATED_CHANNELS because it copies that map's keys.
        UPGRADE_ADDED_CHANNELS = Arrays.asList("库存调整", "店铺好友");
        GATED_CHANNELS = buildGatedChannels();
        CONDITIONAL_ADDED_CHANNELS = Collections.unmodifiableList(new ArrayList<>(GATED_CHANNELS.keySet()));
        INVERSE_GATED_CHANNELS = buildInverseGatedChannels();
    }

    /**
     * LinkedHashMap keeps insertion order, and that order sets the back-fill order in
     * ensureUpgradeAddedChannels.
     */
    private static Map<String, String> buildGatedChannels() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("商品出货", "outbound");
        m.put("加工记录", "mfgrecord");
        m.put("加工退货", "mfgreturn");
        m.put("采购补货", "purchase");
        m.put("商品退货", "goodsreturn");
        m.put("创建加工", "createmfg");
        m.put("车间加工", "mfgworkbench");
        m.put("标签打印", "printlabelnew");
        return Collections.unmodifiableMap(m);
    }

    /**
     * A null or unknown gate key counts as closed.
     */
    private static boolean isGateOpen(String gateKey) {
        if (gateKey == null) return false;
        switch (gateKey) {
            case "outbound": return isOutboundEnabled();
            case "printlabelnew": return isPrintLabelWorkbenchEnabled();
            case "mfgrecord": return isMfgRecordEnabled();
            case "mfgreturn": return isMfgReturnEnabled();
            case "purchase": return isPurchaseEnabled();
            case "goodsreturn": return isGoodsReturnEnabled();
            case "createmfg": return isCreateMfgEnabled();
            case "mfgworkbench": return isMfgWorkbenchEnabled();
            default: return false;
        }
    }

    /**
     * Accepts either a Chinese key or a localized label, since the name is normalized before
     * lookup.
     */
    private static boolean isConditionalChannelGateOpen(String zh_CN) {
        String gateKey = GATED_CHANNELS.get(toChannelZhName(zh_CN));
        return gateKey != null && isGateOpen(gateKey);
    }

    private static Map<String, String> buildInverseGatedChannels() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("打印标签", "printlabelnew");
        return Collections.unmodifiableMap(m);
    }

    // Gated channels are hidden while their gate is closed; inverse-gated ones while it is open.
    private static boolean isGatedChannelHidden(String zh_CN) {
        String zh = toChannelZhName(zh_CN);
        if (zh == null) return false;
        // A gated entry decides the outcome on its own. With printlabelnew open, 标签打印 shows and
        // 打印标签 hides; with it closed, the reverse holds.
        String outboundGate = GATED_CHANNELS.get(zh);
        if (outboundGate != null) return !isGateOpen(outboundGate);
        String inverseGate = INVERSE_GATED_CHANNELS.get(zh);
        return inverseGate != null && isGateOpen(inverseGate);
    }

    /**
     * Linear scan over the labels. A match returns the key at the same index, for example 营业's
     * label gives 营业. Any other input, including a key, comes back unchanged.
     */
    private static String toChannelZhName(String zh_CN) {
        if (zh_CN == null) return null;
        List<String> en = getLauncherListEN();
        for (int i = 0; i < launcherList1.size() && i < en.size(); i++) {
            if (zh_CN.equals(en.get(i))) return launcherList1.get(i);
        }
        return zh_CN;
    }

    /**
     * Returns only the rows this call inserted. Channels that already have a row, selected or not,
     * are left out.
     */
    private List<ApplicationInfo> ensureUpgradeAddedChannels() {
        List<ApplicationInfo> added = new ArrayList<>();
        for (String text : UPGRADE_ADDED_CHANNELS) {
            ApplicationInfo a = tryAddChannel(Collections.singletonList(text));
            if (a != null) added.add(a);
        }
        // A gated channel is inserted only while its gate is open, so it appears the first time
        // getShowing runs after the flag turns on.
        for (String text : CONDITIONAL_ADDED_CHANNELS) {
            if (!isConditionalChannelGateOpen(text)) continue;
            ApplicationInfo a = tryAddChannel(Collections.singletonList(text));
            if (a != null) added.add(a);
        }
        return added;
    }

    /**
     * Names not in launcherList1 are ignored. Presence is checked by the Chinese key across
     * selected and unselected rows. Returns the first channel inserted, or null.
     */
    private ApplicationInfo tryAddChannel(List<String> zhNames) {
        for (String name : zhNames) {
            // Only catalogue keys are accepted; labels and unknown names are skipped.
            if (launcherList1.indexOf(name) < 0) continue;
            // The label form becomes both title and stored name. containsChannel normalizes names,
            // so later checks still find this row.
            String zh = getTextWen(name);
            if (containsChannel(zh)) continue;
            // The new icon takes the slot after the current selected rows. With a page size of 12
            // and 13 selected rows, it lands at order 1 on page 2.
            int idx = countSelected();
            ApplicationInfo a = new ApplicationInfo();
            a.setTitle(zh);
            a.setTextWen(zh);
            a.setOrder(idx % SQLHelper.ICONS_PER_PAGE);
            a.setPageIndex(idx / SQLHelper.ICONS_PER_PAGE + 1);
            a.setSelected(1);
            // Returns on the first successful insert. A failed insert is logged and the next name
            // is tried.
            if (channelDao.addCache(a)) {
                Log.d("ChannelManage", "升级补录桌面图标: " + zh + " page=" + a.getPageIndex() + " order=" + a.getOrder());
                return a;
            }
            Log.w("ChannelManage", "升级补录桌面图标失败: " + zh);
        }
        return null;
    }

    /**
     * Checks selected and unselected rows, so a channel the user removed is not added back. A null
     * name always gives false.
     */
    private boolean containsChannel(String zh) {
        for (String sel : new String[]{"1", "0"}) {
            List<Map<String, String>> rows = channelDao.listCache("selected= ?", new String[]{sel});
            if (rows == null) continue;
            for (Map<String, String> row : rows) {
                if (zh != null && toChannelZhName(zh).equals(toChannelZhName(row.get("name")))) return true;
            }
        }
        return false;
    }

    /**
     * A null query result counts as 0 selected rows.
     */
    private int countSelected() {
        List<Map<String, String>> sel = channelDao.listCache("selected= ?", new String[]{"1"});
        return sel == null ? 0 : sel.size();
    }

    /**
     * Turns a Chinese key into its label. Any other input is returned unchanged.
     */
    private String getTextWen(String name) {
        for (int i = 0; i < launcherList1.size(); i++) {
            if (launcherList1.get(i).equals(name)) {
                name = getLauncherListEN().get(i);
                break;
            }
        }
        return name;
    }


    /**
     * Lists unselected rows with the same print and gate filters as getShowing.
     */
    public List<ApplicationInfo> getUnSelect() {
        List<Map<String, String>> list = channelDao.listCache("selected= ?", new String[]{"0"});
        List<ApplicationInfo> userChannelList = new ArrayList<>();

        if (list == null || list.isEmpty()) {
            // With a saved layout and no unselected rows, the result is empty instead of the
            // defaults.
            if (userExist) {
                return userChannelList;
            }
            // Returns the shared default list itself.
            userChannelList = ChannelManage.showChannels;
            return userChannelList;
        } else {
            int count = list.size();

            ApplicationInfo appInfo;
            for (int i = 0; i < count; i++) {
                appInfo = new ApplicationInfo();
                appInfo.setTitle(getTextWen(list.get(i).get("name")));
                appInfo.setTextWen(list.get(i).get("name"));
                appInfo.setOrder(Integer.valueOf(list.get(i).get("orderId")));
                appInfo.setPageIndex(Integer.valueOf(list.get(i).get("pageindex")));
                String name = list.get(i).get("name");
                // Print-related rows are listed here only when pad_print equals 1, and gate rules
                // still apply.
                if (isPrintRelatedChannel(name)) {
                    if (com.calnoto.managercloud.common.Application.getStore() == null
                            || !(com.calnoto.managercloud.common.Application.getStore().getPad_print() == 1)) {
                    } else {
                        if (!isGatedChannelHidden(name)) {
                            userChannelList.add(appInfo);
                        }
                    }
                } else {
                    if (!isGatedChannelHidden(name)) {
                        userChannelList.add(appInfo);
                    }
                }
            }
        }
        return userChannelList;
    }


    /**
     * Saves the given icons as selected, makes sure the keyText1[0] entry exists, then stores
     * every catalogue entry not in the list as unselected.
     */
    public void saveUserChannel(List<ApplicationInfo> userAppList) {
        userAppList = dedupeByChannelName(userAppList);
        String addRezhi = keyText1.length > 0 ? keyText1[0] : "新增图标";
        boolean addUserHas = false;
        for (int i = 0; i < userAppList.size(); i++) {
            ApplicationInfo appInfo = userAppList.get(i);
            // Changes the selected flag on the caller's objects, including showChannels when
            // called from initDefaultChannel.
            appInfo.setSelected(1);
            channelDao.addCache(appInfo);
            if (addRezhi.equals(toChannelZhName(appInfo.getTextWen())))
                addUserHas = true;
        }
        // tryAddChannel returns null when a row already exists or the insert fails. In either case
        // a default entry at order 0, page 1 is written directly.
        if (!addUserHas) {
            if (tryAddChannel(Collections.singletonList(addRezhi)) == null) {
                channelDao.addCache(new ApplicationInfo(getTextWen(addRezhi), addRezhi, 0, 1, 1));
            }
        }
        List<String> newChannelList = new ArrayList<>();
        List<String> otherChannelList = new ArrayList<>();
        // For each catalogue key, the scan over the user list breaks on a match. Reaching the last
        // element without one marks the key as unpicked. An empty user list runs no inner loop, so
        // nothing is marked.
        for (int i = 0; i < getLauncherListCh_ZN().size(); i++) {
            for (int j = 0; j < userAppList.size(); j++) {
                if (getLauncherListCh_ZN().get(i).equals(toChannelZhName(userAppList.get(j).getTextWen())))
                    break;
                if (j == userAppList.size() - 1) {
                    newChannelList.add(getLauncherListCh_ZN().get(i));
                    otherChannelList.add(getLauncherListEN().get(i));
                }
            }
        }

        // Cleared first so only this call's unpicked entries are saved. Each gets its position
        // within the unpicked list as order and page 0.
        hideChannels.clear();
        for (int i = 0; i < newChannelList.size(); i++) {
            ApplicationInfo temChannel = new ApplicationInfo(otherChannelList.get(i),
                    newChannelList.get(i), i, 0, 0);
            hideChannels.add(temChannel);
        }
        saveOtherChannel(hideChannels);
    }

    /**
     * Forces selected to 0 before each write, whatever the entry held.
     */
    private void saveOtherChannel(List<ApplicationInfo> otherList) {
        for (int i = 0; i < otherList.size(); i++) {
            ApplicationInfo appInfo = otherList.get(i);
            appInfo.setSelected(0);
            channelDao.addCache(appInfo);
        }
    }

    /**
     * Called by getShowing when no selected row exists. It wipes the table so the default and
     * unselected rows are written into an empty table.
     */
    private void initDefaultChannel() {
        Log.d("deleteAll", "deleteAll");
        deleteAllChannel();
        saveUserChannel(showChannels);
    }
}
