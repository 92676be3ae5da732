/*
 * Connects a widget host view's pointer updates to PanelRowMover. The mover creates one listener
 * per matched widget row and passes it the row's sizes array and counter. These are the same
 * objects move reads and updates, so every onSet works on the drag state that move keeps.
 */
package com.daltario.launcher;

import android.view.View;

import com.daltario.launcher.widgets.LauncherAppWidgetHostView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listener that passes each set value, along with the host view, sizes array, view and counter
 * captured at creation, to PanelRowMover.followWidgetPointer.
 */
public final class WidgetPointerListener implements ListeningFloat.OnSet {
  public final PanelRowMover mover;
  public final LauncherAppWidgetHostView hostView;
  public final int[] sizes;
  public final View view;
  public final AtomicInteger counter;

  public WidgetPointerListener(PanelRowMover mover, LauncherAppWidgetHostView hostView, int[] sizes, View view, AtomicInteger counter) {
    this.mover = mover;
    this.hostView = hostView;
    this.sizes = sizes;
    this.view = view;
    this.counter = counter;
  }

  @Override
  public final void onSet(float[] pointer) {
    mover.followWidgetPointer(hostView, sizes, view, counter, pointer);
  }
}
