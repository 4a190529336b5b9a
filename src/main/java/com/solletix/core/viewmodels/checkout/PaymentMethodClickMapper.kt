/*
 * Maps any click emission to a fresh UserTappedPaymentMethodSummary event built with its
 * no-argument constructor; the emitted value is ignored.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

internal object PaymentMethodClickMapper : Function<Any, CheckoutContainerViewModel.Event.UserTappedPaymentMethodSummary> {
    override fun apply(t: Any): CheckoutContainerViewModel.Event.UserTappedPaymentMethodSummary {
        return CheckoutContainerViewModel.Event.UserTappedPaymentMethodSummary()
    }
}
