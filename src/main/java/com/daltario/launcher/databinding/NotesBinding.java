/*
 * Binds the notes layout to typed fields. Both inflate overloads produce a detached view and hand
 * it to bind. bind looks up the fading edge container, the notes list, the placeholder text, the
 * remove icon and the title by id, and the private constructor stores them as public final fields.
 * A returned binding therefore has all five children present, and getRoot gives the
 * ConstraintLayout that contains them.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.ImageView;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.CustomRecyclerView;

/**
 * A view binding of {@link R.layout#notes}
 */
public final class NotesBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FadingEdgeLayout fader;

  @NonNull
  public final CustomRecyclerView notesContainer;

  @NonNull
  public final TextView placeholder;

  /**
   * Typed as carbon.widget.ImageView, not android.widget.ImageView, so code that reads this field
   * must expect the carbon class.
   */
  @NonNull
  public final ImageView remove;

  @NonNull
  public final TextView titleNotes;

  private NotesBinding(@NonNull ConstraintLayout rootView, @NonNull FadingEdgeLayout fader,
      @NonNull CustomRecyclerView notesContainer, @NonNull TextView placeholder,
      @NonNull ImageView remove, @NonNull TextView titleNotes) {
    this.rootView = rootView;
    this.fader = fader;
    this.notesContainer = notesContainer;
    this.placeholder = placeholder;
    this.remove = remove;
    this.titleNotes = titleNotes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while attachToRoot false keeps
    // the returned view as the layout's own root; when attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id always holds the id being tried, so the first missing
    // child breaks out of the block. Its resource name goes into the NullPointerException; if only
    // title_notes is absent, four lookups pass and the message names title_notes.
    missingId: {
      id = R.id.fader;
      FadingEdgeLayout fader = ViewBindings.findChildViewById(rootView, id);
      if (fader == null) {
        break missingId;
      }

      id = R.id.notes_container;
      CustomRecyclerView notesContainer = ViewBindings.findChildViewById(rootView, id);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.title_notes;
      TextView titleNotes = ViewBindings.findChildViewById(rootView, id);
      if (titleNotes == null) {
        break missingId;
      }

      return new NotesBinding((ConstraintLayout) rootView, fader, notesContainer, placeholder,
          remove, titleNotes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
