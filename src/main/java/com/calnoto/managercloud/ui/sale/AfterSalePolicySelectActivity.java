/*
 * Shows a screen for choosing an order's after-sale policy and returns the choice to the caller.
 * The user picks categories (multi-select), sees the store terms for those categories, and picks
 * at most one visit plan and at most one special guarantee plan, which appears only when the lens
 * category is picked. initView reads the extras, draws the chips and starts two async loads. Each
 * load's callback marks itself done and calls afterDataMaybe, which does nothing beyond redrawing
 * chips until both have reported. recompute is the one place that filters the loaded lists by the
 * shared selection fields, drops stale picks and redraws every section. Confirm returns the
 * categories and template codes through setResult.
 */
package com.calnoto.managercloud.ui.sale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.ui.aftersale.AfterSaleRepository;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 售后策略三选选择界面。
 * <p>L1 商品品类（多选）→ L2 本店条款（只读）→ L2 回访计划（单选）→ 镜片特殊保障（单选）。
 * 选完后通过 Intent 把「选中的品类分类码」和「选中的模板编号」返回调用方。
 * <p>调用方式：startActivityForResult，结果在 onActivityResult 的 data 中读取：
 * {@link #RESULT_CATEGORIES}（StringArrayList）、{@link #RESULT_TEMPLATE_CODES}（StringArrayList）。
 */
public class AfterSalePolicySelectActivity extends BaseCompatActivity {

    // ===== 入参 extras =====
    /** 订单会员姓名（展示用） */
    public static final String EXTRA_CUSTOMER_NAME = "aftersale_extra_customer_name";
    /** 订单会员手机号（展示用） */
    public static final String EXTRA_CUSTOMER_TEL = "aftersale_extra_customer_tel";
    /** 订单商品摘要（展示用） */
    public static final String EXTRA_GOODS_SUMMARY = "aftersale_extra_goods_summary";
    /** 预勾选的品类分类码列表 */
    public static final String EXTRA_PRESELECT_CATEGORIES = "aftersale_extra_preselect_categories";
    /** 已选品类（与 preselect 合并处理） */
    public static final String EXTRA_SELECTED_CATEGORIES = "aftersale_extra_selected_categories";
    /** 已选模板编号列表（用于回显单选项） */
    public static final String EXTRA_SELECTED_TEMPLATE_CODES = "aftersale_extra_selected_template_codes";

    // ===== 返回值 extras =====
    public static final String RESULT_CATEGORIES = "aftersale_result_categories";
    /**
     * Holds at most two codes: the visit code first, then the special code, each present only when
     * picked.
     */
    public static final String RESULT_TEMPLATE_CODES = "aftersale_result_template_codes";

    // ===== 数据 =====
    private List<String> mSelectedCategories = new ArrayList<>();   // L1 已选品类码（多选）
    /**
     * Empty string means nothing is picked, and the field is never null. toggleVisit calls equals
     * on it directly, so it must stay non-null.
     */
    private String mSelectedVisit = "";                             // 回访单选模板码
    private String mSelectedSpecial = "";                           // 特殊保障单选模板码

    /**
     * Template codes from the caller, kept so the visit and special picks can be restored once the
     * template list arrives.
     */
    private Set<String> mInitialTemplateCodes = new HashSet<>();

    /**
     * Replaced wholesale by the store-terms callback. The two template lists below are cleared and
     * refilled instead.
     */
    private List<AfterSaleRepository.StoreTerm> mStoreTerms = new ArrayList<>();
    private List<AfterSaleRepository.TemplateInfo> mVisitPlans = new ArrayList<>();
    private List<AfterSaleRepository.TemplateInfo> mSpecialPlans = new ArrayList<>();

    /**
     * The ready flags turn true when a load reports, whether it succeeded or failed. loadData
     * resets only the error flags.
     */
    private boolean mStoreTermsReady = false;
    private boolean mTemplatesReady = false;
    private boolean mStoreTermsError = false;
    private boolean mTemplatesError = false;

    // ===== 头 =====
    private TextView tvOrderName, tvOrderTel, tvOrderGoods;
    // ===== L1 =====
    private LinearLayout glChips;
    private TextView tvLoadStatus;
    // ===== L2 本店条款 =====
    private GridLayout llStoreTerms;
    private TextView tvL1Empty;
    // ===== L2 回访计划 / 特殊保障 =====
    private LinearLayout llVisitOptions, llSpecialOptions;
    private TextView tvL2Empty, tvL2Tip, tvSpecialTip;
    private View llSpecialSection;
    // ===== 已选说明 =====
    private TextView tvSelectionHint;
    // ===== 底部按钮 =====
    private Button btnConfirm, btnCancel, btnBack;

    @Override
    protected int getLayoutId() { return R.layout.activity_aftersale_policy_select; }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvOrderName = findViewById(R.id.tv_order_name);
        tvOrderTel = findViewById(R.id.tv_order_tel);
        tvOrderGoods = findViewById(R.id.tv_order_goods);

        glChips = findViewById(R.id.gl_chips);

        llStoreTerms = findViewById(R.id.ll_store_terms);
        // Set once here: two term columns in landscape, one in portrait. renderTerms relies on
        // this count to flow its sections.
        llStoreTerms.setColumnCount(isLandscape() ? 2 : 1);

        llVisitOptions = findViewById(R.id.ll_visit_options);

        llSpecialOptions = findViewById(R.id.ll_special_options);

        tvL1Empty = findViewById(R.id.tv_l1_empty);
        tvL2Empty = findViewById(R.id.tv_l2_empty);
        tvL2Tip = findViewById(R.id.tv_l2_tip);
        tvSpecialTip = findViewById(R.id.tv_special_tip);

        llSpecialSection = findViewById(R.id.ll_special_section);

        tvSelectionHint = findViewById(R.id.tv_selection_hint);

        tvLoadStatus = findViewById(R.id.tv_load_status);
        // The status text doubles as the retry control, which matters once both loads have failed.
        // Each tap reissues both requests.
        tvLoadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
        btnBack = findViewById(R.id.btn_back);

        // Order matters: parseExtras fills mSelectedCategories before renderChips draws the chips,
        // so preselected chips appear selected. loadData runs last, once the views exist.
        parseExtras();
        setupRecyclerViews();
        bindButtons();
        loadData();
    }

    @Override
    protected void onChangeUserInfo(String userInfo) {
        // this activity does not need immediate user info refresh
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    // ==================== 入参解析 ====================
    private void parseExtras() {
        Intent i = getIntent();
        // safe shows a dash for a null or empty extra rather than a blank field.
        tvOrderName.setText(safe(i.getStringExtra(EXTRA_CUSTOMER_NAME)));
        tvOrderTel.setText(safe(i.getStringExtra(EXTRA_CUSTOMER_TEL)));
        tvOrderGoods.setText(safe(i.getStringExtra(EXTRA_GOODS_SUMMARY)));

        ArrayList<String> preselect = i.getStringArrayListExtra(EXTRA_PRESELECT_CATEGORIES);
        ArrayList<String> selected = i.getStringArrayListExtra(EXTRA_SELECTED_CATEGORIES);

        // 合法品类码集合（避免脏数据）
        Set<String> codeSet = new HashSet<>();
        // Only codes defined by afterSaleCategories are accepted, so unknown codes passed in are
        // dropped.
        for (AfterSaleRepository.CategoryDef d : AfterSaleRepository.afterSaleCategories()) codeSet.add(d.code);

        // Preselected codes come first, then selected ones, and duplicates are skipped while
        // keeping first-seen order. For example, preselect [A,B] with selected [B,C] gives
        // [A,B,C].
        if (preselect != null) {
            for (String c : preselect) {
                if (!TextUtils.isEmpty(c) && codeSet.contains(c) && !mSelectedCategories.contains(c)) {
                    mSelectedCategories.add(c);
                }
            }
        }
        if (selected != null) {
            for (String c : selected) {
                if (!TextUtils.isEmpty(c) && codeSet.contains(c) && !mSelectedCategories.contains(c)) {
                    mSelectedCategories.add(c);
                }
            }
        }

        ArrayList<String> codes = i.getStringArrayListExtra(EXTRA_SELECTED_TEMPLATE_CODES);
        if (codes != null) {
            // Empty codes are skipped. A set is used, so duplicates collapse and the caller's
            // order is not kept.
            for (String c : codes) if (!TextUtils.isEmpty(c)) mInitialTemplateCodes.add(c);
        }
    }

    private static String safe(String s) { return TextUtils.isEmpty(s) ? "—" : s; }

    // ==================== 初始渲染 ====================
    private void setupRecyclerViews() {
        // Only the chips can be drawn before data arrives. Terms and options are drawn by
        // recompute once loading finishes.
        renderChips();
    }

    // ==================== 按钮 ====================
    private void bindButtons() {
        // Back finishes without calling setResult. An Activity left without a result reports
        // RESULT_CANCELED with no data, so the caller sees the same outcome as Cancel.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { setResult(RESULT_CANCELED); finish(); }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { confirmSelection(); }
        });
    }

    // ==================== 加载数据 ====================
    private void loadData() {
        // Both requests start on every call, and their callbacks may arrive in either order.
        mStoreTermsError = false;
        mTemplatesError = false;
        tvLoadStatus.setText("加载中…");
        tvLoadStatus.setVisibility(View.VISIBLE);

        AfterSaleRepository.storeTerms(new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.StoreTerm>>() {
            @Override
            public void onSuccess(List<AfterSaleRepository.StoreTerm> data) {
                // A null success payload becomes an empty list, so recompute can iterate it
                // without a null check.
                mStoreTerms = data == null ? new ArrayList<AfterSaleRepository.StoreTerm>() : data;
                mStoreTermsReady = true; afterDataMaybe();
            }
            @Override
            public void onError(String msg) {
                // On failure the terms are emptied, so the terms section shows its empty message.
                mStoreTerms = new ArrayList<>();
                mStoreTermsReady = true; mStoreTermsError = true; afterDataMaybe();
            }
        });
        AfterSaleRepository.templateList(new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.TemplateInfo>>() {
            @Override
            public void onSuccess(List<AfterSaleRepository.TemplateInfo> data) {
                // Cleared first so a retry does not append duplicates to the previous results.
                mVisitPlans.clear();
                mSpecialPlans.clear();
                if (data != null) {
                    for (AfterSaleRepository.TemplateInfo t : data) {
                        // A visit template is kept only if it names one concrete category: not
                        // empty and not "all". control-warranty templates go to the special list,
                        // and every other type is ignored.
                        if ("visit".equals(t.templateType) && !TextUtils.isEmpty(t.applicableCategory) && !"all".equals(t.applicableCategory)) {
                            mVisitPlans.add(t);
                        } else if ("control-warranty".equals(t.templateType)) {
                            mSpecialPlans.add(t);
                        }
                    }
                }
                // 回显单选（条件未满足则 clearStale 时会清掉）
                for (String code : mInitialTemplateCodes) {
                    if (containsCode(mVisitPlans, code)) mSelectedVisit = code;
                    else if (containsCode(mSpecialPlans, code)) mSelectedSpecial = code;
                }
                mTemplatesReady = true; afterDataMaybe();
            }
            @Override
            public void onError(String msg) {
                mTemplatesReady = true; mTemplatesError = true; afterDataMaybe();
            }
        });
    }

    /**
     * Returns false for a null list or an empty code. Otherwise it matches on templateCode.
     */
    private static boolean containsCode(List<AfterSaleRepository.TemplateInfo> list, String code) {
        if (list == null || TextUtils.isEmpty(code)) return false;
        for (AfterSaleRepository.TemplateInfo t : list) if (code.equals(t.templateCode)) return true;
        return false;
    }

    /**
     * Both callbacks funnel here. Until both have reported, only the chips are redrawn.
     */
    private void afterDataMaybe() {
        if (!mStoreTermsReady || !mTemplatesReady) { renderChips(); return; }
        // The failure message appears only when both loads failed. With one failure the screen
        // proceeds using whatever the failed side left in its lists.
        if (mStoreTermsError && mTemplatesError) {
            tvLoadStatus.setText("售后数据加载失败，请点击重试");
            tvLoadStatus.setVisibility(View.VISIBLE);
        } else {
            tvLoadStatus.setVisibility(View.GONE);
        }
        // Passing true drops restored or earlier picks that the current categories no longer
        // allow.
        recompute(true);
    }

    // ==================== 重算（L1 变化 / 加载完成时） ====================
    /** clearStale=true：清掉已不满足条件的旧选模板 */
    private void recompute(boolean clearStale) {
        // 本店条款：已选品类的条款；空则全部展示
        List<AfterSaleRepository.StoreTerm> termsByCategory = new ArrayList<>();
        // With no category picked, every store term is shown. Once categories are picked, only
        // terms whose category is among them remain.
        if (mSelectedCategories.isEmpty()) {
            termsByCategory.addAll(mStoreTerms);
        } else {
            for (AfterSaleRepository.StoreTerm t : mStoreTerms) {
                if (mSelectedCategories.contains(t.category)) termsByCategory.add(t);
            }
        }

        // L2A 可选回访计划（按品类交集过滤）
        List<AfterSaleRepository.TemplateInfo> visibleVisitPlans = new ArrayList<>();
        boolean selectedVisitStillValid = false;
        for (AfterSaleRepository.TemplateInfo t : mVisitPlans) {
            // A visit plan is visible only when its single applicableCategory is picked. For
            // example, a plan for category B stays hidden while only A is selected.
            if (mSelectedCategories.contains(t.applicableCategory)) {
                visibleVisitPlans.add(t);
                // mSelectedVisit being "" never matches a plan, so an empty pick always counts as
                // not valid here.
                if (t.templateCode.equals(mSelectedVisit)) selectedVisitStillValid = true;
            }
        }

        // L2B 镜片特殊保障（仅选中 control-lens 时）
        boolean hasLens = mSelectedCategories.contains("control-lens");
        List<AfterSaleRepository.TemplateInfo> visibleSpecialPlans = new ArrayList<>();
        boolean selectedSpecialStillValid = false;
        if (hasLens) {
            for (AfterSaleRepository.TemplateInfo t : mSpecialPlans) {
                visibleSpecialPlans.add(t);
                if (t.templateCode.equals(mSelectedSpecial)) selectedSpecialStillValid = true;
            }
        }

        // clearStale is false only when a category toggle happens before both loads report. This
        // keeps a pick restored from the template callback alive until the full data is in.
        if (clearStale) {
            if (!selectedVisitStillValid) mSelectedVisit = "";
            if (!selectedSpecialStillValid) mSelectedSpecial = "";
        }

        // 渲染
        renderTerms(llStoreTerms, termsByCategory);
        // The listener reads the template code from the view tag that renderOptions sets.
        renderOptions(llVisitOptions, visibleVisitPlans, mSelectedVisit, new View.OnClickListener() {
            @Override
            public void onClick(View v) { toggleVisit((String) v.getTag()); }
        });
        renderOptions(llSpecialOptions, visibleSpecialPlans, mSelectedSpecial, new View.OnClickListener() {
            @Override
            public void onClick(View v) { toggleSpecial((String) v.getTag()); }
        });

        llSpecialSection.setVisibility(hasLens ? View.VISIBLE : View.GONE);

        // The empty message and the grid are shown as a pair, so exactly one of them is visible.
        // The visit pair below works the same way.
        tvL1Empty.setVisibility(termsByCategory.isEmpty() ? View.VISIBLE : View.GONE);
        llStoreTerms.setVisibility(termsByCategory.isEmpty() ? View.GONE : View.VISIBLE);
        tvL2Empty.setVisibility(visibleVisitPlans.isEmpty() ? View.VISIBLE : View.GONE);
        llVisitOptions.setVisibility(visibleVisitPlans.isEmpty() ? View.GONE : View.VISIBLE);

        // nameOf falls back to the raw code if the pick is not among the visible plans.
        tvL2Tip.setText(TextUtils.isEmpty(mSelectedVisit) ? "" : "已选：" + nameOf(mSelectedVisit, visibleVisitPlans));
        tvSpecialTip.setText(TextUtils.isEmpty(mSelectedSpecial) ? "" : "已选：" + nameOf(mSelectedSpecial, visibleSpecialPlans));

        updateHint();
    }

    /**
     * Returns the name of the first template whose code matches, or the code itself when none
     * does.
     */
    private static String nameOf(String code, List<AfterSaleRepository.TemplateInfo> list) {
        for (AfterSaleRepository.TemplateInfo t : list) if (t.templateCode.equals(code)) return t.templateName;
        return code;
    }

    /**
     * Example: two categories with only a visit plan picked gives "已选 2 个品类 · 1项回访".
     */
    private void updateHint() {
        if (mSelectedCategories.isEmpty()) {
            tvSelectionHint.setText("请先选择商品品类");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("已选 ").append(mSelectedCategories.size()).append(" 个品类");
        if (!TextUtils.isEmpty(mSelectedVisit)) sb.append(" · 1项回访");
        if (!TextUtils.isEmpty(mSelectedSpecial)) sb.append(" · 1项特殊保障");
        // This suffix appears only when neither the visit pick nor the special pick is set.
        if (TextUtils.isEmpty(mSelectedVisit) && TextUtils.isEmpty(mSelectedSpecial)) sb.append("，将仅套用基础售后保障");
        tvSelectionHint.setText(sb.toString());
    }

    // ==================== 交互 ====================
    private void toggleCategory(String code) {
        // remove(Object) removes by value, and added codes go to the end, so the list keeps tap
        // order.
        if (mSelectedCategories.contains(code)) mSelectedCategories.remove(code);
        else mSelectedCategories.add(code);
        renderChips();
        // Stale picks are cleared only after both loads have reported, which matches the rule in
        // recompute.
        recompute(mStoreTermsReady && mTemplatesReady);
    }

    private void toggleVisit(String code) {
        // Tapping the current pick clears it, and tapping another option replaces it. This gives
        // single choice with deselect.
        mSelectedVisit = mSelectedVisit.equals(code) ? "" : code;
        recompute(true);
    }

    private void toggleSpecial(String code) {
        mSelectedSpecial = mSelectedSpecial.equals(code) ? "" : code;
        recompute(true);
    }

    private void confirmSelection() {
        // At least one category is required. Without one, a toast appears and the screen stays
        // open.
        if (mSelectedCategories.isEmpty()) {
            Toast.makeText(this, "请先选择商品品类", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> selectedTemplateCodes = new ArrayList<>();
        if (!TextUtils.isEmpty(mSelectedVisit)) selectedTemplateCodes.add(mSelectedVisit);
        if (!TextUtils.isEmpty(mSelectedSpecial)) selectedTemplateCodes.add(mSelectedSpecial);

        Intent data = new Intent();
        // A fresh copy of the categories is placed in the result rather than the live field.
        data.putStringArrayListExtra(RESULT_CATEGORIES, new ArrayList<>(mSelectedCategories));
        data.putStringArrayListExtra(RESULT_TEMPLATE_CODES, selectedTemplateCodes);
        setResult(RESULT_OK, data);
        finish();
    }

    // ==================== 渲染 ====================
    /** L1 品类多选（chips）。横屏按 9 列均分宽度（最小 120dp），竖屏固定 170dp */
    private void renderChips() {
        // The chips are rebuilt from scratch on each call, so every toggle redraws them from the
        // current selection.
        glChips.removeAllViews();
        List<AfterSaleRepository.CategoryDef> cats = AfterSaleRepository.afterSaleCategories();
        int gapPx = dp(10);
        // In landscape, width is split over 9 columns with at least 120dp each. For example, at
        // 1920px and density 2: gap 20, (1920-80-160)/9 = 186, which is raised to 240. Portrait
        // uses a fixed 170dp.
        int colCount = isLandscape() ? 9 : 2;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int chipWidth = isLandscape()
                ? Math.max(dp(120), (screenWidth - dp(40) - gapPx * (colCount - 1)) / colCount)
                : dp(170);
        for (final AfterSaleRepository.CategoryDef def : cats) {
            View v = getLayoutInflater().inflate(R.layout.item_category_chip, glChips, false);
            TextView tvName = v.findViewById(R.id.tv_chip_name);
            TextView tvNote = v.findViewById(R.id.tv_chip_note);
            TextView tvDot = v.findViewById(R.id.v_chip_dot);

            final boolean selected = mSelectedCategories.contains(def.code);
            tvName.setText(def.name);
            // The note is shown when a category has no visit plan.
            tvNote.setVisibility(def.hasVisit ? View.GONE : View.VISIBLE); // 无回访时显示提示
            tvDot.setVisibility(selected ? View.VISIBLE : View.GONE);

            v.setBackgroundResource(selected
                    ? R.drawable.as_bg_cat_chip_selected
                    : R.drawable.as_bg_cat_chip_normal);
            tvName.setTextColor(getResources().getColor(
                    selected ? R.color.as_primary : R.color.as_text_main));
            tvDot.setTextColor(getResources().getColor(R.color.as_primary));

            final String code = def.code;
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { toggleCategory(code); }
            });

            // glChips is a LinearLayout, so the chips need LinearLayout params. The right margin
            // gives the 10dp gap between chips.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(chipWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = gapPx;
            glChips.addView(v, lp);
        }
    }

    /**
     * Converts dp to pixels with rounding. For example, 10dp at density 2.625 gives 26.25, which
     * rounds to 26.
     */
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 本店条款：卡片（分类标题 + 徽章 + 标题 + 全文） */
    private void renderTerms(GridLayout container, List<AfterSaleRepository.StoreTerm> terms) {
        // Old cards are cleared first. Null or empty input leaves the grid empty, and recompute
        // then hides it.
        container.removeAllViews();
        if (terms == null || terms.isEmpty()) return;

        // LinkedHashMap keeps sections in the order categories first appear. For example, terms in
        // categories A,B,A give section A with two cards, then section B.
        Map<String, List<AfterSaleRepository.StoreTerm>> byCategory = new LinkedHashMap<>();
        for (AfterSaleRepository.StoreTerm t : terms) {
            List<AfterSaleRepository.StoreTerm> bucket = byCategory.get(t.category);
            if (bucket == null) {
                bucket = new ArrayList<>();
                byCategory.put(t.category, bucket);
            }
            bucket.add(t);
        }

        // 按条款中品类首次出现的顺序分组渲染
        LayoutInflater inflater = getLayoutInflater();
        for (java.util.Map.Entry<String, List<AfterSaleRepository.StoreTerm>> e : byCategory.entrySet()) {
            LinearLayout section = new LinearLayout(this);
            section.setOrientation(LinearLayout.VERTICAL);

            TextView tvTitle = new TextView(this);
            // The section title shows the category's display name looked up by its code.
            tvTitle.setText(AfterSaleRepository.categoryName(e.getKey()));
            tvTitle.setTextColor(getResources().getColor(R.color.as_term_green));
            tvTitle.setTextSize(13f);
            tvTitle.setBackgroundResource(R.drawable.as_bg_pill_green);
            tvTitle.setPadding(dp(12), dp(4), dp(12), dp(4));
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.bottomMargin = dp(10);
            section.addView(tvTitle, titleLp);

            for (AfterSaleRepository.StoreTerm t : e.getValue()) {
                View card = inflater.inflate(R.layout.item_term_card, section, false);
                TextView tvCat = card.findViewById(R.id.tv_term_cat);
                TextView tvBadge = card.findViewById(R.id.tv_term_badge);
                TextView tvHead = card.findViewById(R.id.tv_term_title);
                TextView tvText = card.findViewById(R.id.tv_term_text);

                // Only the source "store" gets the store badge. Any other value, including null,
                // shows the system-default badge.
                boolean store = "store".equals(t.source);
                // The per-card category label is hidden because the section title above already
                // shows it.
                tvCat.setVisibility(View.GONE);
                tvBadge.setText(store ? "本店" : "系统默认");
                tvBadge.setBackgroundResource(store ? R.color.as_badge_store_bg : R.color.as_badge_system_bg);
                tvBadge.setTextColor(getResources().getColor(
                        store ? android.R.color.white : R.color.as_badge_system_text));

                tvHead.setText(TextUtils.isEmpty(t.title) ? "" : t.title);
                tvText.setText(TextUtils.isEmpty(t.termsText) ? "" : t.termsText);
                section.addView(card);
            }

            // An undefined row with a weight-1 column and zero width lets GridLayout flow sections
            // into the column count set in initView and share the width equally.
            GridLayout.LayoutParams sectionLp = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            sectionLp.width = 0;
            sectionLp.bottomMargin = dp(12);
            sectionLp.rightMargin = dp(12);
            container.addView(section, sectionLp);
        }
    }

    /** 通用单选（回访 / 特殊保障） */
    private void renderOptions(LinearLayout container, List<AfterSaleRepository.TemplateInfo> list,
                               String selectedCode, View.OnClickListener onClick) {
        // A null list leaves the container empty after clearing.
        container.removeAllViews();
        if (list == null) return;
        for (AfterSaleRepository.TemplateInfo t : list) {
            View v = getLayoutInflater().inflate(R.layout.item_template_option, container, false);
            // The radio view is looked up by the appcompat library's id, not this app's R.
            View radio = v.findViewById(androidx.appcompat.R.id.radio);
            View radioInner = v.findViewById(R.id.radio_inner);
            TextView tvName = v.findViewById(R.id.tv_opt_name);
            TextView tvIntro = v.findViewById(R.id.tv_opt_intro);
            TextView tvCheck = v.findViewById(R.id.tv_opt_check);

            // The empty string used for no pick matches no template, so nothing shows as selected.
            boolean selected = t.templateCode.equals(selectedCode);
            tvName.setText(t.templateName);
            tvIntro.setText(AfterSaleRepository.buildTemplateIntro(t));
            radio.setSelected(selected);
            radioInner.setVisibility(selected ? View.VISIBLE : View.GONE);
            tvCheck.setVisibility(selected ? View.VISIBLE : View.GONE);

            v.setBackgroundResource(selected
                    ? R.drawable.as_bg_option_selected
                    : R.drawable.as_bg_option_normal);
            // The tag carries the template code, so one shared listener can tell which option was
            // tapped.
            v.setTag(t.templateCode);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { if (onClick != null) onClick.onClick(v); }
            });
            container.addView(v);
        }
    }
}
