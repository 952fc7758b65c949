/*
 * Binds the views and click handlers of a replenishment detail screen onto the fields of
 * BuhuoDetailActivity, and undoes that binding later. The constructor looks up each required view
 * in the source hierarchy, casts it to the field's type and assigns it to the activity. The back,
 * print and ruku controls also get a listener that forwards clicks to the activity's onclick
 * method. References to those three views are kept so unbind can detach their listeners, and
 * unbind works only once per instance.
 */
package com.calnoto.managercloud.mfg.buhuo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BuhuoDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, where a null value marks the binding as already released.
     */
    private BuhuoDetailActivity target;
    /**
     * Kept only so unbind can remove the listener, as are printView and rukuView.
     */
    private View backView;
    private View printView;
    private View rukuView;

    public BuhuoDetailActivity_ViewBinding(BuhuoDetailActivity target) {
        // Uses the window's decor view as the root, so each id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public BuhuoDetailActivity_ViewBinding(final BuhuoDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the quoted description naming the field
        // and method goes into that message. castView then throws if the view is not an
        // ImageButton.
        view = Utils.findRequiredView(source, R.id.back, "field 'iv_back' and method 'onclick'");
        target.iv_back = Utils.castView(view, R.id.back, "field 'iv_back'", ImageButton.class);
        backView = view;
        // The debouncing wrapper filters rapid repeated clicks before doClick runs. The clicked
        // view is passed on so onclick can tell the three controls apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onclick(clicked);
            }
        });
        // This id comes from the library's R class rather than the app's R, unlike every other
        // lookup here.
        target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
        target.tv_gongyingshang = Utils.findRequiredViewAsType(source, R.id.tv_gongyingshang, "field 'tv_gongyingshang'", TextView.class);
        target.tv_buhuodanhao = Utils.findRequiredViewAsType(source, R.id.tv_buhuodanhao, "field 'tv_buhuodanhao'", TextView.class);
        target.tv_buhuolaiyuan = Utils.findRequiredViewAsType(source, R.id.tv_buhuolaiyuan, "field 'tv_buhuolaiyuan'", TextView.class);
        target.tv_querenren = Utils.findRequiredViewAsType(source, R.id.tv_querenren, "field 'tv_querenren'", TextView.class);
        target.tv_buhuoriqi = Utils.findRequiredViewAsType(source, R.id.tv_buhuoriqi, "field 'tv_buhuoriqi'", TextView.class);
        target.tv_querenriqi = Utils.findRequiredViewAsType(source, R.id.tv_querenriqi, "field 'tv_querenriqi'", TextView.class);
        target.pull_refresh_listview = Utils.findRequiredViewAsType(source, R.id.pull_refresh_listview, "field 'pull_refresh_listview'", PullToRefreshListView.class);
        target.linaer_gongyingshang = Utils.findRequiredViewAsType(source, R.id.linaer_gongyingshang, "field 'linaer_gongyingshang'", LinearLayout.class);
        // These five fields are bound as EditText even though their names begin with tv_. The cast
        // fails if the layout uses a different view type.
        target.tv_storename = Utils.findRequiredViewAsType(source, R.id.tv_storename, "field 'tv_storename'", EditText.class);
        target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", EditText.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", EditText.class);
        target.tv_allnumber = Utils.findRequiredViewAsType(source, R.id.tv_allnumber, "field 'tv_allnumber'", EditText.class);
        target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", EditText.class);
        // The print button goes to bt_buhuoprint and the ruku button to bt_buhuoruku, and both
        // share the onclick handler used by back.
        view = Utils.findRequiredView(source, R.id.bt_print_print, "field 'bt_buhuoprint' and method 'onclick'");
        target.bt_buhuoprint = Utils.castView(view, R.id.bt_print_print, "field 'bt_buhuoprint'", Button.class);
        printView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onclick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_print_ruku, "field 'bt_buhuoruku' and method 'onclick'");
        target.bt_buhuoruku = Utils.castView(view, R.id.bt_print_ruku, "field 'bt_buhuoruku'", Button.class);
        rukuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onclick(clicked);
            }
        });
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BuhuoDetailActivity target = this.target;
        // A second call to unbind fails here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any field, so this instance counts as released from this point.
        this.target = null;

        target.iv_back = null;
        target.tv_title = null;
        target.tv_gongyingshang = null;
        target.tv_buhuodanhao = null;
        target.tv_buhuolaiyuan = null;
        target.tv_querenren = null;
        target.tv_buhuoriqi = null;
        target.tv_querenriqi = null;
        target.pull_refresh_listview = null;
        target.linaer_gongyingshang = null;
        target.tv_storename = null;
        target.tv_customer = null;
        target.tv_phone = null;
        target.tv_allnumber = null;
        target.tv_remark = null;
        target.bt_buhuoprint = null;
        target.bt_buhuoruku = null;
        target.root = null;

        // Removing the listeners drops the anonymous listeners' references to the activity, and
        // the kept views are nulled afterwards.
        backView.setOnClickListener(null);
        backView = null;
        printView.setOnClickListener(null);
        printView = null;
        rukuView.setOnClickListener(null);
        rukuView = null;
    }
}
