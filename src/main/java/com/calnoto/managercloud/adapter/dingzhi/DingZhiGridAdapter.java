/*
 * Binds a list of DingZhiContentBean items to rows made of a label and an editable field, and
 * writes each edit straight back into the matching bean's text. Each row's EditText carries its
 * current position as a tag, refreshed on every bind. One watcher per recycled view reads that tag
 * when the text changes, so an edit lands in the bean the row shows now rather than the one it was
 * first built for. The list passed in is stored as is, so the caller's own beans receive the
 * edits.
 */
package com.calnoto.managercloud.adapter.dingzhi;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoto.managercloud.ui.matching.bean.DingZhiContentBean;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

public class DingZhiGridAdapter extends BaseAdapter {
    private Context context;
    private List<DingZhiContentBean> lists;

    public DingZhiGridAdapter(Context context, List<DingZhiContentBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dingzhi_edtitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            holder.edt_content.setTag(position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The tag must be updated before the setText calls below, because setText fires the
            // watcher, which would otherwise copy this row's text into the previously shown bean.
            holder.edt_content.setTag(position);
        }
        holder.tv_text.setText(lists.get(position).getContent());
        holder.edt_content.setText(lists.get(position).getText());


        // The watched flag keeps one watcher per view; adding one on every bind would stack
        // watchers on recycled rows, and each of them would write on every keystroke.
        if (!holder.watched) {
            holder.watched = true;
            holder.edt_content.addTextChangedListener(new MyTextWatch(holder) {
                @Override
                public void myAfterTextChange(Editable s, DingZhiGridAdapter.ViewHolder holders) {
                    int pos = (int) holders.edt_content.getTag();
                    String content = s.toString();
                    // The field's current text, empty or not, is stored in the bean.
                    lists.get(pos).setText(content);
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_text;
        private EditText edt_content;
        private boolean watched;

        private ViewHolder(View convertView) {
            tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            edt_content = (EditText) convertView.findViewById(R.id.edt_content);
        }
    }


    /**
     * Adapts TextWatcher so that subclasses only handle afterTextChanged, receiving the holder
     * captured at construction.
     */
    public abstract class MyTextWatch implements TextWatcher {
        private ViewHolder holder;

        private MyTextWatch(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            myAfterTextChange(editable, holder);
        }

        public abstract void myAfterTextChange(Editable s, ViewHolder holders);
    }
}
