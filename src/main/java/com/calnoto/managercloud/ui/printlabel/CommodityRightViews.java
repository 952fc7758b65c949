/*
 * Builds and drives a filter panel for searching goods by category, with up to five dropdown
 * slots, a category picker and a keyword box. The caller constructs it, calls getView to inflate
 * the layout, then setType to pick a category. setType sets the slot hints, loads the first slot's
 * choices and runs the first search. Choosing a dropdown value, long-clicking a slot, resetting,
 * refreshing or loading more all end in search. search posts the slot values, keyword and paging
 * to the server and hands the JSON reply to GoodsCallBack. Choice lists are cached in map, keyed
 * by slot tag.
 */
package com.calnoto.managercloud.ui.printlabel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnoto.managercloud.adapter.sale.SpinerAdapter;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.view.SpinerPopWindow;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-panel state: the current category type (1-based), the current page, the cached
 * dropdown lists and the batch numbers for type 5. Every method that indexes loadpop or titlename
 * with type - 1 needs setType to have run first, because type starts at 0.
 */
public class CommodityRightViews {
    /**
     * One EditText per entry of edt_id, filled in initedt. The array index is also the slot's view
     * tag and its column in loadpop.
     */
    public EditText[] edt;
    public EditText et_type;
    /**
     * Set only through setType. It is 1-based, so 1 selects row 0 of titlename and loadpop.
     */
    public int type;
    /**
     * @param titlename每种商品下拉框的提示文字、loadpop每种商品下拉框的字段一一对应
     */
    public static String[][] titlename = {
            ResourcesUtils.getStringArray(R.array.goods_type1),
            ResourcesUtils.getStringArray(R.array.goods_type2),
            ResourcesUtils.getStringArray(R.array.goods_type3),
            ResourcesUtils.getStringArray(R.array.goods_type4),
            ResourcesUtils.getStringArray(R.array.goods_type5),
            ResourcesUtils.getStringArray(R.array.goods_type6),
            ResourcesUtils.getStringArray(R.array.goods_type7)};
    /**
     * The server field name for each slot, with rows indexed by type - 1 and columns by slot
     * index. Example: for type 2 with slot 1 filled with "A", getFiledOnject sends
     * {"gframe_model":"A"}. Rows have four or five entries, so no row is longer than edt.
     */
    public static String[][] loadpop = {
            {"lens_brand", "lens_model", "lens_refractivity", "lens_function", "o1",},             //镜片
            {"gframe_brand", "gframe_model", "gframe_style", "gframe_frameType", "gframe_material",},  //框架
            {"sun_brand", "o1", "sun_style", "sun_function", "sun_material",},          //太阳镜
            {"presbyopic_brand", "o1", "presbyopic_style", "presbyopic_frameType"},       //老花镜
            {"contact_brand", "o1", "contact_model", "contact_packingType", "contact_usetime"},       //隐形
            {"caresolution_brand", "o1", "caresolution_model", "caresolution_rule", "caresolution_function"},    //护理
            {"accessory_brand", "category", "accessory_model", "minicategory"}      //配件
    };



    private Context context;
    private View view;
    private GoodsCallBack goodsCallback;
    private ImageButton ib_search;
    private TextView tv_reset;
    private AutoCompleteTextView et1;

    /**
     * With pageSize 20 and pageNum 2, search sends "limit 40,20", which skips 40 rows and returns
     * the next 20.
     */
    private int pageSize = 20;
    public int pageNum = 0;
    /**
     * Cached choice lists keyed by slot tag. Key -1 holds the category names, keys 0 to 4 hold
     * server results from getList, and for type 5, key 4 is replaced by batch_noList.
     */
    Map<Integer, List<String>> map = new HashMap<>();

    public interface GoodsCallBack {
        void Success(Object t);

        void Fail();
    }

    Map<Integer, List<String>> goodsTypemap = new HashMap<Integer, List<String>>();
    public int[] edt_id = {
            R.id.title_one,
            R.id.title_two,
            R.id.title_three,
            R.id.title_four,
            R.id.title_five,
    };
    private boolean jpcheck = false;

    private SpinerAdapter sadapter;
    private SpinerPopWindow spopwin;

    private boolean isPinpai = false;

    private String[] views1 = {"view_lenskc", "view_framekc", "view_sunkc",
            "view_presbyopickc", "view_contactkc", "view_carekc",
            "view_accessorykc"};
    private String[] views2 = {"view_lenskc_number4", "view_framekc_number4",
            "view_sunkc_number4", "view_presbyopickc_number4",
            "view_contactkc_number4", "view_carekc_number4",
            "view_accessorykc_number4"};

    private int isDegree = 0;

    /**
     * Filled by getBatch_no, mapping each batch number to the models string the server returned
     * for it.
     */
    private Map<String, String> batch_noMap = new HashMap<>();
    public List<String> batch_noList = new ArrayList<>();

    /**
     * Only stores arguments. The view is not inflated until getView, and the store id starts as
     * the application-wide one.
     */
    public CommodityRightViews(Context context, GoodsCallBack goodsCallback, int isDegree) {
        this.context = context;
        this.goodsCallback = goodsCallback;
        this.isDegree = isDegree;
        this.storeid = Application.getStoreId();
    }

    /**
     * Inflates lazily on the first call and returns the same view afterwards. setType and the
     * other methods that touch edt or view need this to have run.
     */
    public View getView() {
        if (view == null)
            creatview(context);
        return view;
    }

    private int storeid;     //门店的id


    //创建View
    private void creatview(Context context) {
        // Inflated with a null parent, so the caller decides where the view is attached.
        view = LayoutInflater.from(context).inflate(R.layout.commodity_rightviews, null);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);
        et1 = (AutoCompleteTextView)view.findViewById(R.id.et1);
        spopwin = new SpinerPopWindow(context);
        // initedt must run before initListener or any search, since both read edt and et1 set up
        // here.
        initedt();
        initListener();
    }

    private void initListener() {
        tv_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAll();
            }
        });
        ib_search = (ImageButton) view.findViewById(R.id.ib_search);
        ib_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // An empty keyword only shows a toast. No request is made, so the result list
                    // keeps its current contents.
                    if(TextUtils.isEmpty(et1.getText().toString())){
                        toast(ResourcesUtils.getString(R.string.ninDeShuRuBuNengWeiKong));
                    }else{
                        search(et1.getText().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //重置筛选
    protected void resetAll() {
        // Empties every slot, including hidden ones, so no stale value from an earlier category
        // ends up in the filter object.
        for (int i = 0; i < edt.length; i++) {
            edt[i].setText("");
        }
        // For types 1 and 5 no search is issued here. With every slot empty, the check in search
        // would stop the request anyway when isDegree is 0.
        if (type == 1 || type == 5) {
            if(context instanceof PrintLabelActivity){
                PrintLabelActivity lensWarehous = (PrintLabelActivity) context;
                lensWarehous.refreshAll(type, false, true);
            }
        } else {
            try {
                if(context instanceof PrintLabelActivity){
                    PrintLabelActivity lensWarehous = (PrintLabelActivity) context;
                    lensWarehous.refreshAll(type, false,true);
                }
                // Resets to the first page before searching again, so the new filter does not
                // reuse an old offset.
                pageNum = 0;
                search(et1.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Pull-to-refresh entry point. It starts again at page 0 with the current keyword and slot
     * values.
     */
    public void onRefresh() {
        pageNum = 0;
        try {
            search(et1.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Advances the page before searching. The callback receives only the new page, so the caller
     * must append it to what it already shows.
     */
    public void OnLoadMore() {
        pageNum++;
        try {
            search(et1.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //输入框都不可输入
    private void initedt() {

        // One shared click handler for all slots. When the popup is open, a click only closes it.
        // Otherwise slots other than 0 fetch fresh choices, because those depend on values chosen
        // in the earlier slots. Slot 0 shows the list cached by setType, or a toast if that list
        // is empty or missing. A subclass that overrides shouldSearch to return false makes every
        // slot use its cache.
        View.OnClickListener listener = new View.OnClickListener() {
            @SuppressWarnings("null")
            @Override
            public void onClick(View v) {
                if (spopwin.isShowing()) {
                    spopwin.dismiss();
                } else {
                    if (shouldSearch() && (int) v.getTag() != 0){
                        getList(type, v, true);
                    }else if(map.get(v.getTag()) == null || map.get(v.getTag()).size() == 0){
                        toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                    }else{
                        showSpinWindow(v,map.get(v.getTag()));
                    }
                }
            }
        };
        edt = new EditText[edt_id.length];
        for (int i = 0; i < edt_id.length; i++) {
            edt[i] = (EditText) view.findViewById(edt_id[i]);
            // The tag is the slot index. The click handler, getList and showSpinWindow all read it
            // back to find the cache key and the loadpop column.
            edt[i].setTag(i);
            edt[i].setOnClickListener(listener);
            final int index = i;
            // Long press clears only this slot, not the later ones, and then searches again from
            // page 0.
            edt[i].setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    edt[index].setText("");
                    try {
                        pageNum = 0;
                        search(et1.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // Not focusable, so the keyboard never opens and values can only come from the popup.
            edt[i].setFocusable(false);
        }

        // Tag -1 marks the category picker. showSpinWindow checks for it to switch categories
        // instead of filling a slot.
        map.put(-1, Arrays.asList(ShopDate.getSHOP_TYPE()));
        et_type = (EditText) view.findViewById(R.id.title_type);
        et_type.setTag(-1);
        et_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinWindow(v,map.get(-1));
            }
        });
    }

    //筛选下拉框变化后，比当前选中下拉框位置大的内容都置空
    public void clearOtherEditext(int position) {
        for (int i = 0; i < edt_id.length; i++) {
            if (i > position) edt[i].setText("");
        }
    }

    //设置标签显示框内容
    public void setType(int type) {
        this.type = type;
        pageNum = 0;
        refreshAll();
        // The layout toggling applies only in isDegree 0 mode. For types 1 and 5 the select-all,
        // search and zero-stock controls are removed or hidden.
        if(isDegree == 0) {
            if (type == 1 || type == 5) {
                view.findViewById(R.id.layout_allchoose).setVisibility(View.GONE);
                view.findViewById(R.id.linear_search).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.layout_cancelZeroKucun).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layout_allchoose).setVisibility(View.VISIBLE);
                view.findViewById(R.id.linear_search).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_cancelZeroKucun).setVisibility(View.VISIBLE);
            }
        }
        getList(type,edt[0],false);
        if(type == 5){
            getBatch_no("");
        }
        try {
            search(et1.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void setStoreid(int storeid){
        this.storeid = storeid;
    }


    //从服务器获取筛选框下拉数据
    private void getList(int type, View v,boolean isSHowPop) {
        JSONObject params = new JSONObject();//请求参数
        int pos = (int)v.getTag();
        try {
            params.put("type", type);
            params.put("store_id",storeid);
            params.put("fieldobj",getFiledOnject(type,pos));
            params.put("field", loadpop[type - 1][pos]);
            params.put("isFindzd",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        new DWNet().loadNetPostUS("http://api.example/android/findField.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject dataJson = new JSONObject(t.toString());
                    if (dataJson.getString("code").equals("200")) {
                        JSONArray jsonarray = dataJson.getJSONArray("data");
                        List<String> listMian = new ArrayList<>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Blank items are dropped so the popup never shows an empty row.
                            if(!TextUtils.isEmpty(jsonarray.getJSONObject(i).getString("items")))
                                listMian.add(jsonarray.getJSONObject(i).getString("items"));
                        }
                        //对数据进行首字母排序
                        Collections.sort(listMian, Collator.getInstance(Locale.CHINA));
                        map.put(pos,listMian);
                        if(isSHowPop){
                            if(map.get(pos) == null || map.get(pos).size() == 0){
                                toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                            }else{
                                showSpinWindow(v,map.get(pos));
                            }
                        }

                    } else if (dataJson.getString("code").equals("201")) {
                        toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                    } else if (dataJson.getString("code").equals("400")) {
                        toast(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object t) {

            }
        }, params, "2");
    }

    //不分类的筛选参数（筛选）
    private JSONObject getFiledOnjectAndSearch(int type, int pos) throws JSONException {
        JSONObject fieldobj = new JSONObject();
        // Keys come from the row of the field this.type, not from the type parameter.
        for(int i = 0;i<loadpop[this.type-1].length;i++){
            if(!TextUtils.isEmpty(edt[i].getText().toString()) && pos != i)
                fieldobj.put(loadpop[this.type-1][i],edt[i].getText().toString());
        }
        if(isCanCelZeroKucun)
            fieldobj.put("numbers",0);
        return fieldobj;
    }

    //分类的筛选参数（下拉框）
    private JSONObject getFiledOnject(int type, int pos) throws JSONException {
        JSONObject fieldobj = new JSONObject();
        for(int i = 0;i<loadpop[this.type-1].length;i++){
            if(!TextUtils.isEmpty(edt[i].getText().toString()) && pos != i)
                fieldobj.put(loadpop[this.type-1][i],edt[i].getText().toString());
        }
        return fieldobj;
    }

    //改变显示
    private void refreshAll() {
        for (int i = 0; i < edt.length; i++) {
            edt[i].setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < titlename[type - 1].length; i++) {
            edt[i].setHint(titlename[type - 1][i]);
        }
        if (edt.length > titlename[type - 1].length) {
            int j = edt.length - titlename[type - 1].length;
            for (int i = edt.length - 1; i > edt.length - 1 - j; i--) {
                edt[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a new adapter and item listener on each call, so the popup always acts on the view v
     * passed in and its list bean. The popup is as wide as v and drops down beneath it.
     */
    private void showSpinWindow(final View v, final List<String> bean) {
        sadapter = new SpinerAdapter(context, bean, true);
        spopwin.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Choosing a category clears the keyword and drops every cached list except the
                // category names. setMainView then gets the 1-based category number (pos + 1).
                if ((int) v.getTag() == -1) {
                    et1.setText("");
                    if (context instanceof PrintLabelActivity) {
                        map.clear();
                        map.put(-1,Arrays.asList(ShopDate.getSHOP_TYPE()));
                        PrintLabelActivity lensWarehous = (PrintLabelActivity) context;
                        lensWarehous.setMainView(pos + 1);
                    }
                } else {
                    ((EditText) v).setText(bean.get(pos));
                    // After a slot changes, the later slots are cleared before searching, so they
                    // cannot hold values that no longer match.
                    clearOtherEditext((int) v.getTag());
                    try {
                        pageNum = 0;
                        search(et1.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        spopwin.setAdatper(sadapter);
        spopwin.ListViewBackground(R.drawable.bg_pop);
        spopwin.notyfidatachanged();
        spopwin.setWidth(v.getWidth());
        spopwin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        spopwin.showAsDropDown(v);
    }

    /**
     * When isDegree is 0, types 1 and 5 are searched without paging. The request is sent only once
     * the required slots are filled (see getDegreeSelected). All other cases page by pageNum and
     * pageSize. Code 201 is still passed to Success, so the caller handles the empty result
     * itself.
     */
    public void search(String str) throws JSONException {

        jpcheck = getDegreeSelected(type);//镜片是否够度筛选条件
        JSONObject params = new JSONObject();
        params.put("type", type);
        params.put("store_id",storeid);
        params.put("fieldobj",getFiledOnjectAndSearch(type,-1));
        params.put("isFindzd",1);
        if(isDegree == 0){
            if(type == 1 || type == 5){
                params.put("isDegree",isDegree);
                if(!jpcheck){
                    return;
                }
            }else{
                params.put("limitstr","limit " + pageNum * pageSize + "," + pageSize);
                params.put("isDegree",isDegree);
            }
        }else {
            // Mode with isDegree not 0: newest stock first, still paged.
            params.put("limitstr","order by a.stock_id desc  limit " + pageNum * pageSize + "," + pageSize);
            params.put("isDegree",isDegree);
        }
        if(TextUtils.isEmpty(str)){
            params.put("field","");
        }else{
            params.put("field",str);
        }

        DWNet dwNet = new DWNet(context);
        String url = "http://api.example/android/findGoods.do";
        dwNet.loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject object = new JSONObject(t.toString());
                    if (object.getInt("code") == 200) {
                        goodsCallback.Success(object);
                        // For type 5, the batch list is narrowed to the model_code of the first
                        // returned row.
                        if(type == 5){
                            getBatch_no(object.getJSONArray("data").getJSONObject(0).getString("model_code"));
                        }
                    } else if (object.getInt("code") == 201) {
                        goodsCallback.Success(object);
                    } else if (object.getInt("code") == 400) {
                        toast(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                        goodsCallback.Fail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    goodsCallback.Fail();
                }
            }

            @Override
            public void onError(Object t) {
                goodsCallback.Fail();
            }
        }, params, 2);
    }

    /**
     * Counts the filled slots that matter. For type 1 these are slots 0 to 2, and all three are
     * required. For type 5 these are slots 0 and 1, and both are required. Example: type 1 with
     * only slots 0 and 1 filled gives 2, which is not 3, so the result is false. search only uses
     * the result for types 1 and 5.
     */
    private boolean getDegreeSelected(int type){
        int[] tCodeCount = new int[]{0,0,0,0,0,0,0};
        // Indexed by type - 1 like loadpop.
        int[] tCodeRequire = new int[]{3,0,0,3,2,0,0};  //每个商品所要求的需要选择的个数
        for(int i = 0;i<loadpop[type-1].length;i++){
            if(!TextUtils.isEmpty(edt[i].getText().toString()) ){
                if(type == 1){
                    if(i == 0 || i == 1 || i ==2)
                        tCodeCount[type-1] += 1;
                }else if(type == 5){
                    if(i == 0 || i == 1)
                        tCodeCount[type-1] += 1;
                }
            }
        }

        if(tCodeCount[type-1] == tCodeRequire[type-1])
            return true;
        else
            return false;
    }

    /**
     * Joins one loadpop row with commas and no trailing comma. For type 4 the result is
     * "presbyopic_brand,o1,presbyopic_style,presbyopic_frameType".
     */
    private String getSelectByType(int type){
        String s = "";
        for(int i = 0;i<loadpop[type-1].length;i++){
            if (i == loadpop[type-1].length - 1) {
                s += loadpop[type-1][i];
            } else
                s += loadpop[type-1][i] + ",";
        }
        return s;
    }




    /**
     * Requires the context to be a BaseActivity, or the cast throws.
     */
    private void toast(String content) {
        ((BaseActivity)context).toast(content);
    }

    /**
     * Set by the caller. When true, each later search adds "numbers":0 to the filter object.
     */
    private boolean isCanCelZeroKucun;
    public void setShowZeroKucun(boolean isCanCelZeroKucun){
        this.isCanCelZeroKucun = isCanCelZeroKucun;
    }

    //此次筛选是否需要显示下拉框
    protected boolean shouldSearch() {
        return true;
    }

    /**
     * Reloads the batch numbers for type 5 from tb_contactunicode, grouped by batch_no, across the
     * whole store when model_code is empty, or for one model otherwise. Both collections are
     * cleared before the request, so a failed request leaves them empty.
     */
    private void getBatch_no(String model_code){
        batch_noMap.clear();
        batch_noList.clear();
        // Uses the application-wide store id rather than the storeid field.
        String store_id = Application.getStoreId()+"";
        String sql = "";

        if(TextUtils.isEmpty(model_code)){
            sql = " select batch_no ,GROUP_CONCAT(DISTINCT modelCodes) as models " +
                    "from tb_contactunicode " +
                    "where store_id= "+store_id+" " +
                    "GROUP BY   batch_no";
        }else{
            //转义引号和反斜杠，避免破坏SQL字符串
            String safeCode = model_code.replace("\\", "\\\\").replace("'", "''");
            sql = " select batch_no ,GROUP_CONCAT(DISTINCT modelCodes) as models " +
                    "from tb_contactunicode " +
                    "where store_id= "+store_id+" and modelCodes = '" + safeCode + "' " +
                    "GROUP BY   batch_no";
        }

        JSONObject params = new JSONObject();
        try {
            params.put("code", "A11");
            // The query text itself is sent under the "accesstoken" key with code "A11".
            params.put("accesstoken",sql);
            DWNet dwNet = new DWNet(context);
            dwNet.loadNetPostUS( "http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object t) {
                    try{
                        JSONObject object = new JSONObject(t.toString());
                        if(object.getInt("code") == 200){
                            JSONArray array = object.getJSONArray("data");
                            for(int i = 0;i<array.length();i++){
                                JSONObject j = array.getJSONObject(i);
                                batch_noMap.put(j.getString("batch_no"),j.getString("models"));
                                batch_noList.add(j.getString("batch_no"));
                            }
                            // map[4] refers to the same list object as batch_noList. The next
                            // getBatch_no clear therefore also empties the cached slot 4 choices.
                            map.put(4,batch_noList);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object t) {

                }
            },params,"lodeData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
