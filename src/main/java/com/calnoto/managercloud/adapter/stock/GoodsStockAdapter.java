/*
 * Lists stock entries held as JSON objects for a GoodsStockDetailActivity, which must be the
 * adapter's context. The activity's public index field picks which list in the map is shown, both
 * when counting rows and when binding. A row tap sends one field of the tapped entry, with that
 * index, to the activity's jump method. goodsType, fixed at construction, changes the title text,
 * whether the degree view shows, the image folder and which field a tap sends.
 */
package com.calnoto.managercloud.adapter.stock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calnoto.managercloud.ui.goodsstock.GoodsStockDetailActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsStockAdapter extends RecyclerView.Adapter<GoodsStockAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Keyed by the activity's index; a null map, or no list for the index, gives an empty list.
     */
    private Map<Integer, List<JSONObject>> mMap;
    private int goodsType;

    /**
     * Indexed by goodsType minus one, so goodsType must lie between 1 and 7 when a row has an
     * image path; goodsType 2 uses the second entry.
     */
    private String[] imgTypeName = new String[]{"GlassesLens", "GlassesFrame", "GlassesSun", "GlassesPresbyopic",
            "GlassesContact", "GlassesCareSolution", "GlassesAccessory"};

    public GoodsStockAdapter(Context context, Map<Integer, List<JSONObject>> map, int type) {
        this.mContext = context;
        this.mMap = map;
        goodsType = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.goods_stock_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Read at bind time, so the row shows whichever list the activity currently selects; the
        // click handler below also uses this captured value.
        final int index = ((GoodsStockDetailActivity) mContext).index;
        List<JSONObject> jsonDatas = mMap == null ? null : mMap.get(index);

        // Skips binding when there is no list for the index or the position lies outside it.
        if (jsonDatas == null || position < 0 || position >= jsonDatas.size()) {
            return;
        }

        final JSONObject obj = jsonDatas.get(position);
        if (obj == null) {
            return;
        }

        try {
            String nameOne = StaticMethod.getNotEmptyKeyValue(obj, "nameOne", "");
            String nameTwo = StaticMethod.getNotEmptyKeyValue(obj, "nameTwo", "");
            String nameThree = StaticMethod.getNotEmptyKeyValue(obj, "nameThree", "");
            // For goodsType 1 on list 3, nameOne is left out of the title; in every other case all
            // three parts follow name.
            if ((1 == goodsType) && (3 == index)) {
                holder.tvName.setText(obj.getString("name") + nameTwo + nameThree);
            } else {
                holder.tvName.setText(obj.getString("name") + nameOne + nameTwo + nameThree);
            }
            // Wraps the num field in the two string resources, e.g. num 12 becomes "<gongJi> 12
            // <jian>".
            holder.tvTotalNumber.setText(String.format(Locale.getDefault(), "%s %s %s",
                    mContext.getString(R.string.gongJi), obj.getString("num"), mContext.getString(R.string.jian)));
            // INVISIBLE, unlike GONE, keeps the space the degree view takes in the row.
            if (((4 == goodsType) || (5 == goodsType)) && (4 == index)) {
                holder.tvDegree.setVisibility(View.VISIBLE);
                holder.tvDegree.setText(obj.getString("degree_cyl"));
            } else {
                holder.tvDegree.setVisibility(View.INVISIBLE);
            }

            // Every path through this block sets an image, so a recycled holder never keeps the
            // previous row's picture.
            if (obj.has("stock_imgPath")) {
                String imgPath = StaticMethod.getNotEmptyKeyValue(obj, "stock_imgPath", "");
                if (TextUtils.isEmpty(imgPath)) {
                    holder.ivPhoto.setImageResource(R.drawable.bg_empty);
                } else {
                    // Only the part before the first ';' is used, so a path "a.jpg;b.jpg" loads
                    // a.jpg.
                    String absUrl = "http://stock-images.example/pic/" + imgTypeName[goodsType - 1] + "/" + imgPath.split(";")[0];
                    Glide.with(mContext).load(absUrl).into(holder.ivPhoto);
                }
            } else {
                holder.ivPhoto.setImageResource(R.drawable.bg_empty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the entry at tap time instead of using obj, and gets null when the map
                // or list no longer holds that position.
                JSONObject clickObj = getSafeItem(index, position);
                if (clickObj == null) {
                    return;
                }
                try {
                    // Index 1 sends name and index 3 sends stock_id; index 2 sends stock_id for
                    // goodsType 6 or 7 and nameOne otherwise. Any other index ignores the tap.
                    if (1 == index) {
                        ((GoodsStockDetailActivity) mContext).jump(clickObj.getString("name"), index);
                    } else if (2 == index) {
                        if ((6 == goodsType) || (7 == goodsType)) {
                            ((GoodsStockDetailActivity) mContext).jump(clickObj.getString("stock_id"), index);
                        } else {
                            ((GoodsStockDetailActivity) mContext).jump(clickObj.getString("nameOne"), index);
                        }
                    } else if (3 == index) {
                        ((GoodsStockDetailActivity) mContext).jump(clickObj.getString("stock_id"), index);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        // Zero when the map is null or has no list for the current index.
        return (mMap == null) ? 0 : (mMap.get(((GoodsStockDetailActivity) mContext).index) == null ? 0 : mMap.get(((GoodsStockDetailActivity) mContext).index).size());
    }

    /**
     * Applies the same bounds checks as onBindViewHolder, for use by the click handler.
     */
    private JSONObject getSafeItem(int index, int position) {
        if (mMap == null) {
            return null;
        }
        List<JSONObject> jsonCustoms = mMap.get(index);

        if (jsonCustoms == null || position < 0 || position >= jsonCustoms.size()) {
            return null;
        }
        return jsonCustoms.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView ivPhoto;
        private AppCompatTextView tvName;
        private AppCompatTextView tvDegree;
        private AppCompatTextView tvTotalNumber;


        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDegree = itemView.findViewById(R.id.tv_degree);
            tvTotalNumber = itemView.findViewById(R.id.tv_total_number);
        }
    }



}
