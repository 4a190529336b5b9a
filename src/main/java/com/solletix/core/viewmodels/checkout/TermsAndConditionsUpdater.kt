/*
 * Emits a single terms-and-conditions opt-in update only when newValue differs from the state's
 * current value. Otherwise it returns an empty stream, so setting the same value again produces no
 * update.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.models.checkout.CheckoutUpdate
import io.reactivex.rxjava3.core.Observable

class TermsAndConditionsUpdater(private val newValue: Boolean) : (CheckoutState) -> Observable<CheckoutUpdate> {
    override fun invoke(baseState: CheckoutState): Observable<CheckoutUpdate> {
        return if (baseState.termsAndConditionsOptIn != newValue) {
            Observable.just(CheckoutUpdate.TermsAndConditionsOptIn(newValue))
        } else {
            Observable.empty()
        }
    }
}
