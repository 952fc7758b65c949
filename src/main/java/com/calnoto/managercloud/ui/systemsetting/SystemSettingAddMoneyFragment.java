/*
 * Shows how many days the store's pad has been in use and how many days it has left. onCreateView
 * inflates the layout and intiView fills two text views from Application.getStore(). Days used is
 * the day difference between now and the activation time, and days left is read from
 * getPad_currentAvailable. Both values are read once, when the view is created.
 */
package com.calnoto.managercloud.ui.systemsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Locale;

public class SystemSettingAddMoneyFragment extends Fragment {
    private AppCompatTextView tv_surplusday;
    private AppCompatTextView tv_useday;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.systemsetting_fragment3,container,false);
        intiView(inflate);
        return inflate;
    }

    private void intiView(View inflate) {
        int usrdays = DateUtils.calculateDayDiff(Calendar.getInstance().getTime(), Application.getStore().getPad_activationTime());
        tv_useday = inflate.findViewById(R.id.tv_useday);
        tv_surplusday = inflate.findViewById(R.id.tv_surplusday);
        // Each number is formatted with the default locale and then directly followed by the
        // day-unit string, with no space.
        tv_useday.setText(String.format(Locale.getDefault(),"%d%s",usrdays,getString(R.string.tian)));
        tv_surplusday.setText(String.format(Locale.getDefault(),"%d%s",Application.getStore().getPad_currentAvailable(),getString(R.string.tian)));
    }
}
