/*
 * Shows a dialog for picking an eye prescription, with scroll wheels for sphere, cylinder, add,
 * single and total PD, near PD and VD for each eye, plus two circular seek bars for the axis
 * angles. The constructor builds the value lists and default indices, then inflates the layout and
 * wires the listeners. Those listeners write positions into a shared result array and store the
 * chosen text as each wheel's tag. On confirm the values are copied into opt_tv and put into a
 * JSONObject under the opt_eng keys, with two axis keys added, and the object goes to the
 * CheckSuccess callback. showOptDialog restores the last confirmed positions and sizes the window
 * from the screen metrics read in the constructor.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.calnoto.managercloud.view.CircleSeekBar;
import com.calnoto.managercloud.view.WheelView;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.core.Arrays;

/**
 * 选配
 */
public class MatchingOptDialog {

    private Dialog optdialog;
    private Context context;
    private boolean isMerge=false;// 是否合瞳
    private ToggleButton tb_merge;
    private RelativeLayout re_pd;
    private LinearLayout linear_pd;
    private CheckSuccess success;
    private View optdialog_view;

    private boolean isJinPdOpen=false;//双眼交叉
    private ToggleButton tb_merge_pd;
    private LinearLayout linear_jinPd;
    private boolean isVdOpen=false;//玻璃厚度
    private ToggleButton tb_merge_vd;
    private LinearLayout linear_Vd;

    private boolean isOpenR =true;//右眼开关
    private boolean isOpenL =true;//左眼开关
    private ToggleButton tb_merge_R;
    private ToggleButton tb_merge_L;

    private String tv_r_ax;
    private String tv_l_ax;
    private RelativeLayout r_ax_cs_layout;
    private RelativeLayout l_ax_cs_layout;

    private CircleSeekBar rightMsb;
    private CircleSeekBar leftMsb;
    private int screenW;
    private int screenH;

    /**
     * Indices into opt_selections that belong to the right eye: wheels 0, 2, 4, 6, 9, 11 and the
     * right axis slot 13. leftOpt holds the left ones: 1, 3, 5, 7, 10, 12 and 14. The total PD
     * wheel, index 8, is in neither list, so isOpen(8) is always false.
     */
    private List<String> rightOpt= Arrays.asList("0","2","4","6","9","11","13");
    private List<String> leftOpt= Arrays.asList("1","3","5","7","10","12","14");

    /**
     * Formats with the default locale's decimal symbol, so items can contain a comma instead of a
     * point. The confirm handler replaces the comma before parsing a value with BigDecimal.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private List<String> sphItems = new ArrayList<String>();
    private List<String> cylItems = new ArrayList<String>();
    private List<String> addItems = new ArrayList<String>();
    private List<String> pdItems = new ArrayList<String>();
    private List<String> vdItems = new ArrayList<String>();
    private List<String> singlePdItemsList = new ArrayList<String>();

    /**
     * The wheel order fixes every index used below: 0-1 sphere, 2-3 cylinder, 4-5 add, 6-7 single
     * PD, 8 total PD, 9-10 near PD, 11-12 VD. In each pair the right eye comes first.
     */
    private int opt_ids[]=new int[]{
            R.id.r_sph_wv,R.id.l_sph_wv,R.id.r_cyl_wv,R.id.l_cyl_wv,R.id.r_add_wv,R.id.l_add_wv,
            R.id.r_pd_wv,R.id.l_pd_wv,R.id.pd_wv,
            R.id.r_pd_jin_wv,R.id.l_pd_jin_wv,
            R.id.r_vd_wv,R.id.l_vd_wv
    };//ids
    private WheelView opt_wheelViews[]=new WheelView[opt_ids.length];//轮盘
    /**
     * Two slots longer than the wheel array, because slots 13 and 14 hold the right and left axis
     * angles.
     */
    private int opt_selections[]=new int[opt_ids.length+2];//坐标
    /**
     * Output values in opt_eng order. Wheels 0-7 keep their positions and wheels 9-12 shift down
     * by one to 8-11, so the total PD wheel has no slot of its own.
     */
    protected String[] opt_tv=new String[12];//最终tag

    /**
     * Reused across confirmations; each confirm overwrites the same 14 keys before handing this
     * object to the callback.
     */
    private JSONObject optometryStr=new JSONObject();//选项結構
    private int language=0;
    private String [] opt_eng=new String []{
            "optometry_sph_right","optometry_sph_left",
            "optometry_cyl_right","optometry_cyl_left",
            "optometry_R","optometry_ADD",
            "optometry_PD_right","optometry_PD_left",
            "optometry_o1",
            "optometry_PDjin","optometry_PH_right","optometry_PH_left"
    };//对应英文名

    public interface CheckSuccess{
        void success(JSONObject optometryStr);
    }

    /**
     * The context is cast to both Activity and BaseActivity, so it must be both. Lists and default
     * indices are built before the views so the wheels can be filled and positioned. The screen
     * size read afterwards is only used by showOptDialog.
     */
    public MatchingOptDialog(Context context, CheckSuccess success){
        this.context=context;
        this.success=success;
        initData();
        initOptdialog();
        //度量屏幕尺寸：像素
        DisplayMetrics dm = StaticMethod.getScreenResolution((Activity) context);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels ;
    }

    private void initData(){

        // Steps of 0.25 are exact in binary floating point, so d reaches 0 exactly and the
        // equality test holds. Sphere gets 289 items, from -36.00 to +36.00. Cylinder gets +0.00
        // and then -0.25 to -14.00, 57 items.
        for(double d=-36.00;d<=36.00;d=d+0.25){
            if(d<0)
                sphItems.add(df.format(d));
            else {
                sphItems.add("+"+df.format(d));
                if(d==0)
                    cylItems.add("+"+df.format(d));
                else if(d<=14.00)
                    cylItems.add("-"+df.format(d));
            }
        }
        // VD values 11 to 55 inclusive, 45 plain integer items.
        for(int i=11;i<=55;i++){
            vdItems.add(""+i);
        }

        for(int i=0;i<25;i++){
            addItems.add(df.format(i*0.25));
        }
        // Single PD runs 15.00 to 49.50 in half steps (70 items), total PD below runs 30.00 to
        // 99.50 (140 items), and add above runs 0.00 to 6.00 (25 items).
        for(float i=15;i<50;i=i+0.5f){
            singlePdItemsList.add(df.format(i));
        }
        for(float i=30;i<100;i=i+0.5f){
            pdItems.add(df.format(i));
        }
        //位置
        initSelection();
    }
    /**
     * Resets only the stored indices; the wheels and seek bars pick them up the next time
     * showOptDialog runs.
     */
    public void clearSelection(){
        initSelection();
    }

    /**
     * Defaults worked from the list sizes: sphere 289/2 = 144, which is +0.00; single and near PD
     * 70/2 - 5 = 30, which is 30.00; total PD 140/2 - 10 = 60, which is 60.00; VD index 4, which
     * is 15; both axes 180.
     */
    private void initSelection(){
        for(int i=0;i<opt_selections.length;i++){
            if(i<2){//球镜ID
                opt_selections[i]=sphItems.size() / 2;
            }else if(i<4){//柱镜ID
                opt_selections[i]=0;
            }else if(i<6){//近附加ID
                opt_selections[i]=0;
            }else if(i<8){//单眼瞳距ID
                opt_selections[i]=singlePdItemsList.size() / 2 - 5;
            }else if(i==8) {//总瞳距ID
                opt_selections[i]=pdItems.size()/2 - 10;
            }else if(i<11){//双眼交叉ID
                opt_selections[i]=singlePdItemsList.size()/2 - 5;
            }else if(i<13){//玻璃厚度ID
                opt_selections[i]=4;
            }else{//两轴位
                opt_selections[i]=180;
            }

        }
    }


    private void initOptdialog(){
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale that is neither Simplified Chinese nor English keeps language at 0. Language 1
        // only swaps toggle button backgrounds.
        if(locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())){
            language=0;
        }else if(locale.toString().startsWith(Locale.ENGLISH.toString())){
            language=1;
        }
        optdialog_view =((BaseActivity)context).getLayoutInflater().inflate(R.layout.mathcing_opt_dialog, null);
        // 挑眼控件
        re_pd = (RelativeLayout)optdialog_view.findViewById(R.id.re_pd);
        linear_pd = (LinearLayout) optdialog_view.findViewById(R.id.linear_pd);
        // 双眼交叉
        linear_jinPd = (LinearLayout) optdialog_view.findViewById(R.id.jinPdlayout);
        //玻璃厚度
        linear_Vd = (LinearLayout) optdialog_view.findViewById(R.id.Vdlayout);
        //左右眼显示隐藏
        r_ax_cs_layout=(RelativeLayout)optdialog_view.findViewById(R.id.r_ax_cs_layout);
        l_ax_cs_layout=(RelativeLayout)optdialog_view.findViewById(R.id.l_ax_cs_layout);


        tb_merge = (ToggleButton) optdialog_view.findViewById(R.id.tb_merge);
        if(language==1)
            tb_merge.setBackgroundResource(R.drawable.ic_fenli2);

        optdialog=new AlertDialog.Builder(context).create();


        // Holds the latest index reported by each wheel listener (0-12) and each axis seek bar
        // (13, 14). All listeners share it, and confirm copies it into opt_selections. An entry
        // stays 0 until its listener fires.
        final int[] result = new int[15];
        for(int i=0;i<opt_ids.length;i++){
            opt_wheelViews[i]=(WheelView)optdialog_view.findViewById(opt_ids[i]);
            opt_wheelViews[i].setOffset(2);
            if(i<2)
                opt_wheelViews[i].setItems(sphItems);
            else if(i<4)
                opt_wheelViews[i].setItems(cylItems);
            else if(i<6)
                opt_wheelViews[i].setItems(addItems);
            else if(i<8)
                opt_wheelViews[i].setItems(singlePdItemsList);
            else if(i<9)
                opt_wheelViews[i].setItems(pdItems);
            else if(i<11)
                opt_wheelViews[i].setItems(singlePdItemsList);
            else
                opt_wheelViews[i].setItems(vdItems);

            final int index=i;
            opt_wheelViews[i].setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    result[index]=selectedIndex;
                    // The selected text is kept as the view's tag, and confirm reads values from
                    // these tags rather than from the item lists.
                    opt_wheelViews[index].setTag(item);
                }
            });

            opt_wheelViews[i].setSelection(opt_selections[i]);
        }
        //轴位
        rightMsb=(CircleSeekBar)optdialog_view.findViewById(R.id.r_ax_cs);
        leftMsb=(CircleSeekBar)optdialog_view.findViewById(R.id.l_ax_cs);

        rightMsb.setCurrentAngle(opt_selections[13]);
        leftMsb.setCurrentAngle(opt_selections[14]);
        rightMsb.setSeekBarChangeListener(new CircleSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircleSeekBar view, int newProgress) {
                result[13]=newProgress;
            }
        });

        leftMsb.setSeekBarChangeListener(new CircleSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircleSeekBar view, int newProgress) {
                result[14]=newProgress;
            }
        });


        //确定、取消按钮
        Button btn_confirm = (Button) optdialog_view.findViewById(R.id.btn_confirm);
        Button btn_cancle = (Button) optdialog_view.findViewById(R.id.btn_cancle);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optdialog.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks all 15 slots. Wheel values go to opt_tv and axis values to tv_r_ax and
                // tv_l_ax. Each slot's reported position is saved so the next show restores it.
                for(int i=0;i<opt_selections.length;i++){

                    if(i<13){
                        if(i<6)
                            opt_tv[i]=isOpen(i)?opt_wheelViews[i].getTag().toString():"";
                        else if(i<8){
                            // In merged mode both single PD entries are derived from the total PD
                            // wheel instead of from their own wheels.
                            if(!isMerge)
                                opt_tv[i]=isOpen(i)?opt_wheelViews[i].getTag().toString():"";
                            else
                                opt_tv[i]=isOpen(i)?df.format(new BigDecimal(opt_wheelViews[8].getTag().toString().replace(',', '.')).divide(new BigDecimal("2")).doubleValue()):"";
                        }else if(i>8&&i<=10){
                            // Near PD and VD values are blank when their section is switched off,
                            // whatever the eye toggles say.
                            if(isJinPdOpen)
                                opt_tv[i-1]=isOpen(i)?opt_wheelViews[i].getTag().toString():"";
                            else
                                opt_tv[i-1]="";

                        }else if(i>10){
                            if(isVdOpen)
                                opt_tv[i-1]=isOpen(i)?opt_wheelViews[i].getTag().toString():"";
                            else
                                opt_tv[i-1]="";
                        }
                        opt_selections[i]=result[i];
                    }else if(i==13){
                        tv_r_ax= isOpenR ?""+result[i]:"";
                        // The reported progress becomes the output axis, while the stored
                        // selection is 180 minus it, and that stored value is what setCurrentAngle
                        // gets on the next show. Example: progress 30 gives an axis of 30 and a
                        // stored 150.
                        opt_selections[i]=180-result[i];
                    }else if(i==14){
                        tv_l_ax=isOpenL?""+result[i]:"";
                        opt_selections[i]=180-result[i];
                    }

                }
                // opt_tv and opt_eng both have 12 entries and are paired by position.
                for(int i=0;i<opt_tv.length;i++){
                    optometryStr.put(opt_eng[i],opt_tv[i]);
                }
                //把结构體傳出去
                optometryStr.put("optometry_OA_right", isOpenR ?tv_r_ax:"");
                optometryStr.put("optometry_OA_left", isOpenL ?tv_l_ax:"");
                // The callback runs before dismiss and receives the shared JSONObject.
                success.success(optometryStr);
                optdialog.dismiss();
            }
        });

        //增加减小角度按钮
        Button btn_r_add= (Button) optdialog_view.findViewById(R.id.btn_r_add);
        Button btn_r_reduce= (Button) optdialog_view.findViewById(R.id.btn_r_reduce);
        btn_r_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the right angle within 0 to 180 in steps of 1; invalidate forces a redraw
                // with the new angle.
                if (rightMsb.getAngle() < 180){
                    rightMsb.setCurrentAngle(rightMsb.getAngle()+1);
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
        Button btn_l_add= (Button) optdialog_view.findViewById(R.id.btn_l_add);
        Button btn_l_reduce= (Button) optdialog_view.findViewById(R.id.btn_l_reduce);

        btn_l_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 0 to 180 bounds and single steps for the left axis.
                if (leftMsb.getAngle() < 180) {
                    leftMsb.setCurrentAngle(leftMsb.getAngle()+1);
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




        //区分单双眼
        tb_merge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isMerge decides at confirm time whether the single PD values come from the total
                // PD wheel.
                isMerge = isChecked;
                if (isChecked) {// true
                    if(language==1)
                        tb_merge.setBackgroundResource(R.drawable.ic_hebing2);
                    re_pd.setVisibility(View.GONE);
                    linear_pd.setVisibility(View.VISIBLE);
                    // Moves the total PD wheel to its last confirmed index when it becomes
                    // visible.
                    opt_wheelViews[8].setSelection(opt_selections[8]);// 显示pd
                } else {// false
                    if(language==1)
                        tb_merge.setBackgroundResource(R.drawable.ic_fenli2);
                    re_pd.setVisibility(View.VISIBLE);
                    linear_pd.setVisibility(View.GONE);// 隐藏pd
                }
            }
        });

        //双眼交叉
        tb_merge_pd = (ToggleButton) optdialog_view.findViewById(R.id.tb_merge_pd);
        tb_merge_pd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isJinPdOpen and isVdOpen are read on confirm to blank the near PD and VD values
                // while their sections are off.
                isJinPdOpen = isChecked;
                if(isChecked){
                    linear_jinPd.setVisibility(View.VISIBLE);
                }else{
                    linear_jinPd.setVisibility(View.GONE);//不显示双眼交叉
                }
            }
        });

        //玻璃厚度
        tb_merge_vd = (ToggleButton) optdialog_view.findViewById(R.id.tb_merge_vd);
        tb_merge_vd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isVdOpen = isChecked;
                if(isChecked){
                    linear_Vd.setVisibility(View.VISIBLE);
                }else{
                    linear_Vd.setVisibility(View.GONE);//不显示
                }
            }
        });

        //右眼
        tb_merge_R = (ToggleButton) optdialog_view.findViewById(R.id.tb_merge_R);
        tb_merge_R.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches pass the same arguments; changeROpt picks visible or invisible
                // from isChecked itself.
                isOpenR = isChecked;
                if(isChecked){
                    changeROpt(2,isChecked);
                }else{
                    changeROpt(2,isChecked);
                }
            }
        });
        // Pushes the initial open state to the button. CompoundButton only notifies on a change,
        // so the listener runs only if the layout's state differs.
        tb_merge_R.setChecked(isOpenR);
        //左眼
        tb_merge_L = (ToggleButton) optdialog_view.findViewById(R.id.tb_merge_L);
        tb_merge_L.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOpenL = isChecked;
                if(isChecked){
                    changeROpt(1,isChecked);
                }else{
                    changeROpt(1,isChecked);//不显示
                }
            }
        });
        tb_merge_L.setChecked(isOpenL);

    }

    /**
     * True when index i is in rightOpt and the right eye is open, or is in leftOpt and the left
     * eye is open. Example: isOpen(6) follows isOpenR and isOpen(7) follows isOpenL.
     */
    protected boolean isOpen(int i){
        boolean isopen=isOpenR &&rightOpt.contains(""+i);
        isopen= isOpenL &&leftOpt.contains(""+i)?true:isopen;

        return isopen;
    }
    /**
     * Eye 2 toggles the even wheels below 8, the odd wheels above 8 and the right axis layout. Eye
     * 1 toggles the opposite parity and the left axis layout. INVISIBLE keeps the space so nothing
     * shifts, and any other eye value changes nothing.
     */
    protected void changeROpt(int eye,boolean isOpen){//2右眼，1左眼
        if(eye==2) {
            for (int i = 0; i < opt_ids.length; i++) {
                if(i<8&&i%2==0)
                    opt_wheelViews[i].setVisibility(isOpen?View.VISIBLE:View.INVISIBLE);
                if(i>8&&i%2==1)
                    opt_wheelViews[i].setVisibility(isOpen?View.VISIBLE:View.INVISIBLE);
            }
            r_ax_cs_layout.setVisibility(isOpen?View.VISIBLE:View.INVISIBLE);
        }else if(eye==1){
            for (int i = 0; i < opt_ids.length; i++) {
                if(i<8&&i%2==1)
                    opt_wheelViews[i].setVisibility(isOpen?View.VISIBLE:View.INVISIBLE);
                if(i>8&&i%2==0)
                    opt_wheelViews[i].setVisibility(isOpen?View.VISIBLE:View.INVISIBLE);
            }
            l_ax_cs_layout.setVisibility(isOpen?View.VISIBLE:View.INVISIBLE);
        }
    }
    /**
     * Resets the wheels and seek bars to the last confirmed positions, so changes made before a
     * cancel are not shown again.
     */
    public void showOptDialog() {


        if(isMerge) {
            linear_pd.setVisibility(View.VISIBLE);
            re_pd.setVisibility(View.GONE);
        }else{
            linear_pd.setVisibility(View.GONE);
            re_pd.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<opt_ids.length;i++){
            opt_wheelViews[i].setSelection(opt_selections[i]);
        }
        rightMsb.setCurrentAngle(opt_selections[13]);
        leftMsb.setCurrentAngle(opt_selections[14]);
        // show comes first so the AlertDialog builds its window. The size and the inflated view
        // are then applied to that window, replacing its default content.
        optdialog.show();
        WindowManager.LayoutParams lp = optdialog.getWindow().getAttributes();
        int height=context.getResources().getDimensionPixelSize(R.dimen.x200);
        // Width leaves a 40 pixel margin and height leaves out the x200 dimension.
        lp.width = screenW-40;
        lp.height = screenH-height;
        optdialog.getWindow().setAttributes(lp);
        optdialog.getWindow().setContentView(optdialog_view);
        // Sections that are off are hidden again here because the toggles below fire their
        // listeners only when their state changes.
        if(!isVdOpen)//不显示玻镜厚度
            linear_Vd.setVisibility(View.GONE);
        if(!isJinPdOpen)//双眼交叉
            linear_jinPd.setVisibility(View.GONE);
        tb_merge_R.setChecked(isOpenR);
        tb_merge_L.setChecked(isOpenL);
        tb_merge_vd.setChecked(isVdOpen);
        tb_merge_pd.setChecked(isJinPdOpen);
    }

}
