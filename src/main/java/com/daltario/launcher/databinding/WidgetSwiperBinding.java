/*
 * Binds the widget_swiper layout, whose root is a SwipeActionView with a ConstraintLayout host and
 * two image views named left and right. inflate creates the tree and passes it to bind, which
 * resolves hostView, left and right in that order and throws on the first absent one. The holder
 * keeps final references, so one instance serves one inflated tree.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.swipeactionview.SwipeActionView;

public final class WidgetSwiperBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as SwipeActionView, so callers can use the swipe view's own
   * methods without a cast.
   */
  @NonNull
  private final SwipeActionView rootView;

  @NonNull
  public final ConstraintLayout hostView;

  @NonNull
  public final ImageView left;

  @NonNull
  public final ImageView right;

  private WidgetSwiperBinding(@NonNull SwipeActionView rootView,
      @NonNull ConstraintLayout hostView, @NonNull ImageView left, @NonNull ImageView right) {
    this.rootView = rootView;
    this.hostView = hostView;
    this.left = left;
    this.right = right;
  }

  @Override
  @NonNull
  public SwipeActionView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSwiperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSwiperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only; the tree joins it through addView when attachToParent is
    // true, and never otherwise.
    View root = inflater.inflate(R.layout.widget_swiper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSwiperBinding bind(@NonNull View rootView) {
    int id;
    // A break from the block skips the return and lands on the throw with id set to the view just
    // searched; with hostView and left found but right absent, the message names id/right.
    missingId: {
      id = R.id.hostView;
      ConstraintLayout hostView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (hostView == null) {
        break missingId;
      }

      id = R.id.left;
      ImageView left = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.right;
      ImageView right = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      return new WidgetSwiperBinding((SwipeActionView) rootView, hostView, left, right);
    }
    // getResourceName gives the full name for the message. For example, a missing hostView reads
    // "com.daltario.launcher:id/hostView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
