package com.solletix.core.library.forms

/** Why a form cannot be used or submitted: field errors, a message, or an unknown failure. */
open class Error @JvmOverloads constructor(
    val type: Type,
    val errors: Map<String, ValidationError>?,
    val message: String? = null
) {
    constructor(errors: Map<String, ValidationError>) : this(Type.VALIDATION, errors)
    constructor(message: String) : this(Type.MESSAGE, null, message)

    enum class Type { VALIDATION, MESSAGE, UNKNOWN }

    fun error(id: String): ValidationError? = errors?.get(id)

    fun hasValidationErrors(): Boolean = !errors.isNullOrEmpty()

    override fun equals(other: Any?) =
        other is Error && type == other.type && errors == other.errors && message == other.message

    override fun hashCode() = listOf(type, errors, message).hashCode()

    companion object {
        @JvmField
        val UNKNOWN = Error(Type.UNKNOWN, null)
    }
}

/** What is wrong with one field's value. */
sealed class ValidationError {
    data class ServerSideValidationError(val message: String?, val suggestion: String?) : ValidationError() {
        fun completeMessage(): String = listOfNotNull(message, suggestion).joinToString(" ")
    }
}

/** A form field: its key and the check of its value (given all raw values). */
class Field(val name: String, val validator: Validator) {
    fun interface Validator {
        fun validate(value: Any?, allValues: Map<String, Any?>): ValidationError?
    }
}
