// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): the layout as handed to a header in onInitialized.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
