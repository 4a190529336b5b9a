/*
 * Wraps each unsaved-changes flag in a ScreenHasUnsavedChanges event, turning a stream of booleans
 * into container events that carry the same value.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

private object CheckoutAddressesViewModelEventsUnsavedChanges1 :
    Function<Boolean, CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges> {
    override fun apply(hasUnsavedChanges: Boolean): CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges {
        return CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges(hasUnsavedChanges)
    }
}
