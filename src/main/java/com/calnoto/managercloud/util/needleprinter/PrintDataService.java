package com.calnoto.managercloud.util.needleprinter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.util.MoneyConversionUtils;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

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
    private Context context = null;
    private String deviceAddress = null; // 得到的蓝牙地址
    private BluetoothDevice device = null; // 蓝牙设备DEVICE
    private BluetoothSocket bluetoothSocket = null; // 蓝牙通信Socket
    private OutputStream outputStream = null; // 输出(向蓝牙发送数据)流
    public boolean isConnection = false; // 蓝牙连接成功标记
    final String[] items = { ResourcesUtils.getString(R.string._fuWeiDaYinJi_), ResourcesUtils.getString(R.string._biaoZhunAsciiZiTi_), ResourcesUtils.getString(R.string._yaSuoAsciiZiTi_), ResourcesUtils.getString(R.string._ziTiBuFangDa_), ResourcesUtils.getString(R.string._kuanGaoJiaBei_), ResourcesUtils.getString(R.string._qvXiaoJiaCuMoShi_), ResourcesUtils.getString(R.string._xuanZeJiaCuMoShi_), ResourcesUtils.getString(R.string._qvXiaoDaoZhiDaYin_), ResourcesUtils.getString(R.string._xuanZeDaoZhiDaYin_), ResourcesUtils.getString(R.string._qvXiaoHeiBaiFanXian_), ResourcesUtils.getString(R.string._xuanZeHeiBaiFanxian_), ResourcesUtils.getString(R.string._qvXiaoShunShiZhenXuanZhuan90du_), ResourcesUtils.getString(R.string._xuanZeShunShiZhenXuanZhuan90du_)};
    /**
     * Indexed in step with items. The dialog's selected position picks the command here, so an
     * entry added to one array must be added at the same position in the other.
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
        this.context = context;
        this.deviceAddress = deviceAddress;
        // device is resolved only for a valid address. Otherwise it stays null, so connect returns
        // false and getDeviceName returns "".
        if (BluetoothAdapter.checkBluetoothAddress(this.deviceAddress)) {
            device = Application.needlePrintDataUtils.bluetoothAdapter
                    .getRemoteDevice(this.deviceAddress);
        }
    }

    /**
     * 获取连接设备的名称
     * @return
     */
    public String getDeviceName() {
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
        // Already connected: no new socket is opened.
        if (isConnection) {
            return true;
        }
        try {
            // 设备没了，可能因为蓝牙关闭,直接返回
            if (device == null) {
                // The stored device name is cleared so it is not reported as connected.
                SharePFUtils.put(context, "bluetoothDeviceName", "");
                return false;
            }

            bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
            bluetoothSocket.connect();// 启动连接蓝牙服务器

            // 取得输出流
            outputStream = bluetoothSocket.getOutputStream();
            // Set only after connect and getOutputStream both succeed. Any exception leaves it
            // false and returns false.
            isConnection = true;

            // The device name is saved only after a successful connection.
            SharePFUtils.put(context, "bluetoothDeviceName", device.getName());
            if (Application.needlePrintDataUtils.bluetoothAdapter
                    .isDiscovering()) {
                System.out.println(ResourcesUtils.getString(R.string._guanBiShiPeiQi_));
                Application.needlePrintDataUtils.bluetoothAdapter
                        .isDiscovering();
            }
        } catch (Exception e) {
            Toast.makeText(context, ResourcesUtils.getString(R.string._lianJieShiBai_),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        Toast.makeText(context, device.getName() + ResourcesUtils.getString(R.string._lianJieChengGong_),
                Toast.LENGTH_SHORT).show();
        return true;

    }
    /**
     * 断开蓝牙连接
     */
    public void disconnect() {
        System.out.println(ResourcesUtils.getString(R.string._duanKaiLanYaSheBeiLianJie_));
        try {
            bluetoothSocket.close();
            // Reset only when close succeeds. If close throws, isConnection stays true.
            isConnection = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭流
     */
    public  void complete(){
        // Closes only the output stream. The socket and isConnection are left as they are.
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
        new AlertDialog.Builder(context)
                .setTitle(ResourcesUtils.getString(R.string._qingXuanZeZhiLing_))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commands are written unflushed and without checking the stream for null;
                        // isConnection alone guards the write.
                        if (isConnection) {
                            try {
                                outputStream.write(byteCommands[which]);
                            } catch (IOException e) {
                                Toast.makeText(context,
                                        ResourcesUtils.getString(R.string._sheZhiZhiLingShiBai_),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context,
                                    ResourcesUtils.getString(R.string._sheBeiWeiLianJie_qingChongXinLianJie_),
                                    Toast.LENGTH_SHORT).show();
                            // The selected command is not kept, so it has to be chosen again after
                            // reconnecting.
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
        // When not connected, the data is not queued. The caller must send again after the
        // connection is made.
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {

                // The printer receives GB2312 bytes. Characters that GB2312 cannot encode are
                // replaced by getBytes with its default replacement byte rather than failing.
                byte[] bytes = pingjie(str1, str2, userPrintType).getBytes("gb2312");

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
            Connect();
        }
    }

    /**
     * 验光配镜单打印数据
     */
    public static String pingjieJYKOrder(String read,View_vip view_vip,String jyjson) throws JSONException {
        // read must contain an "ivtfather" object and a "detail" array, otherwise JSONException is
        // thrown.
        JSONObject jsonObject = new  JSONObject(read.toString());//主列表
        JSONObject ivt = jsonObject.getJSONObject("ivtfather");
        JSONArray detail = jsonObject.getJSONArray("detail");//详细列表

        String Readcustomer_name = "";
        String Readcustomer_passid = "";//品牌
        // The brand comes from the first detail whose goodsType is 1. Without such a line the
        // brand column stays blank.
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
        // Without a member, a generic form of address is used instead of a sex. Sex codes "1" and
        // "2" map to male and female, and any other code maps to other.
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
        // "**" fills the age when there is no member or no birthday.
        String age = view_vip == null?"**":view_vip.getCustomer_birthday()==null?"**":getVipAge(view_vip.getCustomer_birthday());//年龄
        String customer_tel = view_vip==null?"**":view_vip.getVip_tel();//电话
        // The spaces between year, month and day are part of the printed layout.
        SimpleDateFormat format = new SimpleDateFormat("yyyy    MM    dd");
        long ityDate = ivt.getLong("ity_date");
        String ity_date = format.format(new Date(ityDate));//日期
        //姓名：
        String ity_customerName = getKey1String("", 13) + getKey1String(customer_name,20)+
                getKey1String(sex,10) + getKey1String(age,10)+getKey1String(customer_tel,24)+getKey1String(ity_date,20);

        String shop_name = Application.getStore().getStore_name();//门店

        String ty_Number = ivt.getString("ity_Number");//订单号
        String paidPrice = ivt.getString("ity_paidPrice");//已付

        String sisTime = "";
        // The second time is printed only when the key exists and is not empty. A non-numeric
        // value makes getLong throw JSONException.
        if (ivt.has("ity_sjtime") && !TextUtils.isEmpty(ivt.getString("ity_sjtime"))) {
            sisTime = new SimpleDateFormat("yyyy    MM    dd").format(new Date(ivt.getLong("ity_sjtime")));
        }

        String orderInfo = getKey1String("", 13) + getKey1String(shop_name, 23)+
                getKey1String(ty_Number,17) + getKey1String(paidPrice,24)+getKey1String(sisTime,20);

        View_optometry_first view_optometry_first = null;
        // An empty or null jyjson leaves every optometry cell blank.
        if (!TextUtils.isEmpty(jyjson)) {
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
        // Always emits exactly four product rows so the sections below stay at the same height
        // whatever the item count. Missing rows become blank lines, and items past the fourth are
        // not printed. The second and fourth rows end with two line breaks and the others with
        // one; keep that pattern in the blank branch too.
        for(int i = 0 ; i < 4 ; i ++){
            if(detail.length() <= i && i <4 ){//空白数据
                if(i != 1 && i != 3){
                    Name = Name+"\n";
                }else{
                    Name = Name+"\n"+"\n";
                }
            }else {
                JSONObject jsonobject = detail.getJSONObject(i);

                String detailGoods = jsonobject.getString("goods_pinming");
                String[] goodinfo = detailGoods.split(";");
                // goods_pinming must hold at least three ';'-separated parts, or indexing throws
                // ArrayIndexOutOfBoundsException. The first two parts are joined into the name and
                // the third is the standard code.
                String goodsCustomName = goodinfo[0]+goodinfo[1];//商品名称
                String goodsStandardCode = goodinfo[2];//标准码
                String goodsNum = jsonobject.getString("goodsCounts");//数量
                String goodsPrice = jsonobject.getString("goods_danjia");//单价

                // The line total is count times unit price in BigDecimal. Only the integer digit
                // count of the result is used to decide which digit columns get filled. For
                // example, 2 × 650.50 = 1301.0 gives "1301", length 4: the ten-thousands column
                // stays blank, thousands through units are filled, and the jiao column is always
                // printed.
                BigDecimal counts = new BigDecimal(goodsNum);
                BigDecimal dd = new BigDecimal(goodsPrice);
                BigDecimal decimal = counts.multiply(dd);
                double series = decimal.doubleValue();//总额

                // 整数部分的位数
                String num = "" + (int) series;
                int length = num.length();
                Name = Name+getWidthString(0,goodsCustomName,32)+getWidthString(0,"", 9)+getWidthString(0,goodsStandardCode,9)+getWidthString(0,goodsNum,8) +getWidthString(0,goodsPrice,9) + getWidthString(0,"", 9) + getWidthString(0,(length >= 5? (MoneyConversionUtils.getWan(series)+""):""), 3) + getWidthString(0,(length >= 4? (MoneyConversionUtils.getQian(series)+""):""), 3) + getWidthString(0,(length >= 3? (MoneyConversionUtils.getBai(series)+""):""), 3)+getWidthString(0,(length >= 2? (MoneyConversionUtils.getShi(series)+""):""), 3)+getWidthString(0,(length >= 1? (MoneyConversionUtils.getYuan(series)+""):""), 3)+getWidthString(0, MoneyConversionUtils.getJiao(series)+"", 3);
                if(i != 1 && i != 3){
                    Name = Name+"\n";
                }else{
                    Name = Name+"\n"+"\n";
                }

            }
        }

        //商品总价
        BigDecimal decimal2 = new BigDecimal(ivt.getString("ity_paidPrice")).add(new BigDecimal(ivt.getString("ity_unpaidPrice")));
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

        // Same digit-count rule as the product rows, applied to the uppercase amount. A total of
        // 860.00 gives "860", length 3, so the ten-thousands and thousands cells are left blank.
        String totalNum = "" + (int) series2;
        int lengthTotal = totalNum.length();

        //总额大写
        String PRINT_menu7 =  getKey1String("", 15)
                + getWidthString(0,(lengthTotal >= 5? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getWan(series2)):""), 9)
                + getWidthString(0,(lengthTotal >= 4? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getQian(series2)):""), 8)
                + getWidthString(0,(lengthTotal >= 3? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getBai(series2)):""), 9)
                + getWidthString(0,(lengthTotal >= 2? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getShi(series2)):""), 8)
                + getWidthString(0,(lengthTotal >= 1? MoneyConversionUtils.getBigWrite(MoneyConversionUtils.getYuan(series2)):""), 9);


        // The maker name is blank when the order carries no operator id.
        String makerName = ivt.has("ity_operatPersonId") ? ShopDate.getUsernameById(ivt.getInt("ity_operatPersonId")):"";
        //制单人 营业员
        String makerSeller =  getKey1String("", 5)
                + getWidthString(0,makerName, 10)
                + getWidthString(0,(view_optometry_first==null?"":view_optometry_first.getOptometry_optistName()), 18)
                + getWidthString(0,"", 2)
                + getWidthString(0,"", 2);

        // The newline counts place each block on its line of the page. Adding or removing one
        // shifts every later block.
        String pingjie = "\n\n\n"+ity_customerName+"\n\n"+orderInfo+"\n\n\n\n"+
                zheyou1+"\n"+zheer1+"\n\n\n"+Name+zheyou2+"\n"+zheer2+"\n"+PRINT_menu7+"\n\n"+makerSeller;

        // Spaces are written as '@' while building and all turned into spaces here, so any '@'
        // inside the data (names, phone, store) also prints as a space.
        return  pingjie.replaceAll("@"," ");
    }

    /**
     * 获取会员年龄
     * @param mBirthday 会员出生日期
     * @return 返回字符串格式年龄
     */
    private static String getVipAge(Date mBirthday){
        int age = 0;
        if (mBirthday != null) {
            Calendar mDate = Calendar.getInstance();
            mDate.setTime(mBirthday);
            Calendar mCalendar = Calendar.getInstance();
            age = mCalendar.get(Calendar.YEAR) - mDate.get(Calendar.YEAR);
            // Subtract a year when this year's birthday month and day have not come yet. For
            // example, born in month 6 day 15 and asked in month 3: the year difference minus one.
            if (mCalendar.get(Calendar.MONTH) < mDate.get(Calendar.MONTH) || (mCalendar.get(Calendar.MONTH) == mDate.get(Calendar.MONTH) && mCalendar.get(Calendar.DAY_OF_MONTH) < mDate.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        }

        // A null birthday yields "0", but the caller already prints "**" in that case.
        return age+"";
    }

    /**
     * 发送单据打印信息
     * @param str1
     * @param str2
     * @param str3
     */
    public void sendSaleOrder(String str1, String str2, String str3) {
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {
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
            Connect();
        }
    }
    /**
     * 打印会员卡信息
     * @param str2  会员客户信息
     */
    public void sendVipMsg(String str2) {
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {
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
            Connect();
        }
    }
    /*
    * 打印会员积分资料
    * */
    public void sendVipJifenMsg(String str2){
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {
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
            Connect();
        }
    }
    /**
     * 打印会员卡功能
     * @param read  制卡信息
     * */
    public static  String printVip(String read) throws JSONException {
        View_vip vipBrief = JSON.parseObject(read , View_vip.class);
        //=====================
        String customer_name = vipBrief.getCustomer_name();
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
        String age = vipBrief.getCustomer_birthday()==null?"":DateUtil.sdf1.format(vipBrief.getCustomer_birthday());
        String vip_tel = vipBrief.getVip_tel();
        Calendar instance = Calendar.getInstance();
        Date time = instance.getTime();
        String time_date = DateUtil.sdf2.format(time);

        //姓名：
        String ity_customerName = getWidthString(1, customer_name,15) + getWidthString(2, readName,30);

        // The '@' runs are fixed offsets that become spaces. A null address or phone is
        // concatenated as the text "null".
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
        JSONObject jm = new JSONObject(read);
        String bencijifen = jm.getString("bencijifen");
        String benciduijian = jm.getString("benciduijian");
        String shengyujifen = jm.getString("shengyujifen");
        String duihuan = jm.getString("duihuan");
        String duihuanshijian = jm.getString("duihuanshijian");
        // type picks the vertical start: 1 to 4 give 6, 9, 12 and 15 leading line breaks, three
        // lines apart. Any other value returns an empty string, so nothing is printed.
        int type = jm.getInt("type");

        // Each row uses fixed runs of '@', which become spaces at the end, to place the values
        // horizontally.
        String zheyou1 = "@@@@@@@@@@@@"+getWidthString(1, bencijifen, 6)+"@@@@@@@@@@@@@@"+getWidthString(2, benciduijian, 6)+"@@@@@@@@@@@@@@"+getWidthString(3, shengyujifen,6);
        String zheer1 = "@@@@@@@@@@@@"+getWidthString(1, duihuan, 6)+"@@@@@@@@@@@@@@"+getWidthString(2, duihuanshijian, 6);

        String pingjie = "";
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

}
