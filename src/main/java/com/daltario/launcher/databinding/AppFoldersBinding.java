/*
 * View binding for the app_folders layout, a ConstraintLayout root with a TextSwitcher, a title, a
 * FadingEdgeLayout and two recycler views. Callers inflate the layout or bind an existing view;
 * bind resolves all five children by ID in a fixed order and throws if any is missing, so a built
 * instance holds every view.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.CustomRecyclerView;
import com.daltario.launcher.ui.GridRecyclerView;

public final class AppFoldersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextSwitcher appsFolders;

  @NonNull
  public final TextView appsTitle;

  @NonNull
  public final FadingEdgeLayout category;

  /**
   * drawer and drawerCategory use the project's CustomRecyclerView and GridRecyclerView classes;
   * if the XML declares other view classes under these IDs, bind fails with a ClassCastException.
   */
  @NonNull
  public final CustomRecyclerView drawer;

  @NonNull
  public final GridRecyclerView drawerCategory;

  private AppFoldersBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextSwitcher appsFolders, @NonNull TextView appsTitle,
      @NonNull FadingEdgeLayout category, @NonNull CustomRecyclerView drawer,
      @NonNull GridRecyclerView drawerCategory) {
    this.rootView = rootView;
    this.appsFolders = appsFolders;
    this.appsTitle = appsTitle;
    this.category = category;
    this.drawer = drawer;
    this.drawerCategory = drawerCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFoldersBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated standalone and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout's own root; with attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.app_folders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppFoldersBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a failed lookup leaves the block with that ID and
    // the error names the first missing view; later views are not searched.
    missingId: {
      id = R.id.apps_folders;
      TextSwitcher appsFolders = ViewBindings.findChildViewById(rootView, id);
      if (appsFolders == null) {
        break missingId;
      }

      id = R.id.apps_title;
      TextView appsTitle = ViewBindings.findChildViewById(rootView, id);
      if (appsTitle == null) {
        break missingId;
      }

      id = R.id.category;
      FadingEdgeLayout category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.drawer;
      CustomRecyclerView drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.drawer_category;
      GridRecyclerView drawerCategory = ViewBindings.findChildViewById(rootView, id);
      if (drawerCategory == null) {
        break missingId;
      }

      return new AppFoldersBinding((ConstraintLayout) rootView, appsFolders, appsTitle, category,
          drawer, drawerCategory);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
