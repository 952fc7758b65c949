/*
 * Shows a small floating window over other apps, with a clock that ticks every second, a
 * network-speed text and a badge counting the orders queued in the Application sale array.
 * Dragging moves the window. A tap that does not move it, with the queue not empty and not within
 * 1000 ms of the previous tap, handles the first queued entry. Entries with a "NO" key are fetched
 * by that key and opened in CombochoiceActivity. Other entries are queried with their line rows,
 * merged into a GoodsBean list, optionally joined with a member found by "tel" and an optometry
 * record, then opened in SaleSelectGoodsActivity. Each handled or failed entry is dropped through
 * removeOrder, which also refreshes the badge, so fun must have run before refreshJQR can show
 * anything.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.sale.SaleModel;
import com.calnoto.managercloud.ui.login.NewBossLoginActivity;
import com.calnoto.managercloud.ui.sale.CombochoiceActivity;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.ui.sale.bean.HangBean;
import com.calnoto.managercloud.util.ActivityUtils;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.frame.HtmlMailend;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.NetWorkSpeedUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableShowView extends View {
    ImageView img_jqr;
    TextView tv_time, tv_net_sp;
    /**
     * Public and static, so it holds the counter text view of the window most recently built by
     * fun and is null before that.
     */
    public static TextView tv_number;
    WindowManager mWM;
    WindowManager.LayoutParams mWMParams;
    View win;
    /**
     * 0 while no drag is in progress; the first ACTION_MOVE sets it to 1, so oldOffsetX/Y keep the
     * position from the start of the drag until ACTION_UP compares against it.
     */
    int tag = 0;
    int oldOffsetX, oldOffsetY;

    public TableShowView(Context context) {
        super(context);
        this.context = context;
    }

    Context context;

    /**
     * Shared by every instance; refreshJQR updates whichever badge the latest fun call attached to
     * img_jqr, and does nothing visible while it is still null.
     */
    static BadgeView badge;

    /**
     * Makes the badge mirror the queue: it is hidden for an empty string or "[]", and otherwise
     * shows the array length, so "[{...},{...}]" shows 2. A string that fails to parse leaves the
     * badge as it was.
     */
    public static void refreshJQR() {
        if (TextUtils.isEmpty(Application.getSaleArray())) {
            if (badge != null) {
                badge.hide();
            }
        } else {

            if (Application.getSaleArray().equals("[]")) {
                if (badge != null) {
                    badge.hide();
                }
            } else {
                try {
                    JSONArray paijiao_array = new JSONArray(Application.getSaleArray());
                    if (badge != null) {
                        badge.setText(paijiao_array.length() + "");
                        badge.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Builds and adds the overlay. The order matters: the layout is inflated before the badge is
     * attached to its image, and the speed reporter and clock thread need tv_net_sp and tv_time to
     * exist before their first message arrives.
     */
    public void fun() {
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        win = LayoutInflater.from(context).inflate(R.layout.activity_imitate_widget_ctrl_window, null);
        tv_time = win.findViewById(R.id.tv_time);
        tv_net_sp = win.findViewById(R.id.tv_net_sp);
        tv_number = win.findViewById(R.id.tv_number);
        img_jqr = win.findViewById(R.id.img_jqr);
        badge = new BadgeView(context, img_jqr);

        // The speed reporter posts to mHandler, which only shows messages whose what is 100, using
        // msg.obj as the text.
        NetWorkSpeedUtils netWorkSpeedUtils = new NetWorkSpeedUtils(context,
                mHandler);
        netWorkSpeedUtils.startShowNetSpeed();
        // Starts the clock loop, which posts through handler so the text is set on the handler's
        // looper thread rather than on the worker.
        new Thread(new ThreadShow()).start();
        win.setBackgroundColor(Color.TRANSPARENT);

        win.setOnTouchListener(new View.OnTouchListener() {

            // Touch point from ACTION_DOWN, relative to the window itself.
            float lastX, lastY;


            @Override
            public boolean onTouch(View v, MotionEvent me) {
                int ea = me.getAction();
                float cx = me.getX();
                float cy = me.getY();
                // Captured only while no drag is in progress, so the position from before the
                // first move survives for the tap-or-drag test on lift.
                if (tag == 0) {
                    oldOffsetX = mWMParams.x;
                    oldOffsetY = mWMParams.y;
                }

                switch (ea) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = cx;
                        lastY = cy;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Because the window follows the finger, the view-relative point stays
                        // near the down point, and each move adds only how far the finger has got
                        // ahead. For example, down at (40,40) and a move event at (55,38) add 15
                        // to x and -2 to y.
                        float dx = cx - lastX;
                        float dy = cy - lastY;

                        // The int cast drops fractions toward zero, so a step of 0.7 px adds
                        // nothing on its own.
                        int x = (int) dx;
                        int y = (int) dy;


                        mWMParams.x += x;
                        mWMParams.y += y;
                        tag = 1;

                        // Repositions the already added window with the shifted params.
                        mWM.updateViewLayout(win, mWMParams);

                        break;

                    case MotionEvent.ACTION_UP:
                        int x1 = mWMParams.x;
                        int y1 = mWMParams.y;

                        // Any change in position since the drag began counts as a drag, and tag is
                        // reset so the next gesture records a fresh start. An unchanged position
                        // counts as a tap.
                        if (oldOffsetX != x1 || oldOffsetY != y1) {
                            tag = 0;
                        } else {
                            // 未移动时视为点击
                            try {
                                if (!TextUtils.isEmpty(Application.getSaleArray())) {

                                    JSONArray paijiao_array = new JSONArray(Application.getSaleArray());

                                    // Because of the && order, isFastClick is only reached, and so
                                    // only records the tap time, when the queue has entries.
                                    if (paijiao_array.length() > 0 && !isFastClick()) {
                                        Click();
                                    }

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Consuming every event keeps the whole gesture, including ACTION_MOVE and
                // ACTION_UP, coming to this listener.
                return true;
            }
        });

        // Created after the listener but before addView; the listener reads mWMParams only when
        // touches arrive, and that can only happen once the window is added.
        mWMParams = new WindowManager.LayoutParams();



        // From API 26 an app overlay window must use TYPE_APPLICATION_OVERLAY; earlier releases
        // use TYPE_PHONE.
        if(Build.VERSION.SDK_INT>=26){

            mWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            mWMParams.type = WindowManager.LayoutParams.TYPE_PHONE;//2002表示系统级窗口
        }
        // NOT_FOCUSABLE keeps key input with whatever app is beneath, and NOT_TOUCH_MODAL lets
        // touches outside the 150 px square reach that app.
        mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;// 设置Window flag


        mWMParams.width = 150;
        mWMParams.height = 150;
        mWMParams.format = PixelFormat.TRANSLUCENT; // 设置图片格式

        mWM.addView(win, mWMParams);

    }

    /**
     * Loops for the life of the process; once tv_time is set, it sleeps one second and then sends
     * what 1 to handler, which rewrites the clock text.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    if (tv_time != null) {
                        Thread.sleep(1000);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Receives the network-speed updates started in fun; every other message is passed on
     * unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 100) {

                tv_net_sp.setText(msg.obj.toString());
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Refreshes tv_time from DateUtil on each tick sent by ThreadShow.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {

                tv_time.setText(DateUtil.getEveryMinuteDate());


            }
        }

    };


    /**
     * Always takes entry 0 of the queue. When the app is not running, it opens the login screen
     * and leaves the queue untouched. Entries with "NO" go to GetRedis, with isCombo true when
     * CombochoiceActivity is in front. Other entries go to SearchSale, with issale true when
     * SaleSelectGoodsActivity is in front. They are skipped when the front activity is unknown or
     * its class name contains "login".
     */
    protected void Click() {
        try {
            String currentActivityClassName = ActivityUtils.getCurrentActivityClassName(AppUtils.getContext());

            if (StaticMethod.isAppRunning(context, context.getPackageName())) {
                JSONArray array = new JSONArray(Application.getSaleArray());
                JSONObject obj = array.getJSONObject(0);

                if (obj.has("NO")) {
                    if (currentActivityClassName != null && currentActivityClassName.equals("com.calnoto.managercloud.ui.sale.CombochoiceActivity")) {
                        GetRedis(true, obj);

                    } else {
                        GetRedis(false, obj);
                    }
                } else {
                    if ("com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity".equals(currentActivityClassName)) {
                        SearchSale(true, obj);
                    } else if (currentActivityClassName != null && !currentActivityClassName.contains("login")) {
                        SearchSale(false, obj);
                    }
                }
            } else {

                Intent intent = new Intent(context, NewBossLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"key": NO}. On code "200" it drops the entry, then either starts CombochoiceActivity
     * with the first data item as "comboString" or hands that item to the running instance. Any
     * other code shows a toast and also drops the entry. onError is empty, so the entry stays
     * queued and a later tap retries it.
     */
    private void GetRedis(final boolean isCombo, final JSONObject obj) {//根据单号找到不同的pos端单据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", obj.getString("NO"));
            new DWNet().loadNetPostUS("http://api.example/jly5.0/php/findRedis.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        if (object.getString("code").equals("200")) {
                            JSONArray notifyray = object.getJSONArray("data");
                            removeOrder(obj);

                            if (!isCombo) {
                                Intent intent = new Intent(context, CombochoiceActivity.class);
                                // Only the first element of "data" is used, so a response with an
                                // empty array throws JSONException here after the entry has
                                // already been removed.
                                intent.putExtra("comboString", notifyray.getJSONObject(0).toString());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                ((CombochoiceActivity) CombochoiceActivity.context).refreshTuiRecord(notifyray.getJSONObject(0));

                            }

                        } else {
                            BaseActivity.toast(ResourcesUtils.getString(R.string.gaiDanYiShiXiao));
                            removeOrder(obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object error) {

                }
            }, jsonObject, Integer.valueOf(2));


        } catch (JSONException e2) {
            e2.printStackTrace();
        }


    }

    /**
     * Removes the entry first, then refills the static SaleSelectGoodsActivity.dataList with
     * goodlist for the started activity to read. The bundle carries the member (which may be
     * null), the optometry JSON text or "", the "shopcart" flag and, when the first item has it,
     * ity_operatPerson2.
     */
    private void JumpSale(List<GoodsBean> goodlist, View_vip view_vip, String optometry, JSONObject obj) throws JSONException {
        removeOrder(obj);
        SaleSelectGoodsActivity.dataList.clear();
        Intent intent = new Intent(context, SaleSelectGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vip", view_vip);
        bundle.putString("optometry", optometry);
        if (goodlist.size() > 0) {

            if (goodlist.get(0).getJson().has("ity_operatPerson2")) {
                bundle.putString("ity_operatPerson2", goodlist.get(0).getJson().getString("ity_operatPerson2"));
            }

        }
        bundle.putBoolean("shopcart", true);//从购物车页面过来的标记
        for (int i = 0; i < goodlist.size(); i++) {
            GoodsBean currBean = goodlist.get(i);
            SaleSelectGoodsActivity.dataList.add(currBean);

        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Drops the entry from the queue, then mails its JSON text on a new thread because Android
     * forbids network I/O on the main thread. A failed removal is only logged and the mail is
     * still sent.
     */
    public void RemoveAndEmail(JSONObject obj) {

        try {
            removeOrder(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                HtmlMailend.senddefaultMail("推送异常处理", obj + "", "alerts@mail.example",HtmlMailend.UserName, HtmlMailend.Password);

            }
        }).start();


    }


    /**
     * Builds a list query over tb_ivtfather and tb_ivtorderdetail, joined through ity_id and
     * ity_orderid, for one order. It ends either in JumpSale, in CheckGoods on the running
     * SaleSelectGoodsActivity, or in loadVip when the order has a phone number.
     */
    public void SearchSale(final boolean issale, final JSONObject obj) {

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray tables = new JSONArray();
            JSONObject fatherTable = new JSONObject();
            fatherTable.put("tb", "IvtFather");
            fatherTable.put("id", "ity_id");
            tables.put(fatherTable);
            JSONObject detailTable = new JSONObject();
            detailTable.put("tb", "IvtOrderDetail");
            detailTable.put("id", "ivtorderdetailid");
            detailTable.put("fid", "ity_orderid");
            tables.put(detailTable);

            jsonObject.put("array", tables);

            String ityId = obj.getString("ity_id");
            // ity_id is concatenated straight into the where text, so only all-digit ids are sent;
            // for example "1024" becomes "where ity_id=1024". Any other id drops the entry and
            // mails it instead.
            if (!TextUtils.isDigitsOnly(ityId)) {
                RemoveAndEmail(obj);
                return;
            }
            String where = "where ity_id=" + ityId;

            jsonObject.put("where", where);
            jsonObject.put("limit", "");

            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("select", " tb_ivtfather.* , tb_ivtorderdetail.* ");

            // Tagged "Searchdanju". A non-200 code drops the entry and mails it, while onError
            // does nothing and leaves the entry queued.
            new DWNet(context).loadNetPostUS("http://api.example/android/getList.action", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {


                    try {
                        JSONObject object = new JSONObject(data.toString());
                        if (object.getString("code").equals("200")) {

                            List<GoodsBean> goodlist = new ArrayList<>();
                            JSONArray notifyray = object.getJSONArray("data");
                            for (int i = 0; i < notifyray.length(); i++) {

                                // Inside the loop obj is the current row and hides the queued
                                // entry passed in; after the loop, obj refers to that entry again.
                                JSONObject obj = notifyray.getJSONObject(i);
                                // Rows with a non-empty thegoods_user_Name get a wyminfo object
                                // copied from their fields, a unicodearray holding that name and a
                                // number_statusarray holding 1. For stock_type 5 the copy also
                                // includes isquality and user_id_u.
                                if (notifyray.getJSONObject(i).has("thegoods_user_Name")) {
                                    if (!TextUtils.isEmpty(notifyray.getJSONObject(i).getString("thegoods_user_Name"))) {
                                        JSONArray array = new JSONArray();
                                        array.put(notifyray.getJSONObject(i).getString("thegoods_user_Name"));

                                        JSONArray array1 = new JSONArray();
                                        array1.put(1);


                                        JSONObject m_obj = new JSONObject();
                                        if (obj.getInt("stock_type") == 5) {

                                            m_obj.put("produceDate", obj.getString("produceDate"));
                                            m_obj.put("expirationDate", obj.getString("expirationDate"));
                                            m_obj.put("isquality", obj.getString("isquality"));
                                            m_obj.put("store_id", obj.getString("store_id"));
                                            m_obj.put("unicode_code", obj.getString("unicode_code"));
                                            m_obj.put("targetid", obj.getString("targetid"));
                                            m_obj.put("number_id", obj.getString("number_id"));
                                            m_obj.put("modelCodes", obj.getString("modelCodes"));
                                            m_obj.put("time", obj.getString("time"));
                                            m_obj.put("user_id_u", obj.getString("user_id_u"));
                                            m_obj.put("unicode_id", obj.getString("unicode_id"));
                                            m_obj.put("saleDate", obj.getString("saleDate"));
                                            m_obj.put("batch_no", obj.getString("batch_no"));
                                            m_obj.put("number_status", obj.getString("number_status"));
                                            m_obj.put("goodsType", obj.getString("goodsType"));
                                        } else {

                                            m_obj.put("modelCodes", obj.getString("modelCodes"));
                                            m_obj.put("time", obj.getString("time"));
                                            m_obj.put("produceDate", obj.getString("produceDate"));
                                            m_obj.put("expirationDate", obj.getString("expirationDate"));
                                            m_obj.put("store_id", obj.getString("store_id"));
                                            m_obj.put("unicode_id", obj.getString("unicode_id"));
                                            m_obj.put("saleDate", obj.getString("saleDate"));
                                            m_obj.put("unicode_code", obj.getString("unicode_code"));
                                            m_obj.put("targetid", obj.getString("targetid"));
                                            m_obj.put("batch_no", obj.getString("batch_no"));
                                            m_obj.put("number_status", obj.getString("number_status"));
                                            m_obj.put("number_id", obj.getString("number_id"));
                                            m_obj.put("goodsType", obj.getString("goodsType"));


                                        }
                                        notifyray.getJSONObject(i).put("wyminfo", m_obj);
                                        notifyray.getJSONObject(i).put("unicodearray", array);
                                        notifyray.getJSONObject(i).put("number_statusarray", array1);

                                    }
                                }
                                if (notifyray.getJSONObject(i).has("send_goods_user_id")) {
                                    if (!TextUtils.isEmpty(notifyray.getJSONObject(i).getString("send_goods_user_id"))) {
                                        // A non-empty send_goods_user_id is copied into eye_status
                                        // before the bean is parsed, so the bean sees it.
                                        notifyray.getJSONObject(i).put("eye_status", notifyray.getJSONObject(i).getString("send_goods_user_id"));
                                    }
                                }

                                // Parses after all the additions above, so wyminfo and the arrays
                                // are part of the bean's JSON when addinlist merges it.
                                GoodsBean currBean = CreateGoodsBean.parseData(obj, obj.getInt("stock_type"), context);
                                addinlist(currBean, goodlist);
                            }


                            // A non-empty "tel" on the queued entry sends the list through the
                            // member lookup; otherwise the goods are opened without a member or
                            // optometry.
                            if (obj.has("tel") && !TextUtils.isEmpty(obj.getString("tel"))) {
                                loadVip(goodlist, obj.getString("tel"), issale, obj);
                            } else {
                                if (!issale) {
                                    JumpSale(goodlist, null, "", obj);
                                } else {
                                    ((SaleSelectGoodsActivity) SaleSelectGoodsActivity.context).CheckGoods(null, goodlist, "", obj);
                                }
                            }


                        } else {
                            RemoveAndEmail(obj);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Object error) {

                }
            }, jsonObject, "Searchdanju");


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Merges one parsed row into goodlist. A new bean starts with num equal to its goodsCounts and
     * currentCounts equal to counts minus num. A bean that matches an existing one adds
     * goodsCounts to that one instead; for example, num 2, counts 10 and a row of 1 give num 3 and
     * currentCounts 7.
     */
    private void addinlist(GoodsBean currBean, List<GoodsBean> goodlist) {

        int added = isExists(currBean, goodlist);
        if (added < 0) {//不存在
            try {
                // isExists always returns -1 for type 5, so type 5 duplicates are caught here
                // instead. A row is skipped when any listed bean's unicodearray text contains its
                // unicode_code, unless its number_status is "4".
                if (currBean.getType() == 5 && currBean.getJson().has("wyminfo")) {
                    JSONObject wyobj = currBean.getJson().getJSONObject("wyminfo");
                    for (GoodsBean goodsbean : goodlist) {

                        if (goodsbean.getJson().has("unicodearray")) {

                            if (!wyobj.getString("number_status").equals("4")) {

                                // The match is a substring search on the array's JSON text, not a
                                // comparison of each element.
                                if (goodsbean.getJson().getJSONArray("unicodearray").toString().contains(wyobj.getString("unicode_code"))) {

                                    return;
                                }

                            }

                        }

                    }
                }
                currBean.setStore_type(0);
                currBean.setNum(currBean.getJson().getInt("goodsCounts"));
                currBean.setCurrentCounts(currBean.getCounts() - currBean.getNum());

                goodlist.add(currBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // On a merge, the row's unicode_code and number_status are appended to the
                // existing bean's arrays, or start them when the bean has none. The same substring
                // test keeps a code from being added twice unless its status is "4".
                if (currBean.getJson().has("wyminfo")) {
                    JSONObject wyobj = currBean.getJson().getJSONObject("wyminfo");


                    if (goodlist.get(added).getJson().has("unicodearray")) {

                        if (!wyobj.getString("number_status").equals("4")) {

                            if (goodlist.get(added).getJson().getJSONArray("unicodearray").toString().contains(wyobj.getString("unicode_code"))) {

                                return;
                            }

                        }
                        goodlist.get(added).getJson().getJSONArray("unicodearray").put(wyobj.getString("unicode_code"));
                        goodlist.get(added).getJson().getJSONArray("number_statusarray").put(wyobj.getString("number_status"));

                    } else {

                        JSONArray array = new JSONArray();
                        array.put(wyobj.getString("unicode_code"));
                        goodlist.get(added).getJson().put("unicodearray", array);
                        JSONArray array1 = new JSONArray();
                        array1.put(wyobj.getString("number_status"));
                        goodlist.get(added).getJson().put("number_statusarray", array1);

                    }

                }


                goodlist.get(added).setNum(goodlist.get(added).getNum() + currBean.getJson().getInt("goodsCounts"));
                goodlist.get(added).setCurrentCounts(goodlist.get(added).getCounts() - goodlist.get(added).getNum());


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the index of the first bean whose getUniqueStr equals the new one, or -1. Type 5
     * beans always give -1, so they are never merged by this test.
     */
    private int isExists(GoodsBean currBean, List<GoodsBean> goodlist) {
        if (currBean.getType() == 5) {
            return -1;
        }
        int b = -1;
        for (int i = 0; i < goodlist.size(); i++) {
            if (goodlist.get(i).getUniqueStr().equals(currBean.getUniqueStr())) {
                b = i;
                break;
            }
        }
        return b;
    }

    /**
     * Trims the phone number and searches members by it. Only records in the first inner array of
     * "data" whose vip_tel equals it exactly count. A match with vip_type "0" continues to
     * QueryOptometry when optid is a non-zero digit string, and otherwise straight to JumpSale or
     * CheckGoods.
     */
    protected void loadVip(final List<GoodsBean> lists, String scanTel, final boolean issale, final JSONObject obj) {
        SaleModel model = new SaleModel();
        scanTel = scanTel == null ? "" : scanTel.trim();

        final String finalScanTel = scanTel;
        model.searchVip(scanTel, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONArray json = new JSONObject(data.toString()).getJSONArray("data");
                    JSONArray main = json.getJSONArray(0);
                    boolean reallyVip = false;
                    for (int i = 0; i < main.length(); i++) {
                        if (finalScanTel.equals(main.getJSONObject(i).optString("vip_tel",""))) {
                            if (main.getJSONObject(i).getString("vip_type").equals("0")) {

                                View_vip view_vip = JSON.parseObject(main.getJSONObject(i).toString(), View_vip.class);
                                view_vip.setBr_vip(view_vip);
                                view_vip.setIsadd(false);
                                if (obj.has("optid") && !obj.getString("optid").equals("0") && TextUtils.isDigitsOnly(obj.getString("optid"))) {
                                    QueryOptometry(obj.getString("optid"), lists, view_vip, issale, obj);
                                } else {

                                    if (!issale) {
                                        JumpSale(lists, view_vip, "", obj);
                                    } else {
                                        ((SaleSelectGoodsActivity) SaleSelectGoodsActivity.context).CheckGoods(view_vip, lists, "", obj);
                                    }
                                }

                            }

                            // Set for any exact phone match, including records whose vip_type is
                            // not "0", so such an entry is neither opened nor dropped.
                            reallyVip = true;
                        }
                    }
                    // No matching record, or a failed search, drops the entry and mails it.
                    if (!reallyVip) {
                        RemoveAndEmail(obj);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object errorMsg) {
                RemoveAndEmail(obj);

            }
        });
    }

    /**
     * id has already been checked as digits-only by loadVip before it is put into the wherestr
     * text. The query is ordered by optometry_time descending, so the first record in the first
     * data array is the newest and is passed on as JSON text.
     */
    protected void QueryOptometry(String id, final List<GoodsBean> lists, final View_vip view_vip, final boolean issale, final JSONObject obj) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("store_id", Application.getStoreId());
            jsonobj.put("store_scope", "group");
            jsonobj.put("wherestr", " and optometry_id = " + id + " order by optometry_time desc ");
        } catch (JSONException e5) {
            e5.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.example/android/findOpt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject json = new JSONObject(data.toString());
                    // A non-200 reply still continues the sale, with "" as the optometry.
                    if (json.get("code").toString().equals("200")) {
                        JSONArray mu = json.getJSONArray("data").getJSONArray(0);
                        String optometry = mu.getJSONObject(0).toString();
                        if (!issale) {
                            JumpSale(lists, view_vip, optometry, obj);
                        } else {
                            ((SaleSelectGoodsActivity) SaleSelectGoodsActivity.context).CheckGoods(view_vip, lists, optometry, obj);
                        }
                    } else {//直接跳到收银端
                        if (!issale) {
                            JumpSale(lists, view_vip, "", obj);
                        } else {
                            ((SaleSelectGoodsActivity) SaleSelectGoodsActivity.context).CheckGoods(view_vip, lists, "", obj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On a network error the sale still continues without optometry; while
            // SaleSelectGoodsActivity is in front, it uses SetGoodsAndVip, which is not given the
            // queued entry.
            @Override
            public void onError(Object error) {
                if (!issale) {
                    try {
                        JumpSale(lists, view_vip, "", obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ((SaleSelectGoodsActivity) SaleSelectGoodsActivity.context).SetGoodsAndVip(view_vip, lists, "");
                }

            }
        }, jsonobj, Integer.valueOf(2));

    }

    /**
     * Static, so every overlay instance shares one tap clock; 0 until the first call.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than MIN_DELAY_TIME has passed since the previous call, and records
     * the time on every call. With calls at t, t+400 and t+1500, it returns false (if t is at
     * least 1000), then true, then false, because the last gap is 1100 ms.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    private static final int MIN_DELAY_TIME = 1000; // 两次点击间隔不能少于1000ms

    /**
     * Re-reads the stored queue and removes the entry matching obj: by "NO" when obj has one,
     * otherwise the first entry with the same ity_id. Each removal writes the array back and
     * refreshes the badge. For ity_id entries, it also removes the first hang-list item with
     * status 1 and the same ity_id.
     */
    public void removeOrder(JSONObject obj) throws JSONException {
        JSONArray array = new JSONArray(Application.getSaleArray());
        for (int i = 0; i < array.length(); i++) {
            if (obj.has("NO")) {

                // This branch does not stop after a removal; remove(i) moves the next element down
                // to index i, and the loop then carries on from i + 1.
                if (array.getJSONObject(i).has("NO") && array.getJSONObject(i).getString("NO").equals(obj.getString("NO"))) {
                    array.remove(i);
                    Application.setSaleAllArray(array);
                    refreshJQR();
                }

            } else {

                if (array.getJSONObject(i).has("ity_id") && array.getJSONObject(i).getString("ity_id").equals(obj.getString("ity_id"))) {
                    array.remove(i);
                    Application.setSaleAllArray(array);
                    refreshJQR();
                    break;
                }

            }
        }
        if (!obj.has("NO")) {
            for (int j = 0; j < SaleSelectGoodsActivity.guaQiList.size(); j++) {
                HangBean guaQiBean = SaleSelectGoodsActivity.guaQiList.get(j);
                if (guaQiBean.getStatus() == 1 && guaQiBean.getJsons().getString("ity_id").equals(obj.getString("ity_id"))) {
                    SaleSelectGoodsActivity.guaQiList.remove(j);
                    break;
                }
            }
        }


    }
}
