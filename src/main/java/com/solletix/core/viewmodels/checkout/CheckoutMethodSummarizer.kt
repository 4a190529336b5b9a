/*
 * Builds the summary card for one checkout field from the current state, the set of response
 * errors, the resolved selected method and a prepared icon, shaped as an RxJava four-argument
 * combiner. The constructor's lambdas say where in the state the method list and the raw selection
 * live, so one class can serve different kinds of method. Title, subtitle and error flag come from
 * the resolved method, with the title falling back to titleForEmptyState.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutResponseError
import com.solletix.core.models.checkout.ResolvedSelectedCheckoutMethod
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.functions.Function4

class CheckoutMethodSummarizer(
    private val field: CheckoutField,
    private val methodsFromState: (CheckoutState) -> List<*>?,
    private val selectedMethodFromState: (CheckoutState) -> Any?,
    private val storeConfiguration: StoreConfiguration,
    private val layoutId: String,
    private val header: String,
    private val titleForEmptyState: String,
    private val cardId: String
) :
    Function4<CheckoutState, Set<CheckoutResponseError>, Optional<ResolvedSelectedCheckoutMethod>, CheckoutOverviewViewModel.Companion.IconSpec, CheckoutOverviewViewModel.Companion.SummarySpec> {
    /**
     * Every branch reuses the constructor's layoutId, header and cardId and the given iconSpec;
     * only subtitle formatting and hasError vary, and only in the branch for a missing resolved
     * method.
     */
    override fun apply(
        state: CheckoutState,
        errorSet: Set<CheckoutResponseError>,
        selectedMethod: Optional<ResolvedSelectedCheckoutMethod>,
        iconSpec: CheckoutOverviewViewModel.Companion.IconSpec
    ): CheckoutOverviewViewModel.Companion.SummarySpec {
        // True when any incoming error belongs to this card's field; every branch but the fourth
        // passes it through as hasError.
        val error = errorSet.any { it.isErrorForField(field) }
        val fieldIsFilledOut = state.checkout.hasValuesNeeded(field)
        // Only null counts as unavailable: an empty list still passes this check and moves on to
        // the selection checks.
        val hasAvailableMethods = methodsFromState(state) != null
        val hasMethodSelected = selectedMethodFromState(state) != null
        // A raw selection can exist in the state while its resolved form is absent; that gap is
        // what the fourth branch reports.
        val hasMethodToShow = selectedMethod.isPresent()
        // Branches are checked in order and the first unmet condition wins, so reordering them
        // changes which title and error the card gets.
        val summarySpec = when {
            // Applies when the field still lacks the values it needs.
            !fieldIsFilledOut -> CheckoutOverviewViewModel.Companion.SummarySpec(
                layoutId = layoutId,
                header = header,
                title = selectedMethod.getValueOrNull()?.title ?: titleForEmptyState,
                subTitle = CheckoutOverviewViewModel.formatPriceAndSubtitle(
                    selectedMethod.getValueOrNull()?.price,
                    selectedMethod.getValueOrNull()?.subtitle,
                    storeConfiguration
                ),
                icon = iconSpec,
                hasError = error,
                identifier = cardId
            )
            // Builds the same spec as the first branch, so an unfilled field and a missing method
            // list render alike.
            !hasAvailableMethods -> CheckoutOverviewViewModel.Companion.SummarySpec(
                layoutId = layoutId,
                header = header,
                title = selectedMethod.getValueOrNull()?.title ?: titleForEmptyState,
                subTitle = CheckoutOverviewViewModel.formatPriceAndSubtitle(
                    selectedMethod.getValueOrNull()?.price,
                    selectedMethod.getValueOrNull()?.subtitle,
                    storeConfiguration
                ),
                icon = iconSpec,
                hasError = error,
                identifier = cardId
            )
            // Also identical to the first branch; only the fourth branch differs in output.
            !hasMethodSelected -> CheckoutOverviewViewModel.Companion.SummarySpec(
                layoutId = layoutId,
                header = header,
                title = selectedMethod.getValueOrNull()?.title ?: titleForEmptyState,
                subTitle = CheckoutOverviewViewModel.formatPriceAndSubtitle(
                    selectedMethod.getValueOrNull()?.price,
                    selectedMethod.getValueOrNull()?.subtitle,
                    storeConfiguration
                ),
                icon = iconSpec,
                hasError = error,
                identifier = cardId
            )
            // Reached with the field filled, methods listed and a raw selection present but
            // nothing resolved: the title falls back to titleForEmptyState, the subtitle is null,
            // and hasError is forced true even when errorSet is empty.
            !hasMethodToShow -> CheckoutOverviewViewModel.Companion.SummarySpec(
                layoutId = layoutId,
                header = header,
                title = selectedMethod.getValueOrNull()?.title ?: titleForEmptyState,
                subTitle = selectedMethod.getValueOrNull()?.subtitle,
                icon = iconSpec,
                hasError = true,
                identifier = cardId
            )
            else -> CheckoutOverviewViewModel.Companion.SummarySpec(
                layoutId = layoutId,
                header = header,
                title = selectedMethod.getValueOrNull()?.title ?: titleForEmptyState,
                subTitle = CheckoutOverviewViewModel.formatPriceAndSubtitle(
                    selectedMethod.getValueOrNull()?.price,
                    selectedMethod.getValueOrNull()?.subtitle,
                    storeConfiguration
                ),
                icon = iconSpec,
                hasError = error,
                identifier = cardId
            )
        }
        return summarySpec
    }
}
