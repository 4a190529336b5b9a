/*
 * Filter test that passes only successful confirm-and-pay progress items, keeping start and
 * failure items away from mappers that cast to Success, such as FinalizedSucceededMapper.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Predicate

internal object FinalizedSuccessPredicate :
    Predicate<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>> {
    override fun test(progress: TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>): Boolean {
        return progress.isSuccess
    }
}
