/*
 * Binds the search section layout: a LinearLayout root that holds an AdaptiveIconView icon and a
 * TextView. bind casts the root into container, then finds icon and textView by id, and throws
 * with the name of the first missing id. The inflate overloads produce a detached view and pass it
 * to bind.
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

/**
 * A view binding of {@link R.layout#search_section}
 */
public final class SearchSectionBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, the same object getRoot returns, not a separate child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AdaptiveIconView icon;

  @NonNull
  public final TextView textView;

  private SearchSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull AdaptiveIconView icon, @NonNull TextView textView) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before id is first assigned, so a root of the wrong class throws
      // ClassCastException, never the missing-id exception. Java's definite-assignment rule is met
      // because every break follows an assignment to id.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.icon;
      AdaptiveIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new SearchSectionBinding((LinearLayout) rootView, container, icon, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
