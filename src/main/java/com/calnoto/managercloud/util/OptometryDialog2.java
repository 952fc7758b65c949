/*
 * Builds a dialog of ten scroll wheels, in right/left pairs, and hands the chosen item texts back
 * through the OptometryDialogs callback when confirm is pressed. The constructor fills the item
 * lists and default positions, then wires every wheel and button once in initDialog2, after which
 * showDialog2 can be called repeatedly. Four toggle buttons decide what the first six wheels show:
 * three of them each enable or blank one pair, and the fourth swaps the enabled pairs between the
 * sllItems and dssSlItems scales. bottomSelection is the shared memory of positions, written on
 * every dismiss and reapplied on each show.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.calnoto.managercloud.adapter.optomery.WheelAdapter;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OptometryDialog2 {
    private Context context;
    private Dialog dialog2;
    private View dialog2_view;
    private OptometryDialogs opts;
    /**
     * The order fixes the meaning of each index everywhere below: 0–1, 2–3 and 4–5 are the pairs
     * driven by the toggles, 6–7 show ljItems and 8–9 show ydItems.
     */
    int[] wheelIds = new int[]{R.id.r_jjsl_wv, R.id.l_jjsl_wv, R.id.r_lysl_wv, R.id.l_lysl_wv,
            R.id.r_stsl_wv, R.id.l_stsl_wv, R.id.r_lj_wv, R.id.l_lj_wv, R.id.r_yd_wv, R.id.l_yd_wv};
    /**
     * Filled in initDialog2 in wheelIds order, so wheelViews2[i] always belongs to wheelIds[i].
     */
    public WheelView[] wheelViews2 = new WheelView[wheelIds.length];
    /**
     * Saved wheel positions, one per wheel; initSelection seeds them, and each dismiss overwrites
     * them with the last positions reported by the wheels, so reopening the dialog restores the
     * previous choice.
     */
    public int[] bottomSelection = new int[wheelIds.length];
    public List<String> sllItems;
    public List<String> ljItems = new ArrayList<>();
    public List<String> ydItems;
    /**
     * One array reused for every confirm: it is overwritten in place and the same instance is
     * passed to success each time, so a callback that keeps the reference will see later changes.
     */
    public String[] backed = new String[wheelIds.length];
    private int screenW;
    private int screenH;
    public List<String> dssSlItems;
    public List<String> wu;
    /**
     * Stays 0 unless the locale starts with English, in which case it becomes 1; only the value 1
     * triggers the background swaps on the toggles.
     */
    private int languageIndex = 0;

    {
        // This list and dssSlItems both have 14 entries, so a position saved on one scale is also
        // in range on the other when the biaozhun toggle swaps them.
        sllItems = Arrays.asList("4.00", "4.10", "4.20", "4.30", "4.40", "4.50", "4.60",
                "4.70", "4.80", "4.90", "5.00", "5.10", "5.20", "5.30");
        ydItems = Arrays.asList(ResourcesUtils.getString(R.string.zhengChang), ResourcesUtils.getString(R.string.buZhengChang));
        dssSlItems = Arrays.asList("0.10", "0.12", "0.15", "0.20", "0.25", "0.30",
                "0.40", "0.50", "0.60", "0.80", "1.00", "1.20", "1.50", "2.00");

        // Single-entry list shown by a pair whose toggle is off; such wheels are always put at
        // position 0.
        wu = Arrays.asList(ResourcesUtils.getString(R.string._wu_));
    }

    /**
     * Receives the ten selected item texts in wheelIds order when confirm is pressed.
     */
    public interface OptometryDialogs {
        void success(String[] shuju);
    }

    /**
     * The context must be an Activity, because it is cast to one for the layout inflater and for
     * the screen size; initData has to run before initDialog2, which reads the item lists and
     * bottomSelection.
     */
    public OptometryDialog2(Context context, OptometryDialogs optometryDialogs) {
        this.context = context;
        this.opts = optometryDialogs;
        initData();
        initDialog2();
        // Only showDialog2 uses the screen size, so reading it after the dialog is built is
        // enough.
        DisplayMetrics dm = StaticMethod.getScreenResolution((Activity) context);// 获取分辨率
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;

    }

    /**
     * Produces 18 entries: pass 0 adds "0" and "0.5", passes 1 to 16 add "1" to "16".
     */
    private void initData() {
        for (int i = 0; i < 17; i++) {
            if (i == 0) {
                ljItems.add("0");
                ljItems.add("0.5");
            } else {
                ljItems.add(i + "");
            }
        }
        initSelection();
    }

    /**
     * Each of the first six wheels starts at 14 / 2 + 3 = 10, which is "5.00" in sllItems; the
     * ljItems and ydItems wheels start at 0, their first entry. The branches for indices 0–5 all
     * assign the same value, as do those for 6–9.
     */
    private void initSelection() {
        for (int i = 0; i < bottomSelection.length; i++) {
            if (i < 2) {
                bottomSelection[i] = sllItems.size() / 2 + 3;
            } else if (i < 4) {
                bottomSelection[i] = sllItems.size() / 2 + 3;
            } else if (i < 6) {
                bottomSelection[i] = sllItems.size() / 2 + 3;
            } else if (i < 8) {
                bottomSelection[i] = 0;
            } else {
                bottomSelection[i] = 0;
            }
        }
    }

    private void initDialog2() {
        // Locale strings such as zh_CN or en_US are matched by prefix; any other language leaves
        // languageIndex at 0.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {//中文
            languageIndex = 0;
        } else if (locale.toString().startsWith(Locale.ENGLISH.toString())) {//英语
            languageIndex = 1;
        }
        // Inflated once and reused for every show.
        dialog2_view = ((Activity)context).getLayoutInflater().inflate(R.layout.op_dialog2_layout, null);
        dialog2 = new AlertDialog.Builder(context).create();
        // Latest position reported by each wheel's listener, shared by the confirm and dismiss
        // handlers; a Java int array starts at all zeros.
        final int[] result = new int[wheelIds.length];
        for (int i = 0; i < wheelIds.length; i++) {
            wheelViews2[i] = dialog2_view.findViewById(wheelIds[i]);

            wheelViews2[i].setWheelAdapter(new WheelAdapter(context)); // 文本数据源
            wheelViews2[i].setWheelSize(5); // 显示的item个数

            // 自定义显示样式
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.holoBorderColor = ResourcesUtils.getColor(R.color.blueline);
            style.textSize = ResourcesUtils.getDimen(R.dimen.x24);
            wheelViews2[i].setSkin(WheelView.Skin.Holo); // 设置皮肤样式
            wheelViews2[i].setStyle(style); // 设置样式

            // Indices 0–5 start on sllItems; the toggle listeners later replace the data of these
            // six wheels only.
            if (i < 2) {
                wheelViews2[i].setWheelData(sllItems);
            } else if (i < 4) {
                wheelViews2[i].setWheelData(sllItems);
            } else if (i < 6) {
                wheelViews2[i].setWheelData(sllItems);
            } else if (i >= 6 && i < 8) {
                wheelViews2[i].setWheelData(ljItems);
            } else if (i >= 8 && i < 10) {
                wheelViews2[i].setWheelData(ydItems);
            }

            // Copied into a final local so each listener writes its own slot of result.
            final int index = i;
            wheelViews2[i].setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    result[index] = position;
                }
            });
            // Applied after setWheelData so the position refers to the list just attached.
            wheelViews2[i].setSelection(bottomSelection[i]); // 设置初始化的时候的位置

        }
        Button confirm_btn = (Button) dialog2_view.findViewById(R.id.btn_confirm);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the texts from the wheels themselves, so a pair switched off yields the
                // single entry of wu.
                for (int i = 0; i < wheelIds.length; i++) {
                    backed[i] = wheelViews2[i].getSelectionItem().toString();
                    bottomSelection[i] = result[i];
                }
                // The callback runs before dismiss, whose listener then copies result into
                // bottomSelection again.
                opts.success(backed);
                dialog2.dismiss();
            }
        });
        // tb_jiujing controls wheels 0–1, tb_luoyan wheels 2–3, tb_santong wheels 4–5, and
        // tb_biaozhun picks the scale for whichever of those pairs are on.
        final ToggleButton tb_biaozhun = dialog2_view.findViewById(R.id.tb_biaozhun);
        final ToggleButton tb_jiujing = dialog2_view.findViewById(R.id.tb_jiujing);
        final ToggleButton tb_luoyan = dialog2_view.findViewById(R.id.tb_luoyan);
        final ToggleButton tb_santong = dialog2_view.findViewById(R.id.tb_santong);
        if (languageIndex == 1) {//如果设置了英语
            tb_biaozhun.setBackgroundResource(R.drawable.ic_biaohzun2);
            tb_jiujing.setBackgroundResource(R.drawable.ic_turnon2);
            tb_luoyan.setBackgroundResource(R.drawable.ic_turnon2);
            tb_santong.setBackgroundResource(R.drawable.ic_turnon2);
        }
        // These are checked before any listener is attached, so the calls do not rebuild wheel
        // data and wheels 0–5 keep sllItems from the loop above; tb_biaozhun keeps whatever state
        // the layout gives it.
        tb_jiujing.setChecked(true);
        tb_luoyan.setChecked(true);
        tb_santong.setChecked(true);
        // When checked, each enabled pair switches to dssSlItems and returns to its saved
        // position; when unchecked, it goes back to sllItems at the default position 10. A
        // disabled pair stays on wu at position 0 either way.
        tb_biaozhun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (languageIndex == 1) {//如果设置了英语
                        tb_biaozhun.setBackgroundResource(R.drawable.ic_duishu2);
                    }
                    if (tb_jiujing.isChecked()) {
                        wheelViews2[0].setWheelData(dssSlItems);
                        wheelViews2[1].setWheelData(dssSlItems);
                        wheelViews2[0].setSelection(bottomSelection[0]); // 设置初始化的时候的位置
                        wheelViews2[1].setSelection(bottomSelection[1]); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[0].setWheelData(wu);
                        wheelViews2[1].setWheelData(wu);
                        wheelViews2[0].setSelection(0); // 设置初始化的时候的位置
                        wheelViews2[1].setSelection(0); // 设置初始化的时候的位置
                    }
                    if (tb_luoyan.isChecked()) {
                        wheelViews2[2].setWheelData(dssSlItems);
                        wheelViews2[3].setWheelData(dssSlItems);
                        wheelViews2[2].setSelection(bottomSelection[2]); // 设置初始化的时候的位置
                        wheelViews2[3].setSelection(bottomSelection[3]); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[2].setWheelData(wu);
                        wheelViews2[3].setWheelData(wu);
                        wheelViews2[2].setSelection(0); // 设置初始化的时候的位置
                        wheelViews2[3].setSelection(0); // 设置初始化的时候的位置
                    }
                    if (tb_santong.isChecked()) {
                        wheelViews2[4].setWheelData(dssSlItems);
                        wheelViews2[5].setWheelData(dssSlItems);
                        wheelViews2[4].setSelection(bottomSelection[4]); // 设置初始化的时候的位置
                        wheelViews2[5].setSelection(bottomSelection[5]); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[4].setWheelData(wu);
                        wheelViews2[5].setWheelData(wu);
                        wheelViews2[4].setSelection(0); // 设置初始化的时候的位置
                        wheelViews2[5].setSelection(0); // 设置初始化的时候的位置
                    }
                } else {
                    if (languageIndex == 1) {//如果设置了英语
                        tb_biaozhun.setBackgroundResource(R.drawable.ic_biaohzun2);
                    }
                    if (tb_jiujing.isChecked()) {
                        wheelViews2[0].setWheelData(sllItems);
                        wheelViews2[1].setWheelData(sllItems);
                        wheelViews2[0].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                        wheelViews2[1].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[0].setWheelData(wu);
                        wheelViews2[1].setWheelData(wu);
                        wheelViews2[0].setSelection(0); // 设置初始化的时候的位置
                        wheelViews2[1].setSelection(0); // 设置初始化的时候的位置
                    }
                    if (tb_luoyan.isChecked()) {
                        wheelViews2[2].setWheelData(sllItems);
                        wheelViews2[3].setWheelData(sllItems);
                        wheelViews2[2].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                        wheelViews2[3].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[2].setWheelData(wu);
                        wheelViews2[3].setWheelData(wu);
                        wheelViews2[2].setSelection(0); // 设置初始化的时候的位置
                        wheelViews2[3].setSelection(0); // 设置初始化的时候的位置
                    }
                    if (tb_santong.isChecked()) {
                        wheelViews2[4].setWheelData(sllItems);
                        wheelViews2[5].setWheelData(sllItems);
                        wheelViews2[4].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                        wheelViews2[5].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[4].setWheelData(wu);
                        wheelViews2[5].setWheelData(wu);
                        wheelViews2[4].setSelection(0); // 设置初始化的时候的位置
                        wheelViews2[5].setSelection(0); // 设置初始化的时候的位置
                    }
                }

            }
        });
        // Turning on picks the scale from tb_biaozhun, using the saved position for dssSlItems and
        // the default 10 for sllItems; turning off blanks wheels 0 and 1 with wu.
        tb_jiujing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (languageIndex == 1) {//如果设置了英语
                        tb_jiujing.setBackgroundResource(R.drawable.ic_turnon2);
                    }
                    if (tb_biaozhun.isChecked()) {
                        wheelViews2[0].setWheelData(dssSlItems);
                        wheelViews2[1].setWheelData(dssSlItems);
                        wheelViews2[0].setSelection(bottomSelection[0]); // 设置初始化的时候的位置
                        wheelViews2[1].setSelection(bottomSelection[1]); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[0].setWheelData(sllItems);
                        wheelViews2[1].setWheelData(sllItems);
                        wheelViews2[0].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                        wheelViews2[1].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                    }
                } else {
                    if (languageIndex == 1) {//如果设置了英语
                        tb_jiujing.setBackgroundResource(R.drawable.ic_turnoff2);
                    }
                    wheelViews2[0].setWheelData(wu);
                    wheelViews2[1].setWheelData(wu);
                    wheelViews2[0].setSelection(0); // 设置初始化的时候的位置
                    wheelViews2[1].setSelection(0); // 设置初始化的时候的位置
                }
            }
        });
        // Same rule as tb_jiujing, applied to wheels 2 and 3.
        tb_luoyan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (languageIndex == 1) {//如果设置了英语
                        tb_luoyan.setBackgroundResource(R.drawable.ic_turnon2);
                    }
                    if (tb_biaozhun.isChecked()) {
                        wheelViews2[2].setWheelData(dssSlItems);
                        wheelViews2[3].setWheelData(dssSlItems);
                        wheelViews2[2].setSelection(bottomSelection[2]); // 设置初始化的时候的位置
                        wheelViews2[3].setSelection(bottomSelection[3]); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[2].setWheelData(sllItems);
                        wheelViews2[3].setWheelData(sllItems);
                        wheelViews2[2].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                        wheelViews2[3].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                    }
                } else {
                    if (languageIndex == 1) {//如果设置了英语
                        tb_luoyan.setBackgroundResource(R.drawable.ic_turnoff2);
                    }
                    wheelViews2[2].setWheelData(wu);
                    wheelViews2[3].setWheelData(wu);
                    wheelViews2[2].setSelection(0); // 设置初始化的时候的位置
                    wheelViews2[3].setSelection(0); // 设置初始化的时候的位置
                }
            }
        });
        // Same rule as tb_jiujing, applied to wheels 4 and 5.
        tb_santong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (languageIndex == 1) {//如果设置了英语
                        tb_santong.setBackgroundResource(R.drawable.ic_turnon2);
                    }
                    if (tb_biaozhun.isChecked()) {
                        wheelViews2[4].setWheelData(dssSlItems);
                        wheelViews2[5].setWheelData(dssSlItems);
                        wheelViews2[4].setSelection(bottomSelection[4]); // 设置初始化的时候的位置
                        wheelViews2[5].setSelection(bottomSelection[5]); // 设置初始化的时候的位置
                    } else {
                        wheelViews2[4].setWheelData(sllItems);
                        wheelViews2[5].setWheelData(sllItems);
                        wheelViews2[4].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                        wheelViews2[5].setSelection(sllItems.size() / 2 + 3); // 设置初始化的时候的位置
                    }
                } else {
                    if (languageIndex == 1) {//如果设置了英语
                        tb_santong.setBackgroundResource(R.drawable.ic_turnoff2);
                    }
                    wheelViews2[4].setWheelData(wu);
                    wheelViews2[5].setWheelData(wu);
                    wheelViews2[4].setSelection(0); // 设置初始化的时候的位置
                    wheelViews2[5].setSelection(0); // 设置初始化的时候的位置
                }
            }
        });
        Button cancle_btn = (Button) dialog2_view.findViewById(R.id.btn_cancle);
        // 关闭时记住当前选中的位置
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs after both confirm and cancel, so positions are kept even when the choice
                // is cancelled, while the item texts are passed on only by confirm.
                for (int i = 0; i < wheelIds.length; i++) {
                    bottomSelection[i] = result[i];
                }
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling success; the dismiss listener still saves the positions.
                dialog2.dismiss();
            }
        });
    }

    /**
     * Sizes the window after showing it: 40 pixels narrower than the screen and shorter by the
     * x200 dimension, so a 1080×1920 screen with x200 at 300 px gives 1040×1620.
     */
    public void showDialog2() {
        for (int i = 0; i < wheelViews2.length; i++) { // 为了重新初始化的时候的位置也应该改变
            wheelViews2[i].setSelection(bottomSelection[i]); // 设置初始化的时候的位置
        }
        dialog2.show();
        WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
        int heightX = context.getResources().getDimensionPixelSize(R.dimen.x200);
        params.width = screenW - 40;
        params.height = screenH - heightX;
        dialog2.getWindow().setAttributes((WindowManager.LayoutParams) params);
        // Set after show() because AlertDialog installs its own content when first created, which
        // would replace a view set earlier.
        dialog2.getWindow().setContentView(dialog2_view);
    }
}
