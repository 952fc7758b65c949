/*
 * Loads network images into ImageViews through one shared Volley ImageLoader, which sends requests
 * on the queue from VolleyRequestQueueManager and keeps results in an ImageCacheUtil memory cache,
 * or in a cache that stores nothing if building ImageCacheUtil throws. Each loadImage overload
 * builds an ImageListener and hands it to the loader with the URL. The listener shows the loaded
 * bitmap, or else a default image, and it shows an error image when the request fails. Default and
 * error images come either as ready Bitmaps or as resource ids, which getBmpFromRes decodes with
 * sampling toward the target size.
 */
package com.calnoto.managercloud.util.carousel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.selrilio.android.common.frame.MyApplication;

/**
 * Volley 图片加载与缓存管理。
 */
public class ImageCacheManager {
    private static final String TAG = "ImageCacheManager";

    // 占位图使用 RGB_565，比默认 ARGB_8888 节省一半内存
    private static final Bitmap.Config PLACEHOLDER_CONFIG = Bitmap.Config.RGB_565;

    // 缓存实现如果构造失败，降级为不缓存的 no-op 实现，保证 Volley 能继续工作
    private static final ImageLoader.ImageCache NO_OP_CACHE = new ImageLoader.ImageCache() {
        @Override
        public Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // no-op
        }
    };

    /**
     * Static fields start in the order they are written, so this must stay above il, or the loader
     * would be built with a null cache.
     */
    private static ImageLoader.ImageCache imageCache = createImageCache();

    /**
     * Loading this class also starts VolleyRequestQueueManager, so the application context must
     * already exist.
     */
    public static ImageLoader il = new ImageLoader(
            VolleyRequestQueueManager.mQueue, imageCache);

    /**
     * Catches Throwable, not just Exception, so that errors thrown while building the cache also
     * fall back to NO_OP_CACHE.
     */
    private static ImageLoader.ImageCache createImageCache() {
        try {
            return new ImageCacheUtil();
        } catch (Throwable t) {
            Log.e(TAG, "ImageCacheUtil init failed, fallback to no-op cache: " + t.getMessage());
            return NO_OP_CACHE;
        }
    }

    @SuppressWarnings("deprecation")
    public static ImageListener getImageListener(final ImageView imageView,
                                                 final Bitmap d, final Bitmap e) {
        return new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Recycled bitmaps are skipped because drawing one fails. With a null or recycled
                // error bitmap, the view keeps whatever it showed before.
                if (error != null && e != null && !e.isRecycled()) {
                    imageView.setImageBitmap(e);
                }
            }
            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                // Volley first calls this with a null bitmap when the URL is not cached, so the
                // default image shows until the real one arrives.
                Bitmap bmp = container.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    imageView.setImageBitmap(bmp);
                } else if (d != null && !d.isRecycled()) {
                    imageView.setImageBitmap(d);
                }
            }
        };
    }

    // 默认图/错误图用资源id按尺寸采样加载，防止内存溢出
    @SuppressWarnings("deprecation")
    public static ImageListener getImageListener(final ImageView imageView,
                                                 final int dId, final int eId, final int width, final int height) {
        return new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A resource id of 0 means no error image. getBmpFromRes may still return null on
                // a failed decode, and that null is passed to the view.
                if (eId != 0)
                    imageView.setImageBitmap(getBmpFromRes(eId, width, height));
            }

            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                Bitmap bmp = container.getBitmap();

                if (bmp != null && !bmp.isRecycled()) {
                    imageView.setImageBitmap(bmp);
                } else if (dId != 0)
                    imageView.setImageBitmap(getBmpFromRes(dId, width, height));
            }
        };
    }

    public static void loadImage(String url, ImageView imageView, Bitmap d, Bitmap e) {
        il.get(url, getImageListener(imageView, d, e));
    }

    public static void loadImage(String url, ImageView imageView, Bitmap d, Bitmap e, int maxWidth,
                                 int maxHeight) {

        il.get(url, getImageListener(imageView, d, e), maxWidth, maxHeight);

    }

    public static void loadImage(String url, ImageView imageView, int dId, int eId) {
        // Passing 0 for both sizes makes the overload below use the screen size.
        loadImage(url, imageView, dId, eId, 0, 0);
    }

    public static void loadImage(final String url,
                                 final ImageView imageView, final int dId, final int eId, final int maxWidth,
                                 final int maxHeight) {

        // For example, with maxWidth 0 on a 1080-pixel-wide screen, w becomes 1080. That bound
        // limits the downloaded image and also the decoded placeholder.
        int w = maxWidth > 0 ? maxWidth : ImageCacheUtil.getScreenWidth();
        int h = maxHeight > 0 ? maxHeight : ImageCacheUtil.getScreenHeight();

        il.get(url, getImageListener(imageView, dId, eId, w, h), w,
                h);

    }

    /**
     * 把指定 url 的缓存条目主动踢出。
     */
    public static void evict(String url) {
        ImageCacheUtil.evict(url);
    }

    public static Bitmap getBmpFromRes(int resId) {
        return getBmpFromRes(resId, 0, 0);
    }

    /**
     * Decodes in two passes: first only the resource's size, then the pixels at the sample size
     * ImageCacheUtil.calcSampleSize picks for the requested width and height.
     */
    public static Bitmap getBmpFromRes(int resId, int width, int height) {
        if (resId == 0) {
            return null;
        }
        try {
            Resources res = MyApplication.getContext().getResources();
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decoding fills outWidth and outHeight but allocates no
            // pixels.
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, ops);

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = ImageCacheUtil.calcSampleSize(ops.outWidth, ops.outHeight, width, height);
            opt.inPreferredConfig = PLACEHOLDER_CONFIG;
            return BitmapFactory.decodeResource(res, resId, opt);
        } catch (OutOfMemoryError oom) {
            // Out of memory while decoding gives null instead of a crash, so the view just gets no
            // placeholder.
            Log.e(TAG, "getBmpFromRes OOM resId=" + resId + " : " + oom.getMessage());
            return null;
        } catch (Throwable t) {
            // 兜底 catch：记录后返回 null
            Log.e(TAG, "getBmpFromRes failed resId=" + resId + " : " + t.getMessage());
            return null;
        }
    }
}
