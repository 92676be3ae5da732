/*
 * The constructor inflates the track, thumb and popup. The RecyclerView arrives later through
 * addView, which puts it at index 0 and registers a scroll listener on it. When the list scrolls,
 * the thumb moves to offset/(range − extent) of its travel. A touch down on the thumb takes over
 * the gesture: each down or move maps the finger's y back to a fraction, which scrolls the list
 * and picks an item for the popup. Margins and offsets are kept in fields and always reapplied
 * together. The thumb's travel is the view height minus both offsets and the thumb's own height.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.databinding.FastscrollerPopupBinding;
import com.daltario.launcher.databinding.FastscrollerTrackThumbBinding;

/**
 * Wraps a RecyclerView with a track and thumb at its end edge. The thumb follows the scroll
 * position; dragging it scrolls the list and shows a popup beside it, which the list's adapter
 * fills through OnPopupViewUpdate and clears through OnPopupViewReset.
 */
public class RecyclerViewFastScroller extends RelativeLayout {

    /**
     * Called while the thumb is dragged, with the item at the thumb and the popup's text view.
     */
    public interface OnPopupViewUpdate {
        /**
         * Invoked on the touch down and on every move of a drag, but only when the adapter
         * implements this interface and has items.
         */
        void onUpdate(int position, TextView popupTextView);
    }

    /**
     * Called when the drag ends, with the last item passed to onUpdate.
     */
    public interface OnPopupViewReset {
        /**
         * Invoked on up or cancel, only when the adapter implements this interface. The position
         * is the field last set by scrollTo, and it carries over from earlier drags.
         */
        void onReset(int position);
    }

    private final View trackViewLeft;
    private final View trackViewRight;
    private final ImageView thumb;
    private final TextView popup;
    private RecyclerView recyclerView;

    private int trackMarginStart = 0;
    private int trackMarginEnd = 0;
    private int topOffset = 0;
    private int bottomOffset = 0;

    /**
     * dragging is set only by a down on the thumb; move, up and cancel are handled here only while
     * it is true. position holds the last item computed by scrollTo, for onReset.
     */
    private boolean dragging = false;
    private int position = 0;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateThumb();
        }
    };

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as parent adds the track and thumb as children right away,
        // ahead of any children declared in XML.
        FastscrollerTrackThumbBinding trackThumb = FastscrollerTrackThumbBinding.inflate(inflater, this);
        trackViewLeft = trackThumb.trackViewLeft;
        trackViewRight = trackThumb.trackViewRight;
        thumb = trackThumb.thumbIV;
        popup = FastscrollerPopupBinding.inflate(inflater, this, true).fastScrollPopupTV;
        // INVISIBLE rather than GONE keeps the popup in layout, so updateThumb can read its width
        // and height to place it.
        popup.setVisibility(View.INVISIBLE);
    }

    /**
     * The RecyclerView goes below the track, thumb and popup, which were added first.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(scrollListener);
            // At index 0 the list is drawn first, so the track, thumb and popup stay on top and
            // get touches before it. Only the most recently added RecyclerView is tracked.
            index = 0;
        }
        super.addView(child, index, params);
    }

    public void setTrackMarginStart(int margin) {
        trackMarginStart = margin;
        applyMargins();
    }

    public void setTrackMarginEnd(int margin) {
        trackMarginEnd = margin;
        applyMargins();
    }

    /**
     * Distance from the top of this view to the top of the track.
     */
    public void setTopOffset(int offset) {
        topOffset = offset;
        applyMargins();
    }

    /**
     * Distance from the bottom of the track to the bottom of this view.
     */
    public void setBottomOffset(int offset) {
        bottomOffset = offset;
        applyMargins();
    }

    public void setHandleHeight(int height) {
        // Relies on the thumb already having layout params, which inflation gives it.
        thumb.getLayoutParams().height = height;
        thumb.requestLayout();
    }

    public void setHandleDrawable(Drawable drawable) {
        thumb.setImageDrawable(drawable);
    }

    /**
     * The start and end margins apply to the track and thumb, the offsets to the track's ends.
     */
    private void applyMargins() {
        for (View track : new View[]{trackViewLeft, trackViewRight}) {
            MarginLayoutParams params = (MarginLayoutParams) track.getLayoutParams();
            params.setMarginStart(trackMarginStart);
            params.setMarginEnd(trackMarginEnd);
            params.topMargin = topOffset;
            params.bottomMargin = bottomOffset;
            track.setLayoutParams(params);
        }
        // The thumb gets only start and end margins; its vertical place comes from setY in
        // updateThumb.
        MarginLayoutParams params = (MarginLayoutParams) thumb.getLayoutParams();
        params.setMarginStart(trackMarginStart);
        params.setMarginEnd(trackMarginEnd);
        thumb.setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Repositioning after every layout keeps the thumb right when the size or offsets change,
        // because travel() depends on getHeight().
        updateThumb();
    }

    /**
     * How far the thumb can travel along the track.
     */
    private float travel() {
        // Example: height 1000, offsets 50 and 50, thumb 100 leaves 800 px of travel. The result
        // is 0 when the thumb does not fit.
        return Math.max(0, getHeight() - topOffset - bottomOffset - thumb.getHeight());
    }

    /**
     * Puts the thumb at the list's scroll fraction along the track, and the popup beside it,
     * centred on it.
     */
    private void updateThumb() {
        float fraction = 0;
        if (recyclerView != null) {
            // range is the scrollable distance. When the whole list fits, range is 0 and the thumb
            // stays at the top. Example: offset 600 of range 1200 gives 0.5, which puts the thumb
            // at topOffset + 400 with 800 px of travel.
            int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            if (range > 0) fraction = Math.min(1, (float) recyclerView.computeVerticalScrollOffset() / range);
        }
        thumb.setY(topOffset + fraction * travel());
        popup.setY(thumb.getY() + (thumb.getHeight() - popup.getHeight()) / 2f);
        // Places the popup to the left of the thumb, with its right edge touching the thumb's left
        // edge.
        popup.setX(thumb.getX() - popup.getWidth());
    }

    private boolean isOnThumb(MotionEvent event) {
        return event.getX() >= thumb.getX() && event.getX() <= thumb.getX() + thumb.getWidth()
                && event.getY() >= thumb.getY() && event.getY() <= thumb.getY() + thumb.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming a down on the thumb sends the whole gesture to this view's onTouchEvent instead
        // of the list. Downs anywhere else reach the list as usual.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnThumb(event)) return true;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Downs off the thumb, or before any list is added, get the default handling.
                if (recyclerView == null || !isOnThumb(event)) return super.onTouchEvent(event);
                dragging = true;
                // Parents, such as the pager, may not take the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                popup.setVisibility(View.VISIBLE);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) break;
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) break;
                dragging = false;
                popup.setVisibility(View.INVISIBLE);
                if (recyclerView.getAdapter() instanceof OnPopupViewReset)
                    ((OnPopupViewReset) recyclerView.getAdapter()).onReset(position);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Scrolls the list so that the thumb's centre sits at y, and tells the adapter which item is
     * at that point: the fraction of the track times the item count.
     */
    private void scrollTo(float y) {
        // Subtracting half the thumb height centres the thumb on the finger. Example: topOffset
        // 50, thumb 100, travel 800, so y 500 gives (500 − 50 − 50)/800 = 0.5.
        float fraction = travel() > 0 ? (y - topOffset - thumb.getHeight() / 2f) / travel() : 0;
        fraction = Math.max(0, Math.min(1, fraction));

        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // Scrolls by the difference between the target offset and the current one, so the list
        // ends at fraction·range. The resulting onScrolled call then moves the thumb.
        recyclerView.scrollBy(0, (int) (fraction * range) - recyclerView.computeVerticalScrollOffset());

        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return;
        // Example: fraction 0.5 with 40 items gives item 20. Fraction 1 would give 40, so min
        // holds it at 39.
        position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
        if (adapter instanceof OnPopupViewUpdate)
            ((OnPopupViewUpdate) adapter).onUpdate(position, popup);
    }
}
