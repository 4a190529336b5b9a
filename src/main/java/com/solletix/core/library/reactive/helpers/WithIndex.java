package com.solletix.core.library.reactive.helpers;

import com.solletix.core.library.util.Tuple;

import rx.Observable;
import rx.Subscriber;

/** Pairs each item with its index (0 for the first). */
public class WithIndex<T> implements Observable.Operator<Tuple<Integer, T>, T> {
    @Override
    public Subscriber<? super T> call(Subscriber<? super Tuple<Integer, T>> child) {
        return new Subscriber<T>(child) {
            private int index;

            @Override
            public void onNext(T item) {
                child.onNext(Tuple.create(index++, item));
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                child.onCompleted();
            }
        };
    }
}
