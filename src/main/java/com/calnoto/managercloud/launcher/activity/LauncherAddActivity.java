/*
 * Shows the launcher items not yet selected in a grid, using LauncherAddAdapter. The adapter
 * toggles items in and out of the public addList. The confirm button, the back button and the
 * system back key all go through sendList, which posts addList on the default EventBus and then
 * closes the screen.
 */
package com.calnoto.managercloud.launcher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.launcher.bean.ChannelManage;
import com.calnoto.managercloud.launcher.widget.ApplicationInfo;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LauncherAddActivity extends BaseActivity {
    private Button btn_back;
    private Button btn_queren;
    private GridView launcher_gv;
    /**
     * Public because LauncherAddAdapter casts its context to this activity and edits this list
     * directly. It starts empty on each creation.
     */
    public List<ApplicationInfo> addList = new ArrayList<ApplicationInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_add_layout);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_queren = (Button) findViewById(R.id.btn_queren);
        launcher_gv = (GridView) findViewById(R.id.launcher_add_gv);
        // The grid is filled from the unselected items that ChannelManage reads through the
        // application's SQL helper.
        final LauncherAddAdapter addAdapter = new LauncherAddAdapter(LauncherAddActivity.this, ChannelManage.getManage(Application.getApplicationInstance().getSQLHelper()).getUnSelect());
        launcher_gv.setAdapter(addAdapter);
        btn_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendList();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            // Back also posts the list rather than discarding it, so leaving by either button
            // delivers the current choices.
            @Override
            public void onClick(View v) {
                sendList();
            }
        });

    }

    protected void sendList() {
        // Posts the same list instance the adapter edits, even when empty, and does so before
        // finish().
        EventBus.getDefault().post(addList);
        LauncherAddActivity.this.finish();
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void onBackPressed() {
        sendList();
    }

}
