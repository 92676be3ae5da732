/*
 * Shows a two-column grid of category folders and, on top of it, a second grid with the apps of
 * one opened category, with the transitions between the two. Broadcasts registered in onCreateView
 * open a category, close it, toggle edit mode and switch the folder adapter into edit mode;
 * onDestroy unregisters them. Dragging in the folder grid runs through an ItemTouchHelper plus a 1
 * ms timer that scrolls near the edges, while enableEditMode, disableEditMode and doRefactoring
 * turn a dragged app's drop point into a category change or an uninstall request. Renaming or
 * creating a category goes through the dialog built by startDialog. These paths share the fields
 * position, view, timer, preparingUninstall and editing, and the listeners on
 * Globals.objectPositionOnScreen, which enableEditMode and the drag start add and disableEditMode
 * and clearView remove.
 */
package com.daltario.launcher;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.GridLayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.AnimateCategoryToList;
import com.daltario.launcher.ui.CustomRecyclerView;
import com.daltario.launcher.utils.BezierInterpolator;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Most methods use drawer, category and folderTitle without a null check, so they may be called
 * only after onCreateView has run; onDestroy is the one place that tests drawer first.
 */
public class AppFolders extends Fragment {
    private static final String TAG = "AppFolders";

    /**
     * Heading of the opened category, filled from Globals.categoryResources; a tap on it inside
     * the category grid opens the rename dialog.
     */
    public TextView appsTitle;

    public CategoriesAdapter adapter;
    public CustomRecyclerView drawer;
    /**
     * Used only by disableEditMode, to run the final commit 210 ms after a 200 ms smooth scroll.
     */
    private final Handler handler = new Handler();

    /**
     * Holds the opened category's app grid. Whether it is GONE is how reset, isCategoryOpen and
     * both scroll listeners tell which grid is on screen.
     */
    public View category;

    public CustomRecyclerView drawerCategory;
    public ConstraintLayout root;
    public TextSwitcher folderTitle;
    private BroadcastReceiver broadcastEdit;
    private BroadcastReceiver broadcastEditAdapter;
    private BroadcastReceiver broadcastOpen;
    private BroadcastReceiver broadcastReset;
    private AnimateCategoryToList animateCategoryToList;

    /**
     * Maps a package name to the id of the category it was assigned to.
     */
    private SharedPreferences categoryPreferences;
    /**
     * Maps a category id, written as a decimal string, to the name the user gave it.
     */
    private SharedPreferences customCategories;
    private DisplayMetrics displayMetrics;
    /**
     * Multipliers from dp and sp units to pixels; every fixed size in this class is written as a
     * multiple of one of them.
     */
    private float dp;
    private float sp;
    /**
     * Folder cell last found under the dragged point in edit mode. It is scaled to 1.1, and
     * doRefactoring reads it as the drop target.
     */
    View view;
    /**
     * Edge-autoscroll timer, started by the drag callback and by enableEditMode and cancelled by
     * clearView or disableEditMode.
     */
    Timer timer;
    /**
     * True while the dragged point lies over folderTitle; disableEditMode then asks the system to
     * uninstall the package instead of moving it.
     */
    boolean preparingUninstall;
    private SharedPreferences sharedPreferences;
    /**
     * Adapter position of the category that was opened last. The rename dialog uses it to find the
     * id to rename.
     */
    private int position = 0;

    /**
     * Animates the elevation of the dragged folder's preview. The running one is paused before a
     * new one starts, so two never fight over the same property.
     */
    private ObjectAnimator groupAnimator = null;

    /**
     * Dialog from the latest startDialog call; dismissDialog and updateDialog act on this one.
     */
    private Dialog dialog = null;

    /**
     * Flipped by enableEditMode and disableEditMode; broadcastEdit reads it to decide which of the
     * two to call.
     */
    boolean editing = false;


    /**
     * Inflates the layout, loads three preference files, wires touch, scroll, drag and inset
     * listeners on both grids, creates both adapters and registers four receivers. Nothing
     * registered here is undone before onDestroy.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Local root shadows the field of the same name, which is assigned from it a few lines
        // below.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.app_folders, container, false);
        sharedPreferences = root.getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        customCategories = requireActivity().getSharedPreferences("CustomCategories", Context.MODE_PRIVATE);
        categoryPreferences = requireActivity().getSharedPreferences("Categories", Context.MODE_PRIVATE);

        displayMetrics = getResources().getDisplayMetrics();
        dp = displayMetrics.density;
        sp = displayMetrics.scaledDensity;

        this.root = (ConstraintLayout) root;
        this.drawer = root.findViewById(R.id.drawer);
        this.drawerCategory = root.findViewById(R.id.drawer_category);
        this.category = root.findViewById(R.id.category);
        this.folderTitle = root.findViewById(R.id.apps_folders);
        this.appsTitle = root.findViewById(R.id.apps_title);

        // Listeners that return false consume nothing, so touches on both titles still reach
        // normal handling.
        folderTitle.setOnTouchListener((v, e) -> false);
        appsTitle.setOnTouchListener((v, e) -> false);
        // Captures the down point, lets the first movement decide who owns the gesture, and on
        // release treats a short, still touch as a tap: on appsTitle it opens the rename dialog,
        // elsewhere it closes the category.
        drawerCategory.setOnTouchListener(new View.OnTouchListener() {
            private float startX, startRawX, startY, startRawY;
            private long time;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startRawX = event.getRawX();
                        startY = event.getY();
                        startRawY = event.getRawY();
                        time = System.currentTimeMillis();
                        // Stops the third ancestor from intercepting until the first movement
                        // shows whether the gesture is horizontal.
                        drawerCategory.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        float xUp = event.getX();
                        float yUp = event.getY();
                        // A tap needs at most 30 px of movement in view coordinates, under 50 px
                        // in screen coordinates, release within the tap timeout, a fully opaque
                        // parent (not mid-fade) and a start x inside the list's horizontal
                        // padding. Because any MOVE with displacement sets one start coordinate to
                        // Integer.MAX_VALUE below, a gesture that delivered such a move fails
                        // either the padding check or the 50 px check.
                        Rect globalVisibleRect = new Rect();
                        appsTitle.getGlobalVisibleRect(globalVisibleRect);
                        //if click lasted for tap time since click
                        if (isAClick(startX, xUp, startY, yUp)
                                && System.currentTimeMillis() - time < ViewConfiguration.getTapTimeout()
                                && ((View) root.getParent()).getAlpha() == 1
                                && drawerCategory.getPaddingLeft() < startRawX && drawerCategory.getWidth() - drawerCategory.getPaddingRight() > startRawX && Math.abs(startRawX - event.getRawX()) < 50 && Math.abs(startRawY - event.getRawY()) < 50) {
                            // The release point is tested against appsTitle's on-screen rectangle,
                            // so only a tap that ends on the heading renames.
                            if (globalVisibleRect.left < event.getRawX() && globalVisibleRect.right > event.getRawX()
                                    && globalVisibleRect.top < event.getRawY() && globalVisibleRect.bottom > event.getRawY()) {
                                // The returned field is pre-filled with the current heading, and
                                // its cursor is placed at the end.
                                EditText tx = startDialog(appsTitle.getText());

                                tx.setOnEditorActionListener((v1, actionId, event1) -> {
                                    if (actionId == EditorInfo.IME_ACTION_DONE
                                            || actionId == EditorInfo.IME_ACTION_GO) {
                                        // The rename applies only to non-empty text, a position
                                        // still inside Globals.categoryIds and an id that already
                                        // has a name entry. It is saved under the id string,
                                        // mirrored into Globals.categoryResources, and then the
                                        // folder cell is redrawn.
                                        if (!tx.getText().equals(appsTitle.getText()) && tx.getText().length() > 0
                                                && position < Globals.categoryIds.size() && Globals.categoryResources.containsKey(Globals.categoryIds.get(position))) {
                                            appsTitle.setText(tx.getText().toString());
                                            customCategories.edit().putString(Integer.toString(Globals.categoryIds.get(position)), tx.getText().toString()).apply();
                                            Globals.categoryResources.put(Globals.categoryIds.get(position), tx.getText().toString());
                                            adapter.notifyItemChanged(position);
                                        }
                                        dismissDialog();
                                    }
                                    // Returning false lets the EditText run its default action
                                    // handling as well.
                                    return false;
                                });
                            } else {
                                // A tap anywhere but the heading closes the category with the
                                // animated path.
                                reset(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The first movement locks the direction. If horizontal wins, startRawX becomes
                // Integer.MAX_VALUE, so later events keep the x difference huge and the ancestor
                // may go on intercepting. If vertical wins, startRawY becomes Integer.MAX_VALUE
                // and the list keeps the gesture. For example, a first move of dx 40 and dy 10
                // hands the whole swipe to the ancestor.
                if (startRawX - event.getRawX() != 0 || startRawY - event.getRawY() != 0) {
                    if (Math.abs(startRawX - event.getRawX()) > Math.abs(startRawY - event.getRawY())) {
                        drawerCategory.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        startRawX = Integer.MAX_VALUE;
                    } else {
                        drawerCategory.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        startRawY = Integer.MAX_VALUE;
                    }
                }
                return false;
            }

            // Both axes may move by up to 30 px inclusive; dx 30 is still a click, dx 31 is not.
            private boolean isAClick(float startX, float endX, float startY, float endY) {
                float differenceX = Math.abs(startX - endX);
                float differenceY = Math.abs(startY - endY);
                return !(differenceX > 30 || differenceY > 30);
            }
        });

        // A one-element array so the lambdas can change it. It is true from drag start in
        // onSelectedChanged until clearView.
        boolean[] interrupt = new boolean[]{false};

        // Uses the same direction lock as the category grid. While a folder is dragged, each
        // event's screen point is published to Globals.objectPositionOnScreen, which drives edge
        // scrolling, and the ancestor is kept from intercepting.
        drawer.setOnTouchListener(new View.OnTouchListener() {

            private float startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getRawX();
                    startY = event.getRawY();

                    drawer.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Resetting the start to the release point makes the difference zero for this
                // event, so a release changes nothing about interception.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startX = event.getRawX();
                    startY = event.getRawY();
                }
                if (interrupt[0]) {
                    Globals.objectPositionOnScreen.set(new float[]{event.getRawX(), event.getRawY()});
                    drawer.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } else if (startX - event.getRawX() != 0 || startY - event.getRawY() != 0) {
                    if (Math.abs(startX - event.getRawX()) > Math.abs(startY - event.getRawY())) {
                        drawer.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        startX = Integer.MAX_VALUE;
                    } else {
                        drawer.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        startY = Integer.MAX_VALUE;
                    }
                }
                return false;
            }
        });

        // These are the animations TextSwitcher plays when folderTitle's text is changed through
        // setText.
        folderTitle.setInAnimation(folderTitle.getContext(), R.anim.slide_in_up);
        folderTitle.setOutAnimation(folderTitle.getContext(), R.anim.slide_out_down);

        drawer.setOverScrollMode(View.OVER_SCROLL_NEVER);
        drawerCategory.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Overscroll stretch: when a list stops at an end, its scaleY is pushed above 1 by an
        // amount tied to the reported velocity and springs back to 1 without bounce.
        SpringForce force = new SpringForce();
        force.setFinalPosition(0);
        force.setStiffness(400f);
        force.setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);

        // Kept in a holder so both scroll listeners can jump the latest spring to its end once
        // scrolling resumes.
        AtomicReference<SpringAnimation> springAnimation = new AtomicReference<>();

        // SpringAnimation needs a target object. The custom property ignores it and writes scaleY
        // of the list instead, and getValue's 0 is overridden by the explicit start value.
        View dummyView = new View(getActivity());
        dummyView.setVisibility(View.GONE);

        // If the list can still scroll down, the pivot sits 200 dp from the top, else at the
        // bottom edge, so the stretch grows away from the end that was hit. Scale is |value /
        // screen height| + 1; with velocity 1000, start 200 and a 2000 px screen, the list starts
        // at 1.1.
        drawerCategory.setOnScrollStoppedListener(velocity -> {
            if (drawerCategory.canScrollVertically(1)) {
                drawerCategory.setPivotY(500 * dp / 2.5f);
            } else {
                drawerCategory.setPivotY(drawerCategory.getMeasuredHeight());
            }

            springAnimation.set(new SpringAnimation(dummyView, new FloatPropertyCompat<View>("") {
                @Override
                public void setValue(View object, float value) {
                    drawerCategory.setScaleY(Math.abs(value / (displayMetrics.heightPixels)) + 1);
                }

                @Override
                public float getValue(View object) {
                    return 0;
                }
            }).setSpring(force));
            springAnimation.get().setStartValue(velocity / 5f).start();
        });

        // Same stretch as the category grid, applied to the folder grid.
        drawer.setOnScrollStoppedListener(velocity -> {
            if (drawer.canScrollVertically(1)) {
                drawer.setPivotY(500 * dp / 2.5f);
            } else {
                drawer.setPivotY(drawer.getMeasuredHeight());
            }

            springAnimation.set(new SpringAnimation(dummyView, new FloatPropertyCompat<View>("") {
                @Override
                public void setValue(View object, float value) {
                    drawer.setScaleY(Math.abs(value / (displayMetrics.heightPixels)) + 1);
                }

                @Override
                public float getValue(View object) {
                    return 0;
                }
            }).setSpring(force));
            springAnimation.get().setStartValue(velocity / 5f).start();
        });

        // A tap on empty background closes the opened category with animation.
        root.setOnClickListener(v -> reset(false));

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setItemPrefetchEnabled(true);

        drawer.setLayoutManager(manager);
        // The third argument is 50 dp divided by min(50 dp, width/4 − 41 dp). It is 1 unless a
        // quarter of the width minus 41 dp drops below 50 dp. For example, with 720 px width and
        // dp 2 it gives 100/98 ≈ 1.02.
        adapter = new CategoriesAdapter(requireContext(), dp, 50 * dp / Math.min(50 * dp, (displayMetrics.widthPixels / 4f) - (8.5f * dp) - 32.5f * dp), drawer);

        adapter.setHasStableIds(false);
        drawer.setItemViewCacheSize(100);
        drawer.setHasFixedSize(true);
        drawer.setAdapter(adapter);
        // No item animator by default; drag start installs DefaultItemAnimator so neighbours
        // slide, and clearView removes it again.
        drawer.setItemAnimator(null);

        int[] direction = new int[1];

        // Drag-only callback in all four directions; swiping is turned off.
        ItemTouchHelper.Callback callback =
                new ItemTouchHelper.Callback() {
                    @Override
                    public boolean isItemViewSwipeEnabled() {
                        return false;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    }

                    // Returning 0 turns off ItemTouchHelper's own edge scrolling; the timer
                    // started on drag does it instead.
                    @Override
                    public int interpolateOutOfBoundsScroll(@NonNull RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
                        return 0;
                    }

                    // The adapter swaps the holders itself. Returning false keeps ItemTouchHelper
                    // from treating this as a finished move and calling onMoved.
                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder source,
                                          RecyclerView.ViewHolder target) {
                        adapter.moveHolders((CategoriesAdapter.ViewHolder) source, ((CategoriesAdapter.ViewHolder) target));
                        return false;
                    }


                    // On drag start: raise the preview's elevation to 10 dp, bring the cell to
                    // front, enable item animations, begin tracking the pointer for edge
                    // scrolling, set interrupt, shrink the cell to 0.9, hide its label and give a
                    // 10 ms vibration if vibrations are on.
                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                            viewHolder.itemView.clearAnimation();
                            View preview = viewHolder.itemView.findViewById(R.id.folder_recycler);

                            if (groupAnimator != null) {
                                groupAnimator.pause();
                            }
                            groupAnimator = ObjectAnimator.ofFloat(preview, "elevation", preview.getElevation(), dp * 10).setDuration(200);
                            groupAnimator.start();
                            viewHolder.itemView.bringToFront();
                            drawer.setItemAnimator(new DefaultItemAnimator());

                            // Above paddingTop − 130 dp the grid scrolls up 2 px per tick, below
                            // height − paddingBottom − 70 dp it scrolls down. With dp 2.75 and no
                            // inset, paddingTop is 569 px, so scrolling up starts above y ≈ 211
                            // px.
                            Globals.objectPositionOnScreen.addOnSetListener(pos -> {
                                if (pos[1] < drawer.getPaddingTop() - (130 * dp)) {
                                    direction[0] = -2;
                                } else if (pos[1] > drawer.getHeight() - drawer.getPaddingBottom() - (70 * dp)) {
                                    direction[0] = 2;
                                } else {
                                    direction[0] = 0;
                                }
                            });


                            // TimerTask runs on a background thread, so each scrollBy is posted to
                            // the UI thread; the task is scheduled to fire every 1 ms.
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (direction[0] != 0) {
                                        ((Activity) drawer.getContext()).runOnUiThread(() -> drawer.scrollBy(0, direction[0]));
                                    }
                                }
                            }, 1, 1);

                            interrupt[0] = true;

                            viewHolder.itemView.animate().scaleY(0.9f).scaleX(0.9f).setDuration(150);
                            viewHolder.itemView.findViewById(R.id.category).animate().alpha(0).setDuration(150);
                            if (sharedPreferences.getBoolean("vibrations", true)) {
                                Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
                            }
                        }
                    }


                    // Undoes the drag start: stops pointer tracking and the timer, restores scale,
                    // translation, elevation and label alpha. The item animator is removed after
                    // 100 ms, or, if animations are still running then, once they finish through
                    // isRunning's listener.
                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        interrupt[0] = false;
                        Globals.objectPositionOnScreen.removeListeners();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        viewHolder.itemView.animate().scaleY(1).scaleX(1).translationX(0).translationY(0).setDuration(200);
                        View preview = viewHolder.itemView.findViewById(R.id.folder_recycler);
                        if (groupAnimator != null) {
                            groupAnimator.pause();
                        }

                        groupAnimator = ObjectAnimator.ofFloat(preview, "elevation", preview.getElevation(), 0).setDuration(200);
                        groupAnimator.start();
                        viewHolder.itemView.bringToFront();
                        viewHolder.itemView.findViewById(R.id.category).animate().alpha(0.7f).setDuration(200);


                        drawer.postDelayed(() -> {
                            RecyclerView.ItemAnimator animator = drawer.getItemAnimator();

                            if (animator == null || animator.isRunning(() -> drawer.setItemAnimator(null))) return;

                            drawer.setItemAnimator(null);
                        }, 100);
                    }

                    // All four drag directions are allowed; no swipe flags are set.
                    @Override
                    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
                        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
                    }
                };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        itemTouchHelper.attachToRecyclerView(drawer);

        // The category's apps also sit in two columns, with the same caching and no item animator
        // as the folder grid.
        GridLayoutManager drawerManager = new GridLayoutManager(drawer.getContext(), 2);
        drawerManager.setItemPrefetchEnabled(true);
        drawerCategory.setLayoutManager(drawerManager);

        CategoryAdapter adapterCategory = new CategoryAdapter(drawer.getContext(), dp, AppFolders.this);

        drawerCategory.setItemViewCacheSize(100);
        drawerCategory.setHasFixedSize(true);
        drawerCategory.setItemAnimator(null);
        drawerCategory.setAdapter(adapterCategory);


        // While no category is open, the folder header follows the scroll: it moves up by the
        // offset and its scale and alpha drop by offset / screen height. An offset of 200 px on a
        // 2000 px screen gives 0.9.
        drawer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (category.getVisibility() == View.GONE) {
                    View header = (View) folderTitle.getParent();
                    header.setTranslationY(-(drawer.computeVerticalScrollOffset()));
                    header.setScaleX(1 - (float) drawer.computeVerticalScrollOffset() / displayMetrics.heightPixels);
                    header.setScaleY(1 - (float) drawer.computeVerticalScrollOffset() / displayMetrics.heightPixels);
                    header.setAlpha(1 - (float) drawer.computeVerticalScrollOffset() / displayMetrics.heightPixels);
                    if (springAnimation.get() != null) {
                        springAnimation.get().skipToEnd();
                    }
                }
            }
        });

        // The same header effect on appsTitle, applied only while a category is open.
        drawerCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (category.getVisibility() == View.VISIBLE) {
                    appsTitle.setTranslationY(-(drawerCategory.computeVerticalScrollOffset()));
                    appsTitle.setScaleX(1 - (float) drawerCategory.computeVerticalScrollOffset() / displayMetrics.heightPixels);
                    appsTitle.setScaleY(1 - (float) drawerCategory.computeVerticalScrollOffset() / displayMetrics.heightPixels);
                    appsTitle.setAlpha(1 - (float) drawerCategory.computeVerticalScrollOffset() / displayMetrics.heightPixels);
                    if (springAnimation.get() != null) {
                        springAnimation.get().skipToEnd();
                    }
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);

        filter.addDataScheme("package");

        // Both grids get a top padding of 207 dp plus the inset and a bottom padding of max(45 dp,
        // 38.5 dp + 9 sp). With dp = sp = 2 that is max(90, 95) = 95 px, so larger text raises it.
        // Each header moves down by the inset through its top margin.
        Globals.topInset.addOnSetListener(topInset -> {
            drawer.setPadding(drawer.getPaddingLeft(), (int) (207 * dp) + topInset, drawer.getPaddingRight(), (int) Math.max(45 * dp, (38.5 * dp) + (9 * sp)));
            ((ViewGroup.MarginLayoutParams) ((View) folderTitle.getParent()).getLayoutParams()).topMargin = topInset;

            drawerCategory.setPadding(drawerCategory.getPaddingLeft(), (int) (207 * dp) + topInset, drawerCategory.getPaddingRight(), (int) Math.max(45 * dp, (38.5 * dp) + (9 * sp)));

            ((ViewGroup.MarginLayoutParams) ((View) appsTitle.getParent()).getLayoutParams()).topMargin = topInset;
        });

        // Opens the category at the "position" extra. It does nothing while
        // Globals.updatingCategory is set, and a missing extra defaults to −1, which fails the
        // bounds check.
        broadcastOpen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Globals.updatingCategory.get() != null) return;

                position = intent.getIntExtra("position", -1);

                if (position < 0 || Globals.categoryIds.size() <= position) return;

                if (sharedPreferences.getBoolean("vibrations", true)) {
                    Vibrator vibrator = (Vibrator) drawer.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
                }

                int key = Globals.categoryIds.get(position);
                if (!Globals.categories.containsKey(key)) return;

                // A category name is either a string resource id (Integer) or a name the user
                // typed (String), and setText is picked to match.
                Object value = Globals.categoryResources.get(key);
                if (value instanceof Integer) {
                    appsTitle.setText((int) value);
                } else {
                    appsTitle.setText((String) value);
                }

                // The app list, zoom pivot and stagger are updated only when the tapped folder's
                // view holder exists.
                RecyclerView.ViewHolder holder = drawer.findViewHolderForAdapterPosition(position);
                if (holder != null) {

                    Rect globalVisibleRect = new Rect();
                    holder.itemView.getGlobalVisibleRect(globalVisibleRect);


                    adapterCategory.setAppsList(Globals.categories.get(key));
                    // The category zooms out of the tapped folder: the pivot is the cell's centre,
                    // raised by 100 dp.
                    category.setPivotY(((globalVisibleRect.top + globalVisibleRect.bottom) / 2f) + (-100 * dp));
                    category.setPivotX((globalVisibleRect.left + globalVisibleRect.right) / 2f);

                    GridLayoutAnimationController controller = (GridLayoutAnimationController) drawerCategory.getLayoutAnimation();

                    // The stagger shrinks as the list grows and scales with the system animator
                    // speed. Three apps give (1 − 0.2) × 0.3 = 0.24; twelve or more give 0.06.
                    if (controller != null) {
                        int count = adapterCategory.getItemCount();
                        float delay = Math.min(12, count) / 15f;
                        delay = (1f - delay) * 0.3f * Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);

                        controller.setColumnDelay(delay);
                        controller.setRowDelay(delay);
                        // Cells in the upper half of the screen stagger top to bottom and
                        // lower-half cells bottom to top. An even position goes left to right and
                        // an odd one right to left.
                        controller.setDirection((((globalVisibleRect.top + globalVisibleRect.bottom) / 2f) < displayMetrics.heightPixels / 2f ? GridLayoutAnimationController.DIRECTION_TOP_TO_BOTTOM : GridLayoutAnimationController.DIRECTION_BOTTOM_TO_TOP)
                                | (position % 2 == 0 ? GridLayoutAnimationController.DIRECTION_LEFT_TO_RIGHT : GridLayoutAnimationController.DIRECTION_RIGHT_TO_LEFT));

                        // Up to four apps all skip the stagger, larger lists skip only their first
                        // three: 4 apps → 4, 5 apps → 3. Their animations are cleared as soon as
                        // the layout animation starts.
                        int unanimated = count > 4 ? 3 : count;

                        controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                for (int i = 0; i < unanimated; i++) {
                                    RecyclerView.ViewHolder viewHolder = drawerCategory.findViewHolderForAdapterPosition(i);
                                    if (viewHolder != null) {
                                        viewHolder.itemView.clearAnimation();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
                // The layout animation and scroll-to-top run on every open, whether or not the
                // controller was adjusted above.
                drawerCategory.scheduleLayoutAnimation();
                drawerCategory.scrollToPosition(0);
                appsTitle.setTranslationY(0);

                // Kept in a field so reset can cancel it and the fade's end action can call
                // restoreFolderIcons.
                animateCategoryToList = new AnimateCategoryToList(context, dp, AppFolders.this.root, drawer, adapterCategory, key);
                animateCategoryToList.start();

                ((Activity) drawer.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                ((View) drawer.getParent()).animate().alpha(0).setInterpolator(new BezierInterpolator()).setDuration(150).withEndAction(() -> {
                    if (animateCategoryToList != null) animateCategoryToList.restoreFolderIcons();
                    ((View) drawer.getParent()).setVisibility(View.GONE);
                });

                category.setVisibility(View.VISIBLE);
                category.setScaleY(0.8f);
                category.setScaleX(0.8f);

                category.animate().scaleY(1).scaleX(1).alpha(1).setInterpolator(new DecelerateInterpolator(1.5f)).setDuration(300).withEndAction(() ->
                        ((Activity) drawer.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
            }
        };

        // From API 33 the receiver is registered as not exported, so other apps cannot send this
        // action to it. The same pattern repeats for the three receivers below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            root.getContext().registerReceiver(broadcastOpen, new IntentFilter("com.daltario.launcher.OPEN_CATEGORY"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            root.getContext().registerReceiver(broadcastOpen, new IntentFilter("com.daltario.launcher.OPEN_CATEGORY"));
        }
        broadcastReset = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A missing "skip" extra means an instant reset without animation.
                boolean skip = intent.getBooleanExtra("skip", true);
                reset(skip);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            root.getContext().registerReceiver(broadcastReset, new IntentFilter("com.daltario.launcher.AppFolders.RESET_FOLDERS"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            root.getContext().registerReceiver(broadcastReset, new IntentFilter("com.daltario.launcher.AppFolders.RESET_FOLDERS"));
        }

        // Each broadcast flips edit mode, using the editing field to tell which way.
        broadcastEdit = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (editing) {
                    disableEditMode();
                } else {
                    enableEditMode();
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            root.getContext().registerReceiver(broadcastEdit, new IntentFilter("com.daltario.launcher.AppFolders.TOGGLE_EDIT_MODE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            root.getContext().registerReceiver(broadcastEdit, new IntentFilter("com.daltario.launcher.AppFolders.TOGGLE_EDIT_MODE"));
        }

        // Shows the uninstall label and puts the folder adapter in edit mode; it leaves the
        // editing field unchanged.
        broadcastEditAdapter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                folderTitle.setCurrentText(getResources().getString(R.string.uninstall));
                adapter.setEditMode(true);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            root.getContext().registerReceiver(broadcastEditAdapter, new IntentFilter("com.daltario.launcher.AppFolders.ENABLE_EDIT_MODE_ADAPTER"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            root.getContext().registerReceiver(broadcastEditAdapter, new IntentFilter("com.daltario.launcher.AppFolders.ENABLE_EDIT_MODE_ADAPTER"));
        }

        drawer.scrollToPosition(0);
        drawerCategory.scrollToPosition(0);
        return root;
    }

    /**
     * Runs the adapter's pending queue and, while Globals.updateHidden is above 0, redraws every
     * item. The counter drops by one on every resume: starting at 1, the first resume refreshes
     * and leaves 0, and the next one leaves −1 without refreshing.
     */
    @Override
    public void onResume() {
        super.onResume();
        drawer.invalidate();
        drawerCategory.invalidate();
        if (adapter != null) {
            adapter.doQueue(drawer);

            if (Globals.updateHidden.get() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        Globals.updateHidden.set(Globals.updateHidden.get() - 1);
    }

    /**
     * Cancels the opening animation first. With no category open it only smooth-scrolls the folder
     * grid to the top. With skip, it restores every scale, alpha and visibility at once. Otherwise
     * the category shrinks in 150 ms while the folder page fades in over 300 ms, with touches
     * blocked until the fade ends. If an update is pending when the shrink ends, edit mode turns
     * on.
     */
    public void reset(boolean skip) {
        if (animateCategoryToList != null) {
            animateCategoryToList.cancelAnimations();
            animateCategoryToList = null;
        }


        if (category.getVisibility() == View.GONE) {
            drawer.smoothScrollToPosition(0);
            return;
        }

        if (skip) {
            drawer.scrollToPosition(0);

            View header = (View) folderTitle.getParent();
            header.setTranslationY(0);
            header.setScaleX(1);
            header.setScaleY(1);
            header.setAlpha(1);


            View folderPage = (View) drawer.getParent();
            folderPage.setAlpha(1);
            folderPage.setScaleY(1);
            folderPage.setScaleX(1);
            folderPage.setVisibility(View.VISIBLE);

            category.setAlpha(0);
            category.setScaleY(0.8f);
            category.setScaleX(0.8f);
            category.setVisibility(View.GONE);

        } else {
            ((Activity) drawer.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            category.setPivotX(category.getWidth() / 2);
            category.setPivotY(category.getHeight() / 2);

            category.animate().scaleY(0.8f).scaleX(0.8f).alpha(0).setInterpolator(new BezierInterpolator()).setDuration(150).withEndAction(() -> {
                category.setVisibility(View.GONE);

                if (Globals.updatingCategory.get() != null) {
                    enableEditMode();
                }
            });

            ((View) drawer.getParent()).setVisibility(View.VISIBLE);
            ((View) drawer.getParent()).animate().alpha(1).setInterpolator(new BezierInterpolator()).setDuration(300).withEndAction(() ->
                    ((Activity) drawer.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
        }
    }

    /**
     * Each receiver is unregistered in its own try block, since unregisterReceiver throws for a
     * receiver that is not registered, so one failure cannot skip the rest.
     */
    @Override
    public void onDestroy() {
        if (drawer != null) {
            try {
                drawer.getContext().unregisterReceiver(broadcastOpen);
            } catch (Exception e) {
                Log.e(TAG, "onDestroy: Open receiver not registered");
            }

            try {
                drawer.getContext().unregisterReceiver(broadcastReset);
            } catch (Exception e) {
                Log.e(TAG, "onDestroy: Reset receiver not registered");
            }

            try {
                drawer.getContext().unregisterReceiver(broadcastEdit);
            } catch (Exception e) {
                Log.e(TAG, "onDestroy: Edit receiver not registered");
            }

            try {
                drawer.getContext().unregisterReceiver(broadcastEditAdapter);
            } catch (Exception e) {
                Log.e(TAG, "onDestroy: Edit adapter receiver not registered");
            }
        }
        super.onDestroy();
    }

    /**
     * Tracks the dragged point. It sets the edge-scroll direction the same way as folder dragging,
     * enlarges the cell under the point to 1.1 and restores the previous one. Over no cell but
     * inside folderTitle's on-screen rectangle it arms the uninstall: the grid dims to 0.5 and the
     * title grows to 1.2 over 500 ms. Leaving that rectangle reverses this in 150 ms.
     */
    public void enableEditMode() {
        editing = true;
        int[] direction = new int[1];
        Globals.objectPositionOnScreen.addOnSetListener(savedPos -> {
            if (savedPos[1] < drawer.getPaddingTop() - (130 * dp)) {
                direction[0] = -2;
            } else if (savedPos[1] > drawer.getHeight() - drawer.getPaddingBottom() - (70 * dp)) {
                direction[0] = 2;
            } else {
                direction[0] = 0;
            }

            View cell = drawer.findChildViewUnder(savedPos[0], savedPos[1]);
            if (view != null && view != cell) {
                view.animate().scaleY(1).scaleX(1).setDuration(150);
            }
            if (cell != null && cell != view) {
                cell.animate().scaleY(1.1f).scaleX(1.1f).setDuration(150);
            }
            view = cell;

            if (cell == null) {
                int[] coords = new int[2];
                folderTitle.getLocationOnScreen(coords);

                if (coords[1] < savedPos[1] && savedPos[1] < coords[1] + folderTitle.getHeight()) {
                    if (coords[0] < savedPos[0] && savedPos[0] < coords[0] + folderTitle.getWidth()) {
                        if (!preparingUninstall) {
                            preparingUninstall = true;
                            drawer.animate().alpha(0.5f).setDuration(500).setInterpolator(new FastOutSlowInInterpolator());
                            folderTitle.animate().scaleY(1.2f).scaleX(1.2f).setDuration(500).setInterpolator(new FastOutSlowInInterpolator());
                        }
                        return;
                    }
                }

                if (preparingUninstall) {
                    folderTitle.animate().scaleY(1).scaleX(1).setDuration(150);
                    drawer.animate().alpha(1).setDuration(150);
                    preparingUninstall = false;
                }
            }
        });

        // Same 1 ms edge-scroll timer as folder dragging, driven by the direction the listener
        // above computes.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (direction[0] != 0) {
                    ((Activity) drawer.getContext()).runOnUiThread(() -> drawer.scrollBy(0, direction[0]));
                }
            }
        }, 1, 1);
    }

    /**
     * Ends edit mode. An armed uninstall with a pending package opens the system uninstall screen
     * for it, then commits. Otherwise, if the last folder cell is visible, its top lies above the
     * bottom padding line plus 14 dp and the folder count is odd, the grid first scrolls up by
     * that gap in 200 ms and commits 210 ms later. Otherwise it commits at once.
     */
    public void disableEditMode() {
        editing = false;
        Globals.objectPositionOnScreen.removeListeners();

        folderTitle.animate().scaleX(1).scaleY(1).setDuration(150);
        folderTitle.setText(getResources().getString(R.string.categories));
        drawer.animate().alpha(1).setDuration(150);
        ((Activity) drawer.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (preparingUninstall) {
            if (Globals.updatingCategory.get() != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.fromParts("package", Globals.updatingCategory.get(), null));
                startActivity(intent);
                preparingUninstall = false;
                doRefactoring();
                adapter.setEditMode(false);
            }
        } else {
            RecyclerView.ViewHolder lastHolder = drawer.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);

            if (lastHolder != null) {
                int[] coords = new int[2];
                lastHolder.itemView.getLocationInWindow(coords);
                // The cell's top is moved down by (scale − 1) × height / 2 to undo the 1.1
                // highlight: a 400 px cell at 1.1 moves by 20 px.
                coords[1] = (int) (coords[1] + (lastHolder.itemView.getScaleX() - 1) * (float) lastHolder.itemView.getHeight() / 2);

                int pos = (int) ((float) drawer.getHeight() - drawer.getPaddingBottom() + (14 * dp));
                if (coords[1] < pos && adapter.getItemCount() % 2 == 1) {

                    drawer.smoothScrollBy(0, coords[1] - pos, new FastOutSlowInInterpolator(), 200);
                    handler.postDelayed(() -> ((Activity) drawer.getContext()).runOnUiThread(() -> {
                        doRefactoring();
                        adapter.setEditMode(false);
                    }), 210);
                } else {
                    doRefactoring();
                    adapter.setEditMode(false);
                }
            } else {
                doRefactoring();
                adapter.setEditMode(false);
            }
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Closes an open name dialog when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Commits the drop of the pending package onto the last highlighted cell. A layout position
     * equal to the number of category ids prompts for a name and creates category
     * categoryResources.size() + 1, so with 8 names the new id is 9. Any other cell reassigns the
     * package only if its category differs. Either way the pending package and the touch block are
     * cleared at the end.
     */
    public void doRefactoring() {
        if (view != null) {
            if (Globals.updatingCategory.get() != null) {
                view.animate().scaleY(1).scaleX(1).setDuration(150);
                int pos = drawer.getChildLayoutPosition(view);

                AppInfo info = Globals.appsList.getByPackage(Globals.updatingCategory.get());

                if (pos == Globals.categoryIds.size()) {
                    EditText tx = startDialog(null);

                    tx.setOnEditorActionListener((v1, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            int category = Globals.categoryResources.size() + 1;
                            String name = tx.getText().toString();
                            Globals.categoryResources.put(category, name);

                            customCategories.edit().putString(Integer.toString(category), name).apply();
                            // Both the new name and the package's assignment are stored before the
                            // queue runs, so they are saved even if doQueue throws.
                            categoryPreferences.edit().putInt(info.packageName, category).apply();

                            info.category = category;
                            adapter.addToQueueCheck(info);
                            try {
                                adapter.doQueue(drawer);
                            } catch (Exception e) {
                                Log.e(TAG, "disableEditMode: concurrent queue modification with list");
                            }

                            dismissDialog();
                        }
                        return false;
                    });

                } else if (info != null && info.category != Globals.categoryIds.get(pos)) {
                    categoryPreferences.edit().putInt(info.packageName, Globals.categoryIds.get(pos)).apply();
                    info.category = Globals.categoryIds.get(pos);
                    adapter.addToQueueCheck(info);
                    try {
                        adapter.doQueue(drawer);
                    } catch (Exception e) {
                        Log.e(TAG, "disableEditMode: concurrent queue modification with list");
                    }
                }
            }
        }

        Globals.updatingCategory.set(null);
        ((Activity) drawer.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Builds a borderless, undimmed dialog holding a centred two-line field in 35 sp and records
     * it in Globals.categoryDialog. The fragment root fades to 0 and the window ignores touches
     * until the dialog is dismissed or cancelled. Callers attach their own editor action listener
     * to the returned field.
     */
    public EditText startDialog(CharSequence txt) {
        dialog = new Dialog(drawer.getContext());
        Globals.categoryDialog.set(dialog);
        EditText tx = new EditText(drawer.getContext());
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = drawer.getContext().getTheme();

        tx.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tx.setSingleLine(false);
        tx.setShowSoftInputOnFocus(true);
        tx.setMaxLines(2);
        tx.setHorizontallyScrolling(false);
        tx.setHorizontalScrollBarEnabled(false);
        tx.setHint(R.string.category_name);
        tx.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Resolves colorOnPrimary now; its value becomes the text colour further down.
        theme.resolveAttribute(R.attr.colorOnPrimary, typedValue, true);
        tx.setTypeface(getResources().getFont(R.font.dm_sans_black));
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        tx.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        tx.clearComposingText();
        tx.setTextColor(typedValue.data);
        tx.setBackground(null);

        tx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A keystroke that makes a third line is removed right away. With the cursor at
                // 10, characters 9 to 10 are deleted, then the field shakes and vibrates for 50 ms
                // if vibrations are on.
                if (tx.getLineCount() > 2) {
                    tx.getText().delete(tx.getSelectionEnd() - 1, tx.getSelectionStart());
                    tx.startAnimation(AnimationUtils.loadAnimation(tx.getContext(), R.anim.error));

                    if (sharedPreferences.getBoolean("vibrations", true)) {
                        Vibrator vibrator = (Vibrator) drawer.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(VibrationEffect.createOneShot(50, 255));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            tx.setTextCursorDrawable(R.drawable.cursor);
        }
        root.animate().alpha(0).setDuration(150);
        ((Activity) drawer.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        dialog.setContentView(tx);

        updateDialog();

        // The dialog is resized again whenever the bottom inset changes, such as when the keyboard
        // appears.
        Globals.bottomInset.addOnSetListener(bottomInset -> updateDialog());

        dialog.show();
        // The text is set after show, and the cursor is then placed after the last character.
        if (txt != null) {
            tx.setText(txt);
            tx.setSelection(txt.length());
        }

        dialog.setOnDismissListener(dialogInterface -> {
            ((Activity) drawer.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            root.animate().alpha(1).setDuration(150);
        });
        dialog.setOnCancelListener(dialogInterface -> {
            ((Activity) drawer.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            root.animate().alpha(1).setDuration(150);
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0);
        // Asks for the soft keyboard to stay visible while the dialog has focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        tx.requestFocus();
        return tx;
    }

    /**
     * The dialog is 60 dp narrower than the screen, as tall as the screen minus the bottom inset,
     * and anchored to the top. With a 1080 px width and dp 2.75 it is 915 px wide.
     */
    private void updateDialog() {
        if (dialog != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = displayMetrics.widthPixels - (int) (60 * dp);
            params.height = displayMetrics.heightPixels - Globals.bottomInset.get();
            params.gravity = Gravity.TOP;

            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * INVISIBLE counts as open as well; only GONE means closed.
     */
    public boolean isCategoryOpen() {
        return category.getVisibility() != View.GONE;
    }
}
