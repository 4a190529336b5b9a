/*
 * Turns a checkout state into a stream of confirm-and-pay progress: a start item, then either a
 * failure or the finalized checkout. The state is checked with CheckoutOverviewViewModel.allErrors
 * using the model's dependencies. A validated, error-free state is used as it is; any other state
 * is replaced by one fetched from the current session. That state is checked again, and only an
 * error-free one is passed to the session's finalize call. Finalize outcomes become progress
 * items, and a success saves completion data before it is emitted.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.library.api.ScopeImpl
import com.solletix.core.library.checkout.CheckoutParser
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.preferences.CheckoutCompletionPreferences
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal class ConfirmAndPayStateMapper(
    val model: CheckoutOverviewViewModel
) : Function<CheckoutState, Observable<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>>> {

    /**
     * Each call builds a new stream, and the start item is emitted on subscription before
     * validation or the server refresh runs.
     */
    override fun apply(state: CheckoutState): Observable<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>> {
        // Only reuse the local state if it is validated and error-free; otherwise refresh it from the server
        val validatedState =
            if (
                state is CheckoutState.Validated
                && CheckoutOverviewViewModel.allErrors(
                    state,
                    model.dependencies.countries,
                    model.dependencies.isUserGuest(),
                    model.dependencies.resources,
                    model.extensionPoint,
                    model.dependencies.validateAddress,
                    emptySet()
                ).isEmpty()
            ) {
                Observable.just(state)
            }
            else {
                // For an unvalidated or invalid state, the server refresh supplies the state that
                // the switchMap below checks again.
                model.dependencies.currentSession.updateStateFromServer()
            }

        // If the source emits another state, switchMap stops listening to the finalize started for
        // the previous one.
        return validatedState
            .switchMap<TaskProgress<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>> { state: CheckoutState ->
                val stateErrors = CheckoutOverviewViewModel.allErrors(
                    state,
                    model.dependencies.countries,
                    model.dependencies.isUserGuest(),
                    model.dependencies.resources,
                    model.extensionPoint,
                    model.dependencies.validateAddress,
                    emptySet()
                )
                // The refreshed server state may still fail validation; in that case finalize is
                // never called and one failure with checkoutHasErrors set is emitted.
                if (stateErrors.isNotEmpty()) {
                    Observable.just(
                        TaskProgress.failure(
                            CheckoutOverviewViewModel.ConfirmAndPayError(
                                checkoutHasErrors = true
                            )
                        )
                    )
                } else {
                    // The map and onErrorReturn steps turn both the finalized checkout and any
                    // error from finalize or map into TaskProgress items, so those errors do not
                    // end the stream.
                    model.dependencies.currentSession.finalize(state)
                        .map { t:Finalized_checkout -> TaskProgress.success<Finalized_checkout, CheckoutOverviewViewModel.ConfirmAndPayError>(t) }
                        .onErrorReturn { e ->
                            if (e is ScopeImpl.FinalizeCheckoutException) {
                                // A FinalizeCheckoutException carries server errors, which are
                                // parsed and returned in ConfirmAndPayErrors with
                                // checkoutHasErrors set.
                                val errors = CheckoutParser.parseErrors(e.error._errors)
                                TaskProgress.failure(
                                    CheckoutOverviewViewModel.ConfirmAndPayErrors(
                                        checkoutHasErrors = true,
                                        errors = errors
                                    )
                                )
                            } else {
                                // Any other error gives a failure with checkoutHasErrors false and
                                // no parsed errors.
                                TaskProgress.failure(
                                    CheckoutOverviewViewModel.ConfirmAndPayError(
                                        checkoutHasErrors = false
                                    )
                                )
                            }
                        }.doOnNext { progress ->
                            if (progress.isSuccess) {
                                // Completion data is saved before the success item goes
                                // downstream, pairing the finalized order id with the finalized
                                // state and the store currency.
                                model.dependencies.checkoutCompletionPreferences.saveCheckoutCompletionData(
                                    CheckoutCompletionPreferences.CheckoutCompletionPreferenceData(
                                        checkoutState = state,
                                        orderId = (progress as TaskProgress.Success<Finalized_checkout>).value.order_id,
                                        currency = model.dependencies.storeConfiguration.currency
                                    )
                                )

                            }
                        }
                }
            }
            .startWithItem(TaskProgress.start())
    }
}
