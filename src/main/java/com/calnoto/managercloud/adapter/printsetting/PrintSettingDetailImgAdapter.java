/*
 * Shows print templates as rows, pairing the image resource and the size label found at the same
 * index in two parallel lists. The single index thisPosition gets the selected marker and every
 * other row gets the unselected one. A click only reports its index to the listener; the caller
 * must call setThisPosition and refresh for the marker to move.
 */
package com.calnoto.managercloud.adapter.printsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import java.util.List;

/**
 * @describe 打印设置详情图片适配器
 */
public class PrintSettingDetailImgAdapter extends RecyclerView.Adapter<PrintSettingDetailImgAdapter.ViewHolder> {

    private Context mContext;
    private List<Integer> mImgList;
    private List<String> mSizeList;
    // 记录当前的位置
    private int thisPosition;

    public int getThisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        // Does not redraw; the caller must notify the adapter for the marker to move.
        this.thisPosition = thisPosition;
    }

    public PrintSettingDetailImgAdapter(Context context, List<Integer> imgList, List<String> sizeList) {
        this.mContext = context;
        this.mImgList = imgList;
        this.mSizeList = sizeList;

    }

    @NonNull
    @Override
    public PrintSettingDetailImgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.print_setting_detail_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrintSettingDetailImgAdapter.ViewHolder viewHolder, final int i) {
        Integer img = mImgList.get(i);
        // mSizeList must have at least as many entries as mImgList, because the count comes from
        // mImgList.
        String size = mSizeList.get(i);
        viewHolder.img_print.setImageResource(img);
        viewHolder.tv_size.setText(size);
        if (i == getThisPosition()) {
            viewHolder.img_selected.setImageResource(R.drawable.lens_selected);
        } else {
            viewHolder.img_selected.setImageResource(R.drawable.lens_unselected);
        }
        // 设置监听事件
        if (mItemClickListener != null) {
            // Attached only if a listener exists at bind time, so rows bound before
            // setOnItemClickListener get no click handler until they are bound again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the index captured at bind time.
                    mItemClickListener.onItemClick(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mImgList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView img_print, img_selected;
        private AppCompatTextView tv_size;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_print = itemView.findViewById(R.id.img_print);
            tv_size = itemView.findViewById(R.id.tv_size);
            img_selected = itemView.findViewById(R.id.img_selected);
        }
    }

    public interface ItemClickListener {
        /**
         * 条目点击事件
         *
         * @param position
         */
        void onItemClick(int position);
    }

    private ItemClickListener mItemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

}
