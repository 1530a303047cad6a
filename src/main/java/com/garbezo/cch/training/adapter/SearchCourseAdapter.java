/*
 * Binds course search results to list rows, each showing a cover image loaded through Glide, the
 * course name and the lecturer name. Rows read straight from the list passed to the constructor or
 * to RefreshData, so callers replace the whole list and the adapter redraws.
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
import com.garbezo.cch.training.bean.SearchCourseBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchCourseAdapter extends BaseAdapter {

    private Context   context;
    /**
     * Held by reference: the constructor and RefreshData overwrite it with the caller's list, so a
     * null argument makes getCount throw.
     */
    private List<SearchCourseBean.ResListBean> listBeen = new ArrayList<>();

    public SearchCourseAdapter(Context context, List<SearchCourseBean.ResListBean> listBeen) {
        this.context = context;
        this.listBeen = listBeen;
    }

    /**
     * Swaps in the new list and triggers a redraw; earlier rows are dropped, not merged.
     */
    public void RefreshData(List<SearchCourseBean.ResListBean> list) {
        this.listBeen = list;
        notifyDataSetChanged();
    }

    public void LoadmoreData(List<SearchCourseBean.ResListBean> list) {


        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the ListView offers no recycled view. Recycled rows reuse
        // the holder stored in the tag, so every field below must be set on each call to overwrite
        // the previous row's contents.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.course_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchCourseBean.ResListBean bean = listBeen.get(position);
        // 封面
        Glide.with(context)
                .load(bean.getCover())
                .error(R.mipmap.pic_default)
                .into(viewHolder.coverIv);
        // 名称
        viewHolder.collect_abstract_name_tv.setText(bean.getName());
        // 主讲人
        viewHolder.collect_teacher_name_tv.setText(bean.getLecturerName());
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.course_item_cover_iv)
        ImageView coverIv;
        @ViewInject(R.id.course_abstract_name_tv)
        TextView collect_abstract_name_tv; // 名称
        @ViewInject(R.id.course_teacher_name_tv)
        TextView collect_teacher_name_tv; // 主讲人

        public ViewHolder(View contentView) {
            // xUtils fills the @ViewInject fields by looking up their ids in this row view.
            x.view().inject(this, contentView);
        }
    }
}
