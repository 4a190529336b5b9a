/*
 * Reports whether a set of checkout response errors applies to the address summary; which fields
 * count depends on showCombined for the given addresses.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Addresses
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutResponseError
import io.reactivex.rxjava3.functions.BiFunction

internal class CombinedAddressErrorCheck: BiFunction<Addresses, Set<CheckoutResponseError>, Boolean> {
    override fun apply(t: Addresses, u: Set<CheckoutResponseError>) = showCombined(t).let {
        // In combined mode, billing, shipping and email errors all count, and an empty set yields
        // false.
        if (it) {
            u
                .any { it.isErrorForField(CheckoutField.BILLING_ADDRESS) || it.isErrorForField(CheckoutField.SHIPPING_ADDRESS) || it.isErrorForField(CheckoutField.EMAIL) }
        } else {
            // Otherwise only billing address errors count; for example, a set holding only a
            // shipping error gives false.
            u.any { it.isErrorForField(CheckoutField.BILLING_ADDRESS) }
        }
    }
}
