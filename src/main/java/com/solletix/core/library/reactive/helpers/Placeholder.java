package com.solletix.core.library.reactive.helpers;

import rx.Observable;

/** RxJava 1 placeholders: nullInstance emits null before the source's items. */
public final class Placeholder {
  private Placeholder() {}

  public static <T> Observable.Transformer<T, T> nullInstance() {
    return source -> source.startWith((T) null);
  }
}
