/*
 * Binds news messages into RecyclerView rows with a title, a content preview, a month-day date and
 * a background that marks unread entries. Tapping a row passes its bound position and the action
 * "news" to the one registered listener, if any. The date comes from the bean's update time read
 * as milliseconds since the epoch. It is formatted in the device's default time zone.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.NewsManageListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsManageAdapter extends RecyclerView.Adapter<NewsManageAdapter.NewsManageViewHolder> {
    private Context context;
    /**
     * The list is held by reference, so changes to a bean's read value show after the item is
     * rebound.
     */
    private List<NewsManageListBean.ResListBean> lists;
    private ItemClickListener itemClickListener;

    public NewsManageAdapter(List<NewsManageListBean.ResListBean> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public NewsManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row RecyclerView layout params while
        // leaving the attaching to the RecyclerView.
        return new NewsManageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_news_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsManageViewHolder holder, final int position) {
        NewsManageListBean.ResListBean bean = lists.get(position);
        holder.txtTitle.setText(bean.getTitle());
        holder.txtSubTitle.setText(bean.getContent());
        // A read value of 1 means unread (NewsManageActivity marks it read and sets 0), and any
        // other value counts as read. Both branches set a color, so recycled holders are reset.
        if (bean.getRead() == 1) {
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color._efefef));
        } else {
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color._ffffff));
        }

        // Date takes milliseconds since the epoch, so updateTime must be in milliseconds, not
        // seconds, or every row shows a date near the epoch.
        Date date = new Date();
        date.setTime(bean.getUpdateTime());
        SimpleDateFormat sdf; //格式化时间
        // The pattern keeps only month and day, so the year is dropped and two messages a year
        // apart show the same text.
        sdf = new SimpleDateFormat("MM-dd");
        String time = sdf.format(date);
        holder.txtDate.setText(time);
        // The listener is set again on every bind, so a recycled holder reports the position of
        // its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.itemClick(position, "news");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(int position, String action);
    }

    static class NewsManageViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.txt_title)
        private TextView txtTitle;
        @ViewInject(R.id.txt_sub_title)
        private TextView txtSubTitle;
        @ViewInject(R.id.txt_date)
        private TextView txtDate;
        @ViewInject(R.id.relative_layout)
        RelativeLayout relativeLayout;

        public NewsManageViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields by looking up each id inside itemView, so the
            // layout must contain all four ids.
            x.view().inject(this, itemView);
        }
    }
}
