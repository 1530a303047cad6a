/*
 * Shows a list of comments in a RecyclerView, one row per entry of the list given to the
 * constructor. onCreateViewHolder inflates a row, and its holder binds the row's views through
 * xUtils injection. onBindViewHolder then fills each row from the bean at that position with the
 * avatar, the content, the update day and the user name.
 */
package com.garbezo.cch.training.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.CommentListBean;
import com.garbezo.cch.training.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {
    /**
     * Kept by reference, not copied, so the item count and the rows follow whatever the caller's
     * list holds when RecyclerView asks.
     */
    private List<CommentListBean.ResListBean> resListBeans;
    private Context context;

    public CommentListAdapter(Context context, List<CommentListBean.ResListBean> resListBeans) {
        this.context = context;
        this.resListBeans = resListBeans;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row root's layout params apply, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_coment_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CommentListBean.ResListBean bean = resListBeans.get(position);
        // When the avatar load fails, the default_cover image is shown instead.
        Glide.with(context).load(bean.getUserLogoUrl()).error(R.mipmap.default_cover).into(holder.iconImg);
        holder.txtComment.setText(bean.getContent());
        Date data=new Date();
        // updateTime is read as epoch milliseconds. For example, 86400000 is one day after the
        // epoch and prints as 1970-01-02 in a UTC zone.
        data.setTime(bean.getUpdateTime());
        // The pattern keeps only the day and drops the time. It formats in the device's default
        // time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String times=sdf.format(data);
        holder.txtData.setText(times);
        holder.txtName.setText(bean.getUserName());

    }

    @Override
    public int getItemCount() {
        return resListBeans.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.icon_img)
        private CircleImageView iconImg;
        @ViewInject(R.id.txt_comment)
        private TextView txtComment;
        @ViewInject(R.id.txt_data)
        private TextView txtData;
        @ViewInject(R.id.txt_name)
        private TextView txtName;

        public CommentViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from itemView. Without this call every field stays null
            // and binding fails.
            x.view().inject(this, itemView);
        }
    }
}
