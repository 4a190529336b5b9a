package com.solletix.core.library.reactive.helpers;

import rx.Observable;

/** Emits the placeholder's items until the source emits its first, then only the source's. */
public class Placeholder<T> implements Observable.Transformer<T, T> {
    private final Observable<? extends T> placeholder;

    public Placeholder(Observable<? extends T> placeholder) {
        this.placeholder = placeholder;
    }

    /** A null until the source emits. */
    public static <T> Placeholder<T> nullInstance() {
        return new Placeholder<>(Observable.just((T) null));
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.publish(shared -> Observable.merge(placeholder.takeUntil(shared), shared));
    }
}
