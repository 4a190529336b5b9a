/*
 * Rx filter that lets a logout confirmation through only when the emitted flag is true; false
 * answers are dropped.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

private object CheckoutAddressesViewModelEventsLogoutConfirmations2 : Predicate<Boolean> {
    override fun test(confirmed: Boolean): Boolean {
        return confirmed == true
    }
}
