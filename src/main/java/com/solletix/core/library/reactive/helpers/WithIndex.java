/*
 * Pairs each item of an RxJava 1 stream with its zero-based position.
 */
package com.solletix.core.library.reactive.helpers;

import com.solletix.core.library.util.Tuple;

import rx.Observable;
import rx.Subscriber;

/** RxJava 1 operator emitting (index, item). */
public class WithIndex<T> implements Observable.Operator<Tuple<Integer, T>, T> {
  @Override
  public Subscriber<? super T> call(Subscriber<? super Tuple<Integer, T>> child) {
    return new Subscriber<T>(child) {
      // Starts at 0 for each subscriber, so items a, b give (0, a), (1, b).
      private int index;
      @Override public void onNext(T t) { child.onNext(Tuple.create(index++, t)); }
      @Override public void onError(Throwable e) { child.onError(e); }
      @Override public void onCompleted() { child.onCompleted(); }
    };
  }
}
