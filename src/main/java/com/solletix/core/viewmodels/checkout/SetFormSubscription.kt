/*
 * Stores a new subscription in the serial disposable, which disposes whatever subscription it held
 * before.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.SerialDisposable

class SetFormSubscription(
    private val formVMSubs: SerialDisposable
): Function1<Disposable, Unit> {
    override fun invoke(it: Disposable) {
        formVMSubs.set(it)
    }
}
