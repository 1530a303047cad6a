/*
 * Binds discovery items to RecyclerView rows, each showing the creator's avatar and name, a title
 * and a cover image, and opens an in-app web page for the tapped item. The adapter keeps the
 * caller's list by reference and reads its size on every getItemCount call, so the caller changes
 * that list and then notifies the adapter. Each row's views are found once by xUtils injection in
 * the view holder.
 */
package com.garbezo.cch.training.discovery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.DetailWebviewActivity;
import com.garbezo.cch.training.bean.DiscoverListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DiscoveryAdapter extends RecyclerView.Adapter<DiscoveryAdapter.DiscoveryHomeViewHolder> {
    private List<DiscoverListBean.ResListBean> list;
    private Context context;

    /**
     * The list is held by reference, not copied, and must not be null because getItemCount calls
     * size on it.
     */
    public DiscoveryAdapter(Context context, List<DiscoverListBean.ResListBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public DiscoveryHomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself, while parent is
        // still passed so the row's layout params apply.
        return new DiscoveryHomeViewHolder(LayoutInflater.from(context).inflate(R.layout.discovery_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DiscoveryHomeViewHolder holder, int position) {

        //设置数据
        final DiscoverListBean.ResListBean resListBean = list.get(position);
        //设置创造者
        DiscoverListBean.ResListBean.CreatorBean creatorBean = resListBean.getCreator();

        // Without a creator the icon and name are reset, so a recycled row keeps no earlier
        // item's creator.
        if (creatorBean != null) {
            // A logo that fails to load is replaced by pic_default.
            Glide.with(context)
                    .load(creatorBean.getLogoUrl())
                    .error(R.mipmap.pic_default)
                    .into(holder.iconImg);

            holder.txtName.setText(creatorBean.getName());
        } else {
            Glide.clear(holder.iconImg);
            holder.iconImg.setImageResource(R.mipmap.avatar);
            holder.txtName.setText("");
        }

        //设置标题
        holder.txtTitle.setText(resListBean.getTitle());
        //设置图片
        Glide.with(context)
                .load(resListBean.getCover())
                .error(R.mipmap.pic_default)
                .into(holder.titleImg);

        // A new listener is set on every bind, replacing the old one, and it captures this
        // position's bean, so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转app内webview

                Intent webIntent = new Intent(context, DetailWebviewActivity.class);
                // The page address is built from the item's issue, so issue 15 opens news/15.html
                // under the fixed base.
                webIntent.putExtra("url", "https://training.example:9001/avctraining/news/" + resListBean.getIssue() + ".html");
                webIntent.putExtra("type", "discovery");
                webIntent.putExtra("title", resListBean.getTitle());
                context.startActivity(webIntent);


            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * The fields are private, but the outer adapter can still read them because the holder is a
     * nested class.
     */
    static class DiscoveryHomeViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.linearlayout_head)
        private LinearLayout linearlayoutHead;
        @ViewInject(R.id.icon_img)
        private RoundedImageView iconImg;
        @ViewInject(R.id.txt_name)
        private TextView txtName;
        @ViewInject(R.id.txt_title)
        private TextView txtTitle;
        @ViewInject(R.id.title_img)
        private RoundedImageView titleImg;


        /**
         * Injection fills the annotated fields from itemView once per holder, not on each bind.
         */
        public DiscoveryHomeViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }


}
