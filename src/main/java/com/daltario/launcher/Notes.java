/*
 * Shows the shared notes list (Globals.notes) as a two-column staggered grid whose title slides up
 * and fades as the list scrolls. On first use it fills that list from NotesDBHelper and sorts it
 * newest first. Dragging a note shows a remove button, and releasing the note over that button
 * deletes it from the database, the list and the adapter. The add button opens NotesEditor. An
 * UPDATE_NOTES broadcast re-sorts the list and redraws the grid. A small shared state couples the
 * drag callback and the touch listener: the shouldRemove flag, the selected holder and the cached
 * button position.
 */
package com.daltario.launcher;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.NoHorizontalScrollStaggeredLayoutManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Notes extends Fragment {

    /**
     * Broadcast action this fragment listens for; on receipt it re-sorts Globals.notes and redraws
     * every item.
     */
    public static final String UPDATE_NOTES = "com.daltario.launcher.UPDATE_NOTES";

    private RecyclerView recyclerView;
    private NotesRecyclerAdapter adapter;
    private View title;
    private SharedPreferences sharedPreferences;
    private BroadcastReceiver updateReceiver;
    private NotesDBHelper dbHelper;
    private TextView placeholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.notes, container, false);
        sharedPreferences = layout.getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        DisplayMetrics dp = getResources().getDisplayMetrics();
        dbHelper = new NotesDBHelper(getContext());
        // The database is read only while the shared list is null, so later fragment instances
        // reuse the in-memory list without rereading the table.
        if (Globals.notes == null) {
            Globals.notes = new ArrayList<>();
            Globals.notes.addAll(dbHelper.getData(null));
            // Newest first: a note whose parsed date is earlier sorts after the other. If either
            // date fails to parse, the note with the longer date string goes first. Equal dates or
            // lengths keep their order.
            Globals.notes.sort((lhs, rhs) -> {
                try {
                    return rhs.simpleDateFormat.parse(rhs.date).compareTo(lhs.simpleDateFormat.parse(lhs.date));
                } catch (ParseException e) {
                    return Integer.compare(rhs.date.length(), lhs.date.length());
                }
            });
        }

        recyclerView = layout.findViewById(R.id.notes_container);
        adapter = new NotesRecyclerAdapter(recyclerView.getContext());
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        title = layout.findViewById(R.id.title_notes);
        // Two columns, laid out vertically, with items of differing heights.
        recyclerView.setLayoutManager(new NoHorizontalScrollStaggeredLayoutManager(2, RecyclerView.VERTICAL));
        recyclerView.setAdapter(adapter);

        // The add button is looked up in the activity, not in this fragment's layout, so its
        // listener outlives the fragment's view.
        View add = requireActivity().findViewById(R.id.note);
        View remove = layout.findViewById(R.id.remove);

        recyclerView.setOnScrollChangeListener((view, i, i2, i3, i4) -> {

            // The offset is clamped to 0..title height and negated; with height 200 and offset 80,
            // y = -80, so the title moves up 40 and alpha becomes (200 - 80) / 200 = 0.6; past 200
            // the alpha stays 0.
            float y = -Math.max(0, Math.min(recyclerView.computeVerticalScrollOffset(), title.getHeight()));
            title.setTranslationY(y / 2);
            title.setAlpha((title.getHeight() + y) / title.getHeight());

        });

        // Set while an item is being dragged; releasing it over the remove button deletes the note
        AtomicBoolean shouldRemove = new AtomicBoolean(false);

        // One-element array so the callback and the touch listener, both anonymous classes, can
        // share and reassign the dragged holder.
        RecyclerView.ViewHolder[] viewHolderSelected = new RecyclerView.ViewHolder[]{null};

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            // The elevation animator currently running; each new one pauses the previous so two
            // animators never drive elevation at once.
            ObjectAnimator groupAnimator = null;

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Dragging is allowed in all four directions, and swiping gets no flags.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false means items never swap places; dragging only moves the view
                // toward the remove button.
                return false;
            }

            // Action each time dragging starts, to show the delete button, and perform vibration effect if enabled in settings
            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {

                // Set on every call, before the drag check, and cleared only in clearView, so an
                // ACTION_UP seen by the touch listener during a drag finds it true.
                shouldRemove.set(true);

                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

                    viewHolderSelected[0] = viewHolder;

                    viewHolder.itemView.clearAnimation();
                    // Raising the item above its siblings keeps it drawn over the other notes
                    // while it moves.
                    viewHolder.itemView.bringToFront();
                    viewHolder.itemView.animate().alpha(1).scaleY(0.9f).scaleX(0.9f).setDuration(200);
                    if (groupAnimator != null) groupAnimator.pause();
                    // Lifts the item to 10dp of elevation, converted to pixels with the screen
                    // density.
                    groupAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "elevation", viewHolder.itemView.getElevation(), 10 * dp.density).setDuration(200);
                    groupAnimator.start();

                    // Restores the base scale so the growth check in the touch listener, which
                    // tests for exactly 1, can fire again.
                    remove.setScaleX(1);
                    remove.setScaleY(1);
                    remove.animate().alpha(1).setDuration(200);
                    // Removing the listener makes taps on the add button do nothing while a note
                    // is dragged.
                    add.setOnClickListener(null);
                    if (sharedPreferences.getBoolean("vibrations", true)) {
                        Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
                    }

                }
            }

            // Action each time dragging ends, to clear all drag related modifications
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (groupAnimator != null) groupAnimator.pause();
                groupAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "elevation", viewHolder.itemView.getElevation(), 0).setDuration(200);
                groupAnimator.start();
                viewHolder.itemView.animate().scaleY(1).scaleX(1).setDuration(200);
                remove.animate().alpha(0).setDuration(200);
                // Reinstalls the same handler set at the end of onCreateView, restoring the add
                // button after the drag.
                add.setOnClickListener(view -> {
                    if (sharedPreferences.getBoolean("vibrations", true)) {
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
                    }
                    Intent intent = new Intent(requireContext(), NotesEditor.class);
                    // Passes the current list size, one past the last index, as the selection.
                    intent.putExtra("selection", Globals.notes.size());
                    requireActivity().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                });
                shouldRemove.set(false);
            }

            @Override
            public int interpolateOutOfBoundsScroll(@NonNull RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
                // Returning 0 stops the list from auto-scrolling when a dragged item nears its
                // edge.
                return 0;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };

        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        // Screen position of the remove button, measured lazily on the first touch that finds it
        // still at 0,0.
        int[] xy = new int[2];

        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            private float firstX;
            private float firstY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    firstX = event.getRawX();
                    firstY = event.getRawY();
                    // Blocks the ancestor three levels up from taking the gesture until its
                    // direction is known.
                    recyclerView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }

                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    // Resetting the origin to the release point makes both differences zero, so
                    // the direction logic below skips this event.
                    firstX = event.getRawX();
                    firstY = event.getRawY();
                }

                // Decide once per gesture whether the list or its parent handles the movement
                if (!shouldRemove.get() && ((firstX - event.getRawX() != 0) || (firstY - event.getRawY() != 0))) {
                    // The larger axis wins. After the choice the chosen axis origin becomes
                    // Integer.MAX_VALUE, so its difference stays huge for later moves and the
                    // gesture keeps the same branch.
                    if (Math.abs(firstX - event.getRawX()) > Math.abs(firstY - event.getRawY())) {
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        // Horizontal movement lets the ancestor three levels up intercept, while
                        // the list and the levels below it stay blocked.
                        recyclerView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        firstX = Integer.MAX_VALUE;
                    } else {
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        recyclerView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        firstY = Integer.MAX_VALUE;
                    }
                }

                if (xy[0] == 0 && xy[1] == 0) remove.getLocationOnScreen(xy);

                // Hit test of the raw pointer against the remove button's on-screen rectangle.
                if (event.getRawY() > xy[1] && event.getRawY() < xy[1] + remove.getMeasuredHeight() && event.getRawX() > xy[0] && event.getRawX() < xy[0] + remove.getMeasuredWidth()) {
                    if ((event.getAction() == MotionEvent.ACTION_MOVE) || (event.getAction() == MotionEvent.ACTION_DOWN)) {
                        // Setting 1.01 right away means the scale no longer equals 1, so later
                        // MOVE events don't restart the grow animation while it runs.
                        if (remove.getScaleX() == 1) {
                            remove.setScaleX(1.01f);
                            remove.setScaleY(1.01f);
                            remove.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150);
                        }
                    }
                    // Deletes only on a release inside the button while a holder has been selected
                    // and shouldRemove is still set.
                    if (viewHolderSelected[0] != null && event.getAction() == MotionEvent.ACTION_UP && shouldRemove.get()) {
                        int swiped = viewHolderSelected[0].getAdapterPosition();
                        viewHolderSelected[0].itemView.setVisibility(View.INVISIBLE);
                        viewHolderSelected[0].itemView.setElevation(0);
                        viewHolderSelected[0].itemView.setTranslationX(0);
                        viewHolderSelected[0].itemView.setTranslationY(0);
                        // The database row is deleted first because its uuid is read from the list
                        // entry that the next line removes.
                        dbHelper.deleteItem(Globals.notes.get(swiped).uuid);
                        Globals.notes.remove(swiped);
                        adapter.notifyItemRemoved(swiped);
                        // Posted so the scroll offset is read after the removal relayout, then the
                        // title animates from its current state to the values the scroll listener
                        // would set.
                        recyclerView.post(() -> {
                            float y = -Math.max(0, Math.min(recyclerView.computeVerticalScrollOffset(), title.getHeight()));

                            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", title.getTranslationY(), y / 2);
                            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", title.getAlpha(), (title.getHeight() + y) / title.getHeight());
                            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(title, pvhY, pvhAlpha);
                            title.clearAnimation();
                            objectAnimator.start();
                        });
                        placeholder.setVisibility(Globals.notes.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    // Shrinks the button back only from exactly 1.3; setting 1.29 first keeps this
                    // from firing again during the shrink.
                    if (remove.getScaleX() == 1.3f) {
                        remove.setScaleX(1.29f);
                        remove.setScaleY(1.29f);
                        remove.animate().scaleX(1f).scaleY(1f).setDuration(150);
                    }
                }

                // Returning false lets the RecyclerView and ItemTouchHelper still handle every
                // event.
                return false;
            }
        });

        // Opens the editor with a short 1ms full-amplitude buzz when vibrations are enabled, the
        // default.
        add.setOnClickListener(view -> {
            if (sharedPreferences.getBoolean("vibrations", true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
            }
            Intent intent = new Intent(requireContext(), NotesEditor.class);
            intent.putExtra("selection", Globals.notes.size());
            requireActivity().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        });

        placeholder = layout.findViewById(R.id.placeholder);
        placeholder.setVisibility(Globals.notes.size() > 0 ? View.GONE : View.VISIBLE);

        float scaledDp = getResources().getDisplayMetrics().density;
        float scaledSp = getResources().getDisplayMetrics().scaledDensity;

        ((ViewGroup.MarginLayoutParams) remove.getLayoutParams()).bottomMargin = (int) ((70 * scaledDp) + (scaledSp * 18));

        title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The title has no height until its first layout; the first pass with a real
                // height sets the list's top padding to the title height plus 35dp, so the first
                // row starts below the title.
                if (title.getHeight() != 0) {
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), (int) (title.getHeight() + (scaledDp * 35)), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                    title.setAlpha(1.0f);
                    title.setTranslationY(0);
                    recyclerView.scrollToPosition(0);
                    // Removing the listener makes this setup run once per view.
                    title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Globals.notes.sort((lhs, rhs) -> {
                    try {
                        return rhs.simpleDateFormat.parse(rhs.date).compareTo(lhs.simpleDateFormat.parse(lhs.date));
                    } catch (ParseException e) {
                        return Integer.compare(rhs.date.length(), lhs.date.length());
                    }
                });
                placeholder.setVisibility(Globals.notes.size() > 0 ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        };
        // From Android 13 the export flag must be given explicitly; the receiver is registered on
        // the layout's context and unregistered in onDestroyView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            layout.getContext().registerReceiver(updateReceiver, new IntentFilter(UPDATE_NOTES), Context.RECEIVER_EXPORTED);
        } else {
            layout.getContext().registerReceiver(updateReceiver, new IntentFilter(UPDATE_NOTES));
        }

        return layout;

    }

    @Override
    public void onResume() {
        // Refreshes the empty-state placeholder, since the shared list may have changed while the
        // fragment was away.
        placeholder.setVisibility(Globals.notes.size() > 0 ? View.GONE : View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onStop() {
        // Resets the title and scrolls to the top so the fragment comes back in its initial state.
        title.setAlpha(1.0f);
        title.setTranslationY(0);
        recyclerView.scrollToPosition(0);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        try {
            // If unregistering throws, the exception is only logged so the view can still be
            // destroyed.
            getContext().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            Log.e("Notes", "onDestroyView: Notes receiver not registered");
        }
        super.onDestroyView();
    }
}
