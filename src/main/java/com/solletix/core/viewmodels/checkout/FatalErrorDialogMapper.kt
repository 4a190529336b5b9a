/*
 * Turns a fatal-error state into a one-item stream holding a confirmation-dialog request, and any
 * other state into an empty stream. When this is used to flat-map the state stream, only fatal
 * errors produce a dialog.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.R
import com.solletix.core.viewmodels.ConfirmationDialogViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object FatalErrorDialogMapper : Function<CheckoutContainerViewModel.State, Observable<ConfirmationDialogRequest>> {
    /**
     * A null title or message on the state falls back to the default fatal-error string resources.
     * Non-fatal states yield Observable.empty(), which completes without emitting.
     */
    override fun apply(state: CheckoutContainerViewModel.State): Observable<ConfirmationDialogRequest> =
        when (state) {
            is CheckoutContainerViewModel.State.FatalError -> Observable.just(
                ConfirmationDialogRequest(
                    ConfirmationDialogViewModel.Settings(
                        CheckoutContainerViewModel.CONFIRMATION_DIALOG_TAG_FATAL_ERROR,
                        state.title ?: R.string.NativeCheckout_FatalError_Title,
                        state.message ?: R.string.NativeCheckout_FatalError_Message,
                        -1,
                        R.string.NativeCheckout_BackToCart,
                        false,
                        false
                    )
                )
            )
            else -> Observable.empty()
        }
}
