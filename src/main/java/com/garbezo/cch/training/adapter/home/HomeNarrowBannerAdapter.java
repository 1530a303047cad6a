/*
 * Feeds a list of course banners that show only the course cover. The layout
 * home_list_narrow_banner_item also holds a text block, which getView hides on every bind. Rows
 * are inflated on first use and later recycled through a NarrowViewHolder kept in the view tag, so
 * each call only reloads the cover for the course at that position.
 */
package com.garbezo.cch.training.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeNarrowBannerAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, kept by reference.
     */
    private List<HomeListBean.HomeBean.CourseBean> list = new ArrayList<>();

    public HomeNarrowBannerAdapter(Context context, List<HomeListBean.HomeBean.CourseBean> list) {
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
    public long getItemId(int position) {
        // Ids equal positions, so an id names a row slot, not a course.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NarrowViewHolder narrowHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_narrow_banner_item, null);
            narrowHolder = new NarrowViewHolder(convertView);
            convertView.setTag(narrowHolder);
        }else{
            narrowHolder = (NarrowViewHolder) convertView.getTag();
        }
        HomeListBean.HomeBean.CourseBean course = list.get(position);
        // pic_default covers both the loading and failed states, so a recycled row does not keep
        // the previous course's cover in view.
        Glide.with(context).load(course.getCover()).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).into(narrowHolder.home_narrow_banner_cover_iv);
        // Hidden on every bind and never filled, so no row of this adapter ever shows the text
        // block.
        narrowHolder.home_narrow_banner_text_ll.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * xUtils fills the cover image and the text block from their annotated ids when the holder is
     * built.
     */
    class NarrowViewHolder{
        @ViewInject(R.id.home_narrow_banner_cover_iv)
        ImageView home_narrow_banner_cover_iv;
        @ViewInject(R.id.home_narrow_banner_text_ll)
        LinearLayout home_narrow_banner_text_ll;

        public NarrowViewHolder(View view){
            x.view().inject(this, view);
        }
    }
}
