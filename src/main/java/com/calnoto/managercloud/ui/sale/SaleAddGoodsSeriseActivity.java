/*
 * Runs the screen for entering a new goods series. It reads a type number from the intent, lists
 * the goods types in a one-row grid, and binds the numbered label and input pairs tv1_N/tv2_N to
 * the field list of the chosen type. On save it checks that every field is filled, builds a JSON
 * payload of store id, type and one row of values keyed by goods_key, and hands it to the
 * presenter. The field goodsType is the shared state: a 1-based row into goods, goods_key and
 * ShopDate.getSHOP_TYPE(), where 0 means no type is chosen. When opened with isCommonUnicodeNew,
 * success and back return a result code to the caller and close the screen.
 */
package com.calnoto.managercloud.ui.sale;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnoto.managercloud.adapter.sale.GoodsTypeAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.sale.AddGoodsContract;
import com.calnoto.managercloud.presenter.sale.AddGoodsPresenter;
import com.calnoto.managercloud.util.EditTextUtils;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Of the view callbacks overridden here, only addGoodsSeriseSuccess does work; onChangeUserInfo,
 * getOrderBySao and tuiSongBossSuccess are empty.
 */
public class SaleAddGoodsSeriseActivity extends BaseMVPCompatActivity<AddGoodsContract.IAddGoodsPresenter, AddGoodsContract.IAddGoodsModel> implements AddGoodsContract.IAddGoodsView {

    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    /**
     * Shows the name of the chosen type, or the _wu_ string when goodsType is 0.
     */
    @BindView(R.id.tv_dayinjiName)
    TextView tv_goodstype;

    @BindView(R.id.gd_papersize)
    GridView type_grid;

    /**
     * Its mPosition is set to the grid row of the current type, which is not the type index when
     * some types are filtered out.
     */
    GoodsTypeAdapter paperAdapter;

    /**
     * Defaults to the first type when the launching intent carries no "goodstype". 0 means no type
     * is chosen yet: no fields are bound and save does nothing until one is picked.
     */
    int goodsType = 1;
    /**
     * When true, both back and a successful save set a result for the caller and finish.
     */
    boolean isCommonUnicodeNew = false;

    /**
     * One entry per type shown in the grid; list indices are grid positions, which
     * setGoodsType(int) maps back to type indices by name.
     */
    List<MenuBean> paperMenu = new ArrayList<>();

    /**
     * Attached only to the third field whose label contains _zheSheLv_, configured with
     * setDigits(3) and setIntLenth(1). The same instance is reused on every rebind, so
     * setGoodsEditext removes it from each field first.
     */
    EditTextUtils.MoneyTextWatcher monZheshelv = new EditTextUtils().new MoneyTextWatcher();
    /**
     * Attached to each field whose label contains shouJia, configured with setDigits(2); it is
     * also removed from every field before rebinding.
     */
    EditTextUtils.MoneyTextWatcher monPrice = new EditTextUtils().new MoneyTextWatcher();

    /**
     * Field labels per type, row goodsType - 1; label i is shown in tv1_(i+1) and its value is
     * read from tv2_(i+1).
     */
    public static String[][] goods = {
            ResourcesUtils.getStringArray(R.array.goods1),
            ResourcesUtils.getStringArray(R.array.goods2),
            ResourcesUtils.getStringArray(R.array.goods3),
            ResourcesUtils.getStringArray(R.array.goods4),
            ResourcesUtils.getStringArray(R.array.goods5),
            ResourcesUtils.getStringArray(R.array.goods6),
            ResourcesUtils.getStringArray(R.array.goods7),
    };
    /**
     * Parallel to goods: the key at [row][i] names the value of field i in the saved payload.
     */
    public static String[][] goods_key = {
        ResourcesUtils.getStringArray(R.array.goods1_en),
            ResourcesUtils.getStringArray(R.array.goods2_en),
            ResourcesUtils.getStringArray(R.array.goods3_en),
            ResourcesUtils.getStringArray(R.array.goods4_en),
            ResourcesUtils.getStringArray(R.array.goods5_en),
            ResourcesUtils.getStringArray(R.array.goods6_en),
            ResourcesUtils.getStringArray(R.array.goods7_en),
    };

    @Override
    protected int getLayoutId() {
        return R.layout.addgoods_layout;
    }

    @Override
    public AddGoodsPresenter initPresenter() {
        return AddGoodsPresenter.newInstance();
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing or empty extra keeps the default type 1; Integer.valueOf throws
        // NumberFormatException on text that is not an integer.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("goodstype"))) {
            goodsType = Integer.valueOf(getIntent().getStringExtra("goodstype"));
        }
        isCommonUnicodeNew = getIntent().getBooleanExtra("isCommonUnicodeNew", false);
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(ResourcesUtils.getString(R.string.xinZengKeShouXiLie));
        // goodsType 0 shows _wu_; otherwise the name is read at goodsType - 1.
        if (goodsType != 0) {
            tv_goodstype.setText(ShopDate.getSHOP_TYPE()[goodsType - 1]);
        } else {
            tv_goodstype.setText(ResourcesUtils.getString(R.string._wu_));
        }
        paperAdapter = new GoodsTypeAdapter(paperMenu, this);
        // Without DataJSON every type is listed and the row equals the type index. With DataJSON,
        // only types whose status key reads "1" are listed, so the selected row is the list size
        // before the add. Example: types 1 and 3 enabled, goodsType 3 gives mPosition 1.
        if (SaleActivity.DataJSON == null) {
            for (int i = 0; i < ShopDate.printdrawableInt2.length; i++) {
                MenuBean menu = new MenuBean();
                menu.setMenuDrawableInt(ShopDate.printdrawableInt2[i]);
                menu.setMenuName(ShopDate.getSHOP_TYPE()[i]);
                if (i == goodsType - 1) {
                    paperAdapter.mPosition = i;
                }
                paperMenu.add(menu);
            }
        } else {
            for (int i = 0; i < ShopDate.printdrawableInt2.length; i++) {
                try {
                    // A JSONException from the lookup is printed and that type is left out of the
                    // grid.
                    if (SaleActivity.DataJSON.get(goodsStatus[i]).toString().equals("1")
                    ) {
                        MenuBean menu = new MenuBean();
                        menu.setMenuDrawableInt(ShopDate.printdrawableInt2[i]);
                        menu.setMenuName(ShopDate.getSHOP_TYPE()[i]);
                        if (i == goodsType - 1) {
                            paperAdapter.mPosition = paperMenu.size();
                        }
                        paperMenu.add(menu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        setHoriScrollView();
        // With no type chosen, the input pairs are not bound.
        if (goodsType != 0) {
            setGoodsEditext();
        }
    }

    /**
     * Status keys in DataJSON, in the same order as the types, so index i tests type i + 1.
     */
    String[] goodsStatus = { "lens_status", "frame_status", "sun_status","presbyopic_status","contact_status","caresolution_status","accessory_status"

    };
    /**
     * Sizes the grid as one row with one spare column, width (imgWidth + 4) * (count + 1) *
     * density. Example: imgWidth 100, three types, density 2 gives 104 * 4 * 2 = 832 px over 4
     * columns.
     */
    private void setHoriScrollView() {
        int length = paperMenu.size() + 1;
        int imgWidth = StaticMethod.dip2px(this, ResourcesUtils.getDimen(R.dimen.y274));
        // 计算Gridview宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density; // 获取当前分辨率下的逻辑密度
        int itemWidth = (int) ((imgWidth + 4) * length * density);// 计算总宽度时的item宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        type_grid.setLayoutParams(params);
        type_grid.setColumnWidth((int) (imgWidth * density));
        type_grid.setHorizontalSpacing(StaticMethod.dip2px(this, ResourcesUtils.getDimen(R.dimen.x60)));
        type_grid.setStretchMode(GridView.NO_STRETCH);
        type_grid.setNumColumns(length);
        type_grid.setAdapter(paperAdapter);
    }

    /**
     * For each label of the current type, reveals and empties its pair and resets it to plain text
     * with a 50-character limit. Both watchers are removed so a field that held a price or
     * _zheSheLv_ value for the previous type keeps no watcher. Pairs beyond the type's field count
     * are not touched here.
     */
    private void setGoodsEditext() {
        for (int i = 0; i < goods[goodsType - 1].length; i++) {
            TextView tv1 = (TextView) findViewById(getResources().getIdentifier("tv1_" + (i + 1), "id", getBaseContext().getPackageName()));
            tv1.setText(goods[goodsType - 1][i]);
            tv1.setVisibility(View.VISIBLE);
            EditText tv2 = (EditText) findViewById(getResources().getIdentifier("tv2_" + (i + 1), "id", getBaseContext().getPackageName()));
            tv2.setText("");
            tv2.setVisibility(View.VISIBLE);
            tv2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            tv2.removeTextChangedListener(monPrice);
            tv2.removeTextChangedListener(monZheshelv);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // When the last field index is not 3, pair 4 is made invisible; with exactly four
            // fields it stays shown.
            if (i != 3 && i == goods[goodsType - 1].length - 1) {
                findViewById(R.id.tv1_4).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv2_4).setVisibility(View.INVISIBLE);
            }
            // This filter replaces the 50-character limit, so price fields accept only digits and
            // '.' with no length cap, on the phone keyboard.
            if (goods[goodsType - 1][i].contains(ResourcesUtils.getString(R.string.shouJia))) {
                tv2.setFilters(new InputFilter[]{new MyInputFilter(".1234567890")});
                tv2.setInputType(InputType.TYPE_CLASS_PHONE);
                monPrice.setEditText(tv2);
                monPrice.setDigits(2);
                tv2.addTextChangedListener(monPrice);
            }
            // Only the third field is checked for the _zheSheLv_ label.
            if (i == 2 && goods[goodsType - 1][i].contains(ResourcesUtils.getString(R.string._zheSheLv_))) {
                tv2.setFilters(new InputFilter[]{new MyInputFilter(".1234567890")});
                tv2.setInputType(InputType.TYPE_CLASS_PHONE);
                monZheshelv.setEditText(tv2);
                monZheshelv.setDigits(3);
                monZheshelv.setIntLenth(1);
                tv2.addTextChangedListener(monZheshelv);
            }

        }
    }

    /**
     * LoginFilter.UsernameFilterGeneric asks isAllowed for each typed character and drops those
     * that fail. A null or empty allowed string, as the no-argument constructor leaves, accepts
     * every character.
     */
    public class MyInputFilter extends LoginFilter.UsernameFilterGeneric {
        private String mAllowedDigits;

        public MyInputFilter(String allowedDigits) {
            mAllowedDigits = allowedDigits;
        }

        public MyInputFilter() {

        }

        @Override
        public boolean isAllowed(char c) {
            return TextUtils.isEmpty(mAllowedDigits)
                    || mAllowedDigits.indexOf(c) != -1;
        }
    }

    /**
     * Clears only the current type's inputs. Outside picker mode the screen stays open for another
     * entry; in picker mode goodmsg.toString() goes back under "goodsmsg".
     */
    @Override
    public void addGoodsSeriseSuccess(Object goodmsg) {
        ToastUtils.showToast(ResourcesUtils.getString(R.string.ruKuChengGong));
        clearAllEditText();
        if (isCommonUnicodeNew == true) {
            Intent intent = new Intent();
            intent.putExtra("goodsmsg", goodmsg.toString());
            setResult(SaleSelectGoodsActivity.GET_CODE_NEWMODEL_SUCCESS, intent);
            finish();
        }
    }

    @Override
    protected void onChangeUserInfo(String name) {

    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    /**
     * Receives the grid position, finds its 0-based type by name and stores it 1-based. The fields
     * are then rebound for the new type.
     */
    public void setGoodsType(int goodsType) {
        // The parameter shadows the field and is reused for the 0-based type index. indexOf gives
        // -1 for a name not in the type list, and the array read below would then throw.
        goodsType = Arrays.asList(ShopDate.getSHOP_TYPE()).indexOf(paperMenu.get(goodsType).getMenuName());
        tv_goodstype.setText(ShopDate.getSHOP_TYPE()[goodsType]);
        this.goodsType = goodsType + 1;
        setGoodsEditext();
    }

    /**
     * Reads rather than sets. It returns the index of the first empty field, after toasting its
     * label plus _weiShuRu_, or -1 when all are filled.
     */
    public int setGoodsType() {
        for (int i = 0; i < goods[goodsType - 1].length; i++) {
            EditText tv2 = (EditText) findViewById(getResources().getIdentifier("tv2_" + (i + 1), "id", getBaseContext().getPackageName()));
            if (TextUtils.isEmpty(tv2.getText().toString())) {
                toast(goods[goodsType - 1][i] + ResourcesUtils.getString(R.string._weiShuRu_));
                return i;
            }
        }
        return -1;
    }

    @OnClick({R.id.back, R.id.bt_savegoodsSerise})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Picker mode reports a cancel with no data, the same as onBackPressed.
                if (isCommonUnicodeNew == true) {
                    setResult(SaleSelectGoodsActivity.GET_CODE_NEWMODEL_CANCEL, null);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.bt_savegoodsSerise:
                saveGoodsSerise();
                break;
            default:
                break;
        }
    }

    @Override
    public void tuiSongBossSuccess(Object obj) {

    }

    /**
     * Sends {"store_id", "type", "Sheet1": [one object of key/value pairs]} only when a type is
     * chosen and every field is filled.
     */
    private void saveGoodsSerise() {
        // The && stops setGoodsType() from running with goodsType 0, where goods[-1] would throw.
        if (goodsType != 0 && setGoodsType() == -1) {
            JSONObject senddata = new JSONObject();
            senddata.put("store_id", Application.getStoreId());
            senddata.put("type", goodsType);
            JSONArray array = new JSONArray();
            JSONObject jb = new JSONObject();
            for (int i = 0; i < goods[goodsType - 1].length; i++) {
                EditText tv2 = (EditText) findViewById(getResources().getIdentifier("tv2_" + (i + 1), "id", getBaseContext().getPackageName()));
                // For type 1, the third field also sends a banded "o3" value next to its own key.
                // Example: "1.55" adds "o3": "1.56".
                if (goodsType == 1 && i==2) {
                    jb.put("o3", getO3(tv2.getText().toString()));
                }
                jb.put(goods_key[goodsType-1][i], tv2.getText().toString());
            }
            array.add(jb);
            senddata.put("Sheet1", array);
            mPresenter.addGoodsSerise(senddata.toString());
        }
    }

    /**
     * Maps the typed value up to the top of its band: 1.49, 1.56, 1.61, 1.67, 1.74 or 1.80.
     * Example: 1.6 gives "1.61" and 1.75 gives "1.80". A value between two bands, such as 1.4905,
     * gives "". Non-numeric text makes Double.valueOf throw NumberFormatException.
     */
    private String getO3(String o3) {
        if (TextUtils.isEmpty(o3)) {
            return "";
        }
        // Parsed as double, so comparisons use double precision.
        double o = Double.valueOf(o3);
        if (o<=1.49) {
            return "1.49";
        } else if (o<=1.56 && o>=1.491) {
            return "1.56";
        } else if (o<=1.61 && o>=1.561) {
            return "1.61";
        } else if (o<=1.67 && o>=1.611) {
            return "1.67";
        } else if (o<=1.74 && o>=1.671) {
            return "1.74";
        } else if (o>=1.741) {
            return "1.80";
        }
        return "";
    }

    /**
     * Empties only the inputs of the current type; labels and visibility stay.
     */
    private void clearAllEditText() {
        for (int i = 0; i < goods[goodsType - 1].length; i++) {
            EditText tv2 = (EditText) findViewById(getResources().getIdentifier("tv2_" + (i + 1), "id", getBaseContext().getPackageName()));
            tv2.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        if (isCommonUnicodeNew == true) {
            setResult(SaleSelectGoodsActivity.GET_CODE_NEWMODEL_CANCEL, null);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
