/*
 * Inflates the optometry detail layout and binds its value views by id, then hides parts of it:
 * the linear_cva row and tv_cva label are removed from layout and linear_bottom is made invisible.
 * onCreateView runs initView once per view creation, so these visibility changes are reapplied
 * each time the view is rebuilt.
 */
package com.calnoto.managercloud.ui.optomery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnoto.managercloud5_0_2.R;

public class OptometryDetailFragment3 extends Fragment {
    private LinearLayout linear_bottom;
    TextView tv_title, tv_store_tel, tv_store_add, tv_add_tip;
    ImageButton back;
    TextView tv_r_sph, tv_l_sph, tv_r_cyl, tv_l_cyl, tv_r_ax, tv_l_ax, tv_r_jzsl, tv_l_jzsl, tv_r_pd,
            tv_l_pd, tv_r_jjsl, tv_l_jjsl, tv_r_lysl, tv_l_lysl, tv_r_stsl, tv_l_stsl, tv_r_lj,
            tv_l_lj, tv_r_add, tv_l_add, tv_r_yd, tv_l_yd, tv_r_vd, tv_l_vd, tv_other, tv_remarks;
    /**
     * Filled when the fragment is constructed, before initView assigns the fields, so each element
     * holds the null the field had then.
     */
    TextView[] tvs = {
            tv_r_sph, tv_l_sph, tv_r_cyl, tv_l_cyl, tv_r_ax, tv_l_ax, tv_r_jzsl, tv_l_jzsl, tv_r_pd, tv_l_pd
    };
    LinearLayout linear_add;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.optometry_detail_content, null);
        initView(view);
        return view;
    }

    private void initView(View root) {
        linear_add = (LinearLayout) root.findViewById(R.id.linear_add);
        tv_add_tip = (TextView) root.findViewById(R.id.tv_add_tip);
        tv_r_sph = (TextView) root.findViewById(R.id.tv_r_sph);
        tv_l_sph = (TextView) root.findViewById(R.id.tv_l_sph);
        tv_r_cyl = (TextView) root.findViewById(R.id.tv_r_cyl);
        tv_l_cyl = (TextView) root.findViewById(R.id.tv_l_cyl);
        tv_r_ax = (TextView) root.findViewById(R.id.tv_r_ax);
        tv_l_ax = (TextView) root.findViewById(R.id.tv_l_ax);
        tv_r_jzsl = (TextView) root.findViewById(R.id.tv_r_jzsl);
        tv_l_jzsl = (TextView) root.findViewById(R.id.tv_l_jzsl);
        tv_r_pd = (TextView) root.findViewById(R.id.tv_r_pd);
        tv_l_pd = (TextView) root.findViewById(R.id.tv_l_pd);
        tv_r_jjsl = (TextView) root.findViewById(R.id.tv_r_jjsl);
        tv_l_jjsl = (TextView) root.findViewById(R.id.tv_l_jjsl);
        tv_r_lysl = (TextView) root.findViewById(R.id.tv_r_lysl);
        tv_l_lysl = (TextView) root.findViewById(R.id.tv_l_lysl);
        tv_r_stsl = (TextView) root.findViewById(R.id.tv_r_stsl);
        tv_l_stsl = (TextView) root.findViewById(R.id.tv_l_stsl);
        tv_r_lj = (TextView) root.findViewById(R.id.tv_r_lj);
        tv_l_lj = (TextView) root.findViewById(R.id.tv_l_lj);
        tv_r_add = (TextView) root.findViewById(R.id.tv_r_add);
        tv_l_add = (TextView) root.findViewById(R.id.tv_l_add);
        tv_r_yd = (TextView) root.findViewById(R.id.tv_r_yd);
        tv_l_yd = (TextView) root.findViewById(R.id.tv_l_yd);
        tv_r_vd = (TextView) root.findViewById(R.id.tv_r_vd);
        tv_l_vd = (TextView) root.findViewById(R.id.tv_l_vd);
        tv_other = (TextView) root.findViewById(R.id.tv_other);
        // This lookup is dereferenced at once, so the layout must contain linear_cva or
        // setVisibility throws NullPointerException; GONE removes the row from layout and frees
        // its space.
        LinearLayout linear_cva=(LinearLayout)root.findViewById(R.id.linear_cva);
        linear_cva.setVisibility(View.GONE);
        TextView tv_cva=(TextView) root.findViewById(R.id.tv_cva);
        tv_cva.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps linear_bottom's space in the layout while not drawing it.
        linear_bottom = (LinearLayout) root.findViewById(R.id.linear_bottom);
        linear_bottom.setVisibility(View.INVISIBLE);
    }
}
