/*
 * Drives the second, customer-facing display. It creates a Presentation on the second screen,
 * fetches advertisement records from the server and shows them either as a rotating ViewFlipper of
 * up to five images or as a looping video. When the request fails or returns nothing usable, it
 * falls back to bundled drawables. The state is static: the context, the single shared
 * mPresentation, adList and the ischechedpid flag that decides whether the ad query is filtered by
 * store and pad. The constructor stores the flag and calls shuangping, whose show call runs
 * DifferentDislay.onCreate, which posts a message whose handler loads the ads. showPayQr replaces
 * the ad views with a payment QR image, and backClientview rebuilds the presentation.
 */
package com.calnoto.managercloud.util;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.carousel.ImageCacheManager;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理
 */
public class DoubleScreenUtils {
    /**
     * Set in shuangping from MyApplication. The static view builders below create their ImageViews
     * with it, so shuangping must run before them.
     */
    private static Context context;
    private DisplayManager mDisplayManager;//屏幕管理类
    private Display[] displays;
    /**
     * Shared by every instance. While it is non-null, shuangping creates nothing, so later
     * DoubleScreenUtils objects reuse the first presentation.
     */
    public static DifferentDislay mPresentation;
    private static List<JSONObject> adList = new ArrayList<>();
    private String currentImage;
    private boolean haveKepin;
    /**
     * Static, so a flag passed to any constructor or to data() applies to the next ad query of
     * every instance.
     */
    private static boolean ischechedpid;

    public DoubleScreenUtils(boolean ischeched) {
            ischechedpid = ischeched;
            shuangping();
    }

    public void shuangping() {
        try {
            if (mPresentation == null) {
                context = MyApplication.getContext();
                // 得到系统的Display管理类
                mDisplayManager = (DisplayManager) MyApplication.getContext().getSystemService(Context.DISPLAY_SERVICE);
                // 得到当前屏幕对象
                displays = mDisplayManager.getDisplays();
                // With a single display, displays has one element, so this index throws and the
                // catch below leaves mPresentation null. The next shuangping call tries again.
                mPresentation = new DifferentDislay(context, displays[1]);
                // 设置为系统悬浮窗类型
                mPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_PRESENTATION);
                // show runs DifferentDislay.onCreate, which finds the views and posts the message
                // that starts the ad request.
                mPresentation.show();
            }
        } catch (Exception e) {
            mPresentation = null;
        }

    }

    /**
     * Only stores the flag. It takes effect the next time getImagePath builds a query.
     */
    public static void data(boolean ischeched) {
        ischechedpid =  ischeched;
    }

    private void getImagePath(final ViewFlipper flipper, final VideoView vv_video) {
        try {
            JSONObject jsonObject = new JSONObject();
            final JSONObject obj = new JSONObject();
            jsonObject.put("tb_name", "Advertisement");
            jsonObject.put("code", "A5");
            // The filter object, with status, store and pad keys exactly as spelled, is attached
            // only when the flag is set. Otherwise the request carries no "obj" and is unfiltered.
            if(ischechedpid){
                obj.put(" ad_status", 1);
                obj.put("and store_id", Application.getStoreId());
                obj.put("and pad_id", Application.getStore().getPad_id());
                jsonObject.put("obj", obj);
            }

            new DWNet().loadNetPostUS("http://service.example/android/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject res = new JSONObject(result.toString());
                        // Cleared before the response is checked, so a rejected response leaves
                        // the list empty and the default images are shown.
                        adList.clear();
                        // Ads are used only when msg is shorter than 50 characters and code is
                        // 200.
                        if(res.getString("msg").length() < 50){
                            if(res.getInt("code") == 200){
                                haveKepin = true;
                                JSONArray array = res.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++){
                                    adList.add(array.getJSONObject(i));
                                }
                            } else
                                haveKepin = false;
                        } else
                            haveKepin = false;

                        if(haveKepin && !adList.isEmpty()) {
                            // The last record alone chooses the mode: the flipper when its
                            // ad_image lacks "mp4", the video view otherwise.
                            currentImage = adList.get(adList.size() - 1).getString("ad_image");
                            if(!currentImage.contains("mp4")){
                                flipper.setVisibility(View.VISIBLE);
                                vv_video.setVisibility(View.GONE);
                                clearFlipper(flipper);
                                int[] adSize = resolveAdTargetSize(flipper);
                                // Walks from the last record to the first, skipping ".mp4" paths
                                // and adding nothing once five children exist. With eight image
                                // records, the last five are shown, newest first.
                                for (int i = adList.size() - 1; i > -1; i--) {
                                    String path = adList.get(i).getString("ad_image");
                                    if (flipper.getChildCount() < 5 && !path.contains(".mp4")) {
                                        // Every image is decoded for the same size, worked out
                                        // once before the loop, either from the flipper or from
                                        // the display.
                                        flipper.addView(getImageView(path, adSize[0], adSize[1]));
                                    }
                                }
                                flipper.startFlipping();
                            } else {
                                flipper.setVisibility(View.GONE);
                                vv_video.setVisibility(View.VISIBLE);
                                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download5_0_2/" + currentImage;
                                File flie = new File(path);
                                // The video is looked up by file name in the download5_0_2 folder
                                // of external storage. If that file is absent, the bundled raw
                                // video plays instead.
                                if(FileIsExists(path)){
                                    vv_video.setVideoURI(Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download5_0_2/" + currentImage));
                                    vv_video.start();
                                    vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // Restarting the player on completion makes the video
                                            // loop.
                                            mp.start();
                                        }
                                    });
                                }else {
                                    String uri = "android.resource://" + context.getPackageName() + "/" + R.raw.shopping_video;
                                    vv_video.setVideoURI(Uri.parse(uri));//这是本地的视频,放在raw里的
                                    vv_video.start();
                                    vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.start();
                                            Log.i("Video", "Double Screen Utils: mp.start");
                                        }
                                    });
                                }
                            }
                        } else {
                            // Covers a rejected response, an empty list and a response with no
                            // data.
                            addDefaultFlipperImages(flipper);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Object error) {
                    // A network error also shows the two bundled images, clearing any ads shown
                    // before.
                    addDefaultFlipperImages(flipper);
                }
            }, jsonObject, "getImagePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**  这个方法可以判断文件是否存在  */
    public static boolean FileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if(!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * An inner class, so each presentation holds the DoubleScreenUtils that created it and calls
     * that object's getImagePath.
     */
    public class DifferentDislay extends Presentation {
        public LinearLayout lin_lay;
        private Button tv;
        public ViewFlipper flipper;
        public VideoView vv_video;
        private ImageView payQrView;

        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the
         * presentation, so the ad request and the view updates run on that thread.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
                    getImagePath(flipper, vv_video);
                }
            }
        };

        public DifferentDislay(Context context, Display display) {
            super(context, display);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.paypopup);
            lin_lay = findViewById(R.id.lin_lay);
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthfullscreen = dm.widthPixels;         // 当前屏幕宽
            int heightfullscreen = dm.heightPixels;       // 当前屏幕高
            float density = dm.density;                 // 屏幕密度
            int densityDpi = dm.densityDpi;           // 屏幕密度(每寸像素)
            Log.i(
                    "当前屏幕基本信息副屏代码的默认屏幕","widthfullscreen" + widthfullscreen+"  heightfullscreen"+ heightfullscreen+"  density"+density+"  densityDpi"+densityDpi);


            flipper = findViewById(R.id.flipper);// 这里就是第一步找到对应的播放器
            vv_video = findViewById(R.id.vv_video);
            // Posting the message defers the ad load until onCreate returns, with flipper and
            // vv_video already found.
            handler.sendEmptyMessage(1);
        }

        /**
         * 副屏显示收款码图片（本地 file:// 或远程地址），广告让位
         */
        public void showPayQr(String uri) {
            // Before onCreate there is no layout to add the QR view to, so the call does nothing.
            if (lin_lay == null) {
                return;
            }
            // The QR view is created once and reused by later calls, each of which loads a new
            // image into it.
            if (payQrView == null) {
                payQrView = new ImageView(getContext());
                lin_lay.addView(payQrView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // Ads are stopped and hidden here and not restored by this class. A presentation
            // rebuilt by backClientview loads them again from its own onCreate.
            flipper.stopFlipping();
            flipper.setVisibility(View.GONE);
            vv_video.setVisibility(View.GONE);
            Glide.with(getContext()).load(uri).fitCenter().into(payQrView);
        }

        public void addClientview(){
            // Shows the shared static instance, which need not be the presentation this method was
            // called on.
            if(mPresentation!=null){
                mPresentation.show();
            }
        }

        public void backClientview(){
            if (mPresentation != null) {
                // 得到系统的Display管理类
                mDisplayManager = (DisplayManager) MyApplication.getContext().getSystemService(Context.DISPLAY_SERVICE);
                // 得到当前屏幕对象
                displays = mDisplayManager.getDisplays();
                // With a single display, nothing changes and the current presentation stays up.
                if (displays.length > 1){
                    // The old presentation is dismissed before the new one is shown on the second
                    // display; the new one's onCreate reloads the ads.
                    mPresentation.dismiss();
                    mPresentation = null;
                    mPresentation = new DifferentDislay(MyApplication.getContext(), displays[1]);
                    // 设置为系统悬浮窗类型
                    mPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_PRESENTATION);
                    mPresentation.show();
                }
            }
        }
    }


    private static View getMorenImageView(int imgid) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imgid);
        return imageView;
    }

    private static View getImageView(String imgName, int targetW, int targetH) {
        ImageView imageView = new ImageView(context);
        // The cache key is kept as the view tag so that clearFlipper can evict that entry when the
        // flipper is cleared.
        final String imageKey = "http://service.example/pic/ad/" + imgName;
        imageView.setTag(imageKey);
        ImageCacheManager.loadImage(
                imageKey,
                imageView,
                com.calnoto.managercloud5_0_2.R.drawable.bg_advert4,
                com.calnoto.managercloud5_0_2.R.drawable.bg_advert1,
                targetW,
                targetH
        );
        return imageView;
    }

    /**
     * Prefers the flipper's laid-out size. Before layout, getWidth and getHeight return 0, so the
     * default display metrics of the stored context are used. If those also fail, 1024 x 600 is
     * returned.
     */
    private static int[] resolveAdTargetSize(ViewFlipper flipper) {
        int w = 0;
        int h = 0;
        try {
            if (flipper != null) {
                w = flipper.getWidth();
                h = flipper.getHeight();
            }
            if (w <= 0 || h <= 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    w = dm.widthPixels;
                    h = dm.heightPixels;
                }
            }
        } catch (Exception e) {
            Log.e("Video", "resolveAdTargetSize: " + e.getMessage());
        }
        if (w <= 0 || h <= 0) {
            return new int[]{1024, 600};
        }
        return new int[]{w, h};
    }

    private static void clearFlipper(ViewFlipper flipper) {
        if (flipper == null) return;
        flipper.stopFlipping();
        // Only tagged views, the ones built by getImageView, are evicted and have their bitmaps
        // recycled. The default resource images have no tag and are only detached.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            View child = flipper.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView iv = (ImageView) child;
                Object tag = iv.getTag();
                if (tag instanceof String) {
                    ImageCacheManager.evict((String) tag);
                    // 释放广告 ImageView 自身持有的 Bitmap
                    Drawable d = iv.getDrawable();
                    if (d instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                        if (bmp != null && !bmp.isRecycled()) bmp.recycle();
                    }
                }
                iv.setImageDrawable(null);
            }
        }
        // Views are removed after the loop so that the indices stay valid while the children are
        // walked.
        flipper.removeAllViews();
    }

    private static void addDefaultFlipperImages(ViewFlipper flipper) {
        // Clearing first keeps repeated failures from piling up duplicate default images.
        clearFlipper(flipper);
        flipper.addView(getMorenImageView(R.drawable.bg_advert1));
        flipper.addView(getMorenImageView(R.drawable.bg_advert4));
        flipper.startFlipping();
    }
}
