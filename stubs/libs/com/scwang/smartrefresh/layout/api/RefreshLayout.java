// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): the layout as its listeners and headers see it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    /** Ends the refresh after delayed ms. */
    void finishRefresh(int delayed);

    void finishLoadmore();

    ViewGroup getLayout();
}
