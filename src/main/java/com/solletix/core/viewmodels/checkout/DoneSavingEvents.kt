/*
 * Turns a select-method state into two container events, ignoring the state's contents.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

private object DoneSavingEvents : Function<CheckoutSelectMethodViewModel.State, Observable<CheckoutContainerViewModel.Event>> {
    /**
     * Observable.just emits both events in order and then completes, so unsaved changes are
     * cleared to false before Back is sent.
     */
    override fun apply(ignore: CheckoutSelectMethodViewModel.State): Observable<CheckoutContainerViewModel.Event> = Observable.just(
        CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges(false),
        CheckoutContainerViewModel.Event.Back
    )
}
