/*
 * Merges client-side validation results and server errors into one set for display, checking both
 * the last submitted state and the latest state. Errors found at submission stay only while the
 * field keeps its submitted value. Field errors in the latest state are kept only for fields that
 * have a value.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.extensions.forms.NativeCheckoutAddressFormExtensionPoint
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.Countries
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutResponseError
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.functions.Function3

class EffectiveErrorsCollector(
    private val countries: Countries,
    private val isUserGuest: Boolean,
    private val resources: Resources,
    private val extensionPoint: NativeCheckoutAddressFormExtensionPoint,
    private val validateAddress: Boolean,
    private val initial: Checkout
) :
    Function3<Optional<CheckoutState>, CheckoutState, Set<CheckoutResponseError>, HashSet<CheckoutResponseError>> {
    /**
     * Example: a field is submitted empty and then filled in; the submitted pass drops its error
     * because the value changed, and the latest pass keeps one only if validation still fails.
     */
    override fun apply(
        submitted: Optional<CheckoutState>,
        latest: CheckoutState,
        serverErrors: Set<CheckoutResponseError>
    ): HashSet<CheckoutResponseError> {
        // A HashSet, so an error found in both passes is kept once, by the error type's equality.
        val errorSet = HashSet<CheckoutResponseError>()

        // Check for errors occurred during submission
        submitted.getValueOrNull()?.let { submittedState ->
            CheckoutOverviewViewModel.allErrors(
                submittedState,
                countries,
                isUserGuest,
                resources,
                extensionPoint,
                validateAddress,
                serverErrors
            ).filter { error ->
                when (error) {
                    is CheckoutResponseError.FieldError ->
                        latest.value(error.checkoutField) == submittedState.value(error.checkoutField)
                    else -> true
                }
            }.let { errorSet.addAll(it) }
        }

        // Check for errors in latest state
        CheckoutOverviewViewModel.allErrors(
            latest,
            countries,
            isUserGuest,
            resources,
            extensionPoint,
            validateAddress,
            serverErrors
        ).filter { error ->
            when (error) {
                is CheckoutResponseError.FieldError -> when {
                    // An email error is dropped from this pass when the email is empty both in the
                    // initial checkout and now; otherwise it goes to the hasValue rule below.
                    error.checkoutField == CheckoutField.EMAIL &&
                        initial.value(CheckoutField.EMAIL) == "" &&
                        latest.value(CheckoutField.EMAIL) == "" -> false
                    // Opt-in errors never come from this pass; they can appear only through the
                    // submitted-state pass above.
                    error.checkoutField == CheckoutField.TERMS_AND_CONDITIONS_OPT_IN -> false
                    else -> latest.checkout.hasValue(error.checkoutField)
                }
                else -> true
            }
        }.let { errorSet.addAll(it) }

        return errorSet
    }
}
