/*
 * Lists course lecturers from a list of CourseDetails.LecturersBean, one row each with avatar,
 * name and description. refreshTeacherList() swaps in a new list and redraws. getView() recycles
 * rows through DetailsViewHolder, whose fields xUtils fills from their annotations.
 */
package com.garbezo.cch.training.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.course.bean.CourseDetails;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetailsListAdapter extends BaseAdapter{

    private List<CourseDetails.LecturersBean> list = new ArrayList<>();
    private Context context;

    public DetailsListAdapter(Context context, List<CourseDetails.LecturersBean> list) {
        this.context = context;
        this.list = list;
    }

    public void refreshTeacherList(List<CourseDetails.LecturersBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailsViewHolder dvh = null;
        // A new row is inflated and injected only when none can be recycled; otherwise the holder
        // comes from the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.details_teacher_item, null);
            dvh = new DetailsViewHolder(convertView);
            convertView.setTag(dvh);
        } else {
            dvh = (DetailsViewHolder) convertView.getTag();
        }
        CourseDetails.LecturersBean data = list.get(position);
        // Glide loads the cover into the avatar view and falls back to the default avatar image if
        // loading fails, so a recycled row's old picture is replaced in both cases.
        Glide.with(context).load(data.getCover()).error(R.mipmap.avatar).into(dvh.avatarIv);
        // String.valueOf turns any value, including null, into text rather than throwing.
        dvh.teacherName_tv.setText(String.valueOf(data.getName()));
        dvh.teacher_abstract_tv.setText(String.valueOf(data.getDesc()));
        return convertView;
    }

    class DetailsViewHolder {
        @ViewInject(R.id.details_teacher_avatar_iv)
        ImageView avatarIv;
        @ViewInject(R.id.details_teacher_name_tv)
        TextView teacherName_tv;
        @ViewInject(R.id.details_teacher_abstract_tv)
        TextView teacher_abstract_tv;


        public DetailsViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
