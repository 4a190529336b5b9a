package com.solletix.core.library.reactive.helpers;

import rx.Observable;
import rx.functions.Func1;

/** RxJava 1 stream helpers. */
public final class O {
  private O() {}

  /** switchMap that passes a null item on as null instead of calling f. */
  public static <T, R> Observable<R> nullSkippingSwitchMap(Observable<T> source, Func1<? super T, ? extends Observable<? extends R>> f) {
    return source.switchMap(t -> t == null ? Observable.<R>just(null) : f.call(t));
  }
}
