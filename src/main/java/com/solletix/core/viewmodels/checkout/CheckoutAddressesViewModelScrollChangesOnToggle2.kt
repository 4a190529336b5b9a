/*
 * Passes only when the Optional holds false; a present true value is rejected, and the value is
 * read with get.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.util.Optional

import io.reactivex.rxjava3.functions.Predicate

private object CheckoutAddressesViewModelScrollChangesOnToggle2 :
    Predicate<Optional<Boolean>> {
    override fun test(optional: Optional<Boolean>): Boolean {
        return optional.get() == false
    }
}
