package com.solletix.core.library.reactive.bindings;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;

import rx.Emitter;
import rx.Observable;

/** RxJava 1 view bindings. */
public final class RxView {
  private RxView() {}

  /** Emits the view on every scroll of its window's view tree. */
  public static Observable<Object> scrollChanged(View view) {
    return Observable.create(emitter -> {
      ViewTreeObserver.OnScrollChangedListener listener = () -> emitter.onNext(view);
      view.getViewTreeObserver().addOnScrollChangedListener(listener);
      emitter.setCancellation(() -> view.getViewTreeObserver().removeOnScrollChangedListener(listener));
    }, Emitter.BackpressureMode.LATEST);
  }

  /** Emits the spring each time it comes to rest. */
  public static Observable<Spring> springAtRest(Spring spring) {
    return Observable.create(emitter -> {
      SpringListener listener = new SimpleSpringListener() {
        @Override public void onSpringAtRest(Spring s) { emitter.onNext(s); }
      };
      spring.addListener(listener);
      emitter.setCancellation(() -> spring.removeListener(listener));
    }, Emitter.BackpressureMode.LATEST);
  }

  /** A view's bounds before and after a layout pass. */
  public static class LayoutChange {
    public final Rect oldRect;
    public final Rect newRect;

    public LayoutChange(Rect oldRect, Rect newRect) {
      this.oldRect = oldRect;
      this.newRect = newRect;
    }
  }
}
