/*
 * Returns the single UserTappedTermsAndConditionsLabel object for any input, so every call yields
 * the same instance rather than a new one.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

internal object TermsAndConditionsClicksFunction : Function<Any, CheckoutContainerViewModel.Event.UserTappedTermsAndConditionsLabel> {
    override fun apply(o: Any): CheckoutContainerViewModel.Event.UserTappedTermsAndConditionsLabel {
        return CheckoutContainerViewModel.Event.UserTappedTermsAndConditionsLabel
    }
}
