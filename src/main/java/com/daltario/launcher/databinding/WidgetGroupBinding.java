/*
 * Binds the widget_group layout, a Carbon LinearLayout root holding a count and a label text view,
 * a RecyclerView and an AdaptiveIconView. inflate builds the view tree and defers to bind, which
 * checks the children in the order count, label, prebuilt, preview and builds the holder only if
 * all four are present. Any absence throws NullPointerException naming the first missing id.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.LinearLayout;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.AdaptiveIconView;

public final class WidgetGroupBinding implements ViewBinding {
  /**
   * The root type is carbon.widget.LinearLayout, not the platform class, so the cast in bind
   * requires the inflated root to be that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView label;

  @NonNull
  public final RecyclerView prebuilt;

  @NonNull
  public final AdaptiveIconView preview;

  private WidgetGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView count,
      @NonNull TextView label, @NonNull RecyclerView prebuilt, @NonNull AdaptiveIconView preview) {
    this.rootView = rootView;
    this.count = count;
    this.label = label;
    this.prebuilt = prebuilt;
    this.preview = preview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means the root is attached at most once,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.count;
      // findChildViewById searches the descendants of rootView, so the id carried by the root
      // itself would not match.
      TextView count = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.prebuilt;
      RecyclerView prebuilt = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (prebuilt == null) {
        break missingId;
      }

      id = R.id.preview;
      AdaptiveIconView preview = (AdaptiveIconView) ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new WidgetGroupBinding((LinearLayout) rootView, count, label, prebuilt, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
