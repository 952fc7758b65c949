/*
 * Builds and drives a picker dialog for a two-eye prescription, with 15 slots: thirteen WheelViews
 * and two CircleSeekBar angles. For slots 0–11, even slots are right and odd slots are left; slot
 * 12 is a combined pd and slots 13 and 14 are the right and left axis. The constructor fills the
 * option lists, sets default indexes in selections, inflates the layout and wires every listener;
 * showDialog1 then reapplies selections to the widgets and shows the window. While the dialog is
 * open, listeners write into a per-dialog result array, and toggles switch which list a wheel
 * shows or hide one eye's rows. Confirm turns each slot into a string in backed, copies result
 * into selections so the next opening starts from it, and hands backed to the OptometryCheck
 * callback.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.calnoto.managercloud.view.CircleSeekBar;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 验光单和库存验光台标处理
 */

public class newOptDialog1 {
    /**
     * Must be an Activity: the constructor casts it to read the screen size.
     */
    private Context context;
    /**
     * Receives the backed array each time confirm is pressed.
     */
    private OptometryCheck opts;

    /**
     * Position here is the slot number used by selections and backed; slots 0–11 alternate right
     * then left, and slot 12 is the single combined pd wheel.
     */
    int[] ids = new int[]{R.id.r_sph_wv, R.id.l_sph_wv, R.id.r_cyl_wv, R.id.l_cyl_wv, R.id.r_cva_wv, R.id.l_cva_wv, R.id.r_pd_wv, R.id.l_pd_wv, R.id.r_vd_wv, R.id.l_vd_wv, R.id.r_add_wv, R.id.l_add_wv, R.id.pd_wv};

    /**
     * Filled by initDialog1 in ids order; its 13 entries cover slots 0–12, so slots 13 and 14 have
     * no wheel.
     */
    public WheelView[] wheelViews1 = new WheelView[ids.length];


    /**
     * Two-decimal pattern: 6 prints as 6.00, -0.25 as -0.25 and 30.75 as 30.75.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Filled by initData with 289 entries from -36.00 to +36.00 in 0.25 steps; non-negative values
     * carry a leading plus, so index 144 is +0.00.
     */
    public List<String> sphItems = new ArrayList<>();
    /**
     * Filled by initData with 57 entries: +0.00 at index 0, then -0.25 down to -14.00.
     */
    public List<String> cylItems = new ArrayList<>();
    /**
     * Filled by initData with 140 entries, 30.0 to 99.5; float concatenation gives one decimal,
     * not df's two.
     */
    public List<String> pdItems = new ArrayList<>();
    /**
     * Filled by initData with 25 entries, 0.25 to 6.25.
     */
    public List<String> addItems = new ArrayList<>();

    /**
     * Both this list and dsSlItems hold 14 entries, so an index kept in selections[4] or
     * selections[5] stays in range when tb_standard swaps one list for the other.
     */
    public List<String> slItems = Arrays.asList("4.00", "4.10", "4.20", "4.30", "4.40", "4.50", "4.60", "4.70", "4.80",
            "4.90", "5.00", "5.10", "5.20", "5.30");
    public List<String> dsSlItems = Arrays.asList("0.10", "0.12", "0.15", "0.20", "0.25", "0.30", "0.40", "0.50", "0.60",
            "0.80", "1.00", "1.20", "1.50", "2.00");

    public List<String> ljItems = new ArrayList<>();
    /**
     * 70 entries from 15.00 to 49.50, half the span of pdItems, so the default 30.00 equals half
     * of the merged default 60.0.
     */
    public List<String> singlePdItemsList = new ArrayList<>();
    /**
     * 45 entries, 11 to 55.
     */
    public List<String> vdItemsList = new ArrayList<>();
    /**
     * Single-entry list read from a string resource; the vd and add wheels show it while their
     * merge toggles are off, and confirm then returns its one value for both eyes.
     */
    public List<String> wu = Arrays.asList(ResourcesUtils.getString(R.string.wu));
    /**
     * Read in the constructor after initDialog1 and used only by showDialog1 to size the window.
     */
    private int screenW, screenH;
    /**
     * Committed state: wheel indexes for slots 0–12 and raw axis values for slots 13 and 14,
     * replaced only when confirm copies result over it.
     */
    public int[] selections = new int[15];//一共15行
    /**
     * Filled by confirm in slot order; slot 12 is not assigned by the confirm loop, so it stays
     * null.
     */
    public String[] backed = new String[15];//一共15行，0，1分别是右左的球镜

    /**
     * True means one pd wheel (slot 12) whose value is halved for each eye; false means separate
     * wheels in slots 6 and 7.
     */
    public boolean isMerge = true;
    /**
     * Set by the close toggles. When true, confirm writes an empty string for every slot of that
     * eye, except vd or add slots whose merge toggle is off.
     */
    public boolean isCloseR;
    public boolean isCloseL;
    /**
     * When false, the matching wheels show only wu and confirm returns wu's value for both eyes;
     * both flags start false.
     */
    public boolean isMergeADD;
    public boolean isMergeVD;
    private ToggleButton tb_merge;
    private ToggleButton tb_cloce_R;
    private ToggleButton tb_cloce_L;
    private ToggleButton tb_standard;
    private View dialog1_view;
    private Dialog dialog1;
    private RelativeLayout re_pd;
    private LinearLayout linear_pd;

    public CircleSeekBar rightMsb, leftMsb;
    public LinearLayout l_top1, l_top2, l_top4, l_top5, l_top6, linear_l_cva;
    public RelativeLayout l_top3;
    public LinearLayout r_top1, r_top2, r_top4, r_top5, r_top6, linear_r_cva;
    public RelativeLayout r_top3;
    /**
     * Becomes 1 only when the locale string starts with en; then the toggles switch between
     * alternative background drawables.
     */
    private int zyw = 0;//0代表简体中文或者其它语言,1代表英文

    /**
     * Picks dsSlItems (true) or slItems (false) for slots 4 and 5, both on the wheels and when
     * confirm reads them.
     */
    private boolean isStandard = false;


    /**
     * Order matters: the lists and selections must exist before initDialog1 binds them to wheels.
     */
    public newOptDialog1(Context context, OptometryCheck opts) {
        this.context = context;
        this.opts = opts;
        initData();
        initDialog1();
        DisplayMetrics screenResolution = StaticMethod.getScreenResolution((Activity) context);
        screenW = screenResolution.widthPixels;
        screenH = screenResolution.heightPixels;
    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        // 0.25 is exact in binary, so repeated addition reaches 0 and 36 exactly and the i == 0
        // test matches.
        for (double i = -36; i <= 36; ) {
            if (i < 0) {
                sphItems.add(df.format(i));
            } else {
                sphItems.add("+" + df.format(i));
                // cyl only takes 0 to 14, written with a minus sign: i = 0.25 gives -0.25 and i =
                // 14 gives -14.00; values above 14 are added to sph only.
                if (i == 0)
                    cylItems.add("+" + df.format(i));
                else if (i <= 14)
                    cylItems.add("-" + df.format(i));
            }
            i += 0.25;
        }

        // 0.5 is exact for a float, so 140 steps land on 30.0, 30.5, … 99.5 with no drift.
        for (float i = 30.0f; i < 100f; i += 0.5) {
            pdItems.add("" + i);
        }

        for (float i = 15; i < 50; i += 0.5) {
            singlePdItemsList.add(df.format(i));
        }

        // i = 0 adds two entries, 0 and 0.5, so the list ends with 18 values up to 16.
        for (int i = 0; i < 17; i++) {
            if (i == 0) {
                ljItems.add("0");
                ljItems.add("0.5");
            } else {
                ljItems.add("" + i);
            }
        }

        for (int i = 11; i <= 55; i++) {
            vdItemsList.add("" + i);
        }

        // i * 0.25 + 0.25 maps 0..24 to 0.25..6.25.
        for (int i = 0; i < 25; i++) {
            addItems.add(df.format(i * 0.25 + 0.25));
        }

        // Must run after the lists are filled, because the defaults are computed from their sizes.
        initSelection();
    }

    private void initSelection() {//默认选中中间的数据
        for (int i = 0; i < selections.length; i++) {
            if (i < 2) {
                // 289 / 2 = 144, the index of +0.00.
                selections[i] = sphItems.size() / 2;

            } else if (i < 4) {
                selections[i] = 0;

            } else if (i < 6) {
                // 14 / 2 + 3 = 10, which is 5.00 in slItems and 1.00 in dsSlItems.
                selections[i] = slItems.size() / 2 + 3;

            } else if (i < 8) {
                // 70 / 2 - 5 = 30, which is 30.00.
                selections[i] = singlePdItemsList.size() / 2 - 5;

            } else if (i < 10) {
                selections[i] = 0;

            } else if (i < 12) {
                selections[i] = 0;

            } else if (i == 12) {
                // 140 / 2 - 10 = 60, which is 60.0.
                selections[i] = pdItems.size() / 2 - 10;

            } else {
                // Reached only by slots 13 and 14, which hold axis values rather than list
                // indexes.
                selections[i] = 0;
            }
        }
    }

    private void initDialog1() {
        Locale locale = context.getResources().getConfiguration().locale;
        // Locale.SIMPLIFIED_CHINESE prints as zh_CN and Locale.ENGLISH as en, so en_US also counts
        // as English; any other locale keeps the default 0.
        if (locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            zyw = 0;
        } else if (locale.toString().startsWith(Locale.ENGLISH.toString())) {
            zyw = 1;
        }

        // Inflated once and reused for every showing; showDialog1 installs it as the window
        // content.
        dialog1_view = LayoutInflater.from(context).inflate(R.layout.new_op_dialog1_layout, null);
        // Created without a view; the content is attached in showDialog1 after the dialog is
        // shown.
        dialog1 = new AlertDialog.Builder(context).create();
        re_pd = dialog1_view.findViewById(R.id.re_pd);
        linear_pd = dialog1_view.findViewById(R.id.linear_pd);

        // Working copy of the 15 slots for one showing: wheel and seekbar listeners write into it,
        // and confirm copies it into selections, so cancel discards it.
        final int[] result = new int[15];
        dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each showing restarts from the committed selections, dropping edits made during
                // a cancelled showing.
                System.arraycopy(selections, 0, result, 0, result.length);
            }
        });

        for (int i = 0; i < ids.length; i++) {
            if (wheelViews1 == null) {
                wheelViews1 = new WheelView[ids.length];
            }
            if (dialog1_view == null) {
                dialog1_view = ((Activity) context).getLayoutInflater().inflate(R.layout.new_op_dialog1_layout, null);
            }
            // The cast assumes every id in ids names a WheelView in the inflated layout.
            wheelViews1[i] = (WheelView) dialog1_view.findViewById(ids[i]);

            wheelViews1[i].setTextColor(Color.parseColor("#000000"));
            wheelViews1[i].setTextSize(24);
            WheelView.DividerConfig config = new WheelView.DividerConfig();
            config.setRatio(0);
            config.setColor(Color.parseColor("#33afe3"));
            config.setAlpha(100);
            // Divider thickness of 3 is converted with ConvertUtils.toPx before use.
            config.setThick(ConvertUtils.toPx(context, 3));

            wheelViews1[i].setDividerConfig(config);
            wheelViews1[i].setCycleDisable(true);
            // Same slot ranges as initSelection, so each stored index refers to the list it was
            // computed against.
            if (i < 2) {
                wheelViews1[i].setItems(sphItems);

            } else if (i < 4) {
                wheelViews1[i].setItems(cylItems);

            } else if (i < 6) {
                wheelViews1[i].setItems(slItems);

            } else if (i < 8) {
                wheelViews1[i].setItems(singlePdItemsList);

            } else if (i < 10) {
                wheelViews1[i].setItems(vdItemsList);

            } else if (i < 12) {
                wheelViews1[i].setItems(addItems);

            } else {
                wheelViews1[i].setItems(pdItems);
            }

            // Copied into a final local so each listener writes only its own slot of result.
            final int position = i;

            wheelViews1[i].setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int selectedIndex) {
                    result[position] = selectedIndex;
                }
            });

            // Seeds result so a slot nobody touches still confirms its committed index.
            result[i] = selections[i];
            wheelViews1[i].setSelectedIndex(selections[i]);
        }

        rightMsb = (CircleSeekBar) dialog1_view.findViewById(R.id.r_ax_cs);
        leftMsb = (CircleSeekBar) dialog1_view.findViewById(R.id.l_ax_cs);
        tb_cloce_R = (ToggleButton) dialog1_view.findViewById(R.id.tb_cloce_R);
        tb_cloce_L = (ToggleButton) dialog1_view.findViewById(R.id.tb_cloce_L);

        // Axes start at the raw stored values here; showDialog1 later sets 180 minus them.
        rightMsb.setCurrentAngle(selections[13]);
        leftMsb.setCurrentAngle(selections[14]);
        r_top1 = (LinearLayout) dialog1_view.findViewById(R.id.r_top1);
        r_top2 = (LinearLayout) dialog1_view.findViewById(R.id.r_top2);
        r_top3 = dialog1_view.findViewById(R.id.r_top3);
        r_top4 = (LinearLayout) dialog1_view.findViewById(R.id.r_top4);
        r_top5 = (LinearLayout) dialog1_view.findViewById(R.id.r_top5);
        r_top6 = (LinearLayout) dialog1_view.findViewById(R.id.r_top6);
        linear_r_cva = (LinearLayout) dialog1_view.findViewById(R.id.linear_r_cva);

        l_top1 = (LinearLayout) dialog1_view.findViewById(R.id.l_top1);
        l_top2 = (LinearLayout) dialog1_view.findViewById(R.id.l_top2);
        l_top3 = dialog1_view.findViewById(R.id.l_top3);
        l_top4 = (LinearLayout) dialog1_view.findViewById(R.id.l_top4);
        l_top5 = (LinearLayout) dialog1_view.findViewById(R.id.l_top5);
        l_top6 = (LinearLayout) dialog1_view.findViewById(R.id.l_top6);
        linear_l_cva = (LinearLayout) dialog1_view.findViewById(R.id.linear_l_cva);
        tb_standard = (ToggleButton) dialog1_view.findViewById(R.id.tb_standard);
        tb_merge = (ToggleButton) dialog1_view.findViewById(R.id.tb_merge);

        if (zyw == 1) {
            tb_standard.setBackgroundResource(R.drawable.ic_biaohzun2);
            tb_merge.setBackgroundResource(R.drawable.ic_hebing2);
        }

        //ADD
        wheelViews1[10].setItems(wu);
        // ADD and vd wheels start on wu to match isMergeADD and isMergeVD being false.
        wheelViews1[11].setItems(wu);
        wheelViews1[10].setSelectedIndex(0);
        wheelViews1[11].setSelectedIndex(0);
        //PD
        re_pd.setVisibility(View.GONE);
        linear_pd.setVisibility(View.VISIBLE);
        // Index 30 is 45.0, but showDialog1 replaces it with selections[12] before the dialog
        // appears.
        wheelViews1[12].setSelectedIndex(30);
        //vd
        wheelViews1[8].setItems(wu);
        wheelViews1[9].setItems(wu);
        wheelViews1[8].setSelectedIndex(0);
        wheelViews1[9].setSelectedIndex(0);

        rightMsb.setSeekBarChangeListener(new CircleSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircleSeekBar view, int newProgress) {
                // Stored raw in slot 13; confirm turns it into text directly, not through a list.
                result[13] = newProgress;
            }
        });
        leftMsb.setSeekBarChangeListener(new CircleSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircleSeekBar view, int newProgress) {
                result[14] = newProgress;
            }
        });


        Button btn_confirm = (Button) dialog1_view.findViewById(R.id.btn_confirm);
        Button btn_cancle = (Button) dialog1_view.findViewById(R.id.btn_cancle);
        // Dismiss only: selections and backed stay as they were, and the next onShow resets
        // result.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strings come from the list each wheel currently shows, read through
                // getSelectedIndex; only the two axes are taken from result.
                for (int i = 0; i < selections.length; i++) {
                    if (i < 6) {
                        // In slots 0–11, an odd index is the left eye and an even index the right.
                        if (i < 2) {//右左(球镜)
                            if (i % 2 != 0) {//左
                                if (!isCloseL) {
                                    backed[i] = sphItems.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            } else {//右
                                if (!isCloseR) {
                                    backed[i] = sphItems.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            }
                        } else if (i < 4) {//右左(柱镜)
                            if (i % 2 != 0) {//左
                                if (!isCloseL) {
                                    backed[i] = cylItems.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            } else {//右
                                if (!isCloseR) {
                                    backed[i] = cylItems.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            }
                        } else {//右左(标/对标)
                            // isStandard and the list on wheels 4 and 5 are kept in step by the
                            // tb_standard listener, so the index reads from the list the user saw.
                            if (isStandard) {
                                if (i % 2 != 0) {//左
                                    if (!isCloseL) {
                                        backed[i] = dsSlItems.get(wheelViews1[i].getSelectedIndex());
                                    } else {
                                        backed[i] = "";
                                    }
                                } else {//右
                                    if (!isCloseR) {
                                        backed[i] = dsSlItems.get(wheelViews1[i].getSelectedIndex());
                                    } else {
                                        backed[i] = "";
                                    }
                                }
                            } else {
                                if (i % 2 != 0) {//左
                                    if (!isCloseL) {
                                        backed[i] = slItems.get(wheelViews1[i].getSelectedIndex());
                                    } else {
                                        backed[i] = "";
                                    }
                                } else {//右
                                    if (!isCloseR) {
                                        backed[i] = slItems.get(wheelViews1[i].getSelectedIndex());
                                    } else {
                                        backed[i] = "";
                                    }
                                }
                            }
                        }
                    } else if (i < 8) {
                        // Separate mode: each eye reads its own wheel in singlePdItemsList.
                        if (!isMerge) {//分离
                            if (i % 2 != 0) {//左
                                if (!isCloseL) {
                                    backed[i] = singlePdItemsList.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            } else {//右
                                if (!isCloseR) {
                                    backed[i] = singlePdItemsList.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            }
                        } else {
                            if (i % 2 != 0) {//左
                                if (!isCloseL) {
                                    // Merged mode: both eyes get half of wheel 12, so 61.5 becomes
                                    // 30.75 and 60.0 becomes 30.00. Halving a finite decimal
                                    // always terminates, so divide without a scale does not throw.
                                    backed[i] = df.format(new BigDecimal(pdItems.get(wheelViews1[12].getSelectedIndex())).divide(new BigDecimal("2")).doubleValue()); //除以2后存在小数
                                } else {
                                    backed[i] = "";
                                }
                            } else {//右
                                if (!isCloseR) {
                                    backed[i] = df.format(new BigDecimal(pdItems.get(wheelViews1[12].getSelectedIndex())).divide(new BigDecimal("2")).doubleValue());
                                } else {
                                    backed[i] = "";
                                }
                            }
                        }
                    } else if (i > 12) {//两个轴位
                        if (i % 2 == 0) {//左
                            if (!isCloseL) {
                                backed[i] = "" + result[i];
                            } else {
                                backed[i] = "";
                            }
                        } else {//右
                            if (!isCloseR) {
                                backed[i] = "" + result[i];
                            } else {
                                backed[i] = "";
                            }
                        }
                    } else if (i < 10) {
                        //vd
                        if (isMergeVD) {
                            if (i % 2 != 0) {//左
                                if (!isCloseL) {
                                    backed[i] = vdItemsList.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            } else {//右
                                if (!isCloseR) {
                                    backed[i] = vdItemsList.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            }
                        } else {
                            // Unmerged vd ignores isCloseR and isCloseL and gives both eyes the
                            // same wu value; the ADD branch below does the same.
                            backed[i] = wu.get(0);
                        }

                    } else if (i < 12) {
                        if (isMergeADD) {
                            if (i % 2 != 0) {//左
                                if (!isCloseL) {
                                    backed[i] = addItems.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            } else {//右
                                if (!isCloseR) {
                                    backed[i] = addItems.get(wheelViews1[i].getSelectedIndex());
                                } else {
                                    backed[i] = "";
                                }
                            }
                        } else {
                            backed[i] = wu.get(0);
                        }
                    }
                    // Runs for every slot, including 12, which no branch above writes, so a
                    // confirmed session becomes the starting point for the next showing.
                    selections[i] = result[i];
                }
                // The backed field itself is passed, so the next confirm overwrites the same array
                // the callback received.
                opts.success(backed);
                dialog1.dismiss();
            }
        });

        Button btn_r_add = (Button) dialog1_view.findViewById(R.id.btn_r_add);
        Button btn_r_reduce = (Button) dialog1_view.findViewById(R.id.btn_r_reduce);
        btn_r_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the angle within 0 to 180 in steps of one; invalidate redraws the bar.
                if (rightMsb.getAngle() < 180) {
                    rightMsb.setCurrentAngle(rightMsb.getAngle() + 1);
                    rightMsb.invalidate();
                }
            }
        });
        btn_r_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightMsb.getAngle() > 0) {
                    rightMsb.setCurrentAngle(rightMsb.getAngle() - 1);
                    rightMsb.invalidate();
                }
            }
        });

        Button btn_l_add = (Button) dialog1_view.findViewById(R.id.btn_l_add);
        Button btn_l_reduce = (Button) dialog1_view.findViewById(R.id.btn_l_reduce);
        btn_l_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftMsb.getAngle() < 180) {
                    leftMsb.setCurrentAngle(leftMsb.getAngle() + 1);
                    leftMsb.invalidate();
                }
            }
        });
        btn_l_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftMsb.getAngle() > 0) {
                    leftMsb.setCurrentAngle(leftMsb.getAngle() - 1);
                    leftMsb.invalidate();
                }
            }
        });


        //右按键的监听事件
        tb_cloce_R.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set first so confirm sees it even though the widgets only change
                // visibility.
                isCloseR = isChecked;
                ClockOrOpenR(isChecked);
            }
        });

        //左按键的监听事件
        tb_cloce_L.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCloseL = isChecked;
                ClockOrOpenL(isChecked);
            }
        });

        //默认不合并ADD
        ToggleButton tb_merge_ADD = (ToggleButton) dialog1_view.findViewById(R.id.tb_merge_ADD);
        tb_merge_ADD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both wheels reset to index 0, and each tag mirrors the first value now shown.
                isMergeADD = isChecked;
                if (isChecked) {//合并
                    wheelViews1[10].setItems(addItems);
                    wheelViews1[11].setItems(addItems);
                    wheelViews1[10].setSelectedIndex(0);
                    wheelViews1[11].setSelectedIndex(0);
                    wheelViews1[10].setTag(addItems.get(0));
                    wheelViews1[11].setTag(addItems.get(0));
                } else {//不合并
                    wheelViews1[10].setItems(wu);
                    wheelViews1[11].setItems(wu);
                    wheelViews1[10].setSelectedIndex(0);
                    wheelViews1[11].setSelectedIndex(0);
                    wheelViews1[10].setTag(wu.get(0));
                    wheelViews1[11].setTag(wu.get(0));
                }
            }
        });
        //默认不合并VD
        ToggleButton tb_merge_vd = (ToggleButton) dialog1_view.findViewById(R.id.tb_merge_vd);
        tb_merge_vd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same scheme as the ADD toggle, applied to wheels 8 and 9.
                isMergeVD = isChecked;
                if (isChecked) {
                    wheelViews1[8].setItems(vdItemsList);
                    wheelViews1[9].setItems(vdItemsList);
                    wheelViews1[8].setSelectedIndex(0);
                    wheelViews1[9].setSelectedIndex(0);
                    wheelViews1[8].setTag(vdItemsList.get(0));
                    wheelViews1[9].setTag(vdItemsList.get(0));
                } else {//不合并
                    wheelViews1[8].setItems(wu);
                    wheelViews1[9].setItems(wu);
                    wheelViews1[8].setSelectedIndex(0);
                    wheelViews1[9].setSelectedIndex(0);
                    wheelViews1[8].setTag(wu.get(0));
                    wheelViews1[9].setTag(wu.get(0));
                }
            }
        });

        //默认合并
        tb_merge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Merging shows the single wheel in linear_pd, and splitting shows the two wheels
                // in re_pd; confirm reads whichever isMerge selects.
                isMerge = isChecked;
                if (isChecked) {//合并
                    if (zyw == 1) {
                        tb_merge.setBackgroundResource(R.drawable.ic_hebing2);
                    }

                    re_pd.setVisibility(View.GONE);
                    linear_pd.setVisibility(View.VISIBLE);
                    // Index 60 is 60.0, the same default initSelection uses.
                    wheelViews1[12].setSelectedIndex(60);
                } else {//分离，单独选择左右
                    if (zyw == 1) {
                        tb_merge.setBackgroundResource(R.drawable.ic_fenli2);
                    }
                    re_pd.setVisibility(View.VISIBLE);
                    linear_pd.setVisibility(View.GONE);
                    // The separate wheels return to their committed indexes, not to the halved
                    // merged value.
                    wheelViews1[6].setSelectedIndex(selections[6]);
                    wheelViews1[7].setSelectedIndex(selections[7]);
                }
            }
        });
        //默认标准/隐形
        tb_standard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isStandard = isChecked;

                if (isChecked) {//对标
                    if (zyw == 1) {
                        tb_standard.setBackgroundResource(R.drawable.ic_duishu2);
                    }
                    // Swaps the list without changing the committed index.
                    wheelViews1[4].setItems(dsSlItems);
                    wheelViews1[5].setItems(dsSlItems);
                } else {//标准/隐形
                    if (zyw == 1) {
                        tb_standard.setBackgroundResource(R.drawable.ic_biaohzun2);
                    }
                    wheelViews1[4].setItems(slItems);
                    wheelViews1[5].setItems(slItems);
                }
                // The committed index fits either list because both have 14 entries.
                wheelViews1[4].setSelectedIndex(selections[4]);
                wheelViews1[5].setSelectedIndex(selections[5]);
            }
        });

    }

    /**
     * 右关闭或者打开
     */
    protected void ClockOrOpenR(boolean on) {
        int intvalue;
        // INVISIBLE rather than GONE, so the hidden right-eye rows keep their space and the layout
        // does not shift.
        if (on) {
            intvalue = View.INVISIBLE;
        } else {
            intvalue = View.VISIBLE;
        }
        r_top1.setVisibility(intvalue);
        r_top2.setVisibility(intvalue);
        r_top3.setVisibility(intvalue);
        r_top4.setVisibility(intvalue);
        r_top5.setVisibility(intvalue);
        r_top6.setVisibility(intvalue);
        linear_r_cva.setVisibility(intvalue);

    }

    /**
     * Left-eye counterpart of ClockOrOpenR, hiding or showing the l_ rows.
     */
    protected void ClockOrOpenL(boolean on) {
        int intvalue;
        if (on) {
            intvalue = View.INVISIBLE;
        } else {
            intvalue = View.VISIBLE;
        }
        l_top1.setVisibility(intvalue);
        l_top2.setVisibility(intvalue);
        l_top3.setVisibility(intvalue);
        l_top4.setVisibility(intvalue);
        l_top5.setVisibility(intvalue);
        l_top6.setVisibility(intvalue);
        linear_l_cva.setVisibility(intvalue);

    }


    /**
     * 展示选择焦度的dialog
     */

    public void showDialog1() {
        // Re-syncs the pd layouts with isMerge, since a cancelled showing may have left the toggle
        // and layouts changed.
        if (isMerge) {
            linear_pd.setVisibility(View.VISIBLE);
            re_pd.setVisibility(View.GONE);
        } else {
            linear_pd.setVisibility(View.GONE);
            re_pd.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < ids.length; i++) {
            // Every wheel, including 8–11, gets its committed index over whatever list it
            // currently shows.
            wheelViews1[i].setSelectedIndex(selections[i]);
        }
        // The seekbars get 180 minus the stored value, so a stored 30 becomes 150; the constructor
        // used the raw value instead.
        rightMsb.setCurrentAngle(180-selections[13]);
        leftMsb.setCurrentAngle(180-selections[14]);

        Window dialog_window;
        WindowManager.LayoutParams params;

        // Must run before the window changes below; onShow fires here and reloads result from
        // selections.
        dialog1.show();
        dialog_window = dialog1.getWindow();

        params = dialog_window.getAttributes();
        int measuredHeight = context.getResources().getDimensionPixelSize(R.dimen.x200);
        // Width leaves 40 px; height leaves the x200 dimension, in pixels, unused.
        params.width = screenW - 40;
        params.height = screenH - measuredHeight;

        dialog_window.setAttributes(params);
        // Set after show so this view replaces the layout AlertDialog installs when it is first
        // shown.
        dialog1.getWindow().setContentView(dialog1_view);
        dialog1.setCanceledOnTouchOutside(false);
    }

    /**
     * Callback called once per confirm with the 15 slot strings, in slot order.
     */
    public interface OptometryCheck {
        public void success(String[] s);
    }


}
