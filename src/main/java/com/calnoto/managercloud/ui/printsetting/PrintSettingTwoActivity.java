/*
 * Shows print settings for the dayinji index and goods type sent by PrintSettingOneActivity and
 * passes changes to the presenter. initView depends on initData having already read both ints from
 * the intent. It uses them to label the screen, to build a one-row grid of paper sizes, and to
 * fill the speed and density spinners from Application.getPaperSizeSetting(). Paper picks go
 * through setPaperSize and spinner picks go through their listeners, all into
 * mPresenter.upPrintPaperSize with goodsType as the last argument. The presenter answers through
 * upPrintPaperComplete, which stores the returned JSON and shows a toast, or through
 * upPrintPaperError, which unchecks the selected paper.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.managercloud.adapter.PrintPaperSizeAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.bean.PrintPaperSizeSetting;
import com.calnoto.managercloud.bean.ViewBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.printsetting.PrintSettingTwoContract;
import com.calnoto.managercloud.presenter.printsetting.PrintSettingTwoPresenter;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintSettingTwoActivity extends BaseMVPCompatActivity<PrintSettingTwoContract.IPrintSettingTwoPresenter, PrintSettingTwoContract.IPrintSettingTwoModel> implements PrintSettingTwoContract.IPrintSettingTwoView {

    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    @BindView(R.id.word_up_move)
    ImageButton ib_up_move;
    @BindView(R.id.word_down_move)
    ImageButton ib_down_move;
    @BindView(R.id.word_left_move)
    ImageButton ib_left_move;
    @BindView(R.id.word_right_move)
    ImageButton ib_right_move;
    @BindView(R.id.bt_print_save)
    Button bt_save;
    @BindView(R.id.bt_print_reset)
    Button bt_reset;
    @BindView(R.id.sp_word_size)
    Spinner sp_wordsize;
    @BindView(R.id.tv_dayinjiName)
    TextView tv_dayinjiName;
    @BindView(R.id.tv_goodsType)
    TextView tv_goodsType;

    @BindView(R.id.gd_papersize)
    GridView paper_gird;
    @BindView(R.id.tv_paperSize)
    TextView tv_paperSize;
    @BindView(R.id.bt_zuoduiqi)
    Button bt_zuoduiqi;
    @BindView(R.id.bt_youduiqi)
    Button bt_youduiqi;
    @BindView(R.id.bt_shidaying)
    Button bt_shidaying;
    @BindView(R.id.sp_ewm_size)
    Spinner sp_ewmsize;

    @BindView(R.id.bt_print_add_ziduan)
    Button bt_add_ziduan;
    @BindView(R.id.bt_print_cancel_ziduan)
    Button bt_cancel_ziduan;


    /**
     * These two are found in setSpinner with findViewById rather than bound. upPrintPaperComplete
     * reads their selected items, so it relies on setSpinner having run.
     */
    Spinner sp_tscspeed;
    Spinner sp_tscrongdu;

    /**
     * One MenuBean per paper size, added in initView. paperAdapter holds this list, and its
     * positions are the ones that setPaperSize and upPrintPaperComplete use.
     */
    List<MenuBean> paperMenu = new ArrayList<>();
    PrintPaperSizeAdapter paperAdapter;
    private int dayinjiIndex = -1;
    private int goodsType = -1;

    private List<ViewBean> goodsZiduans = new ArrayList<>();

    private int[][] wordSize = {{30, 35, 40}, {18, 23, 28}};

    final String[] zihaos = {"\u5b57\u53f7", "1", "2", "3"};
    final String[] ewmSizes = {"\u4e8c\u7ef4\u7801\u5927\u5c0f", "180", "130", "83"};

    /**
     * Entry 0 of each array is a label, not a value. nongdu stores level n at position n + 1,
     * starting from "0", while sudu stores speed n at position n, starting from "1". When position
     * 0 is picked, the listeners send "12" and "14".
     */
    final String[] nongdu = {"\u9ed8\u8ba4TSC\u6d53\u5ea6(12)", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
    final String[] sudu = {"\u9ed8\u8ba4TSC\u901f\u5ea6(14)", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};

    @Override
    public BasePresenter initPresenter() {
        return PrintSettingTwoPresenter.newInstance();
    }

    @Override
    protected void initData() {
        super.initData();
        // -1 is used when a key is absent. PrintSettingOneActivity starts this screen only with
        // both set, so goodsType arrives as 0 to 6.
        dayinjiIndex = getIntent().getIntExtra("dayinjiIndex", -1);
        goodsType = getIntent().getIntExtra("goodsType", -1);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(ResourcesUtils.getString(R.string.print_title));
        if (dayinjiIndex == 0) {
            tv_dayinjiName.setText(ResourcesUtils.getString(R.string.print_reming));
        } else if (dayinjiIndex == 1) {
            tv_dayinjiName.setText(ResourcesUtils.getString(R.string.print_tandai));
        }
        if (goodsType != -1) {
            tv_goodsType.setText(ShopDate.getSHOP_TYPE()[goodsType]);
        }

        paperAdapter = new PrintPaperSizeAdapter(paperMenu, PrintSettingTwoActivity.this);

        PrintPaperSizeSetting sizeSetting = Application.getPaperSizeSetting();
        // Paper images and names come from two ShopDate arrays read with the same index i.
        for (int i = 0; i < ShopDate.getpaperSelectorlist().length; i++) {
            MenuBean menuBean = new MenuBean();
            menuBean.setMenuDrawableInt(ShopDate.getpaperSelectorlist()[i]);
            menuBean.setMenuName(ShopDate.getpaperSizelist()[i]);
            try {
                // For each size, calls by reflection the no-argument method on sizeSetting that
                // ShopDate.getSettingst_o() names for goodsType, then compares its String result
                // with the size's name. The matching index becomes the adapter's mposition and the
                // label text. A reflection failure is only printed, and the item is still added.
                String type = (String) sizeSetting.getClass().getDeclaredMethod(ShopDate.getSettingst_o()[goodsType]).invoke(sizeSetting);
                if (menuBean.getMenuName().equals(type)) {
                    paperAdapter.mposition = i;
                    tv_paperSize.setText(menuBean.getMenuName());
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            paperMenu.add(menuBean);
        }
        setHoriScrollView();
        setSpinner(sizeSetting);
    }

    private void setSpinner(PrintPaperSizeSetting sizeSetting) {
        sp_tscspeed = (Spinner) findViewById(R.id.sp_tsc_speed);
        ArrayAdapter tscspeed = new ArrayAdapter<>(PrintSettingTwoActivity.this, R.layout.address_spinner, sudu);
        sp_tscspeed.setAdapter(tscspeed);
        // A stored speed of -1 selects the label at position 0. Any other value n selects position
        // n; for example, 5 selects "5".
        if (sizeSetting.getSpeed() == -1) {
            sp_tscspeed.setSelection(0);
        } else {
            sp_tscspeed.setSelection(sizeSetting.getSpeed());
        }
        sp_tscspeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position from 1 up sends its own string; position 0 sends "14" in place of
                // the label.
                if (position >= 1) {
                    mPresenter.upPrintPaperSize("speed", sudu[position], "" + goodsType);
                } else {
                    mPresenter.upPrintPaperSize("speed", "14", "" + goodsType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_tscrongdu = (Spinner) findViewById(R.id.sp_print_rongdu);
        ArrayAdapter tscrongdu = new ArrayAdapter<>(PrintSettingTwoActivity.this, R.layout.address_spinner, nongdu);
        sp_tscrongdu.setAdapter(tscrongdu);
        if (sizeSetting.getDensity() == -1) {
            sp_tscrongdu.setSelection(0);
        } else {
            // Shifted by one because nongdu starts at "0": a stored density of 5 selects position
            // 6, whose entry is "5".
            sp_tscrongdu.setSelection(sizeSetting.getDensity() + 1);
        }
        sp_tscrongdu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1) {
                    mPresenter.upPrintPaperSize("density", nongdu[position], "" + goodsType);
                } else {
                    mPresenter.upPrintPaperSize("density", "12", "" + goodsType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    private void setHoriScrollView() {
        // One more column than there are paper sizes.
        int allCount = paperMenu.size() + 1;

        int ITEM_WIDTH = StaticMethod.dip2px(this, ResourcesUtils.getDimen(R.dimen.y274));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // Width is (ITEM_WIDTH + 4) per column, times the column count, times the screen density.
        // For example, ITEM_WIDTH 100, four sizes (five columns) and density 2 give 104 * 5 * 2 =
        // 1040.
        int width = (int) ((ITEM_WIDTH + 4) * allCount * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.MATCH_PARENT);
        paper_gird.setLayoutParams(params);
        // Column width uses the same density factor without the extra 4. NO_STRETCH and numColumns
        // equal to allCount keep every item on one row.
        paper_gird.setColumnWidth((int) (ITEM_WIDTH * density));

        int padding = StaticMethod.dip2px(this, ResourcesUtils.getDimen(R.dimen.x60));
        paper_gird.setHorizontalSpacing(padding);
        paper_gird.setStretchMode(GridView.NO_STRETCH);

        paper_gird.setNumColumns(allCount);

        paper_gird.setAdapter(paperAdapter);//设置menu配置菜单适配器
    }

    public void setPaperSize(int position) {
        // Maps goodsType 0 to 6 onto the keys st_o1 to st_o7; for example, goodsType 2 sends st_o3
        // with the name of the paper at position, which must be a valid index in paperMenu.
        String[] setting = new String[]{"st_o1", "st_o2", "st_o3", "st_o4", "st_o5", "st_o6", "st_o7"};
        mPresenter.upPrintPaperSize(setting[goodsType], paperMenu.get(position).getMenuName(), goodsType + "");
    }

    @Override
    public void upPrintPaperComplete(String bingjiString) {
        try {
            String toastConnent = "";
            // mposition -1 means no paper is selected; the label is then left alone and the toast
            // lists only speed and density.
            if (paperAdapter.mposition != -1) {
                tv_paperSize.setText(paperMenu.get(paperAdapter.mposition).getMenuName());
                toastConnent = paperMenu.get(paperAdapter.mposition).getMenuName() + "  ,";
            }
            // Parses the response as a JSON object and stores it as the paper size setting. A
            // parse failure also skips the toast, since both share this try.
            Application.getInstance().writePaperSizeSetting(new JSONObject(bingjiString));
            toast(toastConnent + "   speed:" + sp_tscspeed.getSelectedItem() + "  ,  density: " + sp_tscrongdu.getSelectedItem());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void upPrintPaperError(String errorMsg) {
        // Unchecks the paper at mposition when a paper is selected (mposition not -1).
        if (paperAdapter.mposition != -1) {
            paperMenu.get(paperAdapter.mposition).setCheck(false);
        }
        // Redraws the grid so the cleared check shows.
        paperAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onChangeUserInfo(String s) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @OnClick({R.id.back, R.id.word_up_move, R.id.word_down_move, R.id.word_left_move, R.id.word_right_move, R.id.bt_print_save, R.id.bt_print_reset, R.id.bt_youduiqi, R.id.bt_zuoduiqi, R.id.bt_shidaying, R.id.bt_print_add_ziduan, R.id.bt_print_cancel_ziduan})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.word_up_move:
                moveWord(0);
                break;
            case R.id.word_left_move:
                moveWord(1);
                break;
            case R.id.word_right_move:
                moveWord(3);
                break;
            case R.id.word_down_move:
                moveWord(2);
                break;
            case R.id.bt_zuoduiqi:
                duiqiWords(0);
                break;
            case R.id.bt_youduiqi:
                duiqiWords(1);
                break;
        }
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    private void moveWord(int i) {

    }

    private void duiqiWords(int i) {

    }
    @Override
    public void getPrintMobanComplete(String string) {

    }

    @Override
    public void savePrintMobanComplete(String bingjiString) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.printsetting_two_layout;
    }
}
