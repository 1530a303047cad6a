/*
 * Adapts a list of category children to a grid, showing each child's name in a text cell. Cells
 * are recycled through a holder kept in the view's tag, and xUtils fills the holder's TextView
 * from its annotated id.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.ClassifyCaterory;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The grid of a category's children in the left bar: one name per cell.
 */
public class ClassifyLeftBarGvAdapter extends BaseAdapter {
    private Context context;
    private List<ClassifyCaterory.ResListBeanXX.ResListBeanX.ResListBean> resList;

    public ClassifyLeftBarGvAdapter(Context context, List<ClassifyCaterory.ResListBeanXX.ResListBeanX.ResListBean> resList) {
        this.context = context;
        this.resList = resList;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the cell count.
        return resList.size();
    }

    @Override
    public Object getItem(int i) {
        return resList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GridViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params of the XML root are not applied;
            // the grid gives the cell its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.classify_gv_item_layout, null);
            holder = new GridViewHolder(convertView);
            // Keeping the holder in the tag lets a recycled view skip the injection lookup in
            // later calls.
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        holder.tv.setText(resList.get(position).getName());
        return convertView;
    }

    class GridViewHolder {
        @ViewInject(R.id.classify_gv_item_tv)
        TextView tv;

        GridViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
