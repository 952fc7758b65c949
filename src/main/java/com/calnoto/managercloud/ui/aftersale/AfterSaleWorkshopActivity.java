/*
 * Drives an after-sales workshop screen with three segments (order flows, warranty expiries, visit
 * tasks), a status filter, summary counters, a task list and a follow-up detail dialog. initView
 * wires the views and calls refresh, which loads the overview counters and the current segment's
 * list. Segment switches and filter picks update the shared filter fields and call loadData.
 * loadData bumps a request sequence so only the newest list reply is applied. Tapping a visit task
 * opens a bottom dialog that fetches template names, the order's after-sales flow and scripts, and
 * confirming follow-up reloads the whole screen.
 */
package com.calnoto.managercloud.ui.aftersale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AfterSaleWorkshopActivity extends BaseCompatActivity {

    /**
     * Segment ids are used only within this class, to pick the adapter, the filter menu, the
     * default filter and the repository call.
     */
    private static final int SEG_ORDERFLOW = 0;
    private static final int SEG_WARRANTY = 1;
    private static final int SEG_VISIT = 2;

    private TextView tvPending, tvExpired, tvToday, tvBound;
    private TextView btnOrderflow, btnWarranty, btnVisitlist;
    private TextView tvStatusFilter;
    private RecyclerView rvTasks;
    private ProgressBar pbLoading;
    private TextView tvEmpty, tvError;
    /**
     * Holds the last opened detail dialog so that a new open and onDestroy can dismiss it if it is
     * still showing.
     */
    private Dialog detailDialog;

    /**
     * The visit segment uses taskAdapter; the order-flow and warranty segments share flowAdapter,
     * since both are fed by WarrantyPage lists.
     */
    private TaskAdapter taskAdapter;
    private AfterSaleFlowAdapter flowAdapter;

    /**
     * Starts on the visit segment, which matches taskAdapter being installed first in initView.
     */
    private int currentSegment = SEG_VISIT;
    // 回访任务筛选：'0' 待执行，''(空) 全部；过期回访为待执行中的过期子集
    private String visitConfirmed = "0";
    /**
     * Tells the pending and expired menu choices apart, because both send confirmed "0" to the
     * server and the expired view is filtered on the client.
     */
    private boolean visitExpiredOnly = false;
    // 保修到期筛选：1m / 3m / ''(全部)
    private String warrantyRange = "1m";

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All views are looked up by id from the activity layout; later methods use these fields
        // without null checks.
        tvPending = findViewById(R.id.tv_pending_count);
        tvExpired = findViewById(R.id.tv_expired_count);
        tvToday = findViewById(R.id.tv_today_count);
        tvBound = findViewById(R.id.tv_bound_count);
        btnOrderflow = findViewById(R.id.btn_orderflow);
        btnWarranty = findViewById(R.id.btn_warranty);
        btnVisitlist = findViewById(R.id.btn_visitlist);
        tvStatusFilter = findViewById(R.id.tv_status_filter);
        rvTasks = findViewById(R.id.rv_tasks);
        pbLoading = findViewById(R.id.pb_loading);
        tvEmpty = findViewById(R.id.tv_empty);
        tvError = findViewById(R.id.tv_error);

        rvTasks.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new TaskAdapter();
        flowAdapter = new AfterSaleFlowAdapter();
        rvTasks.setAdapter(taskAdapter);

        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        btnOrderflow.setOnClickListener(v -> switchSegment(SEG_ORDERFLOW));
        btnWarranty.setOnClickListener(v -> switchSegment(SEG_WARRANTY));
        btnVisitlist.setOnClickListener(v -> switchSegment(SEG_VISIT));
        tvStatusFilter.setOnClickListener(v -> showStatusDropdown());
        tvError.setOnClickListener(v -> refresh());

        // Styles, label and first load run after the listeners are set, using the default visit
        // segment and pending filter.
        applySegmentStyles();
        bindStatusFilterLabel();
        refresh();
    }

    private void switchSegment(int seg) {
        // Tapping the segment that is already active does nothing, so there is no reset or reload.
        if (currentSegment == seg) return;
        currentSegment = seg;
        applySegmentStyles();
        // 切换菜单时重置为默认筛选并同步按钮文字：
        // 售后流水=全部(空) / 保修到期=1月内 / 回访任务=待执行
        resetStatusFilter();
        bindStatusFilterLabel();
        // 按当前菜单切换列表适配器
        rvTasks.setAdapter(currentAdapter());
        loadData(true);
    }

    private RecyclerView.Adapter<?> currentAdapter() {
        // Order-flow and warranty both map to flowAdapter; any other value falls back to
        // taskAdapter.
        return (currentSegment == SEG_VISIT) ? taskAdapter : flowAdapter;
    }

    private void applySegmentStyles() {
        setSegmentSelected(btnOrderflow, currentSegment == SEG_ORDERFLOW);
        setSegmentSelected(btnWarranty, currentSegment == SEG_WARRANTY);
        setSegmentSelected(btnVisitlist, currentSegment == SEG_VISIT);
    }

    private void setSegmentSelected(TextView btn, boolean sel) {
        if (sel) {
            btn.setBackgroundResource(R.drawable.as_bg_btn_primary);
            // Selected buttons get opaque white text on the primary background; the others use the
            // theme's main text colour.
            btn.setTextColor(0xFFFFFFFF);
        } else {
            btn.setBackgroundResource(R.drawable.as_bg_btn_ghost);
            btn.setTextColor(ContextCompat.getColor(this, R.color.as_text_main));
        }
    }

    /** 恢复当前菜单的默认筛选（空值表示全部） */
    private void resetStatusFilter() {
        // For order-flow the switch does nothing, because that segment has no filter state to
        // restore.
        switch (currentSegment) {
            case SEG_ORDERFLOW:
                // 售后流水无状态筛选，固定拉全部
                break;
            case SEG_WARRANTY:
                warrantyRange = "1m";
                break;
            case SEG_VISIT:
            default:
                visitConfirmed = "0"; // 回访任务默认待执行
                visitExpiredOnly = false;
                break;
        }
    }

    /** 按当前菜单把筛选选項写到按钮文字上 */
    private void bindStatusFilterLabel() {
        // Each label matches the default that resetStatusFilter sets, so both must be changed
        // together when a default changes.
        switch (currentSegment) {
            case SEG_ORDERFLOW:
                // 售后流水固定查全部售后流程
                tvStatusFilter.setText(getString(R.string.aftersale_filter_all) + " ▼");
                break;
            case SEG_WARRANTY:
                tvStatusFilter.setText(getString(R.string.aftersale_filter_warranty_1m) + " ▼");
                break;
            case SEG_VISIT:
            default:
                tvStatusFilter.setText(getString(R.string.aftersale_pending) + " ▼");
                break;
        }
    }

    /** 弹出状态过滤菜单，选中后应用并请求列表 */
    private void showStatusDropdown() {
        // labels and values are parallel arrays, and the chosen index reads both, so they must
        // stay the same length and order.
        String[] labels;
        final String[] values;
        switch (currentSegment) {
            case SEG_ORDERFLOW:
                // 售后流水固定查全部售后流程，菜单只有“全部”一项
                labels = new String[]{ getString(R.string.aftersale_filter_all) };
                values = new String[]{ "" };
                break;
            case SEG_WARRANTY:
                labels = new String[]{ getString(R.string.aftersale_filter_warranty_1m), getString(R.string.aftersale_filter_warranty_3m), getString(R.string.aftersale_filter_all) };
                values = new String[]{ "1m", "3m", "" };
                break;
            case SEG_VISIT:
            default:
                labels = new String[]{ getString(R.string.aftersale_pending), getString(R.string.aftersale_expired), getString(R.string.aftersale_filter_all) };
                // The first two values are both "0"; applyStatusSelection then uses the label to
                // tell pending from expired.
                values = new String[]{ "0", "0", "" }; // 待执行=0；过期回访=待执行中的过期项；全部=空
                break;
        }
        int checked = 0;
        if (currentSegment == SEG_ORDERFLOW) {
            checked = 0; // 唯一选项
        } else if (currentSegment == SEG_WARRANTY) {
            // Maps the current range to a menu index, for example "3m" gives 1, "" gives 2, and
            // "1m" or any other value gives 0.
            checked = "3m".equals(warrantyRange) ? 1 : (TextUtils.isEmpty(warrantyRange) ? 2 : 0);
        } else {
            // The expired flag is checked before the confirmed value, so pending and expired, both
            // "0", still get different indices.
            checked = visitExpiredOnly ? 1 : (TextUtils.isEmpty(visitConfirmed) ? 2 : 0);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.aftersale_status_filter_title)
                .setSingleChoiceItems(labels, checked, (dlg, which) -> {
                    // Closes the dialog on the first tap; there is no OK button, so a tap applies
                    // the filter at once.
                    dlg.dismiss();
                    applyStatusSelection(labels[which], values[which]);
                })
                .show();
    }

    /** 应用筛选值并重新请求列表 */
    private void applyStatusSelection(String label, String value) {
        switch (currentSegment) {
            case SEG_ORDERFLOW:
                // 售后流水恒为全部，不响应切换
                break;
            case SEG_WARRANTY:
                // Stores "1m", "3m" or "" as chosen, and the next warrantyList call sends it as
                // the range.
                warrantyRange = value;
                break;
            case SEG_VISIT:
            default:
                visitConfirmed = value;
                // The expired filter is on only when the value is "0" and the tapped label equals
                // the expired string, so renaming that string resource keeps both in step.
                visitExpiredOnly = "0".equals(value) && getString(R.string.aftersale_expired).equals(label);
                break;
        }
        // The tapped label is written directly here, unlike bindStatusFilterLabel, which shows
        // only each segment's default.
        tvStatusFilter.setText(label + " ▼");
        loadData(true);
    }

    private void refresh() {
        // The overview and the list load independently; neither waits for the other.
        loadOverview();
        loadData(true);
    }

    private void loadOverview() {
        // This call has no sequence guard, so every reply updates the counters even after later
        // refreshes.
        AfterSaleRepository.workshopOverview(new AfterSaleRepository.ResultCallback<AfterSaleRepository.WorkshopOverview>() {
            @Override
            public void onSuccess(AfterSaleRepository.WorkshopOverview data) {
                // The today counter is not set here; loadVisitTasks derives it from the pending
                // visit list.
                tvPending.setText(String.valueOf(data.pendingCount));
                tvExpired.setText(String.valueOf(data.expiredCount));
                tvBound.setText(String.valueOf(data.boundCount));
            }

            @Override
            public void onError(String error) {
                // 概览失败不阻断列表加载
            }
        });
    }

    /**
     * Only written when a pending visit list arrives, and then shown in tvToday.
     */
    private int todayCount = 0;
    // 列表请求序号：只处理最新一次请求的回调
    private int listRequestSeq = 0;

    private void loadData(boolean showSpinner) {
        if (showSpinner) showLoading();
        // Each call takes a new number. For example, switching to warranty makes seq 5 and then to
        // order-flow makes 6, so when the warranty reply arrives late it sees 5 != 6 and is
        // dropped.
        final int seq = ++listRequestSeq;
        switch (currentSegment) {
            case SEG_ORDERFLOW:
                // Both list segments request page 1 with 100 rows; rows past the first 100 are not
                // fetched.
                AfterSaleRepository.orderFlows(1, 100,
                        new AfterSaleRepository.ResultCallback<AfterSaleRepository.WarrantyPage>() {
                            @Override
                            public void onSuccess(AfterSaleRepository.WarrantyPage data) {
                                if (seq != listRequestSeq) return;
                                // setData runs before the empty check, so an empty or null page
                                // clears the old rows before the empty text appears.
                                flowAdapter.setData(data.list);
                                showListState(data.list == null || data.list.isEmpty(), R.string.aftersale_empty_orderflow);
                            }
                            @Override
                            public void onError(String error) { if (seq == listRequestSeq) showError(error); }
                        });
                break;
            case SEG_WARRANTY:
                AfterSaleRepository.warrantyList(warrantyRange, 1, 100,
                        new AfterSaleRepository.ResultCallback<AfterSaleRepository.WarrantyPage>() {
                            @Override
                            public void onSuccess(AfterSaleRepository.WarrantyPage data) {
                                if (seq != listRequestSeq) return;
                                flowAdapter.setData(data.list);
                                showListState(data.list == null || data.list.isEmpty(), R.string.aftersale_empty_warranty);
                            }
                            @Override
                            public void onError(String error) { if (seq == listRequestSeq) showError(error); }
                        });
                break;
            case SEG_VISIT:
            default:
                loadVisitTasks();
                break;
        }
    }

    private void loadVisitTasks() {
        // Reuses the number loadData has just taken instead of taking a new one, so this must only
        // be reached through loadData.
        final int seq = listRequestSeq;
        AfterSaleRepository.visitTasks(visitConfirmed, 1, 100,
                new AfterSaleRepository.ResultCallback<AfterSaleRepository.VisitTaskPage>() {
                    @Override
                    public void onSuccess(AfterSaleRepository.VisitTaskPage data) {
                        if (seq != listRequestSeq) return;
                        // A null list becomes an empty one, so the counting loops and the empty
                        // check below never see null.
                        List<AfterSaleRepository.VisitTask> list = (data.list != null) ? data.list : new ArrayList<>();
                        // 今日待执行：待执行列表中剩余天数为 0（daysLeft==0）的条数
                        if ("0".equals(visitConfirmed)) {
                            int today = 0;
                            for (AfterSaleRepository.VisitTask t : list) {
                                // Only tasks with exactly zero days left count; for example
                                // days-left values 0, 2, 0 and -1 give 2.
                                if (t.daysLeft == 0) today++;
                            }
                            todayCount = today;
                            tvToday.setText(String.valueOf(todayCount));
                        }
                        // 过期回访：只留 已过期(expired=true) 或 剩余天数为负(daysLeft<0) 的行
                        if (visitExpiredOnly) {
                            List<AfterSaleRepository.VisitTask> expired = new ArrayList<>();
                            for (AfterSaleRepository.VisitTask t : list) {
                                // A row is kept if it is flagged expired or its day count is below
                                // zero, the same test the row's countdown colour uses.
                                if (t.expired || t.daysLeft < 0) expired.add(t);
                            }
                            list = expired;
                        }
                        taskAdapter.setData(list);
                        // Uses the generic empty text, whereas the other two segments pass their
                        // own.
                        showListState(list.isEmpty(), R.string.aftersale_empty);
                    }
                    @Override
                    public void onError(String error) { if (seq == listRequestSeq) showError(error); }
                });
    }

    private void showListState(boolean empty, int emptyResId) {
        if (empty) showEmpty(emptyResId);
        else showContent();
    }

    private void showLoading() {
        // The recycler stays visible while loading, so the previous rows remain under the spinner
        // until the reply arrives.
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        rvTasks.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        rvTasks.setVisibility(View.VISIBLE);
    }

    private void showEmpty(int res) {
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setText(res);
        tvEmpty.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        rvTasks.setVisibility(View.GONE);
    }

    private void showError(String msg) {
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
        // An empty or null message falls back to the generic error string; tvError is also the
        // retry target, since tapping it calls refresh.
        tvError.setText(TextUtils.isEmpty(msg) ? getString(R.string.aftersale_error) : msg);
        rvTasks.setVisibility(View.GONE);
    }

    // ==================== 工单执行弹窗 ====================
    private void openDetail(final AfterSaleRepository.VisitTask task) {
        // Closes any dialog still open so that only one detail dialog is shown at a time.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dv = LayoutInflater.from(this).inflate(R.layout.dialog_aftersale_task_detail, null);
        dialog.setContentView(dv);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog takes 85% of the screen height and sits at the bottom; on a
            // 2000-pixel-tall display h is 1700.
            int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            // A transparent window background lets the inflated layout's own background show
            // through.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvDetailCustomer      = dv.findViewById(R.id.tv_detail_customer);
        TextView tvDetailVisitType     = dv.findViewById(R.id.tv_detail_visit_type);
        TextView tvDetailPhone         = dv.findViewById(R.id.tv_detail_phone);
        TextView tvDetailStatusTag     = dv.findViewById(R.id.tv_detail_status_tag);
        LinearLayout llDetailTags      = dv.findViewById(R.id.ll_detail_tags);
        TextView tvDetailDegreeR       = dv.findViewById(R.id.tv_detail_degree_r);
        TextView tvDetailDegreeL       = dv.findViewById(R.id.tv_detail_degree_l);
        TextView tvDetailSalesperson   = dv.findViewById(R.id.tv_detail_salesperson);
        TextView tvDetailOrderNo       = dv.findViewById(R.id.tv_detail_order_no);
        // These views are final because the async callbacks below write to them after this method
        // returns.
        final TextView tvSaleDate      = dv.findViewById(R.id.tv_detail_sale_date);
        final TextView tvCategory      = dv.findViewById(R.id.tv_detail_category);
        final TextView tvPolicy        = dv.findViewById(R.id.tv_detail_policy);
        final TextView tvWarranty      = dv.findViewById(R.id.tv_detail_warranty);
        LinearLayout llScripts         = dv.findViewById(R.id.ll_scripts);
        final EditText etNote          = dv.findViewById(R.id.et_note);
        Button btnCancel               = dv.findViewById(R.id.btn_cancel);
        final Button btnConfirm        = dv.findViewById(R.id.btn_confirm);

        // 基础信息：读工单已带的字段
        tvDetailCustomer.setText(task.customerName);
        tvDetailVisitType.setText(AfterSaleRepository.visitTypeText(task.visitType));
        tvDetailPhone.setText(TextUtils.isEmpty(task.customerPhone) ? "" : task.customerPhone);

        bindStatusTag(tvDetailStatusTag, task);

        // 标签：无标签数据源，占位
        addPlaceholderTag(llDetailTags, "暂无标签");

        // 度数：暂无验光数据，占位
        tvDetailDegreeR.setText("暂无验光数据");
        tvDetailDegreeL.setText("");

        // 销售人：暂无数据源，整行占位
        tvDetailSalesperson.setText("—");

        // The order number falls back to orderId when orderNo is empty, the same rule the list row
        // uses.
        tvDetailOrderNo.setText(getString(R.string.aftersale_order_no) + "：" + (TextUtils.isEmpty(task.orderNo) ? task.orderId : task.orderNo));
        tvCategory.setText(getString(R.string.aftersale_category) + "：" + AfterSaleRepository.categoryName(task.category));
        // Sale date, policy and warranty start as a dash, and the order-flow reply overwrites them
        // when it has values.
        tvSaleDate.setText(getString(R.string.aftersale_sale_date) + "：—");
        tvPolicy.setText(getString(R.string.aftersale_policy) + "：—");
        tvWarranty.setText(getString(R.string.aftersale_warranty_expire) + "：—");

        // 售后信息 + 匹配政策：用模板列表把流水中的政策码解析为显示名
        AfterSaleRepository.templateList(new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.TemplateInfo>>() {
            @Override
            public void onSuccess(List<AfterSaleRepository.TemplateInfo> tpls) {
                final Map<String, String> tplMap = AfterSaleRepository.buildTemplateMap(tpls);
                // 拉售后流水，其中含匹配政策码 + 保修到期
                AfterSaleRepository.getByOrder(task.orderId, new AfterSaleRepository.ResultCallback<AfterSaleRepository.AfterSaleOrderFlow>() {
                    @Override
                    public void onSuccess(AfterSaleRepository.AfterSaleOrderFlow flow) {
                        if (!TextUtils.isEmpty(flow.saleDate)) {
                            tvSaleDate.setText(getString(R.string.aftersale_sale_date) + "：" + flow.saleDate);
                        }
                        // The flow's category replaces the task's category only when it is
                        // non-empty.
                        if (!TextUtils.isEmpty(flow.category)) {
                            tvCategory.setText(getString(R.string.aftersale_category) + "：" + AfterSaleRepository.categoryName(flow.category));
                        }
                        // 匹配政策：优先政策码映射为显示名
                        String policyText = null;
                        if (flow.matchedTemplateCodes != null && !flow.matchedTemplateCodes.isEmpty()) {
                            StringBuilder sb = new StringBuilder();
                            for (String code : flow.matchedTemplateCodes) {
                                // A code missing from the map is shown as the raw code. For
                                // example, codes [A, B] with A mapped to X give "X、B".
                                String disp = (tplMap != null && tplMap.containsKey(code)) ? tplMap.get(code) : code;
                                if (sb.length() > 0) sb.append("、");
                                sb.append(disp);
                            }
                            policyText = sb.toString();
                        } else if (!TextUtils.isEmpty(flow.matchedTemplates)) {
                            policyText = flow.matchedTemplates;
                        }
                        tvPolicy.setText(getString(R.string.aftersale_policy) + "：" + (TextUtils.isEmpty(policyText) ? getString(R.string.aftersale_no_policy) : policyText));
                        // 保修到期：有到期日则显示到期日与倒计时，否则占位
                        String warranty = flow.warrantyExpireDate;
                        if (!TextUtils.isEmpty(warranty)) {
                            // A negative day count marks the warranty as expired for the countdown
                            // text.
                            long dl = AfterSaleRepository.computeDaysLeft(warranty);
                            boolean expired = dl < 0;
                            tvWarranty.setText(warranty + "  " + AfterSaleRepository.countdownText(expired, dl));
                        } else {
                            tvWarranty.setText(getString(R.string.aftersale_warranty_expire) + "：—");
                        }
                    }
                    @Override
                    public void onError(String error) {
                        // If the flow request fails, only the policy line changes, to the
                        // no-policy text; the other fields keep their dashes.
                        tvPolicy.setText(getString(R.string.aftersale_policy) + "：" + getString(R.string.aftersale_no_policy));
                    }
                });
            }
            @Override
            public void onError(String error) {
                // 模板加载失败时仍展示流水返回的政策文字
                AfterSaleRepository.getByOrder(task.orderId, new AfterSaleRepository.ResultCallback<AfterSaleRepository.AfterSaleOrderFlow>() {
                    @Override
                    public void onSuccess(AfterSaleRepository.AfterSaleOrderFlow flow) {
                        if (!TextUtils.isEmpty(flow.saleDate)) {
                            tvSaleDate.setText(getString(R.string.aftersale_sale_date) + "：" + flow.saleDate);
                        }
                        if (!TextUtils.isEmpty(flow.matchedTemplates)) {
                            tvPolicy.setText(getString(R.string.aftersale_policy) + "：" + flow.matchedTemplates);
                        }
                        if (!TextUtils.isEmpty(flow.warrantyExpireDate)) {
                            long dl = AfterSaleRepository.computeDaysLeft(flow.warrantyExpireDate);
                            tvWarranty.setText(flow.warrantyExpireDate + "  " + AfterSaleRepository.countdownText(dl < 0, dl));
                        }
                    }
                    @Override
                    public void onError(String e) {}
                });
            }
        });

        // 分层话术：按品类 category；失败展示占位
        AfterSaleRepository.scripts(task.category, new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.Script>>() {
            @Override
            public void onSuccess(List<AfterSaleRepository.Script> data) {
                fillScripts(llScripts, data);
            }
            @Override
            public void onError(String error) {
                fillScripts(llScripts, new ArrayList<AfterSaleRepository.Script>());
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnConfirm.setOnClickListener(v -> {
            String note = etNote.getText().toString().trim();
            // Disabled while the request is pending so repeated taps can't send a second
            // confirmation; it is enabled again only on error.
            btnConfirm.setEnabled(false);
            AfterSaleRepository.confirmFollow(task.id, AfterSaleRepository.currentFollower(), note,
                    new AfterSaleRepository.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            Toast.makeText(AfterSaleWorkshopActivity.this, "已确认跟进", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            // A successful confirmation reloads both the counters and the current
                            // list, so the confirmed task leaves the pending view.
                            refresh();
                        }
                        @Override
                        public void onError(String error) {
                            btnConfirm.setEnabled(true);
                            Toast.makeText(AfterSaleWorkshopActivity.this, TextUtils.isEmpty(error) ? "确认失败" : error, Toast.LENGTH_SHORT).show();
                        }
                    });
        });

        // Stored before show so onDestroy and the next openDetail can find and dismiss it.
        detailDialog = dialog;
        dialog.show();
    }

    private void bindStatusTag(TextView tag, AfterSaleRepository.VisitTask task) {
        tag.setText(AfterSaleRepository.statusText(task.status));
        tag.setVisibility(View.VISIBLE);
        int bg, fg;
        // Expired takes precedence over confirmed, so a confirmed task that is also expired gets
        // the expired styling.
        if (task.expired) {
            bg = R.drawable.as_bg_tag_red; fg = 0xFFD83931;
        } else if (task.confirmed) {
            bg = R.drawable.as_bg_tag_green; fg = 0xFF2BA471;
        } else {
            bg = R.drawable.as_bg_tag_orange; fg = 0xFFD87A16;
        }
        tag.setBackgroundResource(bg);
        tag.setTextColor(fg);
    }

    private void addPlaceholderTag(LinearLayout container, String text) {
        // Clears the container first so the tag row holds just this one text view.
        container.removeAllViews();
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(0xFF8F959E);
        container.addView(tv);
    }

    private void fillScripts(LinearLayout container, List<AfterSaleRepository.Script> scripts) {
        container.removeAllViews();
        if (scripts == null || scripts.isEmpty()) {
            // 话术加载失败或为空：展示"暂无话术"占位
            TextView empty = new TextView(this);
            empty.setText("暂无话术");
            empty.setTextSize(13);
            empty.setTextColor(0xFF999999);
            container.addView(empty);
            return;
        }
        // Groups are rendered in this fixed tier order, and a script whose tier is not one of
        // these four strings is not shown.
        String[] tiers = {"first", "mid", "long", "deep"};
        for (String tier : tiers) {
            List<AfterSaleRepository.Script> group = new ArrayList<>();
            for (AfterSaleRepository.Script s : scripts) {
                if (tier.equals(s.tier)) group.add(s);
            }
            // A tier with no scripts gets no header at all.
            if (group.isEmpty()) continue;
            TextView header = new TextView(this);
            header.setText(AfterSaleRepository.tierName(tier));
            header.setTextSize(14);
            header.setTypeface(null, Typeface.BOLD);
            header.setTextColor(0xFF5D9AE5);
            header.setPadding(0, 8, 0, 4);
            container.addView(header);
            for (AfterSaleRepository.Script s : group) {
                TextView item = new TextView(this);
                StringBuilder sb = new StringBuilder();
                sb.append("· ");
                if (!TextUtils.isEmpty(s.title)) sb.append(s.title).append("\n");
                if (!TextUtils.isEmpty(s.content)) sb.append(s.content);
                // 渠道：展示标签
                if (!TextUtils.isEmpty(s.channelPref)) {
                    sb.append("  〔渠道：").append(channelText(s.channelPref)).append("〕");
                }
                // Each item reads "· title", a newline, the content and an optional channel tag,
                // and trimming removes the trailing newline left when the content is empty.
                item.setText(sb.toString().trim());
                item.setTextSize(13);
                item.setTextColor(0xFF444444);
                item.setPadding(0, 2, 0, 6);
                container.addView(item);
            }
        }
    }

    private String channelText(String channelPref) {
        // Only "phone" and "wechat" get their own labels; any other value, including an unknown
        // one, gets the third label.
        if ("phone".equals(channelPref)) return "电话";
        if ("wechat".equals(channelPref)) return "微信";
        return "不限";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aftersale_workshop;
    }

    @Override
    protected void onChangeUserInfo(String message) {
    }

    @Override
    public boolean iscleartop() {
        // Returns false for the base activity's clear-top hook.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity is destroyed so its window isn't left attached to
        // a finished activity.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        super.onDestroy();
    }

    /** 回访任务列表适配器 */
    private class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.VH> {

        /**
         * Starts empty so getItemCount works before the first load.
         */
        private List<AfterSaleRepository.VisitTask> data = new ArrayList<>();

        void setData(List<AfterSaleRepository.VisitTask> list) {
            // Keeps the given list itself as the backing data and redraws every row; null becomes
            // an empty list.
            this.data = (list != null) ? list : new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aftersale_task, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            final AfterSaleRepository.VisitTask task = data.get(position);
            holder.tvCustomer.setText(task.customerName);
            holder.tvStatus.setText(AfterSaleRepository.statusText(task.status));
            holder.tvVisitType.setText(AfterSaleRepository.visitTypeText(task.visitType));
            holder.tvCategory.setText(AfterSaleRepository.categoryName(task.category));
            holder.tvPlanDate.setText(getString(R.string.aftersale_plan_date) + "：" + (TextUtils.isEmpty(task.planDate) ? "—" : task.planDate));

            // The expired test matches the one in loadVisitTasks, and the colour picks one of
            // three cases: expired, due today (zero days) or still ahead.
            boolean cdExpired = task.expired || task.daysLeft < 0;
            holder.tvCountdown.setText(AfterSaleRepository.countdownText(cdExpired, task.daysLeft));
            if (cdExpired) {
                holder.tvCountdown.setTextColor(0xFFE6533C);
            } else if (task.daysLeft == 0) {
                holder.tvCountdown.setTextColor(0xFFF0A020);
            } else {
                holder.tvCountdown.setTextColor(0xFF5D9AE5);
            }

            holder.tvOrderNo.setText(getString(R.string.aftersale_order_no) + "：" + (TextUtils.isEmpty(task.orderNo) ? task.orderId : task.orderNo));

            // Each row captures its own task, so a tap opens the detail for the row as it was last
            // bound.
            holder.itemView.setOnClickListener(v -> openDetail(task));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class VH extends RecyclerView.ViewHolder {
            TextView tvCustomer, tvStatus, tvVisitType, tvCategory, tvPlanDate, tvCountdown, tvOrderNo;
            VH(View v) {
                super(v);
                tvCustomer = v.findViewById(R.id.tv_customer);
                tvStatus = v.findViewById(R.id.tv_status);
                tvVisitType = v.findViewById(R.id.tv_visit_type);
                tvCategory = v.findViewById(R.id.tv_category);
                tvPlanDate = v.findViewById(R.id.tv_plan_date);
                tvCountdown = v.findViewById(R.id.tv_countdown);
                tvOrderNo = v.findViewById(R.id.tv_order_no);
            }
        }
    }
}
