/*
 * Binds the compact note item: a LimitingTranslationLinearLayout root with date and name text
 * views. bind checks the two children in order and throws naming the first one that is missing.
 * Both inflate overloads end in bind with a detached root.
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

import com.daltario.launcher.R;
import com.daltario.launcher.ui.LimitingTranslationLinearLayout;

/**
 * A view binding of {@link R.layout#notes_item}
 */
public final class NotesItemBinding implements ViewBinding {

  @NonNull
  private final LimitingTranslationLinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView name;

  private NotesItemBinding(@NonNull LimitingTranslationLinearLayout rootView,
      @NonNull TextView date, @NonNull TextView name) {
    this.rootView = rootView;
    this.date = date;
    this.name = name;
  }

  @Override
  @NonNull
  public LimitingTranslationLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to parent only on request, so bind always gets the
    // item's root; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.notes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new NotesItemBinding((LimitingTranslationLinearLayout) rootView, date, name);
    }
    // Reached only through break, with id set to the child that was not found; for example, it is
    // R.id.name when date exists but name does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
