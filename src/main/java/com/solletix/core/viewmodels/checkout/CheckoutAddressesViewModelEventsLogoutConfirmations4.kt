/*
 * Maps each emitted account to the single shared LogOutSucceeded event, discarding the account
 * itself, so one event is produced per account emission.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.accounts.Account

import io.reactivex.rxjava3.functions.Function

private object CheckoutAddressesViewModelEventsLogoutConfirmations4 : Function<Account, CheckoutContainerViewModel.Event.LogOutSucceeded> {
    override fun apply(account: Account): CheckoutContainerViewModel.Event.LogOutSucceeded {
        return CheckoutContainerViewModel.Event.LogOutSucceeded
    }
}
