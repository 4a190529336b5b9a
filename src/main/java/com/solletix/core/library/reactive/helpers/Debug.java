package com.solletix.core.library.reactive.helpers;

import android.util.Log;

import rx.Observable;

/** Logs every notification of an RxJava 1 stream under the given name. */
public class Debug<T> implements Observable.Transformer<T, T> {
  private final String name;

  public Debug(String name) {
    this.name = name;
  }

  @Override
  public Observable<T> call(Observable<T> source) {
    return source.doOnNext(t -> Log.d("HS", name + ": " + t))
        .doOnError(e -> Log.d("HS", name + " failed", e))
        .doOnCompleted(() -> Log.d("HS", name + " completed"));
  }
}
