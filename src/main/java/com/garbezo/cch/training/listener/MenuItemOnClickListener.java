package com.garbezo.cch.training.listener;

import android.view.View;

import com.garbezo.cch.training.dialog.BottomMenuFragment;
import com.garbezo.cch.training.view.MenuItem;

/**
 * Click on a bottom menu row: closes the menu, then hands the row to onClickMenuItem.
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {
    private BottomMenuFragment bottomMenuFragment;
    private MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        bottomMenuFragment.dismiss();
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
