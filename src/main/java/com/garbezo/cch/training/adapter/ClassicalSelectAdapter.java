/*
 * Shows a RecyclerView list of selectable category names and colors each name by its bean's
 * isCkeck flag. A row tap is forwarded to one listener as the action "select" together with the
 * row's position. The adapter only reads the flag and never changes it. A new selection therefore
 * appears only after the beans are updated and the adapter is notified.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.ClassifySelectTypeBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassicalSelectAdapter extends RecyclerView.Adapter<ClassicalSelectAdapter.ClassicalViewHolder> {
    private Context context;
    /**
     * The list is kept by reference, so flag changes made by the listener on these same beans show
     * up on the next bind.
     */
    private List<ClassifySelectTypeBean.ResListBean> datas;
    private ItemClickListener itemClickListener;


    public ClassicalSelectAdapter(Context context, List<ClassifySelectTypeBean.ResListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ClassicalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassicalViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_calssical_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassicalViewHolder holder, final int position) {
        ClassifySelectTypeBean.ResListBean bean = datas.get(position);
        holder.txtSelect.setText(bean.getName());
        // Both branches set a color, so a recycled holder never keeps the highlight of an item
        // that was checked earlier.
        if (bean.isCkeck()) {
            holder.txtSelect.setTextColor(context.getResources().getColor(R.color._D3093B));
        } else {
            holder.txtSelect.setTextColor(context.getResources().getColor(R.color._333333));
        }
        // The position is fixed when the row is bound and reported unchanged on click. If items
        // move without a rebind, the reported position goes stale.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.itemClick(position, "select");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(int possition, String action);
    }


    static class ClassicalViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.txt_select)
        private TextView txtSelect;

        public ClassicalViewHolder(View itemView) {
            super(itemView);
            // xUtils looks up txtSelect by its id inside itemView.
            x.view().inject(this, itemView);
        }
    }
}
