/*
 * Builds a payment-method view model by passing dependencies, a payment model, bindings and a
 * callback that takes Disposable values straight to its constructor, in the same order.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.functions.Function4

private object PaymentMethodViewModelFactory : Function4<CheckoutSelectMethodViewModel.Dependencies,
        CheckoutSelectPaymentMethodViewModel.Model,
        CheckoutSelectMethodViewModel.Bindings,
        (Disposable) -> Unit,
        CheckoutSelectPaymentMethodViewModel> {
    /**
     * Each call creates a new view model, and the object holds no state of its own between calls.
     */
    override fun invoke(t1: CheckoutSelectMethodViewModel.Dependencies,
                        t2: CheckoutSelectPaymentMethodViewModel.Model,
                        t3: CheckoutSelectMethodViewModel.Bindings,
                        t4: (Disposable) -> Unit): CheckoutSelectPaymentMethodViewModel = CheckoutSelectPaymentMethodViewModel(
        t1, t2, t3, t4
    )
}
