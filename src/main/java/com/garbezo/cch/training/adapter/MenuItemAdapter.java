/*
 * Lays out a bottom menu as a ListView of MenuItem texts and picks each row's background by where
 * the row sits in the list. The item's own click listener, when it has one, is attached to the
 * row's text view, so the adapter handles no clicks itself. The inflater is created once in the
 * constructor and reused for every new row.
 */
package com.garbezo.cch.training.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.listener.MenuItemOnClickListener;
import com.garbezo.cch.training.view.MenuItem;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {
    private List<MenuItem> menuItems;
    private Context context;
    /**
     * Created once from the constructor's context and used for every row that needs inflating.
     */
    private LayoutInflater listContainer;

    public MenuItemAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing. getView does not go through this
        // check and reads the list directly.
        if (position >= menuItems.size() || position < 0) {
            return null;
        }
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so both child views are looked up again on
        // each call.
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.menu_item, null);
        }

        MenuItem item = menuItems.get(position);

        TextView itemText = (TextView) convertView.findViewById(R.id.menu_item);
        View viewLine = convertView.findViewById(R.id.viewLine);
        itemText.setText(item.getText());

        // Background by position: a single item gets the all-round selector. With three items,
        // position 0 gets the top selector and shows the divider, 1 gets the middle selector, and
        // 2 gets the bottom selector with the divider hidden.
        if (menuItems.size() == 1) {
            itemText.setBackgroundResource(R.drawable.bottom_menu_btn_selector);
        } else if (position == 0) {
            itemText.setBackgroundResource(R.drawable.bottom_menu_top_btn_selector);
            viewLine.setVisibility(View.VISIBLE);
        } else if (position < menuItems.size() - 1) {
            itemText.setBackgroundResource(R.drawable.bottom_menu_mid_btn_selector);
        } else {
            itemText.setBackgroundResource(R.drawable.bottom_menu_bottom_btn_selector);
            viewLine.setVisibility(View.GONE);
        }

        if (item.getStyle() == MenuItem.MenuItemStyle.COMMON) {
            itemText.setTextColor(ContextCompat.getColor(context, R.color._1A86FF));
        } else {
            itemText.setTextColor(ContextCompat.getColor(context, R.color._1A86FF));
        }

        MenuItemOnClickListener menuItemOnClickListener = item.getMenuItemOnClickListener();
        // Only items that carry a listener get one attached to their text view.
        if (menuItemOnClickListener != null) {
            itemText.setOnClickListener(menuItemOnClickListener);
        }

        return convertView;
    }
}
