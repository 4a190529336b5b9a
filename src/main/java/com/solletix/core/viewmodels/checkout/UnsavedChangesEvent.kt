/*
 * Wraps a Boolean into a container ScreenHasUnsavedChanges event carrying that same value, whether
 * true or false.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

private object UnsavedChangesEvent : Function<Boolean, CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges> {
    override fun apply(t: Boolean): CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges = CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges(t)
}
