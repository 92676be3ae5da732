package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;

public final class LocationPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView copyright;

  @NonNull
  public final ConstraintLayout main;

  /**
   * Required like the other views, so a layout variant without this WebView cannot be bound at
   * all.
   */
  @NonNull
  public final WebView webView;

  /**
   * Private, so every instance comes from bind with all five child views found.
   */
  private LocationPickerBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout content,
      @NonNull TextView copyright, @NonNull ConstraintLayout main, @NonNull WebView webView) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.content = content;
    this.copyright = copyright;
    this.main = main;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the returned view; attaching afterwards with addView
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.location_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.copyright;
      TextView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      // The root is cast instead of looked up, because findChildViewById skips the root itself; a
      // root of another class throws ClassCastException after the first four lookups but before
      // webView is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and main are the same view.
      return new LocationPickerBinding((ConstraintLayout) rootView, button, container, content,
          copyright, main, webView);
    }
    // Worked example: if only webView is absent, id still holds R.id.webView from its assignment,
    // and the message ends with id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
