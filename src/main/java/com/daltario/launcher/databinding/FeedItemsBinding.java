/*
 * Binds the feed_items layout to its issue container, its RecyclerView and its SwipeRefreshLayout;
 * the layout's root is a FadingEdgeLayout from the imported com.bosphere.fadingedgelayout package.
 * inflate creates the tree and passes it to bind, which can also take a tree built elsewhere. bind
 * finds the three children beneath the root in order and throws a NullPointerException with the
 * name of the first one missing.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.daltario.launcher.R;

public final class FeedItemsBinding implements ViewBinding {
  @NonNull
  private final FadingEdgeLayout rootView;

  @NonNull
  public final ConstraintLayout issue;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refresh;

  private FeedItemsBinding(@NonNull FadingEdgeLayout rootView, @NonNull ConstraintLayout issue,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.issue = issue;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public FadingEdgeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here. The view is attached by addView only when
    // attachToParent is true, and a null parent in that case throws a NullPointerException.
    View root = inflater.inflate(R.layout.feed_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.issue;
      ConstraintLayout issue = ViewBindings.findChildViewById(rootView, id);
      if (issue == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The cast to FadingEdgeLayout happens after all three lookups succeed, so a root of another
      // type fails with ClassCastException only then.
      return new FeedItemsBinding((FadingEdgeLayout) rootView, issue, recyclerView, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
