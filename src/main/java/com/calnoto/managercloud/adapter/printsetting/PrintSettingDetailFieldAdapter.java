/*
 * Shows each string of a fixed array as one text row in a RecyclerView. The array is held directly
 * and read by index on each bind.
 */
package com.calnoto.managercloud.adapter.printsetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

/**
 * @describe 打印设置数据字段适配器
 */
public class PrintSettingDetailFieldAdapter extends RecyclerView.Adapter<PrintSettingDetailFieldAdapter.ViewHolder> {

    private String[] fields;

    public PrintSettingDetailFieldAdapter(String[] fields) {
        // The array must not be null, because getItemCount reads its length.
        this.fields = fields;

    }

    @NonNull
    @Override
    public PrintSettingDetailFieldAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, with a null root, so the root's XML layout
        // parameters are dropped.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.print_setting_detail_field_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrintSettingDetailFieldAdapter.ViewHolder viewHolder, int i) {
        String field = fields[i];
        viewHolder.tv_field.setText(field);
    }

    @Override
    public int getItemCount() {
        return fields.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tv_field;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_field = itemView.findViewById(R.id.tv_field);

        }
    }
}
