/*
 * Binds course entries to rows of the home_list_narrow_banner_item_right_text layout, each showing
 * a cover image, the course name and the lecturer name. getView inflates a row only when no
 * recycled view is passed in. It keeps an xUtils-injected holder in the view's tag, and on every
 * call it rebinds all three widgets from the course at that position.
 */
package com.garbezo.cch.training.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Describe:窄横幅，文字在右侧布局的adapter
 */

public class HomeNarrowRightTextBannerAdapter extends BaseAdapter {
    /**
     * The constructor always replaces this empty default with the caller's list, so the adapter
     * reads that list object directly, and a null argument makes getCount throw.
     */
    private List<HomeListBean.HomeBean.CourseBean> list = new ArrayList<>();
    private Context context;

    public HomeNarrowRightTextBannerAdapter(Context context, List<HomeListBean.HomeBean.CourseBean> list) {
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
        NarrowTextViewHolder viewHolder;
        if (convertView == null) {
            // The holder is stored as the view's tag so the else branch can reuse it without
            // looking the widgets up again.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_narrow_banner_item_right_text, null);
            viewHolder = new NarrowTextViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NarrowTextViewHolder) convertView.getTag();
        }
        HomeListBean.HomeBean.CourseBean course = list.get(position);
        // pic_default shows while loading and when the cover fails to load; dontAnimate skips the
        // fade, so a recycled row swaps images with no transition.
        Glide.with(context).load(course.getCover()).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).dontAnimate().into(viewHolder.home_narrow_banner_cover_iv);
        viewHolder.home_narrow_banner_title_tv.setText(course.getName());
        viewHolder.home_narrow_banner_lecturer_tv.setText(course.getLecturerName());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a course and changes
        // when the list changes.
        return position;
    }

    class NarrowTextViewHolder{
        @ViewInject(R.id.home_narrow_banner_cover_iv)
        ImageView home_narrow_banner_cover_iv;
        @ViewInject(R.id.home_narrow_banner_title_tv)
        TextView home_narrow_banner_title_tv;
        @ViewInject(R.id.home_narrow_banner_lecturer_tv)
        TextView home_narrow_banner_lecturer_tv;

        public NarrowTextViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
