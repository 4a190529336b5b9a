/*
 * Maps every task progress value, whatever its state or error, to an empty Optional of String, so
 * downstream consumers get an emission but no field id.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress

import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

private object CheckoutAddressesViewModelFocusRequests2 :
    Function<TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>, Optional<String>> {
    override fun apply(progress: TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>): Optional<String> {
        // The progress argument is never read; success and failure give the same result.
        return Optional.empty()
    }
}
