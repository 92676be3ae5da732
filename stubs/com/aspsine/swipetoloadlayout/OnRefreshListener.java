// Stand-in for the SwipeToLoadLayout library's OnRefreshListener: told when a pull on a
// SwipeToLoadLayout starts a refresh.
package com.aspsine.swipetoloadlayout;

/**
 * Called once the layout has settled at the header's height in the refreshing state.
 */
public interface OnRefreshListener {
    void onRefresh();
}
