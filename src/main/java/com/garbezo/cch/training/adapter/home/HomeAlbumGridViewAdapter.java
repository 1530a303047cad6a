/*
 * Supplies the cells of a course grid, one cell per CourseBean in the list given to the
 * constructor, each showing the course cover and name. getView inflates home_list_album_item only
 * when the grid hands it no view to reuse. It then keeps the injected child views in an
 * AlbumViewHolder stored as the view's tag, so recycled cells skip the lookup and only rebind the
 * image and text.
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
import com.garbezo.cch.training.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeAlbumGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, so the adapter holds the caller's
     * own list rather than a copy.
     */
    private List<HomeListBean.HomeBean.CourseBean> list = new ArrayList<>();

    public HomeAlbumGridViewAdapter(Context context, List<HomeListBean.HomeBean.CourseBean> list) {
        this.context = context;
        this.list = list;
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
        // Ids are just positions, so an id follows the slot rather than the course if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder albumHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_album_item, null);
            albumHolder = new AlbumViewHolder(convertView);
            convertView.setTag(albumHolder);
        } else {
            albumHolder = (AlbumViewHolder) convertView.getTag();
        }
        HomeListBean.HomeBean.CourseBean course = list.get(position);
        // Glide shows pic_default while the cover loads and again if the load fails; targeting the
        // holder's ImageView lets Glide drop a pending load when the cell is recycled.
        Glide.with(context).load(course.getCover()).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).into(albumHolder.albumCoverIv);
        albumHolder.albumTitleTv.setText(course.getName());
        return convertView;
    }

    /**
     * The two fields are filled once by xUtils from the annotated ids when the holder is built.
     */
    class AlbumViewHolder {
        @ViewInject(R.id.album_cover_imageView)
        ImageView albumCoverIv;
        @ViewInject(R.id.album_title_textView)
        TextView albumTitleTv;

        public AlbumViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
