/*
 * Exposes a checkout fragment view model's event stream unchanged, shaped as a mapper for
 * operators like flatMap or switchMap.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelBindingsEventsSource : Function<CheckoutFragmentViewModel, Observable<CheckoutContainerViewModel.Event>> {
    override fun apply(checkoutVm: CheckoutFragmentViewModel): Observable<CheckoutContainerViewModel.Event> = checkoutVm.events()
}
