/*
 * Shows the saved RSS feeds as swipeable pages under a shared header made of a title and a tab
 * strip. On first creation it rebuilds the shared Globals.feedItems list from preferences, and it
 * binds a ViewPager of FeedTab pages to that list. It also animates the pages and the header
 * during swipes. The header heights it measures are published through Globals.paddingFeeds, which
 * FeedTab pages use to pad their lists and move the header on scroll. Globals.updateFeeds decides
 * whether onResume rebinds the tabs, and onPause clears it again.
 */
package com.daltario.launcher.rss;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.CustomSmartTabLayout;
import com.daltario.launcher.Globals;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.ViewPagerCustomDuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class Feed extends Fragment {

    private ViewPagerCustomDuration viewPager;
    private CustomSmartTabLayout viewPagerTab;
    private FeedAdapter adapter;
    private DisplayMetrics metrics;

    private View placeholder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        ViewGroup root =
                (ViewGroup) inflater.inflate(R.layout.feed, container, false);

        // The feed button is looked up in the host activity's view tree, not in this fragment's
        // layout, so the activity's layout must contain R.id.feed.
        View feedButton = requireActivity().findViewById(R.id.feed);
        View title = root.findViewById(R.id.title_feeds);
        placeholder = root.findViewById(R.id.placeholder);

        metrics = getResources().getDisplayMetrics();

        // Each value in "FeedItems" is a Base64 string from FeedItem.serialize. The keys are not
        // read, and order comes only from each item's position field.
        SharedPreferences preferences = placeholder.getContext().getSharedPreferences("FeedItems", Context.MODE_PRIVATE);

        // Loading runs only while the shared list is empty, so recreating this fragment does not
        // append the same feeds again.
        if (Globals.feedItems.size() == 0) {
            // Every stored value is treated as a String, so a value of another type fails when it
            // is read below.
            ArrayList<String> items = new ArrayList<>((Collection<? extends String>) preferences.getAll().values());
            for (int i = 0; i < items.size(); i++) {
                FeedItem item = FeedItem.deserialize(items.get(i));
                // One unreadable entry discards everything: the in-memory list is emptied and the
                // stored entries are wiped.
                if (item == null) {
                    Globals.feedItems.clear();
                    preferences.edit().clear().apply();
                    break;
                }
                Globals.feedItems.add(item);
            }

            // getAll() returns a map with no fixed order, so sorting by position restores the
            // saved tab order.
            Globals.feedItems.sort(Comparator.comparingInt(item -> item.position));
        }

        SharedPreferences settings = feedButton.getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        feedButton.setOnClickListener(view -> {
            // Vibration is on when the "vibrations" setting is true or has never been stored. The
            // pulse lasts 1 ms at full amplitude.
            if (settings.getBoolean("vibrations", true)) {
                Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(VibrationEffect.createOneShot(1, 0xFF));
            }
            Intent i = new Intent(requireContext(), FeedConfig.class);
            requireActivity().startActivity(i, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        });

        // The child fragment manager makes the FeedTab pages belong to this fragment's lifecycle.
        adapter = new FeedAdapter(getChildFragmentManager());

        viewPager = root.findViewById(R.id.articles_container);

        Globals.viewPager.set(viewPager);

        viewPager.setAdapter(adapter);
        // Two pages on each side of the current one stay alive, so adjacent tabs keep their loaded
        // lists and scroll state.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setScrollDurationFactor(0.8f);


        ConstraintLayout layout = (ConstraintLayout) viewPager.getParent();

        // The tab strip is taken as the first child of the pager's parent, which depends on the
        // child order in R.layout.feed.
        View tabStrip = layout.getChildAt(0);
        viewPagerTab = layout.findViewById(R.id.viewpagertab);
        viewPagerTab.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPagerTab.setViewPager(viewPager);

        // Each tab title is one ellipsized line no wider than half the screen. On a 1080 px wide
        // screen that is 540 px.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView itemAt = (TextView) viewPagerTab.getTabAt(i);
            itemAt.setEllipsize(TextUtils.TruncateAt.END);
            itemAt.setMaxLines(1);
            itemAt.setMaxWidth(metrics.widthPixels / 2);
            itemAt.setTypeface(ResourcesCompat.getFont(viewPager.getContext(), R.font.dm_sans_bold));
        }

        viewPager.setPageTransformer(false, (page, position) -> {
            // Pages at rest are reset: the current page is at 0, whole-number positions are at
            // rest, and pages one or more widths away are off screen. This clears leftover scale
            // and alpha from the last swipe.
            if (Math.floor(position) == position || position <= -1 || position >= 1) {
                page.setTranslationX(0);
                page.setAlpha(1f);
                page.setScaleY(1);
                page.setScaleX(1);
            } else {

                // Scale shrinks with the square of the distance, so position 0.5 gives 1 - 0.25/3
                // ≈ 0.917.
                float scale = 1 - ((position * position) / 3);

                page.setScaleY(scale);
                page.setScaleX(scale);
                // Alpha fades faster than the page moves: at position 0.5 it is 0.25, and it
                // reaches 0 at position 2/3.
                float alpha = 1 - Math.abs(1.5f * position);
                page.setAlpha(alpha);
                // Half the page's slide is undone, so the page trails its neighbour. At position
                // 0.5 on a 1080 px screen it shifts by -270 px.
                page.setTranslationX(-metrics.widthPixels * position * 0.5f);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Float.MAX_VALUE marks a value not yet captured. These three hold the header's
            // translation and alpha from the moment a drag began.
            float specialTranslationTitle = Float.MAX_VALUE;
            float specialTranslationTabs = Float.MAX_VALUE;
            float specialAlphaTitle = Float.MAX_VALUE;

            float currentOffset = 0;
            // The page where the current gesture started, or -1 when no gesture is in progress.
            int calculated = -1;
            int scrollPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                currentOffset = positionOffset;
                // progress of the header animation relative to the page where the drag started
                float offset = positionOffset;
                // The offset is header progress. On the start page it equals positionOffset. One
                // page to its left it runs 1 - positionOffset. For example, start 2 with position
                // 1 and positionOffset 0.3 gives 0.7. Further left, or anywhere to the right, it
                // is 1.
                if (position < calculated ) {
                    offset = calculated - position <= 1 ? 1 - positionOffset : 1.0f;
                } else if (position> calculated) {
                    offset = 1.0f;
                }


                // sizes[0] is the measured title height stored by the layout listener below.
                float[] sizes = Globals.paddingFeeds.get();

                // When no start values were captured, the blend starts from an almost untranslated
                // header with a transparent title.
                if (specialTranslationTitle == Float.MAX_VALUE || specialTranslationTabs == Float.MAX_VALUE || specialAlphaTitle == Float.MAX_VALUE) {
                    tabStrip.setTranslationY((1-offset) + sizes[0] * offset);
                    title.setTranslationY(1-offset);
                    title.setAlpha(offset);
                } else {
                    // Offset 0 keeps the captured header state and offset 1 places the tab strip
                    // just below the title with the title fully shown. For example, with captured
                    // tabs at 40, a title height of 120 and offset 0.5, the strip sits at 80.
                    tabStrip.setTranslationY(specialTranslationTabs * (1-offset) + sizes[0] * offset);
                    title.setTranslationY(specialTranslationTitle * (1-offset));
                    title.setAlpha(specialAlphaTitle + (1-specialAlphaTitle) * offset);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {

                    if (calculated == -1) {
                        // When the drag starts past the middle of a page, the visible page is the
                        // next one. For example, position 2 with offset 0.7 records page 3.
                        calculated = currentOffset > 0.5f ? scrollPosition + 1 : scrollPosition;
                        // Tabs receiving this broadcast stop any fling in their list, so it does
                        // not keep moving the header during the swipe.
                        viewPager.getContext().sendBroadcast(new Intent(FeedTab.STOP_SCROLLING));
                    }


                    // Each value is captured once per gesture, so moving from dragging to settling
                    // does not overwrite the start state with mid-animation values.
                    if (specialAlphaTitle == Float.MAX_VALUE) {
                        specialAlphaTitle = title.getAlpha();
                    }

                    if (specialTranslationTitle == Float.MAX_VALUE) {
                        specialTranslationTitle = title.getTranslationY();
                    }

                    if (specialTranslationTabs == Float.MAX_VALUE) {
                        specialTranslationTabs = tabStrip.getTranslationY();
                    }

                } else if (state == ViewPager.SCROLL_STATE_IDLE) {

                    // On idle the captured state is cleared, so the next gesture starts a fresh
                    // capture.
                    specialTranslationTitle = Float.MAX_VALUE;
                    specialTranslationTabs = Float.MAX_VALUE;
                    specialAlphaTitle = Float.MAX_VALUE;

                    calculated = -1;

                    // FeedTab pages register their lists in scrollQueue on layout. Lists other
                    // than the current page are scrolled back to the top, and the queue is emptied
                    // even if scrolling throws.
                    if (Globals.scrollQueue.size() > 0) {
                        try {
                            for (int j = 0; j < adapter.getCount(); j++) {
                                if (Globals.scrollQueue.containsKey(j) &&
                                        j != viewPager.getCurrentItem())
                                    Globals.scrollQueue.get(j).scrollBy(0, -Integer.MAX_VALUE);
                            }
                            Globals.scrollQueue.clear();
                        } catch (Exception e) {
                            Globals.scrollQueue.clear();
                        }
                    }
                }
            }
        });


        // The header heights are published once both the title and the tab strip have been
        // measured, and the listener then removes itself. Before that, a height of 0 would give
        // FeedTab pages no header padding.
        ViewTreeObserver vto = title.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int titleHeight = title.getMeasuredHeight();
                int tabHeight = tabStrip.getMeasuredHeight();
                if (titleHeight > 0 && tabHeight > 0) {
                    Globals.paddingFeeds.set(new float[]{titleHeight, tabHeight});
                    ViewTreeObserver observer = title.getViewTreeObserver();
                    observer.removeOnGlobalLayoutListener(this);
                }
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        // Rebinding the tab layout rebuilds the tab views, so the styling from onCreateView is
        // applied again to every tab.
        if (Globals.updateFeeds.get() && viewPager != null && viewPagerTab != null) {
            viewPagerTab.setViewPager(viewPager);
            for (int i = 0; i < Globals.feedItems.size(); i++) {
                TextView itemAt = (TextView) viewPagerTab.getTabAt(i);
                itemAt.setEllipsize(TextUtils.TruncateAt.END);
                itemAt.setMaxLines(1);
                itemAt.setMaxWidth(metrics.widthPixels / 2);
                itemAt.setTypeface(ResourcesCompat.getFont(viewPager.getContext(), R.font.dm_sans_bold));
            }

            viewPagerTab.reSize();

            if (adapter.getCount() > 0) {
                // After the feed list changes, the pager returns to the first feed, if there is
                // one.
                viewPager.setCurrentItem(0);
            }

            ((View) viewPager.getParent()).animate().alpha(1f).setDuration(200);
        }

        // The placeholder replaces the pager whenever there are no feeds, on every resume and not
        // only after an update.
        if (adapter.getCount() > 0) {
            placeholder.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            placeholder.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // The flag is cleared on pause, so the next resume rebuilds the tabs only if something
        // sets it again.
        Globals.updateFeeds.set(false);

        super.onPause();
    }
}
