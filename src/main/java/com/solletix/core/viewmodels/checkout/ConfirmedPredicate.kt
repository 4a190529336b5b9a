/*
 * Lets only true values through, dropping every false one.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

object ConfirmedPredicate: Predicate<Boolean> {
    override fun test(confirmed: Boolean): Boolean {
        return confirmed
    }
}
