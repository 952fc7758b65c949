/*
 * Shows the same optometry form as OptometryFragment2: two touch areas open dialogs, and the
 * dialogs' results are copied into the form's text views. Here the results go only into this
 * fragment's own views, and the spinner stays visible and is exposed publicly. onCreateView
 * inflates and binds the views through initView, attaches the listeners through bindListener, and
 * posts the creation of both dialogs. The touch listeners depend on opdialog1 and opdialog2, which
 * are assigned only when those posted runnables run.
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

public class OptometryFragment3 extends Fragment {

	/**
	 * Fourteen views, in the order of initView's first id array; the first dialog's callback
	 * writes into them by index.
	 */
	public TextView[] tv_first;
	/**
	 * Ten views matched index for index to the values from the second dialog.
	 */
	public TextView[] tv_second;
	public EditText et_other;
	public newOptDialog1 opdialog1;
	public OptometryDialog2 opdialog2;
	public TextView tv_use;
	private OpLinearLayout op_linear1, op_linear2;
	public CheckBox tb_more;
	public LinearLayout linear_more;
	private LinearLayout  linear_tbmore;
	/**定义一个瞳距控件及其一个父布局*/
	private RelativeLayout re_pd;
	private LinearLayout linear_pd;
	/**
	 * Public and left visible, unlike the hidden spinner in OptometryFragment2.
	 */
	public Spinner spinner_jiujing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent leaves the layout root's layout_ attributes unresolved against container;
		// the returned view is attached by the fragment manager.
		View optometry_content = inflater.inflate(R.layout.optometry_content, null);

		// initView has to come first, because bindListener sets listeners on the views it assigns.
		initView(optometry_content);
		bindListener();

		// The Handler uses the current thread's looper, so the dialog is built after onCreateView
		// returns; opdialog1 is null until this runs.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				opdialog1 = new newOptDialog1(getActivity(), new newOptDialog1.OptometryCheck() {

					@Override
					public void success(String[] s) {
						// Indices 0 to 12 keep their slot, through either branch, whatever isMerge
						// holds. Index 13 and above move down one slot, so s[13] is written to
						// tv_first[12], which is bound to tv_r_ax.
						for (int i = 0; i < s.length; i++) {

							if(i<5||i<8)
							{
								if(!opdialog1.isMerge)
								{
									tv_first[i].setText(s[i]);
								}
								else
								{
									tv_first[i].setText(s[i]);
								}
							}
							else if(i>12)
							{
								tv_first[i-1].setText(s[i]);
							}
							else
							{
								tv_first[i].setText(s[i]);
							}

						}
					} 
				});
			}
		});

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				opdialog2 = new OptometryDialog2(getActivity(), new OptometryDialog2.OptometryDialogs() {

					@Override
					public void success(String[] s) {
						// Values map straight onto tv_second, so at most ten can be placed.
						for (int i = 0; i < s.length; i++) {
							tv_second[i].setText(s[i]);
						}

					}
				});
			}
		});

		return optometry_content;
	}

	private void bindListener()
	{
		// Only the up event of a gesture calls showDialog1, and returning true consumes the
		// event.
		op_linear1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					opdialog1.showDialog1();
				}
				return true;
			}
		});

		// Opens the second dialog on the up event and consumes every event, in the same way as
		// op_linear1.
		op_linear2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					opdialog2.showDialog2();
				}
				return true;
			}
		});


		// A checked toggle slides linear_more in with red toggle text; an unchecked one slides it
		// out and restores black.
		tb_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked)
				{
					Animation datail_in = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_from_right_in);
					linear_more.setAnimation(datail_in);

					//动画播放结束的监听函数
					datail_in.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						} // 动画开始

						@Override
						public void onAnimationRepeat(Animation animation) {

						} // 动画重复

						// The panel becomes visible only once the slide-in ends, and likewise
						// turns invisible only after the slide-out ends.
						@Override
						public void onAnimationEnd(Animation animation) {
							linear_more.setVisibility(View.VISIBLE);
						}

					});

					//开始动画
					linear_more.startAnimation(datail_in);
					tb_more.setTextColor(Color.RED);
				}
				else
				{
					Animation datail_out = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_from_right_out);
					linear_more.setAnimation(datail_out);

					//动画播放结束的监听函数
					datail_out.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						} // 动画开始

						@Override
						public void onAnimationRepeat(Animation animation) {

						} // 动画重复

						@Override
						public void onAnimationEnd(Animation animation) {
							linear_more.setVisibility(View.INVISIBLE);
						}

					});

					//开始动画
					linear_more.startAnimation(datail_out);
					tb_more.setTextColor(Color.BLACK);
				}

			}
		});
	}


	private void initView(View v)
	{
		// Right/left id pairs; each position here becomes the index the dialog callbacks use.
		int []first={com.calnoto.managercloud5_0_2.R.id.tv_r_sph ,com.calnoto.managercloud5_0_2.R.id.tv_l_sph ,com.calnoto.managercloud5_0_2.R.id.tv_r_cyl ,
				com.calnoto.managercloud5_0_2.R.id.tv_l_cyl ,com.calnoto.managercloud5_0_2.R.id.tv_r_cva ,
				com.calnoto.managercloud5_0_2.R.id.tv_l_cva ,com.calnoto.managercloud5_0_2.R.id.tv_r_pd ,
				com.calnoto.managercloud5_0_2.R.id.tv_l_pd ,com.calnoto.managercloud5_0_2.R.id.tv_r_vd ,
				com.calnoto.managercloud5_0_2.R.id.tv_l_vd ,com.calnoto.managercloud5_0_2.R.id.tv_r_add ,
				com.calnoto.managercloud5_0_2.R.id.tv_l_add ,com.calnoto.managercloud5_0_2.R.id.tv_r_ax ,
				com.calnoto.managercloud5_0_2.R.id.tv_l_ax};
		int [] second ={com.calnoto.managercloud5_0_2.R.id.tv_r_jjsl ,com.calnoto.managercloud5_0_2.R.id.tv_l_jjsl,
				com.calnoto.managercloud5_0_2.R.id.tv_r_nv ,com.calnoto.managercloud5_0_2.R.id.tv_l_nv ,
				com.calnoto.managercloud5_0_2.R.id.tv_r_stsl ,com.calnoto.managercloud5_0_2.R.id.tv_l_stsl ,
				com.calnoto.managercloud5_0_2.R.id.tv_r_prism ,com.calnoto.managercloud5_0_2.R.id.tv_l_prism ,
				com.calnoto.managercloud5_0_2.R.id.tv_r_fo ,com.calnoto.managercloud5_0_2.R.id.tv_l_fo};
		tv_first=new TextView[14];
		tv_second =new TextView[10];
		// The loop bounds come from the view arrays, 14 and 10 long, so the id arrays must hold at
		// least that many ids.
		for (int i = 0; i < tv_first.length; i++) {

			tv_first[i] =(TextView) v.findViewById(first[i]);

		}

		for (int i = 0; i < tv_second.length; i++) {

			tv_second[i] =(TextView) v.findViewById(second[i]);

		}


		et_other = (EditText) v.findViewById(R.id.et_other);

		tv_use = (TextView) v.findViewById(R.id.tv_use);

		op_linear1 = (OpLinearLayout) v.findViewById(R.id.op_linear1);

		tb_more = (CheckBox) v.findViewById(R.id.tb_more);
		linear_more = (LinearLayout) v.findViewById(R.id.linear_more);

		op_linear2 = (OpLinearLayout) v.findViewById(R.id.op_linear2);
		linear_tbmore = (LinearLayout) v.findViewById(R.id.linear_tbmore);
		// Unlike OptometryFragment2, the spinner's visibility is not changed here.
		spinner_jiujing = (Spinner) v.findViewById(R.id.spinner_jiujing);


	}




}
