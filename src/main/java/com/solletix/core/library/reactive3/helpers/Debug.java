/*
 * Taps an RxJava 3 stream to log its items, error and completion at debug level, each prefixed
 * with the name. What flows through is not changed.
 */
package com.solletix.core.library.reactive3.helpers;

import android.util.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

/** Logs every notification of an RxJava 3 stream under the given name. */
public class Debug<T> implements ObservableTransformer<T, T> {
  private final String name;

  public Debug(String name) {
    this.name = name;
  }

  @Override
  public ObservableSource<T> apply(Observable<T> source) {
    // Each item's toString runs to build its log line.
    return source.doOnNext(t -> Log.d("HS", name + ": " + t))
        .doOnError(e -> Log.d("HS", name + " failed", e))
        .doOnComplete(() -> Log.d("HS", name + " completed"));
  }
}
