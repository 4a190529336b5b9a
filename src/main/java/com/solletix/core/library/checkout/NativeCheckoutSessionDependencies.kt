/*
 * Exposes a session's properties again as getters that read through to currentSession on each
 * access, and adds two account checks on top of them.
 */
package com.solletix.core.library.checkout

import com.solletix.core.library.stores.Countries
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.models.checkout.Checkout
import io.reactivex.rxjava3.core.Observable

open class NativeCheckoutSessionDependencies(
    val currentSession: NativeCheckoutSessionInterface
) {

    val initialCheckout: Checkout
        get() = currentSession.initialCheckout

    val account: Account
        get() = currentSession.account

    /**
     * An invalid account counts as a guest, so this and isUserLoggedIn always return opposite
     * values.
     */
    fun isUserGuest(): Boolean {
        return !account.isValid || account.isGuest
    }

    fun isUserLoggedIn(): Boolean {
        return account.isValid && !account.isGuest
    }

    val accountInfo: AccountInfo?
        get() = currentSession.accountInfo

    val countries: Countries
        get() = currentSession.countries

    val state: Observable<CheckoutState>
        get() = currentSession.state

    /**
     * Takes only the first emission of state and then completes; if state completes empty, this
     * completes without emitting.
     */
    val currentState: Observable<CheckoutState>
        get() = state.firstElement().toObservable()
}
