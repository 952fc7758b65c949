/*
 * A single static LruCache serves as Volley's ImageLoader memory cache and is shared by every
 * instance, so evict can work without one. The class also offers helpers for screen size and for
 * picking a decode sample size.
 */
package com.calnoto.managercloud.util.carousel;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.selrilio.android.common.frame.MyApplication;

import java.util.ArrayList;

/**
 * Volley 图片内存缓存(LruCache),按图片字节数计算大小,容量为应用最大内存的 1/8。
 */
public class ImageCacheUtil implements ImageLoader.ImageCache {

    /**
     * Both the capacity and sizeOf are in bytes, so eviction follows bitmap memory rather than
     * entry count; a 256 MB heap limit gives a 32 MB cache.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    /**
     * Volley 的缓存键是 "#W宽#H高#S缩放" 加 url,同一 url 的各尺寸条目都移除。
     */
    public static void evict(String url) {
        if (url == null) return;
        // Loops over a copy of the snapshot keys so that removing entries cannot disturb the
        // iteration.
        for (String key : new ArrayList<>(cache.snapshot().keySet())) {
            if (key.endsWith(url)) {
                cache.remove(key);
            }
        }
    }

    public static int getScreenWidth() {
        // Reads the application context's metrics, so the values follow the current orientation.
        DisplayMetrics dm = MyApplication.getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = MyApplication.getContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 按目标尺寸计算 2 的幂次采样率;目标尺寸不大于 0 时不采样。
     */
    public static int calcSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) return sample;
        // Doubles only while both halved sides still meet the target. For 4000x3000 with target
        // 1000x1000: 2000 and 1500 pass, so the sample is 2; then 1000 passes but 750 fails, so 2
        // is returned.
        while (outWidth / (sample * 2) >= reqWidth && outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
