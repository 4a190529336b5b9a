package com.solletix.core.viewmodels.cart

import com.solletix.core.models.checkout.Checkout
import io.reactivex.rxjava3.core.Observable

/** Where totals come from: the cart's lines or the store's checkout. */
interface TotalsProvider {
    fun getTotals(): Observable<out Checkout.CheckoutTotalsState>
}
