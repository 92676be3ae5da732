/*
 * Binds seventeen named views of the feed_config layout into one object of final fields, from the
 * query field and pages list to the loading view, the overlay and the text labels. inflate builds
 * the tree and hands it to bind, and bind may also take a tree inflated elsewhere. bind looks up
 * the children beneath the root in alphabetical ID order and stops at the first absent one with a
 * NullPointerException naming it. The root itself becomes both rootView and the root field.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.TextView;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.LoadingView;

public final class FeedConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * carbon.widget.TextView is imported, so an unqualified TextView in this file means the carbon
   * class. The other text fields spell out android.widget.TextView to get the platform type.
   */
  @NonNull
  public final carbon.widget.TextView button;

  /**
   * The view with the constraint ID must be a CoordinatorLayout. Any other class makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final CoordinatorLayout constraint;

  @NonNull
  public final LinearLayout creator;

  @NonNull
  public final ConstraintLayout dummy;

  @NonNull
  public final LinearLayout help;

  @NonNull
  public final ConstraintLayout left;

  @NonNull
  public final android.widget.TextView limit;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final ConstraintLayout overlay;

  @NonNull
  public final RecyclerView pages;

  @NonNull
  public final android.widget.TextView placeholder;

  @NonNull
  public final android.widget.TextView plenary;

  @NonNull
  public final LinearLayout preview;

  @NonNull
  public final EditText query;

  @NonNull
  public final ConstraintLayout right;

  /**
   * Same object as rootView. It is assigned by cast, since findChildViewById never returns the
   * view it starts from.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final android.widget.TextView title;

  /**
   * The parameter type TextView here is the carbon class, through the import, matching the button
   * field. The other text parameters are spelled as android.widget.TextView.
   */
  private FeedConfigBinding(@NonNull ConstraintLayout rootView, @NonNull TextView button,
      @NonNull CoordinatorLayout constraint, @NonNull LinearLayout creator,
      @NonNull ConstraintLayout dummy, @NonNull LinearLayout help, @NonNull ConstraintLayout left,
      @NonNull android.widget.TextView limit, @NonNull LoadingView loading,
      @NonNull ConstraintLayout overlay, @NonNull RecyclerView pages,
      @NonNull android.widget.TextView placeholder, @NonNull android.widget.TextView plenary,
      @NonNull LinearLayout preview, @NonNull EditText query, @NonNull ConstraintLayout right,
      @NonNull ConstraintLayout root, @NonNull android.widget.TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.constraint = constraint;
    this.creator = creator;
    this.dummy = dummy;
    this.help = help;
    this.left = left;
    this.limit = limit;
    this.loading = loading;
    this.overlay = overlay;
    this.pages = pages;
    this.placeholder = placeholder;
    this.plenary = plenary;
    this.preview = preview;
    this.query = query;
    this.right = right;
    this.root = root;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent if one is given, but attaching waits for addView below.
    // That runs only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.feed_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedConfigBinding bind(@NonNull View rootView) {
    int id;
    // A break at any step leaves id set to the ID that just failed. For example, if every view up
    // to left exists but limit does not, the message names limit, and the views after it are never
    // searched for.
    missingId: {
      id = R.id.button;
      carbon.widget.TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.constraint;
      CoordinatorLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.creator;
      LinearLayout creator = ViewBindings.findChildViewById(rootView, id);
      if (creator == null) {
        break missingId;
      }

      id = R.id.dummy;
      ConstraintLayout dummy = ViewBindings.findChildViewById(rootView, id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.help;
      LinearLayout help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.left;
      ConstraintLayout left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.limit;
      android.widget.TextView limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.overlay;
      ConstraintLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.pages;
      RecyclerView pages = ViewBindings.findChildViewById(rootView, id);
      if (pages == null) {
        break missingId;
      }

      id = R.id.placeholder;
      android.widget.TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.plenary;
      android.widget.TextView plenary = ViewBindings.findChildViewById(rootView, id);
      if (plenary == null) {
        break missingId;
      }

      id = R.id.preview;
      LinearLayout preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.query;
      EditText query = ViewBindings.findChildViewById(rootView, id);
      if (query == null) {
        break missingId;
      }

      id = R.id.right;
      ConstraintLayout right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      // Cast between the right and title lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, before title is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.title;
      android.widget.TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FeedConfigBinding((ConstraintLayout) rootView, button, constraint, creator, dummy,
          help, left, limit, loading, overlay, pages, placeholder, plenary, preview, query, right,
          root, title);
    }
    // getResourceName gives the full resource name of the failing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
