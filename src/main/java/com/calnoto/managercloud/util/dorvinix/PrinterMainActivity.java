/*
 * Serves as a test screen for a printer. Its buttons build print bytes through PrintContent and
 * hand them to the PrinterManager shared through MyApplication, and the result comes back later as
 * Event messages over EventBus. onCreate sets the window look and calls initView, which creates
 * the progress dialog, wires the buttons to onClick, fetches the manager and registers for events;
 * onDestroy unregisters. File printing goes from a system picker through onActivityResult and
 * getFilePath, which turns the returned URI into a file path whose bytes are sent.
 * onEventMainThread shows or hides the progress dialog and shows toasts according to the event
 * code.
 */
package com.calnoto.managercloud.util.dorvinix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilio.android.common.R;
import com.dorvinix.printtest.Event;
import com.dorvinix.printtest.MyApplication;
import com.dorvinix.printtest.PrintContent;
import com.dorvinix.printtest.PrinterManager;
import com.dorvinix.printtest.util.ToastUtil;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打印机主页面
 * 继承自Activity
 */
public class PrinterMainActivity extends Activity implements View.OnClickListener {


    /**
     * Static, so it is shared by all instances of this class; each initView replaces it, and the
     * event handler shows or dismisses whichever dialog was created last.
     */
    static private ProgressDialog m_pDialog;

    private MyApplication myapplication;

    private TextView tv_version;
    private Button buttonClose;
    private Button btnPrnSetting;
    private Button btnPrintTxt;
    private Button btnPrintPic;
    private Button btnPrintExcel;
    private Button btnFeed;
    private Button btnBack;
    private Button btnPrintFile;
    private Button btnStatus;
    private Button btnPrintHtml;
    private Button btnPrintJSON;
    /**
     * Shared connection object held by MyApplication; this screen only sends through it, queries
     * it and closes it.
     */
    private PrinterManager printerManager = null;


    /**
     * Counts back presses inside the two-second window opened by the first press; the delayed
     * runnable in onBackPressed sets it back to 0 when that window ends.
     */
    int pressBackNum = 0;

    /**
     * 生命周期函数onCreate
     * 功能描述：	    Activity生命周期函数
     * 实现：          初始化相关变量
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //上下渐变背景
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.rgb(251, 247, 222), Color.rgb(214, 74, 185)});
        // The gradient becomes the window background before the layout is inflated, so it shows
        // behind any transparent parts of activity_main.
        getWindow().setBackgroundDrawable(drawable);

        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request just above has to come before setContentView, since the framework
        // refuses feature requests once content has been added.
        super.onCreate(savedInstanceState);   //父类生命周期函数
        setContentView(R.layout.activity_main);  //布局设置

        initView();
    }

    /**
     * 功能函数initView
     * 功能描述：	   界面初始化
     */
    private void initView() {
        // The message is set once here; because it is cancelable the user can dismiss it with
        // back, and otherwise the event handler dismisses it.
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setMessage(getResources().getString(com.dorvinix.printtest.R.string.printing));
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(true);

        // View ids and some strings come from the app's own R class, while the layout and other
        // strings come from the printer library's R classes, so both resource sets must be merged
        // into the build.
        btnPrnSetting = findViewById(com.calnoto.managercloud5_0_2.R.id.btnPrnSetting);
        buttonClose = findViewById(com.calnoto.managercloud5_0_2.R.id.buttonClose);

        btnPrintTxt = findViewById(com.calnoto.managercloud5_0_2.R.id.btnPrintTxt);
        btnPrintPic = findViewById(com.calnoto.managercloud5_0_2.R.id.btnPrintPic);
        btnPrintExcel = findViewById(com.calnoto.managercloud5_0_2.R.id.btnPrintExcel);

        btnFeed = findViewById(com.calnoto.managercloud5_0_2.R.id.btnFeedPaper);
        btnBack = findViewById(com.calnoto.managercloud5_0_2.R.id.btnBackPaper);
        btnPrintFile = findViewById(com.calnoto.managercloud5_0_2.R.id.btnPrintfile);
        tv_version = findViewById(com.calnoto.managercloud5_0_2.R.id.tv_version);
        btnStatus = findViewById(com.calnoto.managercloud5_0_2.R.id.btnGetStatus);
        btnPrintHtml = findViewById(com.calnoto.managercloud5_0_2.R.id.btnPrintHtml);
        btnPrintJSON = findViewById(com.calnoto.managercloud5_0_2.R.id.btnPrintJSON);

        try {
            // The version name is appended straight after the printer_title text with no
            // separator; if the package lookup fails, the label keeps its layout text.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String s = getResources().getString(com.dorvinix.printtest.R.string.printer_title) + versionName;
            tv_version.setText(s);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        buttonClose.setOnClickListener(this);
        btnPrnSetting.setOnClickListener(this);
        btnFeed.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnPrintTxt.setOnClickListener(this);
        btnPrintPic.setOnClickListener(this);
        btnPrintFile.setOnClickListener(this);
        btnPrintExcel.setOnClickListener(this);
        btnStatus.setOnClickListener(this);
        btnPrintHtml.setOnClickListener(this);
        btnPrintJSON.setOnClickListener(this);
        // The model button has no field; it is looked up and wired only here.
        findViewById(com.calnoto.managercloud5_0_2.R.id.btnGetPrintMode).setOnClickListener(this);

        // The cast requires the application class declared in the manifest to be MyApplication or
        // a subclass, or it throws ClassCastException.
        myapplication = (MyApplication) getApplication();  //获取Application
        // Registration pairs with the unregister call in onDestroy; onEventMainThread is the
        // method that receives the events.
        printerManager = myapplication.getPrinterManager();
        //注册eventbus
        EventBus.getDefault().register(this);
    }


    /**
     * onClick方法
     * 功能描述：	   点击事件
     * @param v
     */
    public void onClick(View v) {
        // Each branch of the if-else chain handles one button id, and an id that matches no branch
        // does nothing.
        int id = v.getId();
        //打印机设置
        if (id == com.calnoto.managercloud5_0_2.R.id.btnPrnSetting) {
            startActivity(new Intent(PrinterMainActivity.this, PrintSettingActivity.class));
        }
        //获取当前打印机型号
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnGetPrintMode) {
            // With no manager there is nothing to ask, so the click is ignored.
            if (printerManager == null)
                return;
            ToastUtil.show(this, printerManager.getPrinterModel());
        }
        //退出
        else if (id == com.calnoto.managercloud5_0_2.R.id.buttonClose) {
            // An open connection is closed first; finish and System.exit then end both this screen
            // and the whole process.
            if (printerManager != null && printerManager.isConnected()) {
                printerManager.close();
            }
            finish();
            System.exit(0);
        }
        //文本打印
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnPrintTxt) {
            // The print branches build their bytes synchronously and pass this activity to
            // sendData; progress and results arrive later as events, not as return values.
            byte[] text_byteData = PrintContent.getTextByteData(this);
            printerManager.sendData(text_byteData, this);
        }
        //图片打印
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnPrintPic) {
            byte[] pic_byteData = PrintContent.getPicByteData(this);
            printerManager.sendData(pic_byteData, this);
        }
        //表格打印
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnPrintExcel) {
            byte[] form_byteData = PrintContent.getFormByteData(this);
            printerManager.sendData(form_byteData, this);
        }
        //走纸
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnFeedPaper) {
            // Feed and back data take no Context, unlike the text, picture and table data above.
            byte[] feed_byteData = PrintContent.getFeedByteData();
            printerManager.sendData(feed_byteData, this);
        }
        //退纸
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnBackPaper) {
            byte[] back_byteData = PrintContent.getBackByteData();
            printerManager.sendData(back_byteData, this);
        }
        //文件打印
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnPrintfile) {
            //这个地方使用GET_CONTENT这个Action
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            //任意类型的文件
            intent.setType("*/*");
            // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream; request
            // code 0 is the value onActivityResult checks for.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(com.calnoto.managercloud5_0_2.R.string.yongYvXuanZePrnWenJian)), 0);
        }
        //打印机状态查询
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnGetStatus) {
            getUsbPrinterStatus();
        }
        //HTML模板打印
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnPrintHtml) {
            // Inflated with a null parent, so layout params on the dialog layout's root are
            // dropped and the AlertDialog sizes the view itself.
            View htmlView = LayoutInflater.from(PrinterMainActivity.this).inflate(com.calnoto.managercloud5_0_2.R.layout.dialog_print_html, null);
            View ll_template1 = htmlView.findViewById(com.calnoto.managercloud5_0_2.R.id.ll_template1);
            View ll_template2 = htmlView.findViewById(com.calnoto.managercloud5_0_2.R.id.ll_template2);
            View ll_template3 = htmlView.findViewById(com.calnoto.managercloud5_0_2.R.id.ll_template3);

            // Final so the anonymous listeners can dismiss it; each template item dismisses the
            // dialog first and then builds and sends its data.
            final AlertDialog htmlDialog = new AlertDialog.Builder(this)
                    .setView(htmlView)
                    .create();
            ll_template1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    htmlDialog.dismiss();
                    // getHtmlPrintData declares ExecutionException and InterruptedException; if it
                    // throws, the message is shown and nothing is sent, because sendData is never
                    // reached.
                    try {
                        byte[] data = PrintContent.getHtmlPrintData(
                                PrinterMainActivity.this,
                                "html1.html");
                        printerManager.sendData(data, PrinterMainActivity.this);
                    } catch (ExecutionException | InterruptedException e) {
                        ToastUtil.show(PrinterMainActivity.this, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            // Same handling as the first template; only the asset name differs.
            ll_template2.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    htmlDialog.dismiss();
                    try {
                        byte[] data = PrintContent.getHtmlPrintData(
                                PrinterMainActivity.this,
                                "html2.html");
                        printerManager.sendData(data, PrinterMainActivity.this);
                    } catch (ExecutionException | InterruptedException e) {
                        ToastUtil.show(PrinterMainActivity.this, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            // Same handling again, with the third asset name.
            ll_template3.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    htmlDialog.dismiss();
                    try {
                        byte[] data = PrintContent.getHtmlPrintData(
                                PrinterMainActivity.this,
                                "html3.html");
                        printerManager.sendData(data, PrinterMainActivity.this);
                    } catch (ExecutionException | InterruptedException e) {
                        ToastUtil.show(PrinterMainActivity.this, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            htmlDialog.show();
        }
        //JSON模板打印
        else if (id == com.calnoto.managercloud5_0_2.R.id.btnPrintJSON) {
            // Follows the same pattern as the HTML dialog; the JSON layout reuses the ll_template
            // ids, and each item picks json1, json2 or json3.
            View jsonView = LayoutInflater.from(PrinterMainActivity.this).inflate(com.calnoto.managercloud5_0_2.R.layout.dialog_print_json, null);
            View json_template1 = jsonView.findViewById(com.calnoto.managercloud5_0_2.R.id.ll_template1);
            View json_template2 = jsonView.findViewById(com.calnoto.managercloud5_0_2.R.id.ll_template2);
            View json_template3 = jsonView.findViewById(com.calnoto.managercloud5_0_2.R.id.ll_template3);
            final AlertDialog jsonDialog = new AlertDialog.Builder(this)
                    .setView(jsonView)
                    .create();
            json_template1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsonDialog.dismiss();
                    try {
                        byte[] data = PrintContent.getJSONPrintData(
                                PrinterMainActivity.this,
                                "json1.json"
                        );
                        printerManager.sendData(data, PrinterMainActivity.this);
                    } catch (ExecutionException | InterruptedException e) {
                        ToastUtil.show(PrinterMainActivity.this, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            json_template2.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsonDialog.dismiss();
                    try {
                        byte[] data = PrintContent.getJSONPrintData(
                                PrinterMainActivity.this,
                                "json2.json"
                        );
                        printerManager.sendData(data, PrinterMainActivity.this);
                    } catch (ExecutionException | InterruptedException e) {
                        ToastUtil.show(PrinterMainActivity.this, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            json_template3.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsonDialog.dismiss();
                    try {
                        byte[] data = PrintContent.getJSONPrintData(
                                PrinterMainActivity.this,
                                "json3.json"
                        );
                        printerManager.sendData(data, PrinterMainActivity.this);
                    } catch (ExecutionException | InterruptedException e) {
                        ToastUtil.show(PrinterMainActivity.this, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            jsonDialog.show();
        }
    }


    /**
     * 打印机状态查询
     */
    private void getUsbPrinterStatus() {
        // A null result means no status was read. Otherwise only the first byte is shown, appended
        // as a signed decimal, so 0x12 shows as 18 and 0x90 shows as -112.
        byte[] usb_status = printerManager.getUsbPrinterStatus(1000, PrinterMainActivity.this);
        if (usb_status != null) {
            ToastUtil.show(PrinterMainActivity.this,
                    getString(com.dorvinix.printtest.R.string.status) + usb_status[0]);
        } else {
            ToastUtil.show(PrinterMainActivity.this,
                    getString(com.dorvinix.printtest.R.string.status_error));
        }
    }

    /**
     * 选择文件返回后读取文件内容并发送打印
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @see Activity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the picker's request code 0 together with RESULT_OK is handled; cancelling the
        // picker returns without doing anything.
        if (resultCode == RESULT_OK && requestCode == 0) {

            //调用getFilePath方法，传入Context对象，和通过Intent拿到的文件URI
            String filePath = getFilePath(this, data.getData());

            // A null path means the URI could not be mapped to a file, for example when the
            // provider has no _data column; a toast reports it and nothing is sent.
            if (filePath == null) {
                ToastUtil.show(PrinterMainActivity.this, getString(com.calnoto.managercloud5_0_2.R.string.file_open_failure));
                //获取文件路径失败
                return;
            }
            System.out.println(filePath);
            // read stays 0 and bytes stays empty if opening or reading throws, and the check after
            // finally turns that into the failure toast.
            int read = 0;
            byte[] bytes = new byte[0];
            DataInputStream in = null;
            try {
                in = new DataInputStream(new FileInputStream(filePath));
                // The buffer is sized from available() and filled by a single read call, whose
                // returned count is kept in read.
                int len = in.available();
                bytes = new byte[len];
                read = in.read(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream whether the read succeeded or threw.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty file gives a zero-length buffer, so read returns 0 and the failure toast is
            // shown instead of sending anything.
            if (read > 0) {
                printerManager.sendData(bytes, PrinterMainActivity.this);
            } else {
                ToastUtil.show(PrinterMainActivity.this, com.calnoto.managercloud5_0_2.R.string.file_read_failure);
            }
        }
    }

    /**
     * 根据URI的类型，分别处理并返回真实路径
     *
     * @param context 上下文
     * @param uri     拿到文件的原始的URI
     * @return 真实路径
     */
    public String getFilePath(final Context context, Uri uri) {
        // A media store row is looked up by its _id; any other content URI by its own row.
        String selection = null;
        String[] selectionArgs = null;
        //先判断版本，4.4添加了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            System.out.println(uri);
            //判断是否是外部存储文档的URI
            if (isExternalStorageDocument(uri)) {
                // An id such as "primary:Download/a.prn" splits into "primary" and
                // "Download/a.prn" and becomes the external storage directory followed by
                // /Download/a.prn.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                // Another volume, e.g. the SD card "1A2B-3C4D", is mounted under /storage.
                return "/storage/" + split[0] + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // "raw:" ids hold the path itself, "msf:" ids a media store row, plain ids a
                // row of the downloads table.
                String id = DocumentsContract.getDocumentId(uri);
                // For example, "raw:/storage/emulated/0/Download/a.prn" returns everything after
                // the four-character prefix, which is already a path.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                } else if (id.startsWith("msf:")) {
                    // For example, "msf:42" queries the external files table with _id 42.
                    uri = MediaStore.Files.getContentUri("external");
                    selection = "_id=?";
                    selectionArgs = new String[]{id.substring(4)};
                } else {
                    uri = Uri.withAppendedPath(Uri.parse("content://downloads/public_downloads"), id);
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The id has the form "type:row", e.g. "image:31" or "document:52".
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Image, video and audio ids go to their own tables, and any other type falls back
                // to the general external files table.
                if ("image".equals(split[0])) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    uri = MediaStore.Files.getContentUri("external");
                }
                // For example, "image:31" ends up as a query on the images table for _id 31.
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        // Document URIs not answered above are looked up here like any other content URI.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            //还是判断文件的scheme，如果是“字节流”，从_data列查询路径
            String[] filePathColumn = {"_data"};
            Cursor c = null;
            try {
                // Only the _data column is requested, and the path is taken from the first
                // matching row.
                c = context.getContentResolver().query(uri, filePathColumn, selection, selectionArgs, null);

                // getColumnIndexOrThrow throws when the provider has no _data column; the catch
                // turns that, and any other query error, into a null result.
                int column_index = c.getColumnIndexOrThrow("_data");

                // An empty cursor skips this return and falls through to null.
                if (c.moveToFirst()) {
                    return c.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file，则它本身就是文件路径
            return uri.getPath();
        }

        // Reached for schemes other than content and file, and for queries that failed or matched
        // no row.
        return null;
    }

    /**
     * 判断是否是外部存储文件的URI 内容提供者
     *
     * @param uri 文件的URI
     * @return 是否
     */
    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }


    /**
     * EventBus回调函数
     * 功能描述：	   事件总线回调函数，该方法用于从子线程通过eventbus将回调事件带回主线程
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event e) {
        // ThreadMode.MAIN delivers on the main thread, so the dialog and toasts can be touched
        // directly here. Every listed code dismisses the progress dialog except the printing code
        // and the two cancel codes, which only show a toast; codes that are not listed are
        // ignored.
        switch (e.msg) {
            case 325: //发送中
                m_pDialog.show();
                break;
            case 295: //发送成功
                m_pDialog.dismiss();
                Log.d("SEND_SUCCESS", "-------------------------发送成功");
                ToastUtil.show(this,
                        getResources().getString(com.dorvinix.printtest.R.string.send_success));
                // The close runs on a new thread so it does not hold up the main thread; the log
                // line below runs right after start, so the close may not have finished yet.
                if (printerManager.isConnected()) {
                    new Thread() {
                        public void run() {
                            printerManager.close();
                        }
                    }.start();
                    Log.d("发送成功", "---------------- 关闭连接");
                }

                break;
            case 294: //未选择配置
                m_pDialog.dismiss();
                Log.d("tag", "-------------------------配置为空");
                ToastUtil.show(this,
                        com.dorvinix.printtest.R.string.no_choose);
                break;
            case 296: //发送失败
                m_pDialog.dismiss();
                // A send failure only dismisses the dialog and logs; no toast is shown.
                Log.d("SEND_FAILED", "-------------------------发送失败");
                break;
            case 324: //数据为空
                m_pDialog.dismiss();
                ToastUtil.show(PrinterMainActivity.this,
                        getString(com.dorvinix.printtest.R.string.data_empty));
                break;
            case 292: //连接失败
                m_pDialog.dismiss();
                ToastUtil.show(PrinterMainActivity.this,
                        com.dorvinix.printtest.R.string.connect_faile);
                break;
            case 326: //打印中
                ToastUtil.show(PrinterMainActivity.this,
                        com.dorvinix.printtest.R.string.printing);
                break;
            case 290: //连接中
                m_pDialog.dismiss();
                ToastUtil.show(PrinterMainActivity.this,
                        getString(com.dorvinix.printtest.R.string.lianJieZhong));
                break;
            case 336: //任务取消成功
                ToastUtil.show(PrinterMainActivity.this,
                        getString(com.dorvinix.printtest.R.string.task_cancel_success));
                break;
            case 337: //任务取消失败
                ToastUtil.show(PrinterMainActivity.this,
                        getString(com.dorvinix.printtest.R.string.task_cancel_failed));
                break;
            default:
                break;
        }
    }

    /**
     * onDestroy方法
     * 功能描述：	   页面销毁时调用
     */
    @Override
    protected void onDestroy() {
        // This pairs with the register call in initView; without it the bus would keep a reference
        // to this destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first press shows a hint and schedules a reset after 2000 ms, and a second press
        // before then exits. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and
        // 2.5 s both count as first presses.
        pressBackNum++;
        if (1 == pressBackNum) {
            Toast.makeText(this, getString(com.dorvinix.printtest.R.string.press_exit), Toast.LENGTH_SHORT).show();
            // A Handler created here binds to the main looper, so the reset runs on the UI thread,
            // the same thread that increments the counter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pressBackNum = 0;
                }
            }, 2000);
        } else if (2 == pressBackNum) {
            // The default back handling runs first, and an open connection is closed after it.
            super.onBackPressed();
            if (printerManager != null && printerManager.isConnected()) {
                printerManager.close();
            }
            finish();
        }
    }

}
