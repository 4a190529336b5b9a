/*
 * Pairs each item of an RxJava 3 stream with the item before it, so subscribers can compare
 * consecutive values.
 */
package com.solletix.core.library.reactive3.helpers;

import com.solletix.core.library.util.Tuple;

import io.reactivex.rxjava3.core.ObservableOperator;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** Emits (previous item, item); previous is null for the first item. */
public class WithPrevious<T> implements ObservableOperator<Tuple<T, T>, T> {
  @Override
  public Observer<? super T> apply(Observer<? super Tuple<T, T>> child) {
    return new Observer<T>() {
      // Held per subscription and starting at null, so items a, b, c give (null, a), (a, b), (b,
      // c).
      private T previous;
      @Override public void onSubscribe(Disposable d) { child.onSubscribe(d); }
      @Override public void onNext(T t) {
        T p = previous;
        previous = t;
        child.onNext(Tuple.create(p, t));
      }
      @Override public void onError(Throwable e) { child.onError(e); }
      @Override public void onComplete() { child.onComplete(); }
    };
  }
}
