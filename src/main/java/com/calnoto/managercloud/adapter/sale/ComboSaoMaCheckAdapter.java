/*
 * Renders each ComboBeans entry of a combo as a row with a title, picture, brand text and price,
 * plus an upgrade toggle for regular entries. Entries with tc_type 2 are described from their
 * stock JSON and hide the upgrade button and combo price. The other entries show the chosen goods
 * or a prompt to choose them. Row taps and upgrade taps report back to the hosting
 * CombochoiceActivity when the context is one. An upgrade tap also flips the entry's upgrade flag
 * in the shared list before asking the activity to refresh its price.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.ui.sale.CombochoiceActivity;
import com.calnoto.managercloud.ui.sale.bean.ComboBeans;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 套餐项
 */

public class ComboSaoMaCheckAdapter extends BaseAdapter {
    private Context context;
    private List<ComboBeans> list;

    /**
     * Indexed by type - 1 below, so type 1 reads element 0, and every type used in a prompt must
     * run from 1 to the array length.
     */
    private String[] goodsDetailArray = ResourcesUtils.getStringArray(R.array.goodsdetails);
    public ComboSaoMaCheckAdapter(Context context,List<ComboBeans> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets a ViewHolder stored as its tag; a recycled row hands back the holder it
        // already has.
        ViewHolder viewholder = null;
        View view = null;
        if (convertView == null) {
            view  = LayoutInflater.from(context).inflate(R.layout.combo_saoma_item, null);
            viewholder = new ViewHolder(view);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            view  = convertView;
        }
        // Only the last row hides jiahao; INVISIBLE keeps its space in the layout.
        if (position == list.size()-1) {
            viewholder.jiahao.setVisibility(View.INVISIBLE);
        } else {
            viewholder.jiahao.setVisibility(View.VISIBLE);
        }
        // tc_type 2 entries are filled from stock JSON; any missing key makes getString throw, and
        // the rest of this block is skipped.
        if (list.get(position).getTc_type() == 2) {
            try {
                String imagePath  = "";
                // Takes the first entry of a semicolon list: "a.jpg;b.jpg" gives "a.jpg". An empty
                // value leaves imagePath empty, so setImg shows the placeholder.
                if (!list.get(position).getStock_json().getString("stock_imgPath").equals("")&&
                        list.get(position).getStock_json().getString("stock_imgPath").split(";").length>0){
                    imagePath = list.get(position).getStock_json().getString("stock_imgPath").split(";")[0];
                }

                if (list.get(position).getType() == 1) {
                    GoodsBean tclensbean1 = list.get(position).getTclensbean1();
                    GoodsBean tclensbean2 = list.get(position).getTclensbean2();
                    if (tclensbean1 != null) {
                        viewholder.please.setVisibility(View.GONE);
                        viewholder.linear_brand.setVisibility(View.VISIBLE);
                        viewholder.goods_price.setVisibility(View.VISIBLE);
                        viewholder.goods_price.setText(tclensbean1.getPrice()+"/"+(tclensbean2 ==null?"***":tclensbean2.getPrice()));
                        viewholder.brand.setTextSize(ResourcesUtils.getDimen(R.dimen.x20));
                        // Two lines, one per lens, each the brand followed by the getDegree_cyl
                        // value, with *** for a missing second lens.
                        viewholder.brand.setText(tclensbean1.getMbrand()+tclensbean1.getDegree_cyl()+"\n"+(tclensbean2 ==null?"***":tclensbean2.getMbrand()+tclensbean2.getDegree_cyl()));
                    } else {
                       viewholder.linear_brand.setVisibility(View.VISIBLE);
                        viewholder.brand.setText(CreateGoodsBean.getStockMsg(list.get(position).getStock_json(), list.get(position).getType()));
                        viewholder.img_tupian.setBackground(null);
                        // No lens chosen: the price view is reused for the prompt text, e.g. type
                        // 3 appends goodsDetailArray[2].
                        viewholder.goods_price.setText(ResourcesUtils.getString(R.string.qingXuanZe)+goodsDetailArray[list.get(position).getType() - 1]);
                    }
                } else {
                    if (list.get(position).getBean()!=null){
                        viewholder.brand.setTextSize(ResourcesUtils.getDimen(R.dimen.x20));
                        // Chosen goods show the stock description and the getJobberNamer value,
                        // joined by a semicolon.
                        viewholder.brand.setText(CreateGoodsBean.getStockMsg(list.get(position).getStock_json(),list.get(position).getType())+";"+CreateGoodsBean.getJobberNamer(list.get(position).getStock_json(),list.get(position).getType()));
                        viewholder.goods_price.setVisibility(View.VISIBLE);
                        viewholder.goods_price.setText(list.get(position).getBean().getPrice()+"");
                    }else {
                        // With nothing chosen, types 2, 3, 6 and 7 show only getMBrand from the
                        // stock JSON; other types show getStockMsg.
                        if (list.get(position).getType() == 2 || list.get(position).getType() == 3 || list.get(position).getType() == 6||list.get(position).getType() == 7){
                            viewholder.brand.setTextSize(ResourcesUtils.getDimen(R.dimen.x26));
                            viewholder.brand.setText(CreateGoodsBean.getMBrand(list.get(position).getStock_json(), list.get(position).getType()));
                        }else {
                            viewholder.brand.setTextSize(ResourcesUtils.getDimen(R.dimen.x26));
                            viewholder.brand.setText(CreateGoodsBean.getStockMsg(list.get(position).getStock_json(), list.get(position).getType()));
                        }
                        viewholder.img_tupian.setBackground(null);
                        viewholder.goods_price.setText(ResourcesUtils.getString(R.string.qingXuanZe)+goodsDetailArray[list.get(position).getType() - 1]);
                    }
                }
                // The picture here always comes from the stock JSON, whether or not goods were
                // chosen.
                setImg(imagePath, viewholder.img_tupian, position, list.get(position).getType());
                // tc_type 2 rows never show the prompt, combo price or upgrade button.
                viewholder.please.setVisibility(View.GONE);
                viewholder.tc_price.setVisibility(View.GONE);
                viewholder.tv_title.setText(list.get(position).getTypename());
                viewholder.btn_update.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Regular entries show the chosen goods' own picture, or the please prompt when
            // nothing is chosen yet.
            if (list.get(position).getType() == 1) {
                GoodsBean tclensbean1 = list.get(position).getTclensbean1();
                GoodsBean tclensbean2 = list.get(position).getTclensbean2();
                if (tclensbean1 != null) {
                    setImg(tclensbean1.getImagePath(), viewholder.img_tupian, position, list.get(position).getType());
                    viewholder.please.setVisibility(View.GONE);
                    viewholder.linear_brand.setVisibility(View.VISIBLE);
                    viewholder.goods_price.setVisibility(View.VISIBLE);
                    viewholder.goods_price.setText(tclensbean1.getPrice()+"/"+(tclensbean2 ==null?"***":tclensbean2.getPrice()));
                    viewholder.brand.setTextSize(ResourcesUtils.getDimen(R.dimen.x20));
                    viewholder.brand.setText(tclensbean1.getMbrand()+tclensbean1.getDegree_cyl()+"\n"+(tclensbean2 ==null?"***":tclensbean2.getMbrand()+tclensbean2.getDegree_cyl()));
                } else {
                    viewholder.please.setVisibility(View.VISIBLE);
                    viewholder.linear_brand.setVisibility(View.GONE);
                    viewholder.img_tupian.setBackground(null);
                    // Both background and drawable are cleared so a recycled row does not keep the
                    // previous entry's picture.
                    viewholder.img_tupian.setImageDrawable(null);
                    viewholder.goods_price.setVisibility(View.INVISIBLE);
                }
            } else {
                if (list.get(position).getBean()!=null){
                    setImg(list.get(position).getBean().getImagePath(), viewholder.img_tupian, position, list.get(position).getType());
                    viewholder.please.setVisibility(View.GONE);
                    viewholder.linear_brand.setVisibility(View.VISIBLE);
                    viewholder.goods_price.setVisibility(View.VISIBLE);
                    viewholder.brand.setTextSize(ResourcesUtils.getDimen(R.dimen.x26));
                    viewholder.goods_price.setText(list.get(position).getBean().getPrice()+"");
                    viewholder.brand.setText(list.get(position).getBean().getMbrand()+list.get(position).getBean().getModel());
                }else {
                    viewholder.please.setVisibility(View.VISIBLE);
                    viewholder.linear_brand.setVisibility(View.GONE);
                    viewholder.img_tupian.setBackground(null);
                    viewholder.img_tupian.setImageDrawable(null);
                    viewholder.goods_price.setVisibility(View.INVISIBLE);
                }
            }
            viewholder.please.setText(ResourcesUtils.getString(R.string._qingXuanZe_)+list.get(position).getTypename());
            viewholder.tv_title.setText(list.get(position).getTypename());

            // The button appears only for entries that offer an upgrade.
            if (!list.get(position).isHasupgrade()) {
                viewholder.btn_update.setVisibility(View.GONE);
            } else {
                viewholder.btn_update.setVisibility(View.VISIBLE);
            }
            viewholder.tc_price.setVisibility(View.VISIBLE);
            // The shown ceiling price follows the current upgrade flag, so an upgraded entry shows
            // "≤" before its upgrade price. The button style matches what changeupgrade sets.
            if (list.get(position).isIsupgrade()) {
                viewholder.tc_price.setText("≤" + list.get(position).getUpgrade_Price());
                viewholder.btn_update.setTextColor(ResourcesUtils.getColor(R.color.white));
                viewholder.btn_update.setBackgroundResource(R.drawable.ic_shengjisuccess);
            } else {
                viewholder.tc_price.setText("≤" + list.get(position).getTc_Pirce());
                viewholder.btn_update.setTextColor(ResourcesUtils.getColor(R.color.black));
                viewholder.btn_update.setBackgroundResource(R.drawable.ic_shengji);
            }
            // viewholder is reassigned above, so the listener needs this final copy.
            final ViewHolder finalViewholder = viewholder;
            viewholder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Upgrading needs goods first: a type 1 entry needs both lenses, and any other
                    // type needs a bean. Otherwise a toast is shown and nothing changes.
                    if (list.get(position).getType() == 1) {
                        if (list.get(position).getTclensbean1() == null || list.get(position).getTclensbean2() == null) {
                            if (context instanceof CombochoiceActivity) {
                                ((CombochoiceActivity) context).toast(ResourcesUtils.getString(R.string._qingXianXuanZeShangPin_));
                            }
                            return;
                        }
                    } else {
                        if (list.get(position).getBean()==null) {
                            if (context instanceof CombochoiceActivity) {
                                ((CombochoiceActivity) context).toast(ResourcesUtils.getString(R.string._qingXianXuanZeShangPin_));
                            }
                            return;
                        }
                    }
                    // The flag is flipped before refreshPrice, so the activity reads the new
                    // state.
                    changeupgrade(list.get(position), finalViewholder.btn_update, finalViewholder.tc_price,position);
                    if (context instanceof CombochoiceActivity){
                        ((CombochoiceActivity) context).refreshPrice();
                    }
                }
            });
        }
        // Set for every row, including tc_type 2 rows; chooseGoods may throw JSONException, which
        // is only logged.
        viewholder.rel_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CombochoiceActivity) {
                  try {
                      ((CombochoiceActivity) context).chooseGoods(list.get(position).getType(), list.get(position).getTc_type(), list.get(position).getStock_json()==null?null:list.get(position).getStock_json());
                  }catch (JSONException e){
                      e.printStackTrace();
                  }
                }
            }
        });
        return view;
    }

    /**
     * Shows the first picture of a semicolon list. A value starting with "http" is loaded as is,
     * and other values get the fixed image base address plus the folder from getImagepkg. An empty
     * path shows the placeholder drawable at a fixed 88 by 133 pixel size, centred in the parent.
     */
    private void setImg(String imagePath,ImageView img,int position,int type) {
        if (!TextUtils.isEmpty(imagePath)) {
            String[] imgsrr  = imagePath.split(";");
            if (imgsrr.length>0){
                if (imgsrr[0].startsWith("http")){
                    imagePath = imgsrr[0];
                }else {
                    imagePath = "http://images.example/pic/" + getImagepkg(type) + imgsrr[0];
                }
                // Glide loads asynchronously into img, showing the placeholder until the image
                // arrives.
                Glide.with(context).load(imagePath).fitCenter().placeholder(R.drawable.ic_spxz_zanwu).into(img);
            }

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(88,133);
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_spxz_zanwu));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            img.setLayoutParams(params);
        }
    }

    /**
     * Toggles the entry's upgrade flag and sets the button style and ceiling price to match. The
     * prices are read from list at position, which is bean itself when called from the click
     * listener.
     */
    protected void changeupgrade(ComboBeans bean, Button btn_update, TextView tv_price,int position) {
        if (bean.isIsupgrade()) {
            btn_update.setTextColor(ResourcesUtils.getColor(R.color.black));
            btn_update.setBackgroundResource(R.drawable.ic_shengji);
            tv_price.setText("≤" + list.get(position).getTc_Pirce());
            bean.setIsupgrade(false);
        } else {
            btn_update.setTextColor(ResourcesUtils.getColor(R.color.white));
            btn_update.setBackgroundResource(R.drawable.ic_shengjisuccess);
            tv_price.setText("≤" + list.get(position).getUpgrade_Price());
            bean.setIsupgrade(true);
        }
    }

    /**
     * Maps goods types 1 to 7 to a picture folder; any other type gives an empty folder, so the
     * file name is appended to the base address directly.
     */
    private String getImagepkg(int goodstype) {
        switch (goodstype) {
            case 1:
                return "GlassesLens/";
            case 2:
                return "GlassesFrame/";
            case 3:
                return "GlassesSun/";
            case 4:
                return "GlassesPresbyopic/";
            case 5:
                return "GlassesContact/";
            case 6:
                return "GlassesCareSolution/";
            case 7:
                return "GlassesAccessory/";
            default:
                return "";
        }
    }

    /**
     * Finds the row's views once, when the row is inflated; getView then reads them back from the
     * tag.
     */
    public class ViewHolder {

        private TextView jiahao, tv_title, please, brand, goods_price, tc_price;
        private ImageView img_tupian;
        private RelativeLayout rel_center;
        private Button btn_update;
        private LinearLayout linear_brand;

        public ViewHolder(View view) {
            jiahao = (TextView) view.findViewById(R.id.jiahao);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            img_tupian = (ImageView) view.findViewById(R.id.img_tupian);
            please = (TextView) view.findViewById(R.id.please);
            brand = (TextView) view.findViewById(R.id.brand);
            rel_center = (RelativeLayout) view.findViewById(R.id.rel_center);
            btn_update = (Button) view.findViewById(R.id.btn_update);
            goods_price = (TextView) view.findViewById(R.id.goods_price);
            tc_price = (TextView) view.findViewById(R.id.tc_price);
            linear_brand = (LinearLayout) view.findViewById(R.id.linear_brand);

        }
    }


}
