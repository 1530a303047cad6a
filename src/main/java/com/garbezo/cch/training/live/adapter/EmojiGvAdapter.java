/*
 * Backs an emoji picker grid, with one TextView cell per string in the array. The cell at position
 * 27 shows a delete icon in place of text. A null array gives an empty grid.
 */
package com.garbezo.cch.training.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbezo.cch.training.R;

public class EmojiGvAdapter extends BaseAdapter {
    private String[] mEmojis;
    private Context mContext;

    public EmojiGvAdapter(Context context, String[] emojis) {
        mContext = context;
        mEmojis = emojis;
    }

    @Override
    public int getCount() {
        // A null array counts as zero cells rather than throwing.
        return mEmojis == null ? 0 : mEmojis.length;
    }

    @Override
    public String getItem(int position) {
        // Returns "" only for a null array. A position outside a non-null array throws.
        return mEmojis == null ? "" : mEmojis[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        if (v == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the XML root's layout params are not applied to the
            // cell.
            v = View.inflate(mContext, R.layout.item_emoji, null);
            viewHolder.emojiTv = (TextView) v.findViewById(R.id.tv_emoji);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // position 27 shows the delete icon instead of an emoji
        if (position == 27) {
            viewHolder.emojiTv.setBackgroundResource(R.mipmap.icon_emojis_delete);
            // Clearing the text keeps the string at index 27 from drawing over the delete icon.
            viewHolder.emojiTv.setText("");
        } else {
            // Resetting to 0 removes a delete icon left on a recycled cell that now shows an
            // emoji.
            viewHolder.emojiTv.setBackgroundResource(0);
            viewHolder.emojiTv.setText(getItem(position));
        }
        return v;
    }

    private static class ViewHolder {
        private TextView emojiTv;
    }
}
