/*
 * Binds the views of a PayJieSuan screen to its fields and sends clicks on the twelve keypad keys
 * and the settlement button to the screen's single onClick. unbind then undoes all of this. The
 * constructor looks up each view by id under a root view, casts it to the field's type and assigns
 * it straight to the target's fields, so those fields must not be private. Views that get a
 * listener are also kept in this object's own fields, because unbind needs them to detach the
 * listeners after it has nulled the target's fields. Build the binding only once the layout is in
 * place, and call unbind once only.
 */
package com.calnoto.managercloud.util.paymodel;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class PayJieSuan_ViewBinding implements Unbinder {
    /**
     * Screen whose fields are filled in. unbind sets this to null, and that is how a second unbind
     * call is detected.
     */
    private PayJieSuan target;
    /**
     * Each viewBt field, and viewSettlement, holds the same View object that got a click listener.
     * This lets unbind remove that listener even though the matching target field is already null
     * by then.
     */
    private View viewBt1;
    private View viewBt2;
    private View viewBt3;
    private View viewBt4;
    private View viewBt5;
    private View viewBt6;
    private View viewBt7;
    private View viewBt8;
    private View viewBt9;
    private View viewBt0;
    private View viewBt11;
    private View viewBt12;
    private View viewSettlement;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set, or every required lookup below throws.
     */
    public PayJieSuan_ViewBinding(PayJieSuan target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binding runs top to bottom in one pass. If a required id is missing from source or has the
     * wrong type, ButterKnife's Utils throws, the fields assigned before that point keep their
     * values, and the caller gets no binding object to clear them.
     */
    public PayJieSuan_ViewBinding(PayJieSuan target, View source) {
        this.target = target;
        // The quoted description is used only in the exception message ButterKnife builds when the
        // view is missing or has another type.
        target.ib_jiesuanback = Utils.findRequiredViewAsType(source, R.id.back, "field 'ib_jiesuanback'", ImageButton.class);
        target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
        // Click-bound views are first looked up untyped, so the same View can be cast into the
        // field and also kept in viewBt1 for unbind.
        View view = Utils.findRequiredView(source, R.id.bt1, "field 'btn_one' and method 'onClick'");
        target.btn_one = Utils.castView(view, R.id.bt1, "field 'btn_one'", Button.class);
        this.viewBt1 = view;
        // The debouncing listener ignores a click that follows too closely on the previous one, so
        // a quick double tap on a key reaches onClick once. The listener captures target, which is
        // why unbind must detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every key passes its own View, so the one onClick serves all thirteen
                // click-bound views and can only tell them apart through v.
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.bt2, "field 'btn_two' and method 'onClick'");
        target.btn_two = Utils.castView(view2, R.id.bt2, "field 'btn_two'", Button.class);
        this.viewBt2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.bt3, "field 'btn_three' and method 'onClick'");
        target.btn_three = Utils.castView(view3, R.id.bt3, "field 'btn_three'", Button.class);
        this.viewBt3 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.bt4, "field 'btn_four' and method 'onClick'");
        target.btn_four = Utils.castView(view4, R.id.bt4, "field 'btn_four'", Button.class);
        this.viewBt4 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.bt5, "field 'btn_five' and method 'onClick'");
        target.btn_five = Utils.castView(view5, R.id.bt5, "field 'btn_five'", Button.class);
        this.viewBt5 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.bt6, "field 'btn_six' and method 'onClick'");
        target.btn_six = Utils.castView(view6, R.id.bt6, "field 'btn_six'", Button.class);
        this.viewBt6 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.bt7, "field 'btn_seven' and method 'onClick'");
        target.btn_seven = Utils.castView(view7, R.id.bt7, "field 'btn_seven'", Button.class);
        this.viewBt7 = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.bt8, "field 'btn_eight' and method 'onClick'");
        target.btn_eight = Utils.castView(view8, R.id.bt8, "field 'btn_eight'", Button.class);
        this.viewBt8 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.bt9, "field 'btn_nine' and method 'onClick'");
        target.btn_nine = Utils.castView(view9, R.id.bt9, "field 'btn_nine'", Button.class);
        this.viewBt9 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // bt0 is bound after bt9. Its local is named view10, but it is stored in viewBt0.
        View view10 = Utils.findRequiredView(source, R.id.bt0, "field 'btn_zero' and method 'onClick'");
        target.btn_zero = Utils.castView(view10, R.id.bt0, "field 'btn_zero'", Button.class);
        this.viewBt0 = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // bt11 and bt12 feed btn_point and btn_del and share the same onClick as the digit keys.
        View view11 = Utils.findRequiredView(source, R.id.bt11, "field 'btn_point' and method 'onClick'");
        target.btn_point = Utils.castView(view11, R.id.bt11, "field 'btn_point'", Button.class);
        this.viewBt11 = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view12 = Utils.findRequiredView(source, R.id.bt12, "field 'btn_del' and method 'onClick'");
        target.btn_del = Utils.castView(view12, R.id.bt12, "field 'btn_del'", Button.class);
        this.viewBt12 = view12;
        view12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The display-only views from here on get no listener, so they have no counterpart field
        // in this class and unbind only nulls them.
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        // tv_pay_title takes the view whose id is tv_title. The target's tv_title field holds the
        // view bound from the title id above, so the two fields refer to different views.
        target.tv_pay_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_pay_title'", TextView.class);
        // The settlement button is the only click-bound view outside the keypad, and it uses the
        // same onClick.
        View view13 = Utils.findRequiredView(source, R.id.btn_settlement, "field 'btn_settlement' and method 'onClick'");
        target.btn_settlement = Utils.castView(view13, R.id.btn_settlement, "field 'btn_settlement'", Button.class);
        this.viewSettlement = view13;
        view13.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_receivable = Utils.findRequiredViewAsType(source, R.id.tv_receivable, "field 'tv_receivable'", TextView.class);
        // tv_real_rcpt is cast to EditText despite its prefix, so the layout view must be an
        // EditText or a subclass of it.
        target.tv_real_rcpt = Utils.findRequiredViewAsType(source, R.id.tv_real_rcpt, "field 'tv_real_rcpt'", EditText.class);
        target.tv_givechange_tip = Utils.findRequiredViewAsType(source, R.id.tv_givechange_tip, "field 'tv_givechange_tip'", TextView.class);
        target.tv_give_change = Utils.findRequiredViewAsType(source, R.id.tv_give_change, "field 'tv_give_change'", TextView.class);
        target.hl_paymathod = Utils.findRequiredViewAsType(source, R.id.payMathodListview, "field 'hl_paymathod'", ListView.class);
        target.tv_pay_wayshow = Utils.findRequiredViewAsType(source, R.id.tv_pay_wayshow, "field 'tv_pay_wayshow'", TextView.class);
        target.layout_payWayShow = Utils.findRequiredViewAsType(source, R.id.layout_payWayShow, "field 'layout_payWayShow'", LinearLayout.class);
        target.ib_pay_cancel = Utils.findRequiredViewAsType(source, R.id.ib_pay_cancel, "field 'ib_pay_cancel'", ImageButton.class);
        target.tv_pay_way_money = Utils.findRequiredViewAsType(source, R.id.tv_pay_way_money, "field 'tv_pay_way_money'", TextView.class);
        target.iv_pay_ewm = Utils.findRequiredViewAsType(source, R.id.iv_pay_ewm, "field 'iv_pay_ewm'", ImageView.class);
        // ib_pay_saoma and ib_pay_zhifuma are cast to Button, not ImageButton, so the layout must
        // declare buttons for these ids, or castView throws.
        target.ib_pay_saoma = Utils.findRequiredViewAsType(source, R.id.ib_pay_saoma, "field 'ib_pay_saoma'", Button.class);
        target.ib_pay_zhifuma = Utils.findRequiredViewAsType(source, R.id.ib_pay_zhifuma, "field 'ib_pay_zhifuma'", Button.class);
        target.bt_pay_sure = Utils.findRequiredViewAsType(source, R.id.bt_pay_sure, "field 'bt_pay_sure'", Button.class);
        target.layout_pop = Utils.findRequiredViewAsType(source, R.id.layout_paypop, "field 'layout_pop'", LinearLayout.class);
        target.vip_view = Utils.findRequiredViewAsType(source, R.id.vip_view, "field 'vip_view'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PayJieSuan target = this.target;
        // A second call finds target already null and throws, so each binding may be unbound
        // exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ib_jiesuanback = null;
        target.tv_title = null;
        target.btn_one = null;
        target.btn_two = null;
        target.btn_three = null;
        target.btn_four = null;
        target.btn_five = null;
        target.btn_six = null;
        target.btn_seven = null;
        target.btn_eight = null;
        target.btn_nine = null;
        target.btn_zero = null;
        target.btn_point = null;
        target.btn_del = null;
        target.tv_desc = null;
        target.tv_pay_title = null;
        target.btn_settlement = null;
        target.tv_receivable = null;
        target.tv_real_rcpt = null;
        target.tv_givechange_tip = null;
        target.tv_give_change = null;
        target.hl_paymathod = null;
        target.tv_pay_wayshow = null;
        target.layout_payWayShow = null;
        target.ib_pay_cancel = null;
        target.tv_pay_way_money = null;
        target.iv_pay_ewm = null;
        target.ib_pay_saoma = null;
        target.ib_pay_zhifuma = null;
        target.bt_pay_sure = null;
        target.layout_pop = null;
        target.vip_view = null;
        // Removing the listener drops the anonymous listener and the target it captured, so a view
        // that outlives the screen does not keep the screen reachable.
        this.viewBt1.setOnClickListener(null);
        this.viewBt1 = null;
        this.viewBt2.setOnClickListener(null);
        this.viewBt2 = null;
        this.viewBt3.setOnClickListener(null);
        this.viewBt3 = null;
        this.viewBt4.setOnClickListener(null);
        this.viewBt4 = null;
        this.viewBt5.setOnClickListener(null);
        this.viewBt5 = null;
        this.viewBt6.setOnClickListener(null);
        this.viewBt6 = null;
        this.viewBt7.setOnClickListener(null);
        this.viewBt7 = null;
        this.viewBt8.setOnClickListener(null);
        this.viewBt8 = null;
        this.viewBt9.setOnClickListener(null);
        this.viewBt9 = null;
        this.viewBt0.setOnClickListener(null);
        this.viewBt0 = null;
        this.viewBt11.setOnClickListener(null);
        this.viewBt11 = null;
        this.viewBt12.setOnClickListener(null);
        this.viewBt12 = null;
        this.viewSettlement.setOnClickListener(null);
        this.viewSettlement = null;
    }
}
