package com.calnoto.managercloud.util.paymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.bean.DataListEvent;
import com.calnoto.managercloud.util.DoubleScreenUtils;
import com.calnoto.managercloud5_0_2.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Session;
import testsupport.StubRunner;

/** Settling a sale of two goods (frame 680 + lens 300) on PayJieSuan, opened with the sale screen's extras. */
@RunWith(StubRunner.class)
public class PayJieSuanTest {
    private static final int CASH = 0, WECHAT = 1, ALIPAY = 2, CARD = 3, BALANCE = 7;

    @Before
    public void login() throws Exception {
        Session.loggedIn();
    }

    /** The extras SaleSelectGoodsActivity.Sale() gives PayJieSuan for an unpaid sale of 980.00. */
    private static PayJieSuan open(View_vip vip) throws Exception {
        JSONObject ivt = new JSONObject().put("ity_Number", "T" + System.nanoTime()).put("ity_uuid", "u1234567")
                .put("ity_type", 1).put("store_id", 1).put("ity_status", -1).put("ity_unpaidPrice", "980.00")
                .put("ity_paidPrice", 0).put("ity_logNumber", "980.00");
        JSONObject chuku = new JSONObject().put("status", 0).put("ivtfather", ivt).put("detail", new JSONArray())
                .put("paymathod", new JSONArray()).put("array", new JSONArray());
        JSONObject pay = new JSONObject().put("chukuJson", chuku).put("body", "商品描述").put("subject", "Lakeside Optical商品描述")
                .put("paymoney", "980.00").put("stored_id", 1).put("targetid", 1).put("allDiscount", 10.0)
                .put("yikoujiaMoney", -1.0).put("yikoujiaYHMonry", 0.0).put("goodsMoney", 980.0)
                .put("aftersale_categories", new JSONArray()).put("aftersale_template_codes", new JSONArray());
        ArrayList<GoodsBean> goods = new ArrayList<>();
        for (String name : new String[]{"镜架", "镜片"}) {
            GoodsBean g = new GoodsBean();
            g.setPingming(name);
            goods.add(g);
        }
        EventBus.getDefault().postSticky(new DataListEvent(goods));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayJieSuan.class)
                .putExtra("payMsgJson", pay.toString()).putExtra("vip", vip);
        PayJieSuan a = Robolectric.buildActivity(PayJieSuan.class, intent).setup().get();
        Await.until(() -> a.hl_paymathod.getAdapter().getCount() > 0);
        return a;
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void method(PayJieSuan a, int slot) {
        tap(a.hl_paymathod.getAdapter().getView(slot, null, a.hl_paymathod));
    }

    private static void keys(PayJieSuan a, String typed) {
        int[] ids = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        for (char c : typed.toCharArray()) tap(a.findViewById(c == '.' ? R.id.bt11 : ids[c - '0']));
    }

    private static String text(PayJieSuan a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps 结算; the pay methods of the result PayJieSuan hands back to the sale screen (null: it stayed). */
    private static JSONArray settle(PayJieSuan a) throws Exception {
        return settle(a, R.id.btn_settlement);
    }

    private static JSONArray settle(PayJieSuan a, int button) throws Exception {
        tap(a.findViewById(button));
        if (!a.isFinishing()) return null;
        assertEquals(257, shadowOf(a).getResultCode());
        return new JSONObject(shadowOf(a).getResultIntent().getStringExtra("printjson")).getJSONArray("payMathods");
    }

    @Test
    public void cashSettlementGivesChange() throws Exception {
        PayJieSuan a = open(null);
        assertEquals("980.00", text(a, R.id.tv_receivable));
        keys(a, "1000");
        assertEquals("找零", text(a, R.id.tv_givechange_tip));
        assertEquals("20.00", text(a, R.id.tv_give_change));

        JSONArray paid = settle(a);
        assertEquals(1, paid.length());
        assertEquals("现金", paid.getJSONObject(0).getString("payMathodName"));
        assertEquals("1", paid.getJSONObject(0).getString("payMathodInt"));
        assertEquals(1000.0, paid.getJSONObject(0).getDouble("payMoney"), 0);
    }

    @Test
    public void splitPaymentOverCashAndCardAndItsChecks() throws Exception {
        PayJieSuan a = open(null);
        tap(a.findViewById(R.id.tb_combine_pay));
        keys(a, "5");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(settle(a));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        method(a, CASH);
        keys(a, "500");
        method(a, CARD);
        assertEquals("0.00", text(a, R.id.tv_give_change));
        keys(a, "400");
        assertEquals("未收", text(a, R.id.tv_givechange_tip));
        assertEquals("80.00", text(a, R.id.tv_give_change));
        JSONArray paid = settle(a);
        assertEquals("[500,400]", "[" + paid.getJSONObject(0).getInt("payMoney") + "," + paid.getJSONObject(1).getInt("payMoney") + "]");
        assertEquals("4", paid.getJSONObject(1).getString("payMathodInt"));
    }

    @Test
    public void memberBalancePaysUpToTheBalance() throws Exception {
        View_vip vip = JSON.parseObject(new JSONArray(StubServer.queryText("select * from View_vip where vip_id = 501"))
                .getJSONObject(0).toString(), View_vip.class);
        vip.setBr_vip(vip);
        PayJieSuan a = open(vip);
        method(a, BALANCE);
        assertEquals("0.00", text(a, R.id.tv_give_change));
        keys(a, "1");
        assertEquals("会员余额支付无法修改金额", ShadowToast.getTextOfLatestToast());
        JSONArray paid = settle(a);
        assertEquals("6", paid.getJSONObject(0).getString("payMathodInt"));
        assertEquals(980.0, paid.getJSONObject(0).getDouble("payMoney"), 0);

        vip.setVip_yue("20");
        PayJieSuan b = open(vip);
        method(b, BALANCE);
        assertEquals("未收", text(b, R.id.tv_givechange_tip));
        assertEquals("960.00", text(b, R.id.tv_give_change));
    }

    @Test
    public void alipayQrPaymentStaysUnpaid() throws Exception {
        PayJieSuan a = open(null);
        method(a, ALIPAY);
        assertNull(settle(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_payWayShow).getVisibility());
        assertEquals("980.00", text(a, R.id.tv_pay_way_money));
        Await.until(() -> a.findViewById(R.id.iv_pay_ewm).getVisibility() == View.VISIBLE);
        assertEquals("正在使用第三方支付支付宝收款", text(a, R.id.tv_title));
        JSONObject trade = new JSONArray(StubServer.queryText("select * from tb_paytrade order by trade_id desc limit 1")).getJSONObject(0);
        assertEquals("NOTPAY", trade.getString("trade_state"));
        assertEquals(980.0, trade.getDouble("total_fee"), 0);

        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("正在收款中...", text(a, R.id.tv_desc));
        assertFalse(a.isFinishing());
        tap(a.findViewById(R.id.ib_pay_cancel));
        assertEquals(View.GONE, a.findViewById(R.id.layout_payWayShow).getVisibility());
        assertFalse(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent() == null);
    }

    @Test
    public void customerDisplayShowsTheStoresWeChatCode() throws Exception {
        ShadowDisplayManager.addDisplay("w800dp-h480dp");
        Application.getApplicationInstance().shuangping();
        StubServer.update("update tb_storepay set type = 1, param = ? where store_id = 1", "[{\"type\":\"7\",\"url\":\"wx-store-1\"}]");
        try {
            PayJieSuan a = open(null);
            method(a, WECHAT);
            assertNull(settle(a));
            Await.until(() -> a.findViewById(R.id.iv_pay_ewm).getVisibility() == View.VISIBLE);
            assertEquals("980.00", text(a, R.id.tv_pay_way_money));
            LinearLayout shown = Application.mPresentation.lin_lay;
            assertEquals(View.GONE, Application.mPresentation.flipper.getVisibility());
            ImageView qr = (ImageView) shown.getChildAt(shown.getChildCount() - 1);
            assertTrue(String.valueOf(qr.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                    .contains("http://img.example/pic/ImagePath/wx-store-1.jpg"));

            JSONArray paid = settle(a, R.id.bt_pay_sure);
            assertEquals("3", paid.getJSONObject(0).getString("payMathodInt"));
            assertEquals(980.0, paid.getJSONObject(0).getDouble("payMoney"), 0);
        } finally {
            StubServer.update("update tb_storepay set type = 2, param = 'token-store-1' where store_id = 1");
            Application.mPresentation = null;
            DoubleScreenUtils.mPresentation = null;
        }
    }
}
