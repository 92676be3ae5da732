/*
 * Holds the views of the folder layout, whose root is a LimitingTranslationConstraint, as final
 * fields. Both inflate overloads end in bind. bind finds category, create and folder_recycler in
 * that order and throws, naming the first one missing.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.LimitingTranslationConstraint;

public final class FolderBinding implements ViewBinding {
  @NonNull
  private final LimitingTranslationConstraint rootView;

  @NonNull
  public final TextView category;

  @NonNull
  public final ImageView create;

  @NonNull
  public final RecyclerView folderRecycler;

  private FolderBinding(@NonNull LimitingTranslationConstraint rootView, @NonNull TextView category,
      @NonNull ImageView create, @NonNull RecyclerView folderRecycler) {
    this.rootView = rootView;
    this.category = category;
    this.create = create;
    this.folderRecycler = folderRecycler;
  }

  @Override
  @NonNull
  public LimitingTranslationConstraint getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false, so the layout's root comes back rather than the parent,
    // and a given parent still shapes the root's LayoutParams. Attaching is done below only when
    // asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id tracks the id being looked up, so after a break it names the view not found. If
      // category and create resolve but folder_recycler does not, the message names
      // folder_recycler.
      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.create;
      ImageView create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.folder_recycler;
      RecyclerView folderRecycler = ViewBindings.findChildViewById(rootView, id);
      if (folderRecycler == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException here, after all three children were found.
      return new FolderBinding((LimitingTranslationConstraint) rootView, category, create,
          folderRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
