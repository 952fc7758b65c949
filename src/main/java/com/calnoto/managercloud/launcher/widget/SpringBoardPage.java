/*
 * Keeps a fixed array of app slots for one desktop page, draws them, and answers the hit tests and
 * slot edits that a drag controller makes. removeApp and clearUp close gaps toward slot 0, while
 * setMoveTo opens one empty slot at a target index. Every edit sets the messed flag, which callers
 * read and reset through isMessed and setMessed. During a drag, hitTest2 records a folderBound
 * slot, and clearUp then merges the dropped app into a folder there or puts it in the first free
 * slot. init must run before any hit test, because those methods read the LayoutCalculator and
 * ObjectPool that it stores.
 */
package com.calnoto.managercloud.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.View;

import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * 桌面的一页：rows x columns 个格子的图标网格，下标即格子序号。
 */
public class SpringBoardPage extends View implements IPageView {
    /**
     * Redraw interval while jiggling and the length of one tick, so each icon flips its tilt every
     * 120 ms.
     */
    private static final int JIGGLE_FRAME_MS = 120;
    protected LayoutCalculator lc;
    protected ObjectPool pp;
    /**
     * Starts as an empty 16-slot array; setIcons replaces it with the caller's array, which this
     * page then edits in place.
     */
    protected ApplicationInfo[] icons = new ApplicationInfo[LayoutCalculator.rows * LayoutCalculator.columns];
    /** Top of the first row in this view. */
    protected int top;
    /**
     * -1 means nothing is selected; select keeps an index only when its slot holds an icon.
     */
    private int selected = -1;
    /** Slot whose icon the dragged icon would be put together with into a folder. */
    private int folderBound = -1;
    /**
     * Set by every slot edit and cleared only through setMessed.
     */
    private boolean messed;
    private boolean jiggling;

    public SpringBoardPage(Context context) {
        super(context);
    }

    public void init(LayoutCalculator lc, ObjectPool pp) {
        this.lc = lc;
        this.pp = pp;
        // pageTop is copied here rather than read on each use, so a later layoutReady call does
        // not move this page's grid.
        this.top = lc.pageTop;
    }

    public void setIcons(ApplicationInfo[] icons) {
        this.icons = icons;
        invalidate();
    }

    /** Icons in slot order; a folder is listed as the apps it holds, since only channels are stored. */
    public Vector<ApplicationInfo> getIcons() {
        Vector<ApplicationInfo> v = new Vector<>();
        for (ApplicationInfo a : icons) {
            if (a instanceof FolderInfo) {
                for (ApplicationInfo b : ((FolderInfo) a).apps) if (b != null) v.add(b);
            } else if (a != null) {
                v.add(a);
            }
        }
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lc == null) return;
        // Adding i to the tick makes neighbouring icons tilt opposite ways: at tick 10, slot 0
        // gets 10 (+2.5°) and slot 1 gets 11 (-2.5°).
        int tick = (int) (SystemClock.uptimeMillis() / JIGGLE_FRAME_MS);
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] == null) continue;
            Point p = getIconLocation(i);
            pp.drawIcon(canvas, icons[i], p.x, p.y, i == selected, jiggling, i == folderBound, tick + i);
        }
        // Each frame schedules the next, so the animation keeps running until unJiggle clears the
        // flag.
        if (jiggling) postInvalidateDelayed(JIGGLE_FRAME_MS);
    }

    @Override
    public ApplicationInfo getIcon(int index) {
        // Out-of-range indexes, such as -1 from getSlot or from an empty selection, give null
        // rather than throwing.
        return index >= 0 && index < icons.length ? icons[index] : null;
    }

    @Override
    public Point getIconLocation(int index) {
        return lc.getIconLocation(index, top);
    }

    @Override
    public void setIconIntoPage(int index, ApplicationInfo app) {
        if (index < 0 || index >= icons.length) return;
        icons[index] = app;
        // No compacting happens here, so a gap can remain until removeApp or clearUp runs.
        messed = true;
        invalidate();
    }

    @Override
    public int getIconsCount() {
        int n = 0;
        for (ApplicationInfo a : icons) if (a != null) n++;
        return n;
    }

    @Override
    public void select(int index) {
        selected = getIcon(index) != null ? index : -1;
        invalidate();
    }

    @Override
    public void deselect() {
        selected = -1;
        invalidate();
    }

    @Override
    public int getSelectedIndex() {
        return selected;
    }

    @Override
    public ApplicationInfo getSelectedApp() {
        return getIcon(selected);
    }

    @Override
    public void removeApp(int index) {
        if (index < 0 || index >= icons.length) return;
        icons[index] = null;
        // Compacting moves every later icon down one slot, so indexes held past this point shift.
        compact();
        messed = true;
        invalidate();
    }

    @Override
    public void hitTest3(int x, int y, HitTestResult3 result) {
        // getSlot returns -1 left of, above or right of the grid; slots below it are past the
        // array, and getIcon turns them into null.
        int slot = lc.getSlot(x, y - top);
        result.index = getIcon(slot) != null ? slot : -1;
        result.inIcon = false;
        result.buttonRemove = false;
        if (result.index < 0) return;
        Point p = getIconLocation(slot);
        result.inIcon = pp.inIconCentre(x - p.x, y - p.y);
        // The remove button counts only while jiggling and for icons that isRemovable accepts, the
        // same test drawIcon uses to paint it.
        result.buttonRemove = jiggling && pp.isRemovable(icons[slot]) && pp.inRemoveButton(x - p.x, y - p.y);
    }

    @Override
    public int hitTest2(int x, int y, HitTestResult3 result, boolean draggingFolder) {
        // A quarter-cell strip at each side asks for the neighbouring page: -1 left, 1 right, 2
        // above or below the grid, 0 once result is filled.
        int edge = lc.cellWidth / 4;
        if (x < edge || x > getWidth() - edge) {
            removeFolderBound();
            return x < edge ? -1 : 1;
        }
        int slot = lc.getSlot(x, y - top);
        if (slot < 0 || slot >= icons.length) {
            removeFolderBound();
            return 2;
        }
        Point p = getIconLocation(slot);
        // A dragged folder never targets an icon, so folders are never put inside folders.
        boolean inIcon = icons[slot] != null && !draggingFolder && pp.inIconCentre(x - p.x, y - p.y);
        result.inIcon = inIcon;
        // Past the last icon the target is the first free slot after the icons.
        result.index = inIcon ? slot : Math.min(slot, getIconsCount());
        // Invalidates only when the highlight changes; moving from the centre of slot 3 to its
        // edge sets folderBound from 3 to -1.
        if (inIcon != (folderBound == slot)) {
            folderBound = inIcon ? slot : -1;
            invalidate();
        }
        return 0;
    }

    @Override
    public void removeFolderBound() {
        if (folderBound != -1) {
            folderBound = -1;
            invalidate();
        }
    }

    @Override
    public boolean setMoveTo(int index) {
        List<ApplicationInfo> list = new ArrayList<>();
        for (ApplicationInfo a : icons) if (a != null) list.add(a);
        // Reinserts the icons with slot index left empty: A, B, C with index 1 becomes A, empty,
        // B, C; a full page returns false unchanged.
        if (list.size() >= icons.length) return false;
        index = Math.max(0, Math.min(index, list.size()));
        Arrays.fill(icons, null);
        for (int k = 0; k < list.size(); k++) icons[k < index ? k : k + 1] = list.get(k);
        messed = true;
        invalidate();
        return true;
    }

    @Override
    public void clearUp(ApplicationInfo app) {
        if (app != null) {
            ApplicationInfo target = getIcon(folderBound);
            // Merging needs a highlighted target other than the dropped app itself, and the
            // dropped app's type must not be 2.
            if (target != null && target != app && app.getType() != 2) {
                // dropped onto an icon: put both into a folder
                FolderInfo folder;
                if (target instanceof FolderInfo) {
                    folder = (FolderInfo) target;
                } else {
                    folder = new FolderInfo(getContext().getString(R.string.launcher_folder));
                    folder.addApp(target);
                }
                // If addApp refuses, app stays set and goes to the first empty slot below; the
                // target slot then keeps its original icon.
                if (folder.addApp(app)) {
                    icons[folderBound] = folder;
                    app = null;
                }
            }
            for (int i = 0; app != null && i < icons.length; i++) {
                if (icons[i] == null) {
                    icons[i] = app;
                    app = null;
                }
            }
            messed = true;
        }
        // Drag state is cleared even when app is null, so a drop with nothing carried also ends
        // the drag.
        folderBound = -1;
        selected = -1;
        if (compact()) messed = true;
        invalidate();
    }

    /** Closes the gaps between icons; true if anything moved. */
    private boolean compact() {
        boolean moved = false;
        int n = 0;
        // n is the next packed slot: [A, null, B] moves B to slot 1 and returns true.
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] == null) continue;
            if (i != n) {
                icons[n] = icons[i];
                icons[i] = null;
                moved = true;
            }
            n++;
        }
        return moved;
    }

    @Override
    public boolean isMessed() {
        return messed;
    }

    @Override
    public void setMessed(boolean messed) {
        this.messed = messed;
    }

    @Override
    public void jiggle() {
        jiggling = true;
        invalidate();
    }

    @Override
    public void unJiggle() {
        jiggling = false;
        // Dropping the folder highlight here keeps a stale target from being drawn or merged into
        // after edit mode ends.
        folderBound = -1;
        invalidate();
    }
}
