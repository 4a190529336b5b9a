package com.solletix.core.library.reactive.helpers;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/** Maps each item, leaving out null items and null results. */
public class NullSkippingMap<T, R> implements Observable.Operator<R, T> {
    private final Func1<? super T, ? extends R> map;

    public NullSkippingMap(Func1<? super T, ? extends R> map) {
        this.map = map;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super R> child) {
        return new Subscriber<T>(child) {
            @Override
            public void onNext(T item) {
                R result = item == null ? null : map.call(item);
                if (result != null) child.onNext(result);
                else request(1);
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
