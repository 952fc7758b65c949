/*
 * Shows a list of MenuBean entries as text cells in a RecyclerView, each cell's label and
 * background taken from its bean. Taps on a cell's text go to the listener set through
 * setOnItemClickListener, along with the tapped position.
 */
package com.calnoto.managercloud.adapter.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

public class ChooseAdapter extends RecyclerView.Adapter<ChooseAdapter.ViewHolder> {

    /**
     * Kept by reference, so it is read on each bind and for the count.
     */
    private List<MenuBean> menuBeans;
    private Context context;
    private OnItemClickListener itemClickListener;

    public ChooseAdapter(Context context, List<MenuBean> menuBeans) {
        this.context = context;
        this.menuBeans = menuBeans;
    }

    public void setOnItemClickListener(ChooseAdapter.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_menu_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_menu_item = (TextView) itemView.findViewById(R.id.tv_menu_item);
            // Only the text view receives clicks, so taps elsewhere in the row are not reported.
            tv_menu_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; until one is set, taps do nothing.
            if(itemClickListener != null){
                // getLayoutPosition gives the position as currently laid out, which the listener
                // can use as an index into the same list.
                itemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.neworderchoose_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MenuBean menuBean = menuBeans.get(position);
        holder.tv_menu_item.setText(menuBean.getMenuName());
        // getMenuDrawableInt must return a drawable resource id; that drawable replaces the text
        // view's whole background.
        holder.tv_menu_item.setBackground(context.getResources().getDrawable(menuBean.getMenuDrawableInt()));
    }

    @Override
    public int getItemCount() {
        return menuBeans.size();
    }
}
