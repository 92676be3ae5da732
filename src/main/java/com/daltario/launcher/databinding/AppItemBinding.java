/*
 * View binding for the app_item layout, a LinearLayout row with category and name TextViews, a
 * MaterialSwitch and an AdaptiveIconView. inflate creates the view and passes it to bind, which
 * resolves the four children by ID and throws a NullPointerException naming the first one that is
 * absent.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.AdaptiveIconView;

public final class AppItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appCategory;

  @NonNull
  public final TextView appName;

  @NonNull
  public final MaterialSwitch application;

  @NonNull
  public final AdaptiveIconView icon;

  private AppItemBinding(@NonNull LinearLayout rootView, @NonNull TextView appCategory,
      @NonNull TextView appName, @NonNull MaterialSwitch application,
      @NonNull AdaptiveIconView icon) {
    this.rootView = rootView;
    this.appCategory = appCategory;
    this.appName = appName;
    this.application = application;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind gets it directly; attaching afterwards requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, app_category, app_name, application, icon; a null result breaks
    // to the throw with the current id.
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

      id = R.id.application;
      MaterialSwitch application = ViewBindings.findChildViewById(rootView, id);
      if (application == null) {
        break missingId;
      }

      id = R.id.icon;
      AdaptiveIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root class fails this cast.
      return new AppItemBinding((LinearLayout) rootView, appCategory, appName, application, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
