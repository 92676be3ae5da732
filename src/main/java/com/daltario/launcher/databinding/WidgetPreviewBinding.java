/*
 * Binds the widget_preview layout, a LinearLayout root containing an AdaptiveIconView, a Carbon
 * ImageView, a label, an options LinearLayout and three ConstraintLayouts, into one holder.
 * inflate produces the tree and passes its root to bind, which looks up all seven children in a
 * fixed order. The first one missing stops the search and throws NullPointerException carrying
 * that id's resource name; otherwise every reference is stored in a final field.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.ImageView;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.AdaptiveIconView;

public final class WidgetPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdaptiveIconView adaptivePreview;

  @NonNull
  public final ConstraintLayout l;

  @NonNull
  public final TextView label;

  @NonNull
  public final ConstraintLayout m;

  @NonNull
  public final LinearLayout options;

  /**
   * preview is carbon.widget.ImageView, not android.widget.ImageView, so the layout's element with
   * this id must be of that class for the cast in bind to pass.
   */
  @NonNull
  public final ImageView preview;

  @NonNull
  public final ConstraintLayout s;

  private WidgetPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull AdaptiveIconView adaptivePreview, @NonNull ConstraintLayout l,
      @NonNull TextView label, @NonNull ConstraintLayout m, @NonNull LinearLayout options,
      @NonNull ImageView preview, @NonNull ConstraintLayout s) {
    this.rootView = rootView;
    this.adaptivePreview = adaptivePreview;
    this.l = l;
    this.label = label;
    this.m = m;
    this.options = options;
    this.preview = preview;
    this.s = s;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params during inflation; attachment happens only
    // through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPreviewBinding bind(@NonNull View rootView) {
    // id always holds the id being searched; the seven lookups run adaptive_preview, l, label, m,
    // options, preview, s, so if only options were missing the first four would be found and the
    // message would name id/options.
    int id;
    missingId: {
      id = R.id.adaptive_preview;
      AdaptiveIconView adaptivePreview =
          (AdaptiveIconView) ViewBindings.findChildViewById(rootView, id);
      if (adaptivePreview == null) {
        break missingId;
      }

      id = R.id.l;
      ConstraintLayout l = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.m;
      ConstraintLayout m = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.options;
      LinearLayout options = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.s;
      ConstraintLayout s = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      // Reached only if all seven lookups returned views; the root must also be a LinearLayout or
      // the cast throws.
      return new WidgetPreviewBinding((LinearLayout) rootView, adaptivePreview, l, label, m,
          options, preview, s);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
