/*
 * Binds the picker layout: a LinearLayout root holding option rows, each of which is itself a
 * LinearLayout found by id. bind looks up five rows in order, takes root from rootView by cast,
 * then looks up the sixth row, and stores all of them through the private constructor. Inflation
 * always happens detached and bind runs on that view, so a returned binding has every row present.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;

/**
 * A view binding of {@link R.layout#picker}
 */
public final class PickerBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bing;

  @NonNull
  public final LinearLayout brave;

  @NonNull
  public final LinearLayout duck;

  @NonNull
  public final LinearLayout google;

  @NonNull
  public final LinearLayout neeva;

  /**
   * Same object as rootView and getRoot(); it is not found by id.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout yahoo;

  private PickerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bing,
      @NonNull LinearLayout brave, @NonNull LinearLayout duck, @NonNull LinearLayout google,
      @NonNull LinearLayout neeva, @NonNull LinearLayout root, @NonNull LinearLayout yahoo) {
    this.rootView = rootView;
    this.bing = bing;
    this.brave = brave;
    this.duck = duck;
    this.google = google;
    this.neeva = neeva;
    this.root = root;
    this.yahoo = yahoo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Kept detached so the returned view is the picker's root LinearLayout rather than parent;
    // addView follows only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bing;
      LinearLayout bing = ViewBindings.findChildViewById(rootView, id);
      if (bing == null) {
        break missingId;
      }

      id = R.id.brave;
      LinearLayout brave = ViewBindings.findChildViewById(rootView, id);
      if (brave == null) {
        break missingId;
      }

      id = R.id.duck;
      LinearLayout duck = ViewBindings.findChildViewById(rootView, id);
      if (duck == null) {
        break missingId;
      }

      id = R.id.google;
      LinearLayout google = ViewBindings.findChildViewById(rootView, id);
      if (google == null) {
        break missingId;
      }

      id = R.id.neeva;
      LinearLayout neeva = ViewBindings.findChildViewById(rootView, id);
      if (neeva == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException. The cast runs
      // after the five earlier rows are found and before the last row is tried.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.yahoo;
      LinearLayout yahoo = ViewBindings.findChildViewById(rootView, id);
      if (yahoo == null) {
        break missingId;
      }

      return new PickerBinding((LinearLayout) rootView, bing, brave, duck, google, neeva, root,
          yahoo);
    }
    // id names the row that returned null. For example, if only the final row is absent, all five
    // earlier lookups and the cast succeed, and the message names that final row's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
