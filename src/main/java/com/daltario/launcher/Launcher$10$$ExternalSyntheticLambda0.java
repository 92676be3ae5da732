package com.daltario.launcher;

import android.view.View;

import com.daltario.launcher.widgets.LauncherAppWidgetHostView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listener that passes each set value, along with the host view, sizes array, view and counter
 * captured at creation, to the enclosing PanelRowMover method.
 */
public final class Launcher$10$$ExternalSyntheticLambda0 implements ListeningFloat.OnSet {
  public final /* synthetic */ PanelRowMover outer;
  public final /* synthetic */ LauncherAppWidgetHostView hostView;
  public final /* synthetic */ int[] sizes;
  public final /* synthetic */ View view;
  public final /* synthetic */ AtomicInteger counter;

  public /* synthetic */ Launcher$10$$ExternalSyntheticLambda0(PanelRowMover outer, LauncherAppWidgetHostView hostView, int[] sizes, View view, AtomicInteger counter) {
    this.outer = outer;
    this.hostView = hostView;
    this.sizes = sizes;
    this.view = view;
    this.counter = counter;
  }

  @Override
  public final void onSet(float[] it) {
    outer._lambda$onReceive$0$com_daltario_launcher_Launcher$10(hostView, sizes, view, counter, it);
  }
}
