/*
 * Builds the confirmation-dialog request for discarding unsaved edits. The state argument is
 * ignored, so every state yields the same request; pairing this with UnsavedChangesStatePredicate
 * limits requests to ShowingUnsavedChangesDialog states.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.R
import com.solletix.core.viewmodels.ConfirmationDialogViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest

import io.reactivex.rxjava3.functions.Function

internal object UnsavedChangesDialogMapper : Function<CheckoutContainerViewModel.State, ConfirmationDialogRequest> {
    override fun apply(state: CheckoutContainerViewModel.State): ConfirmationDialogRequest {
        return ConfirmationDialogRequest(
            ConfirmationDialogViewModel.Settings(
                CheckoutContainerViewModel.CONFIRMATION_DIALOG_TAG_UNSAVED_CHANGES,
                R.string.accounts_edit_discard_title,
                R.string.accounts_edit_discard_description,
                R.string.accounts_edit_discard_no,
                R.string.accounts_edit_discard_yes,
                true,
                true
            )
        )
    }
}
