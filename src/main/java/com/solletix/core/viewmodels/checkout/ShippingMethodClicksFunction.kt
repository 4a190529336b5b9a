/*
 * Maps any input, which is ignored, to a new UserTappedShippingMethodSummary event, so each call
 * builds a new instance.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

internal object ShippingMethodClicksFunction : Function<Any, CheckoutContainerViewModel.Event.UserTappedShippingMethodSummary> {
    override fun apply(objects: Any): CheckoutContainerViewModel.Event.UserTappedShippingMethodSummary {
        return CheckoutContainerViewModel.Event.UserTappedShippingMethodSummary()
    }
}
