/*
 * Binds the thumb and the left and right track views of fastscroller_track_thumb, whose contents
 * are inflated straight into a caller's parent. Unlike the other bindings here, the root it keeps
 * is that parent, not a view of the layout, so getRoot returns the caller's own container. bind
 * finds the three children in order and throws, naming the first missing one.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;

public final class FastscrollerTrackThumbBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView thumbIV;

  @NonNull
  public final LinearLayout trackViewLeft;

  @NonNull
  public final LinearLayout trackViewRight;

  private FastscrollerTrackThumbBinding(@NonNull View rootView, @NonNull ImageView thumbIV,
      @NonNull LinearLayout trackViewLeft, @NonNull LinearLayout trackViewRight) {
    this.rootView = rootView;
    this.thumbIV = thumbIV;
    this.trackViewLeft = trackViewLeft;
    this.trackViewRight = trackViewRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FastscrollerTrackThumbBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout's views are added to it directly. There is no
    // variant that inflates without a container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, and bind then searches that
    // same parent. Calling this twice on one parent adds a second set of views to it.
    inflater.inflate(R.layout.fastscroller_track_thumb, parent);
    return bind(parent);
  }

  @NonNull
  public static FastscrollerTrackThumbBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.thumbIV;
      ImageView thumbIV = ViewBindings.findChildViewById(rootView, id);
      if (thumbIV == null) {
        break missingId;
      }

      id = R.id.trackViewLeft;
      LinearLayout trackViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (trackViewLeft == null) {
        break missingId;
      }

      id = R.id.trackViewRight;
      LinearLayout trackViewRight = ViewBindings.findChildViewById(rootView, id);
      if (trackViewRight == null) {
        break missingId;
      }

      // rootView is kept as the plain View it was given, so no cast can fail here.
      return new FastscrollerTrackThumbBinding(rootView, thumbIV, trackViewLeft, trackViewRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
