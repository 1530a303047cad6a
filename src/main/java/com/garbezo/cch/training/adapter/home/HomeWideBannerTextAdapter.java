/*
 * Builds wide banner rows from the home_list_wide_banner_item layout, each showing a course cover
 * with the lecturer name and title in the layout's text block. Views are inflated only when none
 * is recycled, and the xUtils holder is kept in the view's tag. Every call reloads the cover and
 * rewrites both texts from the course at that position.
 */
package com.garbezo.cch.training.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeWideBannerTextAdapter extends BaseAdapter {
    /**
     * The constructor always replaces this empty default, so the adapter reads the caller's list
     * object directly.
     */
    private List<HomeListBean.HomeBean.CourseBean> list = new ArrayList<>();
    private Context context;

    public HomeWideBannerTextAdapter(Context context, List<HomeListBean.HomeBean.CourseBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WideTextViewHolder viewHolder;
        if (convertView == null) {
            // This layout is shared with HomeWideBannerAdapter, which hides the text block; here
            // the block is made visible on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_wide_banner_item, null);
            viewHolder = new WideTextViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The cast holds only because every view this adapter inflates gets a
            // WideTextViewHolder tag.
            viewHolder = (WideTextViewHolder) convertView.getTag();
        }
        HomeListBean.HomeBean.CourseBean course = list.get(position);
        Glide.with(context).load(course.getCover()).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).into(viewHolder.home_wide_banner_cover_iv);
        viewHolder.home_wide_banner_text_ll.setVisibility(View.VISIBLE);
        viewHolder.home_wide_banner_lecturer_tv.setText(course.getLecturerName());
        viewHolder.home_wide_banner_title_tv.setText(course.getName());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so it names a slot, not a course.
        return position;
    }

    class WideTextViewHolder {
        @ViewInject(R.id.home_wide_banner_cover_iv)
        ImageView home_wide_banner_cover_iv;
        @ViewInject(R.id.home_wide_banner_text_ll)
        LinearLayout home_wide_banner_text_ll;
        @ViewInject(R.id.home_wide_banner_lecturer_tv)
        TextView home_wide_banner_lecturer_tv;
        @ViewInject(R.id.home_wide_banner_title_tv)
        TextView home_wide_banner_title_tv;

        public WideTextViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
