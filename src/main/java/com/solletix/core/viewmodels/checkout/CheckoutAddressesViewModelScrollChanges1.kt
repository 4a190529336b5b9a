/*
 * Ignores the incoming component and returns the Observable of strings supplied at construction,
 * the same instance on every call.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

private class CheckoutAddressesViewModelScrollChanges1(
    private val initialScroll: Observable<String>
) : Function<CheckoutAddressesComponent, Observable<String>> {
    override fun apply(component: CheckoutAddressesComponent): Observable<String> {
        return initialScroll
    }
}
