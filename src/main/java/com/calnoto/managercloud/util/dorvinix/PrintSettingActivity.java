/*
 * Shows the printer connection settings screen with three tabs, Bluetooth, Wi-Fi and USB, each
 * backed by its own fragment in one shared container. onCreate reads st_zhenshi from Application's
 * system setting to choose the title text, wires the back arrow and the three tab labels to
 * onClick, creates all three fragments once and opens on Bluetooth. Each tab click shows only that
 * tab's underline and swaps the matching fragment into the container. The same three fragment
 * objects are kept in fields and reused for the activity's whole life.
 */
package com.calnoto.managercloud.util.dorvinix;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.dorvinix.fragment.BlueToothSettingFragment;
import com.calnoto.managercloud.util.dorvinix.fragment.UsbSettingFragment;
import com.calnoto.managercloud.util.dorvinix.fragment.WifiSettingFragment;
import com.calnoto.managercloud5_0_2.R;

public class PrintSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_printsetting_back;
    private TextView tv_title; //标题中的文字
    private ImageView iv_setting_bluetooth_topline;
    private ImageView iv_setting_wifi_topline;
    private ImageView iv_setting_usb_topline;
    private TextView tv_setting_bluetooth_text;
    private TextView tv_setting_wifi_text;
    private TextView tv_setting_usb_text;
    /**
     * Filled in onCreate and reused by every transaction in onClick, so each tab switch works
     * against the same manager.
     */
    private FragmentManager fragmentManager = null;
    /**
     * These three instances are created once in onCreate; revisiting a tab puts the same object
     * back into the container rather than building a new one.
     */
    private BlueToothSettingFragment btFragment = null;
    private WifiSettingFragment wifiFragment = null;
    private UsbSettingFragment usbFragment = null;


    /**
     * Only 1 and 2 have a title string in the switch below; 0, the field default, or any other
     * value leaves the layout's own title text and logs an error.
     */
    private int st_zhenshi = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; nothing else in this class uses it after the title switch.
        st_zhenshi = Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens();
        // A window feature has to be requested before setContentView, otherwise the framework
        // throws when content is already present.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printsetting);

        iv_printsetting_back = (ImageView) findViewById(R.id.back);
        tv_title = findViewById(butterknife.R.id.title);
        // The default label is written first, but Java still takes it only when no case matches,
        // so for example a value of 3 logs and keeps the layout's title.
        switch (st_zhenshi) {
            default:
                Log.e("Printer", "打印机类型不对：" + st_zhenshi);
                break;
            case 1:
                tv_title.setText(R.string.zhenShiDaYinJiSheZhi);
                break;
            case 2:
                tv_title.setText(R.string.reminDaYinJiSheZhi);
                break;
        }
        iv_setting_bluetooth_topline = findViewById(R.id.iv_setting_bluetooth_topline);
        iv_setting_wifi_topline = findViewById(R.id.iv_setting_wifi_topline);
        iv_setting_usb_topline = findViewById(R.id.iv_setting_usb_topline);
        tv_setting_bluetooth_text = findViewById(R.id.tv_setting_bluetooth_text);
        tv_setting_wifi_text = findViewById(R.id.tv_setting_wifi_text);
        tv_setting_usb_text = findViewById(R.id.tv_setting_usb_text);

        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        iv_printsetting_back.setOnClickListener(this);
        tv_setting_bluetooth_text.setOnClickListener(this);
        tv_setting_wifi_text.setOnClickListener(this);
        tv_setting_usb_text.setOnClickListener(this);
        //第一步：拿到FragmentManager对象
        fragmentManager = getSupportFragmentManager();
        //创建对象
        wifiFragment = new WifiSettingFragment();
        btFragment = new BlueToothSettingFragment();
        usbFragment = new UsbSettingFragment();
        //当程序一开始启动时就应该显示出来一个相应的蓝牙设置界面，这种效果提前在代码中写好
        iv_setting_wifi_topline.setVisibility(View.GONE);
        // The underline shown at start has to match the fragment committed at the end of onCreate,
        // or the tab bar and the content would disagree until the first click.
        iv_setting_bluetooth_topline.setVisibility(View.VISIBLE);
        iv_setting_usb_topline.setVisibility(View.GONE);
        // Bluetooth is the starting tab. It is put in with replace, as are later switches, so the
        // container holds a single fragment even when one was restored into it.
        fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, btFragment).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab branch shows its own underline, hides the other two and then replaces the
        // container's content; commit only schedules the swap, which runs shortly after rather
        // than inside this call.
        if (id == R.id.back) {
            // Only this screen closes; no setting is saved here.
            finish();
        } else if (id == R.id.tv_setting_bluetooth_text) {
            iv_setting_bluetooth_topline.setVisibility(View.VISIBLE);
            iv_setting_wifi_topline.setVisibility(View.GONE);
            iv_setting_usb_topline.setVisibility(View.GONE);
            fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, btFragment).commit();
        } else if (id == R.id.tv_setting_wifi_text) {
            iv_setting_bluetooth_topline.setVisibility(View.GONE);
            iv_setting_usb_topline.setVisibility(View.GONE);
            iv_setting_wifi_topline.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, wifiFragment).commit();
        } else if (id == R.id.tv_setting_usb_text) {
            iv_setting_bluetooth_topline.setVisibility(View.GONE);
            iv_setting_wifi_topline.setVisibility(View.GONE);
            iv_setting_usb_topline.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, usbFragment).commit();
        }
    }

}
