/*
 * Passes only save progress values whose isSuccess is true, filtering a progress stream down to
 * its successful results.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Predicate
import kotlin.Unit

object SuccessfulSavePredicate : Predicate<TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>> {
    override fun test(progress: TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>): Boolean {
        return progress.isSuccess
    }
}
