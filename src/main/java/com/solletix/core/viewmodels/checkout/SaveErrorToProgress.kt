/*
 * Converts a save failure into a failed progress result. The throwable is reported to the crash
 * reporter as non-fatal. The failure then carries the form state captured at construction,
 * together with the unknown error.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.forms.Error
import com.solletix.core.library.forms.Form
import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Function
import kotlin.Unit

class SaveErrorToProgress(
    private val dependencies: CheckoutAddressesViewModel.Dependencies,
    private val formState: Form<CheckoutAddressesForm.FormModel>.State
): Function<Throwable, TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>> {
    override fun apply(throwable: Throwable): TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>> {
        dependencies.crashReporter.reportNonFatal(throwable)
        return TaskProgress.failure(FormViewModel.ServerError(formState, Error.UNKNOWN))
    }
}
