/*
 * Shows each saved feed as a full-page card with its title and a 1-based number; a tap opens the
 * feed URL and a finished pull-down on the card removes it. The cards come from the shared
 * Globals.feedItems list. The reorder and dismiss methods change that list, rewrite the affected
 * entries in SharedPreferences keyed by each feed's rss string, refresh the Globals.viewPager
 * adapter and raise Globals.updateFeeds. A touch listener switches horizontal scrolling on the
 * shared layout manager off and on, so a downward drag reaches the pull-to-refresh layout instead
 * of paging.
 */
package com.daltario.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.daltario.launcher.rss.FeedConfig;
import com.daltario.launcher.rss.FeedItem;
import com.daltario.launcher.ui.CustomLinearLayoutManager;
import com.daltario.launcher.ui.RefreshHeaderView;

import java.util.Collections;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder> {

    public CustomLinearLayoutManager layoutManager;

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Raw screen coordinates of the current gesture's down event; Y is also set to
         * Integer.MAX_VALUE once the gesture has been handed to horizontal paging.
         */
        public float X;
        public float Y;

        public SwipeToLoadLayout swipeLayout;
        public ConstraintLayout root;
        public RefreshHeaderView header;
        /**
         * Set by a finished pull-down and used by the header move listener once the header is back
         * at zero height.
         */
        public boolean dismiss = false;

        public TextView item;
        public TextView counter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.root);
            root = itemView.findViewById(R.id.swipe_target);
            header = itemView.findViewById(R.id.swipe_refresh_header);

            item = itemView.findViewById(R.id.item);
            counter = itemView.findViewById(R.id.counter);

            swipeLayout.setClipToOutline(true);

            itemView.setHapticFeedbackEnabled(false);

            swipeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Paging is blocked from the first touch so a downward drag can start the
                    // pull-down. Example: after a down at (100, 500), a move to (105, 480) gives
                    // deltaY 20 > 0 and re-enables paging; a move to (180, 530) also re-enables it
                    // because 30 vertical is less than 80 horizontal; a move to (110, 560) keeps
                    // it blocked.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        layoutManager.setCanScrollHorizontally(false);
                        Y = event.getRawY();
                        X = event.getRawX();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float deltaY = (Y - event.getRawY());
                        if (deltaY > 0 || Math.abs(Y - event.getRawY()) < Math.abs(X - event.getRawX())) {
                            layoutManager.setCanScrollHorizontally(true);
                            // With Y at Integer.MAX_VALUE every later deltaY is positive, so the
                            // rest of the gesture stays horizontal.
                            Y = Integer.MAX_VALUE;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        layoutManager.setCanScrollHorizontally(true);
                    }
                    return false;
                }
            });

            header.setOnMoveListener(new RefreshHeaderView.OnMoveListener() {
                @Override
                public void onMove(int headerMovedHeight) {
                    // The card follows the header at one fifth of its travel: 250 px of header
                    // pull moves the card 50 px.
                    itemView.setTranslationY((float) headerMovedHeight / 5);

                    // Dismissal waits until the header has fully retracted, and context must be a
                    // FeedConfig for the cast to succeed.
                    if (headerMovedHeight == 0 && dismiss) {
                        ((FeedConfig)context).dismiss(getAdapterPosition());
                        dismiss = false;
                    }
                }
            });
        }
    }


    public Context context;

    public PageAdapter(Context context, CustomLinearLayoutManager layoutManager ) {
        this.context = context;
        this.layoutManager = layoutManager;
    }

    /**
     * Swaps the feeds at from and to, gives each its new index in position and persists both of
     * them. The list is hidden during the refresh and fades back in over 200 ms. After the swap,
     * index from holds the feed that was at to.
     */
    public void onItemMove(int from, int to, SharedPreferences sharedPreferences, RecyclerView recyclerView) {

        recyclerView.setAlpha(0f);

        Collections.swap(Globals.feedItems, from, to);

        FeedItem ahead = Globals.feedItems.get(from);
        FeedItem behind = Globals.feedItems.get(to);

        ahead.position = from;
        behind.position = to;

        String aheadSerialized = ahead.serialize();
        String behindSerialized = behind.serialize();

        sharedPreferences.edit().putString(ahead.rss, aheadSerialized).apply();
        sharedPreferences.edit().putString(behind.rss, behindSerialized).apply();

        notifyDataSetChanged();
        // The pager may be gone; when it is present its pages are rebuilt and its parent view is
        // hidden.
        if(Globals.viewPager.get() != null) {
            Globals.viewPager.get().getAdapter().notifyDataSetChanged();
            ((View) Globals.viewPager.get().getParent()).setAlpha(0f);
        }
        Globals.updateFeeds.set(true);

        recyclerView.animate().alpha(1f).setDuration(200);
    }

    /**
     * position must index Globals.feedItems. After the removal every remaining feed is renumbered
     * and rewritten: dismissing index 1 of [A, B, C] leaves [A, C], and C's position changes from
     * 2 to 1.
     */
    public void onItemDismiss(int position, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().remove(Globals.feedItems.get(position).rss).apply();

        Globals.feedItems.remove(position);

        for(int i = 0; i < Globals.feedItems.size(); i++) {
            FeedItem feedItem = Globals.feedItems.get(i);

            feedItem.position = i;

            String serialized = feedItem.serialize();

            sharedPreferences.edit().remove(feedItem.rss).putString(feedItem.rss, serialized).apply();
        }

        notifyDataSetChanged();

        if(Globals.viewPager.get() != null) {
            Globals.viewPager.get().getAdapter().notifyDataSetChanged();
            ((View) Globals.viewPager.get().getParent()).setAlpha(0f);
        }

        Globals.updateFeeds.set(true);
    }

    @Override
    public PageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.page, parent, false);

        return new ViewHolder(view);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        holder.item.setText(Globals.feedItems.get(pos).title);
        holder.item.setRotation(-90f);
        holder.counter.setText((pos + 1) + " ↗");
        holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.feedItems.get(pos).rss)));
            }
        });

        holder.swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is stopped at once, and the pull only marks the card for dismissal;
                // the header move listener carries that out.
                holder.swipeLayout.setRefreshing(false);
                holder.dismiss = true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return Globals.feedItems.size();
    }

}
