/*
 * Binds the views of the color_change layout into one object of typed, non-null fields. A caller
 * either inflates the layout through inflate, which hands the new view tree to bind, or passes an
 * already inflated tree straight to bind. bind looks up each child by its ID in a fixed order and
 * builds the binding only once every lookup has succeeded; otherwise it throws, naming the first
 * ID it could not find. The fields are final and set once in the constructor, so the binding
 * points at the same views for its whole life.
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

import carbon.widget.ImageView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.ImageColorPreview;

/**
 * ImageView here is the carbon widget from the import, the root fields use the platform
 * LinearLayout and dynamic uses the carbon one. If a view's class in the layout changes, the
 * matching field type must change too, or the typed assignment in bind fails with a
 * ClassCastException.
 */
public final class ColorChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView black;

  @NonNull
  public final ImageView blue;

  @NonNull
  public final ImageView cyan;

  @NonNull
  public final carbon.widget.LinearLayout dynamic;

  @NonNull
  public final MaterialSwitch forceDark;

  @NonNull
  public final ImageView green;

  @NonNull
  public final ImageColorPreview image;

  @NonNull
  public final ImageView lime;

  @NonNull
  public final ImageView orange;

  @NonNull
  public final ImageView pink;

  @NonNull
  public final ImageView purple;

  @NonNull
  public final ImageView red;

  /**
   * Same object as rootView. bind casts it rather than looking it up, because findChildViewById
   * only searches below the view it is given.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView turquoise;

  @NonNull
  public final ImageView yellow;

  private ColorChangeBinding(@NonNull LinearLayout rootView, @NonNull ImageView black,
      @NonNull ImageView blue, @NonNull ImageView cyan, @NonNull carbon.widget.LinearLayout dynamic,
      @NonNull MaterialSwitch forceDark, @NonNull ImageView green, @NonNull ImageColorPreview image,
      @NonNull ImageView lime, @NonNull ImageView orange, @NonNull ImageView pink,
      @NonNull ImageView purple, @NonNull ImageView red, @NonNull LinearLayout root,
      @NonNull ImageView turquoise, @NonNull ImageView yellow) {
    this.rootView = rootView;
    this.black = black;
    this.blue = blue;
    this.cyan = cyan;
    this.dynamic = dynamic;
    this.forceDark = forceDark;
    this.green = green;
    this.image = image;
    this.lime = lime;
    this.orange = orange;
    this.pink = pink;
    this.purple = purple;
    this.red = red;
    this.root = root;
    this.turquoise = turquoise;
    this.yellow = yellow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout parameters from a container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters for the parent without
    // attaching. Attaching is done separately by addView, only when asked. With attachToParent
    // true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.color_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorChangeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID just
    // tried, so the code after the block reports exactly the first missing view. For example, if
    // black and blue exist but cyan does not, the message names cyan.
    missingId: {
      id = R.id.black;
      ImageView black = ViewBindings.findChildViewById(rootView, id);
      if (black == null) {
        break missingId;
      }

      id = R.id.blue;
      ImageView blue = ViewBindings.findChildViewById(rootView, id);
      if (blue == null) {
        break missingId;
      }

      id = R.id.cyan;
      ImageView cyan = ViewBindings.findChildViewById(rootView, id);
      if (cyan == null) {
        break missingId;
      }

      id = R.id.dynamic;
      carbon.widget.LinearLayout dynamic = ViewBindings.findChildViewById(rootView, id);
      if (dynamic == null) {
        break missingId;
      }

      id = R.id.force_dark;
      MaterialSwitch forceDark = ViewBindings.findChildViewById(rootView, id);
      if (forceDark == null) {
        break missingId;
      }

      id = R.id.green;
      ImageView green = ViewBindings.findChildViewById(rootView, id);
      if (green == null) {
        break missingId;
      }

      id = R.id.image;
      ImageColorPreview image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.lime;
      ImageView lime = ViewBindings.findChildViewById(rootView, id);
      if (lime == null) {
        break missingId;
      }

      id = R.id.orange;
      ImageView orange = ViewBindings.findChildViewById(rootView, id);
      if (orange == null) {
        break missingId;
      }

      id = R.id.pink;
      ImageView pink = ViewBindings.findChildViewById(rootView, id);
      if (pink == null) {
        break missingId;
      }

      id = R.id.purple;
      ImageView purple = ViewBindings.findChildViewById(rootView, id);
      if (purple == null) {
        break missingId;
      }

      id = R.id.red;
      ImageView red = ViewBindings.findChildViewById(rootView, id);
      if (red == null) {
        break missingId;
      }

      // The root is taken from rootView itself by cast. If the inflated root is not a
      // LinearLayout, this throws ClassCastException before turquoise and yellow are checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.turquoise;
      ImageView turquoise = ViewBindings.findChildViewById(rootView, id);
      if (turquoise == null) {
        break missingId;
      }

      id = R.id.yellow;
      ImageView yellow = ViewBindings.findChildViewById(rootView, id);
      if (yellow == null) {
        break missingId;
      }

      return new ColorChangeBinding((LinearLayout) rootView, black, blue, cyan, dynamic, forceDark,
          green, image, lime, orange, pink, purple, red, root, turquoise, yellow);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
