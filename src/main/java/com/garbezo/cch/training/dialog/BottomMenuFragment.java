/*
 * A DialogFragment that lists the given MenuItems through MenuItemAdapter, with a cancel row that
 * dismisses it. In onStart it turns its window into a full-width, transparent panel at the bottom
 * of the screen. setMenuItems must be called before the view is created, since onCreateView reads
 * the list only once.
 */
package com.garbezo.cch.training.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.adapter.MenuItemAdapter;
import com.garbezo.cch.training.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that rises from the bottom: the given items, then a cancel button.
 */
public class BottomMenuFragment extends DialogFragment {
    /**
     * Starts empty, so the adapter gets a non-null list even if no items were set.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is removed before any content is set, because requestWindowFeature only takes
        // effect before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        ListView menuListView = (ListView) view.findViewById(R.id.bottom_menu_lv);
        menuListView.setAdapter(new MenuItemAdapter(getActivity(), menuItems));
        TextView cancelTv = (TextView) view.findViewById(R.id.bottom_menu_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted in onStart, after the dialog has been created, so the bottom
        // gravity, full width and clear background apply each time it starts.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
