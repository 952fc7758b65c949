/*
 * Runs an optometry input screen: it inflates the input layout, binds fourteen first-group and ten
 * second-group value views by position, and opens one of two dialogs when the matching touch
 * region is tapped. Each dialog is created in a runnable posted to the main thread's looper, so it
 * exists only after onCreateView has returned, and its success callback copies the returned
 * strings back into the bound views by index. A checkbox slides an extra panel in or out and
 * recolors its own text.
 */
package com.calnoto.managercloud.ui.optomery;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnoto.managercloud.util.OptometryDialog2;
import com.calnoto.managercloud.util.newOptDialog1;
import com.calnoto.managercloud.view.OpLinearLayout;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

public class OptometryFragment1 extends Fragment {
    private OpLinearLayout op_linear1,op_linear2;
    private Spinner spinner_jiujing;
    private LinearLayout linear_tbmore,linear_pd;
    private RelativeLayout re_pd;
    public LinearLayout linear_more;
    public CheckBox tb_more;
    public TextView[] tv_first,tv_second;
    public EditText et_other;
    public TextView tv_use;
    public newOptDialog1 opdialog1;
    public OptometryDialog2 opdialog2;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.optometry_content,null);
        StaticMethod.getScreenResolution(getActivity());
        initView(root);
        bindListener();
        // Posting defers creation until after onCreateView returns; the touch listeners bound just
        // above dereference opdialog1, so they rely on this runnable having run before the first
        // tap.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                opdialog1=new newOptDialog1(getActivity(), new newOptDialog1.OptometryCheck() {
                    @Override
                    public void success(String[] strings) {
                        // Maps dialog results onto tv_first by position: indices 0 to 12 go to the
                        // same slot, and indices above 12 shift down by one. With 15 strings,
                        // strings[12] and then strings[13] both land in tv_first[12], which ends
                        // holding strings[13], and strings[14] goes to tv_first[13]; a sixteenth
                        // string would index past the 14-slot array and throw.
                        for(int i=0;i<strings.length;i++) {
                            if (i < 5) {
                                if (!opdialog1.isMerge){
                                    tv_first[i].setText(strings[i]);
                                }else{
                                    tv_first[i].setText(strings[i]);
                                }
                            }
                            else
                            if(i>12)
                                tv_first[i-1].setText(strings[i]);
                            else
                                tv_first[i].setText(strings[i]);
                        }
                    }
                });
            }
        });
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                opdialog2=new OptometryDialog2(getActivity(), new OptometryDialog2.OptometryDialogs() {
                    @Override
                    public void success(String[] strings) {
                        // Copies results one-to-one into tv_second, so the dialog must return at
                        // most ten strings; fewer leave the remaining views unchanged.
                        for(int i=0;i<strings.length;i++){
                            tv_second[i].setText(strings[i]);
                        }
                    }
                });
            }
        });
        return root;
    }

    private void bindListener() {
        // Returning true consumes every MotionEvent; showDialog1 runs only on the up event,
        // once per tap.
        op_linear1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    opdialog1.showDialog1();
                }
                return true;
            }
        });
        op_linear2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    opdialog2.showDialog2();
                }
                return true;
            }
        });
        // Checked slides linear_more in from the right and turns the checkbox text red; unchecked
        // slides it out and turns it black. Visibility is switched only in onAnimationEnd, so the
        // panel becomes VISIBLE or INVISIBLE after the slide finishes, and INVISIBLE keeps its
        // space in the layout.
        tb_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Animation a1= AnimationUtils.loadAnimation(getActivity(), R.anim.trans_from_right_in);
                    linear_more.setAnimation(a1);
                    a1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            linear_more.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    linear_more.startAnimation(a1);
                    tb_more.setTextColor(Color.RED);
                }else{
                    Animation a1= AnimationUtils.loadAnimation(getActivity(), R.anim.trans_from_right_out);
                    linear_more.setAnimation(a1);
                    a1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            linear_more.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    linear_more.startAnimation(a1);
                    tb_more.setTextColor(Color.BLACK);
                }
            }
        });
    }


    private void initView(View root) {
        // Positions in the two id arrays decide which view each dialog result reaches, since
        // tv_first and tv_second are filled in this order; for example indices 12 and 13 hold
        // R.id.tv_r_ax and R.id.tv_l_ax.
        int[] tv_first_id={R.id.tv_r_sph,R.id.tv_l_sph,R.id.tv_r_cyl,R.id.tv_l_cyl,R.id.tv_r_cva,
        R.id.tv_l_cva,R.id.tv_r_pd,R.id.tv_l_pd,R.id.tv_r_vd,R.id.tv_l_vd,R.id.tv_r_add,
                R.id.tv_l_add,R.id.tv_r_ax,R.id.tv_l_ax};
        int[] tv_second_id={R.id.tv_r_jjsl,R.id.tv_l_jjsl,R.id.tv_r_nv,R.id.tv_l_nv,R.id.tv_r_stsl,R.id.tv_l_stsl,
        R.id.tv_r_prism,R.id.tv_l_prism,R.id.tv_r_fo,R.id.tv_l_fo};
        // These sizes must match the id arrays' lengths: a shorter id array makes the loops throw
        // ArrayIndexOutOfBoundsException, and a longer one leaves its extra ids unused.
        tv_first=new TextView[14];
        tv_second=new TextView[10];
        int i=0;
        for(;i<tv_first.length;i++){
            tv_first[i]=(TextView) root.findViewById(tv_first_id[i]);
        }
        for(i=0;i<tv_second.length;i++){
            tv_second[i]=(TextView)root.findViewById(tv_second_id[i]);
        }
        et_other=(EditText)root.findViewById(R.id.et_other);

        tv_use=(TextView)root.findViewById(R.id.tv_use);

        // op_linear1 and op_linear2 receive the touch listeners in bindListener, so they must be
        // found before it runs, which the call order in onCreateView ensures.
        op_linear1=(OpLinearLayout)root.findViewById(R.id.op_linear1);
        tb_more=(CheckBox) root.findViewById(R.id.tb_more);
        linear_more=(LinearLayout)root.findViewById(R.id.linear_more);

        op_linear2=(OpLinearLayout)root.findViewById(R.id.op_linear2);
        linear_tbmore=(LinearLayout)root.findViewById(R.id.linear_tbmore);
        spinner_jiujing=(Spinner)root.findViewById(R.id.spinner_jiujing);
        // Hidden but kept in the layout; INVISIBLE still reserves the spinner's space.
        spinner_jiujing.setVisibility(View.INVISIBLE);
    }
}
