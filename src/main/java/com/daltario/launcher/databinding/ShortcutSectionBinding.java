/*
 * Gives typed access to the views of the shortcut_section layout, whose root is a
 * ConstraintLayout. inflate builds the views and passes the root to bind. bind looks up icon,
 * notification_count and notification_dot in that order and throws a NullPointerException naming
 * the first one not found. On success all three go into public final fields beside the private
 * root that getRoot returns. notificationDot is itself a ConstraintLayout found below the root,
 * separate from it.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.AdaptiveIconView;

public final class ShortcutSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdaptiveIconView icon;

  @NonNull
  public final AppCompatTextView notificationCount;

  @NonNull
  public final ConstraintLayout notificationDot;

  private ShortcutSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdaptiveIconView icon, @NonNull AppCompatTextView notificationCount,
      @NonNull ConstraintLayout notificationDot) {
    this.rootView = rootView;
    this.icon = icon;
    this.notificationCount = notificationCount;
    this.notificationDot = notificationDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is returned detached and without parent layout params; the caller
    // adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the section's own root for bind, not parent; parent
    // only contributes layout params.
    View root = inflater.inflate(R.layout.shortcut_section, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here, as parent is used unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutSectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A miss breaks out with id holding the failing lookup, so the throw after this block names
    // exactly that view.
    missingId: {
      id = R.id.icon;
      AdaptiveIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.notification_count;
      AppCompatTextView notificationCount = ViewBindings.findChildViewById(rootView, id);
      if (notificationCount == null) {
        break missingId;
      }

      id = R.id.notification_dot;
      ConstraintLayout notificationDot = ViewBindings.findChildViewById(rootView, id);
      if (notificationDot == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups pass; a root of another type then fails
      // with ClassCastException instead of the missing-view message.
      return new ShortcutSectionBinding((ConstraintLayout) rootView, icon, notificationCount,
          notificationDot);
    }
    // The resource name is in package:type/entry form, e.g. ending in ":id/notification_dot" when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
