/*
 * Binds the page layout. Its root is a GradientSwipeToRemove containing counter and item labels, a
 * logo, a RefreshHeaderView and the ConstraintLayout with id swipe_target. bind looks the children
 * up in a fixed order, and the constructor stores them along with the root; root and rootView hold
 * the same object. The inflate overloads always produce a detached view first and then hand it to
 * bind.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.GradientSwipeToRemove;
import com.daltario.launcher.ui.RefreshHeaderView;

/**
 * A view binding of {@link R.layout#page}
 */
public final class PageBinding implements ViewBinding {
  @NonNull
  private final GradientSwipeToRemove rootView;

  @NonNull
  public final TextView counter;

  @NonNull
  public final TextView item;

  @NonNull
  public final ImageView logo;

  /**
   * Duplicates rootView under a public name; both refer to the one view that getRoot returns.
   */
  @NonNull
  public final GradientSwipeToRemove root;

  @NonNull
  public final RefreshHeaderView swipeRefreshHeader;

  @NonNull
  public final ConstraintLayout swipeTarget;

  private PageBinding(@NonNull GradientSwipeToRemove rootView, @NonNull TextView counter,
      @NonNull TextView item, @NonNull ImageView logo, @NonNull GradientSwipeToRemove root,
      @NonNull RefreshHeaderView swipeRefreshHeader, @NonNull ConstraintLayout swipeTarget) {
    this.rootView = rootView;
    this.counter = counter;
    this.item = item;
    this.logo = logo;
    this.root = root;
    this.swipeRefreshHeader = swipeRefreshHeader;
    this.swipeTarget = swipeTarget;
  }

  @Override
  @NonNull
  public GradientSwipeToRemove getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the page root instead of parent, and bind needs that
    // root for its GradientSwipeToRemove cast.
    View root = inflater.inflate(R.layout.page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.item;
      TextView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root is taken by cast, not by id, so no missing-id check covers it; a root of another
      // class throws ClassCastException here, after three lookups have passed.
      GradientSwipeToRemove root = (GradientSwipeToRemove) rootView;

      id = R.id.swipe_refresh_header;
      RefreshHeaderView swipeRefreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshHeader == null) {
        break missingId;
      }

      id = R.id.swipe_target;
      ConstraintLayout swipeTarget = ViewBindings.findChildViewById(rootView, id);
      if (swipeTarget == null) {
        break missingId;
      }

      // Reached only when swipe_refresh_header and swipe_target were also found, five lookups in
      // all.
      return new PageBinding((GradientSwipeToRemove) rootView, counter, item, logo, root,
          swipeRefreshHeader, swipeTarget);
    }
    // id is the lookup that returned null, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
