/*
 * Turns a Boolean click emission into an address-summary tap event whose first argument is false,
 * passing the Boolean on as the second argument.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

internal object BillingAddressClickMapper :
    Function<Boolean, CheckoutContainerViewModel.Event.UserTappedAddressSummary> {
    override fun apply(t: Boolean): CheckoutContainerViewModel.Event.UserTappedAddressSummary {
        return CheckoutContainerViewModel.Event.UserTappedAddressSummary(false, t)
    }
}
