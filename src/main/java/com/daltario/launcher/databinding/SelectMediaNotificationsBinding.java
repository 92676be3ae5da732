/*
 * Gives typed access to the views of the select_media_notifications layout. It looks up the same
 * ids, with the same field types, as the select_lock binding, but from a different layout
 * resource. inflate builds the views and passes the root to bind. bind checks animation, cancel
 * and proceed in that order and throws a NullPointerException naming the first one absent. The
 * LinearLayout root is kept as rootView for getRoot and again as the public root field, one object
 * under two names.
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

import carbon.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.daltario.launcher.R;

public final class SelectMediaNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialSwitch animation;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView proceed;

  @NonNull
  public final LinearLayout root;

  private SelectMediaNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialSwitch animation, @NonNull TextView cancel, @NonNull TextView proceed,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.animation = animation;
    this.cancel = cancel;
    this.proceed = proceed;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectMediaNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout_ attributes have no parent
    // to turn them into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectMediaNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is this layout's root; attaching, when
    // asked for, is done separately below so bind still gets that root.
    View root = inflater.inflate(R.layout.select_media_notifications, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here, since parent is dereferenced without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectMediaNotificationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id left at the failing value, so the single
    // throw below reports whichever view was missing.
    missingId: {
      id = R.id.animation;
      MaterialSwitch animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.proceed;
      TextView proceed = ViewBindings.findChildViewById(rootView, id);
      if (proceed == null) {
        break missingId;
      }

      // This cast comes after the lookups, so missing children are reported first; a root of
      // another type then throws ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      return new SelectMediaNotificationsBinding((LinearLayout) rootView, animation, cancel,
          proceed, root);
    }
    // Resource names come back as package:type/entry, e.g. a message ending in ":id/animation"
    // when the switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
