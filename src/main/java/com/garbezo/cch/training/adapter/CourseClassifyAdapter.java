/*
 * Builds ListView rows for courses in a category, each with a cover, a course name and an optional
 * lecturer line. Rows are recycled through a holder kept in the view's tag. RefreshData replaces
 * the list before telling the ListView to redraw.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.CourseClassify;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseClassifyAdapter extends BaseAdapter {

    private List<CourseClassify.ResListBean> resList = new ArrayList<CourseClassify.ResListBean>();
    private Context context;

    public CourseClassifyAdapter(Context context, List<CourseClassify.ResListBean> resList) {
        this.context = context;
        // The list is stored by reference, so getCount and getView read whatever the caller's list
        // holds at draw time.
        this.resList = resList;

    }

    public void RefreshData(List<CourseClassify.ResListBean> list) {
        this.resList = list;
        notifyDataSetChanged();
    }

    public void LoadmoreData(List<CourseClassify.ResListBean> list) {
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
        // The row id is the position, so ids shift when courses are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CourseClassifyViewHolder holder;
        if (view == null) {
            // Inflating with a null root drops the root element's layout params in favor of the
            // ListView's defaults.
            view = LayoutInflater.from(context).inflate(R.layout.course_item_layout, null);
            holder = new CourseClassifyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CourseClassifyViewHolder) view.getTag();
        }
        // The default picture serves both while loading and on failure, so a recycled row shows it
        // instead of the previous course's cover until the new image arrives.
        Glide.with(context)
                .load(resList.get(i).getCover())
                .placeholder(R.mipmap.pic_default)
                .error(R.mipmap.pic_default)
                .into(holder.coverIv);
        holder.collect_abstract_name_tv.setText(resList.get(i).getName());

        // TextUtils.isEmpty treats null and an empty name alike, and both clear the line so a
        // recycled row does not keep a former lecturer. For example, the name "Teacher A" produces
        // "主讲人 : Teacher A".
        if (!TextUtils.isEmpty(resList.get(i).getLecturerName())) {
            holder.collect_teacher_name_tv.setText("主讲人 : " + resList.get(i).getLecturerName());
        } else {
            holder.collect_teacher_name_tv.setText("");
        }
        return view;
    }

    class CourseClassifyViewHolder {
        @ViewInject(R.id.course_item_cover_iv)
        ImageView coverIv;
        @ViewInject(R.id.course_abstract_name_tv)
        TextView collect_abstract_name_tv;
        @ViewInject(R.id.course_teacher_name_tv)
        TextView collect_teacher_name_tv;

        public CourseClassifyViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

}
