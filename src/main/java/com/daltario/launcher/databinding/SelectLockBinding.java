/*
 * Gives typed access to the views of the select_lock layout. inflate builds the views and hands
 * the root to bind. bind looks up the animation switch and the cancel and proceed views below the
 * root in that order, and stops at the first one it cannot find. The LinearLayout root is
 * reachable both through getRoot and through the public root field, which hold the same object.
 * cancel and proceed are typed as the imported carbon.widget.TextView, not
 * android.widget.TextView.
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

public final class SelectLockBinding implements ViewBinding {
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

  private SelectLockBinding(@NonNull LinearLayout rootView, @NonNull MaterialSwitch animation,
      @NonNull TextView cancel, @NonNull TextView proceed, @NonNull LinearLayout root) {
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
  public static SelectLockBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is returned unattached,
    // for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root itself; a true value here would return
    // parent instead and bind would search the wrong view.
    View root = inflater.inflate(R.layout.select_lock, parent, false);
    if (attachToParent) {
      // Calling this with attachToParent true and a null parent fails on this line, because parent
      // is used directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectLockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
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

      // The root is cast only after all three lookups pass, so a missing child is reported before
      // a wrong root type could raise ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      return new SelectLockBinding((LinearLayout) rootView, animation, cancel, proceed, root);
    }
    // id still holds the lookup that failed, so the message names that view; for example, a
    // missing proceed gives a name ending in ":id/proceed".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
