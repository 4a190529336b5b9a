/*
 * Pairs each item of an RxJava 3 stream with its zero-based position.
 */
package com.solletix.core.library.reactive3.helpers;

import com.solletix.core.library.util.Tuple;

import io.reactivex.rxjava3.core.ObservableOperator;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** Emits (index, item). */
public class WithIndex<T> implements ObservableOperator<Tuple<Integer, T>, T> {
  @Override
  public Observer<? super T> apply(Observer<? super Tuple<Integer, T>> child) {
    return new Observer<T>() {
      // Kept per observer that apply returns, so each subscription counts from 0. The int wraps to
      // negative after Integer.MAX_VALUE items.
      private int index;
      // Passing the upstream Disposable straight to the child lets downstream disposal reach the
      // source.
      @Override public void onSubscribe(Disposable d) { child.onSubscribe(d); }
      @Override public void onNext(T t) { child.onNext(Tuple.create(index++, t)); }
      @Override public void onError(Throwable e) { child.onError(e); }
      @Override public void onComplete() { child.onComplete(); }
    };
  }
}
