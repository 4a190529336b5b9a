package com.solletix.core.library.reactive.helpers;

import rx.Observable;

/**
 * RxJava 1 placeholders: nullInstance emits null before the source's items; a Placeholder emits its
 * placeholder's items until the source's first item.
 */
public final class Placeholder<T> implements Observable.Transformer<T, T> {
  private final Observable<? extends T> placeholder;

  public Placeholder(Observable<? extends T> placeholder) {
    this.placeholder = placeholder;
  }

  public static <T> Observable.Transformer<T, T> nullInstance() {
    return source -> source.startWith((T) null);
  }

  @Override
  public Observable<T> call(Observable<T> source) {
    return source.publish(shared -> Observable.merge(placeholder.takeUntil(shared), shared));
  }
}
