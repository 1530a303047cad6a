/*
 * Builds a fixed number of pages of emoji strings in the constructor and shows each page as a
 * 7-column GridView backed by EmojiGvAdapter. Taps are forwarded to one OnEmojiClickListener with
 * the tapped string, which is "del" for the last cell of a page. list returns the backing pages
 * themselves.
 */
package com.garbezo.cch.training.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情分页: each page is a 7 x 4 grid of 27 emojis (U+1F600 onwards) and the "del" key last.
 */
public class EmojiVpAdapter extends PagerAdapter {
    /**
     * With 27 per page, the two pages cover code points 0x1F600 through 0x1F635 (0x1F600 + 53).
     */
    private static final int PAGE_COUNT = 2;
    private static final int PAGE_SIZE = 27;

    private Context mContext;
    private List<String[]> mPages = new ArrayList<>();
    private OnEmojiClickListener mListener;

    public EmojiVpAdapter(Context context) {
        mContext = context;
        for (int page = 0; page < PAGE_COUNT; page++) {
            // One extra slot holds "del", giving 28 cells, which is exactly 4 rows of 7.
            String[] emojis = new String[PAGE_SIZE + 1];
            for (int i = 0; i < PAGE_SIZE; i++) {
                // Character.toChars gives a surrogate pair for these code points, so each entry is
                // a two-char string. For example, page 1, i 0 gives 0x1F600 + 27 = 0x1F61B.
                emojis[i] = new String(Character.toChars(0x1F600 + page * PAGE_SIZE + i));
            }
            emojis[PAGE_SIZE] = "del";
            mPages.add(emojis);
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    public List<String[]> list() {
        return mPages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its GridView, since instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(7);
        final EmojiGvAdapter adapter = new EmojiGvAdapter(mContext, mPages.get(position));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // This position is the cell index within the grid and shadows the page
                    // position; the adapter maps it to the emoji string.
                    mListener.onClick(adapter.getItem(position));
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page when the ViewPager drops it; instantiateItem builds a fresh grid the
        // next time.
        container.removeView((View) object);
    }

    public interface OnEmojiClickListener {
        void onClick(String emoji);
    }
}
