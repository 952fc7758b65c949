/*
 * Looks up the widgets of a PrintSettingTwoActivity in a view tree, stores them in the activity's
 * fields, and routes clicks on twelve of them to the activity's single onclick method. The
 * constructor does every lookup at once. Later, unbind clears the activity's fields and removes
 * each listener that was attached here. The twelve view fields keep the clickable views so unbind
 * can still reach them after the activity's own fields are nulled.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

/**
 * Each instance serves one activity; after unbind it is spent and cannot be used again.
 */
public class PrintSettingTwoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value here is how unbind detects a
     * second call.
     */
    private PrintSettingTwoActivity target;

    /**
     * Each of these twelve fields holds one view that got a click listener, kept only so unbind
     * can remove it. Fields and ids are not paired in declaration order; for example,
     * view2131624302 holds the up-move button.
     */
    private View view2131624289;
    private View view2131624294;
    private View view2131624295;
    private View view2131624296;
    private View view2131624297;
    private View view2131624298;
    private View view2131624299;
    private View view2131624302;
    private View view2131624304;
    private View view2131624306;
    private View view2131624307;
    private View view2131624308;

    /**
     * Binds against the window's decor view, so every id is searched across the whole window. The
     * activity's content view must already be set, or the required lookups fail.
     */
    public PrintSettingTwoActivity_ViewBinding(PrintSettingTwoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is "required": Butterknife's Utils throws IllegalStateException if the id is
     * absent from source or the view is not of the expected class. The quoted description goes
     * into the message, so a layout missing any of these ids fails here rather than leaving a null
     * field to fail later.
     */
    public PrintSettingTwoActivity_ViewBinding(final PrintSettingTwoActivity target, View source) {
        this.target = target;

        View view;
        // The view is fetched once untyped, cast for the activity's field, and also kept as a
        // plain View for unbinding.
        view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onclick'");
        target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
        view2131624289 = view;
        // Butterknife's DebouncingOnClickListener ignores further clicks, on this or any other
        // debounced view, until a re-enable it posts to the main thread has run, so a fast double
        // tap reaches onclick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view itself, so onclick has to tell the twelve
                // buttons apart by the view's id.
                target.onclick(p0);
            }
        });
        // Views that need only a field and no listener use the typed lookup and get no view field,
        // since there is nothing to detach from them.
        target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
        target.tv_dayinjiName = Utils.findRequiredViewAsType(source, R.id.tv_dayinjiName, "field 'tv_dayinjiName'", TextView.class);
        target.tv_goodsType = Utils.findRequiredViewAsType(source, R.id.tv_goodsType, "field 'tv_goodsType'", TextView.class);
        target.tv_paperSize = Utils.findRequiredViewAsType(source, R.id.tv_paperSize, "field 'tv_paperSize'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_zuoduiqi, "field 'bt_zuoduiqi' and method 'onclick'");
        target.bt_zuoduiqi = Utils.castView(view, R.id.bt_zuoduiqi, "field 'bt_zuoduiqi'", Button.class);
        view2131624294 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_youduiqi, "field 'bt_youduiqi' and method 'onclick'");
        target.bt_youduiqi = Utils.castView(view, R.id.bt_youduiqi, "field 'bt_youduiqi'", Button.class);
        view2131624295 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // The four move buttons are bound in the order up, left, right, down, each with its own
        // view field, and all share the same onclick handler as the other buttons.
        view = Utils.findRequiredView(source, R.id.word_up_move, "field 'ib_up_move' and method 'onclick'");
        target.ib_up_move = Utils.castView(view, R.id.word_up_move, "field 'ib_up_move'", ImageButton.class);
        view2131624302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.word_left_move, "field 'ib_left_move' and method 'onclick'");
        target.ib_left_move = Utils.castView(view, R.id.word_left_move, "field 'ib_left_move'", ImageButton.class);
        view2131624296 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.word_right_move, "field 'ib_right_move' and method 'onclick'");
        target.ib_right_move = Utils.castView(view, R.id.word_right_move, "field 'ib_right_move'", ImageButton.class);
        view2131624298 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.word_down_move, "field 'ib_down_move' and method 'onclick'");
        target.ib_down_move = Utils.castView(view, R.id.word_down_move, "field 'ib_down_move'", ImageButton.class);
        view2131624297 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // Both spinners are bound without listeners here, so any selection handling has to be set
        // up by the activity.
        target.sp_wordsize = Utils.findRequiredViewAsType(source, R.id.sp_word_size, "field 'sp_wordsize'", Spinner.class);
        target.sp_ewmsize = Utils.findRequiredViewAsType(source, R.id.sp_ewm_size, "field 'sp_ewmsize'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.bt_print_add_ziduan, "field 'bt_add_ziduan' and method 'onclick'");
        target.bt_add_ziduan = Utils.castView(view, R.id.bt_print_add_ziduan, "field 'bt_add_ziduan'", Button.class);
        view2131624306 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_print_cancel_ziduan, "field 'bt_cancel_ziduan' and method 'onclick'");
        target.bt_cancel_ziduan = Utils.castView(view, R.id.bt_print_cancel_ziduan, "field 'bt_cancel_ziduan'", Button.class);
        view2131624308 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_print_reset, "field 'bt_reset' and method 'onclick'");
        target.bt_reset = Utils.castView(view, R.id.bt_print_reset, "field 'bt_reset'", Button.class);
        view2131624304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_print_save, "field 'bt_save' and method 'onclick'");
        target.bt_save = Utils.castView(view, R.id.bt_print_save, "field 'bt_save'", Button.class);
        view2131624307 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_shidaying, "field 'bt_shidaying' and method 'onclick'");
        target.bt_shidaying = Utils.castView(view, R.id.bt_shidaying, "field 'bt_shidaying'", Button.class);
        view2131624299 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // The grid is bound last; if an earlier required lookup throws, the fields bound before it
        // stay set on the activity and the later ones stay unset.
        target.paper_gird = Utils.findRequiredViewAsType(source, R.id.gd_papersize, "field 'paper_gird'", GridView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local first so this.target can be cleared before the activity's fields are
        // touched.
        PrintSettingTwoActivity target = this.target;
        // A second call throws here, before the view fields already nulled by the first call would
        // be dereferenced.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these drops the activity's references to its views, so any later access through
        // these fields gets a NullPointerException.
        target.ib_back = null;
        target.tv_title = null;
        target.tv_dayinjiName = null;
        target.tv_goodsType = null;
        target.tv_paperSize = null;
        target.bt_zuoduiqi = null;
        target.bt_youduiqi = null;
        target.ib_up_move = null;
        target.ib_left_move = null;
        target.ib_right_move = null;
        target.ib_down_move = null;
        target.sp_wordsize = null;
        target.sp_ewmsize = null;
        target.bt_add_ziduan = null;
        target.bt_cancel_ziduan = null;
        target.bt_reset = null;
        target.bt_save = null;
        target.bt_shidaying = null;
        target.paper_gird = null;

        // Removing each listener breaks the link from the view back to the activity held by the
        // anonymous listener; then the stored view itself is released.
        view2131624289.setOnClickListener(null);
        view2131624289 = null;
        view2131624294.setOnClickListener(null);
        view2131624294 = null;
        view2131624295.setOnClickListener(null);
        view2131624295 = null;
        view2131624302.setOnClickListener(null);
        view2131624302 = null;
        view2131624296.setOnClickListener(null);
        view2131624296 = null;
        view2131624298.setOnClickListener(null);
        view2131624298 = null;
        view2131624297.setOnClickListener(null);
        view2131624297 = null;
        view2131624306.setOnClickListener(null);
        view2131624306 = null;
        view2131624308.setOnClickListener(null);
        view2131624308 = null;
        view2131624304.setOnClickListener(null);
        view2131624304 = null;
        view2131624307.setOnClickListener(null);
        view2131624307 = null;
        view2131624299.setOnClickListener(null);
        view2131624299 = null;
    }
}
