/*
 * Moves a floating ImageView copy of a dragged icon. startMoving lifts it, enlarged and faded, at
 * the icon's cell and remembers where the finger grabbed it; moveTo then follows the finger by
 * that offset. stopMoving animates it to the target. After the same delay as the animation, it
 * hides the view and hands the app to the callback. Movement uses translation only, so the view's
 * layout position never changes. The index fields only store the caller's drag bookkeeping and are
 * not reset here.
 */
package com.calnoto.managercloud.launcher.widget;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * 拖动中的图标：把图标画在 launcher_drawer 上随手指移动，松手后飞回目标格子。
 * index/pageIndex 为当前目标格子，sIndex/sPageIndex 为最近一次被页面接受的格子。
 */
public class IconMover {
    /**
     * Shared by the animation and the delayed cleanup, so the icon lands before it is hidden.
     */
    private static final int FLY_MS = 200;

    public interface OnMovingStopped {
        void movingStopped(ApplicationInfo info);
    }

    private final ImageView view;
    private final ObjectPool pp;
    private final Handler handler;
    private ApplicationInfo hooked;
    private boolean moving;
    private boolean aboveFolder;
    private int index, pageIndex, sIndex, sPageIndex;
    private int offsetX, offsetY, left, top;
    private final Rect bounds = new Rect();

    public IconMover(ImageView view, LayoutCalculator lc, ObjectPool pp, Handler handler) {
        this.view = view;
        this.pp = pp;
        this.handler = handler;
    }

    /** Lifts app whose cell is at (x, y), grabbed at the touch point (touchX, touchY). */
    public void startMoving(ApplicationInfo app, int x, int y, int touchX, int touchY) {
        hooked = app;
        moving = true;
        // Offset from the cell's corner to the finger; e.g. a cell at (100, 200) touched at (130,
        // 240) keeps (30, 40), so moveTo(330, 440) places the icon at (300, 400).
        offsetX = touchX - x;
        offsetY = touchY - y;
        view.setImageBitmap(pp.createIconBitmap(app));
        view.setScaleX(1.15f);
        view.setScaleY(1.15f);
        view.setAlpha(0.85f);
        place(x, y);
        view.setVisibility(View.VISIBLE);
    }

    public void moveTo(int x, int y) {
        place(x - offsetX, y - offsetY);
    }

    private void place(int x, int y) {
        // Sets bounds to the old place before moving, then adds the new one, so getBounds covers
        // both areas for a repaint.
        bounds.set(left, top, left + view.getWidth(), top + view.getHeight());
        left = x;
        top = y;
        bounds.union(left, top, left + view.getWidth(), top + view.getHeight());
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    /** Area covering the icon's previous and current place. */
    public Rect getBounds() {
        return bounds;
    }

    /** Flies the icon to (x, y); it stays moving until it lands, then the callback gets it. */
    public void stopMoving(final int x, final int y, final OnMovingStopped callback) {
        // Scale and alpha return to normal during the flight.
        view.animate().translationX(x).translationY(y).scaleX(1f).scaleY(1f).alpha(1f).setDuration(FLY_MS).start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancelling ends any animation still running when the timed runnable fires.
                view.animate().cancel();
                view.setVisibility(View.INVISIBLE);
                view.setImageBitmap(null);
                ApplicationInfo app = hooked;
                // State is cleared before the callback, so the callback sees isMoving false and
                // can start a new drag.
                hooked = null;
                moving = false;
                aboveFolder = false;
                if (callback != null) callback.movingStopped(app);
            }
        }, FLY_MS);
    }

    public ApplicationInfo hook() {
        return hooked;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setAboveFolder(boolean aboveFolder) {
        this.aboveFolder = aboveFolder;
    }

    public boolean isAboveFolder() {
        return aboveFolder;
    }

    /** Leaves the folder the icon was held above. */
    public void bisideFolder() {
        aboveFolder = false;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getsIndex() {
        return sIndex;
    }

    public void setsIndex(int sIndex) {
        this.sIndex = sIndex;
    }

    public int getsPageIndex() {
        return sPageIndex;
    }

    public void setsPageIndex(int sPageIndex) {
        this.sPageIndex = sPageIndex;
    }
}
