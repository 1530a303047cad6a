/*
 * Backs the organization picker popup with a list of organizations, drawing each one as a logo, a
 * name, a divider and a selection marker. refreshList swaps in a new list and calls
 * notifyDataSetChanged so the popup redraws from it. getView inflates a row or recycles one, binds
 * the logo and name, and hides the divider on the last row. It then sets the marker and name
 * colour from the organization's isDefaultX flag and from the defaultOID value saved in the app's
 * shared preferences.
 */
package com.garbezo.cch.training.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Describe:机构选择弹窗适配器
 */

public class HomePopupAdapter extends BaseAdapter {
    private List<HomeListBean.OrgListBean> list = new ArrayList<>();
    private Context context;

    public HomePopupAdapter(Context context, List<HomeListBean.OrgListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the reference without copying it; passing the same list after editing it still
     * redraws, because the notify call makes the view ask getCount and getView again.
     */
    public void refreshList(List<HomeListBean.OrgListBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PopViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_lv_item, null);
            viewHolder = new PopViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PopViewHolder) convertView.getTag();
        }

        HomeListBean.OrgListBean org = list.get(position);
        //赋值
        Glide.with(context).load(org.getLogoUrl()).error(R.mipmap.logo).into(viewHolder.pop_organization_icon_iv);
        viewHolder.pop_organization_name_tv.setText(org.getName());
        // Only the last row drops its divider: with 3 organizations, positions 0 and 1 show it and
        // position 2 (size - 1) hides it. The VISIBLE branch restores the divider when a recycled
        // former last row is reused higher up.
        if (position == list.size() - 1) {
            viewHolder.pop_divider_item.setVisibility(View.GONE);
        } else {
            viewHolder.pop_divider_item.setVisibility(View.VISIBLE);
        }
        if (org.isDefaultX()) {
            viewHolder.pop_selector_view.setVisibility(View.VISIBLE);
            viewHolder.pop_organization_name_tv.setTextColor(context.getResources().getColor(R.color._3194fa));
        } else {
            viewHolder.pop_selector_view.setVisibility(View.GONE);
            viewHolder.pop_organization_name_tv.setTextColor(context.getResources().getColor(R.color._8cc4fc));
        }

        // The organization's id is turned into its string form and matched against the saved
        // defaultOID. A match shows the marker and uses the _3194fa colour; otherwise the marker
        // is gone and _8cc4fc is used.
        if (String.valueOf(org.getId()).equals(App.getSharedPreferences().getString("defaultOID", ""))) {
            viewHolder.pop_selector_view.setVisibility(View.VISIBLE);
            viewHolder.pop_organization_name_tv.setTextColor(context.getResources().getColor(R.color._3194fa));
        } else {
            viewHolder.pop_selector_view.setVisibility(View.GONE);
            viewHolder.pop_organization_name_tv.setTextColor(context.getResources().getColor(R.color._8cc4fc));
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PopViewHolder {
        @ViewInject(R.id.pop_organization_name_tv)
        TextView pop_organization_name_tv;
        @ViewInject(R.id.pop_organization_icon_iv)
        ImageView pop_organization_icon_iv;
        @ViewInject(R.id.pop_selector_view)
        View pop_selector_view;
        @ViewInject(R.id.pop_divider_item)
        View pop_divider_item;


        public PopViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
