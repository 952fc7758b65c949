package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.sale.StoreNexusAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.commonnet.http.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售-商品选择
 */
public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel> implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {
    /**
     * 选择商品的列表
     */
    public static List<GoodsBean> dataList = new ArrayList<>();
    private AppCompatImageView img_photo;
    public String imagePath;
    private TextView tv_number, tv_money;
    private File tempFile;
    private View_vip vip;
    List<MenuBean> paperMenu = new ArrayList<>();
    public boolean ChooseTYGoods = false;
    private DrawerLayout dlCeHua;
    /**
     * 挂起操作弹窗
     */
    private PopupWindow guaQiPop;
    /**
     * 店铺名称
     */
    private String storeName;
    private String ityStsId;
    /**
     * 显示眼球参数的string
     */
    private String optometryStr;
    private boolean mPayLaunching;
    /**
     * 商品图片
     */
    private Bitmap mGoodsPhotoBitmap;
    private LinearLayoutCompat ll_add_goods_photo_text;
    private LinearLayout ib_guaqi;


    private List<JSONObject> mListContact;
    private Button mBtnMyStore;
    private StoreNexusAdapter storeAdapter;
    private Integer mStoreId;

    private AppCompatTextView tvShopCart;
    private int store_stockLimit;
    private int i;
    private int store_type;
    private String ity_address;
    private String ity_tel;
    private String sts_remarks;

    private ArrayList<String> mSelectedCategories;
    private ArrayList<String> mSelectedTemplateCodes;

    /** 调拨是否退货状态 */
    private boolean mAllotIsReturn;
    /** 调拨审核模式 */
    private boolean mAllotAuditMode;

    private int mAllotStoreId;
    private String mAllotStoreName;

    /** 退货目的店列表 */
    private final List<JSONObject> mReturnDestList = new ArrayList<>();
    private int mReturnDestId;
    private String mReturnDestName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes and result codes in this method must match the ones used by the
        // launched screens. Only 256/257 and 512/513/514 are paired in this method.
        if (requestCode == 256) {
            // This is cleared on every return from the payment screen, including a cancel. Another
            // payment can then be started.
            mPayLaunching = false;
            if (resultCode == 257 && data != null) {
                // 处理售后分类及模版
                ArrayList<String> categories = data.getStringArrayListExtra("aftersale_result_categories");
                if (categories != null) {
                    mSelectedCategories = categories;
                }
                ArrayList<String> templateCodes = data.getStringArrayListExtra("aftersale_result_template_codes");
                if (templateCodes != null) {
                    mSelectedTemplateCodes = templateCodes;
                }

                // If the "cash" extra is absent, the sale is treated as a cash payment.
                boolean isCashPay = data.getBooleanExtra("cash", true);
                String printData = data.getStringExtra("printjson");
                // This passes the static dataList, so the sale contains whatever is selected at
                // the moment the result arrives.
                mPresenter.createSale(this, printData, dataList, vip, optometryStr, isCashPay);
            }
        } else if (requestCode == 512) {
            if (resultCode == 513) {
                if (data != null) {
                    String goodsjosn = data.getStringExtra("goodsmsg");
                    try {
                        JSONObject object = new JSONObject(goodsjosn);
                        // getString turns a numeric stock_type into its string form. The getInt
                        // calls below still parse it back, so the value must stay numeric text.
                        object.put("stock_type", object.getString("stock_type"));
                        //处理品牌
                        String brand = CreateGoodsBean.getMBrand(object, object.getInt("stock_type"));
                        object.put("common_brand", brand);
                        String mStyle = CreateGoodsBean.getGoodsPingming(object, object.getInt("stock_type"));
                        // mStyle must contain ';'. Otherwise indexOf returns -1 and substring
                        // throws StringIndexOutOfBoundsException, which the JSONException catch
                        // does not handle. Example: "a;b;c" becomes ";b;c", then "bc" once the
                        // semicolons are removed.
                        String substring = mStyle.substring(mStyle.indexOf(";"));
                        mStyle = substring.replaceAll(";", "");
                        mStyle = mStyle + CreateGoodsBean.getJobberNamer(object, object.getInt("stock_type"));
                        object.put("common_style", mStyle);
                        searchTYCode(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This is reset after a 513 result even when no data came back.
                ChooseTYGoods = false;
            } else if (resultCode == 514) {
                ChooseTYGoods = true;
            }
        } else if (requestCode == 111) {
            if (data != null) {
                Uri uri = data.getData();
                startPhotoZoom(uri);
            }
        } else if (requestCode == 222) {
            // Any result except 0 (RESULT_CANCELED) is taken as a photo taken. The file is rebuilt
            // from imagePath under the external storage root.
            if (resultCode != 0) {
                File dir = Environment.getExternalStorageDirectory();
                tempFile = new File(dir, "/SixSourceHall/" + imagePath);
                Uri uri = Uri.fromFile(tempFile);
                startPhotoZoom(uri);
            }
        } else if (requestCode == 999) {
            if (data != null) {
                setImageToView(data);
                if (tempFile != null) {
                    // The camera file is deleted only after the cropped bitmap has been read from
                    // the result.
                    tempFile.delete();
                }
            }
        } else if (requestCode == 768) {
            // -1 is RESULT_OK. Lists absent from the result keep their previous selection.
            if (resultCode == -1 && data != null) {
                ArrayList<String> categories = data.getStringArrayListExtra("aftersale_result_categories");
                ArrayList<String> templateCodes = data.getStringArrayListExtra("aftersale_result_template_codes");
                if (categories != null) {
                    mSelectedCategories = categories;
                }
                if (templateCodes != null) {
                    mSelectedTemplateCodes = templateCodes;
                }
                updateAfterSaleBoundText();
            }
        }
    }

    /**
     * 显示裁剪后的图片
     */
    private void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            mGoodsPhotoBitmap = extras.getParcelable("data");
            ll_add_goods_photo_text.setVisibility(View.GONE);
            img_photo.setVisibility(View.VISIBLE);
            img_photo.setImageBitmap(mGoodsPhotoBitmap);
        }
    }

    /**
     * 截取图片
     */
    private void startPhotoZoom(Uri uri) {
        if (uri == null) {
            L.e("uri == null");
            return;
        }
        // This asks for a 1:1 crop at 320x320. With return-data true, the bitmap comes back in the
        // "data" extra, which setImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 999);
    }


    private void setPaperMenu() {
        // getSHOP_TYPE() must have at least as many entries as printdrawableInt2, or indexing
        // throws. Entries are appended, so calling this twice duplicates the menu.
        for (int i = 0; i < ShopDate.printdrawableInt2.length; i++) {
            MenuBean b = new MenuBean();
            b.setMenuDrawableInt(ShopDate.printdrawableInt2[i]);
            b.setMenuName(ShopDate.getSHOP_TYPE()[i]);
            paperMenu.add(b);
        }
    }

    public void searchTYCode(JSONObject jb) {
        mPresenter.searchTYCode(jb);
    }


    public void updateStore() {
        if (storeAdapter.selectJson != null) {
            try {
                // A groupName other than HY, XD or JG leaves store_type at its previous value.
                if (storeAdapter.selectJson.has("groupName")) {
                    if (StoreNexusAdapter.normalizeGroup(storeAdapter.selectJson.getString("groupName")).equals("HY")) {
                        store_type = 1;
                    }
                    if (StoreNexusAdapter.normalizeGroup(storeAdapter.selectJson.getString("groupName")).equals("XD")) {
                        store_type = 2;
                    }
                    if (StoreNexusAdapter.normalizeGroup(storeAdapter.selectJson.getString("groupName")).equals("JG")) {
                        store_type = 3;
                    }
                }
                mBtnMyStore.setBackgroundResource(R.drawable.ic_smhd_btn_bef);
                mBtnMyStore.setTextColor(getResources().getColor(R.color.blueline));
                // getInt throws if store_id is missing. The button has already been restyled at
                // that point, but the list, info and cart label are left unchanged.
                mStoreId = storeAdapter.selectJson.getInt("store_id");
                if (storeAdapter.selectJson.has("store_stockLimit")) {
                    store_stockLimit = storeAdapter.selectJson.getInt("store_stockLimit");
                }
                // The old selection is cleared before the new store's info is requested and the
                // screen is re-initialised.
                this.clearListData();
                mPresenter.getZdInfo(this.mStoreId);
                this.init();
                tvShopCart.setText(storeAdapter.selectJson.getString("store_name"));
                tvShopCart.setVisibility(View.VISIBLE);
                showContactTable(false);
                // Contacts are cleared only after the contact table is hidden.
                mListContact.clear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvShopCart.setVisibility(View.GONE);
        }
    }

    /**
     * 备注：安全地从Json获取整数
     */
    private static int safeGetInt(JSONObject jo, String key, int defVal) {
        // Any failure (missing key, JSON null, blank or unparsable text) returns defVal instead of
        // throwing.
        try {
            Object o = jo.opt(key);
            if (o == null || JSONObject.NULL.equals(o)) return defVal;

            // Numbers are truncated toward zero: 12.9 gives 12, and -1.5 gives -1.
            if (o instanceof Number) return ((Number) o).intValue();

            String s = o.toString().trim();
            if (s.isEmpty()) return defVal;

            // Text is floored: "12.9" gives 12, but "-1.5" gives -2.
            return (int) Math.floor(Double.parseDouble(s));
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * 将商品转换为json数据
     */
    public static Object parseGoodsJSON(GoodsBean goods) throws JSONException {
        JSONObject thegoods = new JSONObject();
        thegoods.put("goodsSeriesid", goods.getDegree_id());
        thegoods.put("finallCounts", goods.getDegree_id());
        // A missing stock_storeId defaults to the current store here, but to 0 in the cross-store
        // check below.
        thegoods.put("goods_storeid", safeGetInt(goods.getJson(), "stock_storeId", Application.getStoreId()));
        thegoods.put("targetUserid", safeGetInt(goods.getJson(), "stock_id", 0));
        thegoods.put("goodsPrice", goods.getPrice());

        JSONArray unicodearray = goods.getJson().optJSONArray("unicodearray");
        if (unicodearray != null) {
            String unicodeStr = "";
            // Elements are joined with ';': ["A","B","C"] gives "A;B;C". An empty array stores "".
            // Missing elements contribute "".
            if (unicodearray.length() == 1) {
                unicodeStr = unicodearray.optString(0, "");
            } else {
                for (int i = 0; i < unicodearray.length(); i++) {
                    if (i == unicodearray.length() - 1) {
                        unicodeStr = unicodeStr + unicodearray.optString(i, "");
                    } else {
                        unicodeStr = unicodeStr + unicodearray.optString(i, "") + ";";
                    }
                }
            }
            thegoods.put("thegoods_user_Name", unicodeStr);
        } else {
            if (!TextUtils.isEmpty(goods.getNumber_uniCode())) {
                thegoods.put("thegoods_user_Name", goods.getNumber_uniCode());
            }
        }

        //类型5的商品加入批次号和isquality信息
        if (goods.getType() == 5) {
            if (goods.getJson().has("wyminfo")) {
                JSONObject wyminfo = goods.getJson().optJSONObject("wyminfo");
                if (wyminfo != null) {
                    thegoods.put("batch_no", StaticMethod.getNotEmptyKeyValue(wyminfo, "batch_no", ""));
                    thegoods.put("isquality", StaticMethod.getNotEmptyKeyValue(wyminfo, "isquality", "1"));
                }
            }
        }
        // model_code is used first. If it is empty, o1 is used instead.
        String rackingject = StaticMethod.getNotEmptyKeyValue(goods.getJson(), "model_code", "");
        if (TextUtils.isEmpty(rackingject)) {
            rackingject = StaticMethod.getNotEmptyKeyValue(goods.getJson(), "o1", "");
        }
        thegoods.put("ity_rackingNumber", rackingject);
        thegoods.put("goodsType", goods.getType());
        if (goods.getType() == 5 && goods.getJson().has("unicodearray")) {
            // A type 5 item that has a unicodearray always counts as 1, whatever getNum returns.
            thegoods.put("goodsCounts", 1);
        } else {
            thegoods.put("goodsCounts", goods.getNum());
        }
        //跨店
        if (safeGetInt(goods.getJson(), "stock_storeId", 0) != Application.getStoreId()) {
            thegoods.put("goodsDetail", goods.getJson());
        }
        thegoods.put("brand", goods.getMbrand());
        thegoods.put("model", goods.getPinlei());
        thegoods.put("style", goods.getMstyle());
        thegoods.put("goods_pinming", goods.getPingming());
        //添加度数
        if (goods.getJson().has("finalADD")) {
            thegoods.put("lensAdd", goods.getJson().optString("finalADD", ""));
        }
        thegoods.put("jobberName", goods.getJobberNamer());
        thegoods.put("goods_danjia", goods.getPrice());
        thegoods.put("noPrice", goods.getOrderPrice());
        thegoods.put("singlediscount", goods.getDiscount());
        thegoods.put("thegoods_user_id", goods.getCounts());
        if (goods.getJson().has("eye_status")) {
            thegoods.put("send_goods_user_id", goods.getJson().optString("eye_status", ""));
        }
        thegoods.put("goodsSeriesidout", 0);
        // This replaces the earlier value under the same key, so the output always carries 0.
        thegoods.put("finallCounts", 0);
        return thegoods;
    }

    private boolean checkNum() {
        int num = 0;
        // This returns true when the summed quantity is zero or less, including an empty list.
        for (int i = 0; i < dataList.size(); i++) {
            num = num + dataList.get(i).getNum();
        }
        if (num <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示挂起面板
     */
    private void showGuaQiPop() {
        // measure(0, 0) uses UNSPECIFIED specs, so the width is known before layout. It is used to
        // offset the popup by half the button width.
        ib_guaqi.measure(0, 0);
        refreshHeldOrders();
        guaQiPop.showAsDropDown(ib_guaqi, ib_guaqi.getMeasuredWidth() / 2, 0);
        // The listener restores full brightness on dismiss. The window is dimmed only after the
        // popup is shown.
        guaQiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StaticMethod.backgroundAlpha(SaleSelectGoodsActivity.this, 1f);
            }
        });
        StaticMethod.backgroundAlpha(SaleSelectGoodsActivity.this, 0.5f);
    }

    /**
     * 自定义对话框
     */
    public void showHangDialog(int status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(com.calnoto.managercloud5_0_2.R.layout.sale_hang_dialog, null);
        final AlertDialog dialog = builder.create();
        EditText editText = new EditText(this);
        // The EditText is only a placeholder. The window content is replaced by the inflated
        // layout before the second show().
        dialog.setView(editText);
        dialog.show();
        TextView quxiao = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_quxiao);
        TextView sure = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_sure);
        TextView tv_content = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_content);
        ImageView cehua = (ImageView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.ib_cehua);
        TextView tv_others = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_others);
        TextView tv_shifo = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_shifo);
        //退货
        if (status == 0) {
            // This is read once when the dialog is built. Destinations loaded later do not change
            // this dialog.
            final boolean hasReturnDest = !mReturnDestList.isEmpty();
            tv_content.setTextColor(Color.RED);
            if (hasReturnDest) {
                // 有退货目的店时：询问"是否退货?"，不显示店铺名称
                tv_shifo.setText("是否退货?");
                tv_content.setVisibility(View.GONE);
            } else {
                tv_shifo.setText(ResourcesUtils.getString(R.string.shiFouTuiHui));
                tv_content.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(storeName)) {
                    tv_content.setText("(" + storeName + ")?");
                } else {
                    tv_content.setText("(" + Application.getStore().getStore_name() + ")?");
                }
            }
            tv_shifo.setVisibility(View.VISIBLE);
            if (hasReturnDest) {
                tv_others.setVisibility(View.GONE);
                cehua.setVisibility(View.GONE);
                cehua.setOnClickListener(null);
            } else {
                tv_others.setVisibility(View.VISIBLE);
                tv_others.setTextColor(Color.RED);
                cehua.setVisibility(View.VISIBLE);
                cehua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 5 is the value of Gravity.RIGHT, so this opens the right-hand drawer.
                        dlCeHua.openDrawer(5);
                        dialog.dismiss();
                    }
                });
            }

            LinearLayout llReturnDest = view.findViewById(com.calnoto.managercloud5_0_2.R.id.ll_return_dest);
            TextView tvReturnDest = view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_return_dest);
            if (hasReturnDest) {
                llReturnDest.setVisibility(View.VISIBLE);
                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.updateReturnDestLabel(tvReturnDest, mReturnDestList, mReturnDestId);
                tvReturnDest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.showReturnDestPicker(SaleSelectGoodsActivity.this, mReturnDestList, mReturnDestId, 
                            new CommonCallback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                // A non-JSONObject result is ignored. A missing store_id yields 0,
                                // which later means that no destination was picked.
                                if (result instanceof JSONObject) {
                                    JSONObject selectedStore = (JSONObject) result;
                                    mReturnDestId = selectedStore.optInt("store_id", 0);
                                    mReturnDestName = selectedStore.optString("store_name", "");
                                    DialogUtil dialogUtil = new DialogUtil();
                                    dialogUtil.updateReturnDestLabel(tvReturnDest, mReturnDestList, mReturnDestId);
                                }
                            }

                            @Override
                            public void onFail(Object result) {}
                        });
                    }
                });
            } else {
                llReturnDest.setVisibility(View.GONE);
            }
            //挂起
        } else if (status == 1) {
            tv_content.setText(ResourcesUtils.getString(R.string.shiFouJiangCiDanGuaQi_));
            //报损
        } else if (status == 2) {
            tv_content.setText(ResourcesUtils.getString(R.string._shiFouShengChengBaoSunDan_));
        } else if (status == 5) {
            tv_shifo.setText(ResourcesUtils.getString(R.string.shiFouTuiHui));
            tv_shifo.setVisibility(View.VISIBLE);
            tv_content.setText("(" + sts_remarks + ")?");
            tv_content.setTextColor(Color.RED);
            tv_others.setVisibility(View.VISIBLE);
            tv_others.setTextColor(Color.RED);
            cehua.setVisibility(View.VISIBLE);
            cehua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击了侧滑
                    dlCeHua.openDrawer(5);
                    dialog.dismiss();
                }
            });
        }
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 5) {
                    //取消时关闭侧滑
                    dlCeHua.closeDrawer(5);
                }
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    //退货
                    if (!TextUtils.isEmpty(storeName) && !storeName.equals(Application.getStore().getStore_name())) {
                        // A return needs a chosen store whose name differs from the current store.
                        // An empty storeName, or the current store's own name, only shows a toast.
                        mAllotAuditMode = true;
                        mAllotIsReturn = true;
                        // 0 stands for "no destination chosen". The name falls back to the chosen
                        // storeName.
                        mAllotStoreId = mReturnDestId > 0 ? mReturnDestId : 0;
                        mAllotStoreName = !TextUtils.isEmpty(mReturnDestName) ? mReturnDestName : storeName;
                        // The allot flags are set before both calls, so the audit dialog and the
                        // created transfer see the return state.
                        showAllotAuditDialog();
                        CreateDiaoBo(mAllotStoreId, mAllotStoreName, false);
                    } else {
                        BaseActivity.toast(ResourcesUtils.getString(R.string._yiShiZongDian_buNengTuiGeiZongDianLe_qingXuanZeHaoYouDianPu_));
                    }
                } else if (status == 1) {
                    //挂起
                    hangGoods();
                } else if (status == 2) {
                    //报损
                    CreateQuestionGoods();
                } else if (status == 5) {
                    // 调拨退货
                    mAllotAuditMode = true;
                    mAllotIsReturn = true;
                    // A transfer return from the drawer has no target store: its id is 0 and its
                    // name is empty.
                    mAllotStoreId = 0;
                    mAllotStoreName = "";
                    showAllotAuditDialog();
                    CreateDiaoBo(mAllotStoreId, mAllotStoreName, false);
                    dlCeHua.closeDrawer(5);
                }
                dialog.dismiss();
            }
        });
        // The width comes from y487 and the height from x248, taken as they stand.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int y487 = ResourcesUtils.getDimen(com.calnoto.managercloud5_0_2.R.dimen.y487);
        int x248 = ResourcesUtils.getDimen(com.calnoto.managercloud5_0_2.R.dimen.x248);
        attributes.width = y487;
        attributes.height = x248;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setContentView(view);
        // The second show() applies the replaced content. Outside touches cannot dismiss the
        // dialog, so it closes only through its buttons or the drawer actions.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    protected void CreateQuestionGoods() {
        mPresenter.createQuestionGoods(dataList, tv_money.getText().toString(), tv_number.getText().toString());
    }

    /**
     * 创建调拨保存商品信息
     */
    private void CreateDiaoBo(int mStid, String mStStoreName, boolean b) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("number", tv_number.getText().toString());
            jb.put("money", tv_money.getText().toString());
            jb.put("ityStsId", ityStsId);
            jb.put("ity_glassesNum", sts_remarks);
            jb.put("ity_address", ity_address);
            jb.put("ity_tel", ity_tel);
            jb.put("ity_targetid", mStid);
            // A null store name or target name is written as "" so that the key is always present.
            jb.put("store_name", storeName == null ? "" : storeName);
            jb.put("targetStore", mStStoreName == null ? "" : mStStoreName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callers shown pass false for b.
        mPresenter.createDiBo(dataList, jb, b);
    }

}
