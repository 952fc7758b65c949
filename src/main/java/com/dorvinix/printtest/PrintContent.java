package com.dorvinix.printtest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.util.ByteArrayUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the bytes sent to the needle printer: text (with an optional picture under it), the test
 * screen's samples, paper feed and reverse feed, and pages from HTML or JSON templates in assets.
 */
public class PrintContent {

    /** 48 columns: one rule line of the sample table. */
    private static final String RULE = "------------------------------------------------";

    /** Printer reset, Chinese mode, the text, a line end, then the picture if there is one. */
    public static byte[] getTextByteData2(String text, Bitmap bitmap, Context context) {
        byte[] data = ByteArrayUtils.twoToOne(Command.initPrinter, Command.enableChineseMode);
        data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(text));
        data = ByteArrayUtils.twoToOne(data, Command.lineFeedCrLf);
        if (bitmap != null) {
            data = ByteArrayUtils.twoToOne(data, RemotePrinter.ConvertImage(PrinterManager.getInstance().getPrinterType(), bitmap));
            data = ByteArrayUtils.twoToOne(data, Command.lineFeedCrLf);
        }
        return data;
    }

    /** One line in each character size. */
    public static byte[] getTextByteData(Context context) {
        byte[] data = ByteArrayUtils.twoToOne(Command.initPrinter, Command.enableChineseMode);
        data = line(data, context.getString(R.string.default_typeface));
        data = ByteArrayUtils.twoToOne(data, Command.chineseDoubleWidth);
        data = line(data, context.getString(R.string.double_width));
        data = ByteArrayUtils.twoToOne(data, Command.chineseDoubleHeight);
        data = line(data, context.getString(R.string.double_height));
        data = ByteArrayUtils.twoToOne(data, Command.chineseDoubleWidthHeight);
        data = line(data, context.getString(R.string.double_height_and_double_width));
        return ByteArrayUtils.twoToOne(data, Command.chineseModeReset);
    }

    /** The app icon as a bit image. */
    public static byte[] getPicByteData(Context context) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), com.calnoto.managercloud5_0_2.R.drawable.icon);
        byte[] data = ByteArrayUtils.twoToOne(Command.initPrinter,
                RemotePrinter.ConvertImage(PrinterManager.getInstance().getPrinterType(), icon));
        return ByteArrayUtils.twoToOne(data, Command.lineFeedCrLf);
    }

    /** The sample table: title row and content rows between rule lines. */
    public static byte[] getFormByteData(Context context) {
        byte[] data = ByteArrayUtils.twoToOne(Command.initPrinter, Command.enableChineseMode);
        data = line(data, RULE);
        data = line(data, context.getString(R.string.table_title));
        data = line(data, RULE);
        data = line(data, context.getString(R.string.table_content));
        return line(data, RULE);
    }

    /** ESC J 180: feeds one inch. */
    public static byte[] getFeedByteData() {
        return new byte[]{0x1b, 0x4a, (byte) 180};
    }

    /** ESC j 180: feeds one inch back. */
    public static byte[] getBackByteData() {
        return new byte[]{0x1b, 0x6a, (byte) 180};
    }

    /** The text of the HTML template assetName in assets, without its markup. */
    public static byte[] getHtmlPrintData(final Context context, final String assetName)
            throws ExecutionException, InterruptedException {
        String text = runInBackground(new Callable<String>() {
            @Override
            public String call() throws IOException {
                return Html.fromHtml(readAsset(context, assetName)).toString();
            }
        });
        return getTextByteData2(text, null, context);
    }

    /**
     * The JSON template assetName in assets: an object prints one "key: value" line per member,
     * an array one line per element.
     */
    public static byte[] getJSONPrintData(final Context context, final String assetName)
            throws ExecutionException, InterruptedException {
        String text = runInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String json = readAsset(context, assetName).trim();
                StringBuilder sb = new StringBuilder();
                if (json.startsWith("[")) {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        sb.append(array.get(i)).append("\r\n");
                    }
                } else {
                    JSONObject object = new JSONObject(json);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        sb.append(key).append(": ").append(object.get(key)).append("\r\n");
                    }
                }
                return sb.toString();
            }
        });
        return getTextByteData2(text, null, context);
    }

    /** The template is read and parsed on a worker thread while the caller waits. */
    private static String runInBackground(Callable<String> work) throws ExecutionException, InterruptedException {
        FutureTask<String> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static byte[] line(byte[] data, String text) {
        data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(text));
        return ByteArrayUtils.twoToOne(data, Command.lineFeedCrLf);
    }
}
