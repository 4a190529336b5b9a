/*
 * Turns the checkout state returned after validation into a save progress result for the address
 * form. A Validated state with no address server errors and no general error counts as success.
 * When it has such errors, the failure carries either a single message or a map of field errors
 * keyed by form keys prefixed with billing_ or shipping_. Any other state is reported as non-fatal
 * and fails with the unknown error.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.forms.Error
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.ValidationError
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutResponseError
import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.Function
import javax.validation.UnexpectedTypeException

class ValidatedCheckoutToProgress(
    private val formState: Form<CheckoutAddressesForm.FormModel>.State,
    private val dependencies: CheckoutAddressesViewModel.Dependencies
) : Function<CheckoutState, TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>> {
    override fun apply(
        checkoutState: CheckoutState
    ): TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>> {
        // Once errors exist, the scan covers every checkout error, not only the address ones that
        // triggered it.
        return if (checkoutState is CheckoutState.Validated && (checkoutState.addressServerValidationErrors().isNotEmpty() || checkoutState.containsGeneralError())) {
            // pick up server side error fields
            val errorsByFormField: MutableMap<kotlin.String, ValidationError> = LinkedHashMap()
            // The first general error or keyless address error with a message ends the scan, and
            // field errors gathered up to then are discarded.
            for (error in checkoutState.checkout.errors) {
                if (error is CheckoutResponseError.General && !error.message.isNullOrEmpty()) {
                    return TaskProgress.failure(FormViewModel.ServerError(formState, Error(error.message)))
                }
                if (error.isErrorForField(CheckoutField.BILLING_ADDRESS) && error is CheckoutResponseError.FieldError) {
                    if (error.formKey != null) {
                        // For example a billing error with formKey city is stored as billing_city;
                        // a later error with the same key replaces it.
                        errorsByFormField["billing_${error.formKey}"] =
                            ValidationError.ServerSideValidationError(error.message, error.suggestion)
                        continue
                    }
                }
                if (error.isErrorForField(CheckoutField.SHIPPING_ADDRESS) && error is CheckoutResponseError.FieldError) {
                    if (error.formKey != null) {
                        errorsByFormField["shipping_${error.formKey}"] =
                            ValidationError.ServerSideValidationError(error.message, error.suggestion)
                        continue
                    }
                }
                // an address field error without a form key is shown as a general form error
                if ((error.isErrorForField(CheckoutField.SHIPPING_ADDRESS) || error.isErrorForField(CheckoutField.BILLING_ADDRESS))
                    && error is CheckoutResponseError.FieldError && !error.message.isNullOrEmpty()
                ) {
                    return TaskProgress.failure(FormViewModel.ServerError(formState, Error(error.message!!)))
                }
            }
            // All collected field errors fail together as one validation error; the map may be
            // empty, for instance when the general error's message was empty.
            TaskProgress.failure(FormViewModel.ServerError(formState, Error(Error.Type.VALIDATION, errorsByFormField)))
        } else if (checkoutState is CheckoutState.Validated) {
            TaskProgress.success(Unit)
        } else {
            // Any state that is not Validated is unexpected here, so it is reported with its
            // description before failing.
            dependencies.crashReporter.reportNonFatal(UnexpectedTypeException("Expected CheckoutState.Validated; got $checkoutState"))
            TaskProgress.failure(FormViewModel.ServerError(formState, Error.UNKNOWN))
        }
    }
}
