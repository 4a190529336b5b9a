/*
 * Rx filter that keeps only task progress values whose isFailure is true, so successful or
 * in-progress states carrying the form's server error type are dropped before anything downstream.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress

import io.reactivex.rxjava3.functions.Predicate

import kotlin.Unit

private object CheckoutAddressesViewModelFocusRequests1 :
    Predicate<TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>> {
    override fun test(progress: TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>): Boolean {
        return progress.isFailure
    }
}
