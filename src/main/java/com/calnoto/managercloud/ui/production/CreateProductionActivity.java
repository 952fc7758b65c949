/*
 * Shows two parallel lists of labelled fields in a grid, one for the right side and one for the
 * left, and lets the user switch between them with the tv_R and tv_L tabs. The ids from the
 * starting intent go to the presenter on every resume. showcreateproduction fills the lists from a
 * JSON array, taking the entry whose send_goods_user_id is "1" for the left list and "2" for the
 * right. Row labels come from a string array resource, and the JSON key for each row comes from
 * ContentsName at the same index.
 */
package com.calnoto.managercloud.ui.production;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.calnoto.managercloud.adapter.production.CreateProductionAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.Production.CreateProductionContract;
import com.calnoto.managercloud.presenter.Production.CreateProductionPresenter;
import com.calnoto.managercloud.ui.matching.bean.DingZhiContentBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateProductionActivity extends BaseMVPCompatActivity<CreateProductionContract.CtProductionPresenter,
        CreateProductionContract.CtProductionModel> implements CreateProductionContract.CtProductionView,View.OnClickListener {

    /**
     * Overwritten in initData with the JSON parsed from the "fatherJson" intent extra; if that
     * parse throws, this empty object stays.
     */
    JSONObject fatherJson = new JSONObject();
    JSONObject fatherJson1 = new JSONObject();
    JSONArray goodsJsonArray;
    JSONObject goodsonejsons;
 
    @BindView(R.id.back)
    ImageButton ib_back;

    @BindView(butterknife.R.id.title)
    TextView tv_title;

    @BindView(R.id.tv_L)
    TextView tv_L;

    @BindView(R.id.tv_R)
    TextView tv_R;

    @BindView(R.id.gridview)
    GridView gridview;

    @BindView(R.id.btn_sure)
    Button btn_sure;
    /**
     * Read from the intent before fatherJson is parsed, so they are set even when that parse
     * fails. getStringExtra yields null when an extra is absent.
     */
    String ity_id;
    String store_id;
    private CreateProductionAdapter createAdapter;
    /**
     * Chooses which list the grid shows; true matches the right tab highlighted in initView.
     */
    private boolean isRight=true;
    /**
     * Loaded when the activity is constructed. Its length sets how many rows both lists get, and
     * row i also reads ContentsName[i], so the array must not be longer than ContentsName's 21
     * entries.
     */
    private String[] Contents = ResourcesUtils.getStringArray(R.array.dingzhi_item);
    /**
     * The two lists hold separate bean objects built from the same labels, so text set on one side
     * never shows on the other.
     */
    private List<DingZhiContentBean> listsR=new ArrayList <>();
    private List<DingZhiContentBean> listsL=new ArrayList <>();
    private List<JSONObject> goodslists=new ArrayList <>();
    /**
     * JSON keys read from each goods entry; the key at position i gives the text for row i of
     * either list.
     */
    private String [] ContentsName={"cm_dioptric","cm_PDsingle","cm_PHsingle","cm_MirrorFoot","cm_MirrorSize","cm_Grametype",
            "cm_Mirrorfagging","cm_Mirrordiameter","cm_Mirrorangle","cm_Mirrorapex","cm_FrameFit","cm_Marks","cm_aisle","cm_MID",
            "cm_Mirrortype","cm_MirrorRead","cm_Thinning","cm_Thickening","cm_margo","cm_dye1","cm_dye2",};

    @Override
    public BasePresenter initPresenter() {
        return CreateProductionPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dingzhi_information_list;
    }

    @Override
    protected void onChangeUserInfo(String userInfo) {

    }

    @Override
    protected void initData() {
        super.initData();
        try {
            ity_id=getIntent().getStringExtra("ity_id");
            store_id=getIntent().getStringExtra("store_id");
            fatherJson = new JSONObject(getIntent().getStringExtra("fatherJson"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * initLists must run before initGridView, because the first adapter is built over listsR.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initLists();
        initGridView();
        tv_title.setText(getResources().getString(R.string.dingZhiDanXiangQing));
        tv_R.setTextColor(getResources().getColor(R.color.blueline));
        tv_L.setTextColor(getResources().getColor(com.dorvinix.printtest.R.color.black));
        tv_R.setOnClickListener(this);
        tv_L.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }


    /**
     * Clearing first keeps a repeated call from appending a second copy of every row.
     */
    private void initLists(){
        listsR.clear();
        listsL.clear();

        for (int i = 0; i <Contents.length ; i++) {
            DingZhiContentBean dingZhiContentBean=new DingZhiContentBean();
            dingZhiContentBean.setContent(Contents[i]);
            dingZhiContentBean.setContentsName(ContentsName[i]);
            listsR.add(dingZhiContentBean);
        }
        for (int i = 0; i <Contents.length ; i++) {
            DingZhiContentBean dingZhiContentBean=new DingZhiContentBean();
            dingZhiContentBean.setContent(Contents[i]);
            dingZhiContentBean.setContentsName(ContentsName[i]);
            listsL.add(dingZhiContentBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so coming back to the screen requests the data
        // again with the same ids.
        mPresenter.getMsgCreateProduction(ity_id,store_id);
    }

    private void initGridView() {
        createAdapter=new CreateProductionAdapter(CreateProductionActivity.this,listsR);
        gridview.setAdapter(createAdapter);
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    /**
     * Back and confirm both only close the screen. The tabs set isRight, swap the highlight
     * colours and rebuild the grid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_sure:
                finish();
                break;
            case R.id.tv_R:
                isRight=true;
                tv_R.setTextColor(getResources().getColor(R.color.blueline));
                tv_L.setTextColor(getResources().getColor(com.dorvinix.printtest.R.color.black));
                ChangeGridView();
                break;
            case R.id.tv_L:
                isRight=false;
                tv_R.setTextColor(getResources().getColor(com.dorvinix.printtest.R.color.black));
                tv_L.setTextColor(getResources().getColor(R.color.blueline));
                ChangeGridView();
                break;
        }
    }
    /**
     * A new adapter is built over the chosen list on each call instead of reusing the old one.
     */
    private void ChangeGridView(){


        if(isRight){
            createAdapter=new CreateProductionAdapter(CreateProductionActivity.this,listsR);
            gridview.setAdapter(createAdapter);
        }else{
            createAdapter=new CreateProductionAdapter(CreateProductionActivity.this,listsL);
            gridview.setAdapter(createAdapter);
        }
        createAdapter.notifyDataSetChanged();
    }


    @Override
    public void showcreateproduction(String goodContent) {
        // For example, an array holding {"send_goods_user_id":"1",...} and
        // {"send_goods_user_id":"2",...} fills listsL from the first and listsR from the second.
        // With two entries of the same id the later one wins, and entries with other ids are
        // ignored.
        try {
            goodsJsonArray=new JSONArray(goodContent);
            goodsonejsons=new JSONObject();
            JSONObject goodsonejsonL=new JSONObject();
            JSONObject goodsonejsonR=new JSONObject();
            for (int i = 0; i <goodsJsonArray.length() ; i++) {
                // getString throws JSONException if an entry lacks this key, which jumps to the
                // catch and skips the whole update, including the grid refresh.
                if(goodsJsonArray.getJSONObject(i).getString("send_goods_user_id").equals("1")){
                    goodsonejsonL=goodsJsonArray.getJSONObject(i);
                }else if(goodsJsonArray.getJSONObject(i).getString("send_goods_user_id").equals("2")){
                    goodsonejsonR=goodsJsonArray.getJSONObject(i);
                }
            }
            // A side with no matching entry keeps its empty object, so its rows keep their old
            // text. A matching entry missing any ContentsName key throws partway through, leaving
            // the earlier rows of that side updated.
            if(goodsonejsonL.length()!=0){
                for (int i = 0; i < listsR.size(); i++) {
                    // initLists built both lists to the same size, so listsR.size() bounds listsL
                    // too.
                    listsL.get(i).setText(goodsonejsonL.getString(ContentsName[i]));
                }
            }
            if(goodsonejsonR.length()!=0){
                for (int i = 0; i < listsR.size(); i++) {
                    listsR.get(i).setText(goodsonejsonR.getString(ContentsName[i]));
                }
            }
            // Shows the list that matches isRight after loading.
            ChangeGridView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
