/*
 * Lets the user choose between two print templates, each shown as an image loaded with Glide, with
 * a highlight and check mark on the one chosen. The saved choice is read from Application's system
 * setting when the view is created. A click persists the new value through SystemSettingActivity
 * under "st_moban" and redraws the highlight.
 */
package com.calnoto.managercloud.ui.systemsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class SystemSettingPrintPaperCheckFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_print_muban1;
    private ImageView iv_print_muban2;
    private ImageView iv_print_check;
    private ImageView iv_print_check1;

    /**
     * Preview images for the two tiles; the placeholder drawable is shown while they load.
     */
    private String img1 = "http://images.example:8080/pic/moban/moban1.jpg";
    private String img2 = "http://images.example:8080/pic/moban/moban2.jpg";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.systemsetting_fragment5,container,false);
        intiView(view);
        return view;

    }


    /**
     * Binds the tiles, loads both previews, then highlights the saved template.
     */
    private void intiView(View view) {
        iv_print_muban1 = view.findViewById(R.id.iv_print_muban1);
        iv_print_muban2 = view.findViewById(R.id.iv_print_muban2);
        iv_print_check = view.findViewById(R.id.iv_print_check);
        iv_print_check1 = view.findViewById(R.id.iv_print_check1);

        iv_print_muban1.setOnClickListener(this);
        iv_print_muban2.setOnClickListener(this);

        // Glide.with(getActivity()) ties both image requests to the host activity's lifecycle.
        Glide.with(getActivity())
                .load(img1)
                .fitCenter()
                .placeholder(R.drawable.ic_spxz_zanwu)
                .into(iv_print_muban1);
        Glide.with(getActivity())
                .load(img2)
                .fitCenter()
                .placeholder(R.drawable.ic_spxz_zanwu)
                .into(iv_print_muban2);

        SystemSetting sysSetting = Application.getSystemSetting();
        // Defaults to 0 when the setting is missing; any value but 1, 0 and 2 included, selects
        // template 2.
        int st_moban = 0;
        if(sysSetting!=null&&sysSetting.getSetting()!=null){
            if(sysSetting.getSetting().getPhotoShow()!=null){
                st_moban = sysSetting.getSetting().getPhotoShow().getSt_moban();
            }
        }
        if(st_moban==1){
            CheckSuccess(1);
        }else{
            CheckSuccess(2);
        }
    }

    /**
     * Highlights the tile for 1 or 2 and clears the other; any other value changes nothing.
     */
    private void CheckSuccess(int choice){
        switch (choice){
            case 1:
                iv_print_muban1.setBackgroundDrawable(ResourcesUtils.getDrawable(R.drawable.common_zhezhao));
                iv_print_check.setVisibility(View.VISIBLE);
                iv_print_muban2.setBackgroundDrawable(null);
                iv_print_check1.setVisibility(View.GONE);
                break;
            case 2:
                iv_print_muban2.setBackgroundDrawable(ResourcesUtils.getDrawable(R.drawable.common_zhezhao));
                iv_print_check1.setVisibility(View.VISIBLE);
                iv_print_muban1.setBackgroundDrawable(null);
                iv_print_check.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_print_muban1:
                ChoosePrint(1);
                break;
            case R.id.iv_print_muban2:
                ChoosePrint(2);
                break;
        }
    }

    /**
     * Saves the value as the string "1" or "2" and then redraws; other values do nothing.
     */
    private void ChoosePrint(int choice){
        switch (choice){
            case 1:
                ((SystemSettingActivity)getActivity()).updateSystemSetting("st_moban","1");
                CheckSuccess(1);
                break;
            case 2:
                ((SystemSettingActivity)getActivity()).updateSystemSetting("st_moban","2");
                CheckSuccess(2);
                break;
        }
    }
}
