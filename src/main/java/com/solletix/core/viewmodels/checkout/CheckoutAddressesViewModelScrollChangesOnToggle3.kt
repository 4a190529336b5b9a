/*
 * Maps any Optional flag value, present or not, to the fixed scroll target id of the shipping
 * header component, ignoring the flag itself.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.util.Optional

import io.reactivex.rxjava3.functions.Function

private object CheckoutAddressesViewModelScrollChangesOnToggle3 : Function<Optional<Boolean>, String?> {
    override fun apply(optional: Optional<Boolean>): String {
        return "CheckoutAddressesComponent::shippingHeaderComponentId"
    }
}
