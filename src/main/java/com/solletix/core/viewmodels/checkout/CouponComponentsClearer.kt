/*
 * Resets the mounted coupon components by pushing an empty stream into the subject, which new
 * subscribers then receive in place of the previous one.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.subjects.BehaviorSubject

class CouponComponentsClearer(private val mountedCouponComponents: BehaviorSubject<Observable<CheckoutCouponsComponent>>) : Action {
    override fun run() {
        mountedCouponComponents.onNext(Observable.empty())
    }
}
