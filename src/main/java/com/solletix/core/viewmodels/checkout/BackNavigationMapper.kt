/*
 * Maps any upstream item, whatever its type or value, to the single Back navigation event.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

object BackNavigationMapper: Function<Any, CheckoutContainerViewModel.Event.Back> {
    override fun apply(value: Any): CheckoutContainerViewModel.Event.Back {
        return CheckoutContainerViewModel.Event.Back
    }
}
