/*
 * Wraps each confirm-and-pay progress item unchanged with Optional.of, turning a progress stream
 * into one with an Optional element type; items are neither filtered nor inspected.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Function

internal object ProgressOptionalMapper : Function<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>, Optional<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>>> {
    override fun apply(progress: TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>): Optional<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>> {
        return Optional.of(progress)
    }
}
