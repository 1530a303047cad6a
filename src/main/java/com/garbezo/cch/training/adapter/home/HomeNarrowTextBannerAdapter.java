/*
 * Binds course entries to rows of the home_list_narrow_banner_item layout, each showing a cover
 * image, the course name and the lecturer name, with the text block forced visible. Rows are
 * inflated only when the list offers no recycled view. An xUtils-injected holder is kept in the
 * view's tag, so later calls only rebind data.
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

public class HomeNarrowTextBannerAdapter extends BaseAdapter {
    /**
     * The constructor always replaces this empty default with its argument, so the adapter works
     * on the caller's own list object.
     */
    private List<HomeListBean.HomeBean.CourseBean> list = new ArrayList<>();
    private Context context;

    public HomeNarrowTextBannerAdapter(Context context, List<HomeListBean.HomeBean.CourseBean> list) {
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
            // Inflating with a null parent leaves the row unattached here; the list view attaches
            // it after getView returns.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_narrow_banner_item, null);
            viewHolder = new NarrowTextViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NarrowTextViewHolder) convertView.getTag();
        }
        HomeListBean.HomeBean.CourseBean course = list.get(position);
        Glide.with(context).load(course.getCover()).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).into(viewHolder.home_narrow_banner_cover_iv);
        // This is set on every bind because a recycled row keeps whatever visibility it last had.
        viewHolder.home_narrow_banner_text_ll.setVisibility(View.VISIBLE);
        viewHolder.home_narrow_banner_title_tv.setText(course.getName());
        viewHolder.home_narrow_banner_lecturer_tv.setText(course.getLecturerName());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an id follows the slot, not the course.
        return position;
    }

    class NarrowTextViewHolder{
        @ViewInject(R.id.home_narrow_banner_cover_iv)
        ImageView home_narrow_banner_cover_iv;
        @ViewInject(R.id.home_narrow_banner_text_ll)
        LinearLayout home_narrow_banner_text_ll;
        @ViewInject(R.id.home_narrow_banner_title_tv)
        TextView home_narrow_banner_title_tv;
        @ViewInject(R.id.home_narrow_banner_lecturer_tv)
        TextView home_narrow_banner_lecturer_tv;

        public NarrowTextViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
