/*
 * Shows a two-column grid of bill entry points, with one cell for each bill type and direction.
 * buildEntries fills the shared entries list in initData, and ScmAdapter binds each cell's icon
 * and labels from that list and runs the entry's action on tap. Transfer, outbound and return
 * entries open DiaoBoRecordsActivity with a numeric type and an in or out direction.
 * Processing-order entries open MatchingRecordWebActivity with a source or target view.
 */
package com.calnoto.managercloud.ui.bills;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.mfg.record.MatchingRecordWebActivity;
import com.calnoto.managercloud.ui.diaobo.DiaoBoRecordsActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据列表页。
 *
 * 单据按 {类型 × 方向} 展开为平铺子项，GridLayoutManager 两列；调拨 / 出库 / 退货进
 * DiaoBoRecordsActivity（带 type + scm 扩展参数），加工单进 MatchingRecordWebActivity。
 */
public class ScmBillsActivity extends BaseCompatActivity {

    /** 方向：我发出=out、发给我=in。 */
    static final String DIR_IN = "in";
    /**
     * Sent as the scm_direction extra; each inventory bill type has one entry for each direction.
     */
    static final String DIR_OUT = "out";

    /**
     * Backing list for ScmAdapter; its order is the grid order.
     */
    private final List<ScmEntry> entries = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scm_bills;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title and back views are optional; a missing one is skipped instead of causing a
        // crash.
        TextView tb = findViewById(butterknife.R.id.title);
        if (tb != null) {
            tb.setText(ResourcesUtils.getString(R.string.scmDanJu));
        }
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        RecyclerView rv = findViewById(R.id.rv_scm);
        // There is nothing to show without the RecyclerView, so setup stops before an adapter is
        // created.
        if (rv == null) {
            return;
        }
        // Entries are added in out/in pairs, so with two columns each bill type fills one row,
        // with out on the left: eight entries make four rows.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(new ScmAdapter());
    }

    @Override
    protected void initData() {
        super.initData();
        buildEntries();
    }

    private void buildEntries() {
        // Clearing first keeps exactly eight entries even if initData runs again.
        entries.clear();
        // 调拨
        entries.add(new ScmEntry(R.drawable.ic_bill_diaobo, R.string.scmDiaoBoDan, R.string.scmWoFaChu,
                -1183237,
                () -> openIvt(5, DIR_OUT)));
        entries.add(new ScmEntry(R.drawable.ic_bill_diaobo, R.string.scmDiaoBoDan, R.string.scmFaGeiWo,
                -1183237,
                () -> openIvt(5, DIR_IN)));
        // 出库
        entries.add(new ScmEntry(R.drawable.ic_bill_chuku, R.string.scmChuKuDan, R.string.scmWoFaChu,
                -1575178,
                () -> openIvt(10, DIR_OUT)));
        entries.add(new ScmEntry(R.drawable.ic_bill_chuku, R.string.scmChuKuDan, R.string.scmFaGeiWo,
                -1575178,
                () -> openIvt(10, DIR_IN)));
        // 退货
        entries.add(new ScmEntry(R.drawable.ic_bill_tuihuo, R.string.scmTuiHuoDan, R.string.scmWoFaChu,
                -266508,
                () -> openIvt(14, DIR_OUT)));
        entries.add(new ScmEntry(R.drawable.ic_bill_tuihuo, R.string.scmTuiHuoDan, R.string.scmFaGeiWo,
                -266508,
                () -> openIvt(14, DIR_IN)));
        // 加工单
        entries.add(new ScmEntry(R.drawable.ic_bill_jiagong, R.string.scmJiaGongDan, R.string.scmWoFaChu,
                -134425,
                () -> openJg("source")));
        // The processing-order pair maps out to source and in to target, the only two values
        // MatchingRecordWebActivity adds to its page URL.
        entries.add(new ScmEntry(R.drawable.ic_bill_jiagong, R.string.scmJiaGongDan, R.string.scmFaGeiWo,
                -134425,
                () -> openJg("target")));
    }

    /**
     * The type goes as a string; for example openIvt(10, "out") sends type "10", scm_direction
     * "out" and scm_mode true.
     */
    private void openIvt(int type, String dir) {
        Intent it = new Intent(this, DiaoBoRecordsActivity.class);
        it.putExtra("type", String.valueOf(type));
        it.putExtra("scm_direction", dir);
        it.putExtra("scm_mode", true);
        startActivity(it);
    }

    /**
     * Only the view extra is sent; the web page reads the store and user context from Application
     * on its own.
     */
    private void openJg(String view) {
        Intent it = new Intent(this, MatchingRecordWebActivity.class);
        it.putExtra("scm_view", view);
        startActivity(it);
    }

    @Override
    protected void onChangeUserInfo(String store_id) {
        // no-op
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /** 入口项：图标 + 类型名 + 方向 + 主题色 + 点击动作。 */
    private static final class ScmEntry {
        final int iconRes;
        final int typeNameRes;
        final int dirNameRes;
        final int tintColor;
        /**
         * Runs on the UI thread from the cell's click listener.
         */
        final Runnable action;

        ScmEntry(int iconRes, int typeNameRes, int dirNameRes, int tintColor, Runnable action) {
            this.iconRes = iconRes;
            this.typeNameRes = typeNameRes;
            this.dirNameRes = dirNameRes;
            this.tintColor = tintColor;
            this.action = action;
        }
    }

    private final class ScmAdapter extends RecyclerView.Adapter<ScmHolder> {

        @NonNull
        @Override
        public ScmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ScmBillsActivity.this)
                    .inflate(R.layout.item_scm_bills, parent, false);
            return new ScmHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ScmHolder h, int position) {
            // The click listener is set again on every bind, so a recycled cell always runs the
            // action of the entry now at its position.
            ScmEntry e = entries.get(position);
            h.iv.setImageResource(e.iconRes);
            h.tvType.setText(ResourcesUtils.getString(e.typeNameRes));
            h.tvDir.setText(ResourcesUtils.getString(e.dirNameRes));
            h.itemView.setOnClickListener(v -> e.action.run());
        }

        @Override
        public int getItemCount() {
            // Reads the list size at call time; the adapter holds no copy of the list.
            return entries.size();
        }
    }

    /**
     * Looks up the three child views once for each inflated cell, so binding does not call
     * findViewById again.
     */
    static final class ScmHolder extends RecyclerView.ViewHolder {
        final ImageView iv;
        final TextView tvType;
        final TextView tvDir;

        ScmHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_scm_icon);
            tvType = itemView.findViewById(R.id.tv_scm_type);
            tvDir = itemView.findViewById(R.id.tv_scm_dir);
        }
    }
}
