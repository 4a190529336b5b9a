package com.solletix.core.library.reactive.helpers;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/** RxJava 1 map that passes a null item on as null instead of calling f. */
public class NullSkippingMap<T, R> implements Observable.Operator<R, T> {
  private final Func1<? super T, ? extends R> f;

  public NullSkippingMap(Func1<? super T, ? extends R> f) {
    this.f = f;
  }

  @Override
  public Subscriber<? super T> call(Subscriber<? super R> child) {
    return new Subscriber<T>(child) {
      @Override public void onNext(T t) { child.onNext(t == null ? null : f.call(t)); }
      @Override public void onError(Throwable e) { child.onError(e); }
      @Override public void onCompleted() { child.onCompleted(); }
    };
  }
}
