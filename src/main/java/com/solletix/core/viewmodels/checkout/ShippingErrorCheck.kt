/*
 * Ignores the Unit trigger and reports whether any error in the set applies to the shipping
 * address field; an empty set gives false.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutResponseError
import io.reactivex.rxjava3.functions.BiFunction

internal class ShippingErrorCheck: BiFunction<Unit, Set<CheckoutResponseError>, Boolean> {
    override fun apply(t: Unit, u: Set<CheckoutResponseError>) = u.any { it.isErrorForField(CheckoutField.SHIPPING_ADDRESS) }
}
