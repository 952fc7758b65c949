/*
 * Displays a set of entry tiles, one per Tile in the list given to the constructor, each with a
 * coloured rounded chip, an icon clipped to rounded corners, a label and a subtitle. Both corner
 * radii are read from dimension resources once in the constructor and reused for every row, and a
 * tap hands the bound Tile to the OnTileClickListener.
 */
package com.calnoto.managercloud.adapter.stockadjust;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import java.util.List;

public class StockAdjustEntryAdapter extends RecyclerView.Adapter<StockAdjustEntryAdapter.VH> {

    /**
     * Immutable description of one tile; a null label or subtitle becomes an empty string, so
     * binding never sets null text, and stockType is only carried through to the click receiver.
     */
    public static class Tile {
        public final int stockType;
        public final String label;
        public final String subtitle;
        public final int iconRes;
        public final int chipColor;

        public Tile(int stockType, String label, String subtitle, int iconRes, int chipColor) {
            this.stockType = stockType;
            this.label = label == null ? "" : label;
            this.subtitle = subtitle == null ? "" : subtitle;
            this.iconRes = iconRes;
            this.chipColor = chipColor;
        }
    }

    public interface OnTileClickListener {
        void onTileClick(Tile tile);
    }

    private final Context context;
    /**
     * Kept as given, not copied; getItemCount reads its size on each call.
     */
    private final List<Tile> tiles;
    private final float chipCornerRadiusPx;
    private final float iconCornerRadiusPx;
    private OnTileClickListener listener;

    public StockAdjustEntryAdapter(Context context, List<Tile> tiles) {
        this.context = context;
        this.tiles = tiles;
        this.chipCornerRadiusPx = context.getResources().getDimension(R.dimen.x48);
        // 图标靠轮廓裁圆角的半径
        this.iconCornerRadiusPx = context.getResources().getDimension(R.dimen.x24);
    }

    public void setOnTileClickListener(OnTileClickListener l) {
        this.listener = l;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sa_tile, parent, false);
        VH vh = new VH(view);
        // The clip is set once per holder because the outline provider reads the view's current
        // width and height each time the outline is computed, so it follows later size changes.
        applyRoundedClip(vh.iv_tile);
        return vh;
    }

    /** 通过 Outline 给图标裁圆角 */
    private void applyRoundedClip(ImageView iv) {
        // Outline clipping needs API 21; on older devices the icon keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv.setClipToOutline(true);
            iv.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), iconCornerRadiusPx);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final Tile t = tiles.get(position);
        holder.tv_tile.setText(t.label);
        holder.tv_tile_sub.setText(t.subtitle);
        holder.iv_tile.setImageResource(t.iconRes);
        // A new drawable is built on each bind because each tile can have its own chip colour.
        holder.fl_tile_chip.setBackground(chipDrawable(t.chipColor));
        // listener is read at click time, so it may be set after binding; while it is null a tap
        // does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onTileClick(t);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final FrameLayout fl_tile_chip;
        final ImageView iv_tile;
        final TextView tv_tile;
        final TextView tv_tile_sub;

        VH(View itemView) {
            super(itemView);
            fl_tile_chip = itemView.findViewById(R.id.fl_tile_chip);
            iv_tile = itemView.findViewById(R.id.iv_tile);
            tv_tile = itemView.findViewById(R.id.tv_tile);
            tv_tile_sub = itemView.findViewById(R.id.tv_tile_sub);
        }
    }

    private GradientDrawable chipDrawable(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(color);
        bg.setCornerRadius(chipCornerRadiusPx);
        return bg;
    }
}
