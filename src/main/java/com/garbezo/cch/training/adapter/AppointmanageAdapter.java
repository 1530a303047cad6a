/*
 * Binds a list of appointment beans into RecyclerView rows that show a cover image and a name, and
 * reports taps to one registered listener. A tap on a row's cancel button is reported as the
 * action "cancle", and a tap anywhere else on the row as "watch". Both come with the adapter
 * position captured at bind time. Until setItemClickListener is called, taps are silently ignored.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.AppointManageListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppointmanageAdapter extends RecyclerView.Adapter<AppointmanageAdapter.AppointmentManageViewHolder> {
    private Context context;
    /**
     * The backing list is held by reference. getItemCount reads its size directly, so the list
     * must not be null once the RecyclerView asks for a count.
     */
    private List<AppointManageListBean.ResListBean> lists;
    private ItemClickListener itemClickListener;

    public AppointmanageAdapter(List<AppointManageListBean.ResListBean> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public AppointmentManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row pick up layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        return new AppointmentManageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_appointment_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppointmentManageViewHolder holder, final int position) {
        AppointManageListBean.ResListBean bean = lists.get(position);
        // A null bean skips the cover and title. A recycled holder then keeps whatever the
        // previous bind put there, while the click listeners below are still attached.
        if (bean != null) {
            Glide.with(context).load(bean.getCover()).error(R.mipmap.pic_default).into(holder.imageIcon);
            holder.txtTitle.setText(bean.getName());
        }
        // Listeners are set again on every bind and replace the recycled holder's earlier ones, so
        // each reports the position from its latest bind.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.itemClick(position, "cancle");
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.itemClick(position, "watch");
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

    static class AppointmentManageViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.image_icon)
        private RoundedImageView imageIcon;
        @ViewInject(R.id.txt_title)
        private TextView txtTitle;
        @ViewInject(R.id.txt_state)
        private TextView txtState;
        @ViewInject(R.id.btn_cancel)
        private Button btnCancel;

        public AppointmentManageViewHolder(View itemView) {
            super(itemView);
            // xUtils fills each @ViewInject field by looking up its id inside itemView, so the
            // layout must contain all four ids.
            x.view().inject(this, itemView);
        }
    }
}
