/*
 * Pulls the error set out of a submission progress by casting its error to ConfirmAndPayErrors. A
 * null progress, or any other error type, makes the cast throw, so filter with
 * SubmissionErrorPredicate first.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.models.checkout.CheckoutResponseError
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Function

object SubmissionErrorsExtractor : Function<TaskProgress<Finalized_checkout?, CheckoutOverviewViewModel.ConfirmAndPayError>?, Set<CheckoutResponseError>> {
    override fun apply(it: TaskProgress<Finalized_checkout?, CheckoutOverviewViewModel.ConfirmAndPayError>?): Set<CheckoutResponseError> {
        return (it?.error as CheckoutOverviewViewModel.ConfirmAndPayErrors).errors
    }
}
