/*
 * Edits a document as a vertical stack of child views and converts it to and from a JSON string.
 * Blocks enter through insertEditText, appendText, insertList, insertDivider and restoreState.
 * Each block gets an EditorControl tag, and setUpText gives every text focus, backspace and
 * newline handling, which split and merge blocks. activeView follows the focused or last inserted
 * text, so the style, list and divider commands know where to act. getContentAsSerialized walks
 * the children through toNode and toMap, and restoreState reads them back through the JSON toNode
 * and addBlock, with toMarkup and fromMarkup carrying the bold and italic runs.
 */
package com.daltario.launcher.irshulx;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.daltario.launcher.R;
import com.daltario.launcher.databinding.TmplListItemBinding;
import com.daltario.launcher.irshulx.components.CustomEditText;
import com.daltario.launcher.irshulx.models.EditorControl;
import com.daltario.launcher.irshulx.models.EditorTextStyle;
import com.daltario.launcher.irshulx.models.EditorType;
import com.daltario.launcher.irshulx.models.Node;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rich text editor: a vertical stack of blocks. A paragraph is a CustomEditText (INPUT) with one
 * block style (NORMAL, H1-H3 or BLOCKQUOTE) and bold/italic spans; a list is a TableLayout (ul or
 * ol) of rows from the list item layout; a divider (hr) is the divider layout. Every block and
 * every row's text carries an EditorControl tag with its type and styles.
 * <p>
 * The content is serialized as a JSON array with one Node object per block: "type", and for text
 * "content" (one string, with &lt;b&gt;/&lt;i&gt; tags and &amp;, &lt;, &gt; escaped) and
 * "contentStyles"; a list keeps its rows in "childs".
 */
public class Editor extends LinearLayout {

    /** Inserts paragraph blocks. */
    public final InputExtensions inputExtensions = new InputExtensions();

    /**
     * Layout resource ids that must be set before a divider or list is added. The list item layout
     * is bound with TmplListItemBinding, so it must contain checkbox, lblOrder and txtText.
     */
    private int dividerLayout, listItemLayout;
    /** Faces keyed by Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
    private Map<Integer, Typeface> contentTypeface = new HashMap<>(), headingTypeface = new HashMap<>();
    /** Face of the list row markers. */
    private Typeface fontFace;
    private boolean touchable = true;
    /** Set by restoreState: the texts it makes take no focus. */
    private boolean readOnly = false;
    /** The text last focused or inserted; styles, lists and dividers act on it. */
    private EditText activeView;

    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public class InputExtensions {
        /**
         * Adds a NORMAL paragraph at index with the given hint and text (either may be null),
         * focuses it and returns it.
         */
        public EditText insertEditText(int index, CharSequence hint, CharSequence text) {
            EditText editText = new CustomEditText(getContext(), null);
            // The tag is set before setUpText, because applyStyle reads the tag's first style.
            editText.setTag(control(EditorType.INPUT, EditorTextStyle.NORMAL));
            editText.setHint(hint);
            // The text is set before setUpText attaches the newline watcher, so newlines already
            // in the text stay in this one paragraph.
            editText.setText(text);
            setUpText(editText);
            addView(editText, index);
            // activeView is also assigned directly because a read-only text cannot take focus, so
            // its focus listener would never fire.
            editText.requestFocus();
            activeView = editText;
            return editText;
        }
    }

    public void setDividerLayout(int layout) {
        dividerLayout = layout;
    }

    public void setListItemLayout(int layout) {
        listItemLayout = layout;
    }

    public void setContentTypeface(Map<Integer, Typeface> typefaces) {
        contentTypeface = typefaces;
    }

    public void setHeadingTypeface(Map<Integer, Typeface> typefaces) {
        headingTypeface = typefaces;
    }

    public void setFontFace(Typeface typeface) {
        fontFace = typeface;
    }

    /**
     * When false, touches are not taken by the editor or its blocks and go to its parents.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touchable is false, false is returned and the event never reaches the children.
        return touchable && super.dispatchTouchEvent(ev);
    }

    public String getPlaceHolder() {
        return getContext().getString(R.string.editor_placeholder);
    }

    /**
     * BOLD and ITALIC toggle a span over the selection of the active text (the whole text when
     * nothing is selected). H1-H3 and BLOCKQUOTE toggle the style of the active paragraph; list
     * rows keep theirs.
     */
    public void updateTextStyle(EditorTextStyle style) {
        // Nothing is active before the first text is inserted, or after clearAllContents.
        if (activeView == null) return;
        if (style == EditorTextStyle.BOLD || style == EditorTextStyle.ITALIC) {
            toggleSpan(activeView, style == EditorTextStyle.BOLD ? Typeface.BOLD : Typeface.ITALIC);
            return;
        }
        EditorControl control = (EditorControl) activeView.getTag();
        // List rows are tagged OL_LI or UL_LI, so block styles never change them.
        if (control.Type != EditorType.INPUT) return;
        // Applying a block's own style turns it back to NORMAL: H1 on an H1 paragraph gives
        // NORMAL, while H1 on an H2 paragraph gives H1.
        control.editorTextStyles.set(0, control.editorTextStyles.get(0) == style ? EditorTextStyle.NORMAL : style);
        applyStyle(activeView);
    }

    /**
     * Adds a list with one empty, focused row after the active block, or in place of it when it is
     * an empty paragraph.
     */
    public void insertList(boolean ordered) {
        // insertIndex may remove an empty active paragraph first; the list then takes its index.
        TableLayout list = addList(insertIndex(), ordered);
        addListItem(list, 0, null).requestFocus();
    }

    /**
     * Adds a divider and an empty, focused paragraph below it, after the active block or in place
     * of it when it is an empty paragraph.
     */
    public void insertDivider() {
        int index = insertIndex();
        addDivider(index);
        // The divider sits at index, so the new paragraph goes directly below it at index + 1.
        inputExtensions.insertEditText(index + 1, null, null);
    }

    public void clearAllContents() {
        removeAllViews();
        // Cleared so that style commands do not act on a text that is no longer in the editor.
        activeView = null;
    }

    /** Adds a NORMAL paragraph holding text as it is. */
    public void appendText(String text) {
        inputExtensions.insertEditText(getChildCount(), null, text);
    }

    public String getContentAsSerialized() {
        List<Object> blocks = new ArrayList<>();
        // Each top-level child becomes one array element; list rows are nested inside their list's
        // node by toNode.
        for (int i = 0; i < getChildCount(); i++) blocks.add(toMap(toNode(getChildAt(i))));
        return new JSONArray(blocks).toString();
    }

    /**
     * Replaces the content with the first maxBlocks blocks of serialized (as written by
     * getContentAsSerialized), then runs onRestored. With readOnly the texts take no focus. Throws
     * when serialized is not such content.
     */
    public void restoreState(String serialized, int maxBlocks, Runnable onRestored, boolean readOnly) throws JSONException {
        // The string is parsed before the editor is cleared, so text that is not a JSON array
        // leaves the current content intact. A bad block later in the array throws after the
        // blocks before it have been added.
        JSONArray blocks = new JSONArray(serialized);
        clearAllContents();
        // Set before any block is built, since setUpText reads it. It stays set for texts inserted
        // afterwards.
        this.readOnly = readOnly;
        // With 10 saved blocks and maxBlocks 3, only the first three are restored.
        for (int i = 0; i < blocks.length() && i < maxBlocks; i++) addBlock(toNode(blocks.getJSONObject(i)));
        onRestored.run();
    }

    private void addBlock(Node node) {
        int index = getChildCount();
        switch (node.type) {
            case hr:
                addDivider(index);
                break;
            case ul:
            case ol:
                TableLayout list = addList(index, node.type == EditorType.ol);
                // Each row restores only its first content string; row styles are not read, so
                // every row gets NORMAL from addListItem.
                for (Node row : node.childs) addListItem(list, list.getChildCount(), fromMarkup(row.content.get(0)));
                break;
            default:
                // Every type other than hr, ul and ol, INPUT included, becomes a paragraph.
                EditText editText = inputExtensions.insertEditText(index, null, fromMarkup(node.content.get(0)));
                ((EditorControl) editText.getTag()).editorTextStyles = new ArrayList<>(node.contentStyles);
                // Styled again, because setUpText styled the text as NORMAL before the saved
                // styles were set.
                applyStyle(editText);
        }
    }

    private TableLayout addList(int index, boolean ordered) {
        TableLayout list = new TableLayout(getContext());
        // Columns: checkbox (unused, gone), marker, text.
        list.setColumnStretchable(2, true);
        // Shrinkable lets the text column wrap within the list's width instead of pushing the row
        // wider.
        list.setColumnShrinkable(2, true);
        list.setTag(control(ordered ? EditorType.ol : EditorType.ul, null));
        addView(list, index);
        return list;
    }

    private EditText addListItem(TableLayout list, int index, CharSequence text) {
        // The list is passed as the parent so the row gets its layout params, but the row is not
        // attached here; it is added at index below.
        TmplListItemBinding item = TmplListItemBinding.bind(LayoutInflater.from(getContext()).inflate(listItemLayout, list, false));
        item.checkbox.setVisibility(View.GONE);
        item.lblOrder.setTypeface(fontFace);
        // The row's type follows its list: OL_LI in an ordered list, UL_LI otherwise.
        item.txtText.setTag(control(((EditorControl) list.getTag()).Type == EditorType.ol ? EditorType.OL_LI : EditorType.UL_LI, EditorTextStyle.NORMAL));
        item.txtText.setText(text);
        setUpText(item.txtText);
        list.addView(item.getRoot(), index);
        // Every row is renumbered, since inserting in the middle shifts the numbers of the rows
        // below.
        renumber(list);
        activeView = item.txtText;
        return item.txtText;
    }

    private void addDivider(int index) {
        View divider = LayoutInflater.from(getContext()).inflate(dividerLayout, this, false);
        divider.setTag(control(EditorType.hr, null));
        addView(divider, index);
    }

    /** Marks the rows "1.", "2.", ... in an ordered list and with a bullet otherwise. */
    private void renumber(TableLayout list) {
        boolean ordered = ((EditorControl) list.getTag()).Type == EditorType.ol;
        for (int i = 0; i < list.getChildCount(); i++)
            TmplListItemBinding.bind(list.getChildAt(i)).lblOrder.setText(ordered ? (i + 1) + "." : "\u2022");
    }

    /** Where a new block goes: in place of an empty active paragraph, else after the active block. */
    private int insertIndex() {
        // With no active text, new blocks are appended at the end.
        if (activeView == null) return getChildCount();
        View block = blockOf(activeView);
        int index = indexOfChild(block);
        // A list is never replaced, even when its active row is empty. An empty paragraph at index
        // 2 is removed and the new block takes index 2.
        if (block != activeView || activeView.length() > 0) return index + 1;
        removeView(block);
        return index;
    }

    /** The child of this editor that holds view. */
    private View blockOf(View view) {
        while (view.getParent() != this) view = (View) view.getParent();
        return view;
    }

    /** Every paragraph and list row text, top to bottom. */
    private List<EditText> texts() {
        List<EditText> texts = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View block = getChildAt(i);
            if (block instanceof EditText) texts.add((EditText) block);
            else if (block instanceof TableLayout)
                for (int j = 0; j < ((TableLayout) block).getChildCount(); j++)
                    texts.add(TmplListItemBinding.bind(((TableLayout) block).getChildAt(j)).txtText);
        }
        return texts;
    }

    /**
     * Focus tracking, Enter (a newline splits the text: the rest goes to a new paragraph, or a new
     * row in a list; Enter on an empty row ends the list) and backspace at the start (see
     * removeBefore).
     */
    private void setUpText(EditText editText) {
        // A read-only text takes no focus, so it never becomes active through touch.
        editText.setFocusable(!readOnly);
        editText.setFocusableInTouchMode(!readOnly);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) activeView = editText;
        });
        // The key is consumed only when removeBefore changed something; otherwise backspace
        // behaves normally. Checking ACTION_DOWN alone gives one action per press, and a selection
        // end of 0 means the cursor is at the start.
        editText.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN && editText.getSelectionEnd() == 0
                && removeBefore(editText));
        editText.addTextChangedListener(new TextWatcher() {
            // Where a newline landed in the latest change, or -1 when the change has none.
            private int newline = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the inserted range [start, start + count) is searched, and the first
                // newline found wins. In a paste with several newlines the later ones go along
                // with the rest and stay in the new block.
                newline = TextUtils.indexOf(s, '\n', start, start + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newline < 0) return;
                int at = newline;
                // Reset before s is edited, because the delete below calls this watcher again.
                newline = -1;
                CharSequence rest = s.subSequence(at + 1, s.length());
                s.delete(at, s.length());
                // Typing Enter in "helloworld" after "hello" gives s = "hello\nworld" and at = 5:
                // this text keeps "hello" and the new block gets "world".
                splitAfter(editText, rest);
            }
        });
        applyStyle(editText);
    }

    private void splitAfter(EditText editText, CharSequence rest) {
        if (!(editText.getParent() instanceof TableRow)) {
            // In a plain paragraph the rest goes to a new NORMAL paragraph right after it; the
            // current block style is not carried over.
            inputExtensions.insertEditText(indexOfChild(editText) + 1, null, rest);
            return;
        }
        View row = (View) editText.getParent();
        TableLayout list = (TableLayout) row.getParent();
        if (editText.length() > 0 || rest.length() > 0) {
            // A non-empty row, or a non-empty rest, gives a new row just after this one.
            addListItem(list, list.indexOfChild(row) + 1, rest).requestFocus();
            return;
        }
        // Enter on an empty row ends the list: a paragraph follows the list, the row is dropped,
        // and the list is removed once it has no rows left.
        inputExtensions.insertEditText(indexOfChild(list) + 1, null, null);
        list.removeView(row);
        if (list.getChildCount() == 0) removeView(list);
        else renumber(list);
    }

    /**
     * Backspace at the start of a block's first text removes the divider just above it; otherwise
     * an empty text (paragraph or row, and a list left without rows) is removed and the text
     * before it focused. The first text of the editor stays.
     */
    private boolean removeBefore(EditText editText) {
        View block = blockOf(editText);
        // For the editor's first block the index is -1 and getChildAt returns null, which the null
        // check below relies on.
        View above = getChildAt(indexOfChild(block) - 1);
        // The text counts as first when its block is the text itself (a paragraph) or when its row
        // is the list's first row.
        boolean first = block == editText || ((TableLayout) block).indexOfChild((View) editText.getParent()) == 0;
        if (first && above != null && ((EditorControl) above.getTag()).Type == EditorType.hr) {
            removeView(above);
            return true;
        }
        List<EditText> texts = texts();
        int index = texts.indexOf(editText);
        // Non-empty texts keep normal backspace, and the editor's first text is never removed, so
        // index - 1 below is always valid.
        if (editText.length() > 0 || index == 0) return false;
        // The previous text may be a paragraph or the last row of a list above.
        EditText previous = texts.get(index - 1);
        if (block == editText) removeView(block);
        else {
            TableLayout list = (TableLayout) block;
            list.removeView((View) editText.getParent());
            if (list.getChildCount() == 0) removeView(list);
            else renumber(list);
        }
        previous.requestFocus();
        // The cursor goes to the end of the previous text, where the user continues deleting.
        previous.setSelection(previous.length());
        activeView = previous;
        return true;
    }

    /** Sets size, face and quote bar from the text's block style. */
    private void applyStyle(EditText editText) {
        float dp = getResources().getDisplayMetrics().density;
        EditorTextStyle style = ((EditorControl) editText.getTag()).editorTextStyles.get(0);
        // Sizes in sp: H1 28, H2 24, H3 20, and 16 for everything else.
        float size = style == EditorTextStyle.H1 ? 28 : style == EditorTextStyle.H2 ? 24 : style == EditorTextStyle.H3 ? 20 : 16;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // Only headings are larger than 16, so they take the bold heading face; BLOCKQUOTE takes
        // the italic content face and every other style the normal one.
        if (size > 16) editText.setTypeface(headingTypeface.get(Typeface.BOLD));
        else editText.setTypeface(contentTypeface.get(style == EditorTextStyle.BLOCKQUOTE ? Typeface.ITALIC : Typeface.NORMAL));
        if (style == EditorTextStyle.BLOCKQUOTE) {
            // A single layer in the text's current color, pinned to the start edge and stretched
            // to the full height, draws the quote bar.
            LayerDrawable bar = new LayerDrawable(new Drawable[]{new ColorDrawable(editText.getCurrentTextColor())});
            bar.setLayerGravity(0, Gravity.START | Gravity.FILL_VERTICAL);
            bar.setLayerWidth(0, (int) (3 * dp));
            editText.setBackground(bar);
        } else editText.setBackground(null);
        // With density 2 the bar is 6 px wide and the start padding 28 px, so the text clears the
        // bar; every other style has no start padding.
        editText.setPadding(style == EditorTextStyle.BLOCKQUOTE ? (int) (14 * dp) : 0, (int) (4 * dp), 0, (int) (4 * dp));
    }

    /**
     * Removes the spans of style over [start, end) (the selection, or the whole text when nothing
     * is selected) when that range is all in the style, else sets one span over it.
     */
    private void toggleSpan(EditText editText, int style) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        if (start == end) {
            start = 0;
            end = text.length();
        }
        // styled stays true only when every character in the range carries the style. For "abcd"
        // with only "ab" bold, character 2 fails, so one span is set over the whole range.
        boolean styled = hasStyle(text, start, end, style);
        for (int i = start; i < end && styled; i++) styled = hasStyle(text, i, i + 1, style);
        // Spans of this style are cleared from the range; the parts that reach outside it are put
        // back as new spans with their old flags.
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if ((span.getStyle() & style) == 0) continue;
            int spanStart = text.getSpanStart(span), spanEnd = text.getSpanEnd(span), flags = text.getSpanFlags(span);
            text.removeSpan(span);
            // A bold span over 0 to 10, toggled over 3 to 6, becomes spans over 0 to 3 and 6 to
            // 10.
            if (spanStart < start) text.setSpan(new StyleSpan(style), spanStart, start, flags);
            if (spanEnd > end) text.setSpan(new StyleSpan(style), end, spanEnd, flags);
        }
        // INCLUSIVE_INCLUSIVE lets text typed at either edge of the range take the style.
        if (!styled) text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private static boolean hasStyle(Spanned text, int start, int end, int style) {
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class))
            if ((span.getStyle() & style) != 0) return true;
        return false;
    }

    private static EditorControl control(EditorType type, EditorTextStyle style) {
        EditorControl control = new EditorControl();
        control.Type = type;
        // Lists and dividers pass null and get no style list.
        if (style != null) {
            control.editorTextStyles = new ArrayList<>();
            control.editorTextStyles.add(style);
        }
        return control;
    }

    /** The node of a block or of a list row's text. */
    private Node toNode(View view) {
        EditorControl control = (EditorControl) view.getTag();
        Node node = new Node();
        node.type = control.Type;
        if (view instanceof EditText) {
            node.content = new ArrayList<>();
            node.content.add(toMarkup(((EditText) view).getText()));
            // The tag's own style list is used, not a copy; toMap only reads it.
            node.contentStyles = control.editorTextStyles;
        } else if (view instanceof TableLayout) {
            node.childs = new ArrayList<>();
            for (int i = 0; i < ((TableLayout) view).getChildCount(); i++)
                node.childs.add(toNode(TmplListItemBinding.bind(((TableLayout) view).getChildAt(i)).txtText));
        }
        return node;
    }

    private static JSONObject toMap(Node node) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The enum name is written so it can be read back with valueOf.
        map.put("type", node.type.name());
        // Keys are written only when set: content and contentStyles for texts, childs for lists;
        // the reader treats missing keys as absent.
        if (node.content != null) map.put("content", new JSONArray(node.content));
        if (node.contentStyles != null) {
            List<String> styles = new ArrayList<>();
            for (EditorTextStyle style : node.contentStyles) styles.add(style.name());
            map.put("contentStyles", new JSONArray(styles));
        }
        if (node.childs != null) {
            List<Object> childs = new ArrayList<>();
            for (Node child : node.childs) childs.add(toMap(child));
            map.put("childs", new JSONArray(childs));
        }
        return new JSONObject(map);
    }

    private static Node toNode(JSONObject object) throws JSONException {
        Node node = new Node();
        // A type name that is not an EditorType makes valueOf throw IllegalArgumentException
        // rather than JSONException.
        node.type = EditorType.valueOf(object.getString("type"));
        // optJSONArray gives null for a missing key, so each part is read only when present.
        JSONArray content = object.optJSONArray("content"), styles = object.optJSONArray("contentStyles"),
                childs = object.optJSONArray("childs");
        if (content != null) {
            node.content = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) node.content.add(content.getString(i));
        }
        if (styles != null) {
            node.contentStyles = new ArrayList<>();
            for (int i = 0; i < styles.length(); i++) node.contentStyles.add(EditorTextStyle.valueOf(styles.getString(i)));
        }
        if (childs != null) {
            node.childs = new ArrayList<>();
            for (int i = 0; i < childs.length(); i++) node.childs.add(toNode(childs.getJSONObject(i)));
        }
        return node;
    }

    /** The text with its bold and italic runs in b and i tags, and &, < and > escaped. */
    private static String toMarkup(Spanned text) {
        StringBuilder markup = new StringBuilder();
        for (int i = 0, next; i < text.length(); i = next) {
            // Runs end wherever any StyleSpan starts or ends: "ab" in bold followed by plain "cd"
            // gives the runs "ab" and "cd", written as "<b>ab</b>cd".
            next = text.nextSpanTransition(i, text.length(), StyleSpan.class);
            int style = 0;
            // Spans emptied by deleting their text still touch the run; they style nothing.
            for (StyleSpan span : text.getSpans(i, next, StyleSpan.class))
                if (text.getSpanStart(span) < text.getSpanEnd(span)) style |= span.getStyle();
            String run = text.subSequence(i, next).toString()
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            if ((style & Typeface.BOLD) != 0) run = "<b>" + run + "</b>";
            // Bold is wrapped inside italic: a bold italic "x" gives "<i><b>x</b></i>".
            // Neighbouring runs with the same style each get their own tags.
            if ((style & Typeface.ITALIC) != 0) run = "<i>" + run + "</i>";
            markup.append(run);
        }
        return markup.toString();
    }

    /**
     * The order matters: indexes 0 to 3 are tags, and 4 to 6 are entities that token - 4 maps onto
     * "&<>".
     */
    private static final String[] TOKENS = {"<b>", "</b>", "<i>", "</i>", "&amp;", "&lt;", "&gt;"};

    /** Reads what toMarkup writes. */
    private static CharSequence fromMarkup(String markup) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Spans are set once the text is complete, so appending does not stretch them.
        List<int[]> spans = new ArrayList<>();
        int bold = 0, italic = 0;
        for (int i = 0; i < markup.length(); ) {
            // Each token is tried at i and the first match is taken; no token is a prefix of
            // another, so the order of the search does not change the result.
            int token = TOKENS.length - 1;
            while (token >= 0 && !markup.startsWith(TOKENS[token], i)) token--;
            if (token < 0) {
                // Any other character is copied as it is, including a "<" that starts no token.
                text.append(markup.charAt(i++));
                continue;
            }
            i += TOKENS[token].length();
            // An opening tag records where its run starts; a closing tag adds a span from there to
            // here. "<b>ab</b>cd" gives bold = 0, then at "</b>" the text "ab" has length 2,
            // giving BOLD over 0 to 2.
            if (token == 0) bold = text.length();
            else if (token == 2) italic = text.length();
            else if (token == 1) spans.add(new int[]{Typeface.BOLD, bold, text.length()});
            else if (token == 3) spans.add(new int[]{Typeface.ITALIC, italic, text.length()});
            else text.append("&<>".charAt(token - 4));
        }
        for (int[] span : spans)
            text.setSpan(new StyleSpan(span[0]), span[1], span[2], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return text;
    }
}
