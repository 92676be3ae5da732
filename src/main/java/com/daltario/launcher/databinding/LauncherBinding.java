/*
 * Holds typed references to the launcher layout's root and 42 of its child views, so callers use
 * fields instead of repeated id lookups. Either inflate the layout, which always ends in bind, or
 * call bind directly on a root inflated elsewhere; both paths run the same checks. bind looks up
 * each required id under the root in a fixed order, stops at the first one that is absent and
 * throws with that id's resource name, and otherwise passes every view to the private constructor.
 * Once built, the object only holds final references and never looks anything up again.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.CircularProgressIndicator;
import com.daltario.launcher.ui.ClocksViewPager;
import com.daltario.launcher.ui.ClosingAnimationConstraint;
import com.daltario.launcher.ui.CustomCoordinatorLayout;
import com.daltario.launcher.ui.CustomImageButton;
import com.daltario.launcher.ui.CustomImageView;
import com.daltario.launcher.ui.CustomRecyclerView;
import com.daltario.launcher.ui.CustomScrollView;
import com.daltario.launcher.ui.ExtensiblePageIndicator;
import com.daltario.launcher.ui.MediaConstraintLayout;
import com.daltario.launcher.ui.RecyclerImageView;
import com.daltario.launcher.ui.TouchDisablerViewPager;
import com.daltario.launcher.ui.WaveSlider;
import com.daltario.launcher.ui.WebRecyclerView;

public final class LauncherBinding implements ViewBinding {
  /**
   * The root of the bound layout, kept private and handed out through getRoot; main below refers
   * to the same object.
   */
  @NonNull
  private final ClosingAnimationConstraint rootView;

  @NonNull
  public final TextView aboutArtist;

  @NonNull
  public final TextView aboutSong;

  @NonNull
  public final RecyclerImageView albumCover;

  /**
   * Shares its type with viewPager, so the two are told apart only by their ids, app_lists and
   * view_pager; swapping those ids in the layout would silently swap these fields.
   */
  @NonNull
  public final TouchDisablerViewPager appLists;

  @NonNull
  public final TextView batteryPercentage;

  @NonNull
  public final ConstraintLayout batteryPreview;

  @NonNull
  public final ImageView bolt;

  @NonNull
  public final ConstraintLayout bottomContrast;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ClocksViewPager clockWidgets;

  @NonNull
  public final MediaConstraintLayout containerMedia;

  @NonNull
  public final ConstraintLayout containerPill;

  @NonNull
  public final CustomCoordinatorLayout coordinator;

  @NonNull
  public final ConstraintLayout disabler;

  @NonNull
  public final LinearLayout feed;

  @NonNull
  public final ExtensiblePageIndicator flexibleIndicator;

  @NonNull
  public final FrameLayout focus;

  @NonNull
  public final CustomImageButton forward;

  @NonNull
  public final ConstraintLayout gestureDetector;

  /**
   * Not found by an id lookup: bind casts the root itself into this field, so main and getRoot
   * always return the same view.
   */
  @NonNull
  public final ClosingAnimationConstraint main;

  @NonNull
  public final LinearLayout measurements;

  @NonNull
  public final LinearLayout note;

  @NonNull
  public final ImageView phone;

  @NonNull
  public final CustomImageView playPause;

  @NonNull
  public final LinearLayout prebuilt;

  @NonNull
  public final MediaConstraintLayout previewMedia;

  @NonNull
  public final TextView previewText;

  @NonNull
  public final CircularProgressIndicator progressCircular;

  @NonNull
  public final EditText query;

  @NonNull
  public final CustomImageButton rewind;

  @NonNull
  public final CustomScrollView scroller;

  @NonNull
  public final LinearLayout search;

  @NonNull
  public final ImageView searchEngine;

  @NonNull
  public final CustomRecyclerView searchItems;

  @NonNull
  public final WebRecyclerView searchWeb;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final ConstraintLayout shortcut;

  @NonNull
  public final WaveSlider slider;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ConstraintLayout topContrast;

  @NonNull
  public final TouchDisablerViewPager viewPager;

  @NonNull
  public final LinearLayout widget;

  @NonNull
  public final FlexboxLayout widgets;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null; the annotations are not enforced here at run time. Argument order must match the call in
   * bind exactly, because a swap between two parameters of the same type, such as the TextViews
   * aboutArtist and aboutSong, would still compile and bind the wrong views.
   */
  private LauncherBinding(@NonNull ClosingAnimationConstraint rootView,
      @NonNull TextView aboutArtist, @NonNull TextView aboutSong,
      @NonNull RecyclerImageView albumCover, @NonNull TouchDisablerViewPager appLists,
      @NonNull TextView batteryPercentage, @NonNull ConstraintLayout batteryPreview,
      @NonNull ImageView bolt, @NonNull ConstraintLayout bottomContrast,
      @NonNull LinearLayout buttons, @NonNull ClocksViewPager clockWidgets,
      @NonNull MediaConstraintLayout containerMedia, @NonNull ConstraintLayout containerPill,
      @NonNull CustomCoordinatorLayout coordinator, @NonNull ConstraintLayout disabler,
      @NonNull LinearLayout feed, @NonNull ExtensiblePageIndicator flexibleIndicator,
      @NonNull FrameLayout focus, @NonNull CustomImageButton forward,
      @NonNull ConstraintLayout gestureDetector, @NonNull ClosingAnimationConstraint main,
      @NonNull LinearLayout measurements, @NonNull LinearLayout note, @NonNull ImageView phone,
      @NonNull CustomImageView playPause, @NonNull LinearLayout prebuilt,
      @NonNull MediaConstraintLayout previewMedia, @NonNull TextView previewText,
      @NonNull CircularProgressIndicator progressCircular, @NonNull EditText query,
      @NonNull CustomImageButton rewind, @NonNull CustomScrollView scroller,
      @NonNull LinearLayout search, @NonNull ImageView searchEngine,
      @NonNull CustomRecyclerView searchItems, @NonNull WebRecyclerView searchWeb,
      @NonNull ImageView settings, @NonNull ConstraintLayout shortcut, @NonNull WaveSlider slider,
      @NonNull ConstraintLayout topBar, @NonNull ConstraintLayout topContrast,
      @NonNull TouchDisablerViewPager viewPager, @NonNull LinearLayout widget,
      @NonNull FlexboxLayout widgets) {
    // Plain reference stores with no checks, so each field points at the live view in the inflated
    // hierarchy.
    this.rootView = rootView;
    this.aboutArtist = aboutArtist;
    this.aboutSong = aboutSong;
    this.albumCover = albumCover;
    this.appLists = appLists;
    this.batteryPercentage = batteryPercentage;
    this.batteryPreview = batteryPreview;
    this.bolt = bolt;
    this.bottomContrast = bottomContrast;
    this.buttons = buttons;
    this.clockWidgets = clockWidgets;
    this.containerMedia = containerMedia;
    this.containerPill = containerPill;
    this.coordinator = coordinator;
    this.disabler = disabler;
    this.feed = feed;
    this.flexibleIndicator = flexibleIndicator;
    this.focus = focus;
    this.forward = forward;
    this.gestureDetector = gestureDetector;
    this.main = main;
    this.measurements = measurements;
    this.note = note;
    this.phone = phone;
    this.playPause = playPause;
    this.prebuilt = prebuilt;
    this.previewMedia = previewMedia;
    this.previewText = previewText;
    this.progressCircular = progressCircular;
    this.query = query;
    this.rewind = rewind;
    this.scroller = scroller;
    this.search = search;
    this.searchEngine = searchEngine;
    this.searchItems = searchItems;
    this.searchWeb = searchWeb;
    this.settings = settings;
    this.shortcut = shortcut;
    this.slider = slider;
    this.topBar = topBar;
    this.topContrast = topContrast;
    this.viewPager = viewPager;
    this.widget = widget;
    this.widgets = widgets;
  }

  /**
   * Narrows the View return type of ViewBinding to ClosingAnimationConstraint, so callers can use
   * that type's members without a cast.
   */
  @Override
  @NonNull
  public ClosingAnimationConstraint getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot into a
   * hierarchy itself, for example with setContentView.
   */
  @NonNull
  public static LauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because it is
   * dereferenced directly below; with attachToParent false, parent may be null and is only passed
   * to the inflater.
   */
  @NonNull
  public static LauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, while
    // a non-null parent still lets it build layout params for that root from the parent's type.
    View root = inflater.inflate(R.layout.launcher, parent, false);
    // The view is added before bind runs, so if a lookup in bind then fails, the root stays
    // attached to parent even though the exception means no binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child id makes this throw, so inflate never returns a partly filled binding.
    return bind(root);
  }

  /**
   * Accepts any View, but findChildViewById finds nothing under a view that is not a ViewGroup, so
   * such a root fails at the first lookup with the missing-view exception. A ViewGroup root of the
   * wrong class fails with ClassCastException at the cast for main, and only after the first 19
   * lookups have succeeded.
   */
  @NonNull
  public static LauncherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The block either returns from its last statement or is left by a break, so the code after it
    // runs only when a view was missing, and id then names that view.
    missingId: {
      // Each lookup searches the root's descendants but not the root itself. The result is cast to
      // the declared local type at assignment, so an id whose view has another type throws
      // ClassCastException here rather than returning null. If an id occurs more than once under
      // the root, only one of those views is bound.
      id = R.id.about_artist;
      TextView aboutArtist = ViewBindings.findChildViewById(rootView, id);
      if (aboutArtist == null) {
        break missingId;
      }

      // Worked example: if about_artist is found but about_song is not, id holds R.id.about_song
      // when the break fires, and the exception names about_song even if later views are missing
      // too.
      id = R.id.about_song;
      TextView aboutSong = ViewBindings.findChildViewById(rootView, id);
      if (aboutSong == null) {
        break missingId;
      }

      id = R.id.album_cover;
      RecyclerImageView albumCover = ViewBindings.findChildViewById(rootView, id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.app_lists;
      TouchDisablerViewPager appLists = ViewBindings.findChildViewById(rootView, id);
      if (appLists == null) {
        break missingId;
      }

      id = R.id.battery_percentage;
      TextView batteryPercentage = ViewBindings.findChildViewById(rootView, id);
      if (batteryPercentage == null) {
        break missingId;
      }

      id = R.id.battery_preview;
      ConstraintLayout batteryPreview = ViewBindings.findChildViewById(rootView, id);
      if (batteryPreview == null) {
        break missingId;
      }

      id = R.id.bolt;
      ImageView bolt = ViewBindings.findChildViewById(rootView, id);
      if (bolt == null) {
        break missingId;
      }

      id = R.id.bottom_contrast;
      ConstraintLayout bottomContrast = ViewBindings.findChildViewById(rootView, id);
      if (bottomContrast == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.clock_widgets;
      ClocksViewPager clockWidgets = ViewBindings.findChildViewById(rootView, id);
      if (clockWidgets == null) {
        break missingId;
      }

      id = R.id.container_media;
      MediaConstraintLayout containerMedia = ViewBindings.findChildViewById(rootView, id);
      if (containerMedia == null) {
        break missingId;
      }

      id = R.id.container_pill;
      ConstraintLayout containerPill = ViewBindings.findChildViewById(rootView, id);
      if (containerPill == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CustomCoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.disabler;
      ConstraintLayout disabler = ViewBindings.findChildViewById(rootView, id);
      if (disabler == null) {
        break missingId;
      }

      id = R.id.feed;
      LinearLayout feed = ViewBindings.findChildViewById(rootView, id);
      if (feed == null) {
        break missingId;
      }

      id = R.id.flexibleIndicator;
      ExtensiblePageIndicator flexibleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (flexibleIndicator == null) {
        break missingId;
      }

      id = R.id.focus;
      FrameLayout focus = ViewBindings.findChildViewById(rootView, id);
      if (focus == null) {
        break missingId;
      }

      id = R.id.forward;
      CustomImageButton forward = ViewBindings.findChildViewById(rootView, id);
      if (forward == null) {
        break missingId;
      }

      id = R.id.gesture_detector;
      ConstraintLayout gestureDetector = ViewBindings.findChildViewById(rootView, id);
      if (gestureDetector == null) {
        break missingId;
      }

      // The root fills this role itself, and findChildViewById would skip it, so it is cast
      // directly and id is not updated; a failure here is a ClassCastException, not the
      // missing-view exception.
      ClosingAnimationConstraint main = (ClosingAnimationConstraint) rootView;

      id = R.id.measurements;
      LinearLayout measurements = ViewBindings.findChildViewById(rootView, id);
      if (measurements == null) {
        break missingId;
      }

      id = R.id.note;
      LinearLayout note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.phone;
      ImageView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.play_pause;
      CustomImageView playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.prebuilt;
      LinearLayout prebuilt = ViewBindings.findChildViewById(rootView, id);
      if (prebuilt == null) {
        break missingId;
      }

      id = R.id.preview_media;
      MediaConstraintLayout previewMedia = ViewBindings.findChildViewById(rootView, id);
      if (previewMedia == null) {
        break missingId;
      }

      id = R.id.preview_text;
      TextView previewText = ViewBindings.findChildViewById(rootView, id);
      if (previewText == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      CircularProgressIndicator progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.query;
      EditText query = ViewBindings.findChildViewById(rootView, id);
      if (query == null) {
        break missingId;
      }

      id = R.id.rewind;
      CustomImageButton rewind = ViewBindings.findChildViewById(rootView, id);
      if (rewind == null) {
        break missingId;
      }

      id = R.id.scroller;
      CustomScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.search;
      LinearLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_engine;
      ImageView searchEngine = ViewBindings.findChildViewById(rootView, id);
      if (searchEngine == null) {
        break missingId;
      }

      id = R.id.search_items;
      CustomRecyclerView searchItems = ViewBindings.findChildViewById(rootView, id);
      if (searchItems == null) {
        break missingId;
      }

      id = R.id.search_web;
      WebRecyclerView searchWeb = ViewBindings.findChildViewById(rootView, id);
      if (searchWeb == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.shortcut;
      ConstraintLayout shortcut = ViewBindings.findChildViewById(rootView, id);
      if (shortcut == null) {
        break missingId;
      }

      id = R.id.slider;
      WaveSlider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.top_contrast;
      ConstraintLayout topContrast = ViewBindings.findChildViewById(rootView, id);
      if (topContrast == null) {
        break missingId;
      }

      id = R.id.view_pager;
      TouchDisablerViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.widget;
      LinearLayout widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }

      // Last check: once it passes, every local is non-null and the block reaches its return.
      id = R.id.widgets;
      FlexboxLayout widgets = ViewBindings.findChildViewById(rootView, id);
      if (widgets == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and main end up as the same object.
      return new LauncherBinding((ClosingAnimationConstraint) rootView, aboutArtist, aboutSong,
          albumCover, appLists, batteryPercentage, batteryPreview, bolt, bottomContrast, buttons,
          clockWidgets, containerMedia, containerPill, coordinator, disabler, feed,
          flexibleIndicator, focus, forward, gestureDetector, main, measurements, note, phone,
          playPause, prebuilt, previewMedia, previewText, progressCircular, query, rewind, scroller,
          search, searchEngine, searchItems, searchWeb, settings, shortcut, slider, topBar,
          topContrast, viewPager, widget, widgets);
    }
    // Builds the full resource name in the package:type/entry form, for example one ending in
    // id/about_song, so the message points at the exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, so adding that one view to the layout may reveal the
    // next missing one on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
