/*
 * A stand-in for RxBinding 0.2.0's ViewFocusChangeEvent (a view gained or lost focus), which the served RxBinding
 * 1.0.1 no longer has; StoreSearchViewModel reads its hasFocus().
 */
package com.jakewharton.rxbinding.view;

import android.view.View;

public final class ViewFocusChangeEvent extends ViewEvent<View> {
    private final boolean hasFocus;

    private ViewFocusChangeEvent(View view, boolean hasFocus) {
        super(view);
        this.hasFocus = hasFocus;
    }

    public static ViewFocusChangeEvent create(View view, boolean hasFocus) {
        return new ViewFocusChangeEvent(view, hasFocus);
    }

    public boolean hasFocus() {
        return hasFocus;
    }
}
