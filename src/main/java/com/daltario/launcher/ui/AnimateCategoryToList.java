/*
 * Animates the first few icons of a category's folder preview in the drawer out to the slots they
 * take when the category opens as a two-column list. start() finds the drawer row for categoryId
 * and counts the apps that are not hidden. It then adds one overlay AdaptiveIconView to the root
 * for each of up to four folder icons, placed at that icon's on-screen rectangle, and gives each
 * an IconHolder that animates it to its list slot. While the overlays move, the real icons are
 * hidden in both adapters. When an animation ends or is cancelled, clearViews shows the real icons
 * again and removes the overlays.
 */
package com.daltario.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.TypedValue;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.AppInfo;
import com.daltario.launcher.AppsList;
import com.daltario.launcher.BitmapManipulations;
import com.daltario.launcher.CategoriesAdapter;
import com.daltario.launcher.CategoryAdapter;
import com.daltario.launcher.FoldersRecyclerAdapter;
import com.daltario.launcher.Globals;
import com.daltario.launcher.R;
import com.daltario.launcher.utils.BezierInterpolator;
import com.daltario.launcher.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AnimateCategoryToList {
    private Context context;
    private float dp;
    private ConstraintLayout root;
    private RecyclerView drawer;
    private CategoryAdapter adapter;
    /**
     * One holder per overlay icon created in start(); it is cleared at the start of each run and
     * read by clearViews and cancelAnimations.
     */
    private ArrayList<IconHolder> holders = new ArrayList<>();
    private AppsList appsList;

    /**
     * True when more than four apps are visible, so the fourth overlay becomes an arrow that fades
     * out rather than an app icon.
     */
    private boolean enlarge = false;
    /**
     * Drawer row whose nested folder icons are hidden during the animation; restoreFolderIcons
     * sets it back to null.
     */
    private CategoriesAdapter.ViewHolder drawerViewHolder;
    private SharedPreferences hiddenPreferences;
    private int categoryId;

    /**
     * Moves one overlay icon from its current translation to a target, along one path for Y (with
     * alpha for the arrow) and one for X.
     */
    public class IconHolder {
        private AdaptiveIconView iconView;
        float fromX;
        float toX;
        float fromY;
        float toY;
        int duration;
        ObjectAnimator animatorMain;
        ObjectAnimator animatorX;
        boolean enlarge;


        /**
         * The start point is read from the view's current translation, so the view must already be
         * positioned, as addToRootView does before construction.
         */
        public IconHolder(AdaptiveIconView view, float toX, float toY, int duration, boolean enlarge) {
            this.iconView = view;
            this.fromX = view.getTranslationX();
            this.toX = toX;
            this.fromY = view.getTranslationY();
            this.toY = toY;
            this.duration = duration;
            this.enlarge = enlarge;
        }

        public void startAnimation() {
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", fromY, toY);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            // Only the arrow slot fades out; app icons stay fully opaque while they move.
            if (enlarge) {
                animatorMain = ObjectAnimator.ofPropertyValuesHolder(iconView, translationY, alpha);
            } else {
                animatorMain = ObjectAnimator.ofPropertyValuesHolder(iconView, translationY);
            }
            animatorX = ObjectAnimator.ofFloat(iconView, "translationX", fromX, toX);

            animatorMain.setDuration(duration);
            animatorX.setDuration(duration);

            animatorMain.setInterpolator(new BezierInterpolator());
            animatorX.setInterpolator(new BezierInterpolator());

            // Only the main animator has a listener, so the X animator's end triggers no cleanup.
            animatorMain.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    clearViews();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    clearViews();
                }
            });

            animatorMain.start();
            animatorX.start();
        }


        public void cancelAnimation() {
            // Each animator is cancelled only while running, so this is harmless before
            // startAnimation or after the animation has finished.
            if (animatorMain != null && animatorMain.isRunning()) animatorMain.cancel();
            if (animatorX != null && animatorX.isRunning()) animatorX.cancel();
        }
    }

    public AnimateCategoryToList(Context context, float dp, ConstraintLayout rootView, RecyclerView drawerRecyclerView, CategoryAdapter adapter, int categoryId) {
        this.context = context;
        this.dp = dp;
        this.drawer = drawerRecyclerView;
        this.adapter = adapter;
        this.root = rootView;
        this.categoryId = categoryId;
        hiddenPreferences = context.getSharedPreferences("HiddenApps", Context.MODE_PRIVATE);
    }

    public void start() {
        drawerViewHolder = (CategoriesAdapter.ViewHolder) drawer.findViewHolderForAdapterPosition(Globals.categoryIds.indexOf(categoryId));
        // Stops quietly if the category's drawer row is not bound to a view holder or the category
        // is missing from Globals.categories.
        if (drawerViewHolder == null || !Globals.categories.containsKey(categoryId)) return;
        appsList = Globals.categories.get(categoryId);
        if (appsList == null) return;
        // Visible count is the category size minus the hidden-apps preference keys whose package
        // is in this list.
        int itemCount = appsList.size() - getHiddenItemsCount();

        if (itemCount > 0) {
            holders.clear();
            // Vertical room inside the drawer padding; the rows are centred in it and shifted down
            // 15dp. For example, with height 2000, no padding, dp 2 and 5 apps there are 3 rows of
            // 170, so y = 1490/2 + 30 = 775.
            float availableSpace = root.getHeight() - drawer.getPaddingBottom() - drawer.getPaddingTop();
            float iconSpace = 85 * dp;
            int horizontalItemCount = itemCount / 2 + itemCount % 2;
            float horizontalSpaceWithIcons = horizontalItemCount * iconSpace;
            float targetHorizontalPadding = Math.max(0, availableSpace - horizontalSpaceWithIcons);
            int y = (int) (drawer.getPaddingTop() + targetHorizontalPadding / 2f + (15 * dp));
            enlarge = itemCount > 4;

            // At most four overlays; a folder position with no bound view holder is skipped, so
            // holders can end up with fewer.
            for (int i = 0; i < itemCount && i < 4; i++) {
                FoldersRecyclerAdapter.ViewHolder viewHolder = (FoldersRecyclerAdapter.ViewHolder) drawerViewHolder.recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder == null) continue;
                AdaptiveIconView iconView = Utils.createIconView(context, dp);
                iconView.setBackgroundScaleFactor(0.7f);
                iconView.setForegroundScaleFactor(0.7f);
                iconView.setScale(1.1f);

                // The arrow is ic_arrow_back fixed at 135 degrees, made adaptive on the theme's
                // colorPrimary.
                if (enlarge && i == 3) {
                    TypedValue colorPrimary = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.colorPrimary, colorPrimary, true);
                    RotateDrawable arrow = new RotateDrawable();
                    arrow.setDrawable(context.getDrawable(R.drawable.ic_arrow_back));
                    arrow.setFromDegrees(135f);
                    arrow.setToDegrees(135f);
                    iconView.setIcon(BitmapManipulations.convertToAdaptive(arrow, colorPrimary.data, 0.5f));
                    iconView.setRadius(5000f);
                } else {
                    AppInfo app = appsList.getActual(i, hiddenPreferences);
                    if (app != null) {
                        AdaptiveIconDrawable icon = app.icon;
                        if (icon != null) {
                            iconView.setIcon(icon);
                            Drawable background = icon.getBackground();
                            // A ColorDrawable background of exactly this colour gets a square
                            // icon; every other background gets a fully rounded one.
                            if (background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == 50331648) {
                                iconView.setRadius(0f);
                            } else {
                                iconView.setRadius(5000f);
                            }
                        }
                    }
                }

                // Each overlay starts at the global top-left corner of the matching folder icon.
                Rect foldersIconRect = new Rect();
                viewHolder.icon.getGlobalVisibleRect(foldersIconRect);
                addToRootView(iconView, new int[]{foldersIconRect.left, foldersIconRect.top});

                // X is the left column, or half the inner width further plus 7dp for odd i, with a
                // 10dp inset. Y is the row i/2, except that the arrow goes to the row of the last
                // shown item, capped at 12. For example, 6 apps gives min(5,12)/2 = 2 rows down
                // and 5 apps gives min(2,12)/2 = 1.
                holders.add(new IconHolder(
                        iconView,
                        drawer.getPaddingStart() + ((drawer.getWidth() - drawer.getPaddingStart() - drawer.getPaddingEnd()) / 2f) * (i % 2) + (10 * dp) + (i % 2 == 1 ? 7 * dp : 0f),
                        enlarge && i > 2 ? (y + (iconSpace * (Math.min(itemCount - 1 - (itemCount % 2 == 1 ? 2 : 0), 12) / 2))) : (y + (iconSpace * (i / 2))),
                        300,
                        enlarge && i > 2
                ));
            }
        }

        if (holders.size() > 0) {
            // Hides the matching leading items in the list adapter: 3 when the arrow took the
            // fourth slot, otherwise up to 4. For example, 7 apps gives 3 and 2 apps gives 2.
            adapter.hideIcons(enlarge ? Math.min(itemCount, 3) : Math.min(itemCount, 4));
            drawerViewHolder.adapter.hideIcons(true);
            for (IconHolder holder : holders) {
                holder.startAnimation();
            }
        }
    }


    private void addToRootView(AdaptiveIconView iconView, int[] location) {
        iconView.setTranslationX(location[0]);
        iconView.setTranslationY(location[1]);
        root.addView(iconView);
    }

    /**
     * Runs from each holder's end or cancel callback. The view removal is posted 10ms later on the
     * drawer, after the real icons have been shown again.
     */
    private void clearViews() {
        adapter.hideIcons(0);
        restoreFolderIcons();
        drawer.postDelayed(() -> {
            for (IconHolder holder : holders) {
                root.removeView(holder.iconView);
            }
        }, 10);
    }

    public void cancelAnimations() {
        for (IconHolder holder : holders) {
            holder.cancelAnimation();
        }
    }

    private int getHiddenItemsCount() {
        if (hiddenPreferences != null) {
            // An AtomicInteger lets the forEach lambda increment a counter, which a captured local
            // could not.
            AtomicInteger counter = new AtomicInteger();
            counter.set(0);
            hiddenPreferences.getAll().forEach((key, value) -> {
                if (appsList != null && appsList.containsPackage(key) != -1) {
                    counter.getAndIncrement();
                }
            });
            return counter.get();
        }
        return 0;
    }

    /**
     * Clearing the reference makes later calls a no-op until start() sets it again.
     */
    public void restoreFolderIcons() {
        if (drawerViewHolder != null) {
            drawerViewHolder.adapter.hideIcons(false);
            drawerViewHolder = null;
        }
    }

}
