/*
 * Opens a Bluetooth RFCOMM link to a printer and turns sale, optometry, member and transfer data
 * into printable output. The instance keeps the link state (device, bluetoothSocket, outputStream,
 * isConnection). connect() must succeed before the send methods, which encode a static builder's
 * text as GB2312, write and flush it, or call Connect() when isConnection is false. The static
 * text builders parse an ivtfather object and a detail array, place fields in fixed columns padded
 * with '@', and turn every '@' into a space. The byte builders join Command sequences and text
 * through ByteArrayUtils.twoToOne, page by page.
 */
package com.calnoto.managercloud.util.needleprinter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.util.MoneyConversionUtils;
import com.calnoto.managercloud5_0_2.R;
import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printtest.Command;
import com.dorvinix.printtest.PrinterManager;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印数据处理
 */

public class PrintDataService{

    // 蓝牙串口服务(SPP)的UUID
    private static final UUID uuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Used for every Toast, for SharePFUtils reads and writes, and as the owner of the AlertDialog
     * in selectCommand(); showing that dialog needs a context that can host windows, such as an
     * Activity.
     */
    private Context context = null;
    private String deviceAddress = null; // 得到的蓝牙地址
    /**
     * Remains null when the constructor's address fails BluetoothAdapter.checkBluetoothAddress;
     * connect() treats a null device as "nothing to connect to", clears the stored device name and
     * returns false without touching the socket.
     */
    private BluetoothDevice device = null; // 蓝牙设备DEVICE
    private BluetoothSocket bluetoothSocket = null; // 蓝牙通信Socket
    private OutputStream outputStream = null; // 输出(向蓝牙发送数据)流
    /**
     * Public flag that every send method checks first. It becomes true only after the socket
     * connects and the output stream is obtained, and only a successful disconnect() sets it back
     * to false.
     */
    public boolean isConnection = false; // 蓝牙连接成功标记
    /**
     * Menu labels for selectCommand(); entry i is paired with byteCommands[i], so both arrays must
     * keep the same thirteen entries in the same order. The strings are resolved through
     * ResourcesUtils when the object is constructed.
     */
    final String[] items = { ResourcesUtils.getString(R.string._fuWeiDaYinJi_), ResourcesUtils.getString(R.string._biaoZhunAsciiZiTi_), ResourcesUtils.getString(R.string._yaSuoAsciiZiTi_), ResourcesUtils.getString(R.string._ziTiBuFangDa_), ResourcesUtils.getString(R.string._kuanGaoJiaBei_), ResourcesUtils.getString(R.string._qvXiaoJiaCuMoShi_), ResourcesUtils.getString(R.string._xuanZeJiaCuMoShi_), ResourcesUtils.getString(R.string._qvXiaoDaoZhiDaYin_), ResourcesUtils.getString(R.string._xuanZeDaoZhiDaYin_), ResourcesUtils.getString(R.string._qvXiaoHeiBaiFanXian_), ResourcesUtils.getString(R.string._xuanZeHeiBaiFanxian_), ResourcesUtils.getString(R.string._qvXiaoShunShiZhenXuanZhuan90du_), ResourcesUtils.getString(R.string._xuanZeShunShiZhenXuanZhuan90du_)};
    /**
     * Each row is written unchanged to the printer stream when the label at the same index in
     * items is tapped; no row is combined with another or sent as part of a text job.
     */
    final byte[][] byteCommands = { { 0x1b, 0x40 },//打印机初始化
            { 0x1b, 0x4d, 0x00 }, // 标准ASCII字体
            { 0x1b, 0x4d, 0x01 }, // 压缩ASCII字体
            { 0x1d, 0x21, 0x00 }, // 字体不放大
            { 0x1d, 0x21, 0x11 }, // 宽高加倍
            { 0x1b, 0x45, 0x00 }, // 取消加粗模式
            { 0x1b, 0x45, 0x01 }, // 选择加粗模式
            { 0x1b, 0x7b, 0x00 }, // 取消倒置打印模式
            { 0x1b, 0x7b, 0x01 }, // 选择倒置打印模式
            { 0x1d, 0x42, 0x00 }, // 取消黑白反显模式
            { 0x1d, 0x42, 0x01 }, // 选择黑白反显模式
            { 0x1b, 0x56, 0x00 }, // 取消顺时针旋转90°模式
            { 0x1b, 0x56, 0x01 } }; // 选择顺时针旋转90°模式

    /**
     * 构造函数
     * @param context
     * @param deviceAddress
     */
    public PrintDataService(Context context, String deviceAddress) {
        // The context is kept for toasts, dialogs and preference access; nothing here copies or
        // releases it.
        this.context = context;
        this.deviceAddress = deviceAddress;
        // checkBluetoothAddress rejects a malformed address (for example null or lowercase hex),
        // and in that case device stays null so connect() later returns false instead of throwing.
        if (BluetoothAdapter.checkBluetoothAddress(this.deviceAddress)) {
            // Reads the adapter held by Application.needlePrintDataUtils, so that object and its
            // bluetoothAdapter must exist before any PrintDataService is built for a valid
            // address.
            device = Application.needlePrintDataUtils.bluetoothAdapter
                    .getRemoteDevice(this.deviceAddress);
        }
    }

    /**
     * 获取连接设备的名称
     * @return
     */
    public String getDeviceName() {
        // Returns an empty string when no device was resolved; otherwise whatever
        // BluetoothDevice.getName() reports for the remote device.
        String name = "";
        if (device != null) {
            name = device.getName();
        }
        return name;
    }

    /**
     * 连接蓝牙设备
     */
    public boolean connect() {
        // Repeated calls while connected return true at once, without opening a second socket and
        // without showing the success toast again.
        if (isConnection) {
            return true;
        }
        try {
            // 设备没了，可能因为蓝牙关闭,直接返回
            if (device == null) {
                // Clearing the stored name makes Connect() skip its reconnect attempt, because
                // Connect() returns without doing anything when that stored value is empty.
                SharePFUtils.put(context, "bluetoothDeviceName", "");
                return false;
            }

            // Creates an RFCOMM socket for the serial-port service UUID held in the static uuid
            // field; no data is exchanged until connect() below returns.
            bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
            // BluetoothSocket.connect() blocks the calling thread until the link is up or an
            // IOException is thrown; any exception jumps to the catch block, which closes the
            // socket and reports failure.
            bluetoothSocket.connect();// 启动连接蓝牙服务器

            // 取得输出流
            outputStream = bluetoothSocket.getOutputStream();
            // Set only after both the socket connection and getOutputStream() succeeded, so a
            // failure in either leaves the flag false and the send methods keep refusing to write.
            isConnection = true;

            // The device name saved here is what Connect() reads later under the same key when a
            // send finds the link down.
            SharePFUtils.put(context, "bluetoothDeviceName", device.getName());
            // Discovery is cancelled only after a successful connection; the log line and
            // cancelDiscovery() run only when the adapter reports that it is still discovering.
            if (Application.needlePrintDataUtils.bluetoothAdapter
                    .isDiscovering()) {
                System.out.println(ResourcesUtils.getString(R.string._guanBiShiPeiQi_));
                Application.needlePrintDataUtils.bluetoothAdapter
                        .cancelDiscovery();
            }
        } catch (Exception e) {
            // The socket may be half-open when connect() or getOutputStream() failed, so it is
            // closed here; a failure while closing is ignored because the method already reports
            // failure.
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException ignored) {
                }
            }
            // A long toast tells the user the connection failed; isConnection is still false, so
            // later sends will call Connect() again.
            Toast.makeText(context, ResourcesUtils.getString(R.string._lianJieShiBai_),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        // Reached only after the try block succeeded, so device is non-null here and its name can
        // be shown in the short success toast.
        Toast.makeText(context, device.getName() + ResourcesUtils.getString(R.string._lianJieChengGong_),
                Toast.LENGTH_SHORT).show();
        return true;

    }
    /**
     * 断开蓝牙连接
     */
    public void disconnect() {
        // Logs the disconnect message before closing; the socket field must already hold a socket,
        // which exists only after connect() got past the null-device check.
        System.out.println(ResourcesUtils.getString(R.string._duanKaiLanYaSheBeiLianJie_));
        try {
            bluetoothSocket.close();
            // The flag is cleared only when close() succeeds; if close() throws, isConnection
            // stays true and later sends will still try to write to the old stream.
            isConnection = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭流
     */
    public  void complete(){
        // Only the output stream is closed here; the socket and isConnection are left as they are,
        // so disconnect() is the call that changes the connection flag.
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 打印机命令选择并发送
     */
    public void selectCommand() {
        // Shows the thirteen labels from items as a list; the tapped index selects the command
        // bytes written to the printer.
        new AlertDialog.Builder(context)
                .setTitle(ResourcesUtils.getString(R.string._qingXuanZeZhiLing_))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commands are written only while connected; otherwise the user sees a
                        // toast and Connect() starts a reconnect, and the chosen command is not
                        // sent in this tap.
                        if (isConnection) {
                            try {
                                // Writes the raw command row chosen by the list index; no flush
                                // follows, so the bytes may wait in the stream until the next
                                // write or flush.
                                outputStream.write(byteCommands[which]);
                            } catch (IOException e) {
                                // An IOException while writing a command only shows a short toast;
                                // the connection flag is not changed.
                                Toast.makeText(context,
                                        ResourcesUtils.getString(R.string._sheZhiZhiLingShiBai_),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context,
                                    ResourcesUtils.getString(R.string._sheBeiWeiLianJie_qingChongXinLianJie_),
                                    Toast.LENGTH_SHORT).show();
                            // Starts a reconnect through the shared NeedlePrintDataUtils; the
                            // dialog choice itself is dropped and must be picked again once
                            // connected.
                            Connect();
                        }

                    }
                }).create().show();
    }

    /**
     * 发送打印信息
     * @param str1
     * @param str2
     * @param userPrintType
     */
    public void send(String str1, String str2, int userPrintType) {
        // Sends the sale text built by pingjie(str1, str2, userPrintType), where str1 is the order
        // JSON, str2 the member JSON and userPrintType the invoice layout code read by pingjie.
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {

                // getBytes("gb2312") can throw UnsupportedEncodingException, which is an
                // IOException, so it lands in the same catch as a write failure.
                byte[] bytes = pingjie(str1, str2, userPrintType).getBytes("gb2312");

                // The whole encoded buffer is written in one call and then flushed so the job
                // leaves the stream at once.
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
            } catch (IOException e) {
                // A write or encoding failure shows the not-connected toast, but isConnection
                // keeps its value, so the next send will try to write again.
                Toast.makeText(context,
                        ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_),
                        Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                // A JSONException means the order JSON lacked a required key or had the wrong
                // type; it shows the same toast as a write failure.
                Toast.makeText(context,
                        ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context,
                    ResourcesUtils.getString(R.string._sheBeiWeiLianJie_qingChongXinLianJie_),
                    Toast.LENGTH_SHORT).show();
            // Triggers a reconnect only; the text is not retried, so the caller has to send again
            // after the link is restored.
            Connect();
        }
    }

    /**
     * 验光配镜单打印数据
     */
    public static String pingjieJYKOrder(String read,View_vip view_vip,String jyjson) throws JSONException {
        // Parses the whole order; read must hold an ivtfather object and a detail array, and a
        // missing key throws JSONException to the caller.
        JSONObject jsonObject = new  JSONObject(read.toString());//主列表
        JSONObject ivt = jsonObject.getJSONObject("ivtfather");
        JSONArray detail = jsonObject.getJSONArray("detail");//详细列表

        String Readcustomer_name = "";
        String Readcustomer_passid = "";//品牌
        // Scans detail in order and keeps the brand of the first row whose goodsType is 1; when no
        // such row exists the brand stays empty and the last cell of the left-eye row is blank.
        for (int i = 0; i < detail.length(); i++) {
            JSONObject jsonobject = detail.getJSONObject(i);
            int goodsType = jsonobject.getInt("goodsType");
            if (goodsType == 1) {//镜架类型
                Readcustomer_passid = jsonobject.getString("brand");
                break;
            }
        }


        //============会员资料==============
        String customer_name = view_vip == null?ResourcesUtils.getString(R.string.niMingGuKe):view_vip.getCustomer_name();//姓名
        // Readcustomer_name is reused to hold the sex label that is copied into sex below: the
        // xianSheng_nvShi string without a member, otherwise the nan, nv or _qiTa_ string for
        // codes "1", "2" or anything else.
        if (view_vip == null){
            Readcustomer_name = ResourcesUtils.getString(R.string.xianSheng_nvShi);
        }else{
            if (view_vip.getCustomer_sex().equals("1")) {
                Readcustomer_name = ResourcesUtils.getString(R.string.nan);
            } else if (view_vip.getCustomer_sex().equals("2")) {
                Readcustomer_name = ResourcesUtils.getString(R.string.nv);
            } else{
                Readcustomer_name = ResourcesUtils.getString(R.string._qiTa_);
            }
        }
        String sex = Readcustomer_name;//性别
        // Prints "**" when there is no member or no birthday; otherwise getVipAge gives the age in
        // whole years.
        String age = view_vip == null?"**":view_vip.getCustomer_birthday()==null?"**":getVipAge(view_vip.getCustomer_birthday());//年龄
        // The member's phone is printed unmasked through getVip_tel(); "**" stands in when there
        // is no member.
        String customer_tel = view_vip==null?"**":view_vip.getVip_tel();//电话
        // Four spaces separate year, month and day, so the printed date spreads across the width
        // of one field.
        SimpleDateFormat format = new SimpleDateFormat("yyyy    MM    dd");
        // ity_date must be epoch milliseconds; getLong throws JSONException when the key is
        // missing or not numeric.
        long ityDate = ivt.getLong("ity_date");
        // The date becomes the last field of the customer line built next: 13 '@' columns, then
        // name, sex, age, phone and date left-aligned in 20, 10, 10, 24 and 20 columns (97 in
        // all); a longer value is kept whole and shifts the later fields right.
        String ity_date = format.format(new Date(ityDate));//日期
        //姓名：
        String ity_customerName = getKey1String("", 13) + getKey1String(customer_name,20)+
                getKey1String(sex,10) + getKey1String(age,10)+getKey1String(customer_tel,24)+getKey1String(ity_date,20);

        // Application.getStore() must be set before printing, because the store name fills the
        // first field of the order line.
        String shop_name = Application.getStore().getStore_name();//门店

        String ty_Number = ivt.getString("ity_Number");//订单号
        String paidPrice = ivt.getString("ity_paidPrice");//已付

        // The second date prints only when ity_sjtime exists and is non-empty; checking has()
        // first avoids the JSONException getString throws for an absent key, and the field stays
        // an empty 20-column cell otherwise.
        String sisTime = "";
        if (ivt.has("ity_sjtime") && !TextUtils.isEmpty(ivt.getString("ity_sjtime"))) {
            sisTime = new SimpleDateFormat("yyyy    MM    dd").format(new Date(ivt.getLong("ity_sjtime")));
        }

        // Order line layout: 13 '@' columns, then store name 23, order number 17, paid amount 24
        // and the optional date 20, all left-aligned by getKey1String.
        String orderInfo = getKey1String("", 13) + getKey1String(shop_name, 23)+
                getKey1String(ty_Number,17) + getKey1String(paidPrice,24)+getKey1String(sisTime,20);

        // Stays null when jyjson is empty, and every optometry cell below then prints blank. The
        // two eye rows that follow use 15 '@' columns, then values centred by getWidthString in
        // widths 9, 9, 8, 8, 9 and 9; the left row also carries the brand.
        View_optometry_first view_optometry_first = null;
        if (!TextUtils.isEmpty(jyjson)) {
            // fastjson maps the optometry JSON onto View_optometry_first by property name;
            // malformed JSON throws fastjson's own exception, which is not a JSONException and is
            // not caught by the senders.
            view_optometry_first = JSON.parseObject(jyjson , View_optometry_first.class);
        }
        //右眼
        String zheyou1 =getKey1String("", 15)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_sph_right()), 9)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_cyl_right()), 9)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_OA_right()), 8)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_prism_right()), 8)
                +getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_fundus_right()), 9)
                +getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_CVA_right()), 9);

        //左眼
        String zheer1 = getKey1String("", 15)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_sph_left()), 9)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_cyl_left()), 9)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_OA_left()), 8)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_prism_left()), 8)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_fundus_left()), 9)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_CVA_left()), 9)
                + getWidthString(0,Readcustomer_passid, 9);

        //配镜单商品列表
        String Name ="";
        // Prints exactly four goods slots, whatever the detail length; slots 1 and 3 end with an
        // extra blank line, so the area always takes six line breaks and rows past the fourth are
        // never printed.
        for(int i = 0 ; i < 4 ; i ++){
            // A slot without a detail row still emits its line break or breaks, so the rows after
            // the goods area keep their vertical positions.
            if(detail.length() <= i && i <4 ){//空白数据
                if(i != 1 && i != 3){
                    Name = Name+"\n";
                }else{
                    Name = Name+"\n"+"\n";
                }
            }else {
                // Each detail row must carry goods_pinming, goodsCounts and goods_danjia as
                // strings; getString throws JSONException for a missing key.
                JSONObject jsonobject = detail.getJSONObject(i);

                String detailGoods = jsonobject.getString("goods_pinming");
                // goods_pinming is a ';'-separated string that must have at least three parts:
                // parts 0 and 1 are joined as the printed name and part 2 is the standard code;
                // fewer parts throw ArrayIndexOutOfBoundsException.
                String[] goodinfo = detailGoods.split(";");
                String goodsCustomName = goodinfo[0]+goodinfo[1];//商品名称
                String goodsStandardCode = goodinfo[2];//标准码
                String goodsNum = jsonobject.getString("goodsCounts");//数量
                String goodsPrice = jsonobject.getString("goods_danjia");//单价

                // Quantity times unit price is done in BigDecimal so text such as "2" and "19.9"
                // give exactly 39.8 before it is converted to a double for the place-value
                // helpers.
                BigDecimal counts = new BigDecimal(goodsNum);
                BigDecimal dd = new BigDecimal(goodsPrice);
                BigDecimal decimal = counts.multiply(dd);
                double series = decimal.doubleValue();//总额

                // 整数部分的位数
                String num = "" + (int) series;
                // Counts the digits of the integer part of the line total; for 1234.5 the string
                // is "1234", so length is 4.
                int length = num.length();
                // Cells: name 32, blank 9, code 9, quantity 8, price 9, blank 9, then six 3-wide
                // place cells. A place cell from getWan down to getYuan is filled only when the
                // integer part has at least 5, 4, 3, 2 or 1 digits; with 1234.5 the getWan cell
                // stays blank. The getJiao cell is always filled.
                Name = Name+getWidthString(0,goodsCustomName,32)+getWidthString(0,"", 9)+getWidthString(0,goodsStandardCode,9)+getWidthString(0,goodsNum,8) +getWidthString(0,goodsPrice,9) + getWidthString(0,"", 9) + getWidthString(0,(length >= 5? (MoneyConversionUtils.getWan(series)+""):""), 3) + getWidthString(0,(length >= 4? (MoneyConversionUtils.getQian(series)+""):""), 3) + getWidthString(0,(length >= 3? (MoneyConversionUtils.getBai(series)+""):""), 3)+getWidthString(0,(length >= 2? (MoneyConversionUtils.getShi(series)+""):""), 3)+getWidthString(0,(length >= 1? (MoneyConversionUtils.getYuan(series)+""):""), 3)+getWidthString(0, MoneyConversionUtils.getJiao(series)+"", 3);
                // Same spacing rule as the blank slots, so a filled slot and an empty slot take
                // the same number of lines.
                if(i != 1 && i != 3){
                    Name = Name+"\n";
                }else{
                    Name = Name+"\n"+"\n";
                }

            }
        }

        //商品总价
        BigDecimal decimal2 = new BigDecimal(ivt.getString("ity_paidPrice")).add(new BigDecimal(ivt.getString("ity_unpaidPrice")));
        // The order total is ity_paidPrice plus ity_unpaidPrice, each parsed from its string; for
        // example 300 plus 200.5 gives 500.5, which is printed in full as the last, 20-column cell
        // of the second left-eye row.
        double series2 = decimal2.doubleValue();//总额

        //右眼
        String zheyou2 = getKey1String("", 15)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_R()), 9)
                + getWidthString(0,"", 8)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_PD_right()), 9);
        //左眼
        String zheer2 = getKey1String("", 15)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_ADD()), 9)
                + getWidthString(0,"", 8)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_PD_left()), 9)
                +getWidthString(0,"", 8)
                +getWidthString(0,"", 9)
                +getWidthString(0,"", 8)
                +getWidthString(0,"", 9)
                +getWidthString(0,""+series2, 20);

        // Digit count of the total's integer part picks which spelled-out place cells are filled;
        // 500.5 gives "500", length 3, so the getWan and getQian cells stay blank and getBai,
        // getShi and getYuan are passed through getBigWrite.
        String totalNum = "" + (int) series2;
        int lengthTotal = totalNum.length();

        //总额大写
        String PRINT_menu7 =  getKey1String("", 15)
                + getWidthString(0,(lengthTotal >= 5? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getWan(series2)):""), 9)
                + getWidthString(0,(lengthTotal >= 4? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getQian(series2)):""), 8)
                + getWidthString(0,(lengthTotal >= 3? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getBai(series2)):""), 9)
                + getWidthString(0,(lengthTotal >= 2? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getShi(series2)):""), 8)
                + getWidthString(0,(lengthTotal >= 1? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getYuan(series2)):""), 9);


        // The maker's name is looked up only when ity_operatPersonId is present; getInt throws
        // JSONException if the value is not an integer.
        String makerName = ivt.has("ity_operatPersonId") ? ShopDate.getUsernameById(ivt.getInt("ity_operatPersonId")):"";
        //制单人 营业员
        String makerSeller =  getKey1String("", 5)
                + getWidthString(0,makerName, 10)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_optistName()), 18)
                + getWidthString(0,"", 2)
                + getWidthString(0,"", 2);

        // The runs of newlines between blocks set each block's vertical position, so adding or
        // removing a "\n" moves every later block by one printed line.
        String pingjie = "\n\n\n"+ity_customerName+"\n\n"+orderInfo+"\n\n\n\n"+
                zheyou1+"\n"+zheer1+"\n\n\n"+Name+zheyou2+"\n"+zheer2+"\n"+PRINT_menu7+"\n\n"+makerSeller;

        // Turns every padding '@' into a space; any '@' that was in the data itself also prints as
        // a space.
        return  pingjie.replaceAll("@"," ");
    }

    /**
     * 获取会员年龄
     * @param mBirthday 会员出生日期
     * @return 返回字符串格式年龄
     */
    private static String getVipAge(Date mBirthday){
        // Returns "0" for a null birthday.
        int age = 0;
        if (mBirthday != null) {
            Calendar mDate = Calendar.getInstance();
            mDate.setTime(mBirthday);
            Calendar mCalendar = Calendar.getInstance();
            // Starts from the difference of calendar years between now and the birthday.
            age = mCalendar.get(Calendar.YEAR) - mDate.get(Calendar.YEAR);
            // Takes one year off when this year's birthday has not come yet: with birth month 5,
            // day 20 and today month 5, day 10, the month test is false, the day test is true, so
            // the age drops by one. Both calendars use the default time zone.
            if (mCalendar.get(Calendar.MONTH) < mDate.get(Calendar.MONTH) || (mCalendar.get(Calendar.MONTH) == mDate.get(Calendar.MONTH) && mCalendar.get(Calendar.DAY_OF_MONTH) < mDate.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        }

        return age+"";
    }

    /**
     * 发送单据打印信息
     * @param str1
     * @param str2
     * @param str3
     */
    public void sendSaleOrder(String str1, String str2, String str3) {
        // Sends the text from the three-argument pingjieSaleOrder, where str1 is the order JSON,
        // str2 the member JSON and str3 the optometry JSON.
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {
                // Encodes the sale order as GB2312 and writes it in one call; an unsupported
                // encoding surfaces as an IOException and is handled with the write failure.
                byte[] bytes = pingjieSaleOrder(str1, str2, str3).getBytes("gb2312");
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
            } catch (IOException e) {
                Toast.makeText(context,
                        ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_),
                        Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(context,
                        ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context,
                    ResourcesUtils.getString(R.string._sheBeiWeiLianJie_qingChongXinLianJie_),
                    Toast.LENGTH_SHORT).show();
            // Only starts a reconnect; the order is not queued or sent later.
            Connect();
        }
    }
    /**
     * 打印会员卡信息
     * @param str2  会员客户信息
     */
    public void sendVipMsg(String str2) {
        // Sends the member card text from printVip; str2 is the member JSON mapped onto View_vip.
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {
                // The JSONException catch below covers the declared exception of printVip;
                // fastjson parse errors are not JSONExceptions and pass through.
                byte[] bytes = printVip(str2).getBytes("gb2312");
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
            } catch (IOException e) {
                Toast.makeText(context,
                        ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_),
                        Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(context,
                        ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context,
                    ResourcesUtils.getString(R.string._sheBeiWeiLianJie_qingChongXinLianJie_),
                    Toast.LENGTH_SHORT).show();
            // Reconnect attempt only; the card text is not resent.
            Connect();
        }
    }
    /*
    * 打印会员积分资料
    * */
    public void sendVipJifenMsg(String str2){
        // Sends the points slip from printVipJifen; str2 must be the JSON object that method
        // reads.
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {
                // printVipJifen returns an empty string for a type outside 1 to 4, in which case
                // nothing but an empty write and a flush reaches the printer.
                byte[] bytes = printVipJifen(str2).getBytes("gb2312");
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
            } catch (IOException e) {
                Toast.makeText(context,
                        ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_),
                        Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(context,
                        ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context,
                    ResourcesUtils.getString(R.string._sheBeiWeiLianJie_qingChongXinLianJie_),
                    Toast.LENGTH_SHORT).show();
            // Reconnect attempt only; the points slip is not resent.
            Connect();
        }
    }
    /**
     * 打印会员卡功能
     * @param read  制卡信息
     * */
    public static  String printVip(String read) throws JSONException {
        // Parses the member JSON with fastjson into View_vip; the fields read below are taken from
        // that bean as-is.
        View_vip vipBrief = JSON.parseObject(read , View_vip.class);
        //=====================
        String customer_name = vipBrief.getCustomer_name();
        // Sex codes "1" and "2" select the nan and nv strings; "0" and every other code both
        // select the qiTa string.
        String customer_sex = vipBrief.getCustomer_sex();
        String readName = "";
        if (customer_sex.equals("1")) {
            readName = ResourcesUtils.getString(R.string.nan);
        } else if (customer_sex.equals("2")) {
            readName = ResourcesUtils.getString(R.string.nv);
        } else if(customer_sex.equals("0")){
            readName = ResourcesUtils.getString(R.string.qiTa);
        }else{
            readName = ResourcesUtils.getString(R.string.qiTa);
        }
        String customer_address = vipBrief.getCustomer_address();
        // Birthday is printed as formatted by DateUtil.sdf1, or as an empty string when it is
        // null.
        String age = vipBrief.getCustomer_birthday()==null?"":DateUtil.sdf1.format(vipBrief.getCustomer_birthday());
        String vip_tel = vipBrief.getVip_tel();
        // The print time is the current moment, formatted with DateUtil.sdf2.
        Calendar instance = Calendar.getInstance();
        Date time = instance.getTime();
        String time_date = DateUtil.sdf2.format(time);

        //姓名：
        String ity_customerName = getWidthString(1, customer_name,15) + getWidthString(2, readName,30);

        // The runs of '@' act as horizontal offsets into a preprinted card and the newlines as
        // vertical offsets; the name is centred in 15 columns and the sex label in 30 before the
        // address, birthday, phone and print time follow on their own lines.
        String pingjie =
                "\n\n\n\n\n@@@@@@@@@@@@@@@@@@@@@@@@@@@" + ity_customerName
                        + "\n\n@@@@@@@@@@@@@@@@@@@@@@@@@@"+customer_address
                        + "\n\n@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@" + age
                        +"\n\n\n\n@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"+vip_tel
                        +"\n\n@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"+time_date;
        return  pingjie.replaceAll("@"," ");
}
    /*
    * 打印会员积分
    * */
    public static  String printVipJifen(String read) throws JSONException {
        // All six keys are required; a missing key or a non-integer type makes getString or getInt
        // throw JSONException.
        JSONObject jm = new JSONObject(read);
        String bencijifen = jm.getString("bencijifen");
        String benciduijian = jm.getString("benciduijian");
        String shengyujifen = jm.getString("shengyujifen");
        String duihuan = jm.getString("duihuan");
        String duihuanshijian = jm.getString("duihuanshijian");
        int type = jm.getInt("type");

        // First row: three values each centred in 6 columns, after 12 '@' and separated by 14 '@'
        // each; the second row holds two values with the same spacing.
        String zheyou1 = "@@@@@@@@@@@@"+getWidthString(1, bencijifen, 6)+"@@@@@@@@@@@@@@"+getWidthString(2, benciduijian, 6)+"@@@@@@@@@@@@@@"+getWidthString(3, shengyujifen,6);
        String zheer1 = "@@@@@@@@@@@@"+getWidthString(1, duihuan, 6)+"@@@@@@@@@@@@@@"+getWidthString(2, duihuanshijian, 6);

        String pingjie = "";
        // The type chooses how far down the form the two rows land: type n in 1..4 gives 3n + 3
        // leading newlines (6, 9, 12 or 15). Any other type leaves the result empty.
        if(type == 1){
            pingjie = "\n\n\n\n\n\n"+zheyou1+"\n"+zheer1;
        }else if(type==2){
            pingjie = "\n\n\n\n\n\n\n\n\n"+zheyou1+"\n"+zheer1;
        }else if(type==3){
            pingjie = "\n\n\n\n\n\n\n\n\n\n\n\n"+zheyou1+"\n"+zheer1;
        }else if(type==4){
            pingjie = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n"+zheyou1+"\n"+zheer1;
        }
        return pingjie.replaceAll("@"," ");
    }
    /*
     * Builds the needle-printer text for a sale: header, goods lines and totals.
     * '@' is used as a padding placeholder and replaced by spaces at the end.
     */
    public static String pingjie(String object, String printType, int invoice_user_room) throws JSONException {
        // object must hold ivtfather; a missing key or a wrong type throws JSONException to the
        // caller.
        JSONObject jsonObject = new JSONObject(object);
        JSONObject jFather = jsonObject.getJSONObject("ivtfather");

        View_vip vip_customer = null;
        String vip_name ="" ,customer_address= "", customer_tel = "";
        String vip_cardId = "";
        // Member fields are filled only when printType is non-empty; otherwise name, address,
        // phone and card id print as empty cells.
        if (!TextUtils.isEmpty(printType)){
            vip_customer = JSON.parseObject(printType, View_vip.class);

            // Setting St_vipname == 1 prints the full name; any other value prints the first
            // character followed by a title picked from the sex code.
            if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_vipname() == 1) {
                // An empty name prints the niMingGuKe string in both branches.
                if (!vip_customer.getCustomer_name().equals("") && vip_customer.getCustomer_name().length() >= 1) {
                    vip_name = vip_customer.getCustomer_name();
                } else {
                    vip_name = ResourcesUtils.getString(R.string.niMingGuKe);
                }
            }else {
                if (!vip_customer.getCustomer_name().equals("") && vip_customer.getCustomer_name().length() >= 1) {
                    // Title rule: sex null or "" gives xianSheng_nvShi, "1" gives xianSheng, "2"
                    // gives nvShi and any other code falls back to xianSheng_nvShi.
                    vip_name = vip_customer.getCustomer_name().substring(0, 1) + (vip_customer.getCustomer_sex() == null || vip_customer.getCustomer_sex().equals("") ?
                            ResourcesUtils.getString(R.string.xianSheng_nvShi) : vip_customer.getCustomer_sex().equals("1") ? ResourcesUtils.getString(R.string.xianSheng)
                                    : vip_customer.getCustomer_sex().equals("2") ? ResourcesUtils.getString(R.string.nvShi) : ResourcesUtils.getString(R.string.xianSheng_nvShi));
                } else {
                    vip_name = ResourcesUtils.getString(R.string.niMingGuKe);
                }
            }

            if (vip_customer != null){
                // getNotEmptyString substitutes "" for an empty value, so the header cell is blank
                // instead of printing the raw value.
                customer_address = StaticMethod.getNotEmptyString(vip_customer.getCustomer_address(),"");
                vip_cardId = StaticMethod.getNotEmptyString(vip_customer.getVip_cardId(), "");
                // With St_tels == 1 the phone is masked; with any other value customer_tel stays
                // "" and no phone is printed.
                if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels() == 1) {
                    // The regex keeps the first three and last four of each run of eleven digits:
                    // "12345678901" becomes "123****8901", while a shorter number does not match
                    // and prints unchanged.
                    customer_tel = StaticMethod.getNotEmptyString(vip_customer.getCustomer_tel(), "").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

                }
            }
        }

        //开单单号
        String invoiceNumber =  "\n\n\n\n\n\n" + "@@@@@@@@@@@@@"
                + getKey1String("", 73)
                + ((invoice_user_room==1&&jFather.has("INVOICE_NO"))?jFather.getString("INVOICE_NO"):jFather.getString("ity_Number"))//单号
                + "\n"
                + "@@@@@@@@@@@@@"
                + getKey1String(vip_name, 73)
                + DateUtil.sdf8.format(jFather.getLong("ity_date"))
                + "\n"
                + "@@@@@@@@@@@@@"
                + getKey1String(customer_address, 73)
                + vip_cardId
                + "\n"
                + "@@@@@@@@@@@@@"
                + getKey1String(customer_tel, 73)
                + DateUtil.sdf8.format(jFather.getLong("ity_date"))
                + "\n\n";

        // The header just built has six blank lines and four rows, each 13 '@' plus a 73-column
        // left-aligned field: the number (INVOICE_NO only when invoice_user_room is 1 and the key
        // exists), name with date, address with card id, phone with date.
        List JSONObjectNum = new ArrayList<>();

        // groupByFileds groups the detail rows by ity_rackingNumber; each group object stores its
        // key under "ity_rackingNumber" and its rows as an array under that key, which is the
        // shape the loop below reads.
        JSONObjectNum.addAll(ChaiFenx.groupByFileds(jsonObject.getJSONArray("detail"),"ity_rackingNumber",",",""));
        int index = 0,  goodsType, goodsCount ;
        String discount;
        BigDecimal priceTotalU ,priceTotal = new BigDecimal(0) ;
        Double amount = 0d;
        JSONArray jsonArray ;
        String detailSource = "";
        JSONObject detailItem ;
        for (int k = 0; k < JSONObjectNum.size(); k++) {
            String oid = ((JSONObject) JSONObjectNum.get(k)).getString("ity_rackingNumber");
            jsonArray = ((JSONObject) JSONObjectNum.get(k)).getJSONArray(oid);
            for (int j = 0; j < jsonArray.length(); j++) {
                detailItem = jsonArray.getJSONObject(j);
                // Rows without goodsCounts are skipped and take no sequence number.
                if(detailItem.has("goodsCounts")){
                    index++;
                    // goodsType must lie between 1 and the length of the stockinactivity array,
                    // because it indexes that array as goodsType - 1 below.
                    goodsType = jsonArray.getJSONObject(j).getInt("goodsType");
                    goodsCount = detailItem.getInt("goodsCounts");
                    // Line total = quantity times unit price in BigDecimal, for example 2 times
                    // "19.90" gives 39.80.
                    BigDecimal goods_danjia = new BigDecimal(goodsCount).multiply(new BigDecimal(detailItem.getString("goods_danjia")));
                    // The running amount goes through String.valueOf so the BigDecimal addition
                    // starts from the double's shortest decimal text rather than its exact binary
                    // value.
                    priceTotalU = new BigDecimal(String.valueOf(amount));
                    amount= (priceTotalU.add(goods_danjia)).doubleValue();
                    priceTotal = goods_danjia;
                    //如果有折扣，处理折扣
                    discount = "@";
                    // singlediscount must be present (getString throws otherwise); an empty value
                    // or "10" prints a lone '@', which becomes a blank cell.
                    if (!TextUtils.isEmpty(detailItem.getString("singlediscount"))) {
                        if (detailItem.getString("singlediscount").equals("10") == false) {
                            BigDecimal discount_bd = new BigDecimal(detailItem.getString("singlediscount"));
                            // The discount is shown as ten times the stored value: "8.5" becomes
                            // "85.0%" and "9" becomes "90%".
                            discount = discount_bd.multiply(new BigDecimal(String.valueOf(10))) + "%";
                        }
                    }

                    // Row cells after six '@': number 8, type name 25, quantity 5, unit price 22,
                    // discount 11 and line total 19, all centred by getWidthString.
                    detailSource  += "@@@@@@"
                            + getWidthString(0, index + "", 8)
                            + getWidthString(1, ResourcesUtils.getStringArray(R.array.stockinactivity)[goodsType - 1],25)
                            + getWidthString(2, goodsCount + "", 5)
                            + getWidthString(3, detailItem.getString("goods_danjia"), 22)
                            + getWidthString(4, discount, 11)
                            + getWidthString(5, priceTotal.doubleValue() + "",19)
                            + "\n";
                }
            }
        }

        // Pads the goods area to at least five lines so the footer stays at the same height on
        // short orders; longer orders push the footer down.
        if (index < 5) {
            for (int j = 0; j < 5- index; j++) {
                detailSource += "\n";
            }
        }
        // Two more blank lines always separate the goods area from the footer.
        detailSource += "\n\n";
        String goods = detailSource;
        // the source field must be present; getString throws otherwise
        jFather.getString("ity_source");
        // ity_logNumber is used as the pre-tax order amount; it must parse as a BigDecimal or the
        // tax step throws NumberFormatException.
        String logNumber = jFather.getString("ity_logNumber");
        //计算折扣
        BigDecimal Discount;
        // wholediscount is read as text for the label: "9.5" gives "95.0%".
        String singlediscount_str = jFather.getString("wholediscount");
        Discount = new BigDecimal(singlediscount_str);
        String temp = Discount.multiply(new BigDecimal(String.valueOf(10)))+"%";
        // getInt reads the same value as an integer; any value other than 10 wraps the label, e.g.
        // "(95.0%)", while 10 leaves it empty.
        if (jFather.getInt("wholediscount") != 10) {
            temp = "(" + temp + ")";
        } else {
            temp = "";
        }

        //计算税额
        String taxprice = new BigDecimal(String.valueOf(Application.getStore().getStore_taxpoint()*0.01)).multiply(new BigDecimal(String.valueOf(logNumber))).toString();

        //应收合计
        BigDecimal bd = new BigDecimal(taxprice);
        // Tax is store_taxpoint × 0.01 times ity_logNumber, both as BigDecimal from strings: a
        // rate printing as 0.06 on 100 gives "6.00", and total is then 106.00.
        String total = bd.add(new BigDecimal(logNumber)).toString();

        // ity_unpaidPrice is the amount still owed and is printed in the footer as given.
        String ity_unpaidPrice = jFather.getString("ity_unpaidPrice");//未付金额
        // A non-empty gframe_price is printed in the paid slot instead of ity_paidPrice.
        String ity_paidPrice = jFather.has("gframe_price")&&!TextUtils.isEmpty(jFather.getString("gframe_price")) ? jFather.getString("gframe_price") : jFather.getString("ity_paidPrice");//付款
        String operateName = "";
        // Operator name is looked up by id only when ity_operatPersonId is present; otherwise the
        // operator cell is blank.
        if (jFather.has("ity_operatPersonId")) {
            operateName = ShopDate.getUsernameById(jFather.getInt("ity_operatPersonId"));
        }
        String footResult = "";

        // invoice_user_room 0 prints total with discount label, paid, unpaid, tax and operator; 1
        // and 2 print ity_logNumber with the label, tax, total and operator; any other value gives
        // no footer at all.
        if (invoice_user_room == 0) {
            footResult +=
                    "@@@@@@@@@@@@@"
                            + getKey1String(jFather.getString("ity_remark"), 65)
                            + getKey1String(total + temp, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(ity_paidPrice, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(ity_unpaidPrice, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(taxprice, 18)
                            + "\n\n\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(operateName, 18)
                            + "\n";
        }else if(invoice_user_room == 1){//添加税额参数
            // Each footer row is 13 '@', a 65-column left field (the remark on the first row,
            // blank on the rest) and an 18-column value; four newlines precede the operator row
            // here, three in the room-0 layout.
            footResult +=
                    "@@@@@@@@@@@@@"
                            + getKey1String(jFather.getString("ity_remark"), 65)
                            + getKey1String(logNumber + temp, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(taxprice, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(total, 18)
                            + "\n\n\n\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(operateName, 18)
                            + "\n";
        }else if(invoice_user_room == 2){//添加税额参数
            footResult +=
                    "@@@@@@@@@@@@@"
                            + getKey1String(jFather.getString("ity_remark"), 65)
                            + getKey1String(logNumber + temp, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(taxprice, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(total, 18)
                            + "\n\n\n\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(operateName, 18)
                            + "\n";
        }

        // Header, goods and footer are joined in print order and the '@' padding becomes spaces in
        // one pass.
        String result = invoiceNumber + goods + footResult;
        result = result.replaceAll("@", " ");
        return result;
    }

    /**
     * Builds the full sale order as a single text: title, customer block, optometry table, goods
     * table, money summary, staff and store rows, then the store's print text.
     */
    public static String pingjieSaleOrder(String pJson, String pCust, String pOpto) throws JSONException
    {

        String str = "";

        // pJson needs ivtfather and detail; a missing key throws JSONException to the caller.
        JSONObject jsob = new JSONObject(pJson);

        JSONObject remote = jsob.getJSONObject("ivtfather");

        String lcustomername = "";
        View_vip lCusBean = null;

        // Without member JSON the name is the niMingGuKe string and every other member cell stays
        // empty.
        if (!TextUtils.isEmpty(pCust)) {
            lCusBean = JSON.parseObject(pCust, View_vip.class);



            //获得需要打印的客户名称
            if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_vipname()==1) {

                // An empty name prints the niMingGuKe string in both display modes.
                if(lCusBean.getCustomer_name().equals("")||lCusBean.getCustomer_name().length()<1)
                    lcustomername = ResourcesUtils.getString(R.string.niMingGuKe);
                else
                    lcustomername=(lCusBean.getCustomer_name());

            } else {

                if(lCusBean.getCustomer_name().equals("")||lCusBean.getCustomer_name().length()<1)
                    lcustomername = ResourcesUtils.getString(R.string.niMingGuKe);
                else {
                    // When St_vipname is not 1 only the first character is kept and a title from
                    // the sex code is appended.
                    lcustomername = lCusBean.getCustomer_name().substring(0, 1);
                    if (lCusBean.getCustomer_sex() != null) {
                        // An empty sex code appends the combined xianSheng_nvShi title.
                        if (lCusBean.getCustomer_sex().equals("") && lCusBean.getCustomer_sex() != null) {
                            lcustomername = lcustomername + ResourcesUtils.getString(R.string.xianSheng_nvShi);
                        } else {
                            // Codes "1" and "2" pick xianSheng and nvShi; any other code falls
                            // back to xianSheng_nvShi, as does a null code below.
                            if (lCusBean.getCustomer_sex().equals("1")) {
                                lcustomername = lcustomername + ResourcesUtils.getString(R.string.xianSheng);
                            } else if (lCusBean.getCustomer_sex().equals("2")) {
                                lcustomername = lcustomername + ResourcesUtils.getString(R.string.nvShi);
                            } else {
                                lcustomername = lcustomername + ResourcesUtils.getString(R.string.xianSheng_nvShi);
                            }
                        }
                    } else {
                        lcustomername = lcustomername + ResourcesUtils.getString(R.string.xianSheng_nvShi);
                    }
                }


            }
        } else {
            lcustomername = ResourcesUtils.getString(R.string.niMingGuKe);
        }


        //获得验光

        View_optometry_first lOpt = null;

        // The optometry record is optional; when absent, each optometry cell prints the wu string.
        if (!TextUtils.isEmpty(pOpto)) {
            lOpt = JSON.parseObject(pOpto, View_optometry_first.class);
        }

        String goodstype = "";

        StringBuilder lprint = new StringBuilder();


        String lreportForm = "";


        // Use label: no record gives wu; use 0, 1 or 2 picks jinYong, yuanYong or duoJiaoDian; any
        // other value leaves it empty.
        if (lOpt == null) {
            goodstype = ResourcesUtils.getString(R.string.wu);
        } else {
            if (lOpt.getOptometry_use() == 0) {
                goodstype = ResourcesUtils.getString(R.string.jinYong);

            } else if (lOpt.getOptometry_use() == 1) {
                goodstype = ResourcesUtils.getString(R.string.yuanYong);

            } else if (lOpt.getOptometry_use() == 2) {
                goodstype = ResourcesUtils.getString(R.string.duoJiaoDian);
            }
        }


        // For the duoJiaoDian use the whole right/left block is replaced by five '@', so neither
        // eye row is printed.
        if (ResourcesUtils.getString(R.string.duoJiaoDian).equals(goodstype)) {
            lreportForm += "@@@@@";
        } else {
            // Right-eye row: six '@', then use, "R" and nine values centred in widths 4, 2, 4, 4,
            // 4, 4, 7, 7, 7, 7, 7, each separated by three '@'; the fourth value is
            // getOptometry_R, placed under the ADD heading.
            lreportForm += "@@@@@@" + getWidthString(1, goodstype, 4) + "@@@" + getWidthString(1, "R", 2) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_sph_right(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_cyl_right(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_OA_right(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_R(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_prism_right(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_NV_right(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_CVA_right(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_jiuR(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_other(), ""), 7);
            // Left-eye row mirrors the right one with "L", an empty use cell and getOptometry_ADD
            // in the ADD column.
            lreportForm += "\n@@@@@@" + getWidthString(1, "", 4) + "@@@" + getWidthString(1, "L", 2) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_sph_left(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_cyl_left(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_OA_left(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_ADD(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_prism_left(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_NV_left(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_CVA_left(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_jiu(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_other(), ""), 7);
        }


        JSONArray jArray = jsob.getJSONArray("detail");

        // Any detail row with goodsType 5 adds the tongJv / yinXingYanJingDuShu heading pair;
        // several such rows yield the same text once, because str is overwritten, not appended.
        for (int i = 0; i < jArray.length(); i++) {
            int k = jArray.getJSONObject(i).getInt("goodsType");

            if (5 == k) {
                str = "@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.tongJv), 20) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.yinXingYanJingDuShu), 20) + "\n" + getWidthString(1, "", 10) + getWidthString(1, "", 10);
            }

        }

        // PD and PH line: the right PD text is not padded, the left PD is centred in 10, then the
        // tongGao label in 15 and right and left PH in 10 each.
        str += "\n@@@@@@" + (lOpt == null ? ResourcesUtils.getString(R.string.wu) : "RPD:" + StaticMethod.getNotEmptyString(lOpt.getOptometry_PD_right(), "")) + (getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : "LPD:" + StaticMethod.getNotEmptyString(lOpt.getOptometry_PD_left(), ""), 10)) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.tongGao), 15) + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : "RPH:" + StaticMethod.getNotEmptyString(lOpt.getOptometry_PH_right(), ""), 10) + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : "LPH:" + StaticMethod.getNotEmptyString(lOpt.getOptometry_PH_left(), ""), 10);


        // The result remark is printed as stored, or wu when there is no optometry record.
        String reSult = lOpt == null ? ResourcesUtils.getString(R.string.wu) : lOpt.getOptometry_resultMarke();

        String lremark = "@@@@@@" + ResourcesUtils.getString(R.string.beiZhu) + ":" + reSult + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.keHuQianMing) + ":", 15);
        String customeraddress = lCusBean != null ? StaticMethod.getNotEmptyString(lCusBean.getCustomer_address(), "") : "";
        String vipscore = lCusBean != null ? StaticMethod.getNotEmptyString(lCusBean.getVip_score() + "", "") : "";
        String vipcardid = lCusBean != null ? StaticMethod.getNotEmptyString(lCusBean.getVip_cardId(), "") : "";
        String birthday = lCusBean != null ? (lCusBean.getCustomer_birthday() != null ? DateUtil.sdf1.format(lCusBean.getCustomer_birthday()) : "") : "";
        // Phone follows the St_tels setting: 1 masks getCustomer_tel with the middle four digits
        // starred, any other value prints getVip_tel unmasked.
        String customertel = lCusBean != null ? (Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels() == 1 ? StaticMethod.getNotEmptyString(lCusBean.getCustomer_tel(), "").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : lCusBean.getVip_tel()) : "";
        // Prints ity_updateUser as the value for the qvJingHao label.
        String vipaga = StaticMethod.getNotEmptyKeyValue(remote, "ity_updateUser", "");
        String lblancasale = ResourcesUtils.getString(R.string.xiaoShouDanBianHao_colon) + StaticMethod.getNotEmptyKeyValue(remote, "ity_Number", "");

        // Two customer rows, each six '@' and four cells centred in 15 columns with three '@'
        // between them; a value longer than 15 is kept whole and shifts the rest of the row.
        String lcustomerinfo = "@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.guKeXingMing_colon) + lcustomername, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.jiFen_colon) + vipscore, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.diZhi_colon) + customeraddress, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.dianHua_colon) + customertel, 15) + "\n@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.yanGuangDanHao_colon) + (lOpt != null ? StaticMethod.getNotEmptyString(lOpt.getOptometry_NO(), "") : ""), 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.kaHao_colon) + vipcardid, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.shengRi_colon) + birthday, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.qvJingHao_colon) + vipaga, 15);

        //视力表
        String lvisionHeader = "@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.yongTu), 4) + "@@@" + getWidthString(1, "", 2) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.qiuJing), 4) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.zhuJing), 4) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.zhouXiang), 4) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.ADD), 4) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.lengJingGaoDu), 7) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.luoYanShiLi), 7) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.jiaoZhengShiLi), 7) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.jiuJingShiLi), 7) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.jiHu), 7) + "@@@";


        getKey1String("", 73);

        // The return values of these calls are discarded; they still throw JSONException when
        // ity_Number or ity_date is missing, so both keys are required.
        remote.getString("ity_Number");

        getKey1String(lcustomername, 73);
        DateUtil.sdf8.format(remote.getLong("ity_date"));

        getKey1String(customeraddress, 73);
        getKey1String(customertel, 73);

        DateUtil.sdf8.format(remote.getLong("ity_date"));


        //商品分组
        List getsumlist = new ArrayList();

        // Same grouping by ity_rackingNumber as in pingjie; each group key names the array of rows
        // in that group.
        getsumlist.addAll(ChaiFenx.groupByFileds(jsob.getJSONArray("detail"), "ity_rackingNumber", ",", ""));

        int goodscount = 0;
        double shitotalmoney = 0;
        String lshouming = "";

        String goodsLines = "";
        for (int i = 0; i < getsumlist.size(); i++) {
            String ity_rackingNumber = ((JSONObject) getsumlist.get(i)).getString("ity_rackingNumber");
            JSONArray arrayasle = ((JSONObject) getsumlist.get(i)).getJSONArray(ity_rackingNumber);
            for (int k = 0; k < arrayasle.length(); k++) {
                // Only rows carrying goodsCounts are counted and printed.
                if (arrayasle.getJSONObject(k).has("goodsCounts")) {
                    goodscount++;
                    int typeIndex = arrayasle.getJSONObject(k).getInt("goodsType");
                    String goodsname = arrayasle.getJSONObject(k).getString("goods_pinming");
                    int goodscounts = arrayasle.getJSONObject(k).getInt("goodsCounts");

                    BigDecimal bk1 = new BigDecimal(goodscounts);
                    BigDecimal bk2 = new BigDecimal(arrayasle.getJSONObject(k).getString("goods_danjia"));
                    BigDecimal bkm = new BigDecimal(String.valueOf(shitotalmoney));
                    // The running sum goes through String.valueOf before each BigDecimal addition,
                    // keeping every step in decimal arithmetic.
                    shitotalmoney = bkm.add(bk1.multiply(bk2)).doubleValue();
                    // Discount text: empty or "10" gives '@', otherwise ten times the value plus
                    // "%", e.g. "8" becomes "80%".
                    String single = TextUtils.isEmpty(arrayasle.getJSONObject(k).getString("singlediscount")) ? "@" : (arrayasle.getJSONObject(k).getString("singlediscount").equals("10") ? "@" : new BigDecimal(arrayasle.getJSONObject(k).getString("singlediscount")).multiply(new BigDecimal(String.valueOf(10))).toString() + "%");

                    // goodsType must be at least 1 and within stockinactivity's length, or the
                    // array lookup throws.
                    String typeName = ResourcesUtils.getStringArray(R.array.stockinactivity)[typeIndex - 1];

                    // The column header is rebuilt for each printed row, so an order with no row
                    // having goodsCounts prints an empty line where the header would be.
                    lshouming = "@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.daLei), 8) + getWidthString(2, ResourcesUtils.getString(R.string.pinMing), 36) + getWidthString(3, ResourcesUtils.getString(R.string.shuLiang) + "", 5) +
                            getWidthString(4, ResourcesUtils.getString(R.string.danJia), 11) + getWidthString(5, ResourcesUtils.getString(R.string.zheKou), 11) + getWidthString(6, ResourcesUtils.getString(R.string.zongJi) + "", 11) + "\n";
                    // Data cells use widths 8, 36, 5, 10, 9 and 10, while the header above uses 8,
                    // 36, 5, 11, 11 and 11.
                    goodsLines = goodsLines +
                            "@@@@@@" + getWidthString(1, typeName, 8) + getWidthString(2, goodsname, 36) + getWidthString(3, "" + goodscounts, 5) +
                            getWidthString(4, arrayasle.getJSONObject(k).getString("goods_danjia"), 10) + getWidthString(5, single, 9) + getWidthString(6, bk1.multiply(bk2).doubleValue() + "", 10) + "\n";


                }

            }
        }
        // Pads the goods area to at least five lines, as in pingjie.
        if (goodscount < 5) {
            for (int i = 0; i < 5 - goodscount; i++) {
                goodsLines += "\n";

            }
        }

        goodsLines += ("\n\n");


        // The discarded getString and getInt calls require ity_source and an integer-readable
        // wholediscount to be present, or JSONException is thrown.
        remote.getString("ity_source");

        String lbuttonprice = remote.getString("ity_logNumber");

        new BigDecimal(remote.getString("wholediscount")).multiply(new BigDecimal(String.valueOf(10)));

        remote.getInt("wholediscount");

        // Tax and total follow the same formula as pingjie: rate store_taxpoint × 0.01 times
        // ity_logNumber, then total = tax + ity_logNumber.
        String taxstr = new BigDecimal(String.valueOf(Application.getStore().getStore_taxpoint()*0.01)).multiply(new BigDecimal(String.valueOf(lbuttonprice))).toString();
        String ltaskmoney = new BigDecimal(taxstr).add(new BigDecimal(lbuttonprice)).toString();

        String laccount = remote.getString("ity_unpaidPrice");

        // A non-empty gframe_price replaces ity_paidPrice in the paid cell.
        String lpaymoney = remote.has("gframe_price") && !TextUtils.isEmpty(remote.getString("gframe_price")) ? remote.getString("gframe_price") : remote.getString("ity_paidPrice");

        String lpayment = "";
        if (remote.has("ity_operatPersonId")) {
            ShopDate.getUsernameById(remote.getInt("ity_operatPersonId"));
        }

        // ity_operatTime3 must be present (getString throws otherwise); when non-empty its integer
        // value indexes the ity_operatTime3 string array to name the payment method.
        if (!TextUtils.isEmpty(remote.getString("ity_operatTime3"))) {
            lpayment = ResourcesUtils.getString(R.string.zhiFuFangShi_colon) + ResourcesUtils.getStringArray(R.array.ity_operatTime3)[remote.getInt("ity_operatTime3")];
        }

        // Status cell: unpaid parsed with Double.valueOf equal to 0 prints yiFuQing, anything else
        // weiFuQing; an unpaid text that is not numeric throws NumberFormatException.
        String shouzhihuizong = "@@@@@@"+ getWidthString(1, ResourcesUtils.getString(R.string.zongJi_colon) + ltaskmoney, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.shiShouJia_colon) + lpaymoney, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.weiShouJinE_colon) + laccount, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.zhuangTai) +": "+ (Double.valueOf(laccount)==0?ResourcesUtils.getString(R.string.yiFuQing):ResourcesUtils.getString(R.string.weiFuQing)), 15) + "@@@" + getWidthString(1, lpayment, 15) ;


        // Staff cells print the user names for ity_spuid, ity_sjuid and ity_operatPersonId when
        // each key exists, followed by the date formatted with DateUtil.sdf3.
        String moneypeople = "@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.xiaoShouYuan_colon) + (remote.has("ity_spuid") ? ShopDate.getUsernameById(remote.getInt("ity_spuid")) : ""), 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.yanGuangShi) + ":" + (remote.has("ity_sjuid") ? ShopDate.getUsernameById(remote.getInt("ity_sjuid")) : ""), 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.shouYinYuan_colon) + (remote.has("ity_operatPersonId") ? ShopDate.getUsernameById(remote.getInt("ity_operatPersonId")) : ""), 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.xiaoShouRiQi_colon)+ DateUtil.sdf3.format(remote.getLong("ity_date")), 15);
        moneypeople += "\n@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.dianMing)+":"+Application.getStore().getStore_name(), 20) + getWidthString(1, ResourcesUtils.getString(R.string.dianHua_colon)+Application.getStore().getStore_phone(), 20);

        moneypeople += "\n@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.diZhi_colon)+Application.getStore().getStore_address(), 20);


        // Title line: a newline, 26 '@' of indent, then the store name joined with the xiaoShouDan
        // string.
        String laccountname = "\n@@@@@@@@@@@@@@@@@@@@@@@@@@" + Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.xiaoShouDan);

        // The append order below is the print order: title, rule, customer rows, rule, optometry
        // header and rows, PD/PH line, remark, rule, order number, goods header and rows, summary,
        // rule, staff and store rows, store print text.
        lprint.append(laccountname);
        lprint.append("\n__________________________________________________________________________________________\n");
        lprint.append(lcustomerinfo);
        lprint.append("\n__________________________________________________________________________________________\n");
        lprint.append(lvisionHeader);
        lprint.append("\n").append(lreportForm);
        lprint.append("\n").append(str);
        lprint.append("\n").append(lremark);
        lprint.append("\n__________________________________________________________________________________________\n");
        lprint.append(lblancasale).append("\n");
        lprint.append(lshouming).append("\n");
        lprint.append(goodsLines);

        lprint.append(shouzhihuizong);
        lprint.append("\n__________________________________________________________________________________________\n");
        lprint.append(moneypeople);
        lprint.append("\n");

        // The store's free-text print message is appended last; a null message adds nothing.
        lprint.append(Application.getStore().getStore_print()!=null?Application.getStore().getStore_print():"");

        // Any '@' typed inside the data, including the store message, also becomes a space.
        String finalprint = lprint.toString().replaceAll("@", " ");
        return finalprint;
    }

    //针式打印销售单
    public static byte[] pingjieSaleOrder(String jstr, String jstr_vip, String optometry, Bitmap bt) throws JSONException {
        // Builds the same sale order as pingjieSaleOrder(String, String, String) but as a byte
        // stream with Command sequences between rows and an optional bitmap from bt; text parts
        // are converted with ByteArrayUtils.stringToByte.
        JSONObject jsonobj = new JSONObject(jstr);
        JSONObject ivtfather = jsonobj.getJSONObject("ivtfather");
        // Title: six '@', then store name plus "销售单" centred in 90 columns, with '@' turned into
        // spaces before the bytes are made.
        String buf = "@@@@@@";
        buf += getWidthString(0, Application.getStore().getStore_name()+"销售单", 90);
        buf = buf.replaceAll("@", " ");

        // The printer type is needed only to convert the logo bitmap; with a null type the bitmap
        // is left out.
        VAR.PrinterType type = PrinterManager.getInstance().getPrinterType();
        byte[] buff = null;
        // Starts from a null buffer; each twoToOne result is assigned back to buff, so the call
        // order here is the byte order sent to the printer.
        buff = ByteArrayUtils.twoToOne(buff, Command.a17);
        buff = ByteArrayUtils.twoToOne(buff, Command.yc1);
        buff = ByteArrayUtils.twoToOne(buff, Command.a14);
        buff = ByteArrayUtils.twoToOne(buff, Command.b5);
        buff = ByteArrayUtils.twoToOne(buff, Command.c1);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, Command.c2);
        buff = ByteArrayUtils.twoToOne(buff, Command.a15);

        //会员信息
        String vip_name = ResourcesUtils.getString(R.string.niMingGuKe);//会员姓名
        // Member cells default to empty strings and the name to niMingGuKe, which is what prints
        // when there is no member JSON.
        String score = "";//积分
        String address = "";//地址
        String tel = "";//电话
        String cardId = "";//卡号
        String birthday = "";//出生日期
        View_vip viptem = null;
        // Labelled block: each break vip leaves the fields set so far, so an empty member JSON or
        // empty name keeps the niMingGuKe default.
        vip:{
            String seXie="";
            if(TextUtils.isEmpty(jstr_vip))   break vip;
            viptem = JSON.parseObject(jstr_vip, View_vip.class);
            // St_vipname == 1 prints the full name; otherwise the first character plus a title
            // picked from the sex code.
            if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_vipname()==1){//完整显示
                if (viptem.getCustomer_name().equals("") || viptem.getCustomer_name().length() < 1)   break vip;
               vip_name=viptem.getCustomer_name();
                break vip;
            }else{
                if (viptem.getCustomer_name().equals("") || viptem.getCustomer_name().length() < 1)   break vip;
                vip_name=viptem.getCustomer_name().substring(0,1);
                if(viptem.getCustomer_sex()!=null&&!viptem.getCustomer_sex().equals("")){
                    if(viptem.getCustomer_sex().equals("1"))    seXie=ResourcesUtils.getString(R.string.xianSheng);
                    else if(viptem.getCustomer_sex().equals("2"))    seXie=ResourcesUtils.getString(R.string.nvShi);
                    else  seXie=ResourcesUtils.getString(R.string.xianSheng_nvShi);
                }else  seXie=ResourcesUtils.getString(R.string.xianSheng_nvShi);
                vip_name=vip_name+seXie;
            }

        }
        // These fields are read whenever member JSON was given, even if the name was empty.
        score = viptem!=null?StaticMethod.getNotEmptyString(viptem.getVip_score()+"",""):"";
        address = viptem!=null?StaticMethod.getNotEmptyString(viptem.getCustomer_address(),""):"";
        cardId = viptem!=null?StaticMethod.getNotEmptyString(viptem.getVip_cardId(),""):"";
        birthday = (viptem!=null&&viptem.getCustomer_birthday()!=null)? DateUtil.sdf1.format(viptem.getCustomer_birthday()) :"";
        // Phone follows St_tels: 1 masks getCustomer_tel's middle four digits, any other value
        // prints getVip_tel.
        tel = viptem!=null?(  Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels()==1
                ?StaticMethod.getNotEmptyString(viptem.getCustomer_tel(),"").replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2")
                :viptem.getVip_tel()):"";
        // ity_updateUser fills the qvJingHao cell.
        String ity_updateUser = StaticMethod.getNotEmptyKeyValue(ivtfather, "ity_updateUser", "");//取睛号

        // The order number line is built as plain text, without '@' padding.
        String num2 = ResourcesUtils.getString(R.string.xiaoShouDanBianHao_colon)+StaticMethod.getNotEmptyKeyValue(ivtfather, "ity_Number", "");
        // First customer row: three '@' before each of four 15-column left-aligned cells: name,
        // points, address and phone.
        String buf2 = "@@@";
        buf2 += getKey1String(ResourcesUtils.getString(R.string.guKeXingMing_colon)+vip_name, 15);
        buf2 += "@@@";
        buf2 += getKey1String(ResourcesUtils.getString(R.string.jiFen_colon)+score, 15);
        buf2 += "@@@";
        buf2 += getKey1String(ResourcesUtils.getString(R.string.diZhi_colon)+address, 15);
        buf2 += "@@@";
        buf2 += getKey1String(ResourcesUtils.getString(R.string.dianHua_colon)+tel, 15);
        buf2 = buf2.replaceAll("@", " ");

        String buf3 = "@@@";
        // The yanGuangDanHao label is printed without a value on this layout.
        buf3 += getKey1String(""+ResourcesUtils.getString(R.string.yanGuangDanHao_colon), 15);
        buf3 += "@@@";
        buf3 += getKey1String(ResourcesUtils.getString(R.string.kaHao_colon)+cardId, 15);
        buf3 += "@@@";
        buf3 += getKey1String(ResourcesUtils.getString(R.string.shengRi_colon)+birthday, 15);
        //取睛号
        buf3 += "@@@";
        buf3 += getKey1String(ResourcesUtils.getString(R.string.qvJingHao_colon)+ity_updateUser, 15);

        buf3 = buf3.replaceAll("@", " ");

        // Prints the store's getStore_implementation text after the zhiXingBiaoZhun label.
        String buf_noy = "@@@";
        buf_noy += ResourcesUtils.getString(R.string.zhiXingBiaoZhun_colon);
        buf_noy += Application.getStore().getStore_implementation();
        buf_noy = buf_noy.replaceAll("@", " ");

        byte[] data2 = null;
        // The bitmap is converted only when both the printer type and bt are non-null; the image
        // bytes then precede the customer rows.
        if (type != null&&bt!=null) {
            data2 = RemotePrinter.ConvertImage(type, bt);
        }
        if (data2 != null) {buff = ByteArrayUtils.twoToOne(buff, data2); buff = ByteArrayUtils.twoToOne(buff, Command.a12);}

        // Order of this section: Command.a14, customer row 1, row 2, the implementation line, each
        // followed by Command.a12.
        buff = ByteArrayUtils.twoToOne(buff, Command.a14);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf2));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf3));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_noy));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);


        //验光单
        View_optometry_first v = null;
        if(!TextUtils.isEmpty(optometry)){
            v = JSON.parseObject(optometry, View_optometry_first.class);
        }

        //[验光信息]
        String use = "";
        // Use label from the optometry record, as in the text version; a use value outside 0 to 2
        // leaves it empty.
        if(v == null) use = ResourcesUtils.getString(R.string.wu);
        else if(v.getOptometry_use()==0) use = ResourcesUtils.getString(R.string.jinYong);
        else if(v.getOptometry_use()==1) use = ResourcesUtils.getString(R.string.yuanYong);
        else if(v.getOptometry_use()==2) use = ResourcesUtils.getString(R.string.duoJiaoDian);
        String buf_r = "@@@@@@";
        // For the duoJiaoDian use the right row is only five '@'; unlike the text version, the
        // left row below is still printed.
        if(ResourcesUtils.getString(R.string.duoJiaoDian).equals(use)){
            buf_r = "@@@@@";
        }else{
            // Right row cells: use 4, "R" 2, then SPH, CYL, axis and getOptometry_R in 4 each and
            // five more values in 7 each, separated by three '@'.
            buf_r += getWidthString(1, use, 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, "R", 2);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_sph_right(), ""), 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_cyl_right(), ""), 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_OA_right(), ""), 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_R(), ""), 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_prism_right(), ""), 7);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_NV_right(), ""), 7);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_CVA_right(), ""), 7);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_jiuR(), ""), 7);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_other(), ""), 7);
        }
        // Left row has the same widths with an empty use cell, "L", and getOptometry_ADD in the
        // fourth value column.
        String buf_l = "@@@@@@";
        buf_l += getWidthString(1, "", 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, "L", 2);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_sph_left(), ""), 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_cyl_left(), ""), 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_OA_left(), ""), 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_ADD(), ""), 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_prism_left(), ""), 7);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_NV_left(), ""), 7);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_CVA_left(), ""), 7);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_jiu(), ""), 7);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_other(), ""), 7);

        //商品信息
        JSONArray jsondetail = jsonobj.getJSONArray("detail");
        //存在类型为5的商品时追加一行
        String buf_remark = "";
        // A goodsType 5 row adds a two-line tongJv heading block; several such rows give one copy
        // because buf_remark is reassigned.
        for(int i = 0; i < jsondetail.length(); i++){
            JSONObject json = jsondetail.getJSONObject(i);
            if(5 == json.getInt("goodsType")){
                buf_remark = ResourcesUtils.getString(R.string.tongJv);
                String buf4 = "@@@@@@";
                buf4 += getWidthString(1, buf_remark, 20);
                buf4 += "@@@";
                buf4 += getWidthString(1, ResourcesUtils.getString(R.string.yinXingYanJingDuShu), 20);
                buf_remark = buf4+"\n"+getWidthString(1, "", 10)+getWidthString(1, "", 10);
            }
        }
        // PD/PH line: right PD unpadded, left PD centred in 10, tongGao label in 15, right and
        // left PH in 10 each.
        String buf_phd = "@@@@@@";
        buf_phd += (v==null? ResourcesUtils.getString(R.string.wu): "RPD:"+StaticMethod.getNotEmptyString(v.getOptometry_PD_right(),""));
        buf_phd += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): "LPD:"+StaticMethod.getNotEmptyString(v.getOptometry_PD_left(),""), 10);
        buf_phd += "@@@";
        buf_phd += getWidthString(1,ResourcesUtils.getString(R.string.tongGao), 15);
        buf_phd += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu):"RPH:"+StaticMethod.getNotEmptyString(v.getOptometry_PH_right(),""), 10);
        buf_phd += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu):"LPH:"+StaticMethod.getNotEmptyString(v.getOptometry_PH_left(),""), 10);

        //备注
        String buf_mark = v==null? ResourcesUtils.getString(R.string.wu): v.getOptometry_resultMarke();
        // Remark cell prints the optometry result remark (or wu without a record), followed by the
        // keHuQianMing signature label in 15 columns.
        String banquan = "@@@@@@";
        banquan += ResourcesUtils.getString(R.string.beiZhu)+":"+ buf_mark;
        banquan += "@@@";
        banquan += getWidthString(1, ResourcesUtils.getString(R.string.keHuQianMing)+":",15);

        // Optometry column headings, using the same widths as the eye rows so headings sit over
        // their values.
        String buf_rl = "@@@@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.yongTu), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, "", 2);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.qiuJing), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.zhuJing), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.zhouXiang), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.ADD), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.lengJingGaoDu), 7);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.luoYanShiLi), 7);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.jiaoZhengShiLi), 7);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.jiuJingShiLi), 7);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.jiHu), 7);
        buf_rl += "@@@";

        // A fixed run of underscores used as a horizontal rule; it contains no '@' and is sent as
        // it is.
        String buf_line = "________________________________________________________________________________________________";

        // Optometry block order: rule, headings, right row, left row, optional type-5 block,
        // PD/PH, remark, rule, order number, each followed by Command.a12.
        buff = ByteArrayUtils.twoToOne(buff, Command.a14);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_line));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);

        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_rl.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_r.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_l.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        if(!TextUtils.isEmpty(buf_remark)) {
            buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_remark.replaceAll("@", " ")));
            buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        }
        buff =
        ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_phd.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(banquan.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_line));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(num2)); //订单编号
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);

        /** 商品信息 */
        List<JSONObject> chailist= new ArrayList<JSONObject>();
        // Goods rows are regrouped by ity_rackingNumber, so rows of one group print together in
        // group order.
        JSONArray json=jsonobj.getJSONArray("detail");
        chailist.addAll(ChaiFenx.groupByFileds(json, "ity_rackingNumber", ",", ""));
        // Goods header cells after six '@': type 12, name 45, quantity 12, price 9, discount 9,
        // total 12; the data rows below use the same widths.
        String buf_addTag = "@@@@@@";
        buf_addTag += getWidthString(1, ResourcesUtils.getString(R.string.daLei), 12);		//商品类型
        buf_addTag += getWidthString(2, ResourcesUtils.getString(R.string.pinMing), 45);		//商品名称
        buf_addTag += getWidthString(3, ""+ResourcesUtils.getString(R.string.shuLiang), 12);  //商品数量
        buf_addTag += getWidthString(4, ResourcesUtils.getString(R.string.danJia), 9);		//商品单价
        buf_addTag += getWidthString(5, ResourcesUtils.getString(R.string.zheKou), 9);			//商品折扣
        buf_addTag += getWidthString(6, ""+ResourcesUtils.getString(R.string.zongJi), 12);//商品总额
        buf_addTag = buf_addTag.replaceAll("@", " ");
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_addTag));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        // Command.a12 is appended twice after the header.
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        double  orderCountPrice=0f;//商品总金额
        int count=0;
        for(int i=0;i<chailist.size();i++){
            String goodsNumber = chailist.get(i).getString("ity_rackingNumber");
            JSONArray goodsArray=	chailist.get(i).getJSONArray(goodsNumber);
            for(int j=0;j<goodsArray.length();j++){
                JSONObject json2 = goodsArray.getJSONObject(j);
                // Only rows with goodsCounts print and are counted toward the five-row minimum.
                if(  json2.has("goodsCounts") ){
                    count++;
                    int goodsType=goodsArray.getJSONObject(j).getInt("goodsType");    //商品类型
                    String goodsPinming=goodsArray.getJSONObject(j).getString("goods_pinming");//商品品名
                    int goodsCounts = json2.getInt("goodsCounts");																										//商品数量
                    BigDecimal goods_db_counts=new BigDecimal(goodsCounts);
                    BigDecimal goods_db_danjia=new BigDecimal(json2.getString("goods_danjia"));
                    BigDecimal goodsCountsPrice=goods_db_counts.multiply(goods_db_danjia);//单个商品总金额
                    BigDecimal size = new BigDecimal(String.valueOf(orderCountPrice));
                    orderCountPrice=size.add(goodsCountsPrice).doubleValue();
                    String goodsZhekou ;//商品折扣
                    // Discount is '@' for an empty value or "10", otherwise ten times the stored
                    // value plus "%".
                    if(TextUtils.isEmpty(json2.getString("singlediscount")) ||
                            json2.getString("singlediscount").equals("10")) goodsZhekou = "@";
                    else goodsZhekou = new BigDecimal(json2.getString("singlediscount")).multiply(new BigDecimal(String.valueOf(10)))+"%";
                    String buf_content = "@@@@@@";
                    buf_content += getWidthString(1, ResourcesUtils.getStringArray(R.array.stockinactivity)[goodsType-1], 12);		//商品类型
                    buf_content += getWidthString(2, goodsPinming, 45);						//商品名称
                    buf_content += getWidthString(3, ""+goodsCounts, 12);  					//商品数量
                    buf_content += getWidthString(4, json2.getString("goods_danjia"), 9);	//商品单价
                    buf_content += getWidthString(5, goodsZhekou, 9);						//商品折扣
                    // Line total is quantity times unit price, shown as a double, e.g. 2 × "19.9"
                    // prints "39.8".
                    buf_content += getWidthString(6, ""+goodsCountsPrice.doubleValue(), 12);			//商品总额
                    buf_content = buf_content.replaceAll("@", " ");
                    buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_content));
                    buff = ByteArrayUtils.twoToOne(buff, Command.a12);
                }
            }
        }

        //占位商品行补满5行
        if(count < 5){
            // With fewer than five printed rows, one Command.a12 per missing row keeps the footer
            // at a fixed distance below the header.
            for(int i = 0; i < 5-count; i++) {
                buff = ByteArrayUtils.twoToOne(buff, Command.a12);
            }
        }

        //订单类型
        String ity_source=ivtfather.getString("ity_source");
        //订单金额
        String order_vipPrice=ivtfather.getString("ity_logNumber");
        //订单折扣率
        String order_zhekou= new BigDecimal(ivtfather.getString("wholediscount")).multiply(new BigDecimal(String.valueOf(10)))+"%";
        // ity_source, ity_logNumber and wholediscount must exist and wholediscount must read as an
        // integer; getString and getInt throw JSONException otherwise.
        int order_wholediscount=ivtfather.getInt("wholediscount");
        //税率
        BigDecimal taxRate = new BigDecimal(String.valueOf(0.01 * Application.getStore().getStore_taxpoint()));

        // Total = ity_logNumber plus its tax at store_taxpoint × 0.01, for example 100 with a rate
        // printing as 0.06 gives 106.00.
        String order_totalPrice=new BigDecimal(taxRate.multiply(new BigDecimal(String.valueOf(order_vipPrice))).toString()).add(new BigDecimal(order_vipPrice )).toString();	//原价(含税)-订单总价格
        String order_AmountReceivable=ivtfather.getString("ity_unpaidPrice");			//应收金额-订单未收金额
        // A non-empty gframe_price is printed as the paid amount in place of ity_paidPrice.
        String order_realPrice=ivtfather.has("gframe_price")&&!TextUtils.isEmpty(ivtfather.getString("gframe_price"))?ivtfather.getString("gframe_price")
                :ivtfather.getString("ity_paidPrice");//实付金额
        String order_cashier="";	//收银人
        if(ivtfather.has("ity_operatPersonId"))
            order_cashier=ShopDate.getUsernameById(ivtfather.getInt("ity_operatPersonId"));
        String payMethod = "";
        // Labelled block: an empty ity_operatTime3 breaks out and leaves payMethod empty;
        // otherwise its integer value indexes the ity_operatTime3 array. The key must be present
        // either way.
        switch_:{
            if(TextUtils.isEmpty(ivtfather.getString("ity_operatTime3"))){
                break switch_;
            }
            payMethod = ResourcesUtils.getString(R.string.zhiFuFangShi_colon)+ ResourcesUtils.getStringArray(R.array.ity_operatTime3)[ivtfather.getInt("ity_operatTime3")];
        }
        // Footer cells, each 15 columns after three '@': total, paid, unpaid, status and payment
        // method.
        String buf_foot = "@@@@@@";
        buf_foot += getWidthString(1, ResourcesUtils.getString(R.string.zongJi_colon)+order_totalPrice, 15);
        buf_foot += "@@@";
        buf_foot += getWidthString(1, ResourcesUtils.getString(R.string.shiShouJia_colon)+order_realPrice, 15);
        buf_foot += "@@@";
        buf_foot += getWidthString(1, ResourcesUtils.getString(R.string.weiShouJinE_colon)+order_AmountReceivable, 15);
        buf_foot += "@@@";
        // Status compares the unpaid text parsed by Double.valueOf with 0; a non-numeric value
        // throws NumberFormatException.
        buf_foot += getWidthString(1, ResourcesUtils.getString(R.string.zhuangTai)+": "+(Double.valueOf(order_AmountReceivable)==0?
						ResourcesUtils.getString(R.string.yiFuQing):ResourcesUtils.getString(R.string.weiFuQing)), 15);
        buf_foot += "@@@";
        buf_foot += getWidthString(1, payMethod, 15);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_foot.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_line.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);


        // Each staff name is looked up only when its id key is present; otherwise the cell prints
        // just its label.
        String saleman = ivtfather.has("ity_spuid")?ShopDate.getUsernameById(ivtfather.getInt("ity_spuid")):"";
        String guider = ivtfather.has("ity_sjuid")?ShopDate.getUsernameById(ivtfather.getInt("ity_sjuid")):"";
        String cashier = ivtfather.has("ity_operatPersonId")?ShopDate.getUsernameById(ivtfather.getInt("ity_operatPersonId")):"";


        String buf_remark1 = "@@@@@";
        buf_remark1 += getWidthString(1,  ResourcesUtils.getString(R.string.xiaoShouYuan_colon)+saleman, 15);
        buf_remark1 += "@@@";
        buf_remark1 += getWidthString(1,  ResourcesUtils.getString(R.string.yanGuangShi)+":"+guider, 15);
        buf_remark1 += "@@@";
        buf_remark1 += getWidthString(1,  ResourcesUtils.getString(R.string.shouYinYuan_colon)+cashier, 15);
        buf_remark1 += "@@@";
        buf_remark1 += getWidthString(1, ResourcesUtils.getString(R.string.xiaoShouRiQi_colon)+ DateUtil.sdf3.format(ivtfather.getLong("ity_date")), 15);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_remark1.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);

        // Store rows: name and phone in 20-column cells, then the address on its own line.
        String buf_shop = "@@@@@@";
        buf_shop += getWidthString(1, ResourcesUtils.getString(R.string.dianMing)+":"+Application.getStore().getStore_name(), 20);//门店名称
        buf_shop += getWidthString(1, ResourcesUtils.getString(R.string.dianHua_colon)+Application.getStore().getStore_phone(), 20);//门店电话
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_shop.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buf_shop = "@@@@@@";
        buf_shop += ResourcesUtils.getString(R.string.diZhi_colon)+Application.getStore().getStore_address();//门店地址
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_shop.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);


        //门店小票解释
        String buf4 = "@@@@@@";
        // Appends the store's print message after six '@', or just the indent when the message is
        // null.
        buf4 += (Application.getStore().getStore_print()!=null? Application.getStore().getStore_print():"");
        buf4 = buf4.replaceAll("@", " ");

        if(!TextUtils.isEmpty(buf4)) {
            buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf4));
            buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        }

        // Command.a15 and Command.b13 close the job, in that order.
        buff = ByteArrayUtils.twoToOne(buff, Command.a15);
        buff = ByteArrayUtils.twoToOne(buff, Command.b13);

        return buff;
    }

    /**
     * 文件描述：纵向拼接两个bitmap(a在上,b按偏移绘制)
     * @param a 上方的bitmap
     * @param b 按偏移绘制的bitmap
     * @param offset b的绘制位置
     */
    private static  Bitmap mixtureBitmapLeft(Bitmap a, Bitmap b, PointF offset) {
        // Any null argument gives null instead of a bitmap.
        if (a == null || b == null || offset == null) {
            return null;
        }
        // The result is as wide as the wider input and as tall as both heights added; b must be
        // placed with offset.y equal to a's height to sit below a, or it overlaps a.
        int width = a.getWidth() > b.getWidth() ? a.getWidth() : b.getWidth();
        int height = a.getHeight() + b.getHeight();
        // ARGB_4444 keeps 4 bits per channel, so colours are coarser than in the inputs.
        Bitmap cv = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(cv);
        canvas.drawBitmap(a, 0, 0, null);
        canvas.drawBitmap(b, offset.x, offset.y, null);
        canvas.save();
        canvas.restore();
        return cv;
    }

    /**
     * 文件描述：横向拼接两个bitmap（a左侧留20像素空白，b按偏移绘制）
     * @param a
     * @param b
     * @param offset b的绘制位置
     */
    private static Bitmap mixtureBitmapRight(Bitmap a, Bitmap b, PointF offset) {
        // Any null argument gives null.
        if (a == null || b == null || offset == null) {
            return null;
        }
        // Width is a's width plus b's width plus a 20-pixel margin; height is a's height only, so
        // any part of b below that is cut off.
        int width = a.getWidth() + b.getWidth() + 20;
        int height = a.getHeight();
        Bitmap cv = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(cv);
        // a is drawn 20 pixels from the left edge; b is placed wherever offset points, so offset.x
        // must be at least 20 + a's width to avoid overlap.
        canvas.drawBitmap(a, 20, 0, null);
        canvas.drawBitmap(b, offset.x, offset.y, null);
        canvas.save();
        canvas.restore();
        return cv;
    }

    // 将字符串转为bitmap

    /**
     * 双码拼图：左公众号码、右小程序码，各自下方配文字；只有一个码时只出该码；都没有返回 null
     */
    public static Bitmap mergeQrWithLabels(Bitmap gzh, Bitmap mp) {
        // Returns null when both codes are null; with only one code present, that code with its
        // label is returned without a gap.
        if (gzh == null && mp == null) {
            return null;
        }
        Bitmap left = gzh != null ? qrWithLabel(gzh, "公众号") : null;
        Bitmap right = mp != null ? qrWithLabel(mp, "小程序") : null;
        if (left == null) return right;
        if (right == null) return left;
        // The two labelled codes sit side by side 20 pixels apart on a white canvas as tall as the
        // taller one, both aligned to the top.
        int gap = 20;
        Bitmap cv = Bitmap.createBitmap(left.getWidth() + gap + right.getWidth(), Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cv);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(right, left.getWidth() + gap, 0, null);
        return cv;
    }

    // 码下方居中写一行文字
    private static Bitmap qrWithLabel(Bitmap qr, String label) {
        // The canvas is as wide as the wider of code and label and as tall as both together; each
        // is centred horizontally, with the label directly under the code.
        Bitmap text = fromText(label);
        Bitmap cv = Bitmap.createBitmap(Math.max(qr.getWidth(), text.getWidth()), qr.getHeight() + text.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cv);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qr, (cv.getWidth() - qr.getWidth()) / 2f, 0, null);
        canvas.drawBitmap(text, (cv.getWidth() - text.getWidth()) / 2f, qr.getHeight(), null);
        return cv;
    }

    /**
     * Renders str in black at text size 24 into a bitmap sized to the text; an empty string gives
     * width 0, and Bitmap.createBitmap rejects a zero width with IllegalArgumentException.
     */
    private static Bitmap fromText(String str) {
        Paint paint = new Paint();
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int width = (int) paint.measureText(str);
        // Height spans ascent to descent, and the baseline is drawn at leading minus ascent so the
        // glyphs start at the top edge.
        int height = fm.descent - fm.ascent;
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(str, 0, fm.leading - fm.ascent, paint);
        canvas.save();
        return image;
    }


    //======================================================= 验光打印 ===================================================
    /**
     * 发送验光单
     */
    public void sendOpto(View_optometry_first optometry, int selectIndex) {
        // Sends an optometry form; selectIndex 2 uses the layout with the 10-column indent, every
        // other value the other layout, both reading the getter set chosen by selectIndex.
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {
                byte[] bytes;
                if (selectIndex == 2) {//增加旧镜片
                    String pinjiePeiJiujing = pingjiePeiJiujing(optometry, selectIndex);
                    // Both layouts are encoded as GB2312 and written in one call, then flushed.
                    bytes = pinjiePeiJiujing.getBytes("gb2312");
                } else {
                    String pinjiePeijing = pingjiePeijing(optometry, selectIndex);
                    bytes = pinjiePeijing.getBytes("gb2312");
                }
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
            } catch (IOException e) {
                Toast.makeText(context, ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(context, ResourcesUtils.getString(R.string._zhenShiDaYinJiWeiLianJie_faSongShiBai_), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, ResourcesUtils.getString(R.string._sheBeiWeiLianJie_qingChongXinLianJie_), Toast.LENGTH_SHORT).show();
            // Reconnect attempt only; the form is not resent.
            Connect();
        }
    }

    /**
     * Returns the same text sendOpto would send, without any printer access; a JSONException
     * yields an empty string.
     */
    public static String getOpto(View_optometry_first optometry, int selectIndex) {
        String content = "";
        try {
            if (selectIndex == 2) {//增加旧镜片
                content = pingjiePeiJiujing(optometry, selectIndex);
            } else {
                content = pingjiePeijing(optometry, selectIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Getter names are built as "get" + key + suffix and read through
     * StaticMethod.reflectFromClass: selectIndex 0 adds no suffix, any other index adds
     * selectIndex + 1, so index 1 calls getOptometry_sph_right2.
     */
    public static String pingjiePeijing(View_optometry_first optometry, int selectIndex) throws JSONException {
        // Seven right-eye keys then seven left-eye keys; the rows below index this array by
        // position, so the order must stay as written.
        String[] Keys = new String[]{"Optometry_sph_right", "Optometry_cyl_right", "Optometry_OA_right", "Optometry_CVA_right", "Optometry_PD_right", "Optometry_R", "Optometry_PH_right",
                "Optometry_sph_left", "Optometry_cyl_left", "Optometry_OA_left", "Optometry_CVA_left", "Optometry_PD_left", "Optometry_ADD", "Optometry_PH_left"};
        String getMethod = "get";
        String result = "";
        //验光信息打印（配镜）
        String pingjiePJ =
                "\n\n\n\n\n\n\n\n" + getKey1String("", 25) + getKey1String("", 30) + "\n\n";
        // Right row: a blank cell, then SPH, CYL, axis, CVA, PD, getOptometry_R and PH, each
        // centred in 7, and a trailing blank cell; three newlines follow.
        String rightPJ = result +
                getWidthString(1, "", 7) +
                getWidthString(2, StaticMethod.reflectFromClass(optometry, getMethod + Keys[0] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(3, StaticMethod.reflectFromClass(optometry, getMethod + Keys[1] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(4, StaticMethod.reflectFromClass(optometry, getMethod + Keys[2] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(5, StaticMethod.reflectFromClass(optometry, getMethod + Keys[3] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(6, StaticMethod.reflectFromClass(optometry, getMethod + Keys[4] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(7, StaticMethod.reflectFromClass(optometry, getMethod + Keys[5] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(8, StaticMethod.reflectFromClass(optometry, getMethod + Keys[6] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(9, "", 7) + "\n\n\n";
        // Left row: the same cells with the left-eye keys, plus both ADD and PH, so it holds one
        // cell more than the right row.
        String leftPJ = result +
                getWidthString(1, "", 7) +
                getWidthString(2, StaticMethod.reflectFromClass(optometry, getMethod + Keys[7] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(3, StaticMethod.reflectFromClass(optometry, getMethod + Keys[8] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(4, StaticMethod.reflectFromClass(optometry, getMethod + Keys[9] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(5, StaticMethod.reflectFromClass(optometry, getMethod + Keys[10] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(6, StaticMethod.reflectFromClass(optometry, getMethod + Keys[11] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(7, StaticMethod.reflectFromClass(optometry, getMethod + Keys[12] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(7, StaticMethod.reflectFromClass(optometry, getMethod + Keys[13] + (selectIndex == 0 ? "" : selectIndex + 1)), 7) +
                getWidthString(8, "", 7) + "\n\n\n";
        String footerPJ =
                "@@@@@@" + getKey1String("", 36) + getKey1String("", 20) + "\n";
        // Second footer line prints getOptometry_time formatted with DateUtil.sdf2 after eight
        // '@'; the optometry time must be non-null for the formatter.
        footerPJ = footerPJ +
                "@@@@@@@@" + getKey1String(DateUtil.sdf2.format(optometry.getOptometry_time()), 36) + getKey1String("", 20) + "\n";
        String contentPJ = pingjiePJ + rightPJ + leftPJ + footerPJ;
        return contentPJ.replaceAll("@", " ");
    }

    /**
     * Same reflection scheme as pingjiePeijing; sendOpto and getOpto call this only with
     * selectIndex 2, so the getters end in "3", such as getOptometry_sph_right3.
     */
    public static String pingjiePeiJiujing(View_optometry_first optometry, int selectIndex) throws JSONException {
        String[] Keys = new String[]{"Optometry_sph_right", "Optometry_cyl_right", "Optometry_OA_right", "Optometry_CVA_right", "Optometry_PD_right", "Optometry_R", "Optometry_PH_right",
                "Optometry_sph_left", "Optometry_cyl_left", "Optometry_OA_left", "Optometry_CVA_left", "Optometry_PD_left", "Optometry_ADD", "Optometry_PH_left"};
        String div = "@";
        String getMethod = "get";
        String result = "";
        //验光信息打印（配旧镜）
        String pingjiePJJJ =
                "\n\n\n\n\n\n\n\n\n\n\n";
        // Each row starts with ten '@' and uses 6-column cells; there is no footer or date on this
        // form.
        String rightPJJJ = result +
                div + div + div + div + div + div + div + div + div + div +
                getWidthString(1, "", 6) +
                getWidthString(2, StaticMethod.reflectFromClass(optometry, getMethod + Keys[0] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(3, StaticMethod.reflectFromClass(optometry, getMethod + Keys[1] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(4, StaticMethod.reflectFromClass(optometry, getMethod + Keys[2] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(5, StaticMethod.reflectFromClass(optometry, getMethod + Keys[3] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(6, StaticMethod.reflectFromClass(optometry, getMethod + Keys[4] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(7, StaticMethod.reflectFromClass(optometry, getMethod + Keys[5] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(8, StaticMethod.reflectFromClass(optometry, getMethod + Keys[6] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(9, "", 6) + "\n\n\n";
        String leftPJJJ = result +
                div + div + div + div + div + div + div + div + div + div +
                getWidthString(1, "", 6) +
                getWidthString(2, StaticMethod.reflectFromClass(optometry, getMethod + Keys[7] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(3, StaticMethod.reflectFromClass(optometry, getMethod + Keys[8] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(4, StaticMethod.reflectFromClass(optometry, getMethod + Keys[9] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(5, StaticMethod.reflectFromClass(optometry, getMethod + Keys[10] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(6, StaticMethod.reflectFromClass(optometry, getMethod + Keys[11] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(7, StaticMethod.reflectFromClass(optometry, getMethod + Keys[12] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(7, StaticMethod.reflectFromClass(optometry, getMethod + Keys[13] + (selectIndex == 0 ? "" : selectIndex + 1)), 6) +
                getWidthString(8, "", 6) + "\n\n\n";
        String contentPJJJ = pingjiePJJJ + rightPJJJ + leftPJJJ;
        return contentPJJJ.replaceAll("@", " ");
    }

    /**
     * 获取打印内容
     */
    public static byte[] getCustomizedSaleOrder(String receiptData, Bitmap logoImg, Context context, String vipData, int isPrintInvoice, String brg_cover) {
        // Returns null if the JSON cannot be parsed, because content is still null when the
        // JSONException is caught.
        byte[] content = null;
        try {
            JSONObject saleData = new JSONObject(receiptData.toString());
            JSONObject ivtfather = saleData.getJSONObject("ivtfather");

            int number = 0;
            List<JSONObject> mListJsonObject = new ArrayList<>();
            List<JSONObject> groupData = new ArrayList<>();
            // Flattens the grouped detail rows into one list in group order; number counts every
            // row, including rows without goodsCounts.
            groupData.addAll(ChaiFenx.groupByFileds(saleData.getJSONArray("detail"), "ity_rackingNumber", ",", ""));
            JSONObject jasonObj;
            for (int i = 0; i < groupData.size(); i++) {
                JSONObject obj = groupData.get(i);
                String key = obj.getString("ity_rackingNumber");
                JSONArray mjsonArray = obj.getJSONArray(key);
                number += mjsonArray.length();
                for (int k = 0; k < mjsonArray.length(); k++) {
                    jasonObj = mjsonArray.getJSONObject(k);
                    mListJsonObject.add(jasonObj);
                }
            }
            // Page count rule: at most ten product rows per page, plus discount rows and two
            // BRG-cover rows, all on the last page.
            int ProductRowOnePage = 10;
            int BRGCoverNumber = (TextUtils.isEmpty(brg_cover)) ? 0 : 2;
            // The discount row count is the number of comma-separated entries in
            // ity_mutil_discount, or 0 when the key is missing or empty.
            int DiscountNumber = (!ivtfather.has("ity_mutil_discount") || TextUtils.isEmpty(ivtfather.getString("ity_mutil_discount"))) ? 0 : ivtfather.getString("ity_mutil_discount").split(",").length;
            int PageCount = 0;
            // Worked cases: 0 rows gives 1 page; 20 rows gives 2 pages, or 3 when any extra rows
            // exist; 23 rows with 3 discounts and a cover gives 3 + 3 + 2 = 8 on the last page, so
            // 3 pages; 28 rows with 1 discount and a cover gives 11, so 4 pages.
            if (number <= 0) {
                PageCount = 1;
            } else if (number % ProductRowOnePage == 0) {
                if (BRGCoverNumber + DiscountNumber <= 0) {
                    PageCount = number / ProductRowOnePage;
                } else {
                    PageCount = number / ProductRowOnePage + 1;
                }
            } else if (number % ProductRowOnePage + DiscountNumber + BRGCoverNumber > ProductRowOnePage) {
                // The extra page is needed because the last page's leftover rows plus discount and
                // cover rows exceed ten; cutPageOrder then prints no products on that page, only
                // the extra rows.
                PageCount = number / ProductRowOnePage + 2;
            } else {
                PageCount = number / ProductRowOnePage + 1;
            }

            View_vip vip = null;
            if (!TextUtils.isEmpty(vipData)) {
                vip = JSON.parseObject(vipData, View_vip.class);
            }
            String customerIdCard = (vip != null ? StaticMethod.getNotEmptyString(vip.getCustomer_idCard(), "") : "");
            // With member JSON present, getBr_vip() must be non-null for the card id to be read.
            String customerCard = (vip != null ? StaticMethod.getNotEmptyString(vip.getBr_vip().getVip_cardId(), "") : "");
            String vipScore = (vip != null ? StaticMethod.getNotEmptyString(vip.getVip_score() + "", "") : "");
            String customerName = (vip != null ? StaticMethod.getNotEmptyString(vip.getCustomer_name(), "") : "");
            String customerTel = (vip != null ? StaticMethod.getNotEmptyString(vip.getCustomer_tel(), "") : "");
            String customerAddress = (vip != null ? StaticMethod.getNotEmptyString(vip.getCustomer_address(), "") : "");

            String storeAddress = Application.getStore().getStore_address();
            String storeName = Application.getStore().getStore_name();
                /* 增票参数 */
            if (isPrintInvoice == 1) {
                JSONObject invoice = ivtfather.getJSONObject("invoice");
                customerName = StaticMethod.getNotEmptyKeyValue(invoice, "invoice_companyName", customerName);
                customerAddress = StaticMethod.getNotEmptyKeyValue(invoice, "invoice_companyAddress", customerAddress);
                customerTel = StaticMethod.getNotEmptyKeyValue(invoice, "invoice_tel", customerTel);
                customerIdCard = StaticMethod.getNotEmptyKeyValue(invoice, "invoice_ic", customerIdCard);
            } else if (isPrintInvoice == 2) {
                // isPrintInvoice 2 prints the member's raw name and address; without a member both
                // are empty.
                customerName = (vip != null ? vip.getCustomer_name() : "");
                customerAddress = (vip != null ? StaticMethod.getNotEmptyString(vip.getCustomer_address(), "") : "");
            }
            VAR.PrinterType mPrinterType = PrinterManager.getInstance().getPrinterType();
            System.out.println("-------------类型：" + mPrinterType);
            Locale locale = Locale.getDefault();
            locale.getDisplayName();
            // Command.a17 and Command.yc1 are sent once before the first page.
            content = ByteArrayUtils.twoToOne(content, Command.a17);
            content = ByteArrayUtils.twoToOne(content, Command.yc1);
            // Each page is appended to the same buffer; the remark argument is always empty here,
            // so cutPageOrder prints no remark line.
            for (int i = 0; i < PageCount; i++) {
                content = cutPageOrder(content, receiptData, logoImg, mListJsonObject, i, PageCount, mPrinterType, customerName, customerAddress, customerTel, customerIdCard, storeName, storeAddress, isPrintInvoice, "", customerCard, vipScore, brg_cover);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Appends one page of the sale order to content: title, order and customer block, a table
     * with the product rows rows[page * 10] up to ten rows, and on the last page the discount
     * rows (one per entry of ity_mutil_discount), the BRG cover (two rows), the totals and the
     * logo. The page ends with a form feed. Lines are 106 columns, wide characters counting two.
     */
    private static byte[] cutPageOrder(byte[] content, String receiptData, Bitmap logoImg, List<JSONObject> rows,
                                       int page, int pageCount, VAR.PrinterType printerType, String customerName,
                                       String customerAddress, String customerTel, String customerIdCard, String storeName,
                                       String storeAddress, int isPrintInvoice, String remark, String customerCard,
                                       String vipScore, String brgCover) throws JSONException {
        // 6+56+6+14+18 = 100 columns of cells; with the six borders each table line is 106.
        int[] table = {6, 56, 6, 14, 18};
        // Reparses receiptData on every page, so the page loop parses the same JSON pageCount
        // times.
        JSONObject ivtfather = new JSONObject(receiptData).getJSONObject("ivtfather");
        // Only the last page carries discount rows, BRG cover rows, totals and the logo.
        boolean lastPage = page == pageCount - 1;

        content = ByteArrayUtils.twoToOne(content, Command.a14);
        content = ByteArrayUtils.twoToOne(content, Command.b5);
        content = ByteArrayUtils.twoToOne(content, Command.c1);
        // Title is store name plus the xiaoShouDan string, centred in 106 columns by display
        // width.
        content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(padCenter(StaticMethod.getNotEmptyString(storeName, "") + ResourcesUtils.getString(R.string.xiaoShouDan), 106)));
        content = ByteArrayUtils.twoToOne(content, Command.a12);
        content = ByteArrayUtils.twoToOne(content, Command.b12);
        content = ByteArrayUtils.twoToOne(content, Command.c2);
        // Four info rows, each two cells padded to 53 columns; the address is cut to 41 columns so
        // its label and text fit in the left half.
        String[][] infoRows = {
                {ResourcesUtils.getString(R.string.xiaoShouDanBianHao_colon) + optText(ivtfather, "ity_Number"),
                        ResourcesUtils.getString(R.string.xiaoShouRiQi_colon) + formatDateText(ivtfather.opt("ity_date"))},
                {ResourcesUtils.getString(R.string.guKeXingMing_colon) + customerName,
                        ResourcesUtils.getString(R.string.dianHua_colon) + customerTel},
                {ResourcesUtils.getString(R.string.kaHao_colon) + customerCard,
                        ResourcesUtils.getString(R.string.jiFen_colon) + vipScore},
                {ResourcesUtils.getString(R.string.diZhi_colon) + cutWidth(customerAddress, 41),
                        ResourcesUtils.getString(R.string.shenFenZhengHao_colon) + customerIdCard}
        };
        for (String[] row : infoRows) {
            content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(padRight(row[0], 53) + padRight(row[1], 53)));
            content = ByteArrayUtils.twoToOne(content, Command.a12);
        }
        // A remark, when non-empty, gets its own line cut to 106 columns.
        if (!TextUtils.isEmpty(remark)) {
            content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(cutWidth(ResourcesUtils.getString(R.string.beiZhu_colon) + remark, 106)));
            content = ByteArrayUtils.twoToOne(content, Command.a12);
        }

        // Table frame: cell widths 6, 56, 6, 14 and 18, giving 106-column lines made of '+', '-'
        // and '|'.
        String line = buildTableLine(table);
        content = ByteArrayUtils.twoToOne(content, Command.a35);
        content = ByteArrayUtils.twoToOne(content, Command.a14);
        content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(line));
        content = ByteArrayUtils.twoToOne(content, Command.a12);
        content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(buildTableRow(new String[]{
                ResourcesUtils.getString(R.string.ndXuHao), ResourcesUtils.getString(R.string.ndPinMingXingHaoSeHao),
                ResourcesUtils.getString(R.string.shuLiang), ResourcesUtils.getString(R.string.danJia),
                ResourcesUtils.getString(R.string.jinE)
        }, table)));
        content = ByteArrayUtils.twoToOne(content, Command.a12);
        content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(line));
        content = ByteArrayUtils.twoToOne(content, Command.a12);

        DecimalFormat df = new DecimalFormat("#0.00");
        // Page p shows rows p×10 up to the list end; with 23 rows, page 2 shows rows 20 to 22.
        int to = Math.min((page + 1) * 10, rows.size());
        for (int i = page * 10; i < to; i++) {
            JSONObject item = rows.get(i);
            int count = item.optInt("goodsCounts", 0);
            // A non-empty alreadyPrice is used as the unit price instead of goods_danjia; text
            // that does not parse becomes 0.
            BigDecimal price = toDecimal(StaticMethod.getNotEmptyKeyValue(item, "alreadyPrice", optText(item, "goods_danjia")));
            // Numbers count across pages (" 21." on page 2), and ';' in goods_pinming becomes a
            // space before the name is cut to 56 columns.
            String[] values = {" " + (i + 1) + ".", cutWidth(optText(item, "goods_pinming").replace(";", " "), table[1]),
                    String.valueOf(count), df.format(price), df.format(price.multiply(new BigDecimal(count)))};
            content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(buildTableRow(values, table)));
            content = ByteArrayUtils.twoToOne(content, Command.a12);
        }
        if (lastPage) {
            // One table row per comma-separated discount entry, text in the name column and cut to
            // 56.
            String discounts = optText(ivtfather, "ity_mutil_discount");
            if (!TextUtils.isEmpty(discounts)) {
                for (String discount : discounts.split(",")) {
                    content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(buildTableRow(new String[]{"", cutWidth(discount, table[1])}, table)));
                    content = ByteArrayUtils.twoToOne(content, Command.a12);
                }
            }
            // The cover text fills two rows: the first takes as much as fits in 56 columns, the
            // second takes the rest and is cut with "..." when it is still longer.
            if (!TextUtils.isEmpty(brgCover)) {
                String first = cutToWidth(brgCover, table[1]);
                String[] cover = {first, cutWidth(brgCover.substring(first.length()), table[1])};
                for (String part : cover) {
                    content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(buildTableRow(new String[]{"", part}, table)));
                    content = ByteArrayUtils.twoToOne(content, Command.a12);
                }
            }
        }
        content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(line));
        content = ByteArrayUtils.twoToOne(content, Command.a12);

        if (lastPage) {
            // Total pieces add goodsCounts over all rows of every page, not just this page's rows.
            int totalCount = 0;
            for (JSONObject item : rows) {
                totalCount += item.optInt("goodsCounts", 0);
            }
            // Total is paid plus unpaid; the money cells print with two decimals in 26, 26, 27 and
            // 27 columns.
            BigDecimal paid = toDecimal(optText(ivtfather, "ity_paidPrice"));
            BigDecimal unpaid = toDecimal(optText(ivtfather, "ity_unpaidPrice"));
            String summary = padRight(ResourcesUtils.getString(R.string.zongJianShu_colon) + totalCount, 26)
                    + padRight(ResourcesUtils.getString(R.string.zongJi_colon) + df.format(paid.add(unpaid)), 26)
                    + padRight(ResourcesUtils.getString(R.string.shiShou_colon) + df.format(paid), 27)
                    + padRight(ResourcesUtils.getString(R.string.weiShou_colon) + df.format(unpaid), 27);
            content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(summary));
            content = ByteArrayUtils.twoToOne(content, Command.a12);
        }
        // Footer: dianPu label with store name and address cut to 90, padded to 96, then the page
        // number as "page/total", e.g. "2/3".
        content = ByteArrayUtils.twoToOne(content, ByteArrayUtils.stringToByte(padRight(ResourcesUtils.getString(R.string.dianPu_colon)
                + cutWidth(StaticMethod.getNotEmptyString(storeName, "") + " " + StaticMethod.getNotEmptyString(storeAddress, ""), 90), 96) + (page + 1) + "/" + pageCount));
        content = ByteArrayUtils.twoToOne(content, Command.a12);
        // The logo is printed only on the last page and only when both the bitmap and the printer
        // type are known.
        if (lastPage && logoImg != null && printerType != null) {
            content = ByteArrayUtils.twoToOne(content, RemotePrinter.ConvertImage(printerType, logoImg));
            content = ByteArrayUtils.twoToOne(content, Command.a12);
        }
        // Command.b13 closes every page, including the last.
        return ByteArrayUtils.twoToOne(content, Command.b13);
    }

    /**
     * Builds a sale-order header and optometry box from jsonStr and jsonOpto, then appends the
     * goods pages from cutPageOrder3; isCardCounp is printed as the customer name and langgy as
     * the centred title.
     */
    private static byte[] cutPageOrder2(byte[] printData, View_vip chain_orderForm, String jsonStr, final Bitmap logoBmp, VAR.PrinterType pType, String isCardCounp, String langgy, int cpyCount, String jsonOpto) throws JSONException {
        JSONObject json = new JSONObject(jsonStr.toString());
        JSONObject ivtfather = json.getJSONObject("ivtfather");
        List<JSONObject> mDetial = new ArrayList<>();
        // Flattens the grouped detail rows; count includes every row, even those without
        // goodsCounts.
        mDetial.addAll(ChaiFenx.groupByFileds(json.getJSONArray("detail"), "ity_rackingNumber", ",", ""));
        int count = 0;                            //总订货件数
        List<JSONObject> detailChild_1 = new ArrayList<>();
        for (int i = 0; i < mDetial.size(); i++) {
            String Ity_rackingNumberDetail = mDetial.get(i).getString("ity_rackingNumber");
            JSONArray itemArray = mDetial.get(i).getJSONArray(Ity_rackingNumberDetail);
            count = count + itemArray.length();
            for (int m = 0; m < itemArray.length(); m++) {
                detailChild_1.add(itemArray.getJSONObject(m));
            }
        }

        // 验光数据
        View_optometry_first optometry_first_three = null;
        if (!TextUtils.isEmpty(jsonOpto)) {
            optometry_first_three = JSON.parseObject(jsonOpto,View_optometry_first.class);
        }

        String customer_address = "";
        String customer_score = "";
        String customer_Jifenka = "";
        String customer_birthday = "";
        String customer_Tel = "";

        // Member fields stay empty when chain_orderForm is null.
        if(chain_orderForm != null){
            customer_address = StaticMethod.getNotEmptyString(chain_orderForm.getCustomer_address(),"");
            customer_score = StaticMethod.getNotEmptyString(chain_orderForm.getVip_score()+"","");
            customer_Jifenka = StaticMethod.getNotEmptyString(chain_orderForm.getVip_cardId(),"");

            if(chain_orderForm.getCustomer_birthday() != null){
                customer_birthday = DateUtil.sdf1.format(chain_orderForm.getCustomer_birthday());
            }else{
                customer_birthday = "";
            }

            // Phone follows St_tels: 1 masks getCustomer_tel's middle four digits, any other value
            // prints getVip_tel.
            if(Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels() == 1){
                customer_Tel = StaticMethod.getNotEmptyString(chain_orderForm.getCustomer_tel(),"").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }else{
                customer_Tel = chain_orderForm.getVip_tel();
            }
        }

        String orderId_isD = StaticMethod.getNotEmptyKeyValue(ivtfather,"ity_updateUser", "");
        ResourcesUtils.getString(R.string.xiaoShouDanBianHao_colon);
        StaticMethod.getNotEmptyKeyValue(ivtfather, "ity_Number", "");

        // Starts by appending Command.yc1 to the bytes already passed in.
        byte[] curr = ByteArrayUtils.twoToOne(printData, Command.yc1);
        curr = ByteArrayUtils.twoToOne(curr, Command.a14);
        curr = ByteArrayUtils.twoToOne(curr, Command.b5);
        curr = ByteArrayUtils.twoToOne(curr, Command.c1);
        // The title langgy is centred in 110 columns with '@' turned into spaces.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getWidthString(0, langgy, 110).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.b12);
        curr = ByteArrayUtils.twoToOne(curr, Command.c2);

        //换行
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        String pyString1 = ResourcesUtils.getString(R.string.guKeXingMing_colon) + isCardCounp;
        String pyString2 = ResourcesUtils.getString(R.string.jiFen_colon) + customer_score;
        String pyString3 = ResourcesUtils.getString(R.string.diZhi_colon) + customer_address;
        String pyString4 = ResourcesUtils.getString(R.string.dianHua_colon) + customer_Tel;
        String pyString5 = ResourcesUtils.getString(R.string.yanGuangDanHao_colon) + (optometry_first_three == null ? "" : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_NO(), ""));
        String pyString6 = ResourcesUtils.getString(R.string.kaHao_colon) + customer_Jifenka;
        String pyString7 = ResourcesUtils.getString(R.string.shengRi_colon) + customer_birthday;
        String pyString8 = ResourcesUtils.getString(R.string.qvJingHao_colon) + orderId_isD;

        // Two info rows of four 27-column left-aligned cells each, ending in "\r\n" before
        // Command.a12.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte((getKey1String(pyString1, 27) + getKey1String(pyString2, 27) +
                getKey1String(pyString3, 27) + getKey1String(pyString4, 27) + "\r\n")
                .replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte((getKey1String(pyString5, 27) +
                getKey1String(pyString6, 27) + getKey1String(pyString7, 27) + getKey1String(pyString8, 27) + "\r\n")
                .replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, Command.a35);
        curr = ByteArrayUtils.twoToOne(curr, Command.a14);
        // Top edge of the optometry box; getKey1String pads it to 106 by character count, since
        // box-drawing characters are not counted as Chinese.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // 表头
        String yongTu = ResourcesUtils.getString(R.string.yongTu);
        String jinYong = ResourcesUtils.getString(R.string.jinYong);
        String qiuJing = ResourcesUtils.getString(R.string.qiuJing);
        String SPH = ResourcesUtils.getString(R.string.SPH);
        String ZhuJing = ResourcesUtils.getString(R.string.zhuJing);
        String CYL = ResourcesUtils.getString(R.string.CYL);
        String zhouxiang = ResourcesUtils.getString(R.string.zhouXiang);
        String aix = ResourcesUtils.getString(R.string.AX);
        //ADD
        String addw = ResourcesUtils.getString(R.string.ADD);
        String Lengj = ResourcesUtils.getString(R.string.lengJing);
        String Yao = ResourcesUtils.getString(R.string.gaoDu);
        String luoyan = ResourcesUtils.getString(R.string.luoYan);
        String shili = ResourcesUtils.getString(R.string.shiLi);

        String jiaozheng = ResourcesUtils.getString(R.string.jiaoZheng);
        String shili1 = ResourcesUtils.getString(R.string.shiLi);
        String jiujing = ResourcesUtils.getString(R.string.jiuJing);
        String shili2 = ResourcesUtils.getString(R.string.shiLi);
        String jihu = ResourcesUtils.getString(R.string.jiHu);

        // Heading row: a border, ten 10-column cells and "    │", 106 columns when each label is
        // measured by getKey1String.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(yongTu, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(qiuJing, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ZhuJing, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(zhouxiang, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(addw, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(Lengj, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(luoyan, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jiaozheng, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jiujing, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jihu, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("    │"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // Second heading row puts the SPH, CYL, axis and other sub-labels under the first row's
        // headings, with blank cells where there are none.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 10).replaceAll("@", " ")));
        // qiujing
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(SPH, 10).replaceAll("@", " ")));
        // zhujing
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(CYL, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(aix, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(Yao, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(shili, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(shili1, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(shili2, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("    │"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // 右眼
        String use = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : (optometry_first_three.getOptometry_use() == 0 ? ResourcesUtils.getString(R.string.jinYong) : (optometry_first_three.getOptometry_use() == 1?ResourcesUtils.getString(R.string.yuanYong):(optometry_first_three.getOptometry_use() == 2?ResourcesUtils.getString(R.string.duoJiaoDian):"")));
        String optometry_sph_right = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_sph_right(), "");
        String optometry_cyl_right =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_cyl_right(), "");
        String optometry_OA_right =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_OA_right(), "");
        String optometry_r =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_R(), "");
        String optometry_prism_right =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_prism_right(), "");

        String ad =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_NV_right(),"");
        String ty =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_CVA_right(), "");


        String jiu_r =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_jiuR(),"");
        String jih =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_other(),"");

        // Right-eye row: use, "R " + SPH, CYL, axis, getOptometry_R, prism, NV, CVA, old-glasses
        // value and other, each 10 columns wide.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(use, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("R " + optometry_sph_right, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_cyl_right, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_OA_right, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_r, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_prism_right, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ad, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ty, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jiu_r, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jih, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("    │"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // 左眼
        String optometry_sph_left =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_sph_left(),"");
        String optometry_cyl_left =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_cyl_left(),"");
        String optometry_OA_left =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_OA_left(),"");
        String optometry_add =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_ADD(),"");
        String optometry_prism_left =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_prism_left(),"");
        String nv_l =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_NV_left(),"");
        String ty_l =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_CVA_left(),"");

        String jiu_l =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_jiu(),"");
        String jih_l =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_other(),"");

        // Left-eye row starts with an '@' cell that prints as ten spaces, then "L " + SPH and the
        // left values, with getOptometry_ADD in the fifth column.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("@", 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("L " + optometry_sph_left, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_cyl_left, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_OA_left, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_add, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_prism_left, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(nv_l, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ty_l, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jiu_l, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jih_l, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("    │"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // 瞳距、瞳高
        String rPdValue = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : ("RPD=" + StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_PD_right(), ""));
        // PD and PH texts take the form "RPD=value" and so on, or the wu string when there is no
        // record.
        String lPdValue = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : ("LPD=" + StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_PD_left(), ""));
        String rPhvalue = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : ("RPH=" + StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_PH_right(), ""));
        String lPhValue = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : ("LPH=" + StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_PH_left(), ""));

        // PD section: headings, then a fixed "FPD=  mm" / "R=   " template row, then values, each
        // row four 26-column cells between borders.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.tong_spaces_Jv), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.NPD_spaces_mm), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.yingXingYanJingDuShu), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.L_spaces), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("FPD=  mm", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("R=   ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // Value row: right PD, left PD, the tongGao label and left PH; the next row places right
        // PH under the third column.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(rPdValue, 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(lPdValue, 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.tongGao), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(lPhValue, 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(rPhvalue, 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        String remark = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_resultMarke(), "");

        //备注
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        // Remark cell is 78 columns and the signature label 26, which with both borders makes 106.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(String.format(Locale.getDefault(),"%s：%s",ResourcesUtils.getString(R.string.beiZhu),remark), 78).replaceAll("@", " ")));

        // 客户签名
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(String.format(Locale.getDefault(),"%s：",ResourcesUtils.getString(R.string.keHuQianMing)), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        // The bottom edge is sent as written, without padding.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // logo 图片
        if (logoBmp != null) {
            // The logo is converted only when both the bitmap and the printer type are set;
            // twoToOne(null, image) is what gets appended.
            VAR.PrinterType pt = pType;
            byte[] bitmapcon = logoBmp != null && pt != null ? RemotePrinter.ConvertImage(pt, logoBmp) : null;
            curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.twoToOne(null, bitmapcon));
            curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        }
        // Command.b13 follows the header and optometry box, before the goods pages start.
        curr = ByteArrayUtils.twoToOne(curr, Command.b13);

        // 每页最多显示的配件数
        int maximumNumPageSarts = 10;
        // Pages hold ten goods rows: 25 rows give 3 pages, 20 give 2, and 0 to 9 give 1.
        int pageNumber = count / maximumNumPageSarts;
        if (pageNumber > 0) {
            int rest = count % maximumNumPageSarts;
            if (rest != 0) {
                if (rest > maximumNumPageSarts) {
                    pageNumber = pageNumber + 2;
                } else {
                    pageNumber = pageNumber + 1;
                }
            }
        } else {
            if (count % maximumNumPageSarts > maximumNumPageSarts) {
                pageNumber = 2;
            } else {
                pageNumber = 1;
            }
        }
        for (int j = 0; j < pageNumber; j++) {
            // Each page reads rows j×10 onward from detailChild_1 and rebuilds its own table and
            // footer from jsonStr.
            curr = cutPageOrder3(curr, jsonStr, logoBmp, detailChild_1, j, pageNumber, pType, isCardCounp, "", langgy, "", cpyCount, "", "", jsonOpto);
        }

        return curr;
    }
	/**
	 * Appends one goods page: a box-drawn table of up to ten rows from jsonObject2 starting at
	 * cutPageNo × 10, ten blank rows, the totals row, staff and date row, store rows and the
	 * store's print text, ending with Command.b13.
	 */
	private static byte[] cutPageOrder3(byte[] source, String alljson, Bitmap keyTagBitmap,
			List<JSONObject> jsonObject2, int cutPageNo, int pageCnt, VAR.PrinterType printerType, String json_disct, String logguo_Number, String bh,
			String vis, int num, String deng, String vid, String dt)
			throws JSONException {
		// Target width for the box edges, 106 columns.
		final int TABLE_WIDTH = 53 * 2;
		String json = alljson.toString();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject jsomFa = jsonObject.getJSONObject("ivtfather");

		source = ByteArrayUtils.twoToOne(source, Command.a35);
		source = ByteArrayUtils
				.twoToOne(source, Command.a14);
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(
				"\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510", TABLE_WIDTH)
				.replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		String daLei = ResourcesUtils
				.getString(R.string.daLei);
		String pinM = ResourcesUtils
				.getString(R.string.pinMing);
		String shuliang= ResourcesUtils
				.getString(R.string.shuLiang);
		String danjia=ResourcesUtils.getString(R.string.danJia);
		String zhKou=ResourcesUtils.getString(R.string.zheKou);
		String zongji=ResourcesUtils.getString(R.string.zongJi);
		// 库存打印表单头
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
		// Heading cells: 21, 42, 10, 10, 10 and 10 columns between "│" and " │".
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(daLei,21).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(pinM,42).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(shuliang,10).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(danjia,10).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(zhKou,10).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(zongji,10).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(" \u2502"));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		source = ByteArrayUtils.twoToOne(
				source,
				ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", TABLE_WIDTH)
						.replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		int j = 0;
		int k = j;
		int m = k;
		int n = m;
		// m becomes the page's end index, the smaller of (page + 1) × 10 and the list size.
		if ((cutPageNo + 1) * 10 >= jsonObject2.size()) {
			m = jsonObject2.size();
		} else {
			m = 10 * (cutPageNo + 1);
		}
		double sum =0;
		DecimalFormat df =   new DecimalFormat("#0.00");
		// Rows without goodsCounts are skipped; n counts the rows printed.
		for (k = 10 * cutPageNo; k < m; k++) {
			JSONObject jsonObject_son1 = jsonObject2.get(k);
			// 明细集合
			if (jsonObject_son1.has("goodsCounts")) {
				n++;
				String goodsType = jsonObject_son1.getInt("goodsType")+"";
				jsonObject_son1.getString("goods_pinming").split(";");
				String goodsName = jsonObject_son1.getString("goods_pinming");
				int count = jsonObject_son1.getInt("goodsCounts");
				String discont="";
				BigDecimal totalgg = null;
				// Discount shown as the share taken off: singlediscount 8 gives (10 − 8) × 10 =
				// "20%", and the line total is quantity × price × 0.8, e.g. 2 × 50 gives 80.0.
				// This differs from the other layouts, which print 80%.
				if(!TextUtils.isEmpty(jsonObject_son1.getString("singlediscount"))&&!jsonObject_son1.getString("singlediscount").equals("10")){
					String offTenths=10-jsonObject_son1.getInt("singlediscount")+"";
					BigDecimal bigDecimal1  =new BigDecimal(offTenths);
					BigDecimal bigDecimal2  = new BigDecimal(10+"");
					BigDecimal discount2  =                                                                    bigDecimal1.multiply(bigDecimal2);
					discont=discount2.toString()+"%";
					BigDecimal prideNum  = new BigDecimal(count);
					BigDecimal danjg  = new BigDecimal(jsonObject_son1.getString("goods_danjia"));
					BigDecimal total  = prideNum.multiply(danjg);
					BigDecimal danzhk  = new BigDecimal(0.1*jsonObject_son1.getInt("singlediscount")+"");
					BigDecimal dj = total.multiply(danzhk);
					totalgg=dj;
				}else{
					BigDecimal prideNum  = new BigDecimal(count);
					BigDecimal danjg  = new BigDecimal(jsonObject_son1.getString("goods_danjia"));
					BigDecimal total  = prideNum.multiply(danjg);
					totalgg=total;
					discont="@";
				}
				sum=new BigDecimal(String.valueOf(sum)).add(totalgg).doubleValue();
				source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
				// Data cells: type name 21, goods name 42, quantity 10, price 11 formatted
				// "#0.00", discount 10 and total 10 formatted "#0.00".
				source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getStringArray(R.array.stockinactivity)[(Integer.parseInt(goodsType)-1)],21).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(goodsName,42).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												(String.valueOf(count)),10).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
						ByteArrayUtils
								.stringToByte(getKey1String(
										df.format(new BigDecimal(jsonObject_son1.getString("goods_danjia")).doubleValue()),11).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(discont,10).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												"" + df.format(totalgg.doubleValue()),10).replaceAll("@", " ")));
				source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
				source = ByteArrayUtils.twoToOne(source, Command.a12);
			}
		}
		// n is at most ten per page, so this block always appends ten blank table rows after the
		// goods rows.
		if (n <= 10) {
			for (int i = 0; i < 10; i++) {
				source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
				source=ByteArrayUtils.twoToOne(source,
						ByteArrayUtils
								.stringToByte(getKey1String(
										" ",21).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												("")
												,42).replaceAll(
												"@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												(String.valueOf(" ")),10).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												 (" "),11)
												.replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(" ",10).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(" ",10)
												.replaceAll("@", " ")));
				source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
				source = ByteArrayUtils.twoToOne(source, Command.a12);
			}

		}
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(
				"\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", TABLE_WIDTH)
				.replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		jsomFa.getString("ity_source");
		// ity_logNumber is read into bh and used as the pre-tax amount for the total below.
		bh=jsomFa.getString("ity_logNumber");
		StringBuilder stringBuilder=new StringBuilder();
		stringBuilder.append(new BigDecimal(jsomFa.getString("wholediscount")).multiply(new BigDecimal(10+"")).toString()).append("%");
		jsomFa.getInt("wholediscount");
		// Total = ity_logNumber × (store_taxpoint × 0.01) + ity_logNumber, as in pingjie.
		double pmzd =	Application.getStore().getStore_taxpoint()*0.01;
		BigDecimal b  = new BigDecimal(String.valueOf(pmzd));
		BigDecimal v2ls  = new BigDecimal(bh);
		BigDecimal v2Lszjs  = b.multiply(v2ls);
		String bdh=v2Lszjs.toString();
		BigDecimal v2ll  = new BigDecimal(bdh);
		BigDecimal jjj  = new BigDecimal(bh);
		String shifu=v2ll.add(jjj).toString();
		String weishou=jsomFa.getString("ity_unpaidPrice");
		String shishou;
		// A non-empty gframe_price replaces ity_paidPrice as the paid value.
		if(jsomFa.has("gframe_price")&&!TextUtils.isEmpty(jsomFa.getString("gframe_price"))){
			shishou=jsomFa.getString("gframe_price");
		}else{
			shishou=jsomFa.getString("ity_paidPrice");
		}
		if(jsomFa.has("ity_operatPersonId"))
			ShopDate.getUsernameById(jsomFa.getInt("ity_operatPersonId"));
		String zhi="";
		// ity_operatTime3 must be present; when non-empty its integer value indexes the
		// ity_operatTime3 array for the payment method text.
		if(!TextUtils.isEmpty(jsomFa.getString("ity_operatTime3")))
			zhi=ResourcesUtils.getString(R.string.zhiFuFangShi_colon)+ResourcesUtils
					.getStringArray(R.array.ity_operatTime3)[jsomFa.getInt("ity_operatTime3")];
		// Totals row: total, paid, unpaid, status and payment method, each 21 columns; status
		// prints yiFuQing only when the unpaid text parses to 0.
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.zongJi_colon)+shifu,21)
								.replaceAll("@", " ")));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.shiShouJia_colon)+shishou,21).replaceAll(
								"@", " ")));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.weiShouJinE_colon)+weishou,21).replaceAll(
								"@", " ")));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.zhuangTai)+": "+(Double.valueOf(weishou)==0?ResourcesUtils.getString(R.string.yiFuQing):ResourcesUtils.getString(R.string.weiFuQing)),21).replaceAll(
								"@", " ")));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(zhi,21).replaceAll(
								"@", " ")));
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518"));
		source=ByteArrayUtils.twoToOne(source, Command.a12);
		// Staff and date row: salesperson, optometrist and cashier in 21 columns each, then the
		// sale date in 42, each name looked up only when its id key exists.
		String shName="";
		if(jsomFa.has("ity_spuid"))
			shName=ShopDate.getUsernameById(jsomFa.getInt("ity_spuid"));
		String shName2="";
		if(jsomFa.has("ity_sjuid"))
			shName2=ShopDate.getUsernameById(jsomFa.getInt("ity_sjuid"));
		String shName3="";
		if(jsomFa.has("ity_operatPersonId"))
			shName3=ShopDate.getUsernameById(jsomFa.getInt("ity_operatPersonId"));
		deng=ResourcesUtils.getString(R.string.xiaoShouRiQi_colon)+ DateUtil.sdf3.format(jsomFa.getLong("ity_date"));
		source = ByteArrayUtils.twoToOne(source,ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.xiaoShouYuan_colon)+shName,21).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source,ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.yanGuangShi)+":"+shName2,21).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source,ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.shouYinYuan_colon)+shName3,21).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source,ByteArrayUtils.stringToByte(getKey1String(deng,42).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		dt=ResourcesUtils.getString(R.string.dianMing)+":"+Application.getStore().getStore_name();
		vis=ResourcesUtils.getString(R.string.dianHua_colon)+Application.getStore().getStore_phone();
		// Store name and phone in 53-column halves, then the address and the store's print text
		// each padded to 106.
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(dt,53).replaceAll("@", " ")));
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(vis,53).replaceAll("@", " ")));
		source=ByteArrayUtils.twoToOne(source, Command.a12);
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.diZhi_colon)+Application.getStore().getStore_address(),TABLE_WIDTH).replaceAll("@", " ")));
		source=ByteArrayUtils.twoToOne(source, Command.a12);
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(Application.getStore().getStore_print()!=null?Application.getStore().getStore_print():"",TABLE_WIDTH).replaceAll("@", " ")));
		source=ByteArrayUtils.twoToOne(source, Command.a12);

		source = ByteArrayUtils.twoToOne(source, Command.b13);
		return source;
	}
	/**
	 * Returns only Command.a17 and Command.yc1 for any ity_type other than 5 or 14, and null when
	 * the JSON cannot be parsed.
	 */
	public static byte[] getRequisitionOutOrder(String json, Bitmap keyTagBitmap, Context context) {
		byte[] source = null;

		try {

			JSONObject allJsonObject = new JSONObject(json.toString());

			JSONObject jsomFa = allJsonObject.getJSONObject("ivtfather");
			JSONArray jsomSon = allJsonObject.getJSONArray("detail");
			List<JSONObject> groupJsonObject = new ArrayList<>();
			// Flattens the grouped rows; pageCnt counts every row, including rows without
			// goodsCounts.
			groupJsonObject.addAll(ChaiFenx.groupByFileds(jsomSon, "ity_rackingNumber", ",", ""));
			List<JSONObject> jsonObject2 = new ArrayList<JSONObject>();
			int pageCnt = 0;

			for (int shuzi = 0; shuzi < groupJsonObject.size(); shuzi++) {

				String aa = groupJsonObject.get(shuzi).getString("ity_rackingNumber");
				JSONArray jsonArray = groupJsonObject.get(shuzi).getJSONArray(aa);
				pageCnt = pageCnt+jsonArray.length();
				for (int i = 0; i < jsonArray.length(); ++i) {
					jsonObject2.add(jsonArray.getJSONObject(i));

				}
			}
			// at least one page is printed
			int page = 1;
			// Pages of ten rows: 25 rows give 3, 20 give 2, and fewer than ten give 1.
			if (pageCnt / 10 > 0) {
				if (pageCnt % 10 == 0) {
					page = pageCnt / 10;
				} else {
					page = pageCnt / 10 + 1;
				}
			}
			VAR.PrinterType printerType = PrinterManager.getInstance().getPrinterType();
			System.out.println("-------------类型：" + printerType);


			Locale.getDefault().getDisplayName();
			source = ByteArrayUtils.twoToOne(source, Command.a17);
			source = ByteArrayUtils.twoToOne(source,	Command.yc1);
			// ity_type defaults to 0 when missing, and only types 5 and 14 print pages.
			int type=jsomFa.optInt("ity_type",0);
			for (int i = 0; i < page; i++) {
				// 根据需求去打印
                if(type==5||type==14)
					source = cutPageOrder2(source, json, keyTagBitmap, jsonObject2, i, page, printerType);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return source;
	}


	/**
	 * Prints one page of a transfer or return document: title, source and target store rows, date,
	 * a ten-row table, and on the last page the totals and logo; signature rows appear on every
	 * page.
	 */
	private static byte[] cutPageOrder2(byte[] encoded, String dataObj,
										Bitmap storeBitmap, List<JSONObject> list, int page, int maxPage,
										VAR.PrinterType currentPrinter) throws JSONException {
		int[] table = {6, 56, 6, 14, 18};
		// A missing ivtfather becomes an empty object, so every field below falls back to its
		// default instead of throwing.
		JSONObject json = new JSONObject(dataObj.toString()).optJSONObject("ivtfather");
		if (json == null) {
			json = new JSONObject();
		}
		int ityType = json.optInt("ity_type", 0);
		// ity_type 14 selects the ndChuKuTui_title string, any other type ndDiaoBo_title.
		String title = ResourcesUtils.getString(ityType == 14 ? R.string.ndChuKuTui_title : R.string.ndDiaoBo_title);
		String top1 = "No." + optText(json, "ity_Number");
		String top2 = ResourcesUtils.getString(R.string.ndZhiDanRen_colon)
				+ firstNotEmpty(optText(json, "ity_operatPersonIdname"), firstNotEmpty(optText(json, "ity_operatPerson2name"), "--"));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.yc1);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a14);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.b5);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.c1);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(padCenter(title, 106)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.b12);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.c2);
		// Number and maker share one table row of 67 and 36 columns, 106 with the three borders.
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(buildTableRow(new String[]{top1, top2}, new int[]{67, 36})));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		// Source store falls back to the current store from Application, then to "--"; its number
		// tries store_NO, store_no, then the current store's number.
		String sourceStore = firstNotEmpty(optText(json, "store_name"), firstNotEmpty(safeStoreName(), "--"));
		String sourceNo = firstNotEmpty(optText(json, "store_NO"), firstNotEmpty(optText(json, "store_no"), safeStoreNo()));
		String sourceAddr = firstNotEmpty(optText(json, "store_address"), firstNotEmpty(safeStoreAddr(), ""));
		// Target store falls back to ity_targetidname, then to the menDian label plus "#id" when
		// ity_targetid is positive, then "--".
		String targetStore = firstNotEmpty(optText(json, "targetStore"), firstNotEmpty(optText(json, "ity_targetidname"), ""));
		int targetId = json.optInt("ity_targetid", 0);
		if (TextUtils.isEmpty(targetStore)) {
			targetStore = targetId > 0 ? (ResourcesUtils.getString(R.string.menDian) + "#" + targetId) : "--";
		}
		// Target number falls back to target_store_no2, then to the target id itself when it is
		// positive.
		String targetNo = firstNotEmpty(optText(json, "target_store_no"), firstNotEmpty(optText(json, "target_store_no2"), ""));
		if (TextUtils.isEmpty(targetNo) && targetId > 0) {
			targetNo = String.valueOf(targetId);
		}
		String targetAddr = firstNotEmpty(optText(json, "target_store_address"), firstNotEmpty(optText(json, "ity_address"), ""));
		// Store names are cut to 24 columns and addresses to 41, so each cell fits its 53-column
		// half.
		String[][] infoRows = {
				{ResourcesUtils.getString(R.string.ndDiaoChuPu_colon) + shortText(sourceStore, 12), ResourcesUtils.getString(R.string.ndDiaoRuMenDian_colon) + shortText(targetStore, 12)},
				{ResourcesUtils.getString(R.string.ndMenDianBianHao_colon) + withSharp(sourceNo, "--"), ResourcesUtils.getString(R.string.ndMenDianBianHao_colon) + withSharp(targetNo, "--")},
				{ResourcesUtils.getString(R.string.ndDiaoChuDiZhi_colon) + cutWidth(sourceAddr, 41), ResourcesUtils.getString(R.string.ndDiaoRuDiZhi_colon) + cutWidth(targetAddr, 41)}
		};
		for (String[] row : infoRows) {
			encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(padRight(row[0], 53) + padRight(row[1], 53)));
			encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		}

		String adjustDate = formatDateText(json.opt("ity_date"));
		String totalMoneyText = formatMoneyText(optText(json, "ity_logNumber"));
		// ity_operatPerson1 is printed as the piece count when present; otherwise the goodsCounts
		// of every row in the whole list are summed.
		String totalCount = optText(json, "ity_operatPerson1");
		if (TextUtils.isEmpty(totalCount)) {
			// 未填写件数时按明细累加
			int sum = 0;
			for (int i = 0; i < list.size(); i++) {
				JSONObject item = list.get(i);
				sum += item == null ? 0 : item.optInt("goodsCounts", 0);
			}
			totalCount = String.valueOf(sum);
		}
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(padRight(ResourcesUtils.getString(R.string.ndDiaoBoShiJian_colon) + adjustDate, 106)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(repeatChar('-', 106)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		String line = buildTableLine(table);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a35);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a14);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(line));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(buildTableRow(new String[]{
				ResourcesUtils.getString(R.string.ndXuHao), ResourcesUtils.getString(R.string.ndPinMingXingHaoSeHao),
				ResourcesUtils.getString(R.string.shuLiang), ResourcesUtils.getString(R.string.danJia),
				ResourcesUtils.getString(R.string.jinE)
		}, table)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(line));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		// Rows page×10 up to ten rows; rows without goodsCounts are skipped.
		int from = page * 10;
		int to = (page + 1) * 10;
		if (to >= list.size()) {
			to = list.size();
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		int k = 0;
		for (int i = from; i < to; i++) {
			JSONObject item = list.get(i);
			if (item == null || !item.has("goodsCounts")) {
				continue;
			}
			k++;
			String rawName = optText(item, "goods_pinming");
			String[] split = rawName.split(";");
			// Description is the first ';' part of goods_pinming, then goodsModel and
			// goodsColorNumberOrDegree, joined by ';' and cut to 56 columns.
			String desc = (split.length > 0 ? split[0] : "") + ";" + optText(item, "goodsModel") + ";" + optText(item, "goodsColorNumberOrDegree");
			int count = item.optInt("goodsCounts", 0);
			BigDecimal some = toDecimal(StaticMethod.getNotEmptyKeyValue(item, "alreadyPrice", optText(item, "goods_danjia")));
			BigDecimal some2 = some.multiply(new BigDecimal(count));
			// Numbers are k + from, so page 1's first printed row is " 11."; skipped rows do not
			// take a number.
			String[] valueArray = {" " + (k + from) + ".", cutWidth(desc, table[1]), String.valueOf(count), df.format(some.doubleValue()), df.format(some2.doubleValue())};
			encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(buildTableRow(valueArray, table)));
			encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		}
		// Pads the table to nine rows with empty cells; a page with nine or ten printed rows gets
		// no padding.
		if (k < 9) {
			for (int i = 0; i < 9 - k; i++) {
				encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(buildTableRow(new String[]{"", "", "", "", ""}, table)));
				encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
			}
		}
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(line));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		// The summary row appears only on the last page: 56 blank columns, then piece count in 20
		// and the amount in 30.
		if (page == maxPage - 1) {
			String summary = padRight("", 56)
					+ padRight(ResourcesUtils.getString(R.string.ndJianShu_colon) + totalCount, 20)
					+ padRight(ResourcesUtils.getString(R.string.ndHeJi_colon) + ResourcesUtils.getString(R.string.ndRenMinBi) + totalMoneyText, 30);
			encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(summary));
			encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		}
		// Signature lines print on every page, followed by the two store names in full-width
		// brackets.
		String sign1 = padRight(ResourcesUtils.getString(R.string.ndMenDianQianZi_colon) + "____________", 53);
		String sign2 = padRight(ResourcesUtils.getString(R.string.ndShouHuoQianZi_colon) + "____________", 53);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(sign1 + sign2));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		String storeRead = "（" + cutWidth(sourceStore, 49) + "）";
		String targetRead = "（" + cutWidth(targetStore, 49) + "）";
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(padRight(storeRead, 53) + padRight(targetRead, 53)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		// The bitmap goes only on the last page, and only when a printer type is known.
		if (page == maxPage - 1 && storeBitmap != null) {
			byte[] image = null;
			if (storeBitmap != null && currentPrinter != null) {
				image = RemotePrinter.ConvertImage(currentPrinter, storeBitmap);
			}
			encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.twoToOne(null, image));
			encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		}
		// Command.b13 ends each page.
		return ByteArrayUtils.twoToOne(encoded, Command.b13);

	}

	private static String getKey1String2(String key, int printStringLength) {
		// Measures width as length plus one per character in the range isContainChinese checks,
		// then pads on the left with '@': "ab" at 5 becomes "@@@ab". A null key throws
		// NullPointerException.
		int printKeyLength = key.length() + isContainChinese(key);//当前key所占的宽度;
		//printStringLength是要打印的宽度;
		if (printKeyLength < printStringLength) {
			String temp = "";
			for (int i = 0; i < printStringLength - printKeyLength; i++) {
				temp += "@";
			}
			key = temp + key;
		}
		return key;
	}
	
	//模块 根据要打印的文本，和指定的长度，长度不够时补“@”占位，居中对齐;
	private static String getWidthString(int type, String s, int length) {
		// Centres s: the left pad gets the odd column, e.g. "ab" in 7 gives 5 spare, 3 left and 2
		// right, "@@@ab@@". A value as wide as length or wider is returned unchanged.
		int sLength = s.length() + isContainChinese(s);//当前s所占的宽度;
		int len1 = 0, len2 = 0;
		if(sLength < length){
			int len = length - sLength;
			len1 = len / 2;
			if (len % 2 != 0) {//有余数;
				len1 = len1 + 1;
			}
			len2 = length - len1 - sLength;
		}
		// isContainChinese(key) 汉字算两个字节
		String temp = "";
		for (int i = 0; i < len1; i++) {
			temp += "@";
		}
		s = temp + s;
		for (int i = 0; i < len2; i++) {
			s += "@";
		}
		return s; 
	}

	private static String repeatChar(char ch, int count) {
		// Zero or negative counts give an empty string.
		if (count <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Produces "+" then each width as dashes followed by "+"; widths 6, 56, 6, 14, 18 give 100
	 * dashes and 6 plus signs, 106 columns.
	 */
	private static String buildTableLine(int[] table) {
		StringBuilder sb = new StringBuilder();
		sb.append('+');
		for (int w : table) {
			sb.append(repeatChar('-', w));
			sb.append('+');
		}
		return sb.toString();
	}

	/**
	 * Each cell is padded to its width with padRight and followed by '|'; missing or null values
	 * give empty cells, and a value wider than its cell is not cut, so that row grows wider.
	 */
	private static String buildTableRow(String[] values, int[] table) {
		StringBuilder sb = new StringBuilder();
		sb.append('|');
		for (int i = 0; i < table.length; i++) {
			String value = values == null || i >= values.length || values[i] == null ? "" : values[i];
			sb.append(padRight(value, table[i]));
			sb.append('|');
		}
		return sb.toString();
	}

	/**
	 * Pads with spaces up to the display width measured by displayWidth; wide characters count
	 * two, so "ab" plus one wide character needs 1 space to reach 5.
	 */
	private static String padRight(String text, int targetWidth) {
		int width = displayWidth(text);
		if (width >= targetWidth) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < targetWidth - width; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Centres text: the spare columns are split with the odd one on the right, e.g. 7 spare gives
	 * 3 left and 4 right; text that already fills the width is returned as it is.
	 */
	private static String padCenter(String text, int numberAlignWidth) {
		int width = displayWidth(text);
		if (width >= numberAlignWidth) {
			return text;
		}
		int total = numberAlignWidth - width;
		int left = total / 2;
		int right = total - left;
		StringBuilder sb = new StringBuilder(numberAlignWidth);
		for (int i = 0; i < left; i++) {
			sb.append(' ');
		}
		sb.append(text);
		for (int i = 0; i < right; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Text that fits is returned as it is; longer text is cut to maxWidth − 3 columns and "..." is
	 * added. With maxWidth 10, "abcdefghijkl" becomes "abcdefg...", and three wide characters plus
	 * "..." take 9 columns, because a fourth would pass 7.
	 */
	private static String cutWidth(String text, int maxWidth) {
		if (text == null) {
			return "";
		}
		if (displayWidth(text) <= maxWidth) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		int width = 0;
		int limit = maxWidth - 3;
		for (int i = 0; i < text.length() && width < limit; i++) {
			char ch = text.charAt(i);
			int charWidth = isWideChar(ch) ? 2 : 1;
			if (width + charWidth > limit) {
				break;
			}
			sb.append(ch);
			width += charWidth;
		}
		sb.append("...");
		return sb.toString();
	}

	private static String shortText(String text, int maxChinese) {
		// Width is given in wide characters, so 12 allows 24 columns.
		return cutWidth(text, maxChinese * 2);
	}

	private static String withSharp(String value, String fallback) {
		// Empty values give the fallback; otherwise the value is trimmed and a leading '#' is
		// added when missing: " 7 " becomes "#7", "#7" stays.
		if (TextUtils.isEmpty(value)) {
			return fallback;
		}
		String text = value.trim();
		return text.startsWith("#") ? text : "#" + text;
	}

	/**
	 * Returns "" for a null object or key, a missing key, JSONObject.NULL, or text equal to "null"
	 * in any case; other values are trimmed.
	 */
	private static String optText(JSONObject json, String key) {
		if (json == null || key == null) {
			return "";
		}
		Object value = json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		String text = String.valueOf(value).trim();
		return "null".equalsIgnoreCase(text) ? "" : text;
	}

	private static BigDecimal toDecimal(String value) {
		// Empty or unparseable text gives zero, so a bad price prints as 0.00 instead of throwing.
		if (TextUtils.isEmpty(value)) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String formatMoneyText(String value) {
		// Rounds to two places with HALF_UP: "12.345" gives "12.35", and a non-number gives
		// "0.00".
		return toDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String formatDateText(Object value) {
		// Returns "--" when there is no value.
		if (value == null || value == JSONObject.NULL) {
			return "--";
		}
		// Numbers are read as epoch milliseconds and formatted as "yyyy-MM-dd HH:mm" in the
		// default time zone.
		if (value instanceof Number) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(((Number) value).longValue()));
		}
		// Text has 'T' replaced by a space; an empty or "null" text gives "--".
		String text = String.valueOf(value).trim().replace('T', ' ');
		if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
			return "--";
		}
		// Ten or more digits are read as milliseconds; a value too long for a long throws
		// NumberFormatException, which falls through to the plain text rule.
		if (text.matches("\\d{10,}")) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(text)));
			} catch (NumberFormatException ignored) {
			}
		}
		// Other text keeps at most its first 16 characters.
		return text.length() >= 16 ? text.substring(0, 16) : text;
	}

	/**
	 * Any exception while reading the store gives "", as does a null store.
	 */
	private static String safeStoreName() {
		try {
			return Application.getStore() == null ? "" : Application.getStore().getStore_name();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns "" when there is no store or reading it throws.
	 */
	private static String safeStoreNo() {
		try {
			return Application.getStore() == null ? "" : Application.getStore().getStore_NO();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns "" when there is no store or reading it throws.
	 */
	private static String safeStoreAddr() {
		try {
			return Application.getStore() == null ? "" : Application.getStore().getStore_address();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Builds "SPH x CYL y AX z" for one eye, taking each value from the first getter set or, when
	 * empty, from the "2" getter set; empty values show "--". PD and ADD are appended only when
	 * non-empty; ADD is shared by both eyes.
	 */
	private static String buildOptometryLine(View_optometry_first optometry, boolean right) {
		if (optometry == null) {
			return "";
		}
		String sph = firstNotEmpty(right ? optometry.getOptometry_sph_right() : optometry.getOptometry_sph_left(),
				right ? optometry.getOptometry_sph_right2() : optometry.getOptometry_sph_left2());
		String cyl = firstNotEmpty(right ? optometry.getOptometry_cyl_right() : optometry.getOptometry_cyl_left(),
				right ? optometry.getOptometry_cyl_right2() : optometry.getOptometry_cyl_left2());
		String ax = firstNotEmpty(right ? optometry.getOptometry_OA_right() : optometry.getOptometry_OA_left(),
				right ? optometry.getOptometry_OA_right2() : optometry.getOptometry_OA_left2());
		String pd = firstNotEmpty(right ? optometry.getOptometry_PD_right() : optometry.getOptometry_PD_left(),
				right ? optometry.getOptometry_PD_right2() : optometry.getOptometry_PD_left2());
		String add = firstNotEmpty(optometry.getOptometry_ADD(), optometry.getOptometry_ADD2());

		StringBuilder sb = new StringBuilder();
		sb.append("SPH ").append(TextUtils.isEmpty(sph) ? "--" : sph);
		sb.append(" CYL ").append(TextUtils.isEmpty(cyl) ? "--" : cyl);
		sb.append(" AX ").append(TextUtils.isEmpty(ax) ? "--" : ax);
		if (!TextUtils.isEmpty(pd)) {
			sb.append(" PD ").append(pd);
		}
		if (!TextUtils.isEmpty(add)) {
			sb.append(" ADD ").append(add);
		}
		return sb.toString();
	}

	/**
	 * Returns first when non-empty, otherwise second, with null second turned into "".
	 */
	private static String firstNotEmpty(String first, String second) {
		if (!TextUtils.isEmpty(first)) {
			return first;
		}
		return second == null ? "" : second;
	}

	/**
	 * Joins the trimmed non-empty ';' parts of goods_pinming with single spaces, then jobberName;
	 * "A; B;;C" gives "A B C". When all are empty, the goods type name is used.
	 */
	private static String buildGoodsDesc(JSONObject item, int goodsType) {
		StringBuilder sb = new StringBuilder();
		String spec = item.optString("goods_pinming", "");
		if (!TextUtils.isEmpty(spec)) {
			String[] specArr = spec.split(";");
			for (String part : specArr) {
				String v = part == null ? "" : part.trim();
				if (!v.isEmpty()) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(v);
				}
			}
		}
		String mark = item.optString("jobberName", "").trim();
		if (!TextUtils.isEmpty(mark)) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(mark);
		}
		if (sb.length() == 0) {
			sb.append(goodsTypeName(goodsType));
		}
		return sb.toString();
	}

	/**
	 * Out-of-range or missing types give "" instead of throwing.
	 */
	private static String goodsTypeName(int goodsType) {
		String[] goodsTypeArray = ResourcesUtils.getStringArray(R.array.stockinactivity);
		int index = goodsType - 1;
		if (goodsTypeArray != null && index >= 0 && index < goodsTypeArray.length) {
			return goodsTypeArray[index];
		}
		return "";
	}

	/**
	 * Shortens desc while keeping mark at the end: "ABCDEFGHIJKL MK", mark "MK", width 12 reserves
	 * 5 columns and keeps a 7-column body, giving "ABCDEFG.. MK". When the body would be under 6
	 * columns the text is cut to width − 2 and ".." is added.
	 */
	private static String fitDesc(String desc, String mark, int maxWidth) {
		if (displayWidth(desc) <= maxWidth) {
			return desc;
		}
		String suffix = TextUtils.isEmpty(mark) ? "" : (" " + mark);
		int suffixWidth = displayWidth(suffix);
		int reserve = suffixWidth + 2; // 预留两个点
		int bodyWidth = maxWidth - reserve;
		if (bodyWidth < 6) {
			return cutToWidth(desc, maxWidth - 2) + "..";
		}
		String body = desc;
		if (!TextUtils.isEmpty(mark) && desc.endsWith(mark)) {
			body = desc.substring(0, desc.length() - mark.length()).trim();
		}
		return cutToWidth(body, bodyWidth) + ".." + suffix;
	}

	/**
	 * Cuts to at most maxWidth display columns without adding dots; null text or a width of 0 or
	 * less gives "".
	 */
	private static String cutToWidth(String text, int maxWidth) {
		if (text == null || maxWidth <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			int charWidth = isWideChar(ch) ? 2 : 1;
			if (width + charWidth > maxWidth) {
				break;
			}
			sb.append(ch);
			width += charWidth;
		}
		return sb.toString();
	}

	/**
	 * Counts two columns for each character isWideChar accepts and one for all others; null counts
	 * 0.
	 */
	private static int displayWidth(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += isWideChar(text.charAt(i)) ? 2 : 1;
		}
		return width;
	}

	/**
	 * Pads on the right with '@' to the width isContainChinese measures: "ab" at 5 gives "ab@@@".
	 * Longer keys are returned unchanged, and a null key throws NullPointerException.
	 */
	private static String getKey1String(String key, int printStringLength) {

		int printKeyLength = key.length() + isContainChinese(key);//当前key所占的宽度;
		//printStringLength是要打印的宽度;
		if (printKeyLength < printStringLength) {//不相等才设置;
			String temp = "";
			for (int i = 0; i < printStringLength - printKeyLength; i++) {
				temp += "@";
			}
			key = key + temp;
		}
		return key;
	}

	/**
	 * Counts characters in U+4E00 to U+9FA5; the pattern has no groups, so groupCount() is 0 and
	 * the inner loop adds 1 per match. Other wide characters, such as full-width punctuation, are
	 * not counted.
	 */
	public static int isContainChinese(String str) {

		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");//包含中文字符
		Matcher m = p.matcher(str);
		int retVal = 0;
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				retVal = retVal + 1;
			}
		}
		return retVal;
	}

	/**
	 * Reconnect helper used when a send finds the link down: it reads the value connect() stored
	 * under "bluetoothDeviceName", and only when that value is non-empty and St_zhens is 1 does it
	 * create the shared NeedlePrintDataUtils if needed.
	 */
	public void Connect(){
		String address = (String) SharePFUtils.get(context, "bluetoothDeviceName", "");
		SystemSetting systemSetting = Application.getSystemSetting();
		if(!TextUtils.isEmpty(address)){
			if(systemSetting.getSetting().getTelAndunion().getSt_zhens() == 1){
				if (Application.needlePrintDataUtils == null) {
					Application.needlePrintDataUtils = new NeedlePrintDataUtils();
				}
				// Connects only when NeedlePrintDataUtils reports no connection, passing the
				// stored value to setDeviceAddress before calling connect().
				if (!NeedlePrintDataUtils.getisConnection()) {
					Application.needlePrintDataUtils.setDeviceAddress(AppUtils.getContext(), address);
					Application.needlePrintDataUtils.connect();
				}
			}
		}
	}

	/**
	 * Characters in these ranges count as two columns for displayWidth, cutWidth and cutToWidth;
	 * the second range covers all of U+4E00 to U+9FA5, and full-width forms such as U+FF1A also
	 * count two. Box-drawing characters near U+2500 fall outside every range and count one.
	 */
	private static boolean isWideChar(char ch) {
		return (ch >= 0x1100 && ch <= 0x115F)
				|| (ch >= 0x2E80 && ch <= 0xA4CF)
				|| (ch >= 0xAC00 && ch <= 0xD7A3)
				|| (ch >= 0xF900 && ch <= 0xFAFF)
				|| (ch >= 0xFE30 && ch <= 0xFE6F)
				|| (ch >= 0xFF00 && ch <= 0xFF60)
				|| (ch >= 0xFFE0 && ch <= 0xFFE6);
	}
}
