/*
 * Binds the large note item layout. Its root is a LimitingTranslationConstraint holding date and
 * name labels, an Editor, a fading edge container and a GradientCircle. Inflation yields a
 * detached root, and bind searches it for those five children in order. The private constructor
 * stores them only when all five are found, so callers never see a binding with a null child.
 * getRoot returns the custom root type, so its own methods can be called without a cast.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.daltario.launcher.R;
import com.daltario.launcher.irshulx.Editor;
import com.daltario.launcher.ui.GradientCircle;
import com.daltario.launcher.ui.LimitingTranslationConstraint;

/**
 * A view binding of {@link R.layout#notes_item_big}
 */
public final class NotesItemBigBinding implements ViewBinding {

  @NonNull
  private final LimitingTranslationConstraint rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final Editor editor;

  @NonNull
  public final FadingEdgeLayout fader;

  @NonNull
  public final GradientCircle gradient;

  @NonNull
  public final TextView name;

  private NotesItemBigBinding(@NonNull LimitingTranslationConstraint rootView,
      @NonNull TextView date, @NonNull Editor editor, @NonNull FadingEdgeLayout fader,
      @NonNull GradientCircle gradient, @NonNull TextView name) {
    this.rootView = rootView;
    this.date = date;
    this.editor = editor;
    this.fader = fader;
    this.gradient = gradient;
    this.name = name;
  }

  @Override
  @NonNull
  public LimitingTranslationConstraint getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesItemBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesItemBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this item's root and bind receives it;
    // attaching is then an explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.notes_item_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesItemBigBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup exits the labeled block with id still set to the view it tried. If editor
    // were missing, the message would carry the resource name of R.id.editor, and no later lookup
    // would run.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.editor;
      Editor editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.fader;
      FadingEdgeLayout fader = ViewBindings.findChildViewById(rootView, id);
      if (fader == null) {
        break missingId;
      }

      id = R.id.gradient;
      GradientCircle gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is of some other view type.
      return new NotesItemBigBinding((LimitingTranslationConstraint) rootView, date, editor, fader,
          gradient, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
