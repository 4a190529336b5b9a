/*
 * Reports each save progress value to analytics as an addresses-screen submission, with two false
 * flags for Screen.ADDRESSES and null as the second argument; the progress is passed on unchanged.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

class SaveProgressAnalytics(
    private val dependencies: CheckoutAddressesViewModel.Dependencies
): Consumer<TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>> {
    override fun accept(progress: TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>) {
        dependencies.analytics.submissionForScreen(
            Screen.ADDRESSES(false, false), null, progress
        )
    }
}
