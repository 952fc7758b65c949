/*
 * Lists stock rows held as JSONObjects in a RecyclerView, using the stock_type field to choose
 * which JSON keys fill the shared columns and which extra columns appear. Type 4 shows a spinner
 * of unique codes, types 5 and 6 show dates, type 6 is read from care-solution keys, type 7 from
 * accessory keys with a size column, and any other type from contact-lens keys. The spinner writes
 * its choice into the row's own JSONObject as selected_unicode, so the row's toString passed to
 * the cart carries it. The context must be a SaleSelectGoodsActivity, which receives every
 * add-to-cart and search tap.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactAndPresbyopicAdapter extends RecyclerView.Adapter<ContactAndPresbyopicAdapter.ViewHolder> {

    private Context mContext;
    private List<JSONObject> mList;

    public ContactAndPresbyopicAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_presbyopic_select_goods_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // obj is the list's own element, not a copy, so the spinner's writes into it stay with the
        // row.
        final JSONObject obj = mList.get(position);
        try {
            // getInt throws JSONException when stock_type is missing or not numeric; field binding
            // then stops at the catch, but the two click listeners below are still attached.
            int stockType = obj.getInt("stock_type");
            // Only types 5 and 6 show the produce and expire dates.
            boolean isBatchType = (5 == stockType || 6 == stockType);
            holder.tvProduceDate.setVisibility(isBatchType ? View.VISIBLE : View.GONE);
            holder.tvExpireDate.setVisibility(isBatchType ? View.VISIBLE : View.GONE);
            // The batch number is hidden first and shown again only by the type 6 branch and the
            // default branch, so a recycled holder does not keep it visible.
            holder.tvBatchNo.setVisibility(View.GONE);
            // tvSize is null-checked here because it comes from findViewById and the layout may
            // not contain tv_size.
            if (holder.tvSize != null) {
                holder.tvSize.setVisibility(View.GONE);
            }
            // The unique code is shown as a spinner for type 4, hidden entirely for type 7, and
            // otherwise shown as text only for the batch types 5 and 6.
            if (4 == stockType) {
                holder.tvUnicode.setVisibility(View.GONE);
                holder.spinnerUnicode.setVisibility(View.VISIBLE);
                bindUnicodeSpinner(holder, obj);
            } else if (7 == stockType) {
                holder.tvUnicode.setVisibility(View.GONE);
                holder.spinnerUnicode.setVisibility(View.GONE);
            } else {
                holder.tvUnicode.setVisibility(isBatchType ? View.VISIBLE : View.GONE);
                holder.spinnerUnicode.setVisibility(View.GONE);
            }

            if (4 == stockType) {
                // Unlike the other branches, type 4 uses getString, which throws JSONException for
                // a missing key, and the film column is a fixed literal.
                holder.tvBrand.setText(obj.getString("presbyopic_brand"));
                holder.tvStyle.setText(obj.getString("presbyopic_style"));
                holder.tvCategory.setText(obj.getString("o1"));
                holder.tvColor.setText(obj.getString("presbyopic_colorNumber"));
                holder.tvFilm.setText("其他");
                holder.tvDegree.setText(obj.getString("degree_cyl"));
                holder.tvStock.setText(obj.getString("numbers"));
                holder.tvPrice.setText(obj.getString("price"));
            } else if (6 == stockType) {
                holder.tvBatchNo.setVisibility(View.VISIBLE);
                holder.tvBrand.setText(StaticMethod.getNotEmptyKeyValue(obj, "caresolution_brand", ""));
                holder.tvStyle.setText(StaticMethod.getNotEmptyKeyValue(obj, "caresolution_model", ""));
                holder.tvCategory.setText(StaticMethod.getNotEmptyKeyValue(obj, "o1", ""));
                holder.tvColor.setText(StaticMethod.getNotEmptyKeyValue(obj, "caresolution_rule", ""));
                holder.tvFilm.setText(StaticMethod.getNotEmptyKeyValue(obj, "caresolution_material", ""));
                holder.tvDegree.setText(StaticMethod.getNotEmptyKeyValue(obj, "caresolution_function", ""));
                holder.tvBatchNo.setText(StaticMethod.getNotEmptyKeyValue(obj, "batch_no", ""));
                holder.tvProduceDate.setText(StaticMethod.getNotEmptyKeyValue(obj, "produce_date", ""));
                holder.tvExpireDate.setText(StaticMethod.getNotEmptyKeyValue(obj, "expire_date", ""));
                holder.tvUnicode.setText(StaticMethod.getNotEmptyKeyValue(obj, "unicode_code", ""));
                holder.tvStock.setText(StaticMethod.getNotEmptyKeyValue(obj, "numbers", "0"));
                holder.tvPrice.setText(StaticMethod.getNotEmptyKeyValue(obj, "price", "0"));
            } else if (7 == stockType) {
                holder.tvBrand.setText(StaticMethod.getNotEmptyKeyValue(obj, "accessory_brand", ""));
                holder.tvStyle.setText(StaticMethod.getNotEmptyKeyValue(obj, "accessory_model", ""));
                holder.tvCategory.setText(StaticMethod.getNotEmptyKeyValue(obj, "category", ""));
                holder.tvColor.setText(StaticMethod.getNotEmptyKeyValue(obj, "minicategory", ""));
                holder.tvFilm.setText(StaticMethod.getNotEmptyKeyValue(obj, "accessory_material", ""));
                holder.tvDegree.setText(StaticMethod.getNotEmptyKeyValue(obj, "accessory_function", ""));
                holder.tvSize.setVisibility(View.VISIBLE);
                holder.tvSize.setText(StaticMethod.getNotEmptyKeyValue(obj, "accessory_size", ""));
                holder.tvStock.setText(StaticMethod.getNotEmptyKeyValue(obj, "numbers", "0"));
                holder.tvPrice.setText(StaticMethod.getNotEmptyKeyValue(obj, "price", "0"));
            } else {
                holder.tvBatchNo.setVisibility(View.VISIBLE);
                holder.tvBrand.setText(StaticMethod.getNotEmptyKeyValue(obj, "contact_brand", ""));
                String model = StaticMethod.getNotEmptyKeyValue(obj, "contact_model", "");
                String packingType = StaticMethod.getNotEmptyKeyValue(obj, "contact_packingType", "");
                // The packing type is appended in brackets only when present. For example, model
                // "A" with packing "B" gives "A(B)", while an empty packing gives "A".
                holder.tvStyle.setText(!TextUtils.isEmpty(packingType) ? model + "(" + packingType + ")" : model);
                holder.tvCategory.setText(StaticMethod.getNotEmptyKeyValue(obj, "o1", ""));
                // The nested lookup passes contact_function as the fallback argument, so
                // contact_usetime is shown when present and contact_function otherwise. The film
                // and batch number columns below use the same pattern.
                holder.tvColor.setText(StaticMethod.getNotEmptyKeyValue(obj, "contact_usetime",
                        StaticMethod.getNotEmptyKeyValue(obj, "contact_function", "")));
                holder.tvFilm.setText(StaticMethod.getNotEmptyKeyValue(obj, "contact_color",
                        StaticMethod.getNotEmptyKeyValue(obj, "contact_material", "")));
                holder.tvDegree.setText(StaticMethod.getNotEmptyKeyValue(obj, "degree_cyl", ""));
                holder.tvBatchNo.setText(StaticMethod.getNotEmptyKeyValue(obj, "product_batch_no",
                        StaticMethod.getNotEmptyKeyValue(obj, "batch_no", "")));
                holder.tvProduceDate.setText(StaticMethod.getNotEmptyKeyValue(obj, "produce_date", ""));
                holder.tvExpireDate.setText(StaticMethod.getNotEmptyKeyValue(obj, "expire_date", ""));
                holder.tvUnicode.setText(StaticMethod.getNotEmptyKeyValue(obj, "unicode_code", ""));
                holder.tvStock.setText(StaticMethod.getNotEmptyKeyValue(obj, "numbers", "0"));
                holder.tvPrice.setText(StaticMethod.getNotEmptyKeyValue(obj, "price", "0"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The row is read again at click time through getAdapterPosition rather than the bound
        // position. The range check skips clicks while the holder has no position, such as -1
        // after removal.
        holder.btnAddCart.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition >= 0 && adapterPosition < mList.size()) {
                // optInt defaults to 0, so a row without stock_type goes through addGoodsToCart
                // with 4.
                int type = mList.get(adapterPosition).optInt("stock_type", 0);
                if (4 == type || 5 == type || 6 == type || 7 == type) {
                    ((SaleSelectGoodsActivity) mContext).addContactStockRowToCart(mList.get(adapterPosition).toString(), holder.btnAddCart);
                } else {
                    ((SaleSelectGoodsActivity) mContext).addGoodsToCart(mList.get(adapterPosition).toString(), 4, holder.btnAddCart);
                }
            }
        });
        // Sets the activity's isSearch flag and then adds the row through the same addGoodsToCart
        // path with 4, using the position captured at bind time.
        holder.tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SaleSelectGoodsActivity) mContext).isSearch = true;
                ((SaleSelectGoodsActivity) mContext).addGoodsToCart(mList.get(position).toString(), 4, holder.btnAddCart);
            }
        });
    }

    /**
     * Builds the spinner items with a placeholder at index 0 followed by the non-empty strings of
     * unicode_list, then selects the entry matching selected_unicode. For example, unicode_list
     * ["U1","","U2"] gives [placeholder,"U1","U2"], and a selected_unicode of "U2" selects index
     * 2.
     */
    private void bindUnicodeSpinner(ViewHolder holder, JSONObject row) {
        JSONArray unicodeList = row.optJSONArray("unicode_list");
        ArrayList<String> items = new ArrayList<>();
        items.add("不指定唯一码");
        if (unicodeList != null) {
            for (int index = 0; index < unicodeList.length(); index++) {
                String value = unicodeList.optString(index, "");
                if (!TextUtils.isEmpty(value)) {
                    items.add(value);
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String selected = row.optString("selected_unicode", "");
        // An empty or unmatched selected_unicode leaves the placeholder at index 0 selected.
        int selectedPosition = 0;
        if (!TextUtils.isEmpty(selected)) {
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).equals(selected)) {
                    selectedPosition = index;
                    break;
                }
            }
        }
        holder.spinnerUnicode.setAdapter(adapter);
        holder.spinnerUnicode.setSelection(selectedPosition);
        holder.spinnerUnicode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder stores an empty string, and any other choice stores the
                // code itself, so the restore step above finds it again on the next bind.
                String selectedValue = position == 0 ? "" : items.get(position);
                try {
                    row.put("selected_unicode", selectedValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up every child view once when the holder is created; onBindViewHolder only changes
     * their contents and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvBrand;
        private AppCompatTextView tvStyle;
        private AppCompatTextView tvCategory;
        private AppCompatTextView tvColor;
        private AppCompatTextView tvFilm;
        private AppCompatTextView tvDegree;
        private AppCompatTextView tvSize;
        private AppCompatTextView tvBatchNo;
        private AppCompatTextView tvProduceDate;
        private AppCompatTextView tvExpireDate;
        private AppCompatTextView tvUnicode;
        private Spinner spinnerUnicode;
        private AppCompatTextView tvStock;
        private AppCompatTextView tvPrice;
        private AppCompatButton btnAddCart;
        private AppCompatTextView tvSearch;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBrand = itemView.findViewById(R.id.tv_brand);
            tvStyle = itemView.findViewById(R.id.tv_style);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvColor = itemView.findViewById(R.id.tv_color);
            tvFilm = itemView.findViewById(R.id.tv_film);
            tvDegree = itemView.findViewById(R.id.tv_degree);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvBatchNo = itemView.findViewById(R.id.tv_batch_no);
            tvProduceDate = itemView.findViewById(R.id.tv_produce_date);
            tvExpireDate = itemView.findViewById(R.id.tv_expire_date);
            tvUnicode = itemView.findViewById(R.id.tv_unicode);
            spinnerUnicode = itemView.findViewById(R.id.spinner_unicode);
            tvStock = itemView.findViewById(R.id.tv_stock);
            tvPrice = itemView.findViewById(R.id.tv_price);
            btnAddCart = itemView.findViewById(R.id.btn_add_cart);
            tvSearch = itemView.findViewById(R.id.tv_search);
        }
    }
}
