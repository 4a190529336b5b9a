/*
 * Passes only ShowingUnsavedChangesDialog, the state the Back branch enters when the current
 * screen reports unsaved changes.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShowingUnsavedChangesDialog

import io.reactivex.rxjava3.functions.Predicate

internal object UnsavedChangesStatePredicate : Predicate<CheckoutContainerViewModel.State> {
    override fun test(state: CheckoutContainerViewModel.State) = state is ShowingUnsavedChangesDialog
}
