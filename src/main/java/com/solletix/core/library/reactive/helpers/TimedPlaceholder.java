/*
 * Shows a placeholder item only when an RxJava 3 stream is slow to start. The source is shared and
 * replayed, and a grace timer races its first item. The source's items always follow the
 * placeholder phase, so none are lost while the placeholder shows.
 */
package com.solletix.core.library.reactive.helpers;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * (RxJava 3) Emits the placeholder when the source is silent for graceMillis; once shown, the
 * placeholder stays at least minimumMillis before the source's items follow.
 */
public class TimedPlaceholder<T> implements ObservableTransformer<T, T> {
  private final Scheduler scheduler;
  private final long graceMillis;
  private final long minimumMillis;
  private final T placeholder;

  public TimedPlaceholder(Scheduler scheduler, long graceMillis, long minimumMillis, T placeholder) {
    this.scheduler = scheduler;
    this.graceMillis = graceMillis;
    this.minimumMillis = minimumMillis;
    this.placeholder = placeholder;
  }

  @Override
  public ObservableSource<T> apply(Observable<T> upstream) {
    return upstream.publish(shared -> {
      // autoConnect(0) connects at once, so items that arrive during the placeholder phase are
      // buffered for the later concat.
      Observable<T> source = shared.replay().autoConnect(0);
      // With grace 300 and minimum 500: an item at 100 ms cancels the timer, so no placeholder
      // appears. An item at 400 ms comes after the placeholder shown at 300 ms, and it is released
      // at 800 ms.
      Observable<T> placeholderPhase = Observable.timer(graceMillis, TimeUnit.MILLISECONDS, scheduler)
          .takeUntil(source)
          .flatMap(x -> Observable.just(placeholder)
              .concatWith(Observable.timer(minimumMillis, TimeUnit.MILLISECONDS, scheduler).ignoreElements().toObservable()));
      return Observable.concat(placeholderPhase, source);
    });
  }
}
