/*
 * Renders a two-level category list. Each ListView row shows a group name above a GridView of that
 * group's child entries, and the grid's adapter is built fresh on each bind. A tap on a grid cell
 * reaches one ClickListener as a pair: the group's row position and the cell's index. notifyData
 * swaps the group list and redraws.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.ClassifyCaterory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassifyLeftBarLvAdapter extends BaseAdapter {
    private Context context;
    private List<ClassifyCaterory.ResListBeanXX.ResListBeanX> resListBeanXList = new ArrayList<ClassifyCaterory.ResListBeanXX.ResListBeanX>();
    private ClickListener clickListener;

    public ClassifyLeftBarLvAdapter(Context context, List<ClassifyCaterory.ResListBeanXX.ResListBeanX> list) {
        this.context = context;
        this.resListBeanXList = list;
    }

    /**
     * Replaces the list reference and asks the ListView to rebuild its visible rows. A null list
     * makes getCount throw.
     */
    public void notifyData(List<ClassifyCaterory.ResListBeanXX.ResListBeanX> list) {
        this.resListBeanXList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resListBeanXList.size();
    }

    @Override
    public Object getItem(int i) {
        return resListBeanXList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int ListViewPosition, View convertView, ViewGroup viewGroup) {
        ViewHolders holder;
        if (convertView == null) {
            // Inflating with a null root drops the layout params of the item's root element, and
            // the ListView supplies default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.classify_main_lv_iem_layout, null);
            holder = new ViewHolders(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }

        // A new grid adapter is created on every bind, including for recycled rows, so scrolling
        // creates adapters instead of reusing them.
        holder.tv.setText(resListBeanXList.get(ListViewPosition).getName());
        List<ClassifyCaterory.ResListBeanXX.ResListBeanX.ResListBean> resList = resListBeanXList.get(ListViewPosition).getResList();

        if (resList != null) {
            ClassifyLeftBarGvAdapter adapter = new ClassifyLeftBarGvAdapter(context, resList);
            holder.gridView.setAdapter(adapter);
        }
        // The item listener is replaced on each bind, so the group position it reports belongs to
        // this row. setClickListener has to be called before the first cell tap, because the
        // listener is invoked directly.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickListener.onChildItemCilckListener(ListViewPosition, i);
            }
        });
        return convertView;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    class ViewHolders {
        @ViewInject(R.id.main_leftbar_lv_item_tv)
        TextView tv;
        @ViewInject(R.id.main_leftbar_lv_item_gv)
        GridView gridView;
        @ViewInject(R.id.main_leftbar_item_title_rl)
        RelativeLayout main_leftbar_item_title_rl;

        public ViewHolders(View view) {
            x.view().inject(this, view);
        }
    }

    public interface ClickListener {
        /**
         * groupPosition is the ListView row, and childPosition is the cell's index within that
         * row's child list.
         */
        void onChildItemCilckListener(int groupPosition, int childPosition);
    }

}
