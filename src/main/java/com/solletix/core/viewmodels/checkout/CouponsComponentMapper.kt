/*
 * Turns an overview component into a stream of its coupons component: one item when present, and
 * an empty stream that completes at once when it is null.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

object CouponsComponentMapper : Function<CheckoutOverviewComponent, Observable<CheckoutCouponsComponent>> {
    override fun apply(it: CheckoutOverviewComponent): Observable<CheckoutCouponsComponent> {
        val couponComponent = it.couponsComponent()
        return if (couponComponent != null) {
            Observable.just(couponComponent)
        } else {
            Observable.empty()
        }
    }
}
