/*
 * Shows and edits the Sale print options: a radio group that picks a number from 1 to the group's
 * child count, and three checkboxes. Each control is first set from Application's system setting,
 * and only then are listeners attached, so those first setChecked calls do not write anything
 * back. Each later change goes to SystemSettingActivity.updateSystemSetting as a key and a string
 * value.
 */
package com.calnoto.managercloud.ui.systemsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;

public class SystemSettingPrintFragment extends Fragment {

    private RadioGroup radio_group_print;
    private CheckBox checkbox_printprice;
    private CheckBox checkbox_printphone;
    private CheckBox checkbox_printname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.systemsetting_fragment1,container,false);
        intiView(view);
        return view;
    }

    /**
     * initRadio and initCheckBox need the views bound above first.
     */
    private void intiView(View view) {
        radio_group_print = view.findViewById(R.id.radio_group_print);
        checkbox_printprice = view.findViewById(R.id.checkbox_printprice);
        checkbox_printphone = view.findViewById(R.id.checkbox_printphone);
        checkbox_printname = view.findViewById(R.id.checkbox_printname);
        initRadio();
        initCheckBox();
    }

    /**
     * Reads the stored number from the Sale section, default 1 when any level is missing. Values
     * of 0 or less or above the child count are set back to 1: with three buttons, a stored 5
     * checks the first button and a stored 2 checks the child at index 1.
     */
    private void initRadio() {
        int psale=1;
        SystemSetting setting = Application.getSystemSetting();
        if(setting!=null&&setting.getSetting()!=null){
            if(setting.getSetting().getPrint()!=null
                    &&setting.getSetting().getPrint().getSale()!=null){
                psale = setting.getSetting().getPrint().getSale().getNum();
            }
        }
        int newPsale = psale;
        if(newPsale<=0||newPsale>radio_group_print.getChildCount()){
            newPsale = 1;
        }
        ((RadioButton)(radio_group_print.getChildAt(newPsale-1))).setChecked(true);
        RadioGroup.OnCheckedChangeListener radioChecked = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its position among the first nine children and saves
                // the 1-based position under "st_sale1", so the third child saves "3".
                for(int i=0;i<9;i++){
                    if(checkedId==group.getChildAt(i).getId()){
                        ((SystemSettingActivity)getActivity()).updateSystemSetting("st_sale1",(i+1)+"");
                    }
                }
            }
        };
        radio_group_print.setOnCheckedChangeListener(radioChecked);
    }

    /**
     * Each box is checked only when its stored flag equals 1; any other value or a missing path
     * leaves it unchecked. flagSetting covers the two outer null checks that all three boxes
     * share.
     */
    private void initCheckBox() {
        SystemSetting setting = Application.getSystemSetting();
        boolean flagSetting = false;
        if(setting!=null&&setting.getSetting()!=null){
            flagSetting = true;
        }
        // The price box reads getWethaer from the Sale section but is saved under "st_sale2"
        // below.
        if(flagSetting&&setting.getSetting().getPrint()!=null
                &&setting.getSetting().getPrint().getSale()!=null
                &&setting.getSetting().getPrint().getSale().getWethaer()==1){
            checkbox_printprice.setChecked(true);
        }else{
            checkbox_printprice.setChecked(false);
        }
        if(flagSetting&&setting.getSetting().getTelAndunion()!=null
                &&setting.getSetting().getTelAndunion().getSt_tels()==1){
            checkbox_printphone.setChecked(true);
        }else{
            checkbox_printphone.setChecked(false);
        }
        if(flagSetting&&setting.getSetting().getTelAndunion()!=null
                &&setting.getSetting().getTelAndunion().getSt_vipname()==1){
            checkbox_printname.setChecked(true);
        }else{
            checkbox_printname.setChecked(false);
        }
        // One listener serves all three boxes, picks the key by view id and writes "1" when
        // checked and "0" when not.
        CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()){
                    case R.id.checkbox_printprice:
                        if(isChecked){
                            ((SystemSettingActivity)getActivity()).updateSystemSetting("st_sale2","1");
                        }else{
                            ((SystemSettingActivity)getActivity()).updateSystemSetting("st_sale2","0");
                        }
                        break;
                    case R.id.checkbox_printphone:
                        if(isChecked){
                            ((SystemSettingActivity)getActivity()).updateSystemSetting("st_tels","1");
                        }else{
                            ((SystemSettingActivity)getActivity()).updateSystemSetting("st_tels","0");
                        }
                        break;
                    case R.id.checkbox_printname:
                        if(isChecked){
                            ((SystemSettingActivity)getActivity()).updateSystemSetting("st_vipname","1");
                        }else{
                            ((SystemSettingActivity)getActivity()).updateSystemSetting("st_vipname","0");
                        }
                        break;
                }
            }
        };
        checkbox_printprice.setOnCheckedChangeListener(checkBoxListener);
        checkbox_printphone.setOnCheckedChangeListener(checkBoxListener);
        checkbox_printname.setOnCheckedChangeListener(checkBoxListener);
    }
}
