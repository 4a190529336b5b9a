package com.solletix.core.viewmodels.helpers.navigationrequests

import com.solletix.core.fragments.ConfirmationDialogFragment
import com.solletix.core.viewmodels.ConfirmationDialogViewModel

/**
 * The host shows [fragment] as a dialog; the answer comes back through its view model's onResult().
 */
class ConfirmationDialogRequest(private val settings: ConfirmationDialogViewModel.Settings) : NavigationRequest {
    val fragment: ConfirmationDialogFragment
        get() = ConfirmationDialogFragment.newInstance(settings)
}
