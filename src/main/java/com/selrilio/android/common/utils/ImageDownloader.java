/*
 * Loads images from a cache directory on external storage and downloads missing ones.
 * imageDownload fetches the URL on a new thread, writes a PNG copy into the cache, then calls back
 * on the main thread. The callback fires only when the ImageView's tag still equals the URL, so a
 * view that was reused for another image is skipped. getBitmapFromFile reads the cached copy back
 * by name and returns null when it is absent or cannot be decoded.
 */
package com.selrilio.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：先查 SD 卡缓存目录，没有再从网络下载，下载后存入缓存目录并回调。
 * 缓存文件为 SD 卡根目录 + path + 图片文件名（见 SDCardUtils.getImageName）。
 */
public class ImageDownloader {

    /**
     * 从缓存目录读取图片，不存在或读不出时返回 null
     */
    public Bitmap getBitmapFromFile(String imageName, String path) {
        if (imageName == null || imageName.length() == 0) {
            return null;
        }
        File file = new File(getDir(path), imageName);
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null when the file cannot be decoded as an image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 在后台下载 url 指向的图片并缓存到 path 目录，成功后在主线程回调
     * （imageView 的 tag 需为该 url，tag 已变更时不回调）
     */
    public void imageDownload(final String url, final ImageView imageView, final String path,
                              Context context, final OnImageDownload download) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread calls
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new thread is started for each request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(url);
                // A failed download ends quietly, and no callback is made.
                if (bitmap == null) {
                    return;
                }
                // The file is written before the callback, so a later getBitmapFromFile call can
                // find it.
                saveBitmap(bitmap, SDCardUtils.getInstance().getImageName(url), path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is compared at delivery time, so if the view was reused for
                        // another URL during the download, that view is left alone.
                        if (download != null && url.equals(imageView.getTag())) {
                            download.onDownloadSucc(bitmap, url, imageView);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 yields null; this includes redirects that
            // HttpURLConnection does not follow.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void saveBitmap(Bitmap bitmap, String imageName, String path) {
        if (imageName == null || imageName.length() == 0) {
            return;
        }
        File dir = getDir(path);
        // When the directory cannot be created, the image is simply not cached.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, imageName));
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getDir(String path) {
        // path is appended with no separator added, so any slash must come from getExtPath or from
        // path itself.
        return new File(SDCardUtils.getInstance().getExtPath() + path);
    }

    /**
     * 下载成功回调
     */
    public interface OnImageDownload {
        void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView);
    }
}
