/*
 * Builds a shipping-method view model by passing dependencies, a shipping model, bindings and a
 * callback that takes Disposable values straight to its constructor, in the same order.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.functions.Function4

private object ShippingMethodViewModelFactory : Function4<CheckoutSelectMethodViewModel.Dependencies,
        CheckoutSelectShippingMethodViewModel.Model,
        CheckoutSelectMethodViewModel.Bindings,
        (Disposable) -> Unit,
        CheckoutSelectShippingMethodViewModel> {
    /**
     * Each call creates a new view model, and the object holds no state of its own between calls.
     */
    override fun invoke(t1: CheckoutSelectMethodViewModel.Dependencies,
                        t2: CheckoutSelectShippingMethodViewModel.Model,
                        t3: CheckoutSelectMethodViewModel.Bindings,
                        t4: (Disposable) -> Unit): CheckoutSelectShippingMethodViewModel = CheckoutSelectShippingMethodViewModel(
        t1, t2, t3, t4
    )
}
