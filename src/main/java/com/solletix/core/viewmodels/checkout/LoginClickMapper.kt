/*
 * Maps any click emission to the single UserTappedLoginButton event object; the emitted value is
 * ignored.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

internal object LoginClickMapper : Function<Any, CheckoutContainerViewModel.Event.UserTappedLoginButton> {
    override fun apply(t: Any): CheckoutContainerViewModel.Event.UserTappedLoginButton {
        return CheckoutContainerViewModel.Event.UserTappedLoginButton
    }
}
