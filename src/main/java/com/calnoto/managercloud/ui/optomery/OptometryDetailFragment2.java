/*
 * Inflates the same optometry detail layout and binds its tv_r_/tv_l_ value views, the tip label
 * and linear_add to package-visible fields through initView, which onCreateView calls once per
 * view creation. It sets no text and changes no visibility, so every bound view shows the layout's
 * own defaults.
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

public class OptometryDetailFragment2 extends Fragment {
    TextView tv_title,tv_store_tel,tv_store_add, tv_add_tip;
    ImageButton back;
    TextView tv_r_sph,tv_l_sph,tv_r_cyl,tv_l_cyl,tv_r_ax,tv_l_ax,tv_r_jzsl,tv_l_jzsl,tv_r_pd,
            tv_l_pd,tv_r_jjsl,tv_l_jjsl,tv_r_lysl,tv_l_lysl,tv_r_stsl,tv_l_stsl,tv_r_lj,
            tv_l_lj,tv_r_add,tv_l_add,tv_r_yd,tv_l_yd,tv_r_vd,tv_l_vd,tv_other,tv_remarks;
    /**
     * Element values are taken at construction, when each listed field is still null; initView
     * assigns those fields later without touching this array.
     */
    TextView[] tvs ={
            tv_r_sph,tv_l_sph,tv_r_cyl,tv_l_cyl,tv_r_ax,tv_l_ax,tv_r_jzsl,tv_l_jzsl,tv_r_pd,tv_l_pd
    };
    LinearLayout linear_add;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's layout attributes are not resolved against container; the
        // fragment framework attaches the returned view.
        View root=inflater.inflate(R.layout.optometry_detail_content,null);
        initView(root);
        return root;
    }


    /**
     * Unlike the other detail fragments in this package, leaves linear_bottom unbound; an id
     * missing from the layout gives a null field rather than an error here.
     */
    private void initView(View root) {
        linear_add=(LinearLayout) root.findViewById(R.id.linear_add);
        tv_add_tip=(TextView) root.findViewById(R.id.tv_add_tip);
        tv_r_sph=(TextView) root.findViewById(R.id.tv_r_sph);
        tv_l_sph=(TextView) root.findViewById(R.id.tv_l_sph);
        tv_r_cyl=(TextView) root.findViewById(R.id.tv_r_cyl);
        tv_l_cyl=(TextView) root.findViewById(R.id.tv_l_cyl);
        tv_r_ax=(TextView) root.findViewById(R.id.tv_r_ax);
        tv_l_ax=(TextView) root.findViewById(R.id.tv_l_ax);
        tv_r_jzsl=(TextView) root.findViewById(R.id.tv_r_jzsl);
        tv_l_jzsl=(TextView) root.findViewById(R.id.tv_l_jzsl);
        tv_r_pd=(TextView) root.findViewById(R.id.tv_r_pd);
        tv_l_pd=(TextView) root.findViewById(R.id.tv_l_pd);
        tv_r_jjsl=(TextView) root.findViewById(R.id.tv_r_jjsl);
        tv_l_jjsl=(TextView) root.findViewById(R.id.tv_l_jjsl);
        tv_r_lysl=(TextView) root.findViewById(R.id.tv_r_lysl);
        tv_l_lysl=(TextView) root.findViewById(R.id.tv_l_lysl);
        tv_r_stsl=(TextView) root.findViewById(R.id.tv_r_stsl);
        tv_l_stsl=(TextView) root.findViewById(R.id.tv_l_stsl);
        tv_r_lj=(TextView) root.findViewById(R.id.tv_r_lj);
        tv_l_lj=(TextView) root.findViewById(R.id.tv_l_lj);
        tv_r_add=(TextView) root.findViewById(R.id.tv_r_add);
        tv_l_add=(TextView) root.findViewById(R.id.tv_l_add);
        tv_r_yd=(TextView) root.findViewById(R.id.tv_r_yd);
        tv_l_yd=(TextView) root.findViewById(R.id.tv_l_yd);
        tv_r_vd=(TextView) root.findViewById(R.id.tv_r_vd);
        tv_l_vd=(TextView) root.findViewById(R.id.tv_l_vd);
        tv_other=(TextView) root.findViewById(R.id.tv_other);
    }
}
