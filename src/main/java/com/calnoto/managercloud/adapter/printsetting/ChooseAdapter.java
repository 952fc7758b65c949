/*
 * Binds a list of MenuBean items to a RecyclerView, each shown as a text item with the bean's name
 * and background drawable. Clicks on the text are passed to an optional OnItemClickListener with
 * the holder's position.
 */
package com.calnoto.managercloud.adapter.printsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

/**
 * @describe
 *  打印菜单适配器
 */
public class ChooseAdapter extends RecyclerView.Adapter<ChooseAdapter.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<MenuBean> menuBeans;
    private Context context;



    public ChooseAdapter(Context context, List<MenuBean> menuBeans) {
        this.context = context;
        this.menuBeans = menuBeans;
    }
    /**
     * Can be set after holders exist, because onClick checks the field when each click happens.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so layout parameters declared on the item's root element
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.neworderchoose_item,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
       MenuBean menuBean = menuBeans.get(i);
        viewHolder.tv_menu_item.setText(menuBean.getMenuName());
        // getMenuDrawableInt must return a valid drawable resource id, or getDrawable throws.
        viewHolder.tv_menu_item.setBackground( context.getResources().getDrawable(menuBean.getMenuDrawableInt()));

    }

    @Override
    public int getItemCount() {
        // menuBeans must not be null; the list is read directly.
        return menuBeans.size();
    }

    /**
     * 定义一个ViewHolder继承自RecyclerView.ViewHolder
     * 里面包含我们的每个选项条目的TextView
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_menu_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_menu_item = (TextView) itemView.findViewById(R.id.tv_menu_item);
            tv_menu_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener != null){
                // getPosition gives the holder's current adapter position when the click happens,
                // not the position it was bound at.
                itemClickListener.onItemClick(v,getPosition());//上面已经加过判空
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
