/*
 * Shows saved search history entries as rows, each with the search text and a delete icon. Taps
 * are not acted on here: both the text and the icon report the row position to the Listener given
 * through setListener, and the caller decides what to search or delete, then passes the new list
 * to refreshData. setListener must be called before any row is tapped, because the click handlers
 * call the listener without a null check.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by reference in the constructor and in refreshData, so
     * the adapter always shows the caller's current list object.
     */
    private List<SearchHistory> searchHistoryList = new ArrayList<SearchHistory>();
    private Context context;
    private Listener listener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> searchHistoryList) {
        this.context = context;
        this.searchHistoryList = searchHistoryList;
    }

    public void refreshData(List<SearchHistory> searchHistoryList) {
        this.searchHistoryList = searchHistoryList;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return searchHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row, not the entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder searchHistoryViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_search_item_layout, null);
            searchHistoryViewHolder = new SearchHistoryViewHolder(convertView);
            convertView.setTag(searchHistoryViewHolder);
        } else {
            searchHistoryViewHolder = (SearchHistoryViewHolder) convertView.getTag();
        }
        SearchHistory searchHistory = searchHistoryList.get(position);
        searchHistoryViewHolder.searchContentTv.setText(searchHistory.getSearchContent());
        // 搜索内容
        searchHistoryViewHolder.searchContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.contentListener(position);
            }
        });
        // 删除搜索历史
        searchHistoryViewHolder.deleteSearchHistoryIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteHistoryListener(position);
            }
        });
        return convertView;
    }

    class SearchHistoryViewHolder {
        @ViewInject(R.id.search_history_item_tv)
        TextView searchContentTv;
        @ViewInject(R.id.delete_search_history_item_iv)
        ImageView deleteSearchHistoryIv;
        public SearchHistoryViewHolder(View contentView) {
            // xUtils fills the annotated views from this row by their ids.
            x.view().inject(this, contentView);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Positions index the list most recently given to the adapter, so they stay valid only until
     * that list is replaced.
     */
    public interface Listener {

        void contentListener(int position); // 搜索历史内容

        void deleteHistoryListener(int position); // 删除搜索历史
    }
}
