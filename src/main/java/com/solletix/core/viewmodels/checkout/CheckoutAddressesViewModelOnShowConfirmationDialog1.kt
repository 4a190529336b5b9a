/*
 * Turns any trigger value into a request to show the logout confirmation dialog, ignoring the
 * value itself. The settings carry the dialog id confirmLogoutDialogId, the logout and confirm
 * string resources, the general cancel string, and two boolean flags both set to true.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.R
import com.solletix.core.viewmodels.ConfirmationDialogViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest

import io.reactivex.rxjava3.functions.Function

private object CheckoutAddressesViewModelOnShowConfirmationDialog1 :
    Function<Any, ConfirmationDialogRequest> {
    /**
     * A fresh request object is built on every call, so each trigger gets its own request.
     */
    override fun apply(ignored: Any): ConfirmationDialogRequest {
        return ConfirmationDialogRequest(
            ConfirmationDialogViewModel.Settings(
                "confirmLogoutDialogId",
                R.string.NativeCheckout_AddressView_logoutSheet_Logout,
                R.string.NativeCheckout_AddressView_logoutSheet_Confirm,
                R.string.General_Cancel,
                R.string.NativeCheckout_AddressView_logoutSheet_Logout,
                true,
                true
            )
        )
    }
}
