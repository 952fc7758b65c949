/*
 * An Android activity that shows the main layout and, on each tap of the print button, asks a
 * UsbPrManger built in onCreate to print with a fixed title. It also holds a click logger, a
 * dialog builder, a text dump of installed packages with their declared permissions, and a
 * hex-to-bytes parser.
 */
package wpos.yinuoinfo.com.rpcdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.wp.printlibrary.R;

import java.util.List;

public class MainActivity extends Activity {
    /**
     * Set in onCreate before the button listener exists, so every tap sees it.
     */
    UsbPrManger usbPrManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        usbPrManger = new UsbPrManger(MainActivity.this);

        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usbPrManger.printXMlStr("","title","",1);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    public void click(View view)
    {
        // The log tag is an empty string.
        Log.d("","onClick:"+view.getId()+"    ");
        //判断按钮的的ID
        switch(view.getId())
        {
        }
    }
    private AlertDialog createAlertDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("clicked");
        builder.setIcon(R.drawable.icon);
        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) this;
        builder.setPositiveButton("clicked", listener);
        builder.setNeutralButton("clicked", listener);
        return builder.create();
    }

    private String getAppInfo()
    {
        PackageManager pm=getPackageManager();
        // Flag 4096 asks for permission details, so packageInfo.permissions gets filled; it stays
        // null for packages that declare none, hence the check below.
        List<PackageInfo> list=pm.getInstalledPackages(4096);
        StringBuilder sb=new StringBuilder();
        for(PackageInfo packageInfo:list)
        {
            sb.append("package name:"+packageInfo.packageName+"\n");
            sb.append("" + packageInfo.applicationInfo.loadLabel(pm) + "\n");
            if(packageInfo.permissions!=null)
            {
                for(PermissionInfo permission:packageInfo.permissions)
                {
                    sb.append("" + permission.name + "\n");
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }
    // Parses each pair of hex digits into one byte
    public static byte[] hexToBytes(String hex){
        // Two hex digits make one byte, so "0aff" gives {10, -1}. An odd length throws at the last
        // substring, and a non-hex digit throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for(int p=0,q=0; p < hex.length(); p=p+2,q++) {
            bytes[q] = (byte) Integer.parseInt(hex.substring(p, p + 2), 16);
        }
        return bytes;
    }

}
