/*
 * A screen for printing a number of labels on a chosen paper size. initData turns ShopDate's paper
 * selector drawables and size names into MenuBean items. initView sets the title, shows the
 * printer connection state, and lays those items out in one row of a GridView. setPaperSize stores
 * the name at a grid position in nowPaperSize, and the print button sends that size, the typed
 * count and a fresh id to the presenter's printLabel. The print result callbacks do nothing here.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.managercloud.adapter.PrintPaperSizeAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.goodsmanager.GoodsCommonContract;
import com.calnoto.managercloud.presenter.goodsmanager.GoodsCommonPresenter;
import com.calnoto.managercloud.util.printutil.DeviceConnFactoryManager;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommonActivity extends BaseMVPCompatActivity<GoodsCommonContract.IGoodsCommonPresenter, GoodsCommonContract.IGoodsCommonModel> implements GoodsCommonContract.IGoodsCommonView{
    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.tv_dayinjiName)
    TextView tv_dayinjiName;
    @BindView(R.id.tv_paperSize)
    TextView tv_paperSize;
    @BindView(R.id.gd_papersize)
    GridView paper_gird;
    @BindView(R.id.bt_print)
    Button bt_print;
    @BindView(R.id.et_num)
    EditText et_num;
    PrintPaperSizeAdapter paperAdapter;
    List<MenuBean> paperMenu = new ArrayList<>();
    private int dayinjiIndex = -1;
    /**
     * An empty value means no size is chosen yet, and the print button stops with a toast until
     * setPaperSize has run.
     */
    private String nowPaperSize = "";
    @Override
    public BasePresenter initPresenter() {
        return GoodsCommonPresenter.newInstance();
    }

    @Override
    protected void initData() {
        super.initData();
        // The loop length comes from the selector array but the same index reads the size-name
        // array, so that array must be at least as long or this throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i< ShopDate.getpaperSelectorlist().length;i++){
            MenuBean menuBean = new MenuBean();
            menuBean.setMenuDrawableInt(ShopDate.getpaperSelectorlist()[i]);
            menuBean.setMenuName(ShopDate.getpaperSizelist()[i]);
            paperMenu.add(menuBean);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(ResourcesUtils.getString(R.string.tongyongmashezhi));
        setPrintWay();
        setHoriScrollView();
    }
    private void setPrintWay(){
        // The first device connection is checked first. If it is not connected, the TSC printer is
        // tried next; if neither is present, the not-connected text is shown and also toasted.
        if (Application.printUtils != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState()) {
            tv_dayinjiName.setText(R.string.print_reming);
        } else if(Application.tscprintutil != null && Application.tscprintutil.tscusbActivity.ISTSC){
            tv_dayinjiName.setText(ResourcesUtils.getString(R.string.print_tandai));
        }else {
            tv_dayinjiName.setText(ResourcesUtils.getString(R.string.weilianjieprint));
            toast(ResourcesUtils.getString(R.string.weilianjieprint));
        }
    }
    // 设置gridview的属性
    private void setHoriScrollView() {
        // There is one more column than there are paper sizes, so 3 sizes give 4 columns.
        int paperSize = paperMenu.size()+1;
        int gridSize = StaticMethod.dip2px(this, ResourcesUtils.getDimen(R.dimen.y274));
        // 获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float densities = dm.density;

        // The width is (cell + 4) × columns × density. For example, a 100px cell with 4 columns at
        // density 2 gives 104 × 4 × 2 = 832px, wide enough to hold every column side by side.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)((gridSize + 4)*paperSize*densities),
                LinearLayout.LayoutParams.FILL_PARENT);
        paper_gird.setLayoutParams(params1);
        // Gridview的单元格大小
        paper_gird.setColumnWidth((int)(gridSize*densities));
        int padding = StaticMethod.dip2px(this, ResourcesUtils.getDimen(R.dimen.x60));
        paper_gird.setHorizontalSpacing(padding);
        paper_gird.setStretchMode(GridView.NO_STRETCH);
        // Gridview列数
        paper_gird.setNumColumns(paperSize);
        paperAdapter = new PrintPaperSizeAdapter(paperMenu,this);
        paper_gird.setAdapter(paperAdapter);
    }
    @OnClick({R.id.back,R.id.bt_print})
    public void onclick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.bt_print:
                // Only empty text is rejected below. Integer.valueOf still throws
                // NumberFormatException for text that is not a whole number within int range.
                String num = et_num.getText().toString();
                if(TextUtils.isEmpty(nowPaperSize)){
                    toast(ResourcesUtils.getString(R.string.pleasechoosepapaersize));
                    break;
                }
                if(!TextUtils.isEmpty(num)) {
                    // A new random 8-character id is made on every press.
                    String item_id = StaticMethod.generateShortUUID(8);
                    mPresenter.printLabel(this, item_id, Integer.valueOf(num), nowPaperSize);
                } else {
                    toast(ResourcesUtils.getString(R.string.numcantnull));
                }
                break;
        }
    }
    public void setPaperSize(int position){
        // The position must be a valid index into paperMenu; the chosen name is toasted back as
        // confirmation.
        nowPaperSize = paperMenu.get(position).getMenuName();
       toast(ResourcesUtils.getString(R.string.stringno32)+nowPaperSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goodscommonprint_layout;
    }

    @Override
    protected void onChangeUserInfo(String shopCode) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void printLabelSuccess(Object object) {

    }

    @Override
    public void printLabelFail(Object object) {

    }
}
