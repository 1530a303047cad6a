// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): the states of the layout.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, PullToUpLoad, ReleaseToLoad, Loading
}
