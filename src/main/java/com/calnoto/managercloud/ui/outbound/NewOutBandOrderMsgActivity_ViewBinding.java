/*
 * Connects the fields of NewOutBandOrderMsgActivity to views found under a root view. Five of them
 * (back, the two out-band buttons, the customer text and the store field) also send their taps to
 * the activity's single onClick method, which must tell them apart by view id. The other fields
 * are looked up with a type check only. unbind clears every field, removes the five listeners and
 * can run only once.
 */
package com.calnoto.managercloud.ui.outbound;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public class NewOutBandOrderMsgActivity_ViewBinding implements Unbinder {
  private NewOutBandOrderMsgActivity target;

  /**
   * Each of the five view fields holds a view that has a click listener, so unbind can detach it.
   */
  private View view7f090064;

  private View view7f090099;

  private View view7f09009d;

  private View view7f090744;

  private View view7f0908bb;

  /**
   * Uses the window's decor view as root, so the content view must already be inflated or the
   * required lookups throw.
   */
  public NewOutBandOrderMsgActivity_ViewBinding(NewOutBandOrderMsgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewOutBandOrderMsgActivity_ViewBinding(final NewOutBandOrderMsgActivity target,
      View source) {
    this.target = target;

    View view;
    // Clickable views get one lookup followed by a cast, so the field and the listener share the
    // same view object.
    view = Utils.findRequiredView(source, R.id.back, "field 'ib_back' and method 'onClick'");
    target.ib_back = Utils.castView(view, R.id.back, "field 'ib_back'", ImageButton.class);
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call this same method, so adding a clickable view means adding a
        // matching id case there.
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'tv_title'", TextView.class);
    target.list_resault = Utils.findRequiredViewAsType(source, R.id.list_resault, "field 'list_resault'", ExpandableListView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_allnumsed = Utils.findRequiredViewAsType(source, R.id.tv_allnumsed, "field 'tv_allnumsed'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
    // Both out-band buttons are bound separately and both forward to onClick.
    view = Utils.findRequiredView(source, R.id.bt_justOutBand, "field 'bt_justOutBand' and method 'onClick'");
    target.bt_justOutBand = Utils.castView(view, R.id.bt_justOutBand, "field 'bt_justOutBand'", Button.class);
    view7f090099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_payAndOutBand, "field 'bt_payAndOutBand' and method 'onClick'");
    target.bt_payAndOutBand = Utils.castView(view, R.id.bt_payAndOutBand, "field 'bt_payAndOutBand'", Button.class);
    view7f09009d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // tv_customer is a TextView that also takes taps.
    view = Utils.findRequiredView(source, R.id.tv_customer, "field 'tv_customer' and method 'onClick'");
    target.tv_customer = Utils.castView(view, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    view7f090744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_store, "field 'tv_store' and method 'onClick'");
    // The field is typed EditText even though the same view is tapped like a button. castView
    // throws if the layout supplies another widget class.
    target.tv_store = Utils.castView(view, R.id.tv_store, "field 'tv_store'", EditText.class);
    view7f0908bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_add_store gets no listener here, so any tap handling for it has to be set elsewhere.
    target.btn_add_store = Utils.findRequiredViewAsType(source, R.id.btn_add_store, "field 'btn_add_store'", Button.class);
    target.tv_kehutel = Utils.findRequiredViewAsType(source, R.id.tv_kehutel, "field 'tv_kehutel'", EditText.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    // et_source is bound as a Spinner, so the layout view with this id must be one.
    target.et_source = Utils.findRequiredViewAsType(source, R.id.et_source, "field 'et_source'", Spinner.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.el_store = Utils.findRequiredViewAsType(source, R.id.el_store, "field 'el_store'", ExpandableListView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    // The field name and the layout id differ, so renaming either side needs care to keep them
    // paired.
    target.cb_selectAll = Utils.findRequiredViewAsType(source, R.id.cb_allchoose, "field 'cb_selectAll'", CheckBox.class);
  }

  @Override
  public void unbind() {
    NewOutBandOrderMsgActivity target = this.target;
    // Clearing target first makes any second call fail at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds views after unbind.
    target.ib_back = null;
    target.tv_title = null;
    target.list_resault = null;
    target.tv_number = null;
    target.tv_allnumsed = null;
    target.tv_total = null;
    target.bt_justOutBand = null;
    target.bt_payAndOutBand = null;
    target.tv_time = null;
    target.tv_customer = null;
    target.tv_store = null;
    target.btn_add_store = null;
    target.tv_kehutel = null;
    target.et_address = null;
    target.et_remark = null;
    target.et_source = null;
    target.drawer = null;
    target.el_store = null;
    target.root = null;
    target.cb_selectAll = null;

    // Listeners are removed through the saved views, since the activity's own fields are already
    // null by this point.
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f090099.setOnClickListener(null);
    view7f090099 = null;
    view7f09009d.setOnClickListener(null);
    view7f09009d = null;
    view7f090744.setOnClickListener(null);
    view7f090744 = null;
    view7f0908bb.setOnClickListener(null);
    view7f0908bb = null;
  }
}
