/*
 * Binds rows of a multi-level goods picker for a sale screen and routes each tap back to the
 * hosting SaleSelectGoodsActivity. Rows come from a map keyed by level (1, 2, 3, or 88 for a flat
 * stock list) whose values are lists of JSON records. On every bind and count, the adapter reads
 * the current level and goods type from the activity, so the context passed in must be that
 * activity. Changing the activity's index and notifying the adapter switches which list is shown.
 * A click either fills common brand and style fields and starts a code search, or drills into the
 * next level or a stock view.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods type (1 to 7) picks the JSON fields used for names, the image folder and the click
 * routing, while the level picks the list and the display layout.
 */
public class SaleSelectGoodsAdapter extends RecyclerView.Adapter<SaleSelectGoodsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Keys are the levels 1, 2, 3 and 88, and each list's order matches the adapter positions.
     */
    private Map<Integer, List<JSONObject>> mMap;

    /**
     * Set by the constructor but overwritten from the activity on every bind, so the activity's
     * value is the one in effect.
     */
    private int goodsType;

    /**
     * Folder names indexed by goodsType - 1, so goods type 1 maps to element 0 and type 7 to
     * element 6.
     */
    private String[] imgTypeName = {"GlassesLens", "GlassesFrame", "GlassesSun", "GlassesPresbyopic", "GlassesContact", "GlassesCareSolution", "GlassesAccessory"};


    public SaleSelectGoodsAdapter(Context context, Map<Integer, List<JSONObject>> mMap, int goodsType) {
        this.mContext = context;
        this.mMap = mMap;
        this.goodsType = goodsType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sale_goods_select_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final int index;
        // The level is read from the activity on each bind, and the final copy is captured by the
        // click listener below.
        index = ((SaleSelectGoodsActivity) mContext).index;
        goodsType = ((SaleSelectGoodsActivity) mContext).goodsType;
        JSONObject object = null;
        // Any level other than 1, 2, 3 or 88 leaves the object null.
        if (1 == index){
            object = mMap.get(1).get(position);
        }else if (2 == index){
            object = mMap.get(2).get(position);
        }else if (3 == index){
            object = mMap.get(3).get(position);
        }else if (88 == index){
            object = mMap.get(88).get(position);
        }

        // Level 88 is the flat stock list: it always shows the on-hand quantity and builds the
        // name from fields specific to the goods type.
        if (index == 88){
            holder.tvDegree.setVisibility(View.GONE);
            holder.tvBadge.setVisibility(View.GONE);
            holder.tvBadgeNeg.setVisibility(View.GONE);
            // A missing or empty "numbers" value shows as 0.
            String numbers = StaticMethod.getNotEmptyKeyValue(object,"numbers","0");
            holder.tvNumber.setVisibility(View.VISIBLE);
            holder.tvNumber.setText(mContext.getString(R.string.xianYouKuCun_colon) + numbers);
            // getString throws if any field for the current goodsType is missing. The catch then
            // clears both the name and the price, so this row shows no text from an earlier bind.
            try {
                String xianshi = "";
                // A goods type outside 1 to 7 leaves the name empty but still sets the price.
                switch (goodsType) {
                    case 1://镜片
                        xianshi = object.getString("lens_brand") + object.getString("lens_refractivity") + object.getString("lens_model");
                        break;
                    case 2://镜架
                        xianshi = object.getString("gframe_brand") + object.getString("gframe_style");
                        break;
                    case 3://太阳镜
                        xianshi = object.getString("sun_brand") + object.getString("sun_style");
                        break;
                    case 4://老花镜
                        xianshi = object.getString("presbyopic_brand") + object.getString("presbyopic_style") + object.getString("presbyopic_colorNumber");
                        break;
                    case 5://隐形
                        xianshi = object.getString("contact_brand") + object.getString("o1") + object.getString("contact_model");
                        break;
                    case 6://护理
                        xianshi = object.getString("caresolution_brand") + object.getString("caresolution_rule");
                        break;
                    case 7://配件
                        xianshi = object.getString("accessory_brand") + object.getString("accessory_model");
                        break;
                }
                holder.tvName.setText(xianshi);

                // The price text carries the currency prefix only when the key exists, and is
                // cleared otherwise so a recycled row shows no stale price.
                String price = StaticMethod.getNotEmptyKeyValue(object,"price","0");
                if(object.has("price")){
                    holder.tvPrice.setText(ResourcesUtils.getString(R.string._RMB) + price);
                } else {
                    holder.tvPrice.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder.tvName.setText("");
                holder.tvPrice.setText("");
            }

        }else {
            // The degree and both badges are hidden first, so a recycled row keeps no badge from
            // an earlier bind; the badge code below only turns them back on.
            holder.tvDegree.setVisibility(View.GONE);
            holder.tvBadge.setVisibility(View.GONE);
            holder.tvBadgeNeg.setVisibility(View.GONE);
            String numbers = StaticMethod.getNotEmptyKeyValue(object,"numbers","0");
            // Badges apply to levels 1 and 2 of every type, and to level 3 of every type except
            // lenses. Lens level 3, for example, falls to the plain quantity text in the else
            // branch.
            if (1 == index || 2 == index || ((2 == goodsType || 3 == goodsType || 4 == goodsType || 5 == goodsType || 6 == goodsType || 7 == goodsType) && 3 == index)) {
                // Here goods types 1 to 7 get the badge display; any other type shows the quantity
                // text instead.
                if (1 == goodsType || 2 == goodsType || 3 == goodsType || 4 == goodsType || 5 == goodsType || 6 == goodsType || 7 == goodsType) {
                    holder.tvNumber.setVisibility(View.GONE);
                    String YouHuo = StaticMethod.getNotEmptyKeyValue(object, "sumNumbers", "");
                    // With no "sumNumbers" value, both badges stay hidden from the reset above and
                    // no quantity text is shown.
                    if (!TextUtils.isEmpty(YouHuo)) {
                        holder.tvBadge.setVisibility(View.VISIBLE);
                        holder.tvBadge.setText(mContext.getString(R.string.youHuo) + YouHuo);
                        int ku = 0;
                        // A non-numeric "negNumbers" leaves ku at 0, so the negative-stock badge
                        // stays hidden instead of the bind failing.
                        try {
                            ku = Integer.parseInt(StaticMethod.getNotEmptyKeyValue(object, "negNumbers", "0"));
                        } catch (NumberFormatException ignored) { }

                        // Only a positive count shows. For example, negNumbers "3" yields the
                        // kuCunFu label followed by 3, while "0" or "-2" hides the badge.
                        if (ku > 0) {
                            holder.tvBadgeNeg.setVisibility(View.VISIBLE);
                            holder.tvBadgeNeg.setText(mContext.getString(R.string.kuCunFu) + ku);
                        } else {
                            holder.tvBadgeNeg.setVisibility(View.GONE);
                        }
                    }
                }else {
                    holder.tvNumber.setVisibility(View.VISIBLE);
                    holder.tvNumber.setText(mContext.getString(R.string.xianYouKuCun_colon) + numbers);
                }
            }else {
                holder.tvNumber.setVisibility(View.VISIBLE);
                holder.tvNumber.setText(mContext.getString(R.string.xianYouKuCun_colon) + numbers);
            }

            // Absent name parts become empty strings, so the concatenations below never contain
            // the text "null".
            String brandName = StaticMethod.getNotEmptyKeyValue(object,"name","");
            String brandName5 = StaticMethod.getNotEmptyKeyValue(object,"nameOne","");
            String RefractorName = StaticMethod.getNotEmptyKeyValue(object,"nameTwo","");
            String CycName = StaticMethod.getNotEmptyKeyValue(object,"nameThree","");
            String price = StaticMethod.getNotEmptyKeyValue(object,"price","0");

            // Lens rows at level 3 leave out "nameOne"; every other case joins all four name
            // parts.
            if (1 == goodsType && 3 == index){
                holder.tvName.setText(brandName + RefractorName + CycName);
            }else {
                holder.tvName.setText(brandName + brandName5 +RefractorName + CycName);
            }

            // Lens rows at level 3 show the bare price with no currency prefix, followed by the
            // model field "o1" and the surface field. For example, price 200, o1 "A" and surface
            // "B" give "200 -- A，B".
            if (3 == index && 1 == goodsType){
                String modelSpecial = StaticMethod.getNotEmptyKeyValue(object,"o1","");
                String lensMaterial = StaticMethod.getNotEmptyKeyValue(object,"lens_surface","");
                holder.tvPrice.setText(price +  " -- " + modelSpecial + "，" + lensMaterial);
            }else {
                if(object.has("price")){
                    holder.tvPrice.setText(ResourcesUtils.getString(R.string._RMB) + price);
                } else {
                    holder.tvPrice.setText("");
                }
            }
        }

        // A null object, from an unmapped level, leaves the image view as it was.
        if (object != null) {
            if (object.has("stock_imgPath")) {
                String imgPath = StaticMethod.getNotEmptyKeyValue(object, "stock_imgPath", "");
                if (TextUtils.isEmpty(imgPath)) {
                    holder.ivPhoto.setImageResource(R.drawable.bg_empty);
                } else {
                    // The image URL joins a base address, the folder for the goods type and the
                    // first entry of a semicolon-separated path list. For example, type 2 with
                    // "x.jpg;y.jpg" loads "GlassesFrame/x.jpg". Glide loads the image
                    // asynchronously into the view.
                    String path = "http://images.example/pic/" + imgTypeName[goodsType - 1] + "/" + imgPath.split(";")[0];
                    Glide.with(mContext)
                            .load(path)
                            .into(holder.ivPhoto);
                }
            } else {
                holder.ivPhoto.setImageResource(R.drawable.bg_empty);
            }
        }

        // A new listener replaces the old one on each bind, so a recycled row never routes with
        // stale level or type values. It uses the level captured at bind time and the goodsType
        // field as it stands at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This record is taken at the holder's current adapter position, while the calls
                // further down use the position passed to this bind.
                JSONObject jsonObject = mMap.get(index).get(holder.getAdapterPosition());
                // In the mode where the activity sets ChooseTYGoods, the deepest level writes
                // "common_brand" and "common_style" into the record in place, then passes it to
                // searchTYCode; shallower levels call jump with the key for the next level.
                if(((SaleSelectGoodsActivity)mContext).ChooseTYGoods){
                    try {
                        switch (goodsType) {
                            case 1://镜片
                                if (3 == index) {
                                    // getString throws when "name" is missing, and the catch below
                                    // then skips the put calls and the search that follow.
                                    jsonObject.put("common_brand", jsonObject.getString("name"));
                                    jsonObject.put("common_style", jsonObject.getString("nameTwo") + jsonObject.getString("nameOne") + StaticMethod.getNotEmptyKeyValue(jsonObject,"degree_cyl",""));
                                    ((SaleSelectGoodsActivity)mContext).searchTYCode(mMap.get(index).get(position));
                                }else if(1 == index){
                                    ((SaleSelectGoodsActivity)mContext).jump(mMap.get(index).get(position).getString("name"),index);
                                }else if(2 == index){
                                    ((SaleSelectGoodsActivity)mContext).jump(mMap.get(index).get(position).getString("nameOne"),index);
                                }
                                break;
                            case 2://镜架
                                if (2 == index) {
                                    jsonObject.put("common_brand", jsonObject.getString("name"));
                                    jsonObject.put("common_style", jsonObject.getString("gframe_model") + StaticMethod.getNotEmptyKeyValue(jsonObject,"nameOne","") + StaticMethod.getNotEmptyKeyValue(jsonObject,"colorNumber",""));
                                    ((SaleSelectGoodsActivity)mContext).searchTYCode(mMap.get(index).get(position));
                                }else{
                                    ((SaleSelectGoodsActivity)mContext).jump(mMap.get(index).get(position).getString("name"),index);
                                }
                                break;
                            case 3://太阳镜
                                if (2 == index) {
                                    jsonObject.put("common_brand", jsonObject.getString("name"));
                                    jsonObject.put("common_style", jsonObject.getString("o1") + StaticMethod.getNotEmptyKeyValue(jsonObject,"nameOne","") + StaticMethod.getNotEmptyKeyValue(jsonObject,"colorNumber",""));
                                    ((SaleSelectGoodsActivity)mContext).searchTYCode(mMap.get(index).get(position));
                                }else{
                                    ((SaleSelectGoodsActivity)mContext).jump(mMap.get(index).get(position).getString("name"),index);
                                }
                                break;
                            case 4://老花
                                if (3 == index) {
                                    jsonObject.put("common_brand", jsonObject.getString("name"));
                                    // Only the first comma-separated part of "degree_cyl" is used,
                                    // so "+1.50,+2.00" contributes "+1.50".
                                    jsonObject.put("common_style", jsonObject.getString("o1") + jsonObject.getString("nameOne") + StaticMethod.getNotEmptyKeyValue(jsonObject,"presbyopic_frameType","") + StaticMethod.getNotEmptyKeyValue(jsonObject,"nameTwo","") + StaticMethod.getNotEmptyKeyValue(jsonObject,"degree_cyl","").split(",")[0] + StaticMethod.getNotEmptyKeyValue(jsonObject,"presbyopic_colorNumber",""));
                                    ((SaleSelectGoodsActivity)mContext).searchTYCode(mMap.get(index).get(position));
                                }else if(1 == index){
                                    ((SaleSelectGoodsActivity)mContext).jump(mMap.get(index).get(position).getString("name"),index);
                                }else if(2 == index){
                                    ((SaleSelectGoodsActivity)mContext).jump(mMap.get(index).get(position).getString("nameOne"),index);
                                }
                                break;
                            case 5://隐形
                                if(3 == index){
                                    jsonObject.put("common_brand", jsonObject.getString("name"));
                                    jsonObject.put("common_style", jsonObject.getString("nameOne") + StaticMethod.getNotEmptyKeyValue(jsonObject,"contact_packingType","") + StaticMethod.getNotEmptyKeyValue(jsonObject,"degree_cyl",""));
                                    ((SaleSelectGoodsActivity)mContext).searchTYCode(mMap.get(index).get(position));
                                }else if(1 == index){
                                    ((SaleSelectGoodsActivity)mContext).jump(mMap.get(index).get(position).getString("name"),index);
                                }else if(2 == index){
                                    ((SaleSelectGoodsActivity)mContext).jump(mMap.get(index).get(position).getString("nameOne"),index);
                                }
                                break;
                            case 6://护理液
                                if (1 == index) {
                                    jsonObject.put("common_brand", jsonObject.getString("name"));
                                    jsonObject.put("common_style", jsonObject.getString("o1") + StaticMethod.getNotEmptyKeyValue(jsonObject,"caresolution_model","") + StaticMethod.getNotEmptyKeyValue(jsonObject,"caresolution_rule",""));
                                    ((SaleSelectGoodsActivity)mContext).searchTYCode(mMap.get(index).get(position));
                                }
                                break;
                            case 7://配件
                                if (1 == index) {
                                    jsonObject.put("common_brand", jsonObject.getString("name"));
                                    // accessory_size is appended once, so a size of "M" adds "M"
                                    // to the style.
                                    jsonObject.put("common_style", jsonObject.getString("category") + StaticMethod.getNotEmptyKeyValue(jsonObject,"accessory_size",""));
                                    ((SaleSelectGoodsActivity)mContext).searchTYCode(mMap.get(index).get(position));
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Frames and sunglasses drill from level 1 to level 3 by name; at level 3 they
                    // open a colour-number popup instead of jumping.
                    if (2 == goodsType || 3 == goodsType) {
                        if (index != 88) {
                            jsonObject = mMap.get(index).get(position);
                            if (1 == index) {
                                ((SaleSelectGoodsActivity) mContext).enterLevel2(StaticMethod.getNotEmptyKeyValue(jsonObject,"name",""));
                            } else if (2 == index) {
                                ((SaleSelectGoodsActivity) mContext).enterLevel3(StaticMethod.getNotEmptyKeyValue(jsonObject,"name",""));
                            } else if (3 == index) {
                                ((SaleSelectGoodsActivity) mContext).showColorNumberPop(jsonObject);
                            }
                            // The return skips the generic jump routing below, so level 88 is the
                            // only case for these types that reaches it.
                            return;
                        }
                    } else if (5 == goodsType || 6 == goodsType) {
                        if (index != 88) {
                            jsonObject = mMap.get(index).get(position);
                            if (1 == index) {
                                ((SaleSelectGoodsActivity) mContext).enterLevel2(StaticMethod.getNotEmptyKeyValue(jsonObject,"name",""));
                            } else if (2 == index) {
                                // The activity decides whether level 2 is the last level: if so,
                                // the model's stock opens directly, and otherwise the flow drills
                                // to level 3.
                                if (((SaleSelectGoodsActivity) mContext).isTwoLevelFlow()) {
                                    ((SaleSelectGoodsActivity) mContext).openModelSpecStock(jsonObject);
                                } else {
                                    ((SaleSelectGoodsActivity) mContext).enterLevel3(StaticMethod.getNotEmptyKeyValue(jsonObject,"name",""));
                                }
                            } else if (3 == index) {
                                ((SaleSelectGoodsActivity) mContext).openContactModelStock(jsonObject);
                            }
                            return;
                        }
                    } else if (4 == goodsType || 7 == goodsType) {
                        if (index != 88) {
                            jsonObject = mMap.get(index).get(position);
                            if (1 == index) {
                                ((SaleSelectGoodsActivity) mContext).enterLevel2(StaticMethod.getNotEmptyKeyValue(jsonObject,"name",""));
                            } else if (2 == index) {
                                if (((SaleSelectGoodsActivity) mContext).isTwoLevelFlow()) {
                                    ((SaleSelectGoodsActivity) mContext).openModelSpecStock(jsonObject);
                                } else {
                                    ((SaleSelectGoodsActivity) mContext).enterLevel3(StaticMethod.getNotEmptyKeyValue(jsonObject,"name",""));
                                }
                            } else if (3 == index) {
                                // At level 3, presbyopic glasses and accessories open different
                                // stock views.
                                if (4 == goodsType) {
                                    ((SaleSelectGoodsActivity) mContext).openPresbyopicModelStock(jsonObject);
                                } else {
                                    ((SaleSelectGoodsActivity) mContext).openAccessoryModelStock(jsonObject);
                                }
                            }
                            return;
                        }
                    }
                    // Lenses, plus level 88 of every type, reach this point. Lens level 2 drills
                    // to level 3 by name, and lens level 3 jumps with the stock id.
                    if (1 == goodsType && 2 == index) {
                        jsonObject = mMap.get(index).get(position);
                        ((SaleSelectGoodsActivity) mContext).enterLevel3(StaticMethod.getNotEmptyKeyValue(jsonObject,"name",""));
                    } else if (1 == goodsType && 3 == index) {
                        // A missing "stock_id" is logged and the tap does nothing.
                        try {
                            ((SaleSelectGoodsActivity) mContext).jump(mMap.get(index).get(position).getString("stock_id"), 3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (1 == index) {
                            try {
                                ((SaleSelectGoodsActivity) mContext).jump(mMap.get(index).get(position).getString("name"), index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (2 == index) {
                            try {
                                // At level 2, types 1, 4 and 5 jump by "nameOne" and every other
                                // type by "stock_id".
                                if (1 == goodsType || 4 == goodsType || 5 == goodsType) {
                                    ((SaleSelectGoodsActivity) mContext).jump(mMap.get(index).get(position).getString("nameOne"), index);
                                } else {
                                    ((SaleSelectGoodsActivity) mContext).jump(mMap.get(index).get(position).getString("stock_id"), index);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (3 == index || 88 == index) {
                            try {
                                ((SaleSelectGoodsActivity) mContext).jump(mMap.get(index).get(position).getString("stock_id"), index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id; stable ids are not switched on here.
        return position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the map is null or empty, when level 1 is missing or empty, or when the
        // current level has no list. An empty level 1 therefore hides the rows of every level,
        // including 88.
        if (mMap == null || mMap.size() == 0 || mMap.get(1) == null || mMap.get(1).size() == 0 || null == mMap.get(((SaleSelectGoodsActivity) mContext).index)) {
            return 0;
        }
        return mMap.get(((SaleSelectGoodsActivity) mContext).index).size();
    }

    /**
     * Caches the row's views once per inflated layout so binds skip repeated lookups. The degree
     * view is only ever hidden by this adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView ivPhoto;
        private AutofitTextView tvName;
        private AppCompatTextView tvDegree;
        private AppCompatTextView tvNumber;
        private AppCompatTextView tvPrice;
        private AppCompatTextView tvBadge;
        private AppCompatTextView tvBadgeNeg;

        ViewHolder(View view) {
            super(view);
            ivPhoto = (AppCompatImageView) view.findViewById(R.id.iv_photo);
            tvName = (AutofitTextView) view.findViewById(R.id.tv_name);
            tvDegree = (AppCompatTextView) view.findViewById(R.id.tv_degree);
            tvNumber = (AppCompatTextView) view.findViewById(R.id.tv_number);
            tvPrice = (AppCompatTextView) view.findViewById(R.id.tv_price);
            tvBadge = (AppCompatTextView) view.findViewById(R.id.tv_badge);
            tvBadgeNeg = (AppCompatTextView) view.findViewById(R.id.tv_badge_neg);
        }
    }
}
