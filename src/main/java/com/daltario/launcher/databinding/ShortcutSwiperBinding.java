/*
 * Gives typed access to the views of the shortcut_swiper layout, whose top element must be a
 * SwipeActionView. inflate builds the views and passes the root to bind. bind looks up hostView,
 * icon, left, name and right in that order and throws a NullPointerException naming the first one
 * missing. When all five exist they are stored in public final fields, and the root, cast to
 * SwipeActionView, is what getRoot returns.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.swipeactionview.SwipeActionView;
import com.daltario.launcher.widgets.LauncherShortcutHostView;

public final class ShortcutSwiperBinding implements ViewBinding {
  /**
   * Typed as SwipeActionView so getRoot hands callers that class directly, without a cast from
   * View.
   */
  @NonNull
  private final SwipeActionView rootView;

  @NonNull
  public final LauncherShortcutHostView hostView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView left;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView right;

  private ShortcutSwiperBinding(@NonNull SwipeActionView rootView,
      @NonNull LauncherShortcutHostView hostView, @NonNull ImageView icon, @NonNull ImageView left,
      @NonNull TextView name, @NonNull ImageView right) {
    this.rootView = rootView;
    this.hostView = hostView;
    this.icon = icon;
    this.left = left;
    this.name = name;
    this.right = right;
  }

  @Override
  @NonNull
  public SwipeActionView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutSwiperBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the swiper root is returned unattached and without layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutSwiperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the SwipeActionView root that bind casts, not
    // parent.
    View root = inflater.inflate(R.layout.shortcut_swiper, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutSwiperBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order below, and the first failure leaves this block with id set to it. A
    // layout lacking both left and right reports only left.
    missingId: {
      id = R.id.hostView;
      LauncherShortcutHostView hostView = ViewBindings.findChildViewById(rootView, id);
      if (hostView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.left;
      ImageView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.right;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      // The cast to SwipeActionView happens only once all five children are found, so missing
      // views are reported before a wrong root type.
      return new ShortcutSwiperBinding((SwipeActionView) rootView, hostView, icon, left, name,
          right);
    }
    // Yields a name in package:type/entry form, e.g. ending in ":id/hostView" when that child is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
