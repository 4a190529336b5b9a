/*
 * Maps any incoming item, whatever its value, to the single Back event of the checkout container.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

private object BackEvent : Function<Any, CheckoutContainerViewModel.Event.Back> {
    override fun apply(ignore: Any): CheckoutContainerViewModel.Event.Back = CheckoutContainerViewModel.Event.Back
}
