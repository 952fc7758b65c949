/*
 * Shows a modal picker in which the user chooses one goods row (one colour) from a list of JSON
 * objects and, optionally, one unique code within that row, then passes the choice to a Callback.
 * The constructor runs init, which builds the dialog frame and window size. setData then inflates
 * one row view per object and records a RowHolder for each in mRows, indexed by position.
 * Expanding a row whose codes are not loaded yet calls Callback.onUnicodeExpand; the codes come
 * back through setUnicodeData, which finds the row by its stock_id, so setData must run first.
 * mSelectedPos and each row's selectedUnicode hold the selection that the hint text and confirm
 * read.
 */
package com.calnoto.managercloud.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ColorSelectionDialog extends Dialog {
    private static final int COLOR_TITLE = 0xFF2C2C2A;
    private static final int COLOR_SUBTITLE = 0xFF888780;
    private static final int COLOR_STOCK_POS = 0xFF3B6D11;
    private static final int COLOR_STOCK_NEG = 0xFFA32D2D;
    private static final int COLOR_ACCENT = 0xFF31A3E1;
    private static final int COLOR_TOGGLE = 0xFF185FA5;
    private static final int COLOR_COLOR_SELECTED = 0xFF08406F;
    private static final int COLOR_RADIO_LIGHT = 0xFF85B7EB;
    /**
     * Appended to the toggle label: the first while the row's code list is open, the second while
     * it is closed.
     */
    private static final String ARROW_EXPANDED = "▴";
    private static final String ARROW_COLLAPSED = "▾";

    /**
     * onUnicodeExpand fires each time an unloaded row is expanded, until setUnicodeData loads that
     * row; onConfirm gets a null list when no code is chosen, otherwise a list holding exactly one
     * code.
     */
    public interface Callback {
        void onUnicodeExpand(JSONObject goods, int position);
        void onConfirm(JSONObject goods, ArrayList<String> selectedUnicodeList);
    }

    /**
     * One radio entry in a row's code list; code is null only for the trailing "no specific code"
     * entry.
     */
    private static class UnicodeItemHolder {
        View root;
        View ring;
        View dot;
        TextView tvCode;
        String code;
    }

    /**
     * Per-row state plus its views; position equals the row's index in mRows and in the caller's
     * list, and the click listeners use it to look the row up again.
     */
    private static class RowHolder {
        int position;
        JSONObject data;
        String colorName = "";
        int numbers;
        boolean outOfStock;
        /**
         * -1 means the count is unknown, 0 means no codes (the toggle is disabled), and a positive
         * value is shown in the toggle label.
         */
        int unicodeCount = -1;
        boolean unicodeLoaded;
        boolean expanded;
        String selectedUnicode;

        View rowRoot;
        TextView tvColor;
        TextView tvSelectedCheck;
        View selectedBar;
        TextView tvStock;
        TextView tvPrice;
        TextView tvUnicodeToggle;
        LinearLayout llUnicodeArea;

        /**
         * Kept in the same order as the radio views added to llUnicodeArea; after a load, the last
         * entry is always the null-code entry.
         */
        final List<UnicodeItemHolder> unicodeItems = new ArrayList<>();
    }

    private final Context mContext;
    private final String mTitle;
    private final String mSubtitle;
    private Callback mCallback;

    private List<JSONObject> mColorRows = new ArrayList<>();
    private String mColorField = "";
    /**
     * Index into mRows of the chosen row, or -1 when none is chosen; every reader range-checks it
     * before use.
     */
    private int mSelectedPos = -1;

    /**
     * Parallel to mColorRows; setData rebuilds it, and setUnicodeData searches it by stock_id.
     */
    private final List<RowHolder> mRows = new ArrayList<>();

    private LinearLayout mllColorRows;
    private MaxHeightScrollView msvColorRows;
    private TextView mTvSelectionHint;

    /**
     * A null title or subtitle becomes an empty string; init runs here, so the view references
     * exist before any setData call.
     */
    public ColorSelectionDialog(Context context, String title, String subtitle) {
        super(context);
        mContext = context;
        mTitle = title != null ? title : "";
        mSubtitle = subtitle != null ? subtitle : "";
        init();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Replaces all rows: the selection is cleared, old holders and views are dropped, and each
     * object is inflated and bound in list order. If the layout lacks the row container, holders
     * are still built but nothing is shown.
     */
    public void setData(List<JSONObject> rows, String colorField) {
        mColorRows = rows != null ? rows : new ArrayList<>();
        mColorField = colorField != null ? colorField : "";
        mSelectedPos = -1;

        mRows.clear();
        if (mllColorRows != null) {
            mllColorRows.removeAllViews();
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mColorRows.size(); i++) {
            final JSONObject goods = mColorRows.get(i);
            View itemView = inflater.inflate(R.layout.color_selection_row, mllColorRows, false);
            RowHolder holder = bindRow(itemView, goods, i);
            mRows.add(holder);
            if (mllColorRows != null) {
                mllColorRows.addView(itemView);
            }
        }

        // With mSelectedPos reset to -1, the hint falls back to the "choose a colour" prompt.
        updateSelectionHint();
        applyRowsHeightCap();
    }

    /**
     * Loads the unique codes for the first row whose stock_id string equals stockId; a null
     * stockId or an unmatched one is ignored. A null list is treated as empty, and reloading
     * replaces the row's earlier list and clears its chosen code.
     */
    public void setUnicodeData(String stockId, List<String> unicodes) {
        if (stockId == null) {
            return;
        }

        RowHolder target = null;
        for (RowHolder row : mRows) {
            String rowStockId = readString(row.data, "stock_id", "");
            if (stockId.equals(rowStockId)) {
                target = row;
                break;
            }
        }
        if (target == null) {
            return;
        }

        List<String> safeUnicodes = unicodes != null ? unicodes : new ArrayList<String>();
        // The holder list and the view children are cleared together so that the indexes in
        // unicodeItems keep matching what is on screen.
        target.unicodeItems.clear();
        target.llUnicodeArea.removeAllViews();
        target.unicodeLoaded = true;
        // The loaded size overrides any count read from the JSON; if it is 0,
        // refreshUnicodeToggleText makes the toggle inert, and an open area stays open showing the
        // placeholder.
        target.unicodeCount = safeUnicodes.size();
        target.selectedUnicode = null;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With no codes, a plain text placeholder is shown instead of radio entries, although the
        // null-code entry is still appended below it.
        if (safeUnicodes.isEmpty()) {
            TextView tv = new TextView(mContext);
            tv.setText("无在库唯一码");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(R.dimen.x20));
            tv.setTextColor(COLOR_SUBTITLE);
            tv.setPadding(px(R.dimen.x64), px(R.dimen.x10), 0, px(R.dimen.x10));
            target.llUnicodeArea.addView(tv);
        } else {
            // When there is only one code, that item also shows its note view.
            boolean singleItem = safeUnicodes.size() == 1;
            for (String code : safeUnicodes) {
                View itemView = inflater.inflate(R.layout.color_selection_unicode_item, target.llUnicodeArea, false);
                UnicodeItemHolder itemHolder = bindUnicodeItem(target, itemView, code, COLOR_ACCENT);
                TextView tvNote = (TextView) itemView.findViewById(R.id.tv_unicode_note);
                if (singleItem && tvNote != null) {
                    tvNote.setVisibility(View.VISIBLE);
                }
                target.unicodeItems.add(itemHolder);
                target.llUnicodeArea.addView(itemView);
            }
        }

        // The null-code entry is always added last, drawn in the lighter ring colour; choosing it
        // leaves selectedUnicode null, so confirm sends no code list.
        View noDesignateView = inflater.inflate(R.layout.color_selection_unicode_item, target.llUnicodeArea, false);
        UnicodeItemHolder noDesignateHolder = bindUnicodeItem(target, noDesignateView, null, COLOR_RADIO_LIGHT);
        target.unicodeItems.add(noDesignateHolder);
        target.llUnicodeArea.addView(noDesignateView);

        // For a single code such as ["A1"], unicodeItems[0] is the A1 entry, so it is pre-selected
        // and selectedUnicode becomes "A1". This does not change mSelectedPos; the hint reflects
        // it only if this row is the selected one.
        if (safeUnicodes.size() == 1 && !target.unicodeItems.isEmpty()) {
            selectUnicode(target, target.unicodeItems.get(0), safeUnicodes.get(0));
            refreshUnicodeToggleText(target);
        } else {
            refreshUnicodeToggleText(target);
        }
        // The area keeps the row's current expanded state, so a load that arrives after the user
        // has collapsed the row stays hidden.
        target.llUnicodeArea.setVisibility(target.expanded ? View.VISIBLE : View.GONE);
        updateSelectionHint();
    }

    /**
     * Each view lookup is null-checked, so a layout missing an id only skips that part instead of
     * failing.
     */
    private void init() {
        setContentView(R.layout.color_selection_dialog);

        mllColorRows = (LinearLayout) findViewById(R.id.ll_color_rows);
        msvColorRows = (MaxHeightScrollView) findViewById(R.id.sv_color_rows);
        mTvSelectionHint = (TextView) findViewById(R.id.tv_selection_hint);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        if (tvTitle != null) {
            // An empty title, including a null one turned into "" by the constructor, shows the
            // default heading.
            tvTitle.setText(TextUtils.isEmpty(mTitle) ? "选择色号" : mTitle);
        }
        if (tvSubtitle != null) {
            tvSubtitle.setText(mSubtitle);
        }

        // The root gets its own rounded white background; the window background is made
        // transparent below so the rounded corners show through.
        View root = findViewById(R.id.ll_dialog_root);
        if (root != null) {
            root.setBackground(roundedBgPx(Color.WHITE, px(R.dimen.y16)));
        }

        TextView tvClose = (TextView) findViewById(R.id.tv_dialog_close);
        if (tvClose != null) {
            tvClose.setBackground(ovalFill(0xFFF1EFE8));
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Cancel, the close glyph and a touch outside all just dismiss, so onConfirm is never
        // called on those paths.
        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        if (btnCancel != null) {
            GradientDrawable gd = roundedStrokeBgPx(Color.WHITE, px(R.dimen.y16), 0xFFD3D1C7, px(R.dimen.y2));
            btnCancel.setBackground(gd);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        TextView btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        if (btnConfirm != null) {
            btnConfirm.setBackground(roundedBgPx(COLOR_ACCENT, px(R.dimen.y16)));
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClicked();
                }
            });
        }

        // The width is 60% of the screen width, capped by the y1200 dimension; for example, a 1080
        // px wide screen gives 648 px unless that dimension resolves smaller.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            int maxForMachineWidth = mContext.getResources().getDimensionPixelSize(R.dimen.y1200);
            int targetWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.60f);
            lp.width = Math.min(targetWidth, maxForMachineWidth);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
        applyRowsHeightCap();
    }

    /**
     * Limits the row list to 60% of the screen height (1920 px gives 1152 px), so long lists
     * scroll inside the dialog instead of pushing the buttons off screen.
     */
    private void applyRowsHeightCap() {
        if (msvColorRows == null) {
            return;
        }
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int targetHeight = (int) (screenHeight * 0.60f);
        msvColorRows.setMaxHeight(targetHeight);
    }

    /**
     * Reads the display values from one goods object, fills the row views, wires the clicks, and
     * dims the row if it cannot be selected.
     */
    private RowHolder bindRow(View itemView, JSONObject goods, int position) {
        final RowHolder holder = new RowHolder();
        holder.position = position;
        holder.data = goods;

        holder.rowRoot = itemView.findViewById(R.id.ll_color_row);
        holder.selectedBar = itemView.findViewById(R.id.v_selected_bar);
        holder.tvColor = (TextView) itemView.findViewById(R.id.tv_color);
        holder.tvSelectedCheck = (TextView) itemView.findViewById(R.id.tv_selected_check);
        holder.tvUnicodeToggle = (TextView) itemView.findViewById(R.id.tv_unicode_toggle);
        holder.tvStock = (TextView) itemView.findViewById(R.id.tv_stock);
        holder.tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        holder.llUnicodeArea = (LinearLayout) itemView.findViewById(R.id.ll_unicode_area);

        // The name falls back in turn through the configured field, colorNumber, nameTwo and
        // nameOne, and then to a fixed default label.
        String colorName = StaticMethod.getNotEmptyKeyValue(goods, mColorField, "");
        if (TextUtils.isEmpty(colorName)) {
            colorName = StaticMethod.getNotEmptyKeyValue(goods, "colorNumber", "");
        }
        if (TextUtils.isEmpty(colorName)) {
            colorName = StaticMethod.getNotEmptyKeyValue(goods, "nameTwo", "");
        }
        if (TextUtils.isEmpty(colorName)) {
            colorName = StaticMethod.getNotEmptyKeyValue(goods, "nameOne", "");
        }
        if (TextUtils.isEmpty(colorName)) {
            colorName = "默认";
        }
        holder.colorName = colorName;
        if (holder.tvColor != null) {
            holder.tvColor.setText(colorName);
        }

        // numbers is used first, then sumNumbers, then 0; any value at or below zero counts as out
        // of stock, so both 0 and -2 get the negative colour.
        holder.numbers = readInt(goods, "numbers", readInt(goods, "sumNumbers", 0));
        holder.outOfStock = holder.numbers <= 0;
        if (holder.tvStock != null) {
            holder.tvStock.setText(String.valueOf(holder.numbers));
            holder.tvStock.setTextColor(holder.outOfStock ? COLOR_STOCK_NEG : COLOR_STOCK_POS);
        }

        double price = readDouble(goods, "price", 0);
        if (holder.tvPrice != null) {
            // The price is shown after the currency string resource, with two decimals via
            // formatPrice.
            holder.tvPrice.setText(mContext.getString(R.string._RMB) + formatPrice(price));
        }

        // unicodeCount is read first, then unicode_count; when neither is present, -1 makes the
        // toggle show a generic label without a number.
        holder.unicodeCount = readInt(goods, "unicodeCount", readInt(goods, "unicode_count", -1));
        refreshUnicodeToggleText(holder);

        if (holder.rowRoot != null) {
            // The listeners pass holder.position instead of holding the row, and the handlers
            // re-check the bounds and selectability against the current mRows.
            holder.rowRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClicked(holder.position);
                }
            });
        }
        if (holder.tvUnicodeToggle != null) {
            holder.tvUnicodeToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUnicodeToggleClicked(holder.position);
                }
            });
        }

        // 卖完了色号在限库存开启下整行置灰禁用
        if (!rowSelectable(holder)) {
            // Dimming also disables clicks on the row and on its toggle; onRowClicked and
            // onUnicodeToggleClicked still guard with rowSelectable as well.
            if (holder.rowRoot != null) {
                holder.rowRoot.setAlpha(0.4f);
                holder.rowRoot.setClickable(false);
            }
            if (holder.tvUnicodeToggle != null) {
                holder.tvUnicodeToggle.setClickable(false);
            }
        } else {
            if (holder.rowRoot != null) {
                holder.rowRoot.setAlpha(1f);
                holder.rowRoot.setClickable(true);
            }
            refreshUnicodeToggleText(holder);
        }

        return holder;
    }

    /** 卖完了(无货)的色号 在限库存开启下禁止选中 */
    private boolean rowSelectable(RowHolder row) {
        // An out-of-stock row stays selectable whenever GoodsBean.stockLimitOn returns false for
        // its data; a null row is never selectable.
        return row != null && !(row.outOfStock && GoodsBean.stockLimitOn(row.data));
    }

    private void onRowClicked(int position) {
        if (position < 0 || position >= mRows.size()) {
            return;
        }
        if (!rowSelectable(mRows.get(position))) {
            return;
        }
        selectRow(position);
    }

    /**
     * Restyles every row so that only the one at position looks selected. Codes chosen in other
     * rows are kept in their holders but ignored, because the hint and confirm read only the
     * selected row.
     */
    private void selectRow(int position) {
        mSelectedPos = position;
        for (int i = 0; i < mRows.size(); i++) {
            RowHolder row = mRows.get(i);
            boolean selected = i == position;

            if (row.rowRoot != null) {
                row.rowRoot.setBackgroundResource(selected ? R.drawable.bg_color_row_selected : R.drawable.bg_color_row);
            }
            if (row.selectedBar != null) {
                row.selectedBar.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
            if (row.tvColor != null) {
                row.tvColor.setTextColor(selected ? COLOR_COLOR_SELECTED : COLOR_TITLE);
                row.tvColor.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            }
            if (row.tvSelectedCheck != null) {
                row.tvSelectedCheck.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }

        updateSelectionHint();
    }

    /**
     * Opening or closing a row's code list also selects that row. Rows with a known count of zero
     * do nothing here.
     */
    private void onUnicodeToggleClicked(int position) {
        if (position < 0 || position >= mRows.size()) {
            return;
        }
        final RowHolder row = mRows.get(position);
        if (!rowSelectable(row)) {
            return;
        }
        if (row.unicodeCount == 0) {
            return;
        }

        row.expanded = !row.expanded;
        if (row.llUnicodeArea != null) {
            row.llUnicodeArea.setVisibility(row.expanded ? View.VISIBLE : View.GONE);
        }
        refreshUnicodeToggleText(row);

        selectRow(position);
        // The load request goes out only on expand and only before the row is loaded; collapsing
        // or re-expanding a loaded row reuses its existing entries.
        if (row.expanded && !row.unicodeLoaded && mCallback != null) {
            mCallback.onUnicodeExpand(row.data, position);
        }
    }

    /**
     * Builds one radio entry; a null code gets the "no specific code" label. Clicking selects the
     * owning row first and then this entry, so choosing a code in another row moves the selection
     * there, and the hint ends up showing the code.
     */
    private UnicodeItemHolder bindUnicodeItem(final RowHolder row, View itemView, String code, int ringColor) {
        final UnicodeItemHolder holder = new UnicodeItemHolder();
        holder.root = itemView;
        holder.ring = itemView.findViewById(R.id.v_radio_ring);
        holder.dot = itemView.findViewById(R.id.v_radio_dot);
        holder.code = code;
        holder.tvCode = (TextView) itemView.findViewById(R.id.tv_unicode_code);

        if (holder.tvCode != null) {
            if (code == null) {
                holder.tvCode.setText("不指定唯一码（仅扣库存）");
                holder.tvCode.setTextColor(COLOR_TOGGLE);
                holder.tvCode.setTypeface(null, Typeface.NORMAL);
            } else {
                holder.tvCode.setText(code);
                holder.tvCode.setTextColor(COLOR_TITLE);
            }
        }

        if (holder.ring != null) {
            holder.ring.setBackground(ovalRingPx(ringColor, px(R.dimen.y2)));
        }
        if (holder.dot != null) {
            holder.dot.setBackground(ovalFill(ringColor));
            holder.dot.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRow(row.position);
                selectUnicode(row, holder, holder.code);
            }
        });

        return holder;
    }

    /**
     * Stores the code (null for the no-code entry) and highlights only the entry that is the same
     * object as selectedHolder, so duplicate code strings still highlight just one entry.
     */
    private void selectUnicode(RowHolder row, UnicodeItemHolder selectedHolder, String unicode) {
        row.selectedUnicode = unicode;
        for (UnicodeItemHolder item : row.unicodeItems) {
            boolean selected = item == selectedHolder;
            if (item.dot != null) {
                item.dot.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
            if (item.root != null) {
                item.root.setBackgroundResource(selected ? R.drawable.bg_unicode_item_selected : R.drawable.bg_unicode_item);
            }
            if (item.tvCode != null) {
                item.tvCode.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        updateSelectionHint();
    }

    /**
     * There are three states: a count of 0 shows a dash and is disabled; a positive count shows,
     * for example, 3 with the open or closed arrow; an unknown count (-1) shows the plain label
     * with the arrow. The last two are clickable only while the row is selectable.
     */
    private void refreshUnicodeToggleText(RowHolder row) {
        if (row == null || row.tvUnicodeToggle == null) {
            return;
        }

        String arrow = row.expanded ? ARROW_EXPANDED : ARROW_COLLAPSED;
        if (row.unicodeCount == 0) {
            row.tvUnicodeToggle.setText("\u2014");
            row.tvUnicodeToggle.setTextColor(0xFFB4B2A9);
            row.tvUnicodeToggle.setBackgroundResource(R.drawable.bg_unicode_pill_disabled);
            row.tvUnicodeToggle.setClickable(false);
            return;
        }
        if (row.unicodeCount > 0) {
            row.tvUnicodeToggle.setText(row.unicodeCount + " 个唯一码 " + arrow);
            row.tvUnicodeToggle.setTextColor(COLOR_TOGGLE);
            row.tvUnicodeToggle.setBackgroundResource(R.drawable.bg_unicode_pill);
            row.tvUnicodeToggle.setClickable(rowSelectable(row));
            return;
        }

        row.tvUnicodeToggle.setText("唯一码 " + arrow);
        row.tvUnicodeToggle.setTextColor(COLOR_TOGGLE);
        row.tvUnicodeToggle.setBackgroundResource(R.drawable.bg_unicode_pill);
        row.tvUnicodeToggle.setClickable(rowSelectable(row));
    }

    /**
     * Shows a prompt when nothing valid is selected; otherwise it shows the row's colour name
     * followed by either its code or a "no code specified" note, and an empty code string counts
     * as none.
     */
    private void updateSelectionHint() {
        if (mTvSelectionHint == null) {
            return;
        }
        if (mSelectedPos < 0 || mSelectedPos >= mRows.size()) {
            mTvSelectionHint.setText("请选择色号");
            return;
        }
        RowHolder row = mRows.get(mSelectedPos);
        if (TextUtils.isEmpty(row.selectedUnicode)) {
            mTvSelectionHint.setText("已选 " + row.colorName + " \u00B7 未指定唯一码");
        } else {
            mTvSelectionHint.setText("已选 " + row.colorName + " \u00B7 唯一码 " + row.selectedUnicode);
        }
    }

    /**
     * Confirm needs a valid, selectable row; it dismisses first and then reports the row's own
     * JSON object and either null or a single-code list.
     */
    private void onConfirmClicked() {
        if (mSelectedPos < 0 || mSelectedPos >= mRows.size()) {
            Toast.makeText(mContext, "请选择色号", Toast.LENGTH_SHORT).show();
            return;
        }
        RowHolder row = mRows.get(mSelectedPos);
        // 无货且限库存开启的色号不可确定
        if (!rowSelectable(row)) {
            Toast.makeText(mContext, "请选择有货的色号", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> unicodeList = null;
        if (!TextUtils.isEmpty(row.selectedUnicode)) {
            unicodeList = new ArrayList<>();
            unicodeList.add(row.selectedUnicode);
        }
        dismiss();
        if (mCallback != null) {
            mCallback.onConfirm(row.data, unicodeList);
        }
    }

    /**
     * Resolves a dimension resource to whole pixels, so the sizes follow the device's density
     * qualifiers.
     */
    private int px(int dimenRes) {
        return mContext.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Filled rounded rectangle with the radius in pixels; used for the dialog root and the confirm
     * button.
     */
    private GradientDrawable roundedBgPx(int color, int radiusPx) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadius(radiusPx);
        return gd;
    }

    /**
     * Same as roundedBgPx with a border added; used for the cancel button.
     */
    private GradientDrawable roundedStrokeBgPx(int color, int radiusPx, int strokeColor, int strokePx) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadius(radiusPx);
        gd.setStroke(strokePx, strokeColor);
        return gd;
    }

    /**
     * An unfilled circle outline forms the radio ring, and ovalFill provides the matching inner
     * dot.
     */
    private GradientDrawable ovalRingPx(int ringColor, int strokePx) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(strokePx, ringColor);
        return gd;
    }

    private GradientDrawable ovalFill(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(color);
        return gd;
    }

    /**
     * A missing key, an explicit JSON null, or a value that getInt cannot convert all return
     * defaultValue, which lets the caller chain fallbacks such as numbers then sumNumbers.
     */
    private int readInt(JSONObject goods, String key, int defaultValue) {
        if (goods == null || !goods.has(key) || goods.isNull(key)) {
            return defaultValue;
        }
        try {
            return goods.getInt(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private double readDouble(JSONObject goods, String key, double defaultValue) {
        if (goods == null || !goods.has(key) || goods.isNull(key)) {
            return defaultValue;
        }
        try {
            return goods.getDouble(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Android's getString converts non-string values to text, so a numeric stock_id of 12 compares
     * equal to "12" in setUnicodeData.
     */
    private String readString(JSONObject goods, String key, String defaultValue) {
        if (goods == null || !goods.has(key) || goods.isNull(key)) {
            return defaultValue;
        }
        try {
            return goods.getString(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A fixed locale keeps the two-decimal format independent of the device locale; 12.5 becomes
     * "12.50".
     */
    private String formatPrice(double value) {
        return String.format(Locale.CHINA, "%.2f", value);
    }

    /**
     * A ScrollView whose measured height is capped by mMaxHeight; until setMaxHeight is called the
     * cap is Integer.MAX_VALUE.
     */
    public static class MaxHeightScrollView extends ScrollView {
        private int mMaxHeight = Integer.MAX_VALUE;

        public MaxHeightScrollView(Context context) {
            super(context);
        }

        public MaxHeightScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * requestLayout makes a new cap take effect on the next layout pass, even when the view
         * has already been measured.
         */
        public void setMaxHeight(int maxHeight) {
            mMaxHeight = maxHeight;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The incoming height spec is replaced rather than combined, so only mMaxHeight limits
            // the height here; with AT_MOST, short content still wraps to its own height.
            int cappedHeightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, cappedHeightSpec);
        }
    }
}
