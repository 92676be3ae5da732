/*
 * Shows the article list for the feed at index position in Globals.feedItems. Articles are loaded
 * on a background thread by Parser.parseData, which is passed an RssReader, the list adapter and
 * the refresh layout. The list is padded below the header heights from Globals.paddingFeeds, and
 * scrolling it slides the shared header up, hiding the title. A STOP_SCROLLING broadcast halts the
 * list. On every layout the list registers itself in Globals.scrollQueue, so the parent Feed can
 * scroll it back to the top.
 */
package com.daltario.launcher.rss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltario.launcher.Globals;
import com.daltario.launcher.Parser;
import com.daltario.launcher.R;

import java.util.ArrayList;

public class FeedTab extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent by Feed when a swipe between pages starts.
     */
    public static String STOP_SCROLLING = "com.daltario.launcher.STOP_SCROLLING";

    private RssReader parser;
    private RecyclerView recyclerView;
    private ViewGroup root;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FeedTabAdapter adapter;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Stays -1 until the arguments are read, and update() loads nothing for it.
     */
    private int position = -1;
    private View issue;
    /**
     * The title height and the tab strip height, in pixels.
     */
    private float[] padding = new float[]{0.0f, 0.0f};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.feed_items, container, false);
        recyclerView = root.findViewById(R.id.recycler_view);
        issue = root.findViewById(R.id.issue);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        swipeRefreshLayout = root.findViewById(R.id.refresh);

        padding = Globals.paddingFeeds.get();

        parser = new RssReader();
        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);



        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }

        // Top padding is 15 dp plus both header heights. For example, at density 2.75 with a title
        // of 120 and tabs of 100, it is 41 + 220 = 261 px.
        recyclerView.setPadding(0, (int) (15 * metrics.density) + (int) (padding[0] + padding[1]), 0, 0);

        // The refresh spinner starts at the bottom of the header and pulls down to 1.5 times that
        // distance.
        swipeRefreshLayout.setProgressViewOffset(true, (int) (padding[0] + padding[1]), (int) ((padding[0] + padding[1]) * 1.5f));


        // When Feed measures the header, this page re-pads itself. The root's grandparent is the
        // pager's parent, whose first child is the tab strip. That lookup throws if the page is
        // not attached, and the exception is ignored.
        Globals.paddingFeeds.addOnSetListener((arr) -> {
            padding = arr;

            try {
                View tabs = ((ViewGroup) root.getParent().getParent()).getChildAt(0);

                if (tabs != null) {
                    tabs.setTranslationY((int) padding[0]);
                }
            } catch (Exception ignore) {

            }

            swipeRefreshLayout.setProgressViewOffset(true, (int) (padding[0] + padding[1]), (int) ((padding[0] + padding[1]) * 1.5f));
            recyclerView.setPadding(0, (int) (15 * metrics.density) + (int) (padding[0] + padding[1]), 0, 0);
        });


        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                if (recyclerView != null) {
                    // Freezing the layout stops any scroll in progress, and unfreezing at once
                    // lets the list lay out normally again.
                    recyclerView.setLayoutFrozen(true);
                    recyclerView.setLayoutFrozen(false);
                }
            }
        };


        // From API 33 on, a dynamically registered receiver needs an export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            root.getContext().registerReceiver(broadcastReceiver, new IntentFilter(STOP_SCROLLING), Context.RECEIVER_EXPORTED);
        } else {
            root.getContext().registerReceiver(broadcastReceiver, new IntentFilter(STOP_SCROLLING));
        }


        float scale = getResources().getDisplayMetrics().density;
        // List items get the screen width minus 72 dp. At 1080 px and density 2.75 that is 1080 -
        // 198 = 882 px.
        adapter = new FeedTabAdapter(requireContext(), recyclerView, issue, new ArrayList<>(), metrics.density, metrics.widthPixels - (int) (72 * scale));
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            View tabs = null;
            View title = null;
            float offset = 0;
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // The header views are looked up on first scroll, when the page is attached, and
                // then cached. The lookups follow the same parent and child order as Feed's
                // layout.
                if (tabs == null) {
                    tabs = ((ViewGroup) root.getParent().getParent()).getChildAt(0);
                }

                if (title == null && tabs != null) {
                    title = ((ViewGroup) tabs.getParent().getParent()).getChildAt(0);
                }

                // The offset is the list's scroll clamped to the title height and negated. With a
                // title of 120, a scroll of 50 gives -50: the tabs sit at 70 and the title moves
                // up 25 with alpha 70/120 ≈ 0.58. Any scroll of 120 or more hides the title
                // completely.
                offset = -Math.max(0, Math.min(recyclerView.computeVerticalScrollOffset(), padding[0]));


                if (tabs != null) {
                    tabs.setTranslationY((padding[0] + offset));
                }

                // Until the title is measured its height is 0, and the title is left as it is.
                if (title != null && padding[0] > 0) {
                    title.setTranslationY(offset / 2);
                    title.setAlpha((padding[0] + offset) / padding[0]);
                }

            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);

        final TypedValue backgroundColor = new TypedValue();
        final TypedValue tintColor = new TypedValue();
        Resources.Theme theme = requireContext().getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, backgroundColor, true);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(backgroundColor.data);
        theme.resolveAttribute(R.attr.colorSecondary, tintColor, true);
        swipeRefreshLayout.setColorSchemeColors(tintColor.data, tintColor.data, tintColor.data, tintColor.data);

        Globals.bottomInset.addOnSetListener((bottomPadding) -> {
            // Bottom padding is the inset plus 62 dp, and it keeps the top padding already set.
            recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, bottomPadding + (int) (62 * scale));
        });

        update();

        // Each layout pass registers this list under its page index, overwriting any earlier
        // entry. Feed reads these entries when a swipe goes idle.
        root.addOnLayoutChangeListener((v, left, top, right, bottom, leftWas, topWas, rightWas, bottomWas) -> {
            if (position != -1 && recyclerView != null) {
                Globals.scrollQueue.put(position, recyclerView);
            }
        });
        return root;
    }


    @Override
    public void onStop() {
        // On stop, any refresh spinner is cancelled and the list jumps back to the top.
        reset();
        super.onStop();
    }

    @Override
    public void onResume() {
        // After the feed list changed, the old articles are hidden behind the issue view until the
        // reload runs. Without a change, only a list left invisible by an earlier pass is
        // reloaded.
        if (Globals.updateFeeds.get()) {

            if (recyclerView.getVisibility() != View.INVISIBLE) {
                recyclerView.setVisibility(View.INVISIBLE);
                issue.setVisibility(View.VISIBLE);
            }

            update();
        } else if (recyclerView.getVisibility() == View.INVISIBLE) {
            update();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        recyclerView.setOnScrollChangeListener(null);

        try {
            // Unregistering a receiver that is not registered throws, and that case is only logged
            // here.
            root.getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("com.daltario.launcher.FeedTab", "onDestroy: Stop receiver not registered");
        }
    }

    @Override
    public void onRefresh() {
        update();
    }

    public void update() {
        if (parser == null) {
            parser = new RssReader();
        }

        // The index is checked against the current list, because the feed list can shrink while a
        // tab for a higher index still exists.
        if (position >= 0 && position < Globals.feedItems.size()) {
            new Thread(() ->
                    Parser.parseData(parser, position, adapter, swipeRefreshLayout)
            ).start();
        }
    }

    public void reset() {
        swipeRefreshLayout.setRefreshing(false);
        // Scrolling by -Integer.MAX_VALUE moves the list to its top in one step.
        recyclerView.scrollBy(0, -Integer.MAX_VALUE);
    }

}
