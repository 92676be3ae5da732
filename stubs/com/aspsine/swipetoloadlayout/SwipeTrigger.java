// Stand-in for the SwipeToLoadLayout library's SwipeTrigger: the swipe callbacks of a
// SwipeToLoadLayout's header view.
package com.aspsine.swipetoloadlayout;

/**
 * Implemented by a header view that follows the pull of its SwipeToLoadLayout.
 */
public interface SwipeTrigger {
    /** A pull has started. */
    void onPrepare();

    /**
     * The header is y pixels open. isComplete is true while it closes after a finished refresh;
     * automatic is true while the layout moves by itself rather than under the finger.
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger let go past the header's height; a refresh follows. */
    void onRelease();

    /** The refresh has finished and the header starts closing. */
    void onComplete();

    /** The header is closed again. */
    void onReset();
}
