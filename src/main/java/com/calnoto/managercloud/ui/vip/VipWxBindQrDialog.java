/*
 * Shows a dialog with a QR code for binding a member to WeChat, in two tabs that draw different
 * images from one server response. show builds the views and a Holder that carries all state for
 * that dialog. request posts the member to the server, and its callback either stores three image
 * sources and calls renderTab or calls fail. renderTab sends the GZH tab to a Glide URL load and
 * the MP tab to a server path, falling back to embedded base64. Every async callback checks alive
 * first, so nothing is drawn after the dialog closes, and the loading flag blocks overlapping
 * requests.
 */
package com.calnoto.managercloud.ui.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** VIP 微信绑定二维码弹窗（公众号 / 小程序两个页签）。 */
public final class VipWxBindQrDialog {
    /**
     * Tab ids stored in Holder.currentTab; show maps any value other than TAB_MP, for example 5,
     * to TAB_GZH.
     */
    public static final int TAB_GZH = 0;
    public static final int TAB_MP = 1;

    /**
     * Never instantiated; everything goes through the static show.
     */
    private VipWxBindQrDialog() {
    }

    /**
     * Returns silently for a null or finishing activity, and shows a toast instead of the dialog
     * when the member or its id is missing. With autoRequest false nothing is fetched until the
     * user taps a tab or the regenerate button.
     */
    public static void show(Activity activity, View_vip vip, int initialTab, boolean autoRequest) {
        if (activity == null || activity.isFinishing()) return;
        if (vip == null || vip.getVip_id() == null) {
            ToastUtils.show(ResourcesUtils.getString(R.string.qingXuanZeHuiYuan));
            return;
        }
        // A fresh Holder per call is captured by every listener, so two dialogs opened one after
        // another never share loaded data or flags.
        Holder h = new Holder();
        h.activity = activity;
        h.vip = vip;

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_vip_wx_bind, null);
        Dialog dialog = new AlertDialog.Builder(activity).create();
        h.dialog = dialog;
        dialog.show();

        h.tvSub = (TextView) view.findViewById(R.id.tv_wx_bind_sub);
        h.tabGzh = (TextView) view.findViewById(R.id.tab_gzh);
        h.tabMp = (TextView) view.findViewById(R.id.tab_mp);
        h.ivQr = (ImageView) view.findViewById(R.id.iv_bind_qr);
        h.tvState = (TextView) view.findViewById(R.id.tv_bind_state);
        h.pbLoading = (ProgressBar) view.findViewById(R.id.pb_bind_qr);
        h.tvTip = (TextView) view.findViewById(R.id.tv_bind_tip);

        ImageButton close1 = (ImageButton) view.findViewById(R.id.ibtn_wx_bind_close);
        Button regen = (Button) view.findViewById(R.id.btn_bind_regen);
        Button close2 = (Button) view.findViewById(R.id.btn_bind_close);

        // An empty name falls back to the anonymous label, and a null phone becomes "" so the text
        // never shows "null"; name "A" with a null phone gives "A  " followed by a newline and the
        // scan prompt.
        String customerName = TextUtils.isEmpty(vip.getCustomer_name())
                ? ResourcesUtils.getString(R.string._niMing_)
                : vip.getCustomer_name();
        String tel = vip.getVip_tel() == null ? "" : vip.getVip_tel();
        h.tvSub.setText(customerName + "  " + tel + "\n" + ResourcesUtils.getString(R.string.saoMaBangDingWeiXin));

        h.loaded = false;
        h.loading = false;
        h.currentTab = initialTab == TAB_MP ? TAB_MP : TAB_GZH;
        // loaded is still false here, so renderTab draws the empty "tap to generate" state with
        // dimmed tabs.
        renderTab(h);

        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Once data is loaded, or while a request is running, a tap only restyles and
                // redraws; otherwise the tap also starts the first request.
                h.currentTab = v.getId() == R.id.tab_mp ? TAB_MP : TAB_GZH;
                if (h.loaded || h.loading) {
                    renderTab(h);
                } else {
                    renderTab(h);
                    request(h);
                }
            }
        };
        h.tabGzh.setOnClickListener(tabClick);
        h.tabMp.setOnClickListener(tabClick);
        // Regenerate always calls request, which ignores the tap while a request is already
        // running.
        regen.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                request(h);
            }
        });
        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss(h);
            }
        };
        close1.setOnClickListener(closeClick);
        close2.setOnClickListener(closeClick);

        // Runs on every dismissal path, including back and outside touches, so backClientview
        // always pairs with the addClientview call made after showing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                if (Application.mPresentation != null) {
                    Application.mPresentation.backClientview();
                }
            }
        });

        // Width comes from a dimension resource and height wraps the content; these attributes are
        // applied before the content view is set.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ResourcesUtils.getDimen(R.dimen.y718);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        if (Application.mPresentation != null) {
            Application.mPresentation.addClientview();
        }

        if (autoRequest) {
            request(h);
        }
    }

    /**
     * When the dialog is showing, dismiss triggers the dismiss listener, which calls
     * backClientview; when it is not showing, the call is made here directly so it still happens
     * once.
     */
    private static void dismiss(Holder h) {
        if (h == null || h.dialog == null) return;
        if (h.dialog.isShowing()) {
            h.dialog.dismiss();
        } else if (Application.mPresentation != null) {
            Application.mPresentation.backClientview();
        }
    }

    /**
     * Only true while the dialog is on screen; network and Glide callbacks use it to skip view
     * updates after the dialog has closed.
     */
    private static boolean alive(Holder h) {
        return h != null && h.dialog != null && h.dialog.isShowing();
    }

    /**
     * Chip styles are always updated first; the image area is left alone while loading, so the
     * spinner from setLoading stays visible. Tabs are dimmed until a response has been stored.
     */
    private static void renderTab(final Holder h) {
        boolean gzh = h.currentTab == TAB_GZH;
        h.tabGzh.setBackgroundResource(gzh ? R.drawable.as_bg_chip_selected : R.drawable.as_bg_chip_normal);
        // 0xFFFFFFFF is opaque white, used as the text color of the selected chip.
        h.tabGzh.setTextColor(gzh ? 0xFFFFFFFF : ResourcesUtils.getColor(R.color.as_chip_text_normal));
        h.tabMp.setBackgroundResource(gzh ? R.drawable.as_bg_chip_normal : R.drawable.as_bg_chip_selected);
        h.tabMp.setTextColor(gzh ? ResourcesUtils.getColor(R.color.as_chip_text_normal) : 0xFFFFFFFF);
        setTabsEnabled(h, h.loaded);
        if (h.loading) return;
        if (!h.loaded) {
            h.ivQr.setImageDrawable(null);
            showState(h, ResourcesUtils.getString(R.string.dianJiShengChengErWeiMa));
            return;
        }
        if (gzh) renderGzhQr(h);
        else renderMiniAppQr(h);
    }

    /**
     * Returning true from onLoadFailed tells Glide the failure is handled, so it does not set its
     * own error drawable; returning false from onResourceReady lets Glide put the drawable into
     * ivQr.
     */
    private static void renderGzhQr(final Holder h) {
        if (TextUtils.isEmpty(h.gzhUrl)) {
            Glide.with(h.activity).clear(h.ivQr);
            h.ivQr.setImageDrawable(null);
            showState(h, ResourcesUtils.getString(R.string.erWeiMaShengChengShiBai));
            return;
        }
        h.tvState.setVisibility(View.GONE);
        h.pbLoading.setVisibility(View.GONE);
        Glide.with(h.activity).load(h.gzhUrl).dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (alive(h)) {
                            showState(h, ResourcesUtils.getString(R.string.erWeiMaShengChengShiBai));
                        }
                        return true;
                    }

                    @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (alive(h)) h.tvState.setVisibility(View.GONE);
                        return false;
                    }
                }).into(h.ivQr);
    }

    /**
     * The server path is tried first; the base64 data is decoded only when the path is empty, and
     * a null bitmap shows the unavailable text.
     */
    private static void renderMiniAppQr(final Holder h) {
        if (!TextUtils.isEmpty(h.mpQrPath)) {
            renderMiniAppQrByUrl(h);
            return;
        }
        Glide.with(h.activity).clear(h.ivQr);
        Bitmap bitmap = decodeMiniAppQr(h.mpDataUrl);
        if (bitmap == null) {
            h.ivQr.setImageDrawable(null);
            showState(h, ResourcesUtils.getString(R.string.xiaoChengXuMaBuKeYong));
            return;
        }
        h.tvState.setVisibility(View.GONE);
        h.pbLoading.setVisibility(View.GONE);
        h.ivQr.setImageBitmap(bitmap);
    }

    private static void renderMiniAppQrByUrl(final Holder h) {
        // The path is appended directly to the fixed host, so a path of "/qr/1.png" becomes the
        // host followed by "/qr/1.png".
        String qrUrl = "http://api.example" + h.mpQrPath;
        h.tvState.setVisibility(View.GONE);
        Glide.with(h.activity).load(qrUrl).dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // After the dialog has closed, returning false leaves the failure to
                        // Glide's default handling instead of touching views.
                        if (!alive(h)) return false;
                        // 网络图片加载失败时退回到 base64 数据
                        Bitmap base64 = decodeMiniAppQr(h.mpDataUrl);
                        if (base64 != null) {
                            h.tvState.setVisibility(View.GONE);
                            h.pbLoading.setVisibility(View.GONE);
                            h.ivQr.setImageBitmap(base64);
                        } else {
                            h.ivQr.setImageDrawable(null);
                            showState(h, ResourcesUtils.getString(R.string.xiaoChengXuMaBuKeYong));
                        }
                        return true;
                    }

                    @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (alive(h)) {
                            h.tvState.setVisibility(View.GONE);
                            h.pbLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(h.ivQr);
    }

    /**
     * A data URI is cut after its first comma, so "data:image/png;base64,XYZ" decodes only "XYZ";
     * without a comma the whole string is decoded. Invalid base64 throws IllegalArgumentException,
     * which is caught and gives null, and decodeByteArray returns null for bytes that are not an
     * image.
     */
    private static Bitmap decodeMiniAppQr(String miniappQr) {
        if (TextUtils.isEmpty(miniappQr)) return null;
        try {
            String base64 = miniappQr;
            if (base64.startsWith("data:")) {
                int index = base64.indexOf(',');
                if (index > 0) base64 = base64.substring(index + 1);
            }
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            if (data == null || data.length == 0) return null;
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Alpha only dims the tabs visually; their click listeners still fire.
     */
    private static void setTabsEnabled(Holder h, boolean enabled) {
        float alpha = enabled ? 1f : 0.5f;
        h.tabGzh.setAlpha(alpha);
        h.tabMp.setAlpha(alpha);
    }

    private static void showState(Holder h, String text) {
        h.pbLoading.setVisibility(View.GONE);
        h.tvState.setText(text);
        h.tvState.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the flag read by request and renderTab. Turning it on blanks the image, shows the
     * progress text and spinner, and dims the tabs. Turning it off only hides the spinner, leaving
     * the caller to replace the text.
     */
    private static void setLoading(Holder h, boolean loading) {
        h.loading = loading;
        if (loading) {
            h.ivQr.setImageDrawable(null);
            h.tvState.setText(ResourcesUtils.getString(R.string.zhengZaiShengChengErWeiMa));
            h.tvState.setVisibility(View.VISIBLE);
            h.pbLoading.setVisibility(View.VISIBLE);
            setTabsEnabled(h, false);
        } else {
            h.pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without a request when the member id is missing or a request is already running, so
     * rapid taps send one post.
     */
    private static void request(final Holder h) {
        if (h == null || h.vip == null || h.vip.getVip_id() == null) return;
        if (h.loading) return;
        setLoading(h, true);

        JSONObject params = new JSONObject();
        // A JSONException from put is only printed, and the post still goes out with the keys that
        // were added.
        try {
            params.put("store_id", Application.getStoreId());
            params.put("vip_id", h.vip.getVip_id());
            params.put("staff_id", 0);
            params.put("mode", "bind");
            params.put("qr_format", "url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.example/android/vipBindQr.do", new IModel.AsyncCallback() {
            @Override public void onSuccess(Object response) {
                // The loading flag is cleared before the alive check, so it never stays set after
                // the dialog has closed.
                setLoading(h, false);
                if (!alive(h)) return;
                try {
                    // A null response is parsed as an empty object, which is then judged only by
                    // the code that parseCode extracts; any code other than 200 fails.
                    JSONObject rep = new JSONObject(response == null ? "{}" : response.toString());
                    int code = DWNet.parseCode(rep);
                    if (code != 200) {
                        fail(h);
                        return;
                    }
                    JSONObject data = rep.optJSONObject("data");
                    if (data == null) {
                        fail(h);
                        return;
                    }
                    h.gzhUrl = data.optString("qr_url", "");
                    h.mpDataUrl = data.optString("miniapp_qr", "");
                    h.mpQrPath = data.optString("miniapp_qr_path", "");

                    // Accepts a boolean true, the string "true", or the number 1; optInt also
                    // turns the string "1" into 1. A boolean false yields "false" and the fallback
                    // 0, so the response is not treated as default.
                    boolean isDefault = "true".equals(String.valueOf(data.opt("is_default")))
                            || data.optInt("is_default", 0) == 1;
                    String tip = data.optString("tip", "");
                    if (isDefault && !TextUtils.isEmpty(tip)) {
                        h.tvTip.setText(tip);
                        h.tvTip.setVisibility(View.VISIBLE);
                    } else {
                        h.tvTip.setText("");
                        h.tvTip.setVisibility(View.GONE);
                    }

                    // At least one image source must be present; after that, a tab whose own
                    // source is empty shows its failure text when rendered.
                    if (TextUtils.isEmpty(h.gzhUrl) && TextUtils.isEmpty(h.mpDataUrl) && TextUtils.isEmpty(h.mpQrPath)) {
                        fail(h);
                        return;
                    }
                    h.loaded = true;
                    renderTab(h);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fail(h);
                }
            }

            // A transport error is shown the same way as a non-200 response.
            @Override public void onError(Object response) {
                setLoading(h, false);
                if (!alive(h)) return;
                fail(h);
            }
        }, params, "");
    }

    /**
     * Resetting loaded makes the next tab tap send a new request; the tip is hidden and the tabs
     * are dimmed as in the initial state.
     */
    private static void fail(Holder h) {
        h.loaded = false;
        h.gzhUrl = "";
        h.mpDataUrl = "";
        h.ivQr.setImageDrawable(null);
        h.tvTip.setText("");
        h.tvTip.setVisibility(View.GONE);
        showState(h, ResourcesUtils.getString(R.string.erWeiMaShengChengShiBai));
        setTabsEnabled(h, false);
    }

    /**
     * Per-dialog state shared by every listener and callback. The image sources start as "" so the
     * TextUtils.isEmpty checks behave before the first response arrives.
     */
    private static final class Holder {
        Activity activity;
        View_vip vip;
        Dialog dialog;
        TextView tvSub;
        TextView tabGzh;
        TextView tabMp;
        ImageView ivQr;
        TextView tvState;
        ProgressBar pbLoading;
        TextView tvTip;
        String gzhUrl = "";
        String mpDataUrl = "";
        String mpQrPath = "";
        boolean loaded = false;
        boolean loading = false;
        int currentTab = TAB_GZH;
    }
}
