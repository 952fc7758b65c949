package com.calnoto.managercloud.util.needleprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printtest.Command;
import com.dorvinix.printtest.PrinterManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataService {
    private Context context;
    private OutputStream outputStream;
    public boolean isConnection = false;

    /**
     * 文件描述：纵向拼接两个bitmap(a在上,b按偏移绘制)
     * @param a 上方的bitmap
     * @param b 按偏移绘制的bitmap
     * @param offset b的绘制位置
     */
    private static  Bitmap mixtureBitmapLeft(Bitmap a, Bitmap b, PointF offset) {
        // Returns null rather than throwing when any argument is null.
        if (a == null || b == null || offset == null) {
            return null;
        }
        // For a 100x30 and b 80x20 the canvas is 100x50. b only sits below a if offset.y is at
        // least a.getHeight().
        int width = a.getWidth() > b.getWidth() ? a.getWidth() : b.getWidth();
        int height = a.getHeight() + b.getHeight();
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
        if (a == null || b == null || offset == null) {
            return null;
        }
        // The result height is only a's height, so rows of b that fall below it are cut off. For a
        // 100x30 and b 50x40 at offset y 0, the result is 170x30 and b loses its bottom 10 rows.
        int width = a.getWidth() + b.getWidth() + 20;
        int height = a.getHeight();
        Bitmap cv = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(cv);
        // a starts at x=20, so b must be offset to at least a.getWidth()+20 to avoid overlapping
        // it.
        canvas.drawBitmap(a, 20, 0, null);
        canvas.drawBitmap(b, offset.x, offset.y, null);
        canvas.save();
        canvas.restore();
        return cv;
    }

    // 将字符串转为bitmap

    private static Bitmap fromText(String str) {
        Paint paint = new Paint();
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // str must not be empty. A zero width makes Bitmap.createBitmap throw
        // IllegalArgumentException.
        int width = (int) paint.measureText(str);
        int height = fm.descent - fm.ascent;
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // The baseline sits at leading - ascent, so ascenders start at the top edge of the bitmap.
        canvas.drawText(str, 0, fm.leading - fm.ascent, paint);
        canvas.save();
        return image;
    }


    //======================================================= 验光打印 ===================================================
    /**
     * 发送验光单
     */
    public void sendOpto(View_optometry_first optometry, int selectIndex) {
        // When not connected, nothing is printed in this call. The user is told and Connect() is
        // started, so the caller has to send again.
        if (isConnection) {
            System.out.println(ResourcesUtils.getString(R.string._kaiShiDaYin_));
            try {
                byte[] bytes;
                if (selectIndex == 2) {//增加旧镜片
                    String pinjiePeiJiujing = pingjiePeiJiujing(optometry, selectIndex);
                    // The printer receives GB2312 bytes. Characters that GB2312 cannot map are
                    // replaced by the charset's replacement byte.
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
            Connect();
        }
    }

    /**
     * Same text as sendOpto but not sent. Returns "" if building it fails.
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
     * Builds the lens-fitting form as fixed-width text. Each value comes from the getter "get" +
     * key + suffix. The suffix is empty when selectIndex is 0 and selectIndex+1 otherwise, so
     * selectIndex 1 reads getOptometry_sph_right2.
     */
    public static String pingjiePeijing(View_optometry_first optometry, int selectIndex) throws JSONException {
        String[] Keys = new String[]{"Optometry_sph_right", "Optometry_cyl_right", "Optometry_OA_right", "Optometry_CVA_right", "Optometry_PD_right", "Optometry_R", "Optometry_PH_right",
                "Optometry_sph_left", "Optometry_cyl_left", "Optometry_OA_left", "Optometry_CVA_left", "Optometry_PD_left", "Optometry_ADD", "Optometry_PH_left"};
        String getMethod = "get";
        String result = "";
        //验光信息打印（配镜）
        String pingjiePJ =
                "\n\n\n\n\n\n\n\n" + getKey1String("", 25) + getKey1String("", 30) + "\n\n";
        // Right-eye row from Keys[0..6], in 7-wide columns between an empty first and last column.
        // The left-eye row below uses Keys[7..13] in the same way.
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
        // "@" marks padding that becomes a space at the end. Any "@" inside a field value or the
        // date is also printed as a space.
        String footerPJ =
                "@@@@@@" + getKey1String("", 36) + getKey1String("", 20) + "\n";
        footerPJ = footerPJ +
                "@@@@@@@@" + getKey1String(DateUtil.sdf2.format(optometry.getOptometry_time()), 36) + getKey1String("", 20) + "\n";
        String contentPJ = pingjiePJ + rightPJ + leftPJ + footerPJ;
        String replace = contentPJ.replaceAll("@", " ");
        return replace;
    }

    /**
     * Old-lens form: 11 blank lines on top, rows shifted right by 10 spaces, 6-wide columns and no
     * date footer. The getter names follow the same suffix rule as pingjiePeijing.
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
        String replace2 = contentPJJJ.replaceAll("@", " ");
        return replace2;
    }

    /**
     * 获取打印内容
     */
    public static byte[] getCustomizedSaleOrder(String receiptData, Bitmap logoImg, Context context, String vipData, int isPrintInvoice, String brg_cover) {
        byte[] content = null;
        try {
            JSONObject saleData = new JSONObject(receiptData.toString());
            JSONObject ivtfather = saleData.getJSONObject("ivtfather");

            int number = 0;
            List<JSONObject> mListJsonObject = new ArrayList<>();
            List<JSONObject> groupData = new ArrayList<>();
            // Each grouped object stores, under ity_rackingNumber, the key of its own row array.
            // The rows are flattened in group order, and number counts all of them.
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
            // Pages hold 10 product rows. A BRG cover needs 2 extra rows and each comma-separated
            // entry in ity_mutil_discount needs 1. With 0 rows there is 1 page. With 20 rows and
            // no extras there are 2 pages, but with any extras there are 3. With 23 rows, 2
            // discounts and a cover, 3+2+2=7 fits the last page, giving 3 pages. With 29 rows,
            // 9+2+2=13 overflows, giving 4 pages.
            int ProductRowOnePage = 10;
            int BRGCoverNumber = (TextUtils.isEmpty(brg_cover)) ? 0 : 2;
            int DiscountNumber = (!ivtfather.has("ity_mutil_discount") || TextUtils.isEmpty(ivtfather.getString("ity_mutil_discount"))) ? 0 : ivtfather.getString("ity_mutil_discount").split(",").length;
            int PageCount = 0;
            if (number <= 0) {
                PageCount = 1;
            } else if (number % ProductRowOnePage == 0) {
                if (BRGCoverNumber + DiscountNumber <= 0) {
                    PageCount = number / ProductRowOnePage;
                } else {
                    PageCount = number / ProductRowOnePage + 1;
                }
            } else if (number % ProductRowOnePage + DiscountNumber + BRGCoverNumber > ProductRowOnePage) {
                PageCount = number / ProductRowOnePage + 2;
            } else {
                PageCount = number / ProductRowOnePage + 1;
            }

            View_vip vip = null;
            if (!TextUtils.isEmpty(vipData)) {
                vip = JSON.parseObject(vipData, View_vip.class);
            }
            String customerIdCard = (vip != null ? StaticMethod.getNotEmptyString(vip.getCustomer_idCard(), "") : "");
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
                // The name is taken as returned here, without the "" fallback used above.
                customerName = (vip != null ? vip.getCustomer_name() : "");
                customerAddress = (vip != null ? StaticMethod.getNotEmptyString(vip.getCustomer_address(), "") : "");
            }
            VAR.PrinterType mPrinterType = PrinterManager.getInstance().getPrinterType();
            System.out.println("-------------类型：" + mPrinterType);
            Locale locale = Locale.getDefault();
            locale.getDisplayName();
            // These two commands are added once, before all pages, not per page.
            content = ByteArrayUtils.twoToOne(content, Command.a17);
            content = ByteArrayUtils.twoToOne(content, Command.yc1);
            // Every page receives the same full row list, with its own index and the total page
            // count.
            for (int i = 0; i < PageCount; i++) {
                content = cutPageOrder(content, receiptData, logoImg, mListJsonObject, i, PageCount, mPrinterType, customerName, customerAddress, customerTel, customerIdCard, storeName, storeAddress, isPrintInvoice, "", customerCard, vipScore, brg_cover);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }
}
