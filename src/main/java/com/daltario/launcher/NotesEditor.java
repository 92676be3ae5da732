/*
 * Edits one note from the shared Globals.notes list, or a new note when the "selection" extra is
 * past the end of that list. onCreate builds the title field, the rich-text Editor, its toolbar
 * and voice input. The note body is loaded only after the enter transition ends, and only then is
 * the completed flag set. Saving happens in onBackPressed, which is also run from onStop and from
 * a home-key broadcast. Saving writes into the Note object, appends new notes to the list and
 * database, and broadcasts UPDATE_NOTES when anything changed.
 */
package com.daltario.launcher;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.transition.platform.MaterialFadeThrough;
import com.daltario.launcher.irshulx.Editor;
import com.daltario.launcher.irshulx.models.EditorTextStyle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class NotesEditor extends AppCompatActivity {

    /**
     * Listens for the system-dialog close broadcast so that pressing home saves and leaves the
     * editor; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver homeWatcher;
    private EditText title;
    private Editor content;
    /**
     * The note being edited; either the list entry at selection or a new Note that is not in the
     * list until it is first saved.
     */
    private Note editable = null;
    /**
     * Index passed by the caller; -1 means no note was requested, and any value at or past the
     * list size means a new note.
     */
    private int selection = -1;
    private NotesDBHelper dbHelper;

    /**
     * Stays false until the body has been put into the editor; onBackPressed and the home watcher
     * do nothing while it is false, so an empty, half-loaded editor is never saved over the note.
     */
    private boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared list can be null here, for example when the process was recreated straight
        // into this screen; the activity just closes.
        if (Globals.notes == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        dbHelper = new NotesDBHelper(this);

        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The theme map holds an array per theme name: index 2 is used when the system is in night
        // mode or the forceDark setting is on, otherwise index 3. requireNonNull throws if the
        // saved theme name is missing from the map.
        setTheme(Objects.requireNonNull(Globals.themes.get(sharedPreferences.getString("theme", "red")))
                [nightModeFlags == Configuration.UI_MODE_NIGHT_YES || sharedPreferences.getBoolean("forceDark", false) ? 2 : 3]);

        // Window features have to be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setAllowReturnTransitionOverlap(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notes_editor);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        selection = getIntent().getIntExtra("selection", -1);
        if (selection == -1) {
            finish();
            return;
        }
        // With 5 notes, a selection of 5 gives a new, unsaved Note, while 0 to 4 edit an existing
        // one.
        if (selection >= Globals.notes.size())
            editable = new Note();
        else editable = Globals.notes.get(selection);

        title = findViewById(R.id.title);
        content = findViewById(R.id.content);

        content.setOverScrollMode(View.OVER_SCROLL_NEVER);

        title.setShowSoftInputOnFocus(true);
        title.setSelected(true);
        // A title equal to the default "new note" string is left out of the field, so the user
        // starts typing into an empty title.
        if (!(editable.title.equals(getResources().getString(R.string.new_note)))
                && editable.title.length() != 0) title.setText(editable.title);

        setUpEditor();

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Leading spaces are skipped only in this local copy, and the copy is written back
                // only when a newline is found, which keeps the title to one line.
                String string = s.toString();
                while (string.startsWith(" ")) string = string.substring(1);

                if (string.contains("\n")) {
                    string = string.replace("\n", "");
                    // setText fires this watcher again, but the new text has no newline, so the
                    // second pass stops there.
                    title.setText(string);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // isOnDeviceRecognitionAvailable exists only from Android S, so older devices do not get
        // the record button at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) findViewById(R.id.record).setVisibility(View.GONE);
        else findViewById(R.id.record).setOnClickListener(v -> {
            if (!SpeechRecognizer.isOnDeviceRecognitionAvailable(this)) Toast.makeText(this, "Speech recognition not available", Toast.LENGTH_LONG).show();
            else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Once granted, onRequestPermissionsResult starts the recognizer with request code
                // 2153 itself, so a single tap is enough.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2378);
            } else {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
                startActivityForResult(intent, 2153);
            }
        });

        homeWatcher = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra("reason");
                        if (reason != null && reason.equals("homekey")) {
                            // The home key saves and closes like back, but only after the body has
                            // loaded and while this window has focus. The catch also absorbs a
                            // broadcast with no action.
                            if (completed && hasWindowFocus()) onBackPressed();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };

        // Receivers registered from Tiramisu on must state whether they are exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), RECEIVER_EXPORTED);
        else registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the result is from the correct request code
        if (requestCode == 2153 && resultCode == RESULT_OK) {
            // Extract the results
            if (data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null) {
                    // Take the first result as the most likely one
                    View focused = content.getFocusedChild();
                    // The recognized text is appended to the editor block that has focus; if no
                    // block is focused, or the focused child is not a TextView, the result is
                    // dropped.
                    if (focused instanceof TextView)
                        ((TextView) focused).append(results.get(0));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if the permission was granted
        if (requestCode == 2378 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            startActivityForResult(intent, 2153);
        }
    }

    @Override
    public void onBackPressed() {
        // Before loading is complete, back does nothing at all, not even close, because super is
        // never reached.
        if (completed) {
            String titleString = title.getText().toString();
            // An empty title is stored as the default "new note" string, which onCreate later
            // turns back into an empty field.
            if (titleString.length() == 0) titleString = this.getResources().getString(R.string.new_note);
            String contentString = content.getContentAsSerialized();

            boolean modified = false;

            // The date is stamped only when the title or the serialized body really differ from
            // what the note holds.
            if (!(editable.title.equals(titleString)) || !editable.content.equals(contentString)) {
                editable.date = editable.simpleDateFormat.format(new Date());
                editable.title = titleString;
                editable.content = contentString;
                modified = true;
            }

            // This runs again from onStop after back has already saved. With selection 5 and 5
            // notes, the first call appends and the size becomes 6, so the second call sees 5 < 6
            // and does not add the note twice.
            if (selection >= Globals.notes.size()) {
                Globals.notes.add(editable);
                dbHelper.add(editable);
                modified = true;
            }

            if (modified) sendBroadcast(new Intent("com.daltario.launcher.UPDATE_NOTES"));
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentView = getCurrentFocus();

        // With nothing focused, a new unattached View gives clearFocus and the keyboard hide call
        // something to act on.
        if (currentView == null) {
            currentView = new View(this);
            currentView.requestFocus();
        }

        currentView.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);

        // Stopping saves and closes like back, but only once the content has loaded. The update
        // runs after it, so it writes the edits that onBackPressed applied.
        onBackPressed();
        dbHelper.updateItem(editable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same fade-through is used for all four window transitions, and the status and
        // navigation bar backgrounds are excluded so they do not fade.
        MaterialFadeThrough transition = new MaterialFadeThrough();
        transition.excludeTarget(android.R.id.statusBarBackground, true);
        transition.excludeTarget(android.R.id.navigationBarBackground, true);
        transition.setDuration(300);
        transition.setInterpolator(new FastOutSlowInInterpolator());
        getWindow().setEnterTransition(transition);
        getWindow().setReenterTransition(transition);
        getWindow().setReturnTransition(transition);
        getWindow().setExitTransition(transition);

        // The body is put in only once the enter transition has finished, so the transition never
        // runs while the editor is still being filled.
        getWindow().getEnterTransition().addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                if (content != null) {
                    if (editable != null && editable.content != null && editable.content.length() > 0) {
                        try {
                            // Passes Integer.MAX_VALUE where the list preview passes 4. The
                            // completion callback is what unlocks saving.
                            content.restoreState(editable.content, Integer.MAX_VALUE, () -> completed = true, false);
                        } catch (Exception e) {
                            // When restoring the serialized form throws, the whole stored string
                            // is shown as plain text instead, and saving is unlocked at once.
                            content.clearAllContents();
                            content.appendText(editable.content);
                            completed = true;
                        }
                    } else {
                        // An empty or missing body gets one empty text block with the editor's
                        // placeholder, so there is always a field to type into.
                        content.inputExtensions.insertEditText(0, content.getPlaceHolder(), null);
                        completed = true;
                    }
                }
            }
        });
    }

    private void setUpEditor() {
        findViewById(R.id.action_h1).setOnClickListener(view -> content.updateTextStyle(EditorTextStyle.H1));
        findViewById(R.id.action_h2).setOnClickListener(view -> content.updateTextStyle(EditorTextStyle.H2));
        findViewById(R.id.action_h3).setOnClickListener(view -> content.updateTextStyle(EditorTextStyle.H3));
        findViewById(R.id.action_bold).setOnClickListener(view -> content.updateTextStyle(EditorTextStyle.BOLD));
        findViewById(R.id.action_italic).setOnClickListener(view -> content.updateTextStyle(EditorTextStyle.ITALIC));
        findViewById(R.id.action_blockquote).setOnClickListener(view -> content.updateTextStyle(EditorTextStyle.BLOCKQUOTE));
        findViewById(R.id.action_bulleted).setOnClickListener(view -> content.insertList(false));
        findViewById(R.id.action_unordered_numbered).setOnClickListener(view -> content.insertList(true));
        findViewById(R.id.action_hr).setOnClickListener(view -> content.insertDivider());
        // Copies the same serialized text that onBackPressed saves, labelled "Markdown", to the
        // clipboard.
        findViewById(R.id.backup).setOnClickListener(view -> {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                    ClipData.newPlainText("Markdown", content.getContentAsSerialized()));
            Toast.makeText(this, "Markdown saved to clipboard", Toast.LENGTH_LONG).show();
        });

        content.setDividerLayout(R.drawable.divider_background);

        // The style keys hold medium, black, medium italic and black italic faces; body and
        // headings use the same set.
        HashMap<Integer, Typeface> contentTypefaces = new HashMap<>();
        HashMap<Integer, Typeface> headingTypefaces = new HashMap<>();
        contentTypefaces.put(Typeface.NORMAL, getResources().getFont(R.font.dm_sans_medium));
        contentTypefaces.put(Typeface.BOLD, getResources().getFont(R.font.dm_sans_black));
        contentTypefaces.put(Typeface.ITALIC, getResources().getFont(R.font.dm_sans_medium_italic));
        contentTypefaces.put(Typeface.BOLD_ITALIC, getResources().getFont(R.font.dm_sans_black_italic));
        headingTypefaces.put(Typeface.NORMAL, getResources().getFont(R.font.dm_sans_medium));
        headingTypefaces.put(Typeface.BOLD, getResources().getFont(R.font.dm_sans_black));
        headingTypefaces.put(Typeface.ITALIC, getResources().getFont(R.font.dm_sans_medium_italic));
        headingTypefaces.put(Typeface.BOLD_ITALIC, getResources().getFont(R.font.dm_sans_black_italic));
        content.setContentTypeface(contentTypefaces);
        content.setHeadingTypeface(headingTypefaces);
        // A separate bold face is handed to the editor beside the two style maps.
        content.setFontFace(getResources().getFont(R.font.dm_sans_bold));

        content.setDividerLayout(R.layout.tmpl_divider_layout);
        content.setListItemLayout(R.layout.tmpl_list_item);
    }

    @Override
    protected void onDestroy() {
        // The early returns in onCreate finish before homeWatcher is created and registered, so
        // unregistering can fail and is only logged.
        try {
            unregisterReceiver(homeWatcher);
        } catch (Exception ignored) {
            Log.e("HomeScreen", "onDestroy: Home Watcher receiver not registered");
        }
        super.onDestroy();
    }
}
