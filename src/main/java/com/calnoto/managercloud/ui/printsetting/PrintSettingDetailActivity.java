/*
 * Lets the user choose a label paper size for one goods type and one printer type, previews the
 * label, sends a test print of sample goods and saves the choice. initData fills two index-aligned
 * lists of thumbnails and size strings, plus a field-name adapter, from the printer_type and
 * goods_type intent extras. initView(Bundle) binds the views and adapters, then initView()
 * restores the saved size, highlights it and draws the preview through setPrintPreview; a
 * thumbnail tap updates mPaperSize and redraws. The buttons send a test print or save the size
 * through the presenter, whose success callback stores the setting and closes the screen. The
 * isRotation preference, which separates the two 70x50 lens layouts, is shared: a test print
 * writes it, a save commits it, and onDestroy writes mSavedRotation back.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.adapter.printsetting.PrintSettingDetailFieldAdapter;
import com.calnoto.managercloud.adapter.printsetting.PrintSettingDetailImgAdapter;
import com.calnoto.managercloud.adapter.printsetting.SpaceItemDecoration;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.bean.PrintPaperSizeSetting;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.printsetting.PrintSettingContract;
import com.calnoto.managercloud.presenter.printsetting.PrintSettingPresenter;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud5_0_2.R;
import com.google.zxing.WriterException;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.ZXingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：打印尺寸选择
 */

public class PrintSettingDetailActivity extends BaseMVPCompatActivity<PrintSettingContract.IPrintSettingPresenter, PrintSettingContract.IPrintSettingModel>
        implements PrintSettingContract.IPrintSettingView, View.OnClickListener {

    /**
     * setPrintPreview clears mPrintSettingPreview before each add, so each draw replaces the
     * previous preview; mLlPrintSelect wraps the TSC spinners and is made visible for printer type
     * 1.
     */
    private LinearLayoutCompat mPrintSettingPreview, mLlPrintSelect;

    /**
     * mRecyclerView shows the horizontal row of size thumbnails; mRecyclerViewField lists the
     * field names for the goods type.
     */
    private RecyclerView mRecyclerView, mRecyclerViewField;

    /**
     * The value part of each label is coloured black by span ranges set in initView() and in the
     * thumbnail click handler.
     */
    private AppCompatTextView mTvPrinterType, mTvGoodsType, mTvSize;

    private AppCompatButton mBtnTryPrint, mBtnSave;

    /**
     * Assigned in setSpinner, which runs for printer type 1; for other printer types both fields
     * stay null.
     */
    private Spinner mSpTscSpeed, mSpPrintConcentration;

    /**
     * Printer type from the printer_type extra: 0 gives the 热敏 label, 1 the 碳带 label, extra size
     * options and the TSC spinners; other values match none of the branches.
     */
    private int mPrinterType = 0;

    /**
     * Goods type 0–6 from the goods_type extra; it picks the size lists, field names, preview
     * layouts, the setting key st_o(g+1) and the sample record. Example: goods type 4 saves under
     * st_o5 and is sent as goodsType 5 on a test print.
     */
    private int mGoodsType = 0;

    /**
     * Size string such as 70x50, set from the saved setting or the first option in initView() and
     * from mSizeList on a thumbnail tap; both the save and the test print send it.
     */
    private String mPaperSize;

    /**
     * The isRotation flag as saved. A test print stores the highlighted choice; leaving without
     * saving puts this value back.
     */
    private String mSavedRotation;

    /**
     * Thumbnail drawables, index-aligned with mSizeList so entry i of each list describes the same
     * option; both lists are filled by initData and handed by reference to the image adapter.
     */
    private List<Integer> mImgList = new ArrayList<>();

    private List<String> mSizeList = new ArrayList<>();

    /**
     * Field names per goods type, handed to PrintSettingDetailFieldAdapter by initData;
     * frameFields serves goods types 1 and 2.
     */
    private String[] lensFields = {"品牌", "品类", "SPH", "CYL", "ADD", "折射率", "直径", "等级", "阿贝数",
            "中心厚度", "色泽", "镜片分类", "加膜色", "生产日期", "执行标准", "价格"};

    private String[] frameFields = {"品牌", "型号", "色号", "材质", "系列", "价格"};

    private String[] glassesFields = {"品牌", "型号", "色号", "材质", "系列", "SPH", "CYL", "ADD",
            "折射率", "直径", "等级", "阿贝数", "中心厚度", "色泽", "镜片分类", "加膜色", "生产日期",
            "执行标准", "价格"};

    private String[] contactLensFields = {"品牌", "批次号", "CYL", "型号", "材质", "使用周期", "直径",
            "包装类型", "价格"};

    private String[] nursFields = {"系列", "EXP", "价格"};

    private String[] partsFields = {"系列", "价格"};

    /**
     * Position 0 is a default label and positions 1–16 hold densities 0–15, so a saved density d
     * is shown at position d+1 and position 0 is sent as 12.
     */
    final String[] concentrationFields = new String[]{"默认TSC浓度(12)", "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};

    /**
     * Position 0 is a default label and positions 1–15 hold speeds 1–15, so a saved speed s is
     * shown at position s and position 0 is sent as 14.
     */
    final String[] speedFields = new String[]{"默认TSC速度(14)", "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "10", "11", "12", "13", "14", "15"};

    /**
     * Created in initData for the matching goods type; it stays null when the goods type is
     * outside 0–6.
     */
    private PrintSettingDetailFieldAdapter printSettingDetailFieldAdapter = null;

    /**
     * Holds the highlighted thumbnail through getThisPosition and setThisPosition; that position,
     * not mPaperSize, is what separates the two 70x50 lens options.
     */
    private PrintSettingDetailImgAdapter printSettingDetailImgAdapter = null;

    @Override
    public BasePresenter initPresenter() {
        return PrintSettingPresenter.newInstance();
    }

    /**
     * Reads both intent extras, each defaulting to 0, and fills mImgList, mSizeList and the field
     * adapter for the goods type. Each case clears both lists first, so a repeat call does not
     * append duplicates. The printer type changes the options for goods types 1–5 and has no
     * effect for 0 and 6.
     */
    @Override
    protected void initData() {
        super.initData();
        mPrinterType = getIntent().getIntExtra("printer_type", 0);
        mGoodsType = getIntent().getIntExtra("goods_type", 0);
        // A goods type outside 0–6 matches no case, leaving both lists empty and the field adapter
        // null.
        switch (mGoodsType) {
            case 0:
                mImgList.clear();
                mSizeList.clear();
                mImgList.add(R.drawable.lens_70_50);
                //是否横行打印
                mImgList.add(R.drawable.lens_70_50_rotation);
                mImgList.add(R.drawable.lens_40_25);
                // Sizes line up with the images above: index 0 is the upright 70x50, 1 the rotated
                // 70x50, 2 the 40x25.
                mSizeList.add("70x50");
                mSizeList.add("70x50");
                mSizeList.add("40x25");
                printSettingDetailFieldAdapter = new PrintSettingDetailFieldAdapter(lensFields);
                break;
            case 1:
                mImgList.clear();
                mSizeList.clear();
                // Printer type 0 offers 70x30 and 33x13; printer type 1 inserts 30x10 between them
                // for three options; any other printer type leaves both lists empty. The 33_14
                // thumbnail is paired with the size string 33x13, and setPrintPreview keys on the
                // string.
                if (mPrinterType == 0) {
                    mImgList.add(R.drawable.frame_70_30);
                    mSizeList.add("70x30");
                    mImgList.add(R.drawable.frame_33_14);
                    mSizeList.add("33x13");
                } else if (1 == mPrinterType) {
                    mImgList.add(R.drawable.frame_70_30);
                    mSizeList.add("70x30");
                    mImgList.add(R.drawable.frame_30_10);
                    mSizeList.add("30x10");
                    mImgList.add(R.drawable.frame_33_14);
                    mSizeList.add("33x13");
                }
                printSettingDetailFieldAdapter = new PrintSettingDetailFieldAdapter(frameFields);
                break;
            // Same options and field names as goods type 1; setPrintPreview differs only in the
            // 33x13 layout.
            case 2:
                mImgList.clear();
                mSizeList.clear();
                if (mPrinterType == 0) {
                    mImgList.add(R.drawable.frame_70_30);
                    mSizeList.add("70x30");
                    mImgList.add(R.drawable.frame_33_14);
                    mSizeList.add("33x13");
                } else if (1 == mPrinterType) {
                    mImgList.add(R.drawable.frame_70_30);
                    mSizeList.add("70x30");
                    mImgList.add(R.drawable.frame_30_10);
                    mSizeList.add("30x10");
                    mImgList.add(R.drawable.frame_33_14);
                    mSizeList.add("33x13");
                }
                printSettingDetailFieldAdapter = new PrintSettingDetailFieldAdapter(frameFields);
                break;
            case 3:
                mImgList.clear();
                mSizeList.clear();
                // Same size pattern as goods types 1 and 2, with the glasses thumbnails for 70x30
                // and 30x10.
                if (mPrinterType == 0) {
                    mImgList.add(R.drawable.glasses_70_30);
                    mSizeList.add("70x30");
                    mImgList.add(R.drawable.frame_33_14);
                    mSizeList.add("33x13");
                } else if (1 == mPrinterType) {
                    mImgList.add(R.drawable.glasses_70_30);
                    mSizeList.add("70x30");
                    mImgList.add(R.drawable.glasses_30_10);
                    mSizeList.add("30x10");
                    mImgList.add(R.drawable.frame_33_14);
                    mSizeList.add("33x13");
                }
                printSettingDetailFieldAdapter = new PrintSettingDetailFieldAdapter(glassesFields);
                break;
            case 4:
                mImgList.clear();
                mSizeList.clear();
                mImgList.add(R.drawable.contactlens_35_15);
                mSizeList.add("35x15");
                mImgList.add(R.drawable.contactlens_25_15);
                mSizeList.add("25x15");
                // Printer type 0 appends a third option, 70x30, after 35x15 and 25x15; other
                // printer types keep two.
                if (mPrinterType == 0) {
                    mImgList.add(R.drawable.contactlens_70_30);
                    mSizeList.add("70x30");
                }
                printSettingDetailFieldAdapter = new PrintSettingDetailFieldAdapter(contactLensFields);
                break;
            case 5:
                mImgList.clear();
                mSizeList.clear();
                mImgList.add(R.drawable.nurs_35_15);
                mImgList.add(R.drawable.nurm_25_15);
                // Images are added before sizes here, yet the pairing still holds: index 0 is
                // 35x15 and index 1 is 25x15.
                mSizeList.add("35x15");
                mSizeList.add("25x15");
                // Printer type 0 appends 40x25 and 70x30, giving four options.
                if (mPrinterType == 0) {
                    mImgList.add(R.drawable.nurm_40_25);
                    mSizeList.add("40x25");
                    mImgList.add(R.drawable.nurm_70_30);
                    mSizeList.add("70x30");
                }
                printSettingDetailFieldAdapter = new PrintSettingDetailFieldAdapter(nursFields);
                break;
            case 6:
                mImgList.clear();
                mSizeList.clear();
                // Parts get 35x15 and 25x15 whatever the printer type.
                mImgList.add(R.drawable.parts_35_15);
                mImgList.add(R.drawable.parts_25_15);
                mSizeList.add("35x15");
                mSizeList.add("25x15");
                printSettingDetailFieldAdapter = new PrintSettingDetailFieldAdapter(partsFields);
                break;
        }
    }

    /**
     * Binds views and listeners, then restores the saved state. The image adapter wraps the list
     * objects filled in initData and the field list uses the adapter created there, so initData's
     * results must exist first; with empty lists, initView() would index past the end of
     * mSizeList. mSavedRotation is captured before anything can change the flag, so onDestroy can
     * undo a test print.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Defaults to no when the flag has never been written.
        mSavedRotation = (String) SharePFUtils.get(this, "isRotation", "no");
        ViewonTouch viewonTouch = new ViewonTouch();
        View view = findViewById(R.id.out);
        viewonTouch.ViewonTouch(view, this);
        mPrintSettingPreview = findViewById(R.id.print_setting_preview);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerViewField = findViewById(R.id.recycler_view_field);
        mTvPrinterType = findViewById(R.id.tv_printer_type);
        mTvGoodsType = findViewById(R.id.tv_goods_type);
        mTvSize = findViewById(R.id.tv_size);
        mBtnTryPrint = findViewById(R.id.btn_try_print);
        mBtnSave = findViewById(R.id.btn_save);
        mLlPrintSelect = findViewById(R.id.ll_print_select);
        mBtnTryPrint.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        printSettingDetailImgAdapter = new PrintSettingDetailImgAdapter(this, mImgList, mSizeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Thumbnails scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 25, 0));
        mRecyclerView.setAdapter(printSettingDetailImgAdapter);
        printSettingDetailImgAdapter.setOnItemClickListener(new PrintSettingDetailImgAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on the thumbnail already highlighted changes nothing and returns before
                // any redraw.
                if (position == printSettingDetailImgAdapter.getThisPosition()) {
                    return;
                }
                printSettingDetailImgAdapter.setThisPosition(position);
                // The same position indexes both lists, so mPaperSize stays in step with the
                // highlighted image.
                mPaperSize = mSizeList.get(position);
                //横向打印
                // The two 70x50 options share one size string, so only the position tells them
                // apart; setPrintPreview reads the highlighted position, and the isRotation flag
                // is stored only in setPrintPaperSuccess.
                SpannableString span = new SpannableString("当前纸张大小: " + mPaperSize);
                // The prefix is 8 characters (six characters, colon, space), so 8–13 colours a
                // five-character size such as 70x50; every size put in mSizeList has five
                // characters.
                span.setSpan(new ForegroundColorSpan(Color.BLACK), 8, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvSize.setText(span);
                // Rebinds all thumbnails so the highlight follows the new position before the
                // preview is redrawn.
                printSettingDetailImgAdapter.notifyDataSetChanged();
                setPrintPreview();
            }
        });
        // The field names are laid out as a vertical list.
        LinearLayoutManager layoutManagerField = new LinearLayoutManager(this);
        mRecyclerViewField.setLayoutManager(layoutManagerField);
        mRecyclerViewField.setAdapter(printSettingDetailFieldAdapter);

        // Read here for the spinners' starting positions; initView() reads the setting again for
        // the saved size.
        PrintPaperSizeSetting setting = Application.getPaperSizeSetting();

        // Must follow the adapter setup above, because initView() sets the highlighted position on
        // the image adapter and draws into mPrintSettingPreview.
        initView();
        // Only printer type 1 shows the speed and density spinners; for type 0 setSpinner is not
        // called.
        if (1 == mPrinterType) {
            mLlPrintSelect.setVisibility(View.VISIBLE);
            setSpinner(setting);
        }
    }

    /**
     * Fills the TSC speed and density spinners, selects the saved values and sends each new
     * selection to the presenter with the key speed or density and the goods type as text. A saved
     * value of -1 means no choice yet and maps to the default row at position 0.
     */
    private void setSpinner(PrintPaperSizeSetting setting) {
        mSpTscSpeed = (Spinner) findViewById(R.id.sp_tsc_speed);
        mSpPrintConcentration = (Spinner) findViewById(R.id.sp_print_concentration);

        //1,TSC速度
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.address_spinner, speedFields);
        // The speed adapter is attached before setSelection, since a selection needs rows to point
        // at.
        mSpTscSpeed.setAdapter(adapter);


        if (setting.getSpeed() == -1) {
            mSpTscSpeed.setSelection(0);
        } else {
            // Speed s sits at position s because row 0 is the default label: speed 5 selects row
            // 5, whose text is 5.
            mSpTscSpeed.setSelection(setting.getSpeed());
        }

        mSpTscSpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rows 1–15 send their own text, so row 7 sends 7; row 0, the default label, sends
                // 14 instead of its text.
                if (position >= 1) {
                    mPresenter.upPrintPaperSize("speed", speedFields[position], String.valueOf(mGoodsType));
                } else {
                    mPresenter.upPrintPaperSize("speed", "14", String.valueOf(mGoodsType));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //2,浓度
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.address_spinner, concentrationFields);
        mSpPrintConcentration.setAdapter(adapter2);

        // As with speed, -1 selects the default row.
        if (setting.getDensity() == -1) {
            mSpPrintConcentration.setSelection(0);
        } else {
            // Density rows are shifted by one because row 1 holds 0: density 3 selects row 4,
            // whose text is 3.
            mSpPrintConcentration.setSelection(setting.getDensity() + 1);
        }


        mSpPrintConcentration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rows 1–16 send their text, so row 4 sends 3; row 0 sends the default 12.
                if (position >= 1) {
                    mPresenter.upPrintPaperSize("density", concentrationFields[position], String.valueOf(mGoodsType));
                } else {
                    mPresenter.upPrintPaperSize("density", "12", String.valueOf(mGoodsType));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Redraws the label preview for mGoodsType and mPaperSize: it clears the container, inflates
     * the layout for that size, puts a bitmap from Create2QR into its img_qrcode view and adds it
     * with a fixed width and height in pixels. A size with no branch for the goods type leaves the
     * previous preview in place. It is called from the thumbnail tap and from initView() after the
     * highlight is set.
     */
    private void setPrintPreview() {
        switch (mGoodsType) {
            case 0:
                // For lenses both 70x50 options share a size string, so the highlighted position
                // chooses between the upright and the rotated layout; position 1 is the rotated
                // option.
                String str = 1 == printSettingDetailImgAdapter.getThisPosition() ? "yes" : "no";
                // Position 0 gives str no and the upright layout, position 1 gives yes and the
                // rotated one; 40x25 at position 2 also gives no, but its size sends it to the
                // third branch.
                if ("70x50".equals(mPaperSize) && "no".equals(str)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.lens_70_50_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(70, 50));
                    // 588x420 keeps the 70:50 proportion, scaling each side by 8.4.
                    mPrintSettingPreview.addView(view, 588, 420);

                } else if ("70x50".equals(mPaperSize) && "yes".equals(str)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.lens_70_50_rotation_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(70, 50));
                    // The rotated preview box is 20 pixels taller than the upright one, 440 rather
                    // than 420.
                    mPrintSettingPreview.addView(view, 588, 440);

                } else if ("40x25".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    // The 40x25 lens option draws the 45_15 layout with a 45x15 bitmap in a
                    // 756x252 box, which is 45x15 scaled by 16.8.
                    View view = View.inflate(this, R.layout.lens_45_15_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(45, 15));
                    mPrintSettingPreview.addView(view, 756, 252);
                }
                break;
            case 1:
                // Frames and finished glasses share these layouts for 70x30, 30x10 and 33x13;
                // sunglasses differ only in the 33x13 layout. 588x252 is 70x30 scaled by 8.4.
                if ("70x30".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.frame_70_30_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(70, 30));
                    mPrintSettingPreview.addView(view, 588, 252);

                } else if ("30x10".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.frame_30_10_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(30, 10));
                    // 30x10 and 33x13 both use a 504x168 box, which is 30x10 scaled by 16.8.
                    mPrintSettingPreview.addView(view, 504, 168);

                } else if ("33x13".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.frame_33_14_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    // The 33x13 size string draws the 33_14 layout with a 33x14 bitmap.
                    imgCode.setImageBitmap(Create2QR(33, 14));
                    mPrintSettingPreview.addView(view, 504, 168);
                }
                break;
            case 2:
                if ("70x30".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.frame_70_30_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(70, 30));
                    mPrintSettingPreview.addView(view, 588, 252);

                } else if ("30x10".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.frame_30_10_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(30, 10));
                    mPrintSettingPreview.addView(view, 504, 168);

                } else if ("33x13".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    // Sunglasses use their own 33x13 layout; the box and bitmap sizes match the
                    // frame branch.
                    View view = View.inflate(this, R.layout.sunglasses_33_14_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(33, 14));
                    mPrintSettingPreview.addView(view, 504, 168);
                }
                break;
            case 3:
                if ("70x30".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.frame_70_30_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(70, 30));
                    mPrintSettingPreview.addView(view, 588, 252);

                } else if ("30x10".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.frame_30_10_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(30, 10));
                    mPrintSettingPreview.addView(view, 504, 168);

                } else if ("33x13".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.frame_33_14_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(33, 14));
                    mPrintSettingPreview.addView(view, 504, 168);
                }
                break;
            case 4:
                // Contact lens previews: 35x15 gets a 588x252 box, the other sizes 420x252.
                if ("35x15".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.contactlens_35_15_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(35, 15));
                    mPrintSettingPreview.addView(view, 588, 252);

                } else if ("25x15".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.contactlens_25_15_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(25, 15));
                    // 420x252 is 25x15 scaled by 16.8.
                    mPrintSettingPreview.addView(view, 420, 252);

                } else if ("40x25".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.contactlens_25_15_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(25, 15));
                    mPrintSettingPreview.addView(view, 420, 252);

                } else if ("70x30".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.contactlens_70_30_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(70, 30));
                    // 70x30 uses its own layout but the same 420x252 box as 25x15.
                    mPrintSettingPreview.addView(view, 420, 252);

                }
                break;
            case 5:
                if ("35x15".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.nurs_35_15_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(35, 15));
                    // Care-solution previews all use a 420x252 box; 35x15 and 25x15 share one
                    // layout and differ only in bitmap size.
                    mPrintSettingPreview.addView(view, 420, 252);

                } else if ("25x15".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.nurs_35_15_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(25, 15));
                    mPrintSettingPreview.addView(view, 420, 252);

                } else if ("40x25".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.nurs_40_25_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(40, 25));
                    mPrintSettingPreview.addView(view, 420, 252);

                } else if ("70x30".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.nurs_70_30_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(70, 30));
                    mPrintSettingPreview.addView(view, 420, 252);

                }
                break;
            case 6:
                // Parts 35x15 and 25x15 share one layout and box; only the bitmap size differs.
                if ("35x15".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.parts_35_15_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(35, 15));
                    mPrintSettingPreview.addView(view, 420, 252);

                } else if ("25x15".equals(mPaperSize)) {
                    mPrintSettingPreview.removeAllViews();
                    View view = View.inflate(this, R.layout.parts_35_15_preview, null);
                    AppCompatImageView imgCode = view.findViewById(R.id.img_qrcode);
                    imgCode.setImageBitmap(Create2QR(25, 15));
                    mPrintSettingPreview.addView(view, 420, 252);

                }
                break;
        }
    }

    /**
     * Restores the saved size for the goods type, highlights it and draws the preview, then fills
     * the three info labels. The saved size comes from the application's paper-size setting under
     * st_o(g+1), and an empty value falls back to the first option. The printer-type 0 and 1
     * branches do the same work; another printer type leaves mPaperSize as it was.
     */
    private void initView() {
        PrintPaperSizeSetting pp = Application.getPaperSizeSetting();
        if (mPrinterType == 0) {
            // Re-reads the goods type from the same extra with the same default, so it matches the
            // value initData used.
            mGoodsType = getIntent().getIntExtra("goods_type", 0);
            switch (mGoodsType) {
                case 0:
                    // Example: an empty st_o1 picks 70x50 from index 0; a saved 40x25 is kept as
                    // it is.
                    if (pp.getSt_o1().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o1();
                    }

                    // The first index whose size equals mPaperSize decides the highlight; for
                    // 70x50 that is index 0, so the stored isRotation flag chooses between 0 and 1
                    // instead.
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {

                            String str = (String) SharePFUtils.get(this, "isRotation", "no");
                            if ("70x50".equals(mPaperSize) && "yes".equals(str)) {
                                // Example: size 70x50 with the flag yes highlights the rotated
                                // thumbnail at index 1 and draws the rotated preview.
                                printSettingDetailImgAdapter.setThisPosition(1);
                                setPrintPreview();
                            } else if ("70x50".equals(mPaperSize) && "no".equals(str)) {
                                printSettingDetailImgAdapter.setThisPosition(0);
                                setPrintPreview();
                            } else {
                                printSettingDetailImgAdapter.setThisPosition(i);
                                setPrintPreview();
                            }
                            // Stops at the first match, so the preview is drawn once even though
                            // 70x50 appears twice in the list.
                            break;
                        }
                    }
                    break;
                case 1:
                    // If the saved size is not in this printer type's list, for example 30x10
                    // saved with printer type 1 and reopened with type 0, no position is set and
                    // no preview is drawn, yet mPaperSize and the size label still show the saved
                    // value.
                    if (pp.getSt_o2().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o2();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            // Sizes in these lists are distinct, so at most one index matches even
                            // without a break.
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 2:
                    if (pp.getSt_o3().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o3();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 3:
                    if (pp.getSt_o4().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o4();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 4:
                    if (pp.getSt_o5().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o5();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 5:
                    if (pp.getSt_o6().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o6();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 6:
                    if (pp.getSt_o7().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o7();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
            }
        } else if (1 == mPrinterType) {
            mGoodsType = getIntent().getIntExtra("goods_type", 0);
            switch (mGoodsType) {
                case 0:
                    if (pp.getSt_o1().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o1();
                    }

                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {

                            String str = (String) SharePFUtils.get(this, "isRotation", "no");
                            if ("70x50".equals(mPaperSize) && "yes".equals(str)) {
                                printSettingDetailImgAdapter.setThisPosition(1);
                                setPrintPreview();
                            } else if ("70x50".equals(mPaperSize) && "no".equals(str)) {
                                printSettingDetailImgAdapter.setThisPosition(0);
                                setPrintPreview();
                            } else {
                                printSettingDetailImgAdapter.setThisPosition(i);
                                setPrintPreview();
                            }
                            break;
                        }
                    }
                    break;
                case 1:
                    if (pp.getSt_o2().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o2();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 2:
                    if (pp.getSt_o3().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o3();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 3:
                    if (pp.getSt_o4().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o4();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 4:
                    if (pp.getSt_o5().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o5();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 5:
                    if (pp.getSt_o6().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o6();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
                case 6:
                    if (pp.getSt_o7().equals("")) {
                        mPaperSize = mSizeList.get(0);
                    } else {
                        mPaperSize = pp.getSt_o7();
                    }
                    for (int i = 0; i < mSizeList.size(); i++) {
                        if (mSizeList.get(i).equals(mPaperSize)) {
                            printSettingDetailImgAdapter.setThisPosition(i);
                            setPrintPreview();
                        }
                    }
                    break;
            }
        }
        // Same 8–13 span as in the thumbnail handler; it relies on mPaperSize having five
        // characters.
        SpannableString span = new SpannableString("当前纸张大小: " + mPaperSize);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 8, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvSize.setText(span);
        // The prefix 打印方式: is six characters with its space, so 6–8 colours the two-character
        // printer name.
        if (mPrinterType == 0) {
            SpannableString printType = new SpannableString("打印方式: 热敏");
            printType.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvPrinterType.setText(printType);

        } else if (1 == mPrinterType) {
            SpannableString printType = new SpannableString("打印方式: 碳带");
            printType.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvPrinterType.setText(printType);
        }
        // Each span starts at 6, after the prefix, and ends at 6 plus the name length: 8 for two
        // characters, 9 for 护理液, 10 for four.
        switch (mGoodsType) {
            case 0:
                SpannableString gtJP = new SpannableString("商品类型: 镜片");
                gtJP.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvGoodsType.setText(gtJP);
                break;
            case 1:
                SpannableString gtJJ = new SpannableString("商品类型: 镜架");
                gtJJ.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvGoodsType.setText(gtJJ);
                break;
            case 2:
                SpannableString gtSYJ = new SpannableString("商品类型: 太阳眼镜");
                gtSYJ.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvGoodsType.setText(gtSYJ);
                break;
            case 3:
                SpannableString gtWFY = new SpannableString("商品类型: 成品眼镜");
                gtWFY.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvGoodsType.setText(gtWFY);
                break;
            case 4:
                SpannableString gtYXYJ = new SpannableString("商品类型: 隐形眼镜");
                gtYXYJ.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvGoodsType.setText(gtYXYJ);
                break;
            case 5:
                SpannableString gtHLY = new SpannableString("商品类型: 护理液");
                gtHLY.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvGoodsType.setText(gtHLY);
                break;
            case 6:
                SpannableString gtPJ = new SpannableString("商品类型: 配件");
                gtPJ.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvGoodsType.setText(gtPJ);
                break;
        }
    }

    /**
     * 获取两维码
     */
    public Bitmap Create2QR(int width, int height) {
        // Builds a bitmap of the requested size from fixed sample text for the preview; on
        // WriterException it logs and returns null, which leaves the preview's image empty.
        Bitmap b = null;
        try {
            b = ZXingUtils.Create2DCode("http://www.qrcode-sample.example", width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 设置打印数据
     */

    @Override
    public void onClick(View v) {
        // Test print sends the current size with a sample record; save sends mPaperSize under the
        // key for the goods type, for example goods type 3 saves under st_o4.
        switch (v.getId()) {
            case R.id.btn_try_print:
                PrintTest();
                break;
            case R.id.btn_save:
                // Index g holds st_o(g+1), the same keys whose getters initView() reads; the goods
                // type must be 0–6 to index this array.
                String[] field = new String[]{"st_o1", "st_o2", "st_o3", "st_o4", "st_o5", "st_o6", "st_o7"};
                mPresenter.setPrintPaperSize(field[mGoodsType], mPaperSize);
                break;
        }
    }

    /**
     * Builds a sample record for the current goods type, adds the fields the print path reads and
     * asks the presenter to print it at mPaperSize. On a JSONException the error is logged and
     * printTest is not called.
     */
    private void PrintTest() {
        try {
            JSONObject json = getGoodsJson(mGoodsType);
            // goodsType is one-based: goods type 0 is sent as 1 and 6 as 7, matching the
            // stock_type of each sample record.
            json.put("goodsCounts", 1);
            json.put("goodsType", mGoodsType + 1);
            // The goods name is derived from the sample record together with the one-based type.
            json.put("goods_pinming", CreateGoodsBean.getGoodsPingming(json, mGoodsType + 1));
            // Only lenses have two 70x50 layouts; the flag written here lasts until onDestroy
            // writes mSavedRotation back, unless a save updated it first.
            if (mGoodsType == 0) {
                // The print reads the flag, so a test print follows the highlighted 70x50 option.
                SharePFUtils.put(this, "isRotation", "70x50".equals(mPaperSize) && 1 == printSettingDetailImgAdapter.getThisPosition() ? "yes" : "no");
            }
            // The presenter receives this activity, the chosen size and the completed record.
            mPresenter.printTest(this, mPaperSize, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new JSONObject parsed from a fixed sample stock record for the goods type, so the
     * puts made by PrintTest never carry into the next call. Each record's stock_type equals
     * goodsType + 1, from 1 for lenses to 7 for parts, stored as a number in some records and as
     * text in others.
     */
    private JSONObject getGoodsJson(int goodsType) throws JSONException {
        JSONObject json;
        String str = "";
        switch (goodsType) {
            case 0:
                //镜片
                str = "{\"phone\":\"\",\"lens_centerthickness\":\"30mm\",\"lens_material\":\"树脂镜片\",\"lens_brand\":\"依视路\",\"productionLicenseNumber\":\"\",\"dealer\":\"\",\"colour\":\"变灰\",\"lens_model\":\"1.67防蓝光(变灰)\",\"classify\":\"树脂镜片\",\"time\":1557988798000,\"lens_shelfLife\":\"2019-05-31\",\"degree_cyl\":\"-1.25,-0.25\",\"model_code\":\"263737271790\",\"lens_id\":1331,\"stock_type\":1,\"place\":\"\",\"stock_price\":199,\"degree_offerTime\":\"\",\"lens_refractivity\":\"1.670\",\"stock_orderPrice\":0,\"mi_id\":439,\"stock_goodsId\":1331,\"lens_colorFilm\":\"绿膜\",\"stock_wholesalePrice\":\"\",\"stock_storeroom\":0,\"price\":199,\"manufacturer\":\"依视路\",\"orderPrice\":0,\"degree_producePrice\":0,\"degree_warning\":0,\"transmittance\":\"30\",\"first_upload\":331,\"degree_id\":9820,\"allnumbers\":7,\"trade\":\"\",\"store_type\":0,\"lens_function\":\"变色\",\"lens_abbeNO\":\"30\",\"stock_warning\":0,\"degree_pri\":\"\",\"numbers\":5,\"lens_rule\":\"非球面\",\"stock_integral\":\"\",\"leftAndRight\":0,\"eye_status\":\"2\",\"stock_storeId\":331,\"o2\":\"\",\"lens_rank\":\"一级\",\"o1\":\"防蓝光\",\"degree_wholesalePrice\":\"\",\"o4\":\"0\",\"degree_interval\":\"\",\"o3\":\"1.67\",\"stock_imgPath\":\"\",\"stock_id\":2420,\"o5\":\"\",\"degree_existing\":\"\",\"stock_o6\":\"\",\"stock_only\":0,\"lens_operativeNorm\":\"QB2506-2001\",\"address\":\"\",\"stock_o4\":\"\",\"lens_diameter\":\"70mm\",\"stock_o5\":\"\",\"unicodes\":\"263737271790\",\"productName\":\"依视路\"}";
                break;

            case 1:
                //镜架
                str = "{\"gframe_model\":\"F\",\"gframe_legSize\":\"141mm\",\"time\":\"1551750615000\",\"gframe_temporalDistance\":\"\",\"model_code\":\"175928004726\",\"stock_type\":\"2\",\"gframe_frameSize\":\"56mm\",\"gframe_frameCenter\":\"\",\"gframe_MirrorFootLongBend\":\"\",\"stock_goodsId\":\"403\",\"gframe_frameType\":\"全框\",\"stock_wholesalePrice\":\"\",\"stock_storeroom\":\"0\",\"price\":\"558\",\"gframe_outsideAngle\":\"90\",\"orderPrice\":\"100\",\"stock_status\":\"0\",\"gframe_noseSize\":\"17mm\",\"colorCode\":\"\",\"first_upload\":330,\"gframe_operativeNorm\":\"\",\"gframe_id\":403,\"stock_warning\":\"0\",\"gframe_MirrorLegTiltAngle\":\"8\",\"numbers\":\"-33\",\"gframe_legHeight\":\"30mm\",\"gframe_brand\":\"暴龙\",\"stock_integral\":\"\",\"gframe_shelfLife\":\"\",\"gframe_positiveRake\":\"14\",\"stock_storeId\":\"331\",\"o1\":\"\",\"stock_imgPath\":\"1530091345000_20180627172225_0.jpg\",\"stock_id\":\"2367\",\"stock_o7\":\"\",\"stock_o6\":\"\",\"stock_o9\":\"\",\"stock_only\":\"0\",\"stock_o8\":\"\",\"gframe_specularAngle\":\"171\",\"gframe_frameSpacing\":\"\",\"stock_o1\":\"330\",\"stock_o2\":\"2159\",\"gframe_frameInsideWidth\":\"131mm\",\"colorNumber\":\"B30酒红\",\"stock_o3\":\"\",\"stock_o4\":\"\",\"stock_o5\":\"\",\"gframe_style\":\"BJ6013\",\"gframe_material\":\"板材加金属\",\"unicodes\":\"175928004726\",\"gframe_mirrorEyeDistance\":\"12mm\",\"gframe_frameWidth\":\"129mm\"}";
                break;

            case 2:
                //太阳镜
                str = "{\"sun_style\":\"BK6005\",\"sun_outsideAngle\":\"90\",\"sun_material\":\"其他\",\"sun_frameSize\":\"56\",\"sun_MirrorFootLongBend\":\"\",\"sun_frameSpacing\":\"\",\"sun_positiveRake\":\"12\",\"time\":\"1555583598000\",\"sun_shelfLife\":\"\",\"model_code\":\"271559749745\",\"stock_type\":\"3\",\"sun_frameWidth\":\"129\",\"sun_legHeight\":\"30\",\"sun_frameInsideWidth\":\"131\",\"stock_goodsId\":\"98\",\"stock_wholesalePrice\":\"\",\"stock_storeroom\":\"0\",\"price\":\"668\",\"sun_legSize\":\"140\",\"sun_id\":98,\"orderPrice\":\"0\",\"stock_status\":\"0\",\"colorCode\":\"\",\"first_upload\":330,\"sun_MirrorLegTiltAngle\":\"8\",\"sun_specularAngle\":\"179\",\"sun_frameType\":\"全框\",\"sun_operativeNorm\":\"\",\"sun_frameCenter\":\"\",\"stock_warning\":\"0\",\"numbers\":\"-6\",\"stock_integral\":\"\",\"stock_storeId\":\"331\",\"sun_noseSize\":\"47\",\"o1\":\"F\",\"stock_imgPath\":\"bolon_bl8012.jpg;\",\"stock_id\":\"2413\",\"sun_mirrorEyeDistance\":\"12\",\"stock_o7\":\"\",\"stock_o6\":\"\",\"stock_o9\":\"\",\"sun_model\":\"\",\"stock_only\":\"0\",\"stock_o8\":\"\",\"sun_function\":\"防UVA防UVB偏光\",\"stock_o1\":\"225\",\"stock_o2\":\"37\",\"colorNumber\":\"白色\",\"stock_o3\":\"\",\"stock_o4\":\"\",\"stock_o5\":\"\",\"sun_brand\":\"暴龙\",\"unicodes\":\"271559749745\",\"sun_temporalDistance\":\"\"}";
                break;

            case 3:
                //成品眼镜
                str = "{\"presbyopic_frameWidth\":\"129mm\",\"presbyopic_frameSpacing\":\"\",\"presbyopic_frameInsideWidth\":\"131mm\",\"time\":1548236851000,\"degree_cyl\":\"+0.00,+0.00\",\"model_code\":\"809457335022\",\"stock_type\":4,\"presbyopic_shelfLife\":\"\",\"stock_price\":746,\"presbyopic_model\":\"\",\"presbyopic_legHeight\":\"30mm\",\"presbyopic_style\":\"7400D\",\"presbyopic_colorNumber\":\"亮黑色\",\"degree_offerTime\":\"\",\"presbyopic_refractivity\":\"1.67\",\"stock_orderPrice\":0,\"mi_id\":145,\"stock_goodsId\":69,\"stock_wholesalePrice\":\"\",\"stock_storeroom\":0,\"price\":746,\"presbyopic_frameMaterial\":\"板材\",\"presbyopic_specularAngle\":\"179\",\"presbyopic_frameSize\":\"46mm\",\"presbyopic_PD\":\"\",\"orderPrice\":0,\"degree_producePrice\":0,\"presbyopic_abbeNO\":\"\",\"degree_warning\":0,\"first_upload\":387,\"degree_id\":8947,\"allnumbers\":1,\"presbyopic_mirrorEyeDistance\":\"12mm\",\"presbyopic_legSize\":\"140mm\",\"presbyopic_brand\":\"佐川藤井\",\"presbyopic_positiveRake\":\"9\",\"presbyopic_id\":69,\"presbyopic_MirrorFootLongBend\":\"\",\"presbyopic_frameType\":\"全框\",\"stock_warning\":0,\"degree_pri\":\"\",\"numbers\":-1,\"stock_integral\":\"\",\"presbyopic_operativeNorm\":\"\",\"presbyopic_function\":\"近视\",\"presbyopic_MirrorLegTiltAngle\":\"8\",\"stock_storeId\":331,\"presbyopic_noseSize\":\"17mm\",\"o1\":\"F\",\"degree_wholesalePrice\":\"\",\"degree_interval\":\"\",\"stock_imgPath\":\"sagawa_fujiis_eyewear_zctj7400d.jpg;\",\"stock_id\":2329,\"degree_existing\":\"\",\"stock_o6\":\"\",\"stock_only\":0,\"presbyopic_frameCenter\":\"\",\"presbyopic_temporalDistance\":\"\",\"presbyopic_diameter\":\"14mm\",\"stock_o4\":\"\",\"presbyopic_lensMaterial\":\"树脂\",\"stock_o5\":\"\",\"presbyopic_outsideAngle\":\"93\",\"unicodes\":\"809457335022\",\"presbyopic_colorCode\":\"\"}";
                break;
            case 4:
                //隐形眼镜
                str = "{\"license_no\":\"\",\"contact_id\":187,\"time\":1553503188000,\"looks\":\"\",\"contact_watercontent\":\"\",\"degree_cyl\":\"+0.00,+0.00\",\"contact_shelfLife\":\"\",\"product_batch_no\":\"GDAGM1366E\",\"model_code\":\"691598615636\",\"stock_type\":5,\"contact_diameter\":\"\",\"stock_price\":45,\"contact_abbeNO\":\"\",\"degree_offerTime\":\"\",\"stock_orderPrice\":0,\"mi_id\":145,\"contact_brand\":\"海昌\",\"stock_goodsId\":187,\"stock_wholesalePrice\":\"\",\"stock_storeroom\":0,\"contact_usetime\":\"日抛\",\"price\":45,\"orderPrice\":0,\"degree_producePrice\":0,\"degree_warning\":0,\"first_upload\":331,\"degree_id\":9230,\"allnumbers\":28,\"expire_date\":\"2023-06-14\",\"contact_model\":\"海昌绿野芳踪棕日抛\",\"store_type\":0,\"stock_warning\":0,\"sterilizat_batch_no\":\"\",\"contact_centerThickness\":\"\",\"degree_pri\":\"\",\"product_enterprise\":\"\",\"numbers\":-8,\"stock_integral\":\"\",\"contact_function\":\"\",\"product_date\":\"2018-06-15\",\"contact_basedarc\":\"\",\"eye_status\":\"2\",\"contact_packingType\":\"\",\"contact_operativeNorm\":\"\",\"stock_storeId\":331,\"o1\":\"绿野芳踪棕日抛\",\"degree_wholesalePrice\":\"\",\"degree_interval\":\"\",\"stock_imgPath\":\"\",\"stock_id\":2369,\"degree_existing\":\"\",\"contact_material\":\"\",\"stock_o6\":\"\",\"stock_only\":0,\"stock_o4\":\"\",\"stock_o5\":\"\",\"unicodes\":\"691598615636\",\"register_no\":\"\"}";
                break;
            case 5:
                //护理液
                str = "{\"caresolution_shelfLife\":\"\",\"first_upload\":\"331\",\"caresolution_function\":\"\",\"caresolution_brand\":\"11\",\"caresolution_material\":\"\",\"stock_warning\":\"0\",\"time\":\"1555667886000\",\"numbers\":\"-10\",\"stock_integral\":\"\",\"caresolution_operativeNorm\":\"\",\"model_code\":\"515580753952\",\"caresolution_rule\":\"111ml\",\"caresolution_deviceRegistNO\":\"\",\"stock_type\":\"6\",\"stock_storeId\":\"331\",\"o1\":\"11\",\"stock_imgPath\":\"\",\"stock_id\":\"2415\",\"stock_o7\":\"\",\"stock_o6\":\"\",\"stock_o9\":\"\",\"stock_only\":\"0\",\"stock_o8\":\"\",\"stock_goodsId\":\"127\",\"caresolution_id\":127,\"caresolution_healthPermitNO\":\"\",\"stock_wholesalePrice\":\"\",\"stock_storeroom\":\"0\",\"stock_o1\":\"\",\"price\":\"111\",\"stock_o2\":\"\",\"caresolution_works\":\"\",\"stock_o3\":\"\",\"stock_o4\":\"\",\"stock_o5\":\"\",\"caresolution_model\":\"\",\"orderPrice\":\"0\",\"stock_status\":\"0\",\"unicodes\":\"515580753952\"}";
                break;
            case 6:
                //配件
                str = "{\"first_upload\":331,\"isVipModel\":0,\"stock_warning\":\"0\",\"accessory_shelfLife\":\"\",\"time\":\"1555667898000\",\"numbers\":\"-3\",\"accessory_size\":\"\",\"stock_integral\":\"\",\"model_code\":\"101491258526\",\"minicategory\":\"\",\"stock_type\":\"7\",\"accessory_userDefinedName\":\"\",\"accessory_material\":\"\",\"stock_storeId\":\"331\",\"accessory_function\":\"\",\"stock_imgPath\":\"\",\"stock_id\":\"2416\",\"stock_o7\":\"\",\"stock_o6\":\"\",\"stock_o9\":\"\",\"stock_only\":\"0\",\"stock_o8\":\"\",\"stock_goodsId\":\"32\",\"stock_wholesalePrice\":\"\",\"accessory_model\":\"11\",\"stock_storeroom\":\"0\",\"category\":\"111\",\"accessory_operativeNorm\":\"\",\"stock_o1\":\"\",\"price\":\"11\",\"stock_o2\":\"\",\"stock_o3\":\"\",\"stock_o4\":\"\",\"stock_o5\":\"\",\"orderPrice\":\"0\",\"stock_status\":\"0\",\"unicodes\":\"101491258526\",\"accessory_brand\":\"111\",\"accessory_id\":32}";
                break;
        }
        json = new JSONObject(str);
        return json;
    }

    /**
     * Save callback: writes the returned JSON setting into the application, commits isRotation
     * from the highlighted lens option and copies it into mSavedRotation so onDestroy keeps it.
     * The toast and finish run even when the JSON fails to parse, in which case neither the
     * setting nor the flag is written.
     */
    @Override
    public void setPrintPaperSuccess(String size) {
        try {
            JSONObject json = new JSONObject(size);
            Application.getApplicationInstance().writePaperSizeSetting(json);

            // The flag is yes just for 70x50 at position 1, the rotated lens option; no other
            // goods type lists 70x50, so every other choice stores no.
            if ("70x50".equals(mPaperSize) && 1 == printSettingDetailImgAdapter.getThisPosition()) {
                SharePFUtils.put(this, "isRotation", "yes");
            } else {
                SharePFUtils.put(this, "isRotation", "no");
            }
            mSavedRotation = (String) SharePFUtils.get(this, "isRotation", "no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toast(ResourcesUtils.getString(R.string.baoCunChengGong));
        finish();
    }

    /**
     * Writes back the flag as it was on opening or as last saved, discarding any change a test
     * print made.
     */
    @Override
    protected void onDestroy() {
        SharePFUtils.put(this, "isRotation", mSavedRotation);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.print_setting_detail_layout;
    }

    /**
     * Left empty, so when this callback runs nothing changes on screen and the activity stays
     * open.
     */
    @Override
    public void setPrintPaperError(String errMessage) {

    }

    /**
     * The spinner updates get no feedback on completion or failure.
     */
    @Override
    public void upPrintPaperComplete(String result) {

    }

    @Override
    public void upPrintPaperError(String errMeeage) {

    }

    @Override
    public void printSuccess() {

    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    protected void onChangeUserInfo(String userInfo) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }
}
