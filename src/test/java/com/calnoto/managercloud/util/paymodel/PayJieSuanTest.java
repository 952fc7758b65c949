/*
 * Drives the settlement screen end to end under Robolectric, against the stub server's database.
 * settleOnSaleScreen scans two labelled frames into a sale, taps settle and opens the PayJieSuan
 * that the sale screen starts, recording both the sale activity and its intent. Each test then
 * drives the keypad, the payment-method list and the toggles, and calls settle. Only after settle
 * returns true may stored hand the result back and read the saved bill and payment rows; it relies
 * on the sale and payIntent fields that settleOnSaleScreen set. The discount tests log in as the
 * clerk after opening the screen and answer the permission QR code as the owner would.
 */
package com.calnoto.managercloud.util.paymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.printlabel.PrintLabelTest;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.util.DoubleScreenUtils;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** Settling a sale of two frames (680.00 + 300.00) on PayJieSuan, opened by the sale screen's 结算. */
@RunWith(StubRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayJieSuanTest {
    /**
     * Positions in the payment-method list, not stored payment types: for example, slot CASH is
     * stored as type 1 and slot BALANCE as type 6.
     */
    public static final int CASH = 0, WECHAT = 1, ALIPAY = 2, CARD = 3, BALANCE = 7;
    /**
     * Set by settleOnSaleScreen and read again by stored, which passes the result back to this
     * same activity.
     */
    private SaleSelectGoodsActivity sale;
    /**
     * The intent the sale screen started; stored takes the bill number out of its payMsgJson
     * extra.
     */
    private Intent payIntent;

    @Before
    public void login() throws Exception {
        Session.loggedIn();
        // The cart list is static, so lines left from an earlier test would make the size wait in
        // settleOnSaleScreen pass too early.
        SaleSelectGoodsActivity.dataList.clear();
    }

    /**
     * Runs a query on the stub server and parses its text as a JSON array of row objects.
     */
    private static JSONArray rows(String sql, Object... params) {
        try {
            return new JSONArray(StubServer.queryText(sql, params));
        } catch (Exception e) {
            // Wraps checked failures so that callers, lambdas included, need not declare them, and
            // a bad query fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * The sale screen as 营业 opens it for frames (SaleActivity.jump), with the member vip; the labels that 打印标签
     * prints for a piece of each Payline frame scanned into the cart, then 结算: the settlement screen the sale screen opens.
     */
    public PayJieSuan settleOnSaleScreen(View_vip vip) throws Exception {
        // One label each for PL-680 and PL-300, quantity 1; the prices give a total of 680.00 +
        // 300.00 = 980.00.
        List<String> labels = PrintLabelTest.printedLabels("PL-680", "1", "PL-300", "1");
        Intent open = new Intent(Launch.channel("营业"), SaleSelectGoodsActivity.class)
                .putExtra("type", 2).putExtra("shopcart", false).putExtra("vip", vip);
        sale = Robolectric.buildActivity(SaleSelectGoodsActivity.class, open).setup().get();
        for (int goods = 501; goods <= 502; goods++) {
            // For goods 501 the model is "PL2024000501"; findFirst().get() throws if no printed
            // label contains it.
            String model = "PL2024000" + goods, label = labels.stream().filter(c -> c.contains(model)).findFirst().get();
            // The string-carrying KeyEvent delivers the whole label at once, as a scanner does,
            // and the Enter that follows submits it.
            sale.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), label, 1, 0));
            sale.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 1, 0));
            // 501 gives 1 and 502 gives 2, so each pass waits until its own line reaches the cart;
            // the copy into a local variable lets the lambda capture it.
            int lines = goods - 500;
            Await.until(() -> SaleSelectGoodsActivity.dataList.size() == lines);
        }
        tap(sale.findViewById(R.id.btn_return));
        // Read before Launch.open so that stored can later answer this exact request.
        payIntent = shadowOf(sale).peekNextStartedActivity();
        return (PayJieSuan) Launch.open(sale);
    }

    /** Hands PayJieSuan's result back to the sale screen; the sale it stores, with its payments "type:price ...". */
    public JSONObject stored(PayJieSuan a) throws Exception {
        shadowOf(sale).receiveResult(payIntent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The sale number sits at payMsgJson.chukuJson.ivtfather.ity_Number.
        String number = new JSONObject(payIntent.getStringExtra("payMsgJson")).getJSONObject("chukuJson")
                .getJSONObject("ivtfather").getString("ity_Number");
        Await.until(() -> "结算成功".equals(ShadowToast.getTextOfLatestToast())); // answered: the bill and its payments are stored
        // Takes the first bill row with that number; getJSONObject(0) throws if nothing was
        // stored.
        JSONObject bill = rows("select * from tb_ivtfather where ity_Number = ?", number).getJSONObject(0);
        // Ordered by payM_id so that the string keeps the order in which the payments were stored.
        JSONArray pays = rows("select payM_type, payM_price from tb_paymathod where ity_id = ? order by payM_id", bill.get("ity_id"));
        StringBuilder s = new StringBuilder();
        // Joins the rows with single spaces, with none before the first, e.g. "1:500 4:400
        // 8:80.0".
        for (int i = 0; i < pays.length(); i++) {
            s.append(i == 0 ? "" : " ").append(pays.getJSONObject(i).get("payM_type")).append(':').append(pays.getJSONObject(i).get("payM_price"));
        }
        // The bill row is returned with the extra "payments" key added.
        return bill.put("payments", s.toString());
    }

    public static void tap(View v) {
        // Idling the main looper runs the work the click posted before the caller asserts
        // anything.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void method(PayJieSuan a, int slot) {
        ListView list = a.findViewById(R.id.payMathodListview);
        // Builds a fresh row view for the given position, with no recycled view, and clicks it, so
        // slot must be a valid adapter position.
        tap(list.getAdapter().getView(slot, null, list));
    }

    public static void keys(PayJieSuan a, String typed) {
        int[] ids = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        // Only digits and '.' are supported: '.' maps to bt11, and each digit d indexes ids[d], so
        // "19.99" taps bt1, bt9, bt11, bt9, bt9.
        for (char c : typed.toCharArray()) tap(a.findViewById(c == '.' ? R.id.bt11 : ids[c - '0']));
    }

    private static String text(PayJieSuan a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps button; true if PayJieSuan then gave the sale screen its result (257) and closed. */
    public static boolean settle(PayJieSuan a, int button) {
        tap(a.findViewById(button));
        // False covers both a refusal, where the screen stays open with a toast, and the QR flow,
        // where it stays open waiting for payment.
        return a.isFinishing() && shadowOf(a).getResultCode() == 257;
    }

    @Test
    public void cashSettlementGivesChangeAndStoresThePaidSale() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        assertEquals("980.00", text(a, R.id.tv_receivable));
        // With cash selected by default, 1000 against a receivable of 980.00 gives change of 1000
        // − 980 = 20.00.
        keys(a, "1000");
        assertEquals("找零", text(a, R.id.tv_givechange_tip));
        assertEquals("20.00", text(a, R.id.tv_give_change));

        assertTrue(settle(a, R.id.btn_settlement));
        JSONObject bill = stored(a);
        assertEquals(0, bill.getInt("ity_status"));
        assertEquals(980.0, bill.getDouble("ity_paidPrice"), 0);
        // Cash is stored as type 1 for the amount due, 980, not the 1000 that was tendered.
        assertEquals("1:980.0", bill.getString("payments"));
    }

    @Test
    public void splitPaymentOverCashAndCardAndItsChecks() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        tap(a.findViewById(R.id.tb_combine_pay));
        // With split payment on and no method chosen, keypad input is refused with a toast.
        keys(a, "5");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(settle(a, R.id.btn_settlement));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        // 500 goes to cash; choosing card then starts a new entry at 0.00.
        method(a, CASH);
        keys(a, "500");
        method(a, CARD);
        assertEquals("0.00", text(a, R.id.tv_give_change));
        keys(a, "400");
        // 500 + 400 = 900 leaves 980 − 900 = 80.00 unreceived, so the tip switches from 找零 to 未收.
        assertEquals("未收", text(a, R.id.tv_givechange_tip));
        assertEquals("80.00", text(a, R.id.tv_give_change));
        assertTrue(settle(a, R.id.btn_settlement));
        JSONObject bill = stored(a);
        // The short payment is still accepted: the bill stores status -1, unpaid 80, and a third
        // payment row of type 8 for the 80.
        assertEquals(-1, bill.getInt("ity_status"));
        assertEquals(80.0, bill.getDouble("ity_unpaidPrice"), 0);
        assertEquals("1:500 4:400 8:80.0", bill.getString("payments"));
    }

    @Test
    public void memberBalancePaysNoMoreThanTheBalance() throws Exception {
        // Loads member 501 from View_vip into the bean; the bean is then set as its own br_vip
        // before being passed to the sale screen.
        View_vip vip = JSON.parseObject(rows("select * from View_vip where vip_id = 501").getJSONObject(0).toString(), View_vip.class);
        vip.setBr_vip(vip);
        PayJieSuan a = settleOnSaleScreen(vip);
        tap(a.findViewById(R.id.tb_combine_pay));
        method(a, BALANCE);
        // Choosing balance takes what the balance covers, 500 here, leaving 980 − 500 = 480.00.
        assertEquals("480.00", text(a, R.id.tv_give_change));
        keys(a, "600");
        // A balance entry's amount cannot be typed over; the toast refuses the 600.
        assertEquals("会员余额支付无法修改金额", ShadowToast.getTextOfLatestToast());
        method(a, CASH);
        // Cash then takes the remaining 480, so nothing is left outstanding.
        assertEquals("0.00", text(a, R.id.tv_give_change));

        assertTrue(settle(a, R.id.btn_settlement));
        JSONObject bill = stored(a);
        assertEquals(0, bill.getInt("ity_status"));
        assertEquals("6:500 1:480", bill.getString("payments"));
        // The member's balance is charged the full 500, down to 0.
        assertEquals(0.0, rows("select vip_yue from tb_vip where vip_id = 501").getJSONObject(0).getDouble("vip_yue"), 0);
    }

    @Test
    public void alipayAndWeChatQrPaymentsStayUnpaid() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        String[] titles = {"正在使用第三方支付支付宝收款", "正在使用第三方支付微信收款"};
        int[] slots = {ALIPAY, WECHAT};
        // The same checks run for Alipay and then WeChat, cancelling in between so the second
        // starts from a closed panel.
        for (int k = 0; k < 2; k++) {
            method(a, slots[k]);
            // A QR method does not close the screen; it shows the payment panel for the whole
            // 980.00.
            assertFalse(settle(a, R.id.btn_settlement));
            assertEquals(View.VISIBLE, a.findViewById(R.id.layout_payWayShow).getVisibility());
            assertEquals("980.00", text(a, R.id.tv_pay_way_money));
            Await.until(() -> a.findViewById(R.id.iv_pay_ewm).getVisibility() == View.VISIBLE);
            assertEquals(titles[k], text(a, R.id.tv_title));
            // The newest trade row is the one this attempt created, still NOTPAY.
            JSONObject trade = rows("select * from tb_paytrade order by trade_id desc limit 1").getJSONObject(0);
            assertEquals("NOTPAY", trade.getString("trade_state"));
            // Three rounds of 2 s simulated time plus a short real sleep let the status polling
            // run; the trade stays unpaid, so the screen keeps waiting.
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("正在收款中...", text(a, R.id.tv_desc));
            assertFalse(a.isFinishing());
            tap(a.findViewById(R.id.ib_pay_cancel));
            assertEquals(View.GONE, a.findViewById(R.id.layout_payWayShow).getVisibility());
        }
        assertFalse(a.isFinishing());
        // No result was set, so the sale screen would store nothing.
        assertNull(shadowOf(a).getResultIntent());
        // At least one request is logged under the "Url" tag for the auth-token lookup.
        assertTrue(ShadowLog.getLogsForTag("Url").stream().anyMatch(l -> l.msg.startsWith("https://glassapi.cnc-link.com/android/findAuthToken.do")));
    }

    @Test
    public void combinedPaySwitchedOffAgainTakesTheFullAmountInCash() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        tap(a.findViewById(R.id.tb_combine_pay));
        // A second tap turns split payment off again, returning to a single cash payment for the
        // full amount.
        tap(a.findViewById(R.id.tb_combine_pay));
        assertEquals("980.00", text(a, R.id.tv_real_rcpt));
        assertTrue(settle(a, R.id.btn_settlement));
        assertEquals("1:980.0", stored(a).getString("payments"));
    }

    @Test
    public void weChatPartOfASplitPaymentIsAskedForToTheFen() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        tap(a.findViewById(R.id.tb_combine_pay));
        method(a, WECHAT);
        // 19.99 is put on WeChat before switching to cash, which leaves the rest to cash.
        keys(a, "19.99");
        method(a, CASH);
        assertFalse(settle(a, R.id.btn_settlement));
        Await.until(() -> a.findViewById(R.id.iv_pay_ewm).getVisibility() == View.VISIBLE);
        assertEquals("19.99", text(a, R.id.tv_pay_way_money));
        JSONObject trade = rows("select * from tb_paytrade order by trade_id desc limit 1").getJSONObject(0);
        // The trade amount is in fen: 19.99 × 100 = 1999.
        assertEquals("1999", trade.getString("total_fee"));
        assertEquals("NOTPAY", trade.getString("trade_state"));
    }

    @Test
    public void customerDisplayShowsTheStoresWeChatCode() throws Exception {
        // A secondary display is needed for the customer presentation that shuangping sets up.
        ShadowDisplayManager.addDisplay("w800dp-h480dp");
        Application.getApplicationInstance().shuangping();
        // Store 1 gets type 1 and a param whose type-7 entry carries the code name "wx-store-1".
        StubServer.update("update tb_storepay set type = 1, param = ? where store_id = 1", "[{\"type\":\"7\",\"url\":\"wx-store-1\"}]");
        try {
            PayJieSuan a = settleOnSaleScreen(null);
            method(a, WECHAT);
            assertFalse(settle(a, R.id.btn_settlement));
            Await.until(() -> a.findViewById(R.id.iv_pay_ewm).getVisibility() == View.VISIBLE);
            assertEquals("980.00", text(a, R.id.tv_pay_way_money));
            // The store's code replaces the flipper on the customer display and is added as the
            // last child of lin_lay.
            LinearLayout shown = Application.mPresentation.lin_lay;
            assertEquals(View.GONE, Application.mPresentation.flipper.getVisibility());
            ImageView qr = (ImageView) shown.getChildAt(shown.getChildCount() - 1);
            // Glide's target tag holds the request, whose text includes the image path built from
            // "wx-store-1".
            assertTrue(String.valueOf(qr.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                    .contains("https://img.example/pic/ImagePath/wx-store-1.jpg"));

            // Confirming on the payment panel, not settle, closes the screen; the first printed
            // payment has payMathodInt "3" and 980.
            assertTrue(settle(a, R.id.bt_pay_sure));
            JSONObject paid = new JSONObject(shadowOf(a).getResultIntent().getStringExtra("printjson")).getJSONArray("payMathods").getJSONObject(0);
            assertEquals("3", paid.getString("payMathodInt"));
            assertEquals(980.0, paid.getDouble("payMoney"), 0);
        } finally {
            // Restores store 1 and clears both static presentations so later tests start without a
            // customer display.
            StubServer.update("update tb_storepay set type = 2, param = 'token-store-1' where store_id = 1");
            Application.mPresentation = null;
            DoubleScreenUtils.mPresentation = null;
        }
    }

    /** The discount permission dialog on screen (the QR code the owner scans), or null. */
    public static Dialog permissionDialog() {
        // Returns the first showing dialog that has an img_qrcode view, or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.img_qrcode) != null) return d;
        return null;
    }

    /** The address the permission dialog's QR code carries, read from its picture as the owner's phone reads it. */
    public static String permissionQrUrl() {
        // A one-element array, because the lambda cannot assign a local variable.
        String[] url = new String[1];
        Await.until(() -> {
            if (permissionDialog() == null) return false;
            try {
                // Decoding throws until the picture has been drawn, so the wait simply retries.
                url[0] = com.calnoto.managercloud.ui.vip.VipTest.decode(permissionDialog().findViewById(R.id.img_qrcode));
            } catch (Exception placeholder) {
                return false; // the code is not drawn yet
            }
            return true;
        });
        return url[0];
    }

    /** The owner (user 1) opens the url on the phone and grants (agree 1) or refuses (0); the stand-in's answer code. */
    public static int ownerAnswers(String url, int agree) throws Exception {
        // Adds user_id=1 and the agree flag to the query string and returns the page's JSON code;
        // the tests expect 200.
        return new JSONObject(com.calnoto.managercloud.ui.store.StoreTest.page(url + "&user_id=1&agree=" + agree)).getInt("code");
    }

    /** Runs the main looper for ms of real time (the permission dialog asks the stand-in every 3 s). */
    public static void idleFor(long ms) {
        // Waits on wall-clock time, so 4000 ms spans at least one of the dialog's 3 s checks.
        long end = System.currentTimeMillis() + ms;
        Await.until(() -> System.currentTimeMillis() > end);
    }

    /** 折扣 on the settlement screen: types the rate (0-10) into its dialog and confirms. */
    private static void discount(PayJieSuan a, String rate) {
        tap(a.findViewById(R.id.btn_zhekou));
        // Assumes the discount dialog is the latest one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_discount_all)).setText(rate);
        tap(d.findViewById(R.id.btn_determine));
    }

    private JSONObject settledInCash(PayJieSuan a) throws Exception {
        // Types the receivable exactly as displayed, e.g. "882.00", so no change is due.
        keys(a, text(a, R.id.tv_receivable));
        assertTrue(settle(a, R.id.btn_settlement));
        return stored(a);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void clerksDiscountWithinHerLimitIsAppliedAtOnceAndOneOutside0To10IsRefused() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        Session.loggedIn("13800000002"); // the clerk (printedLabels logs the owner in)
        // 12 is outside 0–10: a toast refuses it, the price stays 980.00, and the dialog stays
        // open until it is cancelled.
        discount(a, "12");
        assertEquals("请输入0-10之间的数", ShadowToast.getTextOfLatestToast());
        assertEquals("980.00", text(a, R.id.tv_receivable));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle));

        // 9 is within the clerk's limit, so 980 × 0.9 = 882.00 applies with no permission dialog.
        discount(a, "9");
        Await.until(() -> "882.00".equals(text(a, R.id.tv_receivable)));
        assertNull(permissionDialog());
        assertEquals(882.0, settledInCash(a).getDouble("ity_paidPrice"), 0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void discountBeyondTheClerksLimitIsAppliedOnceTheOwnerGrantsItFromThePhone() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        Session.loggedIn("13800000002"); // the clerk (printedLabels logs the owner in)
        // 8 is beyond the clerk's limit: the price holds at 980.00 until the owner grants it, then
        // becomes 980 × 0.8 = 784.00.
        discount(a, "8");
        String url = permissionQrUrl();
        assertEquals("980.00", text(a, R.id.tv_receivable));
        assertEquals(200, ownerAnswers(url, 1));
        Await.until(() -> "784.00".equals(text(a, R.id.tv_receivable)));
        assertNull(permissionDialog());
        assertEquals(784.0, settledInCash(a).getDouble("ity_paidPrice"), 0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void discountTheOwnerRefusesLeavesThePrice() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        Session.loggedIn("13800000002"); // the clerk (printedLabels logs the owner in)
        discount(a, "8");
        assertEquals(200, ownerAnswers(permissionQrUrl(), 0));
        // After a refusal the dialog stays up and the price stays 980.00, so the test closes the
        // dialog itself.
        idleFor(4000);
        assertEquals("980.00", text(a, R.id.tv_receivable));
        tap(permissionDialog().findViewById(R.id.btn_cancel));
        assertNull(permissionDialog());
        assertEquals(980.0, settledInCash(a).getDouble("ity_paidPrice"), 0);
    }

    /** A second whole-order discount on the same settlement applies on top of the first one. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void secondDiscountAppliesOnTopOfTheFirst() throws Exception {
        PayJieSuan a = settleOnSaleScreen(null);
        Session.loggedIn("13800000002"); // the clerk (printedLabels logs the owner in)
        discount(a, "9");
        Await.until(() -> "882.00".equals(text(a, R.id.tv_receivable)));
        discount(a, "9");
        // The second rate multiplies the discounted price: 882 × 0.9 = 793.80, not 980 × 0.9.
        Await.until(() -> "793.80".equals(text(a, R.id.tv_receivable)));
        JSONObject bill = settledInCash(a);
        assertEquals(793.8, bill.getDouble("ity_paidPrice"), 0);
        // Each rate applied is kept, in order, as "9.0,9.0".
        assertEquals("9.0,9.0", bill.getString("ity_mutil_discount"));
    }
}
