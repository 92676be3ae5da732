/*
 * Provides the screen for adding and reordering RSS feeds. Text typed into the bottom-sheet query
 * is normalised to a URL and handed to checkFeed, which runs execute on a background thread.
 * execute either fills the shared item and shows a preview, or searches the page HTML for a linked
 * feed and retries, giving up after four lookups. The add button saves that item to the
 * "FeedItems" preferences and Globals.feedItems. A drag on the centred page arms edge zones, and
 * lifting the finger over one moves the page one step through PageAdapter.onItemMove.
 */
package com.daltario.launcher.rss;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.transition.platform.MaterialFadeThrough;
import com.daltario.launcher.Globals;
import com.daltario.launcher.PageAdapter;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.CustomLinearLayoutManager;
import com.daltario.launcher.ui.LoadingView;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FeedConfig extends AppCompatActivity {

    /**
     * Receives the feed title, or the URL after its scheme, once a lookup succeeds.
     */
    public TextView feedTitle;
    /**
     * Add button: it saves the current item only when no feed is stored under the same URL and the
     * item has both a title and a URL.
     */
    public TextView button;
    /**
     * Status line shared by the offline, invalid URL and invalid feed messages; checkFeed hides it
     * at the start of every lookup.
     */
    public TextView limit;
    /**
     * Controls the add-feed sheet; onBackPressed and the home-key receiver collapse it before the
     * activity is allowed to close.
     */
    public BottomSheetBehavior<LinearLayout> behavior;

    /**
     * Created in onCreate, and recreated by the lookup thread if it is found null.
     */
    public RssReader parser;
    /**
     * Shown only after a lookup returns at least one channel; every new checkFeed call hides it
     * again.
     */
    public LinearLayout preview;
    public LoadingView loadingView;
    public TextView placeholder;

    public RecyclerView recyclerView;
    public PageAdapter adapter;

    /**
     * Feed under preview: checkFeed swaps in a fresh instance before each lookup, so an item
     * already added to Globals.feedItems is not changed by later typing.
     */
    public FeedItem item = new FeedItem();

    /**
     * Used to run the second, weaker vibration pulse 100 ms after the first when a drag starts.
     */
    public Handler handler = new Handler();
    /**
     * Current lookup thread; a newer checkFeed call interrupts it so a stale result is dropped
     * whenever the reader's callback checks the interrupt flag.
     */
    private Thread thread = null;

    public SnapHelper snapHelper;
    public DisplayMetrics displayMetrics;
    /**
     * Preferences where each saved feed is stored under its URL as the key; the add button's
     * duplicate check and the adapter's move and dismiss calls all go through this store.
     */
    public SharedPreferences feedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme name selects an array from Globals.themes: index 2 is used in system
        // night mode or when forceDark is set, index 3 otherwise.
        final SharedPreferences APP_SETTINGS = getSharedPreferences("AppSettings", MODE_PRIVATE);
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        setTheme(Objects.requireNonNull(Globals.themes.get(APP_SETTINGS.getString("theme", "red")))
                [nightModeFlags == Configuration.UI_MODE_NIGHT_YES || APP_SETTINGS.getBoolean("forceDark", false)
                        ? 2 : 3]);
        // Window features must be requested before content is set, so the transition setup comes
        // before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setAllowReturnTransitionOverlap(true);
        MaterialFadeThrough enterTransition = new MaterialFadeThrough();
        enterTransition.excludeTarget(android.R.id.statusBarBackground, true);
        enterTransition.excludeTarget(android.R.id.navigationBarBackground, true);
        enterTransition.setDuration(300L);
        enterTransition.setInterpolator(new FastOutSlowInInterpolator());
        getWindow().setEnterTransition(enterTransition);
        getWindow().setReenterTransition(enterTransition);
        getWindow().setReturnTransition(enterTransition);
        getWindow().setExitTransition(enterTransition);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_config);

        feedState = getSharedPreferences("FeedItems", MODE_PRIVATE);

        // Lets content draw behind the system bars; the insets listener below then adds the
        // margins and padding by hand.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        parser = new RssReader();

        View root = findViewById(R.id.root);

        //Set the width of the touch hint locations
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayout creator = findViewById(R.id.creator);

        // The bottom sheet starts collapsed, so only its peek strip with the dummy view shows
        // until the user opens it.
        behavior = BottomSheetBehavior.from(creator);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        recyclerView = findViewById(R.id.pages);
        snapHelper = new LinearSnapHelper();
        // Snapping keeps one page centred, and the scroll listener reads that centred page as the
        // only one that may be dragged.
        snapHelper.attachToRecyclerView(recyclerView);

        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getApplicationContext(),
                RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new PageAdapter(FeedConfig.this, manager);
        recyclerView.setAdapter(adapter);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // shouldEdit is true only while a drag is active, and pos holds the dragged adapter
        // position or -1; the touch listener reads both when the finger lifts.
        AtomicBoolean shouldEdit = new AtomicBoolean(false);
        AtomicInteger pos = new AtomicInteger(-1);

        behavior = BottomSheetBehavior.from(creator);

        View overlay = findViewById(R.id.overlay);
        feedTitle = findViewById(R.id.title);
        placeholder = findViewById(R.id.placeholder);
        button = findViewById(R.id.button);
        preview = findViewById(R.id.preview);
        loadingView = findViewById(R.id.loading);
        limit = findViewById(R.id.limit);

        EditText query = findViewById(R.id.query);

        View dummy = findViewById(R.id.dummy);
        query.setShowSoftInputOnFocus(true);

        // The dummy view covers the collapsed sheet, so tapping it opens the sheet; onSlide hides
        // it once the sheet is fully open.
        dummy.setOnClickListener(v -> behavior.setState(BottomSheetBehavior.STATE_EXPANDED));

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text cancels any lookup and hides the preview and spinner; this also runs
                // when losing focus clears the field.
                if (s.length() == 0) {
                    checkFeed(null, 0);
                } else if (s.length() > 0) {
                    if (URLUtil.isValidUrl(s.toString()) && Patterns.WEB_URL.matcher(s).matches()) {
                        // When offline, no lookup starts and the status line shows the
                        // no-connection message instead.
                        if (isNetworkAvailable()) {
                            checkFeed(s.toString(), 0);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            preview.setVisibility(View.GONE);
                            limit.setText(getResources().getString(R.string.no_internet_connection));
                            limit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String tempString = "https://" + s;
                        if (URLUtil.isValidUrl(tempString) && Patterns.WEB_URL.matcher(tempString).matches()) {
                            if (isNetworkAvailable()) {
                                checkFeed(tempString, 0);
                            } else {
                                loadingView.setVisibility(View.GONE);
                                preview.setVisibility(View.GONE);
                                limit.setText(getResources().getString(R.string.no_internet_connection));
                                limit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Stops a lookup still running for earlier text and drops its feed.
                            checkFeed(null, 0);
                            limit.setText(getResources().getString(R.string.invalid_url));
                            limit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Hide keyboard when not focused
        query.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

                query.setHint(getResources().getString(R.string.rss_link));
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(query.getWindowToken(), 0);

                query.setHint(getResources().getString(R.string.import_new_feed));
                query.setText("");
            }
        });

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The dim overlay is removed at offset 0 so it stops covering the screen, and its
                // alpha scales with the offset, reaching 0.8 when fully open; half open gives 0.4.
                if (slideOffset == 0) {
                    overlay.setVisibility(View.GONE);
                } else {
                    overlay.setVisibility(View.VISIBLE);
                }

                overlay.setAlpha(0.8f * slideOffset);

                // Only a fully open sheet keeps the query focused; any smaller offset clears
                // focus, which through the focus listener hides the keyboard and empties the
                // field.
                if (slideOffset == 1.0f) {
                    query.requestFocus();
                    dummy.setVisibility(View.GONE);
                } else {
                    query.clearFocus();
                    dummy.setVisibility(View.VISIBLE);
                }
            }
        });

        View left = findViewById(R.id.left);
        View right = findViewById(R.id.right);
        // Each edge hint zone takes a fifth of the screen width, for example 216 px on a 1080 px
        // display, matching the thresholds in the touch listener.
        left.getLayoutParams().width = displayMetrics.widthPixels / 5;
        right.getLayoutParams().width = displayMetrics.widthPixels / 5;

        // Position of the snapped, centred page; only this page can be dragged. It starts at the
        // last page because the list is scrolled to its end on opening.
        AtomicInteger selected = new AtomicInteger(0);
        if (adapter.getItemCount() > 0) {
            selected.set(adapter.getItemCount() - 1);
        }

        // Dragging is not used to reorder directly: onMove refuses moves, and the real step
        // happens on finger lift in the touch listener.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            // Returning no swipe directions turns swipe-to-dismiss off; removal goes through
            // dismiss instead.
            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder) {
                return 0;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // Starting a drag shrinks the page to 90%, gives two short pulses (amplitude 128,
                // then 64 after 100 ms) when vibrations are on, and records the position.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    View itemView = viewHolder.itemView;
                    itemView.animate().scaleY(0.9f).scaleX(0.9f).setDuration(200L);
                    if (APP_SETTINGS.getBoolean("vibrations", true)) {
                        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(VibrationEffect.createOneShot(10, 128));
                        handler.postDelayed(() -> vibrator.vibrate(VibrationEffect.createOneShot(10, 64)), 100);
                    }

                    pos.set(viewHolder.getAdapterPosition());
                    // The left hint shows only when a page exists before this one, and the right
                    // hint only when one follows; at position 0 of three pages only the right hint
                    // appears.
                    if (pos.get() > 0) {
                        left.animate().alpha(1.0f).setDuration(200L);
                        left.setVisibility(View.VISIBLE);
                    }

                    if (pos.get() < adapter.getItemCount() - 1) {
                        right.animate().alpha(1.0f).setDuration(200L);
                        right.setVisibility(View.VISIBLE);
                    }

                    shouldEdit.set(true);
                }
            }

            // Runs when the drag ends: it restores the page's scale and alpha, re-attaches the
            // snap helper, resets pos to -1, fades both hints and disarms editing.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.animate().alpha(1.0f).scaleY(1.0f).scaleX(1.0f).setDuration(200L);
                snapHelper.attachToRecyclerView(recyclerView);
                pos.set(-1);

                // The hints fade over 200 ms and are set to GONE only at the end of the fade, so
                // they stop blocking touches without vanishing abruptly.
                left.animate().alpha(0.0f).setDuration(200L).withEndAction(() ->
                        runOnUiThread(() -> left.setVisibility(View.GONE)));
                right.animate().alpha(0.0f).setDuration(200L).withEndAction(() ->
                        runOnUiThread(() -> right.setVisibility(View.GONE)));
                shouldEdit.set(false);
            }

            @Override
            public int getDragDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Pages other than the snapped one get no drag directions, so a long press on a
                // partly visible neighbour does nothing.
                if (viewHolder.getAdapterPosition() != selected.get()) {
                    return 0;
                }
                return super.getDragDirs(recyclerView, viewHolder);
            }

            // Returning 0 stops the helper from scrolling the list when a drag nears an edge, so
            // the list stays still and the edge zones decide the move.
            @Override
            public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
                return 0;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }
        };

        // Opens the documentation page in an external viewer, then collapses the sheet and closes
        // this screen with no transition.
        findViewById(R.id.plenary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://launcher-docs.example/"));
                startActivity(i);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // While the list is scrolling the drag helper is detached, so no drag starts
                // mid-fling; when it comes to rest the helper is re-attached and the centred page
                // becomes the selected one.
                if (adapter.getItemCount() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        itemTouchHelper.attachToRecyclerView(rv);
                        View centerView = snapHelper.findSnapView(rv.getLayoutManager());
                        selected.set(rv.getLayoutManager().getPosition(centerView));
                    } else {
                        itemTouchHelper.attachToRecyclerView(null);
                    }
                }

                super.onScrollStateChanged(rv, newState);
            }
        });

        // On finger lift during a drag, a raw x at or below one fifth of the width moves the page
        // one step left, and one at or above four fifths moves it right; on 1080 px these limits
        // are 216 and 864. The bounds checks keep the target inside 0 to count-1.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (shouldEdit.get()) {
                    if (event.getRawX() <= displayMetrics.widthPixels / 5f) {
                        if (pos.get() != -1 && pos.get() > 0) {
                            adapter.onItemMove(pos.get(), pos.get() - 1, feedState,
                                    recyclerView);
                        }
                    } else if (event.getRawX() >= (displayMetrics.widthPixels / 5f) * 4) {
                        if (pos.get() != -1 && pos.get() < adapter.getItemCount() - 1) {
                            adapter.onItemMove(pos.get(), pos.get() + 1, feedState,
                                    recyclerView);
                        }
                    }
                }
            }
            // Returning false lets the event continue to the RecyclerView and its drag helper.
            return false;
        });

        button.setOnClickListener(v -> {
            Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce_small);
            v.startAnimation(bounce);

            // The store is keyed by feed URL, so a URL already saved is rejected with a toast
            // whatever its title.
            if (feedState.contains(item.rss)) {
                Toast.makeText(
                        this,
                        "You are already subscribed to this feed!",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            // The new item is added at the end of Globals.feedItems, with its position set to the
            // list size before the add, and saved under its URL.
            if (item.title.length() > 0 && item.rss.length() > 3) {
                item.position = Globals.feedItems.size();
                Globals.feedItems.add(item);

                String serialized = item.serialize();
                feedState.edit().putString(item.rss, serialized).apply();

                // If a pager is registered globally, it is told its data changed and its parent is
                // made transparent; updateFeeds is also set to signal that the feed list changed.
                if (Globals.viewPager.get() != null) {
                    Globals.viewPager.get().getAdapter().notifyDataSetChanged();
                    ((View) Globals.viewPager.get().getParent()).setAlpha(0f);
                }
                Globals.updateFeeds.set(true);
                // Scrolls to the last page, which is where the new feed appears.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                placeholder.setVisibility(View.GONE);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        root.setOnApplyWindowInsetsListener((v, insets) -> {
            ViewGroup viewGroup = (ViewGroup) v;
            boolean hasVisibleInsets = false;
            // Bottom insets of 200 dp or more leave the margins and peek height as they were.
            // Otherwise, at density 2.75 the list's bottom margin is (int)(341 + 46.75) = 387 px,
            // and the peek height is 360 px plus the bottom inset.
            if (insets.getSystemWindowInsetBottom() < (200 * displayMetrics.density)) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.constraint).getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) ((View) recyclerView.getParent()).getLayoutParams();
                params2.bottomMargin = (int) ((124 * displayMetrics.density) + (17 * displayMetrics.scaledDensity));
                behavior.setPeekHeight((int) ((114 * displayMetrics.density) + (17 * displayMetrics.scaledDensity)) + insets.getSystemWindowInsetBottom(), false);
            }
            // The sheet is always padded by the bottom inset so its content sits above the
            // navigation bar.
            creator.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
            // The insets are passed to every child, and are reported as consumed if any child
            // consumed them.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i).dispatchApplyWindowInsets(insets).isConsumed()) {
                    hasVisibleInsets = true;
                }
            }

            if (hasVisibleInsets) {
                return insets.consumeSystemWindowInsets();
            }
            return insets;
        });

        recyclerView.scrollToPosition(adapter.getItemCount() - 1);

        // Shows a help dialog that plays a bundled video on a TextureView; playback starts only
        // once the surface exists, and closing the dialog releases the player.
        findViewById(R.id.help).setOnClickListener(view -> {
            final AlertDialog.Builder dialog;
            try {
                dialog = new MaterialAlertDialogBuilder(this);
                final LayoutInflater inflater = LayoutInflater.from(this);
                View dialogLayout = inflater.inflate(R.layout.info_feeds, null);
                dialog.setView(dialogLayout);
                final Dialog window = dialog.show();
                TextureView viewport = dialogLayout.findViewById(R.id.video_view);
                final MediaPlayer mediaPlayer = new MediaPlayer();
                window.setOnDismissListener(dialogInterface -> mediaPlayer.release());
                viewport.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        try {
                            Surface surfaceObject = new Surface(surface);
                            final Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.feeds_help);
                            mediaPlayer.setDataSource(getApplicationContext(), video);
                            mediaPlayer.setSurface(surfaceObject);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            // When the video ends the dialog closes itself, which through the
                            // dismiss listener releases the player.
                            mediaPlayer.setOnCompletionListener(mediaPlayer -> window.dismiss());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(FeedConfig.this, "Drawing error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });
            } catch (Exception e) {
                Log.e("com.daltario.launcher.FeedConfig", "onCreate: ", e);
            }
        });

        // Treats the system's close-dialogs broadcast with reason "homekey" as a back press, but
        // only while this window has focus, so Home first collapses an open sheet.
        homeWatcher = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra("reason");
                        if (reason != null) {
                            if (reason.equals("homekey")) {
                                if (FeedConfig.this.hasWindowFocus()) {
                                    onBackPressed();
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };

        // From API 33 the registration passes an explicit export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Resets the status and preview views and the current item, then interrupts any running
     * lookup. A non-null URL starts a new lookup thread with the spinner shown; null only hides
     * the spinner. deadCounter counts the feed-link hops taken so far.
     */
    private void checkFeed(String rss, final int deadCounter) {
        try {
            limit.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            item = new FeedItem();
            if (thread != null && thread.isAlive()) thread.interrupt();
            if (rss != null) {
                loadingView.setVisibility(View.VISIBLE);
                thread = new Thread(() -> {
                    // The parser is recreated here if it is null, before execute uses it.
                    if (parser == null) parser = new RssReader();
                    execute(parser, rss, deadCounter);
                });
                thread.start();
            } else {
                preview.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("FeedConfig", "checkFeed: ", e);
        }
    }

    public BroadcastReceiver homeWatcher;

    /**
     * Fetches rss and, on the UI thread, shows either a preview or the invalid-feed message. When
     * the reader returns no channels, the URL is loaded as an HTML page and the first link tag
     * whose type mentions rss or atom is followed through checkFeed with deadCounter + 1. Counters
     * 0 to 3 are allowed, so at most four URLs are tried before the attempt is refused.
     */
    public void execute(RssReader parser, String rss, int deadCounter) {
        if (deadCounter < 4) {
            try {
                parser.readRSS(rss, channels -> {
                    // If the callback runs on the lookup thread, an interrupt from a newer
                    // checkFeed call makes it drop this result so it does not overwrite newer
                    // input.
                    if (!Thread.currentThread().isInterrupted()) {
                        if (channels.size() > 0) {
                            try {
                                runOnUiThread(() -> {
                                    item.rss = rss;
                                    if (channels.get(0).getChannel().getTitle() != null) {
                                        item.title = channels.get(0).getChannel().getTitle();
                                    } else {
                                        item.title = rss.substring(rss.indexOf("://") + 3);
                                    }
                                    feedTitle.setText(item.title);
                                    preview.setVisibility(View.VISIBLE);
                                    limit.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.GONE);
                                });
                            } catch (Exception e) {
                                Toast.makeText(this, "An error occurred", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            try {
                                boolean found = false;
                                // No channels came back, so the URL is treated as an ordinary web
                                // page and searched for an advertised feed.
                                Document document = Jsoup.connect(rss).get();

                                Elements links = document.getElementsByTag("atom:link");
                                links.addAll(document.getElementsByTag("atom:link"));
                                links.addAll(document.getElementsByTag("link"));

                                for (Element link : links) {
                                    if (link.hasAttr("type") && link.hasAttr("href") &&
                                            (link.attr("type").contains("rss") ||
                                                    link.attr("type").contains("atom"))) {
                                        found = true;
                                        // abs:href makes Jsoup resolve a relative href against the
                                        // page URL, so the retry always gets an absolute address.
                                        checkFeed(link.attr("abs:href"), deadCounter + 1);
                                        break;
                                    }
                                }

                                // If the first fetch finds no feed link, the page is fetched again
                                // with a different user agent and its link tags are scanned once
                                // more.
                                if (!found) {
                                    document = Jsoup.connect(rss)
                                            .userAgent("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 5X Build/MMB29P) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/W.X.Y.Z Mobile Safari/537.36 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)").get();
                                    links = document.getElementsByTag("link");
                                    for (Element link : links) {
                                        if (link.hasAttr("type") && link.hasAttr("href") &&
                                                (link.attr("type").contains("rss") ||
                                                        link.attr("type").contains("atom"))) {
                                            found = true;
                                            checkFeed(link.attr("abs:href"), deadCounter + 1);
                                            break;
                                        }
                                    }
                                }


                                // No feed link was found either way, so the invalid-feed message
                                // replaces the spinner.
                                if (!found) {
                                    runOnUiThread(() -> {
                                        loadingView.setVisibility(View.GONE);
                                        preview.setVisibility(View.GONE);
                                        limit.setText(getResources().getString(R.string.invalid_rss));
                                        limit.setVisibility(View.VISIBLE);
                                    });
                                }
                            } catch (Exception e) {
                                Log.e("TAG", "execute: ", e);
                                runOnUiThread(() -> {
                                    loadingView.setVisibility(View.GONE);
                                    preview.setVisibility(View.GONE);
                                    limit.setText(getResources().getString(R.string.invalid_rss));
                                    limit.setVisibility(View.VISIBLE);
                                });
                            }
                        }
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    loadingView.setVisibility(View.GONE);
                    preview.setVisibility(View.GONE);
                    limit.setText(getResources().getString(R.string.invalid_rss));
                    limit.setVisibility(View.VISIBLE);
                });
            }
        } else {
            runOnUiThread(() -> {
                loadingView.setVisibility(View.GONE);
                preview.setVisibility(View.GONE);
                limit.setText(getResources().getString(R.string.invalid_rss));
                limit.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            super.onBackPressed();
        } else {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    protected void onStop() {
        // Calls the back handling on stop: an open sheet is collapsed, and a collapsed one goes on
        // to the default back behaviour.
        super.onStop();
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder is shown only when there are no saved feed pages.
        if (recyclerView.getAdapter().getItemCount() > 0) {
            placeholder.setVisibility(View.GONE);
        } else {
            placeholder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the list out over 200 ms, then removes the page at position through the adapter and
     * its store, updates the placeholder, replays the layout animation and restores full alpha.
     */
    public void dismiss(int position) {
        recyclerView.animate().alpha(0.0f).setDuration(200L).withEndAction(() -> {
            runOnUiThread(() -> {
                adapter.onItemDismiss(position, feedState);
                if (adapter.getItemCount() > 0) {
                    placeholder.setVisibility(View.GONE);
                } else {
                    placeholder.setVisibility(View.VISIBLE);
                }
                recyclerView.startLayoutAnimation();
                recyclerView.setAlpha(1.0f);
            });
        });
    }

    /**
     * Returns true only when a connectivity manager exists and its active network reports
     * connected; no active network counts as offline.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is unregistered here; a failure is only logged so
        // that destruction continues.
        try {
            unregisterReceiver(homeWatcher);
        } catch (Exception e) {
            Log.e("FeedConfig", "onDestroy: Home Watcher receiver not registered");
        }
        super.onDestroy();
    }
}
