/*
 * Lists goods from other stores in a search dialog, one JSON item per row. Each item's stock_type,
 * from 1 to 7, decides which keys fill the five shared text columns; the batch number column
 * appears only for type 5. Tapping the row or its add button passes the item, its stock_type and
 * the tapped view to addFriendStoreGoodsToCart on SaleSelectGoodsActivity. The context is cast to
 * that activity at click time, so the adapter must be created with it.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleSearchGoodsDialogAdapter extends RecyclerView.Adapter<SaleSearchGoodsDialogAdapter.ViewHolder> {
    /**
     * Holds the caller's list reference; getItemCount and the click handlers read it directly.
     */
    private List<JSONObject> mList;
    private Context mContext;

    public SaleSearchGoodsDialogAdapter(Context mContext, List<JSONObject> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public SaleSearchGoodsDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching it, so the row's layout params come from
        // the RecyclerView while RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sale_search_goods_dialog_item, viewGroup, false);
        return new SaleSearchGoodsDialogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SaleSearchGoodsDialogAdapter.ViewHolder holder, int position) {
        final JSONObject jsonObject = mList.get(position);
        // getInt and getString throw JSONException for a missing key. That exception ends binding
        // at the failing key, so any views and listeners not yet set keep what the recycled row
        // last had.
        try {
            // The batch column's visibility is set on every bind, but its text is only written in
            // case 5, so it is never seen with another type's value.
            if (5 == jsonObject.getInt("stock_type")) {
                holder.tvBatchNo.setVisibility(View.VISIBLE);
            } else {
                holder.tvBatchNo.setVisibility(View.GONE);
            }
            holder.tvSource.setText(jsonObject.getString("store_name"));

            // Each type reads its own brand, series, model and material keys into the same views.
            // Types 3 through 6 read series from "o1", and type 7 shows accessory_model in both
            // the degree and model views. A type outside 1 to 7 leaves these five views unchanged.
            switch (jsonObject.getInt("stock_type")) {
                case 1:
                    holder.tvBrand.setText(jsonObject.getString("lens_brand"));
                    holder.tvDegree.setText(jsonObject.getString("degree_cyl"));
                    holder.tvSeries.setText(jsonObject.getString("lens_model"));
                    holder.tvModel.setText(jsonObject.getString("lens_rule"));
                    holder.tvMeterial.setText(jsonObject.getString("lens_colorFilm"));
                    break;
                case 2:
                    holder.tvBrand.setText(jsonObject.getString("gframe_brand"));
                    holder.tvDegree.setText(jsonObject.getString("colorNumber"));
                    holder.tvSeries.setText(jsonObject.getString("gframe_model"));
                    holder.tvModel.setText(jsonObject.getString("gframe_style"));
                    holder.tvMeterial.setText(jsonObject.getString("gframe_material"));
                    break;
                case 3:
                    holder.tvBrand.setText(jsonObject.getString("sun_brand"));
                    holder.tvDegree.setText(jsonObject.getString("colorNumber"));
                    holder.tvSeries.setText(jsonObject.getString("o1"));
                    holder.tvModel.setText(jsonObject.getString("sun_model"));
                    holder.tvMeterial.setText(jsonObject.getString("sun_material"));
                    break;
                case 4:
                    holder.tvBrand.setText(jsonObject.getString("presbyopic_brand"));
                    holder.tvDegree.setText(jsonObject.getString("degree_cyl"));
                    holder.tvSeries.setText(jsonObject.getString("o1"));
                    holder.tvModel.setText(jsonObject.getString("presbyopic_style"));
                    holder.tvMeterial.setText(jsonObject.getString("presbyopic_lensMaterial"));
                    break;
                case 5:
                    holder.tvBrand.setText(jsonObject.getString("contact_brand"));
                    holder.tvDegree.setText(jsonObject.getString("degree_cyl"));
                    holder.tvSeries.setText(jsonObject.getString("o1"));
                    holder.tvBatchNo.setText(jsonObject.getString("product_batch_no"));
                    holder.tvModel.setText(jsonObject.getString("contact_model"));
                    holder.tvMeterial.setText(jsonObject.getString("contact_material"));
                    break;
                case 6:
                    holder.tvBrand.setText(jsonObject.getString("caresolution_brand"));
                    holder.tvDegree.setText(jsonObject.getString("caresolution_rule"));
                    holder.tvSeries.setText(jsonObject.getString("o1"));
                    holder.tvModel.setText(jsonObject.getString("caresolution_model"));
                    holder.tvMeterial.setText(jsonObject.getString("caresolution_material"));
                    break;
                case 7:
                    holder.tvBrand.setText(jsonObject.getString("accessory_brand"));
                    holder.tvDegree.setText(jsonObject.getString("accessory_model"));
                    holder.tvSeries.setText(jsonObject.getString("category"));
                    holder.tvModel.setText(jsonObject.getString("accessory_model"));
                    holder.tvMeterial.setText(jsonObject.getString("minicategory"));
                    break;
            }
            // Price and quantity are read the same way for every stock type.
            holder.tvPrice.setText(jsonObject.getString("price"));
            holder.tvNumber.setText(jsonObject.getString("numbers"));

            // 点击item事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row tap passes itemView as the third argument, while the button tap
                    // below passes the button itself.
                    try {
                        ((SaleSelectGoodsActivity) mContext).addFriendStoreGoodsToCart(mList.get(position), jsonObject.getInt("stock_type"), holder.itemView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // 点击加入购物车按钮事件
            holder.btnAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((SaleSelectGoodsActivity) mContext).addFriendStoreGoodsToCart(mList.get(position), jsonObject.getInt("stock_type"), holder.btnAddCart);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per list element.
        return mList.size();
    }

    /**
     * Looks up each row view once when the holder is created, so onBindViewHolder only sets text,
     * visibility and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSource, tvBrand, tvDegree, tvSeries, tvModel, tvMeterial, tvBatchNo, tvPrice, tvNumber;
        private AppCompatButton btnAddCart;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSource = itemView.findViewById(R.id.tv_source);
            tvBrand = itemView.findViewById(R.id.tv_brand);
            tvDegree = itemView.findViewById(R.id.tv_degree);
            tvSeries = itemView.findViewById(R.id.tv_series);
            tvModel = itemView.findViewById(R.id.tv_model);
            tvMeterial = itemView.findViewById(R.id.tv_meterial);
            tvBatchNo = itemView.findViewById(R.id.tv_batch_no);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvNumber = itemView.findViewById(R.id.tv_number);
            btnAddCart = itemView.findViewById(R.id.btn_add_cart);
        }
    }
}
