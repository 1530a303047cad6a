/*
 * Supplies ListView rows for a course schedule, each with a cover, a name, a status text and a
 * circular progress view. getView reuses convertView through a holder stored as its tag. It then
 * writes the status text in steps where later steps overwrite earlier ones: first the
 * read-progress string, then a learned label at progress 100, then a live-course label when
 * liveStatus is non-zero. RefreshData swaps the backing list and redraws.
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
import com.garbezo.cch.training.bean.ClassScheduleBean;
import com.garbezo.cch.training.view.CircleProgress;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassScheduleAdapter extends BaseAdapter {

    private List<ClassScheduleBean.ResListBean> classScheduleList = new ArrayList<ClassScheduleBean.ResListBean>();
    private Context context;

    public ClassScheduleAdapter(Context context, List<ClassScheduleBean.ResListBean> classScheduleList) {
        this.context = context;
        this.classScheduleList = classScheduleList;

    }

    /**
     * Replaces the whole list reference and asks the ListView to rebuild its visible rows. A null
     * list makes the next getCount throw.
     */
    public void RefreshData(List<ClassScheduleBean.ResListBean> list) {
        this.classScheduleList = list;
        notifyDataSetChanged();
    }

    public void LoadmoreData(List<ClassScheduleBean.ResListBean> list) {
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return classScheduleList.size();
    }

    @Override
    public Object getItem(int i) {
        return classScheduleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ClassScheduleViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root drops the layout params declared on the item's root
            // element, and the ListView supplies default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.class_schedule_item_layout, null);
            holder = new ClassScheduleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassScheduleViewHolder) convertView.getTag();
        }

        ClassScheduleBean.ResListBean listBean = classScheduleList.get(position);

        Glide.with(context).load(listBean.getCover()).error(R.mipmap.pic_default).into(holder.course_cover_iv);
        holder.course_name_tv.setText(listBean.getName());


        // Clearing the text for a null read progress keeps a recycled row from showing another
        // course's value.
        if (listBean.getReadProgress() != null) {
            holder.course_group_child_id_tv.setText(listBean.getReadProgress());
        } else {
            holder.course_group_child_id_tv.setText("");
        }

        // For example, progress 100 replaces the read-progress text with the course_learning
        // string and fills the ring. Progress 40 keeps the read-progress text and sets the ring to
        // 40. Progress 0 resets the ring explicitly so a recycled row does not keep an old value.
        if (listBean.getProgress() != 0) {
            if (listBean.getProgress() == 100) {
                holder.course_group_child_id_tv.setText(R.string.course_learning);
            }
            holder.course_learning_progress.setValue(listBean.getProgress());
        } else {
            holder.course_learning_progress.setValue(0);
        }

        // This check runs last, so a live course always shows the live-course label and hides the
        // ring, whatever the progress steps wrote above.
        if (listBean.getLiveStatus() == 0) {    // 非直播课程
            holder.course_learning_progress.setVisibility(View.VISIBLE);
        } else {
            holder.course_learning_progress.setVisibility(View.GONE);
            holder.course_group_child_id_tv.setText("直播课程");
        }
        return convertView;
    }


    class ClassScheduleViewHolder {
        @ViewInject(R.id.course_cover_iv)
        ImageView course_cover_iv;
        @ViewInject(R.id.course_name_tv)
        TextView course_name_tv;
        @ViewInject(R.id.course_group_child_id_tv)
        TextView course_group_child_id_tv;
        @ViewInject(R.id.course_learning_progress)
        CircleProgress course_learning_progress;

        public ClassScheduleViewHolder(View view) {
            x.view().inject(this, view);
        }
    }


}
