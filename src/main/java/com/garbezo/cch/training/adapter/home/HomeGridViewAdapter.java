/*
 * Renders course cells for grid sections of the home list. Each cell shows a cover, the course
 * name and, when present, the lecturer name, plus a live overlay driven by two numeric fields of
 * the course. Views are inflated from home_gridview_item_layout on first use and then reused
 * through a ViewHolder kept in the view tag. Because of that reuse, getView sets visibility and
 * line count in every branch instead of relying on what the layout starts with.
 */
package com.garbezo.cch.training.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument; the adapter reads the caller's list, not a copy.
     */
    private List<HomeListBean.HomeBean.CourseBean> courseList = new ArrayList<>();

    public HomeGridViewAdapter(Context context, List<HomeListBean.HomeBean.CourseBean> courseList) {
        this.context = context;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_gridview_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeListBean.HomeBean.CourseBean course = courseList.get(position);
        // dontAnimate turns off Glide's transition, so a recycled cell switches straight to the
        // new cover without a fade.
        Glide.with(context).load(course.getCover()).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).dontAnimate().into(viewHolder.coverIv);
        // With no lecturer name the course name gets two lines and the lecturer view is hidden;
        // otherwise the name takes one line and the lecturer shows below it. Both branches set all
        // three states because the cell may have been recycled from the other case.
        if (TextUtils.isEmpty(course.getLecturerName())) {
            viewHolder.abstract_tv.setLines(2);
            viewHolder.abstract_tv.setVisibility(View.VISIBLE);
            viewHolder.lecturerName_tv.setVisibility(View.GONE);
        } else {
            viewHolder.abstract_tv.setLines(1);
            viewHolder.abstract_tv.setVisibility(View.VISIBLE);
            viewHolder.lecturerName_tv.setVisibility(View.VISIBLE);
        }
        viewHolder.abstract_tv.setText(course.getName());
        // The lecturer text is set even when its view is GONE, which only leaves the text unseen.
        viewHolder.lecturerName_tv.setText(course.getLecturerName());

        // liveFlag 0 hides the overlay and 1 shows it; any other value leaves the overlay as the
        // recycled view last had it.
        if (course.getLiveFlag() == 0) {
            viewHolder.gridView_item_liveFlag_rl.setVisibility(View.GONE);
        } else if (course.getLiveFlag() == 1) {
            viewHolder.gridView_item_liveFlag_rl.setVisibility(View.VISIBLE);
            // mutate gives this view its own drawable state, so setting alpha to 220 of 255 leaves
            // other views that use the same background resource untouched.
            viewHolder.gridView_item_liveFlag_rl.getBackground().mutate().setAlpha(220);
            // Each of the status codes 1, 0, 2 and 4 picks a fixed label; any other code keeps
            // whatever label the view held from its previous use.
            if (course.getLiveStatus() == 1) {
                viewHolder.gridView_item_liveState_tv.setText("直播中");
            } else if (course.getLiveStatus() == 0) {
                viewHolder.gridView_item_liveState_tv.setText("预告");
            } else if (course.getLiveStatus() == 2) {
                viewHolder.gridView_item_liveState_tv.setText("已结束");
            } else if (course.getLiveStatus() == 4) {
                viewHolder.gridView_item_liveState_tv.setText("调试中");
            }
        }

        return convertView;
    }

    /**
     * Holds the five child views that xUtils finds by the annotated ids when the holder is built.
     */
    class ViewHolder {
        @ViewInject(R.id.gridView_item_cover_iv)
        ImageView coverIv;
        @ViewInject(R.id.gridView_item_lecturerName_tv)
        TextView lecturerName_tv;
        @ViewInject(R.id.gridView_item_abstract_tv)
        TextView abstract_tv;
        @ViewInject(R.id.gridView_item_liveState_tv)
        TextView gridView_item_liveState_tv;
        @ViewInject(R.id.gridView_item_liveFlag_rl)
        RelativeLayout gridView_item_liveFlag_rl;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
