/*
 * Takes the finalized checkout out of a progress item and wraps it in a FinalizeCheckoutSucceeded
 * event. The unchecked cast to Success means it must only receive successful items, for example
 * after filtering with FinalizedSuccessPredicate, because any other item throws a
 * ClassCastException.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Function

internal object FinalizedSucceededMapper : Function<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>, CheckoutContainerViewModel.Event.FinalizeCheckoutSucceeded> {
    override fun apply(progress: TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>): CheckoutContainerViewModel.Event.FinalizeCheckoutSucceeded {
        return CheckoutContainerViewModel.Event.FinalizeCheckoutSucceeded((progress as TaskProgress.Success).value)
    }
}
