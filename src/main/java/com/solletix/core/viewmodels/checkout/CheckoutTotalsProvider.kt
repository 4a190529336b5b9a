/*
 * Supplies checkout totals by mapping each emitted state to its totals. isTotalsUpToDate builds a
 * new stream on each read that emits true first and then true for every state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.viewmodels.cart.TotalsProvider
import io.reactivex.rxjava3.core.Observable

class CheckoutTotalsProvider(private val state: Observable<CheckoutState>) : TotalsProvider {
    override fun getTotals(): Observable<Checkout.CheckoutTotalsState> {
        return state.map { it.checkout.totals }
    }

    val isTotalsUpToDate: Observable<Boolean>
        get() {
            return state.map { true }.startWithItem(true)
        }
}
