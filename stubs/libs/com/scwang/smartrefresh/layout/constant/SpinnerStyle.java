// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): how a header moves; this stand-in moves every header with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
