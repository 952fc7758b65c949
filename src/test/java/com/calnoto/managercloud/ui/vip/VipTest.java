/*
 * Robolectric tests for the member screens: the list grid and its search, adding a member from the
 * sale screen, the detail with its edit, relation switch and points exchange, the newer list and
 * detail, the WeChat bind QR dialog, cash recharge and its receipt, and the card layout on a
 * tablet. open signs in, launches the 会员 channel and waits until the grid has rows. names, row and
 * search read and drive that grid by building row views from its adapter rather than reading
 * laid-out children. Most outcomes are checked both in the views and in StubServer's tables.
 * ShadowToast is reset wherever a later wait must see a new toast rather than an old one.
 */
package com.calnoto.managercloud.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.optomery.OptometryDetailActivity;
import com.calnoto.managercloud.ui.printsetting.PrinterConnectTest;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud.ui.sale.SaleRecords;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.util.paymodel.PayJieSuanTest;
import com.calnoto.managercloud5_0_2.R;
import com.dorvinix.printerlib.RemotePrinter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** The members channel (会员) on the stand-in: list and search, adding a member, the detail, the WeChat bind QR. */
@RunWith(StubRunner.class)
public class VipTest {

    private static VipActivity open() throws Exception {
        // Signs in here, so tests that start with open need no setup of their own.
        Session.loggedIn();
        VipActivity a = (VipActivity) Launch.channel("会员");
        Await.until(() -> grid(a).getAdapter().getCount() > 0);
        return a;
    }

    private static GridView grid(VipActivity a) {
        // The grid is the second child of the container with id grid; every helper built on this
        // one depends on that child order.
        return (GridView) ((ViewGroup) a.findViewById(R.id.grid)).getChildAt(1);
    }

    /**
     * Builds each row through the adapter's getView with no recycled view, so every member is
     * read, including any scrolled out of sight.
     */
    private static List<String> names(VipActivity a) {
        List<String> out = new ArrayList<>();
        GridView g = grid(a);
        for (int i = 0; i < g.getAdapter().getCount(); i++) out.add(text(row(a, i), R.id.tv_name));
        return out;
    }

    private static View row(VipActivity a, int i) {
        return grid(a).getAdapter().getView(i, null, grid(a));
    }

    private static View row(VipActivity a, String name) {
        // indexOf gives -1 for a name not in the grid, and getView at -1 then fails, so callers
        // must name a listed member.
        return row(a, names(a).indexOf(name));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types into the search box and picks the suggestion that starts with the name. */
    private static void search(VipActivity a, String typed, String name) {
        // Setting the text starts the suggestion lookup. The test waits for a suggestion for the
        // exact name, then calls the item listener directly with a view built from the adapter,
        // the position as id and no parent AdapterView.
        AutoCompleteTextView s = a.findViewById(R.id.search);
        s.setText(typed);
        Await.until(() -> s.getAdapter() != null && suggestion(s, name) >= 0);
        int i = suggestion(s, name);
        View item = s.getAdapter().getView(i, null, (ViewGroup) s.getParent());
        s.getOnItemClickListener().onItemClick(null, item, i, i);
    }

    private static int suggestion(AutoCompleteTextView s, String name) {
        ListAdapter ad = s.getAdapter();
        // Matching name + "/" picks only the entry for that exact name: a name X matches "X/…" but
        // not "X Y/…".
        for (int i = 0; i < ad.getCount(); i++) if (String.valueOf(ad.getItem(i)).startsWith(name + "/")) return i;
        return -1;
    }

    @Test
    public void listSearchByPhoneOrNameAndFilterByTag() throws Exception {
        VipActivity a = open();
        assertTrue(names(a).containsAll(List.of("Chen Jing", "Wu Hao", "Lin Fang", "Zhao Lei")));
        assertTrue("family cards are not listed", !names(a).contains("Chen Ming"));

        // A run of digits from a phone number is enough to find the member whose phone is
        // 13900000003.
        search(a, "0000000", "Lin Fang");
        Await.until(() -> names(a).equals(List.of("Lin Fang")));
        assertEquals("13900000003", text(row(a, 0), R.id.tv_phone));
        search(a, "zhao", "Zhao Lei");
        Await.until(() -> names(a).equals(List.of("Zhao Lei")));
        search(a, "sun", "Sun Li"); // names match whatever their case
        Await.until(() -> names(a).equals(List.of("Sun Li")));
        // Pulling to refresh with a null view reloads the whole list, which must again hold more
        // than three members.
        a.onPullDownToRefresh(null);
        Await.until(() -> names(a).size() > 3);

        a.findViewById(R.id.linear_tagfilter).performClick();
        pickTag("视力", "高度近视(");
        Await.until(() -> names(a).contains("Chen Jing") && !names(a).contains("Wu Hao"));
        assertTrue(names(a).contains("Lin Fang"));
        assertTrue(!names(a).contains("Zhao Lei"));
        // The filter label counts the chosen tags: one tag gives 标签筛选(1).
        assertEquals("标签筛选(1)", ((TextView) a.findViewById(R.id.tv_tagfilter)).getText().toString());
    }

    @Test
    public void addMemberChecksThePhoneStoresItAndSearchFindsIt() throws Exception {
        Session.loggedIn();
        SaleActivity s = (SaleActivity) Launch.channel("营业");
        EditText phone = s.findViewById(R.id.et_phone), name = s.findViewById(R.id.et_name);
        phone.setText("1361");
        s.findViewById(R.id.btn_addvip).performClick();
        // Four digits are not a phone number, so adding is refused with the request for one.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13612345678");
        // Advances the main looper by two seconds so work scheduled after typing the number runs;
        // the name field is then enabled for a number not yet stored.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Await.until(() -> name.isEnabled());
        name.setText("Qian Yu");
        s.findViewById(R.id.btn_addvip).performClick();
        Await.until(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new member must be stored with vip_type 0, and the log tag Url must show that the
        // save request was sent.
        JSONObject m = new JSONArray(StubServer.queryText("select * from View_vip where vip_tel = ?", "13612345678")).getJSONObject(0);
        assertEquals("Qian Yu", m.getString("customer_name"));
        assertEquals(0, m.getInt("vip_type"));
        assertTrue(ShadowLog.getLogsForTag("Url").stream().anyMatch(l -> l.msg.startsWith("https://api.shop.example/android/saveStoreVip.action")));

        // Clearing and retyping the number makes the screen look it up again; this time it fills
        // the card field with the stored vip_cardId.
        phone.setText("");
        phone.setText("13612345678");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        EditText card = s.findViewById(R.id.et_bianhao);
        Await.until(() -> card.getText().toString().equals(m.optString("vip_cardId")));
        s.findViewById(R.id.btn_add_vip_tag).performClick();
        pickTag("视力", "高度近视");
        Await.until(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        // The tag is saved for the member straight from the tag dialog, as tag_id 1 in tb_vip_tag.
        assertEquals("[{\"tag_id\":1}]", StubServer.queryText("select tag_id from tb_vip_tag where vip_id = ?", m.getInt("vip_id")));

        VipActivity a = open();
        // Part of the new phone number finds the member in the list screen as well.
        search(a, "3612", "Qian Yu");
        Await.until(() -> names(a).equals(List.of("Qian Yu")));
    }

    @Test
    public void detailShowsTheMemberAndItsRecords() throws Exception {
        VipActivity a = open();
        VipDetailActivity d = detail(a, "Chen Jing");
        View v = d.getWindow().getDecorView();
        assertEquals("13900000001", text(v, R.id.vip_phone));
        assertEquals("1990-05-12", text(v, R.id.vip_shengri));
        assertEquals("No:V0001", text(v, R.id.text_idcard));
        // The relation spinner offers exactly two entries for this member.
        assertEquals(2, ((Spinner) d.findViewById(R.id.spin_guanxi)).getCount());

        d.findViewById(R.id.yanguangjilu).performClick();
        // The optometry screen is started only after its data arrives, so the test waits for the
        // intent; its detail extra is JSON carrying member_id 1.
        Await.until(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent opt = shadowOf(d).getNextStartedActivity();
        assertEquals(OptometryDetailActivity.class.getName(), opt.getComponent().getClassName());
        assertEquals(1, new JSONObject(opt.getStringExtra("detail")).getInt("member_id"));
        d.findViewById(R.id.xiaoshoujilu).performClick();
        // The sales record screen starts at once, with vip_id 1 as an int extra.
        Intent sales = shadowOf(d).getNextStartedActivity();
        assertEquals(SaleRecords.class.getName(), sales.getComponent().getClassName());
        assertEquals(1, sales.getIntExtra("vip_id", 0));
    }

    @Test
    public void detailEditChecksThePhoneAndStoresTheChange() throws Exception {
        VipDetailActivity d = detail(open(), "He Ping");
        EditText phone = d.findViewById(R.id.edt_phone);
        phone.setText("1370000");
        d.findViewById(R.id.btn_baocun).performClick();
        // Seven digits fail the format check and are refused with a toast.
        assertEquals("您输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000002");
        d.findViewById(R.id.btn_baocun).performClick();
        // Another member's phone is refused with 已存在该手机号.
        Await.until(() -> "已存在该手机号，无法修改".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13700000055");
        ((EditText) d.findViewById(R.id.edt_name)).setText("He Pingan");
        d.findViewById(R.id.edt_shengri).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 is July and the stored birthday reads
        // 1989-07-08.
        picker.updateDate(1989, 6, 8);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the date listener's work finish before the save reads the field.
        ShadowLooper.idleMainLooper();
        d.findViewById(R.id.btn_baocun).performClick();
        Await.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject c = new JSONArray(StubServer.queryText("select customer_name, vip_tel, FORMATDATETIME(customer_birthday,"
                + " 'yyyy-MM-dd') b from View_vip where vip_id = 64")).getJSONObject(0);
        assertEquals("He Pingan", c.getString("customer_name"));
        assertEquals("13700000055", c.getString("vip_tel"));
        assertEquals("1989-07-08", c.getString("b"));
        // The detail's header shows the new name once it reloads.
        Await.until(() -> "He Pingan".equals(text(d.getWindow().getDecorView(), R.id.vip_name)));
    }

    /** The detail's relation spinner: switched from a woman with an email to her father (no email, no birthday),
     *  a change of his address saves his own sex, email and birthday, not hers nor the day of the save. */
    @Test
    public void detailRelationSwitchSavesThatMembersOwnData() throws Exception {
        // The first member gets a sex and an email, and her parent, customer 63, loses the
        // birthday, so a save carrying the wrong member's values or the day of the save would show
        // in the row.
        StubServer.update("update tb_customer set customer_sex = '2', customer_email = 'jing@mail.example' where customer_id = 1");
        StubServer.update("update tb_customer set customer_birthday = null where customer_id = 63");
        VipDetailActivity d = detail(open(), "Chen Jing");
        Spinner relation = d.findViewById(R.id.spin_guanxi);
        int parent = 0;
        while (!"父母".equals(relation.getItemAtPosition(parent))) parent++;
        relation.setSelection(parent, false); // as a pick in its list does (Robolectric's setSelection(int) reports no view)
        Await.until(() -> "Chen Ming".equals(text(d.getWindow().getDecorView(), R.id.vip_name)));
        ((EditText) d.findViewById(R.id.edt_adress)).setText("9 Elm Street");
        d.findViewById(R.id.btn_baocun).performClick();
        Await.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved row keeps the parent's own sex "1", an empty email and a null birthday; only
        // the address changed.
        assertEquals("[{\"customer_sex\":\"1\",\"customer_email\":\"\",\"no_birthday\":true,\"customer_address\":\"9 Elm Street\"}]",
                StubServer.queryText("select customer_sex, customer_email, customer_birthday is null no_birthday, customer_address from tb_customer where customer_id = 63"));
    }

    /** The newer member screens (nothing in the app opens NewVipActivity yet): list, then a member's purchases. */
    @Test
    public void newVipListOpensTheMemberWithItsPurchases() throws Exception {
        Session.loggedIn();
        // Built directly, since the test does not reach this screen through the app; its list
        // fills asynchronously.
        NewVipActivity a = Robolectric.buildActivity(NewVipActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() > 3);
        int i = 0;
        while (!"Chen Jing".equals(text(holder(list, i), R.id.tv_user_name))) i++;
        holder(list, i).performClick();
        // The row click starts the detail, which Launch.open brings up from the list activity.
        NewVipDetailActivity d = (NewVipDetailActivity) Launch.open(a);
        RecyclerView bought = d.findViewById(R.id.recycler_view);
        Await.until(() -> bought.getAdapter().getItemCount() == 1);
        View bill = holder(bought, 0);
        // The member has one bill, shown with its number, its title and the paid amount of 1280.
        assertEquals("单号: 202501101030061", text(bill, R.id.tv_number));
        assertEquals("Aurora FR-100 + ClearView CV-156", text(bill, R.id.tv_title));
        assertEquals("实收: 1280", text(bill, R.id.tv_paid_price));

        // 修改信息 of another member: a new phone, saved; then a remark, saved too (its own number is no other's)
        i = 0;
        while (!"Sun Li".equals(text(holder(list, i), R.id.tv_user_name))) i++;
        holder(list, i).performClick();
        NewVipDetailActivity e = (NewVipDetailActivity) Launch.open(a);
        // As this sequence shows, the first click of 修改信息 opens the fields for editing and the
        // second click saves them.
        e.findViewById(R.id.tv_update_user_info).performClick();
        ((EditText) e.findViewById(R.id.et_user_phone)).setText("13600000599");
        e.findViewById(R.id.tv_update_user_info).performClick();
        Await.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts makes the next wait need a fresh toast, so the second 修改成功 is seen
        // rather than the first one again.
        ShadowToast.reset();
        e.findViewById(R.id.tv_update_user_info).performClick();
        ((EditText) e.findViewById(R.id.et_remark)).setText("Mornings");
        e.findViewById(R.id.tv_update_user_info).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"customer_tel\":\"13600000599\",\"customer_remark\":\"Mornings\"}]",
                StubServer.queryText("select customer_tel, customer_remark from tb_customer where customer_id = 501"));
    }

    private static View holder(RecyclerView list, int i) {
        // Creates a holder of view type 0 and binds position i to it without any layout, so rows
        // of any other view type are not handled.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, i);
        return h.itemView;
    }

    private static VipDetailActivity detail(VipActivity a, String name) {
        // Clicks the detail button on the member's card, then waits until the opened detail shows
        // that member's name.
        row(a, name).findViewById(R.id.ib_vipDetail).performClick();
        VipDetailActivity d = (VipDetailActivity) Launch.open(a);
        Await.until(() -> name.equals(text(d.getWindow().getDecorView(), R.id.vip_name)));
        return d;
    }

    @Test
    public void wechatBindQrCarriesTheMember() throws Exception {
        VipActivity a = open();
        View bound = row(a, "Zhao Lei");
        // A member already bound to WeChat shows its nickname and no QR button.
        assertEquals(View.GONE, bound.findViewById(R.id.ib_vip_qr).getVisibility());
        assertEquals("雷", text(bound, R.id.tv_wx_nickname));

        row(a, "Lin Fang").findViewById(R.id.ib_vip_qr).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("点击生成二维码", text(d.getWindow().getDecorView(), R.id.tv_bind_state));
        ImageView qr = d.findViewById(R.id.iv_bind_qr);
        // The tab_gzh tab draws a QR code holding the web bind link for store 1 and member 61;
        // tab_mp then redraws it with the page path instead.
        d.findViewById(R.id.tab_gzh).performClick();
        Await.until(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("https://member.example/wx/bind?store_id=1&vip_id=61", decode(qr));
        d.findViewById(R.id.tab_mp).performClick();
        assertEquals("pages/member/bind?store_id=1&vip_id=61", decode(qr));
        d.findViewById(R.id.btn_bind_close).performClick();

        // Moving member 65 to store 2 makes its code fail to generate: the dialog shows 二维码生成失败
        // and leaves the image empty.
        StubServer.update("update tb_vip set store_id = 2 where vip_id = 65");
        row(a, "Ma Lin").findViewById(R.id.ib_vip_qr).performClick();
        Dialog gone = ShadowDialog.getLatestDialog();
        gone.findViewById(R.id.tab_mp).performClick();
        Await.until(() -> "二维码生成失败".equals(text(gone.getWindow().getDecorView(), R.id.tv_bind_state)));
        assertNull(((ImageView) gone.findViewById(R.id.iv_bind_qr)).getDrawable());
    }

    /** On a tablet each member card, with a WeChat nickname or without, shows whole in its grid row, its buttons
     *  with their words; a tap on 会员充值 opens the recharge window, on 扫码绑定微信 the bind QR. */
    @Test
    @Config(qualifiers = "+w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyCardShowsWholeWithWordsOnItsButtons() throws Exception {
        VipActivity a = open();
        GridView g = grid(a);
        // Runs pending layout so the grid's children have real positions; the landscape 1280×800
        // dp qualifiers and native graphics give tablet-sized layouts.
        ShadowLooper.idleMainLooper();
        List<Rect> cards = new ArrayList<>();
        View linFang = null;
        for (int i = 0; i < g.getChildCount(); i++) {
            View card = g.getChildAt(i);
            Rect c = at(card);
            // Each card is compared with every card laid out before it, so each pair is checked
            // once for overlap.
            for (Rect o : cards) assertFalse(text(card, R.id.tv_name) + " runs into another card", Rect.intersects(c, o));
            cards.add(c);
            for (int id : new int[]{R.id.tv_name, R.id.tv_wx_nickname, R.id.tv_phone, R.id.tv_cardNum, R.id.ib_recharge, R.id.ib_vip_qr}) {
                View v = card.findViewById(id);
                // A shown view must lie wholly inside its card; a shown image button must also
                // carry a text equal to its content description laid exactly over it.
                assertTrue(text(card, R.id.tv_name) + ": " + v.getId() + " cut off", !v.isShown() || c.contains(at(v)));
                if (v.isShown() && v instanceof ImageButton) assertTrue(v.getContentDescription() + " not on its button", worded(v));
            }
            if (text(card, R.id.tv_name).equals("Lin Fang")) linFang = card;
        }
        // Every member has a laid-out card, and the bound member's nickname is shown.
        assertTrue(names(a).size() == cards.size() && g.getChildAt(names(a).indexOf("Zhao Lei")).findViewById(R.id.tv_wx_nickname).isShown());

        // Taps by real touch events at the button's centre, so the tap reaches whatever view lies
        // there after layout; linFang is null if that card was not among the grid's children.
        tap(a, linFang.findViewById(R.id.ib_recharge));
        PopupWindow recharge = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(recharge.isShowing() && recharge.getContentView().findViewById(R.id.btn_recharge) != null);
        recharge.dismiss();
        tap(a, linFang.findViewById(R.id.ib_vip_qr));
        assertEquals("点击生成二维码", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_bind_state));
    }

    private static Rect at(View v) {
        // Window coordinates, so the rectangles of a card and of the views inside it can be
        // compared directly.
        int[] p = new int[2];
        v.getLocationInWindow(p);
        return new Rect(p[0], p[1], p[0] + v.getWidth(), p[1] + v.getHeight());
    }

    /** Whether the button's word (its contentDescription) shows over it, in a text just as big as the button. */
    private static boolean worded(View b) {
        ViewGroup p = (ViewGroup) b.getParent();
        for (int i = 0; i < p.getChildCount(); i++) {
            View t = p.getChildAt(i);
            // A visible TextView sibling occupying the button's exact window rectangle, with the
            // content description as its text, counts as the button's word.
            if (t instanceof TextView && t.isShown() && at(t).equals(at(b))
                    && ((TextView) t).getText().toString().equals(String.valueOf(b.getContentDescription()))) return true;
        }
        return false;
    }

    private static void tap(VipActivity a, View v) {
        Rect r = at(v);
        // Down, then up, at the centre, dispatched to the decor view; idling the looper then runs
        // the click posted by the touch handling.
        Launch.touch(a.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        Launch.touch(a.getWindow().getDecorView(), MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        ShadowLooper.idleMainLooper();
    }

    /** 充值 in cash for two members: each balance grows and keeps its record; then it pays part of a sale. */
    @Test
    public void rechargeRaisesTheBalanceWhichThenPaysPartOfASale() throws Exception {
        VipActivity a = open();
        // The pay settings are loaded and the test waits for them before any recharge reaches the
        // pay screen.
        Application.loadPaySetting(false); // as the device check leaves it
        Await.until(Application::isPaySettingLoaded);
        recharge(a, "Wu Hao", "120.5");
        recharge(a, "Lin Fang", "265");
        // Balances are kept with two decimals: 120.5 becomes 120.50 and 265 becomes 265.00. Each
        // recharge record starts from a previous balance of 0 and ends at the amount paid.
        assertEquals("[{\"vip_yue\":\"120.50\"},{\"vip_yue\":\"265.00\"}]",
                StubServer.queryText("select vip_yue from tb_vip where vip_id in (2, 61) order by vip_id"));
        assertEquals("[{\"vip_id\":2,\"vc_yuelast\":0,\"vc_jine\":120.50,\"vc_yuenow\":120.50},"
                + "{\"vip_id\":61,\"vc_yuelast\":0,\"vc_jine\":265,\"vc_yuenow\":265}]",
                StubServer.queryText("select vip_id, vc_yuelast, vc_jine, vc_yuenow from tb_viprecharge where vip_id in (2, 61) order by vc_id"));

        NewVipActivity list = Robolectric.buildActivity(NewVipActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Await.until(() -> rows.getAdapter().getItemCount() > 3);
        int i = 0;
        while (!"Lin Fang".equals(text(holder(rows, i), R.id.tv_user_name))) i++;
        // The newer list shows the same balance of 265.00.
        assertEquals("余额: 265.00", text(holder(rows, i), R.id.tv_user_money));

        PayJieSuanTest sale = new PayJieSuanTest();
        sale.login();
        View_vip vip = JSON.parseObject(new JSONArray(StubServer.queryText("select * from View_vip where vip_id = 61")).getJSONObject(0).toString(), View_vip.class);
        // The member is set as its own br_vip before being handed to the sale screen.
        vip.setBr_vip(vip);
        PayJieSuan pay = sale.settleOnSaleScreen(vip);
        // Combined payment with the balance first and then cash: 265 is taken from the balance,
        // 715 is paid in cash, and the balance falls to 0.00.
        PayJieSuanTest.tap(pay.findViewById(R.id.tb_combine_pay));
        PayJieSuanTest.method(pay, PayJieSuanTest.BALANCE);
        PayJieSuanTest.method(pay, PayJieSuanTest.CASH);
        assertTrue(PayJieSuanTest.settle(pay, R.id.btn_settlement));
        assertEquals("6:265 1:715", sale.stored(pay).getString("payments"));
        assertEquals("0.00", new JSONArray(StubServer.queryText("select vip_yue from tb_vip where vip_id = 61")).getJSONObject(0).getString("vip_yue"));
        // Each recharge also leaves a bill of type 20, numbered from CZ, with the member's name
        // and the amount paid.
        assertEquals("[{\"ity_glassesNum\":\"Wu Hao\",\"ity_paidPrice\":120.5},{\"ity_glassesNum\":\"Lin Fang\",\"ity_paidPrice\":265}]", // the recharge bills
                StubServer.queryText("select ity_glassesNum, ity_paidPrice from tb_ivtfather where ity_type = 20 and ity_Number like 'CZ%' order by ity_id"));
    }

    /** 充值 of 99.5 in cash with a receipt printer on the till: the receipt shows the amount paid, not its whole part. */
    @Test
    public void rechargeReceiptShowsTheAmountPaid() throws Exception {
        // The USB receipt printer set up here writes what it prints into this stream.
        java.io.ByteArrayOutputStream printed = com.calnoto.managercloud.ui.sale.SaleTest.usbReceiptPrinter();
        VipActivity a = open();
        Application.loadPaySetting(false); // as the device check leaves it
        Await.until(Application::isPaySettingLoaded);
        recharge(a, "Wu Hao", "99.5");
        Await.until(() -> {
            synchronized (printed) {
                // Reads the bytes under the stream's lock and decodes them as GB2312; the wait
                // ends once both the total and the received amount read 99.5.
                String text = new String(printed.toByteArray(), java.nio.charset.Charset.forName("GB2312"));
                return text.contains("共计：99.5") && text.contains("实收：99.5");
            }
        });
    }

    /** 充值 on the member's card: the window's button waits for an amount; then 结算 in cash on the pay screen. */
    private static void recharge(VipActivity a, String name, String amount) {
        row(a, name).findViewById(R.id.ib_recharge).performClick();
        // The recharge window is a PopupWindow whose button stays disabled until an amount is
        // typed.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse(window.findViewById(R.id.btn_recharge).isEnabled());
        ((EditText) window.findViewById(R.id.et_money)).setText(amount);
        window.findViewById(R.id.btn_recharge).performClick();
        // The started intent is kept so that the pay screen's result can be delivered back against
        // it with receiveResult.
        Intent open = shadowOf(a).peekNextStartedActivity();
        PayJieSuan pay = (PayJieSuan) Launch.open(a);
        assertTrue(PayJieSuanTest.settle(pay, R.id.btn_settlement)); // in cash, the method it opens with
        shadowOf(a).receiveResult(open, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // After the toast is seen, toasts are cleared so the next recharge waits for its own 充值成功.
        Await.until(() -> ShadowToast.showedToast("充值成功"));
        ShadowToast.reset();
    }

    /** In the open tag dialog: the group in the side list, the tag chip (by the start of its label), then OK. */
    private static void pickTag(String group, String label) {
        // Waits for a dialog holding the tag list, because the tag dialog may show after the tap
        // returns.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.fl_vip_tag_list) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup nav = d.findViewById(R.id.ll_vip_tag_nav);
        for (int i = 0; i < nav.getChildCount(); i++) {
            // Clicks every side entry named group, which brings up that group's chips.
            if (group.equals(text(nav.getChildAt(i), R.id.tv_vip_tag_nav_name))) nav.getChildAt(i).performClick();
        }
        ViewGroup chips = d.findViewById(R.id.fl_vip_tag_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) labels.add(((TextView) chips.getChildAt(i)).getText().toString());
        int i = 0;
        while (i < labels.size() && !labels.get(i).startsWith(label)) i++;
        // Fails with all chip labels listed when none starts with label.
        assertTrue(labels.toString(), i < labels.size());
        chips.getChildAt(i).performClick();
        d.findViewById(R.id.btn_vip_tag_ok).performClick();
    }

    /** The text of the QR code an image view shows (a code as the app draws it: pure, with a narrow margin). */
    public static String decode(ImageView v) throws Exception {
        // Copies the bitmap's ARGB pixels into a luminance source; the PURE_BARCODE hint lets
        // ZXing read an image holding only the code with a narrow margin, and decode throws if no
        // code is found.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** 积分兑换 on the detail: more than the points is refused; 200 prints on the needle printer, then leaves the points and is kept. */
    @Test
    public void pointsExchangePrintsAndTakesThePoints() throws Exception {
        PrinterConnectTest.bluetoothNeedlePrinter();
        VipActivity a = open();
        VipDetailActivity d = detail(a, "Zhao Lei");
        // The member's points are read from the server; the dialog must show the same number as
        // the starting points.
        int points = Session.row("select vip_score from tb_vip where vip_id = 62").getInt("vip_score");
        d.findViewById(R.id.printjifen).performClick();
        View x = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("" + points, text(x, R.id.edt_bencijf));
        ((EditText) x.findViewById(R.id.edt_benciduijian)).setText("" + (points + 1));
        // One point more than the member holds is refused with 积分有误.
        x.findViewById(R.id.btn_first).performClick();
        assertEquals("积分有误", ShadowToast.getTextOfLatestToast());
        ((EditText) x.findViewById(R.id.edt_benciduijian)).setText("200");
        // Typing 200 updates the remaining field at once to the points minus 200.
        assertEquals("" + (points - 200), text(x, R.id.edt_shengyujf));
        ((EditText) x.findViewById(R.id.edt_duihuanneirong)).setText("Cleaning kit");
        // Remembers how much the needle printer had received so far, so only this exchange's
        // printout is searched.
        int from = RemotePrinter.RECEIVED.size();
        x.findViewById(R.id.btn_two).performClick();
        Await.until(() -> ShadowToast.showedToast("兑换成功"));
        assertTrue(PrinterConnectTest.needlePrinted(from).contains("Cleaning kit"));
        assertEquals(points - 200, Session.row("select vip_score from tb_vip where vip_id = 62").getInt("vip_score"));
        // The exchange is kept as a tb_vipscore row of 200 points with status 0.
        assertEquals("[{\"vipscore_score\":200,\"vipscore_status\":0}]", StubServer.queryText(
                "select vipscore_score, vipscore_status from tb_vipscore where vip_id = 62 and vipscore_spendMark = 'Cleaning kit'"));
    }
}
