/*
 * Shows a popup list of JSON items, each row giving a color label and a quantity, and reports the
 * tapped row to a listener. The constructor stores the list and a preferred label key, then init
 * inflates the layout, wires the adapter and close button, sizes the window and caps the list
 * height. refreshData swaps both values, notifies the adapter and recomputes the cap; the adapter
 * reads mData and colorField each time a row is drawn.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 色号列表弹窗。
 */
public class ColorNumberPopWindow extends PopupWindow {

    private Context mContext;
    private ListView mListView;
    private List<JSONObject> mData;
    private OnColorSelectedListener mListener;
    private ColorNumberAdapter mAdapter;
    /**
     * First key tried when labeling a row; null becomes "" so the lookup falls through to the
     * fixed keys.
     */
    private String colorField;

    public interface OnColorSelectedListener {
        /**
         * quantity is 0 when neither count key can be read; position is the row index in the
         * current list.
         */
        void onColorSelected(String colorNumber, int quantity, int position);
    }

    public ColorNumberPopWindow(Context context, List<JSONObject> data, String colorNumber) {
        super(context);
        this.mContext = context;
        // Null becomes an empty list so getCount and applyHeightCap can call size() without a null
        // check.
        this.mData = data != null ? data : new ArrayList<JSONObject>();
        this.colorField = colorNumber != null ? colorNumber : "";
        // Must run after mData is set, because applyHeightCap at the end of init reads
        // mData.size().
        init();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.mListener = listener;
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.color_number_pop, null);
        mListView = (ListView) contentView.findViewById(R.id.lv_color_number);
        mAdapter = new ColorNumberAdapter();
        mListView.setAdapter(mAdapter);

        TextView tvClose = (TextView) contentView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        int screenW = mContext.getResources().getDisplayMetrics().widthPixels;
        int popWidth = (int) (screenW * 0.92f);
        // Width is 92% of the screen but at most 960dp; a 1080px-wide screen gives 993px.
        setWidth(Math.min(popWidth, dp2px(960f)));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        applyHeightCap();
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    public void refreshData(List<JSONObject> data, String colorNumber) {
        this.mData = data != null ? data : new ArrayList<JSONObject>();
        this.colorField = colorNumber != null ? colorNumber : "";
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The row count may have changed, so the list height is recomputed.
        applyHeightCap();
    }

    private void applyHeightCap() {
        if (mListView == null || getContentView() == null) {
            return;
        }
        int screenH = mContext.getResources().getDisplayMetrics().heightPixels;
        int maxPop = (int) (screenH * 0.62f);
        View titleBar = getContentView().findViewById(R.id.ll_color_pop_title);
        int titleH = 0;
        if (titleBar != null) {
            // UNSPECIFIED specs measure the title bar's natural height even before it has been
            // laid out, when getHeight() would still be 0.
            titleBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            titleH = titleBar.getMeasuredHeight();
        }
        int rowH = dp2px(65f);
        int minH = dp2px(96f);
        // Rounds the space under the title down to whole rows, never below minH; with maxPop
        // 1200px, title 150px and 195px rows, 1050/195 = 5 rows, so 975px.
        int listAreaH = Math.max(minH, ((maxPop - titleH) / rowH) * rowH);
        int contentH = mData.size() * rowH;
        ViewGroup.LayoutParams lp = mListView.getLayoutParams();
        // Too many rows: fixed height so the list scrolls; too few (an empty list, or one 65dp row
        // under 96dp): minH; otherwise the list wraps its rows.
        if (contentH > listAreaH) {
            lp.height = listAreaH;
        } else if (contentH < minH) {
            lp.height = minH;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mListView.setLayoutParams(lp);
        // The window wraps its content, so the list height set above decides the popup height.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private class ColorNumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.color_number_pop_item, parent, false);
                holder = new ViewHolder();
                holder.tvColor = (TextView) convertView.findViewById(R.id.tv_color);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_color_number);
                holder.tvOut = (TextView) convertView.findViewById(R.id.tv_out);
                holder.vOutBar = convertView.findViewById(R.id.v_out_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject item = mData.get(position);
            // Label fallback order: colorField, then colorNumber, nameOne, name, and finally "-".
            String color = StaticMethod.getNotEmptyKeyValue(item, colorField, "");
            if (TextUtils.isEmpty(color)) {
                color = StaticMethod.getNotEmptyKeyValue(item, "colorNumber", "");
            }
            if (TextUtils.isEmpty(color)) {
                color = StaticMethod.getNotEmptyKeyValue(item, "nameOne", "");
            }
            if (TextUtils.isEmpty(color)) {
                color = StaticMethod.getNotEmptyKeyValue(item, "name", "");
            }
            if (TextUtils.isEmpty(color)) {
                color = "-";
            }

            // "numbers" wins over "sumNumbers"; a missing or unparseable value leaves 0.
            int numbers = 0;
            try {
                if (item.has("numbers")) {
                    numbers = item.getInt("numbers");
                } else if (item.has("sumNumbers")) {
                    numbers = item.getInt("sumNumbers");
                }
            } catch (JSONException ignored) {
            }

            holder.tvColor.setText(color);
            // Zero or negative shows a red count with the out marker and bar; each branch sets all
            // four views so a recycled row keeps nothing from its last item.
            if (numbers <= 0) {
                holder.tvNumber.setText(String.valueOf(numbers));
                holder.tvNumber.setTextColor(0xFFE53935);
                holder.tvOut.setVisibility(View.VISIBLE);
                holder.vOutBar.setVisibility(View.VISIBLE);
            } else {
                holder.tvNumber.setText(String.valueOf(numbers));
                holder.tvNumber.setTextColor(0xFF4CAF50);
                holder.tvOut.setVisibility(View.GONE);
                holder.vOutBar.setVisibility(View.GONE);
            }

            // The click listener is set again on every bind, so a recycled row reports its current
            // values and position.
            final int finalNumbers = numbers;
            final String finalColor = color;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs.
                    dismiss();
                    if (mListener != null) {
                        mListener.onColorSelected(finalColor, finalNumbers, position);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView tvColor;
        TextView tvNumber;
        TextView tvOut;
        View vOutBar;
    }
}
