/*
 * Turns a ViewPager's page selections into an RxJava 1 stream of page positions, with one listener
 * registered for each subscriber.
 */
package com.solletix.core.library.reactive.bindings;

import androidx.viewpager.widget.ViewPager;

import rx.Emitter;
import rx.Observable;

/** RxJava 1 view pager bindings. */
public final class RxViewPager {
  private RxViewPager() {}

  /**
   * Under LATEST backpressure a slow subscriber sees only the newest position, and cancelling
   * removes the listener.
   */
  public static Observable<Integer> pageSelected(ViewPager pager) {
    return Observable.create(emitter -> {
      ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageSelected(int position) { emitter.onNext(position); }
      };
      pager.addOnPageChangeListener(listener);
      emitter.setCancellation(() -> pager.removeOnPageChangeListener(listener));
    }, Emitter.BackpressureMode.LATEST);
  }
}
