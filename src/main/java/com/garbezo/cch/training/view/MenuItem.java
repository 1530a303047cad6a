/*
 * Holds one menu row's text, style and click listener as plain fields. The style can only be read
 * and stays COMMON, the only value of MenuItemStyle.
 */
package com.garbezo.cch.training.view;

import com.garbezo.cch.training.listener.MenuItemOnClickListener;

/**
 * One row of the bottom menu: its text, style and click handler.
 */
public class MenuItem {
    private String text;
    private MenuItemStyle style = MenuItemStyle.COMMON;
    /**
     * Null until setMenuItemOnClickListener is called.
     */
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemStyle getStyle() {
        return style;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }

    public enum MenuItemStyle {
        COMMON
    }
}
