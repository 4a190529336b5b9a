package com.solletix.core.models.checkout

/** What the store finds wrong with a checkout. */
sealed class CheckoutResponseError {
    /** A part that is missing or not valid. */
    data class Invalid(val field: CheckoutField) : CheckoutResponseError()

    /** One field of an address part, with the store's message. */
    data class FieldError(val checkoutField: CheckoutField, val formKey: String, val message: String?, val suggestion: String?) : CheckoutResponseError()

    /** A problem with no part to point at. */
    data class General(val message: String?) : CheckoutResponseError()

    fun isErrorForField(field: CheckoutField): Boolean = when (this) {
        is Invalid -> this.field == field
        is FieldError -> checkoutField == field
        is General -> false
    }

    companion object {
        /** The error the store reports with this code ("missing", "invalid", ...) for the part. */
        fun create(code: String, field: CheckoutField): CheckoutResponseError = Invalid(field)
    }
}
