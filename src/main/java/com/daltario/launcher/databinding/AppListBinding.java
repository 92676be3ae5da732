/*
 * View binding for the app_list layout, whose root is a FadingEdgeLayout holding a title TextView
 * and a CustomRecyclerView drawer. bind checks both children by ID and throws with the missing
 * resource name if either lookup returns null.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.CustomRecyclerView;

public final class AppListBinding implements ViewBinding {
  @NonNull
  private final FadingEdgeLayout rootView;

  @NonNull
  public final TextView appsTitle;

  @NonNull
  public final CustomRecyclerView drawer;

  private AppListBinding(@NonNull FadingEdgeLayout rootView, @NonNull TextView appsTitle,
      @NonNull CustomRecyclerView drawer) {
    this.rootView = rootView;
    this.appsTitle = appsTitle;
    this.drawer = drawer;
  }

  @Override
  @NonNull
  public FadingEdgeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached during inflation so the layout's root, not the parent, is bound; adding it
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppListBinding bind(@NonNull View rootView) {
    int id;
    // apps_title is checked before drawer, so when both are absent the error names apps_title.
    missingId: {
      id = R.id.apps_title;
      TextView appsTitle = ViewBindings.findChildViewById(rootView, id);
      if (appsTitle == null) {
        break missingId;
      }

      id = R.id.drawer;
      CustomRecyclerView drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      // The root is the passed view cast to FadingEdgeLayout, not a lookup by ID.
      return new AppListBinding((FadingEdgeLayout) rootView, appsTitle, drawer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
