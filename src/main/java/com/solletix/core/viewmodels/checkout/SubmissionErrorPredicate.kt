/*
 * Passes only non-null progress whose error is ConfirmAndPayErrors, the case
 * SubmissionErrorsExtractor's cast needs, so it can filter a stream ahead of that extractor.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Predicate

object SubmissionErrorPredicate : Predicate<TaskProgress<Finalized_checkout?, CheckoutOverviewViewModel.ConfirmAndPayError>?> {
    override fun test(it: TaskProgress<Finalized_checkout?, CheckoutOverviewViewModel.ConfirmAndPayError>?): Boolean {
        return it != null && it.error is CheckoutOverviewViewModel.ConfirmAndPayErrors
    }
}
