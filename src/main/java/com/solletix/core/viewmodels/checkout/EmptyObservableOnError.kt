/*
 * Any Throwable, whatever its type, maps to the same empty stream typed as confirm-and-pay
 * progress, so it fits as an onErrorResumeNext function for progress streams; the error is neither
 * inspected nor kept.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

// Swallows the error by completing without emitting anything
internal object EmptyObservableOnError : Function<Throwable, ObservableSource<out TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>>> {
    override fun apply(error: Throwable): Observable<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>> {
        return Observable.empty()
    }
}
