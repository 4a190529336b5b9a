/*
 * Turns a confirmation dialog view model into one stream of container events by listening for
 * results under two tags. Results under the unsaved-changes tag become
 * DiscardUnsavedChangesDialogResult events, and results under the fatal-error tag become
 * FatalErrorDialogResult events.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.viewmodels.ConfirmationDialogViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelBindingsDialogEvents : Function<ConfirmationDialogViewModel, Observable<CheckoutContainerViewModel.Event>> {
    override fun apply(confirmationDialogVm: ConfirmationDialogViewModel):
            Observable<CheckoutContainerViewModel.Event> {
        // Each mapped stream is converted with toV3Observable because Observable.merge below takes
        // RxJava 3 observables.
        val dialogResultUnsavedChanges = confirmationDialogVm.onResult(
                CheckoutContainerViewModel.CONFIRMATION_DIALOG_TAG_UNSAVED_CHANGES).map(
                CheckoutContainerViewModel.Event::DiscardUnsavedChangesDialogResult).toV3Observable()
        val dialogResultFatalError = confirmationDialogVm.onResult(
                CheckoutContainerViewModel.CONFIRMATION_DIALOG_TAG_FATAL_ERROR).map(
                CheckoutContainerViewModel.Event::FatalErrorDialogResult).toV3Observable()
        // Merge interleaves both sources in arrival order and completes only after both complete.
        return Observable.merge(dialogResultUnsavedChanges, dialogResultFatalError)
    }
}
