/*
 * Starts an RSS read for the feed at the given index and stops the refresh spinner when the
 * callback runs or the call throws; an empty response leaves the adapter unchanged.
 */
package com.daltario.launcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltario.launcher.rss.FeedTabAdapter;
import com.daltario.launcher.rss.RssReader;

public class Parser {
    public static void parseData(RssReader rssReader, int position, FeedTabAdapter adapter, SwipeRefreshLayout swipeRefreshLayout) {
        try {
            rssReader.readRSS(Globals.feedItems.get(position).rss, response -> {
                if(response.size() > 0)
                    adapter.update(response);

                swipeRefreshLayout.setRefreshing(false);
            });
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
