/*
 * Binds the widget_picker layout: a LinearLayout root with a title text view and a RecyclerView
 * for widgets. bind looks up the title and then the list, throwing NullPointerException with the
 * resource name of the first one not found, and otherwise stores both along with the root.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;

public final class WidgetPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appsTitle;

  @NonNull
  public final RecyclerView containerWidgets;

  /**
   * root holds the same object as rootView; it is exposed as a public field, while rootView is
   * reached through getRoot.
   */
  @NonNull
  public final LinearLayout root;

  private WidgetPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView appsTitle,
      @NonNull RecyclerView containerWidgets, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.appsTitle = appsTitle;
    this.containerWidgets = containerWidgets;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.apps_title;
      TextView appsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appsTitle == null) {
        break missingId;
      }

      id = R.id.container_widgets;
      RecyclerView containerWidgets = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (containerWidgets == null) {
        break missingId;
      }

      // root is taken by casting rootView rather than by lookup, since findChildViewById searches
      // only beneath rootView; no missing-id path exists for it.
      LinearLayout root = (LinearLayout) rootView;

      return new WidgetPickerBinding((LinearLayout) rootView, appsTitle, containerWidgets, root);
    }
    // Reached only after a break; if apps_title is found but container_widgets is not, id holds
    // R.id.container_widgets and the message ends in id/container_widgets.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
