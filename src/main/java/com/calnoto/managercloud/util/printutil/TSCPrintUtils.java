/*
 * Prints label layouts, each a list of ViewBean items, on a TSC printer attached over USB.
 * setDayinData checks the connection, stamps print-time fields and appends each layout to a static
 * queue. It then starts a background thread. startDayin checks USB permission and, holding the
 * queue lock, calls dayin, which opens the port, sends setup commands and picks one of two
 * printing paths. Each item is drawn as a stamp image, a QR code or text at a position scaled from
 * the item's fractional width and height. A static Handler reports a missing printer or finished
 * printing as a toast.
 */
package com.calnoto.managercloud.util.printutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calnoto.managercloud.bean.ViewBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.google.zxing.WriterException;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.frame.TSCUSBActivity;
import com.selrilio.android.common.frame.TSCUSBToConfigure;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.TextMatch;
import com.selrilio.android.common.utils.ZXingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TSCPrintUtils {

    /**
     * Static, so every instance uses the Context passed to the most recently constructed instance,
     * including fromText and the resource lookups.
     */
    private static Context context;

    /**
     * Static switch shared by all instances: 1 sends dayin to mobandayin, any other value to
     * gooddayin.
     */
    public static int zidingyitype = 0;

    /**
     * Label size handed to setup. It also scales every item position and selects the padding,
     * rotation and font-size special cases by exact match, such as 70x50, 33x13, 30x10 and 25x15.
     */
    public int width = 70;
    public int height = 55;

    /**
     * Defaults used until setDayinData finds a paper setting other than -1.
     */
    public int speed = 14;
    public int density = 12;
    public int sensor = 0;
    public int sensor_distance = 2;
    public int sensor_offset = 1;

    /**
     * Copy count passed as the second argument of every printlabel.
     */
    public int copy = 1;

    /**
     * Shared by every instance and guarded by its own lock. setDayinData appends to it rather than
     * replacing it, and the print thread empties it after its last label, while still holding the
     * lock. Without that clear, every earlier batch would print again.
     */
    private static List<List<ViewBean>> mbdata = new ArrayList<List<ViewBean>>();

    /**
     * Must match the Handler's cases: 0x110 shows the not-connected toast and 0x111 the done
     * toast.
     */
    private int MESSAGE_0X110 = 0x110;
    private int MESSAGE_0X111 = 0x111;

    /**
     * Font sizes by row and column. Row 1 is for goods types 2, 3 and 4, row 0 for the rest, and
     * the column is zihao minus one. Zihao must therefore be 1 to 3 or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[][] wordSize = {{ 25  ,30  ,35  },
            {18  ,20  ,23  }};

    /**
     * Runs on the thread that loaded the class. 0x110 reports a missing USB printer. 0x111 reports
     * completion, so it must only be sent after the last printlabel.
     */
    private static Handler handle = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x110:
                    BaseActivity.toast(ResourcesUtils.getString(R.string.weiJianCeDaoTscDaYinJiUsbDuanKouJieRu_QingJianChaSheBeiLianJieQingKuang));
                    break;
                case 0x111:
                    com.selrilio.android.common.frame.BaseActivity.toast(ResourcesUtils.getString(R.string.daYinWanCheng_));
                    break;
            }
        }

    };

    /**
     * Sends the TSC commands; dayin, dayinPIC and closeTSC all go through it.
     */
    public TSCUSBToConfigure TscUSB;

    /**
     * A new thread is made on each setDayinData call; it is only started when the queue is
     * non-empty.
     */
    private Thread dayinThread;

    /**
     * Supplies the ISTSC connection flag, the UsbManager and the device that the print paths read.
     */
    public TSCUSBActivity tscusbActivity;

    /**
     * Writes the static context field, so constructing a second instance changes the context seen
     * by the first.
     */
    public TSCPrintUtils(Context context) {
        this.context = context;
        tscusbActivity = new TSCUSBActivity();
        TscUSB = new TSCUSBToConfigure();
        //创建打印之前先check一下是否已经连接好线了
        tscusbActivity.StatTSCUSB(context);
    }

    /**
     * Runs the USB detection again; setDayinData calls it after finding no printer.
     */
    public void starTSC() {
        tscusbActivity.StatTSCUSB(context);
    }

    /**
     * Cleared at the start of setDayinData and set by either print path after its final
     * printlabel.
     */
    public boolean isComplete = false;

    /**
     * When ISTSC is false, it shows a toast, retries detection, calls printFail and returns
     * without queuing anything.
     */
    public void setDayinData(List<List<ViewBean>> mbdata, final PrintCallBack printCallBack) {
        isComplete = false;
        if(!tscusbActivity.ISTSC){
            BaseActivity.toast(ResourcesUtils.getString(R.string.weiJianCeDaoTscDaYinJiUsbDuanKouJieRu_QingJianChaSheBeiLianJieQingKuang));
            starTSC();
            if (printCallBack != null) {
                //如果检测到没有连接上
                printCallBack.printFail();
            }
            return;
        }

        // A setting of -1 keeps the current field value, so speed 14 and density 12 stay unless a
        // setting overrides them.
        int speed = Application.getPaperSizeSetting().getSpeed();

        if (speed != -1) {
            this.speed = speed;
        }

        int density = Application.getPaperSizeSetting().getDensity();

        if (density != -1) {
            this.density = density;
        }

        // printSuccess runs before any label prints, so it only means the printer was detected.
        if (printCallBack != null) {
            printCallBack.printSuccess();
        }

        BaseActivity.toast(ResourcesUtils.getString(R.string.tscDaYinJiZhengChang_));
        for (int i = 0; i < mbdata.size(); i++) {
            for (int j = 0; j < mbdata.get(i).size(); j++) {
                // Items whose text exactly equals the print-time label get the current time
                // appended. The new text no longer matches, so an item is stamped once even if
                // queued again. A null getText throws here.
                if(mbdata.get(i).get(j).getText().equals(ResourcesUtils.getString(R.string.daYinShiJian))){
                    Date date = Calendar.getInstance().getTime();
                    mbdata.get(i).get(j).setText(ResourcesUtils.getString(R.string.daYinShiJian_colon) +
                            DateUtil.sdf3.format(date));
                }
            }
            // Waits while a print thread holds the queue, so no label joins a batch being printed.
            synchronized (this.mbdata) {
                this.mbdata.add(mbdata.get(i));
            }
        }

        // Printing runs off the calling thread; startDayin then blocks on the queue lock while
        // another batch prints.
        dayinThread = new Thread(new Runnable() {

            @Override
            public void run() {
                startDayin();
            }
        });
        // Checks the shared queue, not the argument, so batches still waiting from earlier calls
        // also start a thread.
        if (this.mbdata != null && this.mbdata.size() > 0) {
            dayinThread.start();
        }
    }


    /**
     * Called on the background thread. It sends 0x110 and returns, leaving the queue untouched,
     * when permission for the device is missing or ISTSC is false.
     */
    public void startDayin() {
        if (!tscusbActivity.mUsbManager.hasPermission(tscusbActivity.device) || !tscusbActivity.ISTSC) {
            handle.sendEmptyMessage(MESSAGE_0X110);
            return;
        }
        // One print thread at a time works through the queue; a thread that finds it already
        // printed and emptied prints nothing.
        synchronized (mbdata) {
            dayin();
        }
    }

    /**
     * Runs with the queue lock held. Each call reopens the port and resends page setup, speed,
     * density and sensor values before drawing.
     */
    private void dayin() {
        // The port is opened here for every batch; closing it is left to closeTSC.
        TscUSB.openport(tscusbActivity.mUsbManager, tscusbActivity.device);
        TscUSB.nobackfeed();
        // 设置纸张大小
        TscUSB.setup(width, height, speed, density, sensor, sensor_distance, sensor_offset);
        //发出的联合命令要加回车换行
        TscUSB.sendcommand("CLS\r\n");
        // 设置打印方向
        TscUSB.sendcommand("DIRECTION 1");
        // 清除打印缓冲区
        TscUSB.clearbuffer();
        // The choice is made once per thread from the static flag, so changing it mid-batch has no
        // effect until the next dayin.
        if(zidingyitype == 1){
            mobandayin();
        }else{
            gooddayin();
        }
    }

    /**
     * Prints only the first queued layout as one label, then clears the whole queue, so any other
     * queued layouts are dropped without printing.
     */
    private void mobandayin() {

        if(mbdata == null || mbdata.size() == 0){
            return;
        }

        List<ViewBean> list = mbdata.get(0);

        for (int j = 0; j < list.size(); j++) {

            ViewBean viewBean = list.get(j);
            // Stamp images use half the scale of other items. For example, getWidth 0.5 on a
            // 70-wide label gives 0.5 / 2 × 70 × 8 = 140, while a text item gives 280.
            if (list.get(j).isIstupian() && list.get(j).isIstuzhang()) {
                Bitmap mbitmap = BitmapFactory.decodeResource(context.getResources(), list.get(j).getResource());
                TscUSB.windowsfont((int) (list.get(j).getWidth() / 2d * width * 8d),
                        (int) (list.get(j).getHeight() / 2d * height * 8d), mbitmap);

            } else if (list.get(j).isIstupian() && !list.get(j).isIstuzhang()) {
                Bitmap bitmap = null;//二维码bitmap
                int widthcode;

                int heightcode;

                // With no explicit QR size, goods types 2, 3 and 4 get 130, type 7 gets 83 and
                // every other type 180. A non-numeric ewmsize makes Integer.valueOf throw
                // NumberFormatException.
                if(TextUtils.isEmpty(list.get(j).getEwmsize())){
                    if(viewBean.getGoodstype() == 2 || viewBean.getGoodstype() == 3
                            || viewBean.getGoodstype() == 4){
                        widthcode = 130;
                        heightcode = 130;
                    }else
                    if(viewBean.getGoodstype() == 7){
                        widthcode = 83;
                        heightcode = 83;
                    }
                    else{
                        widthcode = 180;
                        heightcode = 180;
                    }
                }else{
                    widthcode = Integer.valueOf(list.get(j).getEwmsize());
                    heightcode = Integer.valueOf(list.get(j).getEwmsize());
                }

                // On WriterException the trace is printed and bitmap stays null when it is passed
                // to windowsfont.
                try {
                    bitmap = ZXingUtils.Create2DCode(list.get(j).getTextA(), widthcode, heightcode);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                TscUSB.windowsfont((int) (list.get(j).getWidth() * width * 8d),
                        (int) (list.get(j).getHeight() * height * 8d), bitmap);
            } else {
                list.get(j).getJiaodu();

                String text = null;

                // Items marked as new fields print their text alone. Other items print "text:"
                // followed by textA, or just "text:" when textA is empty.
                if (!TextUtils.isEmpty(list.get(j).getZiduan()) && list.get(j).getZiduan().equals(ResourcesUtils.getString(R.string.xinZengZiDuan))) {
                    text = list.get(j).getText();
                } else {
                    text = TextUtils.isEmpty(list.get(j).getTextA()) ? list.get(j).getText() + ":" : list.get(j).getText() + ":" + list.get(j).getTextA();
                }

                // A standards item with a value is split on ";". The key goes on its own first
                // line and each part on a later line, 30 dots lower per line whatever the font
                // size.
                if (list.get(j).getText().indexOf(ResourcesUtils.getString(R.string.zhiXingBiaoZhun)) != -1
                        && !TextUtils.isEmpty(list.get(j).getTextA())) {

                    List<String> stringList = new ArrayList<String>();

                    stringList.add(list.get(j).getText() + ":");

                    String[] args = list.get(j).getTextA().split(";");

                    for (int i = 0; i < args.length; i++) {
                        stringList.add(args[i]);
                    }

                    int top = 0;

                    for (int i = 0; i < stringList.size(); i++) {
                        TscUSB.windowsfont((int) (list.get(j).getWidth() * width * 8d),
                                (int) (list.get(j).getHeight() * height * 8d + top),
                                getwordsize(viewBean.getGoodstype(), list.get(j).getZihao()), stringList.get(i));

                        top += 30;
                    }
                } else {
                    TscUSB.windowsfont((int) (list.get(j).getWidth() * width * 8d),
                            (int) (list.get(j).getHeight() * height * 8d), getwordsize(viewBean.getGoodstype(), list.get(j).getZihao()), text);
                }
            }
        }
        // 参数一：打印标签数，参数二：副本数
        TscUSB.printlabel(1, copy);

        // The flag and the queue clear happen before the done message, so a waiting thread that
        // takes the lock next finds the queue empty.
        isComplete = true;

        mbdata.clear();
        handle.sendEmptyMessage(MESSAGE_0X111);
    }

    /**
     * Prints each queued layout as its own label, in queue order, clearing the printer buffer
     * before each one.
     */
    private void gooddayin() {

        if (mbdata == null || mbdata.size() == 0) {
            return;
        }


        TscUSB.clearbuffer();

        for (int i = 0; i < mbdata.size(); i++) {
            List<ViewBean> list = mbdata.get(i);
            // Clearing per layout keeps items of the previous label off the next one.
            TscUSB.clearbuffer();

            for (int j = 0; j < list.size(); j++) {

                ViewBean viewBean = list.get(j);
                // Same item kinds and coordinate scaling as mobandayin, except that the QR code
                // comes from createQRImage.
                if (list.get(j).isIstupian() && list.get(j).isIstuzhang()) {
                    Bitmap mbitmap = BitmapFactory.decodeResource(context.getResources(), list.get(j).getResource());
                    TscUSB.windowsfont((int) (list.get(j).getWidth() / 2d * width * 8d),
                            (int) (list.get(j).getHeight() / 2d * height * 8d), mbitmap);

                } else if (list.get(j).isIstupian() && !list.get(j).isIstuzhang()) {
                    Bitmap bitmap;
                    int widthcode;

                    int heightcode;

                    if(TextUtils.isEmpty(list.get(j).getEwmsize())){
                        if(viewBean.getGoodstype() == 2 || viewBean.getGoodstype() == 3
                                || viewBean.getGoodstype() == 4){
                            widthcode = 130;
                            heightcode = 130;
                        }else if(viewBean.getGoodstype() == 7){
                            widthcode = 83;
                            heightcode = 83;
                        }
                        else{
                            widthcode = 180;
                            heightcode = 180;
                        }
                    }else{
                        widthcode = Integer.valueOf(list.get(j).getEwmsize());
                        heightcode = Integer.valueOf(list.get(j).getEwmsize());
                    }

                    bitmap = ZXingUtils.createQRImage(list.get(j).getTextA(), widthcode, heightcode);

                    TscUSB.windowsfont((int) (list.get(j).getWidth() * width * 8d),
                            (int) (list.get(j).getHeight() * height * 8d), bitmap);
                } else {
                    list.get(j).getJiaodu();

                    // Read on every text item from shared preferences; it defaults to "no".
                    String isRotation = (String) SharePFUtils.get(AppUtils.getContext(), "isRotation", "no");

                    // Unlike mobandayin, the key is joined to the first part and the line step
                    // equals the font size. For type 3 and zihao 2, lines are 20 dots apart.
                    if (list.get(j).getText().indexOf(context.getResources().getString(R.string.zhiXingBiaoZhun)) != -1
                            && !TextUtils.isEmpty(list.get(j).getTextA())) {

                        List<String> stringList = new ArrayList<String>();

                        String textkey = list.get(j).getText() + ":";

                        String[] args = list.get(j).getTextA().split(";");

                        for (int k = 0; k < args.length; k++) {
                            if (k == 0) {
                                stringList.add(textkey + args[k]);
                            } else {
                                stringList.add(args[k]);
                            }
                        }

                        for (int k = 0; k < stringList.size(); k++) {
                            int goodsType = 0;

                            String s = viewBean.getGoodstype() + "";

                            // Substring test on the decimal string: 2, 3 and 4 select row 1, but
                            // so would 23, 34 or 234.
                            if ("234".contains(s)) {
                                goodsType = 1;
                            }
                            TscUSB.windowsfont((int) (list.get(j).getWidth() * width * 8d),
                                    (int) (list.get(j).getHeight() * height * 8d) + k * wordSize[goodsType][list.get(j).getZihao() - 1], wordSize[goodsType][list.get(j).getZihao() - 1], stringList.get(k));
                        }
                    } else {
                        // Only type-1 goods on a 70x50 label with rotation set to "yes" take this
                        // path. The 55 default height never matches, so height must have been set
                        // to 50.
                        if (1 == viewBean.getGoodstype() && width == 70 && height == 50
                                && "yes".equals(isRotation)) {
                            if (!list.get(j).getText().contains("SPH") && !list.get(j).getText().contains("CYL")) {
                                TscUSB.windowsfont((int) (list.get(j).getWidth() * width * 8d),
                                        (int) (list.get(j).getHeight() * height * 8d), getwordsize(viewBean.getGoodstype(), list.get(j).getZihao()), list.get(j).getText());
                            } else {
                                // SPH and CYL texts are rendered to a bitmap and turned 180
                                // degrees. fromText gets a non-empty string here, because the text
                                // contains one of those words.
                                Bitmap bitmap = fromText(list.get(j).getText());
                                // 处理bitmap
                                bitmap = rotateBitmap(bitmap, 180);
                                TscUSB.windowsfont((int) (list.get(j).getWidth() * width * 8d),
                                        (int) (list.get(j).getHeight() * height * 8d), bitmap);
                            }
                        } else {
                            String text = list.get(j).getText();

                            char[] chars = text.toCharArray();
                            //得到转换后的字符长度
                            double length = getTextLength(chars);

                            // Lengths count Chinese characters as 2. Each full-width space added
                            // counts as 2, so num/2 spaces are appended. For example, a length of
                            // 12 gives num 8 and 4 spaces, bringing it to 20.
                            if (width == 33 && height == 13) {
                                if (length < 20) {
                                    //用全角空格补齐
                                    //16进制表示为E3 80 80(UTF-8)
                                    int num = 20 - (int) length;
                                    for (int k = 0; k < num / 2; k++) {
                                        text += "　";
                                    }
                                }
                            } else if (width == 30 && height == 10) {
                                // On 30x10 labels text is padded up to 16 or cut at 16. For
                                // "镜片ABC" the length is 7, so num is 9 and 4 spaces are added.
                                if (length < 16) {
                                    int num = 16 - (int) Math.ceil(length);
                                    for (int k = 0; k < num / 2; k++) {
                                        text += "　";
                                    }
                                } else if (length >= 16) {
                                    text = getPrintText(chars, 16);
                                }
                            }

                            TscUSB.windowsfont((int) (list.get(j).getWidth() * width * 8d),
                                    (int) (list.get(j).getHeight() * height * 8d), getwordsize(viewBean.getGoodstype(), list.get(j).getZihao()), text);
                        }
                        String s = list.get(j).getText();
                        double width1 = list.get(j).getWidth() * this.width * 8d;
                        double width2 = list.get(j).getWidth() * this.height * 8d;
                        Log.i("---------------", i + ":" + s + ":(" + width1 + ":" + width2 + ")");
                    }
                }

            }
            // 参数一：打印标签数，参数二：副本数
            TscUSB.printlabel(1, copy);

            // The queue is emptied and completion reported only after the last label.
            if (i == (mbdata.size() - 1)) {
                // After the clear, mbdata.size() is 0, so the loop condition ends the loop right
                // after the done message.
                isComplete = true;
                mbdata.clear();
                handle.sendEmptyMessage(MESSAGE_0X111);
            }
        }
    }

    // 截取文字，中文计2个长度，达到maxlength为止
    private String getPrintText(char[] chars, int maxlength) {

        // Appends characters until the running count reaches maxlength. The character that crosses
        // it is kept, so with 15 counted a Chinese character brings the total to 17.
        String text = "";
        int length = 0;

        for (int k = 0; k < chars.length; k++) {
            if (TextMatch.isChinese(String.valueOf(chars[k]))) {
                length += 2;
            } else {
                length += 1;
            }

            text += chars[k];

            if (length >= maxlength) {
                break;
            }

        }
        return text;
    }

    //获取字符串的字符
    private int getTextLength(char[] chars) {
        // A Chinese character counts 2 and any other character 1. For example, "镜片AB" gives 6; an
        // empty array gives 0.
        int length = 0;
        for (int k = 0; k < chars.length; k++) {
            if (TextMatch.isChinese(String.valueOf(chars[k]))) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * Picks the row as in the wordSize table, with type 5 moved to row 1 on 30x10 and 25x15
     * labels. For example, type 5 with index 3 on a 30x10 label gives wordSize[1][2] = 23.
     */
    private int getwordsize(int type, int index) {
        int goodsType = 0;

        String s = type + "";

        if ("234".contains(s)) {
            goodsType = 1;
        }

        int size = wordSize[goodsType][index - 1];

        if(width == 30 && height == 10 && type == 5){
            size = wordSize[1][index - 1];
        }

        if(width == 25 && height == 15 && type == 5){
            size = wordSize[1][index - 1];
        }

        return size;
    }

    /**
     * Only adds an EAN13 barcode command with fixed content at (10, 25); no printlabel follows in
     * this method.
     */
    public void dayinTiaoxingma() {
        TscUSB.barcode(10, 25, "EAN13", 80, 1, 0, 2, 4, "123456789012");
    }

    /**
     * Draws black 50-pixel text on a white bitmap exactly as wide as the measured text and descent
     * minus ascent tall. The baseline is at leading minus ascent. An empty string gives width 0,
     * and createBitmap rejects that.
     */
    private static Bitmap fromText(String str) {
        int size = 50;
        Paint pt = new Paint();
        pt.setTextSize(size);
        pt.setTextAlign(Paint.Align.LEFT);
        pt.setStyle(Paint.Style.FILL);
        pt.setColor(Color.BLACK);

        Paint.FontMetricsInt fmt = pt.getFontMetricsInt();

        int textWidth = (int) pt.measureText(str);
        int textHeight = fmt.descent - fmt.ascent;

        Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);

        c.drawColor(0xffffffff);

        c.drawText(str, 0, fmt.leading - fmt.ascent, pt);

        // 保存
        c.save();

        return bitmap;
    }


    /**
     * Rotates by alpha degrees about the origin. When createBitmap hands back the same object,
     * origin is returned as is; otherwise origin is recycled and callers must not draw it again.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    /**
     * Closes the port that dayin or dayinPIC opened.
     */
    public void closeTSC() {
        TscUSB.closeport();
    }

    /**
     * 打印Bitmap
     *
     * @param bitmap 要打印的图片
     */
    public void dayinPIC(Bitmap bitmap) {

        // This path does not check permission or the ISTSC flag, and leaves the shared label
        // queue as it is.
        TscUSB.openport(tscusbActivity.mUsbManager, tscusbActivity.device);
        // 设置纸张大小
        TscUSB.setup(width, height, speed, density, sensor, sensor_distance, sensor_offset);
        // 设置打印方向
        TscUSB.sendcommand("DIRECTION 1");
        // 清除打印缓冲区
        TscUSB.clearbuffer();

        // The bitmap is placed at fixed dot position (10, 10) and printed as a single label,
        // followed by the done message.
        TscUSB.windowsfont(10, 10, bitmap);

        // 参数一：打印标签数，参数二：副本数
        TscUSB.printlabel(1, copy);

        handle.sendEmptyMessage(MESSAGE_0X111);

    }

}
