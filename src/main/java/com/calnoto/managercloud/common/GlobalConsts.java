/*
 * Holds the client's server addresses as string constants, plus a small parser that recognises
 * scanned QR text by its path. Most addresses are built by joining the base host in url, or url6,
 * with a fixed path. A few use their own literal hosts, so they do not follow a change to either
 * base. The short *_PATH values do two jobs: they are joined to OUTBAND_SHOW_HOST to form QR
 * prefixes, and they are compared against the output of qrPathOf in isOutbandQr and isDiaoboQr.
 * Every field is a static final String built only from literals and other constants, so Java
 * inlines these values into the classes that use them, and a change to url takes effect there only
 * after those classes are recompiled.
 */
package com.calnoto.managercloud.common;

import java.util.Locale;

/**
 * Every member is static and read through the class name; the class keeps no mutable state.
 */
public class GlobalConsts {
    /**
     * Most constants below are built from this value, but CAIWU, WXURL, FINDGOODS2, FINDGOODS3,
     * JSONPARAMS, JLYYJ_JAVA_INTERFACE, QR_SHOW_HOST, OUTBAND_SHOW_HOST, MEMBER_REG_URL, Login and
     * BAOSUN_AUDIT_SCAN spell out their hosts and stay fixed when this changes.
     */
    public static final String url = "http://api.example";

    /**
     * These path values are lowercase and end with "?", which is the exact form qrPathOf returns
     * for an address that has a query, so they can be compared to its output with equals.
     */
    public static final String CX_PATH = "/cx?";
    /**
     * Used by isOutbandQr and OUTBAND_QR: a code built as OUTBAND_QR plus "uuid=7" parses back to
     * "/out?" and is recognised, so changing this value changes both sides together.
     */
    public static final String OUTBAND_PATH = "/out?";
    /**
     * Shared by isDiaoboQr and DiaoboDan_QR in the same way as OUTBAND_PATH; DiaoboDan further
     * down repeats the same text as a literal and will not follow a change here.
     */
    public static final String DiaoboDan_PATH = "/db?";
    public static final String JIAGONG_PATH = "/jg?";
    public static final String DINGZHI_PATH = "/dz?";
    public static final String MOBAN_PATH = "/moban?";
    public static final String BuHuo_PATH = "/bh?";
    public static final String QUHUO_PATH = "/qh?";
    public static final String WEIXIU_PATH = "/wei?";
    public static final String DINGHUO_PATH = "/android/createOrder.action";
    public static final String TUIHUO_PATH = "/tui?";
    public static final String OUTBANDTUI_PATH = "/outth?";
    public static final String SALE_PATH = "/sale?";

    // 用户接口
    public static final String url6 = "https://portal.example/pad/";
    /**
     * Built on url6 rather than url, as are startActivation and getCheckIsActivation.
     */
    public static final String ad = url6 + "Ad/startvideo"; // 广告素材页面
    /**
     * Spelled out in full; its text equals url6 + "Login", but changing url6 leaves this value
     * unchanged.
     */
    public static final String Login = "https://portal.example/pad/Login"; // 登陆
    /**
     * Uses the main host url, unlike Login just above, which points at the url6 host.
     */
    public static final String findLogin = url + "/android/findlogin.do";  //登录

    /**
     * Both account-activation addresses hang off url6, so they move with ad when that base
     * changes.
     */
    public static final String startActivation = url6 + "BossLogin/startActivation"; // 开通账户
    public static final String getCheckIsActivation = url6 + "BossLogin/getCheckIsActivation"; // 账户是否被开通

    public static final String padOnline = url + "/android/padOnline.action";
    public static final String findivt = url + "/android/findIvt.do";          //库存扫描
    public static final String findAllIvt = url + "/android/findAllIvt.do";
    public static final String saveOut = url + "/android/saveOut.do";         //销售下单
    public static final String savePayMathod = url + "/android/savePayMathod.do";  //支付
    public static final String findbysm = url + "/android/findbysm.do";         //上架扫描
    /**
     * Holds the same address as findbysm; editing one does not update the other.
     */
    public static final String getGoos = url + "/android/findbysm.do";
    public static final String saveOpt = url + "/android/saveOpt.do";          //入/出库操作保存出入库记录
    public static final String saveOptAndUpdate = url + "/android/saveOptAndUpdate.action";
    public static final String findivtYjc6 = url + "/android/findIvtYjc6.do";     //获取商品状态
    public static final String saveOutByInputOrder = url + "/android/saveOutByInputOrder.do";
    public static final String saveOutBySale = url + "/android/saveOutBySale.do";    //销售撤单
    public static final String updateIvt = url + "/android/updateIvt.do";        //修改库存
    public static final String saveBreak = url + "/android/saveBreak.do";
    public static final String findList = url + "/android/getList.do";          //获取当前一些条件数组,例如款式、调价类型
    public static final String findGoodsField = url + "/android/findField.do"; //订制获取商品样式数组
    public static final String findbysm2 = url + "/android/findbysm2.do";      //获取商品维修信息
    public static final String saveRepair = url + "/android/saveRepair.action";//保存维修单
    public static final String saveSales = url + "/android/saveSales.action";    //保存销售退回
    public static final String findByUnionTable = url + "/android/findByUnionTable.do";
    public static final String getSystemSetting = url + "/android/findsetting.do";
    public static final String chukuRukuGoods = url + "/android/findOrderGoods.action";
    public static final String STORECONTEXT = url + "/android/findStoreAndPadInfo.action";

    /**
     * Ends with "?", so whatever text is appended becomes the query string directly, with no
     * separator added here.
     */
    public static final String AddGoodsSerise = url + "/jly5.0/web/api_addgoods.do?";
    public static final String findGoods = url + "/android/findGoods.do";
    public static final String getMyStore = url + "/android/findStoreFriend.do";//访问某个好友的库存信息
    public static final String FINDBROTHERSTOREGOODS = url + "/android/findBrotherStoreGoods.do";

    public static final String finduser = url + "/android/findStoreUser.do";
    public static final String findopt = url + "/android/findOpt.do";
    public static final String findAuthToken = url + "/android/findAuthToken.do";

    public static final String renzhengQuery = url + "/android/renzhengQuery";
    /**
     * These four values end with "/" so that a file name appended to them forms a full file
     * address.
     */
    public static final String GETIMAGE = url + "/pic/";
    public static final String IMAGEPATH = url + "/upload_Img/StoreApply/";
    public static final String GoodType = url + "/upload_Img/";
    public static final String MUSIC = url + "/upload_mp3/";
    public static final String GoodsClassify = url + "/android/GoodsClassify.do";
    public static final String CHECK_VERSION_URL = url + "/apk/check";

    /**
     * A literal address on a different host, not derived from url.
     */
    public static final String WXURL = "http://weixin.qq.com/r/YOUR_QR_CODE_ID";

    //商家信息
    public static final String API4 = url + "/android/api4.do";

    ///////增加商品
    public static final String ADDCOMMODITY = url + "/android/api2.do?";
    /**
     * Unlike ADDCOMMODITY above it, this value has no trailing "?", so a query appended to it
     * would need its own separator.
     */
    public static final String ADDCOMMODITYNEW = url + "/jly5.0/RegistAction/api_addgoods.action";
    ///////查询商品
    public static final String QUERYCOMMODITY = url + "/android/api6.do?";
    public static final String QUERYLENS = url + "/android/classify.action";
    /**
     * Same text as MUSICURL further down; the two are independent fields.
     */
    public static final String SCREENCOMMDITY = url + "/jly5.0/php/api.do?";
    ///////入库新方式
    public static final String ORIGINSQL = url + "/jly5.0/common/api.do?";
    /**
     * APIBUILD and ADDSTOCK hold identical addresses.
     */
    public static final String APIBUILD = url + "/android/apiBuild.do?";
    public static final String ADDSTOCK = url + "/android/apiBuild.do?";
    public static final String SMRUKU = url + "/android/smruku.action";
    public static final String SMRUKU2 = url + "/android/smruku2.action";
    public static final String SMRUKUS = url + "/android/apiruku.do";
    public static final String RUKU = url + "/jly5.0/newStore/ruku";

    //商品搜索
    public static final String QUERYGOODS = url + "/android/api7.do?";

    //历史记录
    public static final String WEBRECORD = url + "/android/api8.do?";

    //更新二维码
    public static final String UPDATEEWMURL = url + "/jly5.0/common/api.do?";
    /**
     * Same value as the deprecated UPDATEURL.
     */
    public static final String BASEURL = url + "/android/api.do?";
    public static final String MUSICURL = url + "/jly5.0/php/api.do?";

    //单据管理
    public static final String QUHUO = url + "/qh?";//取货
    /**
     * The document addresses here repeat the *_PATH texts as literals joined to url instead of
     * referencing those constants, so editing a *_PATH value does not move them.
     */
    public static final String MOBAN = url + "/moban?";//模板
    public static final String TUIHUO = url + "/tui?";//退货
    public static final String OUTBAND = url + "/out?";//调出单
    public static final String OUTBANDTUI = url + "/outth?";//调出退单
    public static final String WEIXIU = url + "/wei?";//维修
    public static final String JIAGONG = url + "/jg?";//加工
    /**
     * A different endpoint from DiaoboDan, which is the url plus DiaoboDan_PATH document address.
     */
    public static final String DIAOBOURL = url + "/android/confirmAllot.do?";//调拨
    public static final String ORDER = url + "/order?";//订货
    public static final String SALE = url + "/sale?";//零售
    public static final String DINGHUO = url + "/android/createOrder.action";
    public static final String QIANGDAN = url + "/android/grab.action?";//抢单
    public static final String VIP = url + "/vip?";
    public static final String BAOSUN = url + "/bs?";
    /**
     * Ends with "id=", so a value appended to it becomes the id parameter; for example, appending
     * 42 gives a path of "/cx?id=42".
     */
    public static final String CODEURL = url + "/cx?id=";
    public static final String DINGZHI = url + "/dz?";
    public static final String returns = url + "/thsy?";

    public static final String DiaoboDan = url + "/db?";
    public static final String OUTTUIHUO = url + "/outth?";
    public static final String BuHuo = url + "/bh?";

    //调单操作
    public static final String PROCESSINGBILL = url + "/android/apiBuild.action";
    /**
     * These transfer-bill endpoints all sit under the main host's android path with an .action
     * suffix.
     */
    public static final String SendtoDepot = url + "/android/SendtoDepot.action"; //生成调单 送去总部
    public static final String StoreNexus = url + "/android/StoreNexus.action";  //与主店通联
    public static final String getJG = url + "/android/getJG.action";
    /**
     * Same address as getJG.
     */
    public static final String MARGY = url + "/android/getJG.action";
    public static final String getJG1 = url + "/android/getJG1.action";
    /**
     * Points at the same getJGDetail resource as the next line but with an .action suffix and a
     * trailing "?" for a query; the next line uses .do.
     */
    public static final String SearchMatchingDetail1 = url + "/android/getJGDetail.action?";
    public static final String getJGDetail = url + "/android/getJGDetail.do";
    public static final String findBysm = url + "/jly5.0/RegistAction/findBysm.action";
    public static final String saveJGDetail = url + "/android/androidProcess.action";
    public static final String jiagongPrintData = url + "/wechat/JiagongOrder/printData";
    //保存取货
    public static final String saveByGoodsinfo = url + "/android/saveByGoodsinfo.action";

    public static final String getList = url + "/android/getList.action";

    /**
     * Separate V2 endpoint alongside getList; the two are not aliases.
     */
    public static final String getListv2 = url + "/android/getListV2.action";

    //从服务器获取该商品扫描式返回的列表
    public static final String FINDGOODS2 = "http://legacy.example/jlyyj/index.php/Home/JavaInterface/findgoods2";
    //从服务器获取该商品扫描式返回的列表
    public static final String FINDGOODS3 = "http://legacy.example/jlyyj/index.php/Home/JavaInterface/findgoods3";
    /**
     * Shares its legacy host and path prefix with FINDGOODS2, FINDGOODS3 and JLYYJ_JAVA_INTERFACE,
     * each written out in full.
     */
    public static final String JSONPARAMS = "http://legacy.example/jlyyj/index.php/Home/JavaInterface/jsonParams";
    //保存取货单到服务器
    public static final String SAVEBYGOOdSINFO2 = url + "/android/saveByGoodsinfo2.do";
    //保存取货单到服务器，保存加工单
    public static final String SAVEBYGOOdSINFO3 = url + "/android/saveByGoodsinfo3.do";
    //保存取货单到服务器（测试），保存加工单
    public static final String SAVEBYGOOdSINFO_test = url + "/android/saveByGoodsinfo3_test.do";
    // 代销调拨（发送调拨单和通过调拨单）
    public static final String SAVEOUT = url + "/android/saveOut.do";

    /**
     * A full literal whose host text matches url, but because it is not built from url it does not
     * follow a change to it.
     */
    public static final String CAIWU = "http://api.example/jly5.0/admin/";
    //通用操作地址
    public static final String JLYYJ_JAVA_INTERFACE = "http://legacy.example/jlyyj/index.php/Home/JavaInterface/";
    /**
     * Addresses from here to findRedis are on the main host under different service prefixes.
     */
    public static final String GET_ALL_GOODS = url + "/jly5.0/php/getGoodsField.do";
    public static final String SAVE_GOODS_PHOTO = url + "/fileServer/upload/uploadPhotos.up";
    public static final String ADDGoodsImage = url + "/jly5.0/MessageAction/addGoodsImage.action";        // 添加商品图片
    public static final String saveCM = url + "/jly5.0/web/createCM.do?";
    public static final String findPackageModelTwo = url + "/jly5.0/web/findPackageModelTwo.action";
    public static final String findRedis = url + "/jly5.0/php/findRedis.do";

    // 推送
    public static final String TUIWECHAT = url + "/android/push/templateGet";
    /**
     * Push endpoints all sit under url plus "/android/push/".
     */
    public static final String TUIWECHAT1 = url + "/android/push/neworder";
    public static final String Sale_TUIWECHAT = url + "/android/push/yinxingSend";
    public static final String MATCHINGTUI = url + "/android/push/jiagongSendmsg";
    public static final String SENDJIAOJIE = url + "/android/push/changeSendResultBoss";
    public static final String QXTUI = url + "/android/push/shenheUser";
    /**
     * QXTUIWEI and saleTW hold the same address.
     */
    public static final String QXTUIWEI = url + "/android/push/shenheUserTw";
    public static final String saleTW = url + "/android/push/shenheUserTw";
    public static final String CTTUIWEI = url + "/android/push/shenheUserTw_c";
    public static final String findRedisAudit = url + "/android/push/findRedis";

    /**
     * A literal QR host distinct from OUTBAND_SHOW_HOST; it is not derived from url.
     */
    public static final String QR_SHOW_HOST = "http://qr.example";
    /**
     * 二维码展示前缀域名
     */
    public static final String OUTBAND_SHOW_HOST = "https://portal.example";
    /**
     * 调出单二维码前缀
     */
    public static final String OUTBAND_QR = OUTBAND_SHOW_HOST + OUTBAND_PATH;
    /**
     * 调拨单二维码前缀
     */
    public static final String DiaoboDan_QR = OUTBAND_SHOW_HOST + DiaoboDan_PATH;

    /**
     * 解析二维码 path+query，如 {@code https://host/out?uuid=x} → {@code /out?}；无 query 则 path 无 {@code ?}。
     */
    public static String qrPathOf(String raw) {
        // A null input yields "", which equals no *_PATH value, so the two checks below return
        // false instead of throwing.
        if (raw == null) {
            return "";
        }
        // Trimming first keeps scanner whitespace from shifting the indexes below; " /out?uuid=1 "
        // still parses to "/out?".
        String t = raw.trim();
        // Input that is only whitespace is treated the same as null.
        if (t.isEmpty()) {
            return "";
        }
        int from;
        // Checked before the leading-slash case, so any input containing "://" is parsed as an
        // absolute address.
        int hasScheme = t.indexOf("://");
        if (hasScheme >= 0) {
            int afterTag = hasScheme + 3;
            int slash = t.indexOf('/', afterTag);
            if (slash < 0) {
                return "";
            }
            from = slash;
        } else if (t.startsWith("/")) {
            from = 0;
        } else {
            return "";
        }
        // Finds the first "?" at or after the start of the path, so any further "?" in the query
        // is ignored.
        int cut = t.indexOf('?', from);
        String pathQuery;
        if (cut > from) {
            pathQuery = t.substring(from, cut + 1);
        } else {
            pathQuery = t.substring(from);
        }
        // Lowercasing with Locale.ROOT lets "/OUT?" match "/out?" on any device locale, including
        // ones that case-map the letter i differently.
        return pathQuery.toLowerCase(Locale.ROOT);
    }

    /**
     * 是否为调出单二维码（路径与 {@link #OUTBAND_PATH} 一致，忽略域名）
     */
    public static boolean isOutbandQr(String raw) {
        return OUTBAND_PATH.equals(qrPathOf(raw));
    }

    /**
     * 是否为调拨单二维码（{@code /db?}）
     */
    public static boolean isDiaoboQr(String raw) {
        return DiaoboDan_PATH.equals(qrPathOf(raw));
    }

    ///////查询vip
    public static final String QUERYVIP = url + "/android/findVip.do";
    /**
     * Member endpoints mix .action, .do and extensionless paths, so each is written out in full.
     */
    public static final String AddVip = url + "/android/saveStoreVip.action";
    public static final String ADDVIPEWM = url + "/android/php/huiyuanQrcode";
    /**
     * TUIVIPSCORE and UpdateVIPSCORE point at the same endpoint.
     */
    public static final String TUIVIPSCORE = url + "/android/php/UpdateIntegral";
    public static final String UpdateVIPSCORE = url + "/android/php/UpdateIntegral";
    public static final String GetQuan = url + "/android/php/findkaquan";
    public static final String HEXIAO = url + "/android/php/hexiao";
    /**
     * Two different sale QR endpoints: saleCode here and saleQrcode on the next line.
     */
    public static final String SALEEWM = url + "/android/php/saleCode";
    public static final String SALE_GET_EWM_URL = url + "/android/php/saleQrcode";
    public static final String TUIJGOrder = url + "/android/php/takeback";
    public static final String QUERY_VIP_RECORD = url + "/android/findVipExpense.do";
    /**
     * A V2 expense lookup kept alongside QUERY_VIP_RECORD; both remain available.
     */
    public static final String QUERY_VIP_EXPENSE_V2 = url + "/android/findVipExpenseV2.do";
    /**
     * app注册分店员工
     */
    public static final String REGISTER_STORE_USER = url + "/android/registerStoreUser.do";
    /**
     * 创建折扣权限唯一码
     */
    public static final String CREATE_DISCOUNT_PREMISSION = url + "/android/getDiscountUUID.do";
    /**
     * 查询折扣权限申请结果
     */
    public static final String QUERY_DISCOUNT_PERMISSON_RESULT = url + "/android/getStatusByUUID.do";
    /**
     * 零售整单支付查询
     */
    public static final String QUERY_PAY_RESULT = url + "/android/orderPayStatus.do";
    /**
     * 门店常用会员查询
     */
    public static final String FIND_VIP_FRIENDS = url + "/android/findVipFriends.do";
    /**
     * 查询门店品牌
     */
    public static final String FIND_STORE_BRAND = url + "/jly5.0/Goods/findStoreBrand.do";
    /**
     * 查询会员标签目录
     */
    public static final String FIND_VIP_TAG_CATALOG = url + "/android/findVipTagCatalog.do";
    /**
     * app解析会员二维码，绑定会员
     */
    public static final String VIP_BIND_QR = url + "/android/vipBindQr.do";
    /**
     * 添加常用会员
     */
    public static final String SAVE_VIP_FRIEND = url + "/android/saveVipFriend.do";
    /**
     * 商品售后政策
     */
    public static final String FIND_STORE_AFTERSALE_POLICIES = url + "/android/findStoreAfterSalePolicies.do";
    /**
     * 查询验光单打印标签目录
     */
    public static final String FIND_OPTOMETRY_TAG_CATALOG = url + "/android/findOptometryTagCatalog.do";
    /**
     * 更新验光打印标签
     */
    public static final String SAVE_OPTOMETRY_TAGS = url + "/android/saveOptometryTags.do";

    /**
     * Member and optometry tag reads and writes use separate find and save endpoints.
     */
    public static final String FIND_VIP_TAGS = url + "/android/findVipTags.do";

    public static final String SAVE_VIP_TAGS = url + "/android/saveVipTags.do";

    public static final String FIND_OPTOMETRY_TAGS = url + "/android/findOptometryTags.do";

    public static final String ALTERSTATUS = url + "/android/alterStatus.do";

    /**
     * Ends with "store_id=", so a store id appended to it becomes that parameter; the host is a
     * literal, not url.
     */
    public static final String MEMBER_REG_URL = "https://portal.example/member?store_id=";

    public static final String FIND_GOODS_LIST = url + "/jly5.0/Goods/findGoodsList.do";
    public static final String SET_STOCK_WARNING = url + "/jly5.0/Goods/setStockWarning.do";

    // 验光单标签统计
    public static final String GET_OPTOMETRY_TAG_STATS = url + "/android/getOptometryTagStats.do";
    // 根据验光单标签查询顾客
    public static final String GET_USERS_BY_OPTOMETRY_TAG = url + "/android/getUsersByOptometryTag.do";
    // 已使用的会员标签目录
    public static final String FIND_USED_VIP_TAG_CATALOG = url + "/android/findUsedVipTagCatalog.do";
    /**
     * A single endpoint placed among the tag-catalog lookups.
     */
    public static final String FIND_LINK_DETAIL = url + "/android/findLinkDetail.do";
    // 已使用的销售标签目录
    public static final String FIND_USED_SALES_TAG_CATALOG = url + "/android/findUsedSalesTagCatalog.do";
    public static final String FIND_GOODS_DEGREE = url + "/jly5.0/Goods/findGoodsDegree.do";

    /**
     * @deprecated 与 {@link #BASEURL} 相同
     */
    @Deprecated
    public static final String UPDATEURL = url + "/android/api.do?";

    // 微信支付
    public static final String WECHAT_PAY = url + "/android/pay/barCode";              // 刷卡支付
    /**
     * Payment endpoints all sit under url plus "/android/pay/".
     */
    public static final String WECHAT_GET_QRCODE = url + "/android/pay/unifiedOrderByFee"; // 获取支付二维码
    public static final String WECHAT_PAY_QUERY = url + "/android/pay/orderQuery";        // 查订单状态
    /**
     * Also under the pay path, next to the card, QR and query endpoints.
     */
    public static final String PayC2B = url + "/android/pay/scanPayC2B";

    // 库存审批（远程审核）
    public static final String SCAN_QRCODE_URL = url + "/wx/qrcode";        // 获取库存审批二维码 token
    /**
     * The remote stock-approval flow uses this QR token endpoint plus the three Bills endpoints
     * below.
     */
    public static final String SCAN_CHECK_URL = url + "/wx/check";        // 查询扫码状态 / 取消流程
    public static final String SCAN_FIND_COMMON_DETAIL = url + "/jly5.0/Bills/findCommonDetail";
    public static final String SCAN_SAVE_ALLOT_OUT = url + "/jly5.0/Bills/saveAllotOut";
    public static final String SCAN_SAVE_BILLS_IN = url + "/jly5.0/Bills/saveBillsIn";

    // 车次调拨审核（远程审核）
    public static final String ALLOT_BASE = url + "/android/allot";           // 车次调拨基础路径
    /**
     * STATUS, PUSH, PENDING_PRINT and PRINT_ACK are built on ALLOT_BASE, so changing that base
     * moves all four; ALLOT_AUDIT_SCAN is built on url directly and ends with "uuid=" for an
     * appended id.
     */
    public static final String ALLOT_STATUS = ALLOT_BASE + "/status";  // 查询状态
    public static final String ALLOT_AUDIT_SCAN = url + "/mobile/allot/audit/scan?uuid="; // 扫码解析地址前缀
    public static final String ALLOT_PUSH = ALLOT_BASE + "/push"; // 推送
    public static final String ALLOT_PENDING_PRINT = ALLOT_BASE + "/pendingPrint"; // pendingPrint
    public static final String ALLOT_PRINT_ACK = ALLOT_BASE + "/printAck"; // printAck

    // 售后单扫码审核
    public static final String AFTERSALE_BASE = url + "/jly5.0/AfterSaleStore";
    public static final String AFTERSALE_CONFIRM_FOLLOW = AFTERSALE_BASE + "/confirmFollow";
    public static final String AFTERSALE_TEMPLATE_LIST = AFTERSALE_BASE + "/templateList";
    public static final String AFTERSALE_SCRIPTS = AFTERSALE_BASE + "/scripts";
    public static final String AFTERSALE_GET_BY_ORDER = AFTERSALE_BASE + "/getByOrder";
    public static final String AFTERSALE_ASSIGN = AFTERSALE_BASE + "/assign";
    public static final String AFTERSALE_ORDER_FLOWS = AFTERSALE_BASE + "/orderFlows";
    public static final String AFTERSALE_STORE_TERMS = AFTERSALE_BASE + "/storeTerms";
    public static final String AFTERSALE_VISIT_TASKS = AFTERSALE_BASE + "/visitTasks";
    public static final String AFTERSALE_WARRANTY_LIST = AFTERSALE_BASE + "/warrantyList";
    public static final String AFTERSALE_WORKSHOP_OVERVIEW = AFTERSALE_BASE + "/workshopOverview";

    // 分店间退货
    public static final String RETURN_BASE = url + "/android/return";                       // 退货基础路径
    /**
     * Built on RETURN_BASE in the same pattern as the allot group, with RETURN_AUDIT_SCAN built on
     * url and ending with "uuid=".
     */
    public static final String RETURN_DEST_OPTIONS = RETURN_BASE + "/destOptions";          // 退货门店选择
    public static final String RETURN_STATUS = RETURN_BASE + "/status";                     // 退货状态查询
    public static final String RETURN_AUDIT_SCAN = url + "/mobile/return/audit/scan?uuid="; // 退货扫码解析地址前缀
    public static final String RETURN_PUSH = RETURN_BASE + "/push";                         // 退货推送
    public static final String RETURN_PENDING_PRINT = RETURN_BASE + "/pendingPrint";        // 退货待打印轮询
    public static final String RETURN_PRINT_ACK = RETURN_BASE + "/printAck";                // 退货打印回执

    // 报损审核
    public static final String BAOSUN_AUDIT_SCAN = "https://portal.example/mobile/baosun/audit/scan?uuid="; // 报损扫码解析地址前缀
    /**
     * Unlike the allot and return groups, each baosun address repeats its full path instead of
     * sharing a base constant, and the scan prefix above uses a literal host.
     */
    public static final String BAOSUN_STATUS = url + "/android/baosun/status";  // 查询状态
    public static final String BAOSUN_PUSH = url + "/android/baosun/push"; // 推送
    public static final String BAOSUN_PENDING_PRINT = url + "/android/baosun/pendingPrint"; // pendingPrint
    public static final String BAOSUN_PRINT_ACK = url + "/android/baosun/printAck"; // printAck

    // 仓库扫码入库
    public static final String RUKU_AUTH_QRCODE = url + "/ruku/auth/qrcode";    // 获取授权二维码
    /**
     * The status endpoint is paired with the qrcode endpoint above for warehouse scan
     * authorisation.
     */
    public static final String RUKU_AUTH_STATUS = url + "/ruku/auth/status";    // 查询授权状态

    // ===== 新商品档案 =====
    public static final String STS_FIND_STORE = url + "/jly5.0/newStore/findStoreNoDetail.do";
    /**
     * Archive endpoints all sit under url plus "/jly5.0/newStore/".
     */
    public static final String STS_LIST = url + "/jly5.0/newStore/findStsList.do";
    public static final String STS_GROUP_LIST = url + "/jly5.0/newStore/findStsGrouping.do";
    public static final String STS_GROUP_SAVE = url + "/jly5.0/newStore/saveStsGrouping.do";
    public static final String STS_DEL = url + "/jly5.0/newStore/delSts.do";
    public static final String STS_SAVE = url + "/jly5.0/newStore/saveSts.do";
    public static final String STS_SALESPERSON_LIST = url + "/jly5.0/newStore/findSalespersonList.do";

    // ===== 收款账户 =====
    public static final String findPaySetup = url + "/jly5.0/newStore/findPaySetup";

    // ===== 登录 / 重置密码 =====
    public static final String getLoginChat = url + "/jly5.0/wxsmAction/handleWebRequest.do";
    /**
     * Password reset uses the sendResetPwdCode and resetPwd endpoints under the same newLogin
     * path.
     */
    public static final String RESET_PWD = url + "/wechat/newLogin/resetPwd";
    public static final String SEND_RESET_PWD_CODE = url + "/wechat/newLogin/sendResetPwdCode";

    // ===== 负库存统计 =====
    public static final String NEGATIVE_STOCK_SUMMARY = url + "/wechat/WeChat/negativeStockSummary.do";
    /**
     * Shares the WeChat service path with NEGATIVE_STOCK_SUMMARY.
     */
    public static final String NEGATIVE_DEGREE_CELLS = url + "/wechat/WeChat/negativeDegreeCells.do";

    // ===== 库存盘点调整 =====
    public static final String STOCK_ADJUST = url + "/wechat/WeChat/saveStockAdjust.do";
    /**
     * The adjust lookup is under the Goods path, while the save above is under WeChat.
     */
    public static final String STOCK_ADJUST_FIND = url + "/wechat/Goods/findBySmForAdjust";
}
