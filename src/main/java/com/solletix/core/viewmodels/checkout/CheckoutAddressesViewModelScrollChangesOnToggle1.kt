/*
 * Passes an Optional flag when it is empty or holds false; the emptiness check runs first, so get
 * is only reached when a value exists.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.util.Optional

import io.reactivex.rxjava3.functions.Predicate

private object CheckoutAddressesViewModelScrollChangesOnToggle1 :
    Predicate<Optional<Boolean>> {
    override fun test(optional: Optional<Boolean>): Boolean {
        return optional.isNotPresent() || optional.get() == false
    }
}
