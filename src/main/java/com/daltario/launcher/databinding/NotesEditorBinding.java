/*
 * Binds the note editor layout. Its children are the formatting actions (blockquote, bold,
 * bulleted, three heading levels, rule, link, italic and the list toggle), the backup label, the
 * Editor content view, the record icon, the title field and the container layouts. bind finds each
 * child by id in a fixed order and passes them all to the private constructor, together with the
 * root, which is cast twice. The inflate overloads feed bind a freshly inflated view, so a caller
 * gets either a binding with every field non-null or an exception naming the first missing id.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.irshulx.Editor;

/**
 * A view binding of {@link R.layout#notes_editor}
 */
public final class NotesEditorBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionBlockquote;

  @NonNull
  public final TextView actionBold;

  @NonNull
  public final TextView actionBulleted;

  @NonNull
  public final TextView actionH1;

  @NonNull
  public final TextView actionH2;

  @NonNull
  public final TextView actionH3;

  @NonNull
  public final TextView actionHr;

  /**
   * The link action is an ImageButton, unlike the TextView-based formatting actions, so text calls
   * made on those actions are not available on this one.
   */
  @NonNull
  public final ImageButton actionInsertLink;

  @NonNull
  public final TextView actionItalic;

  @NonNull
  public final ImageView actionUnorderedNumbered;

  @NonNull
  public final TextView backup;

  /**
   * If the view with id content is not an Editor, the assignment in bind fails with
   * ClassCastException rather than the missing-id exception.
   */
  @NonNull
  public final Editor content;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ImageView record;

  /**
   * Same object as rootView and getRoot(), exposed as a separate public field.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final EditText title;

  @NonNull
  public final ConstraintLayout tools;

  @NonNull
  public final LinearLayout topBar;

  private NotesEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionBlockquote, @NonNull TextView actionBold,
      @NonNull TextView actionBulleted, @NonNull TextView actionH1, @NonNull TextView actionH2,
      @NonNull TextView actionH3, @NonNull TextView actionHr,
      @NonNull ImageButton actionInsertLink, @NonNull TextView actionItalic,
      @NonNull ImageView actionUnorderedNumbered, @NonNull TextView backup,
      @NonNull Editor content, @NonNull ConstraintLayout main, @NonNull ImageView record,
      @NonNull ConstraintLayout root, @NonNull EditText title, @NonNull ConstraintLayout tools,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.actionBlockquote = actionBlockquote;
    this.actionBold = actionBold;
    this.actionBulleted = actionBulleted;
    this.actionH1 = actionH1;
    this.actionH2 = actionH2;
    this.actionH3 = actionH3;
    this.actionHr = actionHr;
    this.actionInsertLink = actionInsertLink;
    this.actionItalic = actionItalic;
    this.actionUnorderedNumbered = actionUnorderedNumbered;
    this.backup = backup;
    this.content = content;
    this.main = main;
    this.record = record;
    this.root = root;
    this.title = title;
    this.tools = tools;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the result is the editor's own root and not parent;
    // the view is added to parent only when attachToParent is true, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.notes_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and leaves on null through break, so after the block id names
    // exactly the child that was missing. With a layout that lacks only top_bar, sixteen lookups
    // pass and the exception reports top_bar.
    missingId: {
      id = R.id.action_blockquote;
      TextView actionBlockquote = ViewBindings.findChildViewById(rootView, id);
      if (actionBlockquote == null) {
        break missingId;
      }

      id = R.id.action_bold;
      TextView actionBold = ViewBindings.findChildViewById(rootView, id);
      if (actionBold == null) {
        break missingId;
      }

      id = R.id.action_bulleted;
      TextView actionBulleted = ViewBindings.findChildViewById(rootView, id);
      if (actionBulleted == null) {
        break missingId;
      }

      id = R.id.action_h1;
      TextView actionH1 = ViewBindings.findChildViewById(rootView, id);
      if (actionH1 == null) {
        break missingId;
      }

      id = R.id.action_h2;
      TextView actionH2 = ViewBindings.findChildViewById(rootView, id);
      if (actionH2 == null) {
        break missingId;
      }

      id = R.id.action_h3;
      TextView actionH3 = ViewBindings.findChildViewById(rootView, id);
      if (actionH3 == null) {
        break missingId;
      }

      id = R.id.action_hr;
      TextView actionHr = ViewBindings.findChildViewById(rootView, id);
      if (actionHr == null) {
        break missingId;
      }

      id = R.id.action_insert_link;
      ImageButton actionInsertLink = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertLink == null) {
        break missingId;
      }

      id = R.id.action_italic;
      TextView actionItalic = ViewBindings.findChildViewById(rootView, id);
      if (actionItalic == null) {
        break missingId;
      }

      id = R.id.action_unordered_numbered;
      ImageView actionUnorderedNumbered = ViewBindings.findChildViewById(rootView, id);
      if (actionUnorderedNumbered == null) {
        break missingId;
      }

      id = R.id.backup;
      TextView backup = ViewBindings.findChildViewById(rootView, id);
      if (backup == null) {
        break missingId;
      }

      id = R.id.content;
      Editor content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.main;
      ConstraintLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.record;
      ImageView record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      // The root field is rootView cast rather than looked up, so no id check covers it. A
      // rootView that is not a ConstraintLayout throws ClassCastException here, after fourteen
      // lookups have already succeeded.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.title;
      EditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tools;
      ConstraintLayout tools = ViewBindings.findChildViewById(rootView, id);
      if (tools == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // rootView is cast again for the private field, which yields the same object as root.
      return new NotesEditorBinding((ConstraintLayout) rootView, actionBlockquote, actionBold,
          actionBulleted, actionH1, actionH2, actionH3, actionHr, actionInsertLink, actionItalic,
          actionUnorderedNumbered, backup, content, main, record, root, title, tools, topBar);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
