/*
 * Fills ListView rows for collected items. Each row reads the entry's nested course bean for its
 * cover, name and lecturer name. Rows are reused through a holder stored as the view's tag.
 * RefreshData swaps the list reference and redraws the visible rows.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.CollectBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CollectAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor's argument, so a null argument makes
     * getCount throw.
     */
    private List<CollectBean.ResListBean> resList = new ArrayList<CollectBean.ResListBean>();
    private Context context;

    public CollectAdapter(Context context, List<CollectBean.ResListBean> resList) {
        this.context = context;
        this.resList = resList;
    }

    /**
     * Takes the caller's list as it is, so the displayed rows follow that list object until the
     * next swap.
     */
    public void RefreshData(List<CollectBean.ResListBean> list) {
        this.resList = list;
        notifyDataSetChanged();
    }

    public void LoadmoreData(List<CollectBean.ResListBean> list) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public Object getItem(int i) {
        return resList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so ids shift when entries are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CollectViewHolder holder;
        if (view == null) {
            // Inflating with a null root lets the ListView apply default layout params to the row.
            view = LayoutInflater.from(context).inflate(R.layout.collect_list_item_layout, null);
            holder = new CollectViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CollectViewHolder) view.getTag();
        }

        // Every entry must carry a non-null course, because its fields are read below without a
        // check.
        CollectBean.ResListBean.CourseBean course = resList.get(i).getCourse();

        // Falls back to the default picture when the cover cannot be loaded.
        Glide.with(context).load(course.getCover()).error(R.mipmap.pic_default).into(holder.coverIv);

        holder.collect_abstract_name_tv.setText(course.getName());
        holder.collect_teacher_name_tv.setText(course.getLecturerName());

        return view;
    }

    class CollectViewHolder {
        @ViewInject(R.id.classify_item_cover_iv)
        ImageView coverIv;
        @ViewInject(R.id.collect_abstract_name_tv)
        TextView collect_abstract_name_tv;
        @ViewInject(R.id.collect_teacher_name_tv)
        TextView collect_teacher_name_tv;

        public CollectViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
