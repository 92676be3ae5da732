/*
 * Gives typed access to the views of the search_section_web layout. inflate builds the views and
 * passes the new root to bind. bind finds the icon and textView children, throws if either is
 * absent, and otherwise keeps them. The root must be a LinearLayout and is held twice: privately
 * as rootView, which getRoot returns, and publicly as container, the same object.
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

public final class SearchSectionWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AdaptiveIconView icon;

  @NonNull
  public final TextView textView;

  private SearchSectionWebBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull AdaptiveIconView icon,
      @NonNull TextView textView) {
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
  public static SearchSectionWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSectionWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout's own root rather than parent,
    // which bind needs. parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.search_section_web, parent, false);
    if (attachToParent) {
      // parent is marked @Nullable, but attachToParent true needs a non-null parent, since addView
      // is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSectionWebBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException before any child is checked.
    LinearLayout container = (LinearLayout) rootView;

    int id;
    missingId: {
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

      return new SearchSectionWebBinding((LinearLayout) rootView, container, icon, textView);
    }
    // getResourceName gives the name in package:type/entry form, so a missing textView produces a
    // message ending in ":id/textView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
