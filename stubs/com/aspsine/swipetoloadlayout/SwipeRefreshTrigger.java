// Stand-in for the SwipeToLoadLayout library's SwipeRefreshTrigger: the refresh callback of a
// SwipeToLoadLayout's header view.
package com.aspsine.swipetoloadlayout;

/**
 * Implemented by a header view that shows the refreshing state.
 */
public interface SwipeRefreshTrigger {
    /** The refresh has started, just before the layout's OnRefreshListener runs. */
    void onRefresh();
}
