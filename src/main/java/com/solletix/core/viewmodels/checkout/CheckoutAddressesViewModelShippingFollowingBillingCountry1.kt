/*
 * Comparer for two form states that compares only the raw billing country; returning true marks
 * them as the same, so states that differ only in other fields count as unchanged.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.forms.Form

import io.reactivex.rxjava3.functions.BiPredicate

private object CheckoutAddressesViewModelShippingFollowingBillingCountry1 :
    BiPredicate<Form<CheckoutAddressesForm.FormModel>.State, Form<CheckoutAddressesForm.FormModel>.State> {
    override fun test(
        prev: Form<CheckoutAddressesForm.FormModel>.State,
        cur: Form<CheckoutAddressesForm.FormModel>.State
    ): Boolean {
        return cur.rawBillingCountry() == prev.rawBillingCountry()
    }
}
