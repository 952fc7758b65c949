/*
 * Looks up each row view used by NewOutBandRecordAdapter.Holder inside an inflated item view and
 * stores it in the holder's fields, then clears those fields on unbind. The constructor does every
 * lookup at once. unbind may be called only once afterwards, because it drops its own reference to
 * the holder first and throws on any later call.
 */
package com.calnoto.managercloud.adapter.outbound;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoto.managercloud5_0_2.R;

public final class NewOutBandRecordAdapter$Holder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; set to null once unbind has run, which is how a second
     * unbind call is detected.
     */
    private NewOutBandRecordAdapter.Holder target;

    /**
     * Each lookup goes through Utils.findRequiredViewAsType, which fails with a message naming the
     * field if the id is absent from source or the view has another type, so the row layout must
     * contain all eighteen views.
     */
    public NewOutBandRecordAdapter$Holder_ViewBinding(NewOutBandRecordAdapter.Holder target, View source) {
        this.target = target;
        target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
        target.tv_caozuoren = Utils.findRequiredViewAsType(source, R.id.tv_caozuoren, "field 'tv_caozuoren'", TextView.class);
        target.tv_money_texttitle = Utils.findRequiredViewAsType(source, R.id.tv_money_texttitle, "field 'tv_money_texttitle'", TextView.class);
        target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
        target.tv_phone_texttitle = Utils.findRequiredViewAsType(source, R.id.tv_phone_texttitle, "field 'tv_phone_texttitle'", TextView.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        // layout_type is read from the view with id layout_goto, matching the @BindView annotation
        // on the holder.
        target.layout_type = Utils.findRequiredViewAsType(source, R.id.layout_goto, "field 'layout_type'", LinearLayout.class);
        target.bt_goto = Utils.findRequiredViewAsType(source, R.id.bt_goto, "field 'bt_goto'", Button.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_printTimes = Utils.findRequiredViewAsType(source, R.id.tv_printTimes, "field 'tv_printTimes'", TextView.class);
        target.printTimes = Utils.findRequiredViewAsType(source, R.id.printTimes, "field 'printTimes'", LinearLayout.class);
        target.layout_money = Utils.findRequiredViewAsType(source, R.id.layout_money, "field 'layout_money'", LinearLayout.class);
        target.layout_kehu = Utils.findRequiredViewAsType(source, R.id.layout_kehu, "field 'layout_kehu'", LinearLayout.class);
        target.tv_kehu_title = Utils.findRequiredViewAsType(source, R.id.tv_kehu_title, "field 'tv_kehu_title'", TextView.class);
        target.tv_kehu = Utils.findRequiredViewAsType(source, R.id.tv_kehu, "field 'tv_kehu'", TextView.class);
        target.layout_count = Utils.findRequiredViewAsType(source, R.id.layout_count, "field 'layout_count'", LinearLayout.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before any view is released, so a
        // repeat call reaches the IllegalStateException instead of working on a holder that was
        // already emptied.
        NewOutBandRecordAdapter.Holder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field lets the holder stop referencing the row's view tree.
        target.tv_no = null;
        target.tv_caozuoren = null;
        target.tv_money_texttitle = null;
        target.tv_money = null;
        target.tv_phone_texttitle = null;
        target.tv_phone = null;
        target.tv_time = null;
        target.layout_type = null;
        target.bt_goto = null;
        target.tv_type = null;
        target.tv_printTimes = null;
        target.printTimes = null;
        target.layout_money = null;
        target.layout_kehu = null;
        target.tv_kehu_title = null;
        target.tv_kehu = null;
        target.layout_count = null;
        target.tv_count = null;
    }
}
