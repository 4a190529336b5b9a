/*
 * Maps any click emission to the single Back event object, ignoring the emitted value.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

internal object BackClickMapper : Function<Any, CheckoutContainerViewModel.Event.Back> {
    override fun apply(t: Any): CheckoutContainerViewModel.Event.Back = CheckoutContainerViewModel.Event.Back
}
