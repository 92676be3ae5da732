/*
 * Lets the user type a feed address into a bottom sheet, previews the feed loaded from it, and
 * shows PagesAdapter's pages in a horizontal snapping list that can be reordered by dragging. Each
 * text change goes through loadFeed, which resets feedState, interrupts the previous load thread
 * if it is still alive and, for a usable address, starts a BackgroundRunnable. fetchFeed installs
 * a loader callback that posts a FeedResultRunnable to the UI thread. The sheet state drives back
 * handling and, through SheetCallback, the overlay fade and query focus. dragging and draggingPos
 * are shared between the item touch callback and PagesTouchListener.
 */
package com.daltario.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.daltario.launcher.ui.LoadingView;

import callbacks.MoveEndAction;

import compat.CompatActivity;

import core.WindowDecorHelper;

import feed.FeedConfigClickListener;
import feed.FeedPageHelper;
import feed.FeedResultRunnable;
import feed.FeedState;
import feed.InsetsListener;
import feed.PagesAdapter;
import feed.PagesTouchListener;
import feed.QueryFocusListener;

import interpolator.SmoothInterpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import listeners.ActivityActionListener;
import listeners.AdapterClickListener;

import loader.FeedLoadCallback;
import loader.FeedLoader;
import loader.FeedResult;

import runnables.IndexedRunnable;

import threads.BackgroundRunnable;

import transition.ArcPathMotion;
import transition.ContainerSharedElementCallback;
import transition.ContainerTransition;

public class FeedConfig extends CompatActivity {

    public static final int DEFAULT_FLAGS = 0;

    public String feedUrl;
    /**
     * Replaced by a fresh instance on every loadFeed call, so nothing from an earlier address
     * carries over.
     */
    public FeedState feedState = new FeedState();

    public ImageView previewImage;
    public TextView titleText, confirmButton, placeholderText, limitText;
    public LinearLayout previewLayout;
    public LoadingView loadingView;

    /**
     * Stays null until the first non-null link; loadFeed interrupts it while alive before
     * replacing it.
     */
    public Thread loadThread = null;
    public BottomSheetBehavior<LinearLayout> sheetBehavior;

    public RecyclerView pagesView;
    public LinearSnapHelper snapHelper;
    public FeedPageHelper pageHelper;

    /**
     * Filled in onCreate and used for the page width, the edge drag area widths and the fader
     * margin.
     */
    public DisplayMetrics displayMetrics;

    @Override
    public final void onStop() {
        super.onStop();
        // The keyboard is hidden through previewLayout's window token, then the screen finishes,
        // so it is closed whenever it stops.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(previewLayout.getWindowToken(), 0);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back closes the screen only when the state is STATE_COLLAPSED; otherwise it sets
        // STATE_COLLAPSED and the screen stays open.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            finish();
            overridePendingTransition(R.anim.create_1, R.anim.destroy_1);
        }

        else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onCreate (Bundle savedInstanceBundle) {
        // Requested before super.onCreate and setContentView, as the window accepts features only
        // before its decor exists.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setEnterSharedElementCallback(new ContainerSharedElementCallback());
        // Naming the content view lets it be matched as the shared element that
        // ContainerTransition animates.
        findViewById(android.R.id.content).setTransitionName("shared_element_container");

        ContainerTransition enterTransition = new ContainerTransition();
        enterTransition.transitionDirection = 0;
        enterTransition.containerColor = 723723;
        enterTransition.fadeMode = 1;
        enterTransition.addTarget(android.R.id.content);
        enterTransition.setDuration(300);
        enterTransition.setPathMotion(new ArcPathMotion());
        enterTransition.setInterpolator(new SmoothInterpolator());
        getWindow().setSharedElementEnterTransition(enterTransition);

        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.feed_config);
        WindowDecorHelper.setDecorFitsSystemWindows(getWindow(), false);


        View warningView = findViewById(R.id.warning);
        View warningVisibleView = findViewById(R.id.warning_visible);
        View mainView = findViewById(R.id.root);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayout overlayLayout = findViewById(R.id.creator);
        sheetBehavior = BottomSheetBehavior.from(overlayLayout);
        // The sheet starts collapsed, the state in which onBackPressed closes the screen.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        pagesView = findViewById(R.id.pages);

        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(pagesView);

        pageHelper = new FeedPageHelper(this);

        pagesView.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.HORIZONTAL, false));
        // Each page is the screen width minus 138dp, e.g. 1080 px at density 2.75 gives 1080 - 379
        // = 701 px after the int cast.
        PagesAdapter adapter = new PagesAdapter(displayMetrics.widthPixels - (int) (138 * displayMetrics.density));
        // With no item animator, item changes appear without the default animations.
        pagesView.setItemAnimator(null);
        pagesView.setAdapter(adapter);

        // draggingPos is -1 whenever no page is being dragged.
        AtomicBoolean dragging = new AtomicBoolean(false);
        AtomicInteger draggingPos = new AtomicInteger(-1);

        sheetBehavior = BottomSheetBehavior.from(overlayLayout);
        View overlayFaderView = findViewById(R.id.overlay);

        titleText = findViewById(R.id.title);
        placeholderText = findViewById(R.id.placeholder);
        previewImage = findViewById(R.id.image);
        confirmButton = findViewById(R.id.button);
        previewLayout = findViewById(R.id.preview);
        loadingView = findViewById(R.id.loading);
        limitText = findViewById(R.id.limit);
        EditText queryField = findViewById(R.id.query);
        View dummyView = findViewById(R.id.dummy);

        queryField.setShowSoftInputOnFocus(true);

        dummyView.setOnClickListener(new FeedConfigClickListener(this, 0));
        queryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An emptied field stops any load and hides the preview and the spinner.
                if (charSequence.length() == 0) {
                    loadFeed(FeedConfig.this, null);
                }

                else if (charSequence.length() > 0) {
                    // Both checks must pass: URLUtil needs a known scheme prefix, while
                    // Patterns.WEB_URL checks the shape of the address.
                    if (URLUtil.isValidUrl(charSequence.toString()) && Patterns.WEB_URL.matcher(charSequence).matches()) {
                        loadFeed(FeedConfig.this, charSequence.toString());
                    }

                    else {
                        // Retry the query as an https address before rejecting it
                        String newUrl = "https://" + charSequence;

                        if (URLUtil.isValidUrl(newUrl) && Patterns.WEB_URL.matcher(newUrl).matches()) {
                            loadFeed(FeedConfig.this, newUrl);
                        }

                        else {
                            // Neither form is a usable address, so any running load is stopped,
                            // its preview and feed dropped, the spinner hidden and limitText shown.
                            loadFeed(FeedConfig.this, null);
                            // Set after loadFeed, which first hides limitText and would otherwise
                            // undo this.
                            limitText.setVisibility(LinearLayout.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        queryField.setOnFocusChangeListener(new QueryFocusListener(this, queryField));

        // The callback ties the overlay fade and query focus to how far the sheet is open.
        sheetBehavior.addBottomSheetCallback(new SheetCallback(overlayFaderView, warningVisibleView, queryField, dummyView));

        View leftDragArea = findViewById(R.id.left);
        View rightDragArea = findViewById(R.id.right);

        // Each edge drag area is a fifth of the screen width, e.g. 216 px on a 1080 px display.
        leftDragArea.getLayoutParams().width = displayMetrics.widthPixels / 5;
        rightDragArea.getLayoutParams().width = displayMetrics.widthPixels / 5;

        AtomicInteger rememberLastPos = new AtomicInteger(0);

        // Starts at the last page, or 0 when the adapter is empty.
        if (adapter.getItemCount() > 0) rememberLastPos.set(adapter.getItemCount() - 1);

        ItemTouchHelper.Callback itemDragCallback;

        ItemTouchHelper touchHelper = new ItemTouchHelper(itemDragCallback = new ItemTouchHelper.Callback() {
            @Override
            public int f (int i) {
                return 0;
            }

            @Override
            public void onSelectedChanged (RecyclerView.ViewHolder viewHolder, int actionState) {
                // Only a drag start with a holder is handled here; the reset when a drag ends
                // happens in clearView.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    viewHolder.itemView.animate().alpha(0.8f).scaleY(0.9f).scaleX(0.9f).setDuration(200);

                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));

                    draggingPos.set(viewHolder.getAdapterPosition());

                    // Edge areas fade in only where a move is possible, e.g. dragging page 0 of 3
                    // shows just the right area.
                    if (draggingPos.get() > 0) {
                        leftDragArea.animate().alpha(1f).setDuration(200);
                    }

                    if (draggingPos.get() < adapter.getItemCount() - 1) {
                        rightDragArea.animate().alpha(1f).setDuration(200);
                    }

                    dragging.set(true);
                }
            }

            @Override
            public void clearView (RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.animate().alpha(1f).scaleY(1f).scaleX(1f).setDuration(200);
                snapHelper.attachToRecyclerView(recyclerView);

                // -1 marks that no drag is in progress.
                draggingPos.set(-1);

                leftDragArea.animate().alpha(0f).setDuration(200);
                rightDragArea.animate().alpha(0f).setDuration(200);

                dragging.set(false);
            }

            @Override
            public void j (RecyclerView.ViewHolder viewHolder) {
                // The list fades out first, and MoveEndAction runs only once the fade ends.
                pagesView.animate().alpha(0f).setDuration(200).withEndAction(new MoveEndAction(this, adapter, viewHolder, 1));
            }

            @Override
            public void h () {
            }
        });

        touchHelper.attachToRecyclerView(pagesView);
        pagesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged (RecyclerView recyclerView, int state) {
                if (adapter.getItemCount() > 0) {
                    // Dragging is only allowed while the list is idle
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        // Once the list settles, rememberLastPos records the page the snap helper
                        // centred on.
                        touchHelper.attachToRecyclerView(recyclerView);
                        View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                        rememberLastPos.set(recyclerView.getLayoutManager().getPosition(snapView));
                    } else {
                        touchHelper.attachToRecyclerView(null);
                    }
                }
            }
        });

        pagesView.setOnTouchListener(new PagesTouchListener(this, dragging, draggingPos, adapter));

        View fadeLayout = findViewById(R.id.fader);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fadeLayout.getLayoutParams();
        // The fader's bottom margin is 84dp plus 17sp, e.g. 231 + 46.75 = 277.75 px at densities
        // of 2.75, cut to 277.
        params.bottomMargin = (int) (84 * displayMetrics.density + 17 * displayMetrics.scaledDensity);

        View closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new FeedConfigClickListener(this, 1));

        // Posting defers the runnable until the close button has been laid out.
        closeButton.post(new IndexedRunnable(this, closeButton, 4));

        View helpButton = findViewById(R.id.help);
        helpButton.setOnClickListener(new ActivityActionListener(this, 2));

        // Opens on the last page, the same position rememberLastPos starts with.
        if (adapter.getItemCount() > 0) pagesView.scrollToPosition(adapter.getItemCount() - 1);

        confirmButton.setOnClickListener(new AdapterClickListener(this, adapter, 1));

        mainView.setOnApplyWindowInsetsListener(new InsetsListener(this, warningView, warningVisibleView));
    }

    /**
     * Touches views, so it must run on the UI thread; the text watcher calls it there on every
     * change.
     */
    public static void loadFeed(FeedConfig app, String link) {
        app.limitText.setVisibility(LinearLayout.GONE);
        app.previewLayout.setVisibility(LinearLayout.GONE);

        app.feedState = new FeedState();

        if (app.loadThread != null) {
            if (app.loadThread.isAlive()) {
                // interrupt only sets the flag, so the old thread stops only where its own code
                // checks it.
                app.loadThread.interrupt();
            }
        }

        if (link != null) {
            // The spinner stays visible while the new thread runs; the null branch hides it
            // instead.
            app.loadingView.setVisibility(LinearLayout.VISIBLE);

            app.loadThread = new Thread(new BackgroundRunnable(app, link, 1));
            app.loadThread.start();
        }

        else {
            app.previewLayout.setVisibility(LinearLayout.GONE);
            app.loadingView.setVisibility(LinearLayout.GONE);
        }

    }

    /**
     * Each call overwrites loader.callback, so only the latest callback receives results.
     */
    public final void fetchFeed(FeedLoader loader, String which, AtomicInteger tries) {
        loader.callback = new FeedLoadCallback() {
            @Override
            public void onLoaded (FeedResult info) {
                // The result, the tries counter and which are handed to the UI thread, as onLoaded
                // may run on a worker thread.
                runOnUiThread(new FeedResultRunnable(this, info, tries, which, 2));
                // Interrupts whichever thread delivered the result, after the UI work has been
                // posted.
                Thread.currentThread().interrupt();
            }
        };

        // The loader's executor is created lazily on first use
        if (loader.executor == null) {
            loader.executor = Executors.newSingleThreadExecutor();
        }
        // A single-thread executor runs this loader's requests one at a time, in the order
        // submitted.
        loader.executor.submit(new IndexedRunnable(loader, which, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The placeholder shows only while the adapter has no pages.
        if (pagesView.getAdapter().getItemCount() > 0) placeholderText.setVisibility(View.GONE);
        else placeholderText.setVisibility(View.VISIBLE);
    }
}
