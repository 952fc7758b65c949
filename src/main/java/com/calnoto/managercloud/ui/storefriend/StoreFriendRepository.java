/*
 * Talks to the store-relationship endpoints and turns their JSON into plain model objects for the
 * UI, with no UI logic of its own. Each public static method builds a JSONObject of parameters,
 * posts it through DWNet with a request tag, parses the reply inside an anonymous AsyncCallback,
 * and hands the caller one result through ResultCallback. Reply handling keys on DWNet.parseCode:
 * 200 means success, while the list loaders treat other codes differently. Saving flows from
 * addFriend or updateFriend into a FriendForm, then save validates and posts it, and
 * handleSaveResponse pulls out the returned id. optString turns missing values, JSON null and the
 * text "null" into a fallback for every parser.
 */
package com.calnoto.managercloud.ui.storefriend;

import android.text.TextUtils;
import android.util.Log;

import com.calnoto.managercloud.common.Application;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友关系（{@code /newStore/...}，jly5.0）数据层：字段映射、列表解析、创建表单封装，不做 UI。
 * <p>
 * 统一响应包：{@code {"code":200,"data":...,"msg":"success"}}。
 */
public final class StoreFriendRepository {

    /**
     * Log tag; only the parse-failure warning in loadList uses it.
     */
    private static final String TAG = "StoreFriendRepository";

    /** 关系分类（用户可多选，sts_sort 多用逗号拼接）。 */
    public static final int SORT_FRIEND = 0;
    /**
     * FriendForm.sortsCsv joins these sort codes into sts_sort. SORT_FRIEND (0) is what it sends
     * when no sort was picked.
     */
    public static final int SORT_UPSTREAM = 1;   // 上游
    public static final int SORT_DOWNSTREAM = 2; // 下游
    public static final int SORT_PROCESS = 3;    // 加工

    /** 关系状态：0 正常、1 待审核。 */
    public static final int STATE_NORMAL = 0;

    /** sts_type 固定传 1。 */
    public static final int STS_TYPE_RELATION = 1;

    /**
     * The private constructor blocks instances; every member is static, so the class is used only
     * through its static methods and nested types.
     */
    private StoreFriendRepository() {
    }

    /** 异步回调。 */
    public interface ResultCallback<T> {
        /**
         * Each public method below ends in exactly one call to onSuccess or onError. This includes
         * early validation failures, which return before any request is sent.
         */
        void onSuccess(T result);

        /**
         * Receives a user-facing message. Network failures arrive as a fixed prefix followed by
         * whatever object DWNet passed to its own onError.
         */
        void onError(String message);
    }

    // ======================== 模型 ========================

    public static class Friend {
        /**
         * Relationship row id read from stsid. It is 0 when absent, and delFriend rejects values
         * <= 0.
         */
        public long stsid;
        /** 建立关系的本店 id（storeidcreate）。 */
        public long storeidCreate;
        /** 对方店铺 id；{@code <=0} = 虚拟店铺（无关联店铺）。 */
        public long storeidTarget;
        /**
         * Read with STATE_NORMAL as the default, so a row without sts_state shows as normal in
         * stateText.
         */
        public int stsState;
        /** 原始逗号串，如 "0,1,2"。 */
        public String stsSort = "";
        public String remark = "";
        public String contactName = "";
        public String contactTel = "";
        public String myAddress = "";
        /** 结算方式：0 现结 1 周结 2 月结（后端原值）。 */
        public String settleType = "";
        /**
         * balance and creditLimit default to 0 when sts_yue or sts_edu is missing.
         */
        public double balance;
        public double creditLimit;
        public String groupName = "";
        /** 虚拟店铺编号（sts_ID，前端拼"虚拟店铺 xxx"）。 */
        public String virtualNo = "";
        /** 业务员姓名（salesperson_name）。 */
        public String salespersonName = "";
        /** 业务员 id（salesperson_id）。 */
        public long salespersonId;
        /** 对方店铺名（store_name2）。 */
        public String targetName = "";
        /** 对方店铺编号（优先 real_store_NO，缺省 store_NO）。 */
        public String targetNo = "";
        /** 对方店铺地址（store_address）。 */
        public String targetAddress = "";

        /** 关联店铺 id 无效即为虚拟店铺。 */
        public boolean isVirtual() {
            // A missing storeidtarget parses to 0, so it also counts as virtual.
            return storeidTarget <= 0;
        }

        /** 列表主标题：优先备注，其次 storeName2，再次虚拟标识。 */
        public String title() {
            // Fallback chain, for example: remark empty, targetName empty and virtualNo "V7" give
            // "虚拟店铺 V7". With all three empty and storeidTarget 0 the result is "店铺#0".
            if (!TextUtils.isEmpty(remark)) {
                return remark;
            }
            if (!TextUtils.isEmpty(targetName)) {
                return targetName;
            }
            if (!TextUtils.isEmpty(virtualNo)) {
                return "虚拟店铺 " + virtualNo;
            }
            return "店铺#" + storeidTarget;
        }

        /** 详情副标题原始行（含编号/类型）。 */
        public String targetLine() {
            // Virtual rows never show targetName or targetNo here, only the virtual number or a
            // fixed no-store label.
            if (isVirtual()) {
                return TextUtils.isEmpty(virtualNo)
                        ? "虚拟店铺（无关联门店）"
                        : "虚拟店铺 " + virtualNo;
            }
            StringBuilder sb = new StringBuilder("对方店铺：");
            // A real store without a name falls back to its id, so storeidTarget 42 gives
            // "对方店铺：#42". The number follows in full-width brackets when targetNo is set.
            sb.append(TextUtils.isEmpty(targetName) ? "#" + storeidTarget : targetName);
            if (!TextUtils.isEmpty(targetNo)) {
                sb.append("（").append(targetNo).append("）");
            }
            return sb.toString();
        }

        /** 状态中文。 */
        public String stateText() {
            // Only 0 and 1 have their own labels; any other value, negatives included, reads as
            // disabled.
            if (stsState == STATE_NORMAL) {
                return "正常";
            } else if (stsState == 1) {
                return "待审核";
            }
            return "已停用";
        }

        /** 结算中文。 */
        public String settleText() {
            // Compares the raw string, so anything other than "1" or "2" shows as cash settlement,
            // such as "0", "" or " 1".
            if ("1".equals(settleType)) {
                return "周结";
            } else if ("2".equals(settleType)) {
                return "月结";
            }
            return "现结";
        }
    }

    /** 可复用的轻量结构：按（真实）门店编号查到的店铺。 */
    public static class StoreHit {
        /**
         * findStoreByNo only ever returns hits with storeId above 0. FriendForm.isVirtual treats a
         * hit with storeId <= 0 as no target.
         */
        public long storeId;
        public String storeName = "";
        public String storeNo = "";
        public String address = "";
    }

    public static class Salesperson {
        public long id;
        public String name = "";
        public String employeeNo = "";
        public String phone = "";

        /**
         * Appends the employee number in full-width brackets when present, so name "A" with number
         * "9" gives "A（9）".
         */
        public String display() {
            return TextUtils.isEmpty(employeeNo) ? name : (name + "（" + employeeNo + "）");
        }
    }

    /**
     * Groups from loadGroups always have a non-empty name; count defaults to 0 when cnt is
     * missing.
     */
    public static class Group {
        public String name = "";
        public int count;
    }

    // ======================== 列表 ========================

    /**
     * 好友列表：POST {@code /newStore/findStsList.do}。
     *
     * @param search        按店铺名搜索关键字，空串表示不限
     * @param callback      {@code code=201} 视为空列表，其余非 200 走 onError
     */
    public static void loadList(long storeId, int type, String search, final ResultCallback<List<Friend>> callback) {
        // Parameter building fails only if JSONObject.put throws, and that path reports onError
        // without sending anything. curr and page are fixed, so this single request is made and no
        // further page is fetched. A null search is sent as an empty string.
        JSONObject p = new JSONObject();
        try {
            p.put("store_id", storeId);
            p.put("curr", 1);
            p.put("page", 9999);
            p.put("type", type);
            p.put("search", search == null ? "" : search);
        } catch (Exception e) {
            callback.onError("参数构造失败");
            return;
        }
        new DWNet().loadNetPostUS("http://api.example/jly5.0/newStore/findStsList.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object rsp) {
                try {
                    // Any exception from parsing the body or building the list, including a null
                    // rsp, is caught below and becomes onError, so the caller never gets a partial
                    // list.
                    JSONObject obj = new JSONObject(rsp.toString());
                    int code = DWNet.parseCode(obj);
                    if (code == 200) {
                        callback.onSuccess(parseList(obj));
                    } else if (code == 201) {// 空列表视为成功空集
                        callback.onSuccess(new ArrayList<Friend>());
                    } else {
                        // The server's msg is preferred. When it is absent the fallback carries
                        // the code, so code 500 gives "查询失败(500)".
                        callback.onError(optString(obj, "msg", "查询失败(" + code + ")"));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "loadList 解析异常: " + e.getMessage());
                    callback.onError("数据解析失败");
                }
            }

            @Override
            public void onError(Object rsp) {
                // String concatenation renders a null rsp as "null", so the message is still
                // produced.
                callback.onError("网络异常: " + rsp);
            }
        }, p, "stsList");
    }

    /**
     * Rows are read from data.list. A missing data object or list yields an empty list rather than
     * an error, and non-object entries are skipped, so the result can be shorter than the array.
     */
    private static List<Friend> parseList(JSONObject obj) {
        List<Friend> result = new ArrayList<>();
        JSONObject data = obj.optJSONObject("data");
        if (data == null) {
            return result;
        }
        JSONArray arr = data.optJSONArray("list");
        if (arr == null) {
            return result;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item != null) {
                result.add(parseFriend(item));
            }
        }
        return result;
    }

    private static Friend parseFriend(JSONObject it) {
        Friend f = new Friend();
        // optLong returns 0 for missing ids, which makes a row without storeidtarget virtual.
        f.stsid = it.optLong("stsid");
        f.storeidCreate = it.optLong("storeidcreate");
        f.storeidTarget = it.optLong("storeidtarget");
        f.stsState = it.optInt("sts_state", STATE_NORMAL);
        f.stsSort = optString(it, "sts_sort", "");
        f.remark = optString(it, "sts_remarks", "");
        f.contactName = optString(it, "sts_username1", "");
        f.contactTel = optString(it, "sts_usertel1", "");
        f.myAddress = optString(it, "sts_useradd1", "");
        // A missing sts_o1 defaults to "0", cash, which matches settleText's own fallback.
        f.settleType = optString(it, "sts_o1", "0");
        f.balance = it.optDouble("sts_yue", 0d);
        f.creditLimit = it.optDouble("sts_edu", 0d);
        f.groupName = optString(it, "sts_groupname", "");
        f.virtualNo = optString(it, "sts_ID", "");
        f.salespersonName = optString(it, "salesperson_name", "");
        f.salespersonId = it.optLong("salesperson_id", 0L);
        f.targetName = optString(it, "store_name2", "");
        // 展示用编号优先取真实编号，缺省回落到门店编号
        f.targetNo = optString(it, "real_store_NO", "");
        if (TextUtils.isEmpty(f.targetNo)) {
            f.targetNo = optString(it, "store_NO", "");
        }
        f.targetAddress = optString(it, "store_address", "");
        // 虚拟店铺下 store_name2 与备注相同时清空，避免与备注重复
        if (f.isVirtual() && f.targetName.equals(f.remark)) {
            f.targetName = "";
        }
        return f;
    }

    // ======================== 新建辅助 ========================

    /**
     * 输入店铺编号查对方店铺：POST {@code /newStore/findStoreNoDetail.do}（传 {@code store_no}）。
     *
     * @param callback 命中回 {@link StoreHit}（storeId>0）；{@code code!=200} 或未命中走 onError
     */
    public static void findStoreByNo(String storeNo, final ResultCallback<StoreHit> callback) {
        // Null or empty input is rejected before any request. The number is trimmed before
        // sending.
        if (TextUtils.isEmpty(storeNo)) {
            callback.onError("请输入店铺编号");
            return;
        }
        JSONObject p = new JSONObject();
        try {
            p.put("store_no", storeNo.trim());
        } catch (Exception e) {
            callback.onError("参数构造失败");
            return;
        }
        new DWNet().loadNetPostUS("http://api.example/jly5.0/newStore/findStoreNoDetail.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object rsp) {
                try {
                    JSONObject obj = new JSONObject(rsp.toString());
                    // Success needs code 200, a data object and a positive store_id. Each missing
                    // piece gives its own onError message.
                    if (DWNet.parseCode(obj) == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data == null) {
                            callback.onError("未找到该店铺");
                            return;
                        }
                        StoreHit hit = new StoreHit();
                        hit.storeId = data.optLong("store_id");
                        hit.storeName = optString(data, "store_name", "");
                        hit.storeNo = optString(data, "store_NO", "");
                        hit.address = optString(data, "store_address", "");
                        // Runs after the object is filled, so the test sees optLong's 0 for a
                        // missing store_id.
                        if (hit.storeId <= 0) {
                            callback.onError("该店铺编号无效");
                            return;
                        }
                        callback.onSuccess(hit);
                    } else {
                        // The server msg is preferred over the generic not-found text.
                        callback.onError(optString(obj, "msg", "未找到该店铺"));
                    }
                } catch (Exception e) {
                    callback.onError("数据解析失败");
                }
            }

            @Override
            public void onError(Object rsp) {
                callback.onError("网络异常: " + rsp);
            }
        }, p, "stsFindStore");
    }

    /**
     * 加载某分类（sort）下已存在的分组：POST {@code /newStore/findStsGrouping.do}。
     */
    public static void loadGroups(long storeId, int sort, final ResultCallback<List<Group>> callback) {
        // Groups are loaded per sort value. This loader never reports a failed request: a non-200
        // code, a parse exception or a network error all end in onSuccess with whatever was
        // collected, usually nothing. Only a failed parameter build calls onError.
        JSONObject p = new JSONObject();
        try {
            p.put("store_id", storeId);
            p.put("sort", sort);
        } catch (Exception e) {
            callback.onError("参数构造失败");
            return;
        }
        new DWNet().loadNetPostUS("http://api.example/jly5.0/newStore/findStsGrouping.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object rsp) {
                List<Group> result = new ArrayList<>();
                try {
                    JSONObject obj = new JSONObject(rsp.toString());
                    if (DWNet.parseCode(obj) == 200) {
                        JSONArray arr = obj.optJSONArray("data");
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject it = arr.optJSONObject(i);
                                if (it == null) {
                                    continue;
                                }
                                Group g = new Group();
                                g.name = optString(it, "sts_groupname", "");
                                g.count = it.optInt("cnt", 0);
                                // Unnamed groups are dropped; save treats an empty groupName as no
                                // group anyway.
                                if (!TextUtils.isEmpty(g.name)) {
                                    result.add(g);
                                }
                            }
                        }
                    }
                    callback.onSuccess(result);
                } catch (Exception e) {
                    // Keeps any groups added before the exception, so a failure partway through
                    // the array gives a partial list.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Object rsp) {
                // 失败按空列表处理
                callback.onSuccess(new ArrayList<Group>());
            }
        }, p, "stsGroupList");
    }

    /**
     * 新建分组：POST {@code /newStore/saveStsGrouping.do}。
     */
    public static void createGroup(long storeId, int sort, String name, final ResultCallback<Boolean> callback) {
        // isEmpty guards against null before trim is called. A name of only spaces is also
        // rejected, and the trimmed name is what gets sent.
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            callback.onError("请输入分组名称");
            return;
        }
        JSONObject p = new JSONObject();
        try {
            p.put("store_id", storeId);
            p.put("sort", sort);
            p.put("name", name.trim());
            // remarks is always sent as an empty string.
            p.put("remarks", "");
        } catch (Exception e) {
            callback.onError("参数构造失败");
            return;
        }
        new DWNet().loadNetPostUS("http://api.example/jly5.0/newStore/saveStsGrouping.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object rsp) {
                try {
                    JSONObject obj = new JSONObject(rsp.toString());
                    // A success reply carries no data that is read here; the Boolean is always
                    // true.
                    if (DWNet.parseCode(obj) == 200) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(optString(obj, "msg", "新建分组失败"));
                    }
                } catch (Exception e) {
                    callback.onError("数据解析失败");
                }
            }

            @Override
            public void onError(Object rsp) {
                callback.onError("网络异常: " + rsp);
            }
        }, p, "stsGroupSave");
    }

    // ======================== 保存（新建/编辑）关系 ========================

    /**
     * 添加好友关系（名称为空且有对方店铺时取对方店铺名），校验与提交统一走
     * {@link #save(StoreFriendRepository.FriendForm, ResultCallback)}。
     *
     * @param myStoreId    本店 id
     * @param target       对方店铺（虚拟店铺传 null）
     * @param name         备注/名称
     * @param contact      拟定联系人（可空）
     * @param tel          拟定联系电话（可空）
     * @param address      拟定收货地址（可空）
     * @param settleType   结算方式 0现结 1周结 2月结
     * @param callback     成功给出新建的 stsid
     */
    public static void addFriend(long myStoreId, StoreHit target, String name, String contact,
                                 String tel, String address, int settleType, ResultCallback<Long> callback) {
        // Builds a new-relationship form, so stsid stays 0. sorts, groupName, salespersonId and
        // creditLimit keep their defaults. As a result sts_sort goes out as "0", no group or
        // salesperson is sent, and the credit limit is 0.
        FriendForm f = new FriendForm();
        f.myStoreId = myStoreId;
        f.target = target;
        // A blank name with a target takes the target's store name, so name "" with storeName "B"
        // gives "B". With a null target the blank name stays and save rejects it.
        f.name = TextUtils.isEmpty(name) && target != null ? target.storeName : name;
        f.contact = contact;
        f.tel = tel;
        f.address = address;
        f.settleType = settleType;
        save(f, callback);
    }

    /**
     * 编辑既有好友关系。校验走 save。
     */
    public static void updateFriend(long stsid, String name, String contact, String tel,
                                    String address, int settleType, ResultCallback<Long> callback) {
        // myStoreId and target stay unset; save does not need them because stsid > 0 selects the
        // edit branch. A stsid <= 0 would instead take the create path and fail there with the
        // missing-store message, since myStoreId is 0.
        FriendForm f = new FriendForm();
        f.stsid = stsid;
        f.name = name;
        f.contact = contact;
        f.tel = tel;
        f.address = address;
        f.settleType = settleType;
        // Not on this form: NaN keeps the stored credit limit out of the request.
        f.creditLimit = Double.NaN;
        // Early null/empty check. save repeats it and also rejects names made only of spaces.
        if (TextUtils.isEmpty(f.name)) {
            callback.onError("请填写名称");
            return;
        }
        save(f, callback);
    }

    /**
     * 新建/编辑关系的统一入口。
     * <ul>
     *   <li>{@code stsid==0} → {@code /newStore/saveSts.do}（新建），自动补 sts_state/sts_type/sts_mold。
     *   <li>{@code stsid>0}  → 同一接口 + {@code stsid}（编辑，仅更新表单字段）。</li>
     * </ul>
     */
    public static void save(FriendForm f, final ResultCallback<Long> callback) {
        // Checks run in this order and stop at the first failure, all before any request: null
        // form, blank name, missing own store for new rows, then a store befriending itself.
        if (f == null) {
            callback.onError("参数为空");
            return;
        }
        if (TextUtils.isEmpty(f.name) || f.name.trim().isEmpty()) {
            callback.onError("请填写名称");
            return;
        }
        if (!f.isEdit() && f.myStoreId <= 0) {
            callback.onError("本店信息缺失，请重新登录");
            return;
        }
        // f.target is dereferenced only when isVirtual is false, which guarantees it is non-null
        // here.
        if (!f.isEdit() && !f.isVirtual() && f.target.storeId == f.myStoreId) {
            callback.onError("不能把自己加为好友");
            return;
        }
        // 现结时授信额度为 0
        int settleType = f.settleType;
        // Examples: settleType 2 with creditLimit -50 sends 0; settleType 1 with 300 sends 300;
        // settleType 0 always sends 0.
        double creditLimit = settleType != 0 ? Math.max(0d, f.creditLimit) : 0d;

        JSONObject p = new JSONObject();
        try {
            // An edit sends only the relationship id plus the editable fields. Store ids, state,
            // type, mold and creator are not sent.
            if (f.isEdit()) {
                // 编辑：仅更新表单字段
                p.put("stsid", f.stsid);
                p.put("sts_remarks", f.name.trim());
                // Empty contact, tel and address are left out rather than sent as blanks.
                if (!TextUtils.isEmpty(f.contact)) {
                    p.put("sts_username1", f.contact.trim());
                }
                if (!TextUtils.isEmpty(f.tel)) {
                    p.put("sts_usertel1", f.tel.trim());
                }
                if (!TextUtils.isEmpty(f.address)) {
                    p.put("sts_useradd1", f.address.trim());
                }
                // settleType goes out as a string, so 2 becomes "2", the same form settleText
                // reads from sts_o1.
                p.put("sts_o1", String.valueOf(f.settleType));
                if (settleType == 0 || !Double.isNaN(f.creditLimit)) {
                    p.put("sts_edu", creditLimit);
                }
                if (f.sorts != null && !f.sorts.isEmpty()) {
                    p.put("sts_sort", f.sortsCsv());
                }
                if (!TextUtils.isEmpty(f.groupName)) {
                    p.put("sts_groupname", f.groupName);
                }
            } else {
                // 新建：虚拟店铺 storeidtarget 传 0
                p.put("storeidcreate", f.myStoreId);
                // A virtual relationship sends target id 0, which parseFriend later reads back as
                // isVirtual.
                p.put("storeidtarget", f.isVirtual() ? 0L : f.target.storeId);
                p.put("sts_type", STS_TYPE_RELATION);
                p.put("sts_sort", f.sortsCsv());
                p.put("sts_state", STATE_NORMAL);
                p.put("sts_remarks", f.name.trim());
                // The trimmed name fills both sts_remarks and store_name2. For a virtual row,
                // parseFriend later finds the two equal and clears targetName.
                p.put("store_name2", f.name.trim());
                p.put("sts_mold", 0);
                p.put("sts_o1", String.valueOf(f.settleType));
                p.put("sts_edu", creditLimit);
                if (!TextUtils.isEmpty(f.groupName)) {
                    p.put("sts_groupname", f.groupName);
                }
                if (!TextUtils.isEmpty(f.contact)) {
                    p.put("sts_username1", f.contact.trim());
                }
                if (!TextUtils.isEmpty(f.tel)) {
                    p.put("sts_usertel1", f.tel.trim());
                }
                if (!TextUtils.isEmpty(f.address)) {
                    p.put("sts_useradd1", f.address.trim());
                }
                // 创建人
                p.put("creator_name", Application.getCurrentUserName());
                p.put("creator_id", Application.getCurrentUserId());
            }
            // 业务员：编辑/新建都带
            if (f.salespersonId > 0) {
                p.put("salesperson_id", f.salespersonId);
            }
        } catch (Exception e) {
            callback.onError("参数构造失败");
            return;
        }

        // 新建/编辑同一接口
        new DWNet().loadNetPostUS("http://api.example/jly5.0/newStore/saveSts.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object rsp) {
                // Both the create and edit paths share handleSaveResponse.
                handleSaveResponse(rsp, callback);
            }

            @Override
            public void onError(Object rsp) {
                callback.onError("网络异常: " + rsp);
            }
        }, p, "stsSave");
    }

    /**
     * A 200 reply reports data.stsid, or 0 when data is absent. Other codes give the server msg,
     * or a fallback carrying the code such as "保存失败(500)".
     */
    private static void handleSaveResponse(Object rsp, ResultCallback<Long> callback) {
        try {
            JSONObject obj = new JSONObject(rsp.toString());
            int code = DWNet.parseCode(obj);
            if (code == 200) {
                JSONObject data = obj.optJSONObject("data");
                long stsid = data == null ? 0 : data.optLong("stsid");
                callback.onSuccess(stsid);
            } else {
                callback.onError(optString(obj, "msg", "保存失败(" + code + ")"));
            }
        } catch (Exception e) {
            callback.onError("数据解析失败");
        }
    }

    // ======================== 删除关系 ========================

    /**
     * 删除好友关系：POST {@code /newStore/delSts.do}（{@code { stsid, store_id }}）。
     *
     * @param stsid    好友关系 id
     * @param callback {@code code!=200} 走 onError
     */
    public static void delFriend(long stsid, final ResultCallback<Boolean> callback) {
        // Non-positive ids are rejected without sending a request.
        if (stsid <= 0) {
            callback.onError("好友关系 id 无效");
            return;
        }
        JSONObject p = new JSONObject();
        try {
            p.put("stsid", stsid);
            // store_id comes from Application.getStoreId, not from a parameter.
            p.put("store_id", Application.getStoreId());
        } catch (Exception e) {
            callback.onError("参数构造失败");
            return;
        }
        new DWNet().loadNetPostUS("http://api.example/jly5.0/newStore/delSts.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object rsp) {
                try {
                    JSONObject obj = new JSONObject(rsp.toString());
                    int code = DWNet.parseCode(obj);
                    if (code == 200) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(optString(obj, "msg", "删除失败(" + code + ")"));
                    }
                } catch (Exception e) {
                    callback.onError("数据解析失败");
                }
            }

            @Override
            public void onError(Object rsp) {
                callback.onError("网络异常: " + rsp);
            }
        }, p, "stsDel");
    }

    // ======================== 业务员 ========================

    /** 加载本店业务员列表（{@code /newStore/findSalespersonList.do}，接口为 POST）。 */
    public static void loadSalespersons(long storeId, final ResultCallback<List<Salesperson>> callback) {
        // Only page 1 with pageSize 200 is requested, so the list holds at most what that one page
        // returns. As in loadGroups, server, parse and network failures all end in onSuccess with
        // an empty list; only a parameter-build failure calls onError.
        JSONObject p = new JSONObject();
        try {
            p.put("store_id", storeId);
            p.put("page", 1);
            p.put("pageSize", 200);
        } catch (Exception e) {
            callback.onError("参数构造失败");
            return;
        }
        new DWNet().loadNetPostUS("http://api.example/jly5.0/newStore/findSalespersonList.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object rsp) {
                List<Salesperson> result = new ArrayList<>();
                try {
                    JSONObject obj = new JSONObject(rsp.toString());
                    if (DWNet.parseCode(obj) == 200) {
                        JSONArray arr = obj.optJSONArray("data");
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject it = arr.optJSONObject(i);
                                if (it == null) {
                                    continue;
                                }
                                Salesperson s = new Salesperson();
                                s.id = it.optLong("id");
                                s.name = optString(it, "real_name", "");
                                s.employeeNo = optString(it, "employee_no", "");
                                s.phone = optString(it, "phone", "");
                                // Entries without a positive id are skipped; save sends
                                // salespersonId only when it is above 0.
                                if (s.id > 0) {
                                    result.add(s);
                                }
                            }
                        }
                    }
                    callback.onSuccess(result);
                } catch (Exception e) {
                    // Unlike loadGroups, an exception here discards any salespersons already
                    // collected.
                    callback.onSuccess(new ArrayList<Salesperson>());
                }
            }

            @Override
            public void onError(Object rsp) {
                // 失败返回空列表
                callback.onSuccess(new ArrayList<Salesperson>());
            }
        }, p, "stsSalesperson");
    }

    // ======================== 表单封装 ========================

    /**
     * 创建/编辑表单的统一数据载体。
     * <ul>
     *   <li>新建：{@code stsid=0}，{@code target} 为查到的店铺或 null（虚拟）。</li>
     *   <li>编辑：{@code stsid>0}。</li>
     * </ul>
     */
    public static class FriendForm {
        /**
         * Own store id. It is required only for new rows, where save rejects values <= 0.
         */
        public long myStoreId;
        public long stsid;             // 0=新建，>0=编辑
        public StoreHit target;        // 新建：虚拟关系为 null

        public String name = "";       // 备注/名称（必填）
        public String contact = "";
        public String tel = "";
        public String address = "";
        public int settleType = 0;     // 0现结 1周结 2月结
        /**
         * Ignored when settleType is 0; save raises negative values to 0.
         */
        public double creditLimit = 0; // 现结时强制 0

        public long salespersonId = 0;
        public String salespersonName = "";

        public String groupName = "";  // 为空 = 不分组
        /**
         * LinkedHashSet drops duplicates and keeps insertion order, so adding 2, 0, 2 makes
         * sortsCsv return "2,0".
         */
        public Set<Integer> sorts = new LinkedHashSet<>(); // 多选分类

        public boolean isEdit() {
            return stsid > 0;
        }

        public boolean isVirtual() {
            // A null target and a target with storeId <= 0 both count as virtual, so save sends 0
            // as the target id.
            return target == null || target.storeId <= 0;
        }

        /** 多选集合拼成后端逗号串，如 "0,1,2"。 */
        public String sortsCsv() {
            // A null or empty set sends "0", the plain friend sort, so sts_sort is never empty.
            if (sorts == null || sorts.isEmpty()) {
                return String.valueOf(SORT_FRIEND);
            }
            StringBuilder sb = new StringBuilder();
            for (Integer s : sorts) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(s);
            }
            return sb.toString();
        }
    }

    // ======================== 工具 ========================

    /** 取字段：缺失/为空/null → fallback。 */
    static String optString(JSONObject o, String key, String fallback) {
        // A missing key or JSON null returns the fallback before the value is read.
        if (o == null || !o.has(key) || o.isNull(key)) {
            return fallback;
        }
        String v = o.optString(key, "");
        // The empty string and the text "null" in any letter case also map to the fallback, so
        // "NULL" with fallback "0" gives "0".
        if (v == null || v.length() == 0 || "null".equalsIgnoreCase(v)) {
            return fallback;
        }
        return v;
    }
}
