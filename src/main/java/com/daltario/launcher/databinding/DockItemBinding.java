/*
 * Binds the dock_item layout's two text views and its icon into a single object, built either from
 * a fresh inflate or from an existing view tree passed to bind. bind finds app_category, app_name
 * and icon in that order among the root's descendants and throws a NullPointerException naming the
 * first one that is absent. The root itself must be a LinearLayout, since it is cast when the
 * binding is built.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.AdaptiveIconView;

public final class DockItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appCategory;

  @NonNull
  public final TextView appName;

  @NonNull
  public final AdaptiveIconView icon;

  private DockItemBinding(@NonNull LinearLayout rootView, @NonNull TextView appCategory,
      @NonNull TextView appName, @NonNull AdaptiveIconView icon) {
    this.rootView = rootView;
    this.appCategory = appCategory;
    this.appName = appName;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout parameters here. The view is attached afterwards by
    // addView, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dock_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DockItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_category;
      TextView appCategory = ViewBindings.findChildViewById(rootView, id);
      if (appCategory == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.icon;
      AdaptiveIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast comes last, so a missing child is reported before a wrong root type would raise
      // ClassCastException.
      return new DockItemBinding((LinearLayout) rootView, appCategory, appName, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
