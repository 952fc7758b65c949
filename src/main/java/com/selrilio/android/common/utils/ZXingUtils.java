/*
 * Renders QR codes and CODE_128 barcodes as bitmaps with ZXing's MultiFormatWriter. Each encoder
 * yields a BitMatrix, and toBitmap turns it into an opaque black-on-white ARGB_8888 bitmap. The
 * barcode path can then copy that bitmap onto a taller one with a caption row. Encoding errors
 * surface as WriterException from Create2DCode and as a null result from the other two public
 * methods.
 */
package com.selrilio.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码 / 条形码生成工具类（ZXing）
 */
public class ZXingUtils {

    /**
     * 生成二维码图片
     * @param str 二维码内容
     * @param width 宽（像素）
     * @param height 高（像素）
     */
    public static Bitmap Create2DCode(String str, int width, int height) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII content such as Chinese text be encoded; a margin of 1 keeps a
        // one-module quiet zone instead of the writer's wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // The QR writer enlarges the output to fit the modules, so the bitmap can be larger than
        // width by height but not smaller.
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
        return toBitmap(matrix);
    }

    /**
     * 生成二维码图片，内容为空或生成失败时返回 null
     */
    public static Bitmap createQRImage(String url, int width, int height) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            return Create2DCode(url, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成 CODE_128 条形码
     * @param displayCode 是否在条码下方显示内容文字
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth,
                                     int desiredHeight, boolean displayCode) {
        Bitmap barcode;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // A zero margin removes the quiet zone at the sides of the barcode.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128,
                    desiredWidth, desiredHeight, hints);
            barcode = toBitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        if (!displayCode) {
            return barcode;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14sp is converted with the device's display metrics, including font scale, so the
        // caption height follows the user's text size setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height; rounding up keeps
        // the glyphs from being clipped.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        Bitmap result = Bitmap.createBitmap(barcode.getWidth(), barcode.getHeight() + textHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The new bitmap starts transparent, so it is filled white first to give the caption a
        // background that matches the bars.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(barcode, 0, 0, null);
        // Placing the baseline at the barcode height minus ascent puts the top of the text at the
        // bottom edge of the bars; CENTER alignment centres it on x.
        canvas.drawText(contents, barcode.getWidth() / 2f, barcode.getHeight() - fm.ascent, paint);
        return result;
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // BitMatrix is indexed (x, y), while the pixel array is row-major, so each entry
                // lands at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the rows are packed without padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
