/*
 * Holds the views of the feed_section layout as final fields, so callers reach each one without
 * another lookup. Both inflate overloads end in bind. bind resolves the child ids in turn and
 * either builds the binding or throws, naming the first id it could not find. The root view fills
 * two slots, the private rootView returned by getRoot and the public sectionRoot field, so both
 * point at one object.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.ConstraintLayout;
import carbon.widget.TextView;

import com.daltario.launcher.R;

public final class FeedSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike date, description and title, this field is the carbon TextView. The layout's element
   * for this id must be that type, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView category;

  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final android.widget.TextView date;

  @NonNull
  public final android.widget.TextView description;

  @NonNull
  public final ImageView representative;

  @NonNull
  public final ConstraintLayout sectionRoot;

  @NonNull
  public final android.widget.TextView title;

  private FeedSectionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView category,
      @NonNull LinearLayoutCompat container, @NonNull android.widget.TextView date,
      @NonNull android.widget.TextView description, @NonNull ImageView representative,
      @NonNull ConstraintLayout sectionRoot, @NonNull android.widget.TextView title) {
    this.rootView = rootView;
    this.category = category;
    this.container = container;
    this.date = date;
    this.description = description;
    this.representative = representative;
    this.sectionRoot = sectionRoot;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build the root's LayoutParams from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. A non-null parent is still used to build that root's LayoutParams.
    View root = inflater.inflate(R.layout.feed_section, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null, or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedSectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before every lookup, so after a break it holds the id that failed. For example,
      // if category and container resolve but date does not, the message names the date id.
      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.date;
      android.widget.TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      android.widget.TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.representative;
      ImageView representative = ViewBindings.findChildViewById(rootView, id);
      if (representative == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so it cannot be missing. A root that is not a
      // carbon ConstraintLayout throws ClassCastException here.
      ConstraintLayout sectionRoot = (ConstraintLayout) rootView;

      id = R.id.title;
      android.widget.TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FeedSectionBinding((ConstraintLayout) rootView, category, container, date,
          description, representative, sectionRoot, title);
    }
    // Yields a full resource name such as "com.daltario.launcher:id/category" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
