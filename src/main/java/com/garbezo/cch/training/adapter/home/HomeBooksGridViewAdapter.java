/*
 * Adapts a list of courses to grid cells that each show a cover image and the course name,
 * inflated from home_list_books_item. A cell is inflated only when the grid offers no recycled
 * view. Its image and title views are then cached in a BookViewHolder set as the view tag, and
 * each getView call reads the course at that position and rebinds both views.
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

public class HomeBooksGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor swaps this empty list for the caller's list, which is kept by reference.
     */
    private List<HomeListBean.HomeBean.CourseBean> list = new ArrayList<>();

    public HomeBooksGridViewAdapter(Context context, List<HomeListBean.HomeBean.CourseBean> list) {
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
        // The position is returned as the id, so no id is tied to a particular course.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder bookViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_books_item, null);
            bookViewHolder = new BookViewHolder(convertView);
            convertView.setTag(bookViewHolder);
        } else {
            bookViewHolder = (BookViewHolder) convertView.getTag();
        }
        HomeListBean.HomeBean.CourseBean course = list.get(position);
        // The same pic_default drawable covers both the loading and the failed state, so a cell
        // never keeps the previous course's cover while its own loads.
        Glide.with(context).load(course.getCover()).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).into(bookViewHolder.booksCoverIv);
        bookViewHolder.booksTitleTv.setText(course.getName());
        return convertView;
    }

    /**
     * xUtils injection fills both fields from their annotation ids, so the layout must contain
     * both ids.
     */
    class BookViewHolder{
        @ViewInject(R.id.books_cover_imageView)
        ImageView booksCoverIv;
        @ViewInject(R.id.books_title_textView)
        TextView booksTitleTv;

        public BookViewHolder(View view){
            x.view().inject(this,view);
        }
    }
}
