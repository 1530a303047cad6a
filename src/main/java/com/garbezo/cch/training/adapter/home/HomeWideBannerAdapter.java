/*
 * Shows course covers as image-only rows from the home_list_wide_banner_item layout, with its text
 * block hidden. Each getView call inflates a row only when no recycled view is given and reuses
 * the xUtils-injected holder kept in the view's tag. It then loads the cover through Glide and
 * hides the text area.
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

/**
 * Describe:通栏的横幅没有文字adapter
 */

public class HomeWideBannerAdapter extends BaseAdapter {
    private List<HomeListBean.HomeBean.CourseBean> list = new ArrayList<>();
    private Context context;

    public HomeWideBannerAdapter(Context context, List<HomeListBean.HomeBean.CourseBean> list) {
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
        WideViewHolder viewHolder;
        if (convertView == null) {
            // HomeWideBannerTextAdapter inflates this same layout and shows its text block, so the
            // GONE set below is what keeps these rows image-only.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_wide_banner_item, null);
            viewHolder = new WideViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WideViewHolder) convertView.getTag();
        }
        HomeListBean.HomeBean.CourseBean course = list.get(position);
        // pic_default fills the image both while loading and after a failed load, so a recycled
        // row does not keep showing its previous cover during the request.
        Glide.with(context).load(course.getCover()).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).into(viewHolder.home_wide_banner_cover_iv);
        viewHolder.home_wide_banner_text_ll.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class WideViewHolder{
        @ViewInject(R.id.home_wide_banner_cover_iv)
        ImageView home_wide_banner_cover_iv;
        @ViewInject(R.id.home_wide_banner_text_ll)
        LinearLayout home_wide_banner_text_ll;

        public WideViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
