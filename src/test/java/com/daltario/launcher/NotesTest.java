/*
 * Drives the notes page (pager item 2) and NotesEditor under Robolectric, using notes seeded
 * through NotesDBHelper and the shared Globals.notes list. The launcher and editor controllers are
 * fields that the helpers share, so the order of calls matters. launcherOnNotes() sets the
 * launcher, a click on the launcher must start the editor before openEditor() builds it from that
 * intent, and leaveEditor() backs out and brings the launcher back. touch() and drag() send raw
 * touch events through the window's decor view; NotesTest.touch and NotesTest.drag are public
 * static.
 */
package com.daltario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.StyleSpan;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.daltario.launcher.irshulx.Editor;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.daltario.launcher.irshulx.models.EditorControl;
import com.daltario.launcher.irshulx.models.EditorTextStyle;
import com.daltario.launcher.irshulx.models.EditorType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Notes are added and read back directly, so the tests can seed the grid and check what the
     * editor saved.
     */
    private final NotesDBHelper db = new NotesDBHelper(context);
    /**
     * Set by launcherOnNotes(); openEditor() and leaveEditor() use it for the activity lifecycle.
     */
    private ActivityController<Launcher> launcher;
    /**
     * Set by openEditor(); it is null until an editor has been opened.
     */
    private ActivityController<NotesEditor> editor;

    @Before
    public void freshNotes() {
        // A null list makes the Launcher load the notes from the database again.
        Globals.notes = null;
    }

    @Test
    public void notesFromDatabaseFillTheGridWithPreviewOnTheBigCard() {
        // Five blocks: an H2 heading with a bold run, a rule, a one-item bullet list, and two
        // plain paragraphs. Only the first four should reach the preview.
        String content = "[{\"type\":\"INPUT\",\"content\":[\"<b>Hi</b> there\"],\"contentStyles\":[\"H2\"]},{\"type\":\"hr\"},"
                + "{\"type\":\"ul\",\"childs\":[{\"type\":\"UL_LI\",\"content\":[\"a\"],\"contentStyles\":[\"NORMAL\"]}]},"
                + "{\"type\":\"INPUT\",\"content\":[\"x\"],\"contentStyles\":[\"NORMAL\"]},{\"type\":\"INPUT\",\"content\":[\"fifth\"],\"contentStyles\":[\"NORMAL\"]}]";
        // Insertion order differs from date order, so the grid order below shows a sort by date,
        // newest first.
        db.add(new Note("Old", "", "Jan 02, 2023 • 10:00:00", "u1"));
        db.add(new Note("Newest", content, "Mar 05, 2024 • 09:30:00", "u2"));
        db.add(new Note("Middle", "", "Feb 01, 2024 • 08:00:00", "u3"));

        Launcher launcher = launcherOnNotes();
        RecyclerView grid = launcher.findViewById(R.id.notes_container);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, launcher.findViewById(R.id.placeholder).getVisibility());
        assertEquals("Newest", ((TextView) holder(grid, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("Middle", ((TextView) holder(grid, 1).findViewById(R.id.name)).getText().toString());
        assertEquals("Old", ((TextView) holder(grid, 2).findViewById(R.id.name)).getText().toString());
        // Only the first card spans the full width and carries an editor preview; the other cards
        // have no editor view.
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) holder(grid, 0).getLayoutParams()).isFullSpan());
        assertNull(holder(grid, 1).findViewById(R.id.editor));

        // The preview holds the first four blocks, read-only, with the bold run kept.
        Editor preview = holder(grid, 0).findViewById(R.id.editor);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(4, preview.getChildCount());
        EditText heading = (EditText) preview.getChildAt(0);
        assertEquals("Hi there", heading.getText().toString());
        // The <b> run becomes one StyleSpan over "Hi", characters 0 to 2 of the plain text.
        assertEquals(1, heading.getText().getSpans(0, 2, StyleSpan.class).length);
        assertFalse(heading.isFocusable());
        assertEquals(EditorType.hr, ((EditorControl) preview.getChildAt(1).getTag()).Type);
        // The bullet list is drawn as a TableLayout.
        assertTrue(preview.getChildAt(2) instanceof TableLayout);
    }

    @Test
    public void notesSharingDatesSortNewestFirstOnLoadAndRefresh() {
        String[] dates = {"Jan 02, 2023 • 10:00:00", "Mar 05, 2024 • 09:30:00", "Feb 01, 2024 • 08:00:00"};
        // The dates cycle Jan 2023, Mar 2024, Feb 2024. Mar 2024 gets i = 1, 4, ..., 31 (11 notes
        // at indices 0 to 10), Feb 2024 gets 10 notes at 11 to 20, and Jan 2023 gets 11 notes at
        // 21 to 31.
        for (int i = 0; i < 32; i++) db.add(new Note("Note " + i, "", dates[i % 3], "u" + i));
        launcherOnNotes();
        for (int pass = 0; pass < 2; pass++) {
            // Among notes with the same date, Note 1 comes first: the lowest index from the newest
            // group.
            assertEquals("Note 1", Globals.notes.get(0).title);
            assertEquals(dates[1], Globals.notes.get(10).date);
            assertEquals(dates[2], Globals.notes.get(11).date);
            assertEquals(dates[0], Globals.notes.get(21).date);
            // The refresh an edit sends sorts the list again.
            Globals.notes.clear();
            // The list is refilled from the database without sorting, and the broadcast must sort
            // it again before the second pass asserts.
            Globals.notes.addAll(db.getData(null));
            context.sendBroadcast(new Intent(Notes.UPDATE_NOTES));
            idle();
        }
    }

    @Test
    public void editorClosesWhenNoNotesAreLoaded() {
        Intent intent = new Intent(context, NotesEditor.class).putExtra("selection", 0);
        // An editor opened at selection 0 when no notes are loaded finishes during onCreate.
        assertTrue(Robolectric.buildActivity(NotesEditor.class, intent).create().get().isFinishing());
    }

    @Test
    public void upwardDragScrollsALongGridAndLeavesTheDrawerClosed() {
        // Sixteen notes make the grid taller than the screen, so it has room to scroll.
        for (int i = 0; i < 16; i++) db.add(new Note("Note " + i, "", "Jan 02, 2023 • 10:00:00", "u" + i));
        Launcher launcher = launcherOnNotes();
        RecyclerView grid = launcher.findViewById(R.id.notes_container);
        // The drag goes ten steps of -40 from the grid's center, 400 pixels up in all.
        drag(launcher.getWindow().getDecorView(), center(grid), 0, -40);
        assertTrue(grid.computeVerticalScrollOffset() > 0);
        // The upward drag is taken by the grid; the focus sheet stays collapsed.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(launcher.findViewById(R.id.focus_sheet)).getState());
    }

    @Test
    public void writeNoteSaveReopenAndBackup() {
        launcherOnNotes().findViewById(R.id.note).performClick();
        NotesEditor editor = openEditor();
        Editor content = editor.findViewById(R.id.content);
        ((EditText) editor.findViewById(R.id.title)).setText("Shopping");
        ((EditText) content.getChildAt(0)).setText("Groceries");
        // The heading style goes on the focused first block, which is later read back as H1.
        editor.findViewById(R.id.action_h1).performClick();
        // The bulleted list starts as a new block, and the focus moves into its first row.
        editor.findViewById(R.id.action_bulleted).performClick();
        // Enter inside a list row starts the next row.
        ((EditText) content.findFocus()).setText("Milk\nEggs");
        // The rule is inserted after the list, and focus moves to a new text block, which then
        // receives "Done".
        editor.findViewById(R.id.action_hr).performClick();
        ((EditText) content.findFocus()).setText("Done");

        // The backup copies exactly the serialized content to the clipboard, so the same string is
        // later compared with what was saved.
        editor.findViewById(R.id.backup).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String written = content.getContentAsSerialized();
        assertEquals(written, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Backing out saves the note, and the stored content must equal the serialized string.
        leaveEditor();
        List<Note> saved = db.getData(null);
        assertEquals(1, saved.size());
        assertEquals("Shopping", saved.get(0).title);
        assertEquals(written, saved.get(0).content);

        // Reopened from its card, the blocks come back.
        holder(launcher.get().findViewById(R.id.notes_container), 0).performClick();
        NotesEditor reopened = openEditor();
        Editor blocks = reopened.findViewById(R.id.content);
        assertEquals("Shopping", ((EditText) reopened.findViewById(R.id.title)).getText().toString());
        // The blocks read back are the heading, a list of two rows, the rule, and the "Done"
        // paragraph.
        assertEquals(4, blocks.getChildCount());
        assertEquals("Groceries", ((EditText) blocks.getChildAt(0)).getText().toString());
        assertEquals(EditorTextStyle.H1, ((EditorControl) blocks.getChildAt(0).getTag()).editorTextStyles.get(0));
        assertEquals(2, ((TableLayout) blocks.getChildAt(1)).getChildCount());
        assertEquals(EditorType.hr, ((EditorControl) blocks.getChildAt(2).getTag()).Type);
        assertEquals("Done", ((EditText) blocks.getChildAt(3)).getText().toString());
        assertEquals(written, blocks.getContentAsSerialized());

        // Leaving by Home or the app switcher rather than back saves the edit as well.
        ((EditText) reopened.findViewById(R.id.title)).setText("Shopping list");
        // A stop without back saves as well; the title read straight from the database shows the
        // new text.
        this.editor.pause().stop();
        assertEquals("Shopping list", db.getData(null).get(0).title);
    }

    @Test
    public void emptyNoteIsSavedUnderThePlaceholderTitleAndShownUntitled() {
        launcherOnNotes().findViewById(R.id.note).performClick();
        Editor content = openEditor().findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        // A new note has one empty block whose hint is the editor's placeholder.
        assertEquals(content.getPlaceHolder(), ((EditText) content.getChildAt(0)).getHint().toString());

        leaveEditor();
        List<Note> saved = db.getData(null);
        assertEquals(1, saved.size());
        // An empty title is saved as the new_note string.
        assertEquals(context.getString(R.string.new_note), saved.get(0).title);

        holder(launcher.get().findViewById(R.id.notes_container), 0).performClick();
        // Reopened, the title field shows empty instead of the stored placeholder title.
        assertEquals("", ((EditText) openEditor().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void boldAndItalicRunsAreSavedAndGoWithTheirText() throws Exception {
        launcherOnNotes().findViewById(R.id.note).performClick();
        NotesEditor editor = openEditor();
        EditText text = (EditText) ((Editor) editor.findViewById(R.id.content)).getChildAt(0);
        text.setText("one two three");
        // The selections cover "one" at 0 to 3, "two" at 4 to 7, and "three" at 8 to 13.
        text.setSelection(0, 3);
        editor.findViewById(R.id.action_bold).performClick();
        text.setSelection(4, 7);
        editor.findViewById(R.id.action_italic).performClick();
        text.setSelection(8, 13);
        editor.findViewById(R.id.action_bold).performClick();
        // Deleting characters 7 to 13 removes " three" along with its bold run, so only two runs
        // remain.
        text.getText().delete(7, 13);

        leaveEditor();
        JSONObject block = new JSONArray(db.getData(null).get(0).content).getJSONObject(0);
        // The saved HTML has a bold run, the space, and an italic run; no tag is left for the
        // deleted text.
        assertEquals("<b>one</b> <i>two</i>", block.getJSONArray("content").getString(0));
    }

    @Test
    public void draggingANoteOntoRemoveDeletesIt() {
        db.add(new Note("Keep", "", "Mar 05, 2024 • 09:30:00", "keep"));
        // The older "Drop" note sorts to position 1 under the newer "Keep".
        db.add(new Note("Drop", "", "Feb 01, 2024 • 08:00:00", "drop"));
        Launcher launcher = launcherOnNotes();
        RecyclerView grid = launcher.findViewById(R.id.notes_container);
        View root = launcher.getWindow().getDecorView();
        int[] from = center(holder(grid, 1)), to = center(launcher.findViewById(R.id.remove));

        // Every event of the gesture shares this down time, so they count as a single touch.
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, from);
        // Holding past the long-press timeout starts the drag before any move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The finger stops halfway to the remove target before reaching it.
        touch(root, down, MotionEvent.ACTION_MOVE, new int[]{from[0], (from[1] + to[1]) / 2});
        touch(root, down, MotionEvent.ACTION_MOVE, to);
        touch(root, down, MotionEvent.ACTION_MOVE, to);
        // Releasing over the remove target deletes the note from the database, Globals.notes and
        // the adapter.
        touch(root, down, MotionEvent.ACTION_UP, to);
        idle();

        List<Note> left = db.getData(null);
        assertEquals(1, left.size());
        assertEquals("keep", left.get(0).uuid);
        assertEquals(1, Globals.notes.size());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    private Launcher launcherOnNotes() {
        launcher = Robolectric.buildActivity(Launcher.class).setup();
        // Switching to page 2 without smooth scrolling means one idle lays out the notes page.
        launcher.get().binding.viewPager.setCurrentItem(2, false);
        idle();
        return launcher.get();
    }

    /**
     * Starts the editor with the intent the Launcher sent, stopping the Launcher, and runs the
     * editor's enter transition.
     */
    private NotesEditor openEditor() {
        // The next started activity is the editor intent sent by the click that came just before
        // this call.
        Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
        // Stopping the launcher matches what happens when the editor opens over it; leaveEditor()
        // restarts it.
        launcher.pause().stop();
        editor = Robolectric.buildActivity(NotesEditor.class, intent).setup();
        ViewGroup decor = (ViewGroup) editor.get().getWindow().getDecorView();
        // The window's enter transition runs on the decor view, and the layout request plus idle
        // let it play through before the test touches the views.
        TransitionManager.beginDelayedTransition(decor, editor.get().getWindow().getEnterTransition());
        decor.requestLayout();
        idle();
        return editor.get();
    }

    /** Back out of the editor to the Launcher. */
    private void leaveEditor() {
        // Back saves the note; the lifecycle calls after it finish the editor.
        editor.get().onBackPressed();
        editor.pause().stop().destroy();
        // Restarting and resuming the launcher, then idling, lets it refresh the grid from the
        // saved note.
        launcher.restart().resume();
        idle();
    }

    private static View holder(RecyclerView grid, int position) {
        // The holder is null when that position is not laid out; the assert message names the
        // position.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no card at " + position, holder);
        return holder.itemView;
    }

    static int[] center(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // Screen coordinates of the center. Example: a view at (0, 100) that is 200 by 50 gives
        // (100, 125).
        return new int[]{xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2};
    }

    /** Sends one touch event at screen point at through root, then idles the main looper. */
    public static void touch(View root, long down, int action, int[] at) {
        // The event is built at the current time, with the gesture's down time and no meta state.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        root.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch; it is not used again.
        event.recycle();
        idle();
    }

    /** Drags a finger through root from screen point from in ten steps of (dx, dy), then lifts it. */
    public static void drag(View root, int[] from, int dx, int dy) {
        long down = SystemClock.uptimeMillis();
        // Eleven events: a down at from, nine moves, and an up at from plus ten times (dx, dy).
        for (int i = 0; i <= 10; i++)
            touch(root, down, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    new int[]{from[0] + i * dx, from[1] + i * dy});
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

