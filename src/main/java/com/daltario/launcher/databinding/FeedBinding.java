/*
 * Binds the feed layout: a title, a placeholder text, the articles pager and an inner
 * ConstraintLayout with the main ID, all held under a root ConstraintLayout. inflate builds the
 * tree and passes it to bind, or bind takes a tree inflated elsewhere. Each of the four children
 * is looked up below the root in a fixed order. The first one missing causes a
 * NullPointerException that names its ID, and no binding is returned.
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

import com.daltario.launcher.R;
import com.daltario.launcher.ui.ViewPagerCustomDuration;

public final class FeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPagerCustomDuration articlesContainer;

  /**
   * Found by ID among the root's descendants, so it is a separate view from rootView, not the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final TextView titleFeeds;

  private FeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPagerCustomDuration articlesContainer, @NonNull ConstraintLayout main,
      @NonNull TextView placeholder, @NonNull TextView titleFeeds) {
    this.rootView = rootView;
    this.articlesContainer = articlesContainer;
    this.main = main;
    this.placeholder = placeholder;
    this.titleFeeds = titleFeeds;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only provides layout parameters at this point. Attaching is done by the next step
    // when asked, and asking with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.articles_container;
      ViewPagerCustomDuration articlesContainer = ViewBindings.findChildViewById(rootView, id);
      if (articlesContainer == null) {
        break missingId;
      }

      id = R.id.main;
      ConstraintLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.title_feeds;
      TextView titleFeeds = ViewBindings.findChildViewById(rootView, id);
      if (titleFeeds == null) {
        break missingId;
      }

      // Every child is confirmed before this cast, so a root of the wrong type raises
      // ClassCastException only after all IDs were found.
      return new FeedBinding((ConstraintLayout) rootView, articlesContainer, main, placeholder,
          titleFeeds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
