package com.calnoto.managercloud.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.calnoto.managercloud.launcher.bean.ChannelManage;

/**
 * widget对象池：图标绘制共用的画笔，以及打开文件夹、页面显隐的动画。
 */
public class ObjectPool {
    private static final int ANIMATION_MS = 250;
    private final LayoutCalculator lc;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final RectF small = new RectF();

    public ObjectPool(Context context, LayoutCalculator lc) {
        this.lc = lc;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(3, 1, 1, 0xAA000000);
    }

    /** Draws one cell (icon, title, marks) with its top-left at (x, y). */
    void drawIcon(Canvas canvas, ApplicationInfo app, int x, int y, boolean selected, boolean jiggle,
                  boolean folderBound, int tick) {
        int s = lc.iconSize;
        float il = x + lc.iconLeft(), it = y + lc.iconTop(), corner = s / 5f;
        canvas.save();
        if (jiggle) canvas.rotate(tick % 2 == 0 ? 2.5f : -2.5f, il + s / 2f, it + s / 2f);
        rect.set(il, it, il + s, it + s);
        if (folderBound) {
            paint.setColor(0x88FFFFFF);
            small.set(rect);
            small.inset(-lc.dp(6), -lc.dp(6));
            canvas.drawRoundRect(small, corner, corner, paint);
        }
        if (app instanceof FolderInfo) {
            drawFolder(canvas, (FolderInfo) app, corner);
        } else if (app.getIcon() != null) {
            canvas.drawBitmap(app.getIcon(), null, rect, bitmapPaint);
        } else {
            paint.setColor(0xFF5C8DD6);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
        if (selected) {
            paint.setColor(0x55000000);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
        textPaint.setTextSize(lc.textSize);
        String title = app.getText() == null ? "" : app.getText();
        CharSequence t = TextUtils.ellipsize(title, textPaint, lc.cellWidth - lc.dp(4), TextUtils.TruncateAt.END);
        canvas.drawText(t, 0, t.length(), x + lc.cellWidth / 2f, it + s + lc.dp(4) + lc.textSize, textPaint);
        if (jiggle && isRemovable(app)) {
            float r = lc.dp(11);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(il, it, r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(lc.dp(2));
            float d = r / 2.2f;
            canvas.drawLine(il - d, it - d, il + d, it + d, paint);
            canvas.drawLine(il - d, it + d, il + d, it - d, paint);
        }
        canvas.restore();
    }

    /** Folder: a translucent tile showing its first four apps in a 2x2 grid. */
    private void drawFolder(Canvas canvas, FolderInfo folder, float corner) {
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(rect, corner, corner, paint);
        float pad = rect.width() / 10f, m = (rect.width() - pad * 3) / 2f;
        int n = 0;
        for (ApplicationInfo a : folder.apps) {
            if (a == null) continue;
            float l = rect.left + pad + (n % 2) * (m + pad), t = rect.top + pad + (n / 2) * (m + pad);
            small.set(l, t, l + m, t + m);
            if (a.getIcon() != null) {
                canvas.drawBitmap(a.getIcon(), null, small, bitmapPaint);
            } else {
                paint.setColor(0xFF5C8DD6);
                canvas.drawRoundRect(small, m / 5f, m / 5f, paint);
            }
            if (++n == 4) break;
        }
    }

    /** The add icon (ChannelManage key texts) and folders have no remove button. */
    boolean isRemovable(ApplicationInfo app) {
        return app.getType() != 2 && !ChannelManage.isExistInLeyText(app.getTextWen());
    }

    /** (x, y) relative to the cell: near the remove button at the icon's top-left corner. */
    boolean inRemoveButton(int x, int y) {
        float dx = x - lc.iconLeft(), dy = y - lc.iconTop(), r = lc.dp(18);
        return dx * dx + dy * dy <= r * r;
    }

    /** (x, y) relative to the cell: inside the middle half of the icon square. */
    boolean inIconCentre(int x, int y) {
        int q = lc.iconSize / 4;
        return x >= lc.iconLeft() + q && x <= lc.iconLeft() + lc.iconSize - q
                && y >= lc.iconTop() + q && y <= lc.iconTop() + lc.iconSize - q;
    }

    /** The cell of app drawn into a bitmap, used for the icon being dragged. */
    Bitmap createIconBitmap(ApplicationInfo app) {
        Bitmap bm = BitmapManager.createBitmap(lc.cellWidth, lc.cellHeight, Bitmap.Config.ARGB_8888);
        drawIcon(new Canvas(bm), app, 0, 0, false, false, false, 0);
        return bm;
    }

    /**
     * Grows the folder out of (open) or back into (close) its icon at (x, y). The end state is kept,
     * so the folder view's animation stays set after it ends.
     */
    public Animation createAnimationOpenFolder(int x, int y, int width, int height, boolean open) {
        float px = Math.min(x + lc.cellWidth / 2f, width), py = Math.min(y + lc.cellHeight / 2f, height);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(open ? new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.ABSOLUTE, px, Animation.ABSOLUTE, py)
                : new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.ABSOLUTE, px, Animation.ABSOLUTE, py));
        set.addAnimation(open ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
        set.setDuration(ANIMATION_MS);
        set.setFillAfter(true);
        return set;
    }

    /** Fades the desktop page back in (show) or dims it behind an open folder. */
    public Animation createAnimationPageShow(boolean show) {
        Animation a = show ? new AlphaAnimation(0.2f, 1f) : new AlphaAnimation(1f, 0.2f);
        a.setDuration(ANIMATION_MS);
        a.setFillAfter(true);
        return a;
    }
}
