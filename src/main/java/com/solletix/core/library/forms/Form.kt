/*
 * Turns a stream of field edits and focus events into a stream of validated form snapshots, and
 * builds a typed model from the raw values through Gson. state() folds each edit into a raw-value
 * map, pairs it with the latest focus event, and passes each pair through stateWithValues together
 * with the previous State. stateWithValues runs every field's validator, records newly focused
 * fields as edited, and attaches either an Error or a freshly built model. State then filters or
 * merges those errors for display, and KEYS translates server field names into the local raw-value
 * keys.
 */
package com.solletix.core.library.forms

import com.google.gson.JsonObject
import com.solletix.core.extensions.forms.FormExtensionPoint
import com.solletix.core.library.util.F
import com.solletix.core.library.util.GsonUtils
import com.solletix.core.library.util.Tuple
import com.solletix.core.ui.Spinner
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.FormViewModel
import io.reactivex.rxjava3.core.Observable

// a generic helper class for things which are fundamentally "filling out a form"
abstract class Form<M> protected constructor(
    protected val modelClass: Class<M>,
    _fields: Map<String, Field>
) {
    /**
     * Copied into a private mutable map so setField never writes into the caller's map; validation
     * reads this map at call time, so a field added later takes part in the next validation.
     */
    private val fields: MutableMap<String, Field> = _fields.toMutableMap()

    /**
     * Nothing is emitted until the first value change arrives, because both scans drop their seed
     * with skip(1); after that, every new raw-value map or focus event produces one new State.
     */
    fun state(
        initialState: State,
        valueChanges: Observable<FormViewModel.SettableField>,
        focusBlurs: Observable<FormComponent.FieldFocusChange>
    ): Observable<State> {
        // Each step copies the accumulator, so maps already emitted are never mutated and
        // distinctUntilChanged can compare them; a change that leaves the map equal, such as
        // re-setting the same value, emits nothing.
        val rawValues =
            valueChanges.scan(HashMap(initialState.rawValues)) { acc, field ->
                HashMap(acc).apply {
                    // A null value removes the key rather than storing null, so for a cleared
                    // field the validator sees an absent entry and rawValues[field] reads null.
                    if (field.value == null) {
                        remove(field.key)
                    } else {
                        put(field.key, field.value)
                    }
                }
            }
                .skip(1)
                .distinctUntilChanged()
        // The empty seed lets combineLatest emit on the first value change even if no focus event
        // has happened yet.
        val interestingFocusBlurs: Observable<Optional<FormComponent.FieldFocusChange>> = focusBlurs
            .map { Optional.of(it) }
            .startWithItem(Optional.empty())
        // combineLatest pairs each new map with the most recent focus event, so an old focus event
        // is replayed with later edits; scan threads the previous State through so editedFields
        // keeps growing.
        return Observable.combineLatest(rawValues, interestingFocusBlurs) { x, y -> Tuple.create(x, y.valueOrNull) }
            .scan(initialState) { state, tuple -> stateWithValues(tuple.first, tuple.second, state) }
            .skip(1)
    }

    fun stateWithValues(
        rawValues: Map<String, Any?>,
        focusChange: FormComponent.FieldFocusChange?,
        previousState: State
    ): State {
        // Each validator receives its own value, null when absent, plus the whole map, so it can
        // check one field against another; every failing field contributes one entry.
        val errors = hashMapOf<String, ValidationError>()
        for (field in allFields) {
            val error: ValidationError? =
                field.validator.validate(rawValues[field.name], rawValues)
            if (error != null) {
                errors[field.name] = error
            }
        }

        // A blur event gives a null focusedField; only a focus event marks a field as edited. For
        // example, focusing "email" twice yields {email} once, and the unchanged set is reused the
        // second time.
        val focusedField =
            focusChange?.takeIf { it.focused }?.id
        val editedFields =
            if (focusedField != null && !previousState.editedFields.contains(focusedField))
                HashSet(previousState.editedFields) + focusedField
            else
                previousState.editedFields

        // Any single error leaves model null, so a model exists only when every field validated.
        return if (errors.size > 0) State(
            this,
            rawValues,
            editedFields,
            focusedField,
            Error(errors),
            null
        ) else State(
            this,
            rawValues,
            editedFields,
            focusedField,
            null,
            createModel(rawValues)
        )
    }

    /**
     * Seed for state(): empty values, nothing edited or focused, no error and no model.
     */
    fun initialState(): State {
        return State(
            form = this,
            rawValues = emptyMap(),
            editedFields = emptySet(),
            focusedField = null,
            error = null,
            model = null
        )
    }

    /**
     * Unlike stateWithValues, the model is built from the raw values even when error is non-null.
     */
    fun stateWithUnsafeModel(
        rawValues: Map<String, Any?>,
        editedFields: Set<String>,
        focusedField: String?,
        error: Error?
    ): State {
        return State(this, rawValues, editedFields, focusedField, error, createModel(rawValues))
    }

    // Takes "raw values" (keys are constants defined in this class, value types vary and are defined
    // by the fields passed to the constructor of this class) and returns a new instance of
    // the given model class
    private fun createModel(rawValues: Map<String, Any?>): M {
        // For example, {"email" to "a@b", "__custom__size" to a SpinnerOption} becomes {"custom":
        // {"size": <option key>}, "email": "a@b"}; the "custom" object is added even when no
        // custom keys exist.
        val gson = GsonUtils.getGson()
        // We explicitly convert each "raw value" to a JsonElement first and then add each value to
        // a root JsonObject. Keys prefixed with "__custom__" go, without the prefix, into a
        // nested "custom" object.
        val root = JsonObject()
        val customObject = JsonObject()
        root.add("custom", customObject)
        for ((key, value) in rawValues) {
            if (key.startsWith("__custom__")) {
                var elementValue = value
                // Only custom values are unwrapped to their key; a SpinnerOption under an ordinary
                // key is serialized as the whole object.
                if (elementValue is Spinner.SpinnerOption) {
                    elementValue = elementValue.key
                }
                val element = gson.toJsonTree(elementValue)
                customObject.add(key.substring("__custom__".length), element)
            } else {
                root.add(key, gson.toJsonTree(value))
            }
        }
        // Model members with no matching JSON key are left unset by Gson.
        return gson.fromJson(root, modelClass)
    }

    /**
     * A live view of the field map, so it reflects later setField calls.
     */
    val allFields: Collection<Field>
        get() = fields.values

    /**
     * Replaces any field already stored under the same id.
     */
    open fun setField(id: String, field: Field) {
        fields[id] = field
    }

    val allFieldIds: Set<String>
        get() = fields.keys

    fun getField(id: String): Field? {
        return fields[id]
    }

    /**
     * Immutable snapshot of one point in the form's life; every transformation returns a new
     * State.
     */
    inner class State(
        val form: Form<M>,
        val rawValues: Map<String, Any?>,
        val editedFields: Set<String>,
        val focusedField: String?,
        val error: Error?,
        val model: M?
    ) {
        val hasValidModel: Boolean
            get() = error == null && model != null

        fun error(id: String): ValidationError? {
            // Null when the form has no error at all or this field has none.
            return F.optionalMap(error) { it.error(id) }
        }

        fun hasError(id: String): Boolean {
            return error(id) != null
        }

        fun fieldHasBeenEdited(id: String): Boolean {
            return editedFields.contains(id)
        }

        // falls back to building the model from the raw values, even if they don't validate
        fun unsafeModel(): M {
            // Reuses the validated model when there is one, otherwise builds a new model on every
            // call.
            return model ?: this@Form.createModel(rawValues)
        }

        val validationErrorsForEditedFields: Error?
            get() {
                // Returns null when there is no error, but an Error with an empty map when errors
                // exist only on unedited fields; LinkedHashMap keeps the error's iteration order.
                return if (error != null && error.errors != null) {
                    val map: MutableMap<String, ValidationError> = LinkedHashMap()
                    for ((key, value) in error.errors) {
                        if (editedFields.contains(key)) {
                            map[key] = value
                        }
                    }
                    Error(map)
                } else null
            }

        fun mergeWithError(
            serverError: FormViewModel.ServerError<M>?,
            showErrorsOfUneditedFields: Boolean
        ): State {
            // A server error that is not a validation error replaces the error wholesale and skips
            // the per-field merge.
            if (serverError != null && serverError.error.type != Error.Type.VALIDATION) return State(
                form,
                rawValues,
                editedFields,
                focusedField,
                serverError.error,
                model
            )
            val mergedFields: MutableMap<String, ValidationError> = HashMap()
            // Per field, a server error wins over a local one. For example, if the server rejected
            // "email" and the user has since changed it, the server error is dropped and the local
            // error shows only if the field is edited or showErrorsOfUneditedFields is set; a
            // focused field shows neither.
            for (field in form.allFieldIds) {
                val isFocused = focusedField == field
                val currentFieldHasBeenEdited = fieldHasBeenEdited(field)
                // Compares the value stored when the failed submission was made with the current
                // one; with no server error this is false.
                val valueChangedSinceLastFailedAttempt = serverError?.let {
                    it.state.rawValues[field] != rawValues[field]
                } ?: false
                val lastServerError: ValidationError? =
                    serverError?.let { it.error?.error(field) }
                val currentLocalError: ValidationError? = error?.let { it.error(field) }
                if (lastServerError != null && !isFocused && !valueChangedSinceLastFailedAttempt) {
                    // if the last server submission tried to submit a field, and that field
                    // is not currently focused nor has its value been changed since then,
                    // then continue to show the error
                    mergedFields[field] = lastServerError
                } else if (
                    currentLocalError != null
                    && !isFocused
                    && (currentFieldHasBeenEdited || showErrorsOfUneditedFields)
                ) {
                    // otherwise, for a field that is not currently focused, show an error if
                    // the user has ever attempted to edit it, unless we've been explicitly told
                    // (via showErrorsOfUneditedFields) to show errors regardless
                    mergedFields[field] = currentLocalError
                }
            }
            // Null rather than an empty Error when nothing should be displayed.
            val mergedError: Error? = if (mergedFields.isEmpty()) null else Error(mergedFields)
            return State(form, rawValues, editedFields, focusedField, mergedError, model)
        }

        fun rawStringValue(id: String): String? {
            // Any stored value is rendered with toString; an absent key gives null.
            return F.optionalMap(
                rawValues[id]
            ) { obj: Any? -> obj.toString() } as String?
        }

        /**
         * model is left out of both equals and hashCode, so two states with equal raw values,
         * edits, focus, error and form compare equal whatever their models hold.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val state = o as Form<*>.State
            if (if (rawValues != null) rawValues != state.rawValues else state.rawValues != null) return false
            if (if (focusedField != null) focusedField != state.focusedField else state.focusedField != null) return false
            if (if (error != null) error != state.error else state.error != null) return false
            return if (if (editedFields != null) editedFields != state.editedFields else state.editedFields != null) false else form == state.form
        }

        override fun hashCode(): Int {
            var result = rawValues?.hashCode() ?: 0
            result = 31 * result + (if (focusedField != null) focusedField.hashCode() else 0)
            result = 31 * result + (error?.hashCode() ?: 0)
            result = 31 * result + (editedFields?.hashCode() ?: 0)
            result = 31 * result + form.hashCode()
            return result
        }

    }

    /**
     * Local raw-value keys that the model class's JSON members are expected to match.
     */
    class KEYS {
        companion object {
            const val CITY_KEY = "city"
            const val COMPANY_KEY = "company"
            const val COUNTRY_KEY = "countryCode"
            const val EMAIL_KEY = "email"
            const val FIRST_NAME_KEY = "firstName"
            const val HANDLE_KEY = "handle"
            const val HOUSE_NUMBER_ADDITION_KEY = "houseNumberAddition"
            const val HOUSE_NUMBER_KEY = "houseNumber"
            const val LAST_NAME_KEY = "lastName"
            const val MARKETING_OPT_IN_KEY = "marketingOptIn"
            const val PASSWORD_KEY = "password"
            const val POSTAL_CODE_KEY = "postalCode"
            const val STATE_KEY = "stateCode"
            const val STREET_KEY = "street"
            const val TELEPHONE_KEY = "telephone"

            /**
             * True only for the 15 constants above; prefixed custom ids return false.
             */
            fun validateKey(key: String): Boolean {
                return when(key) {
                    COMPANY_KEY, HOUSE_NUMBER_KEY, STREET_KEY, HOUSE_NUMBER_ADDITION_KEY, CITY_KEY,
                    POSTAL_CODE_KEY, STATE_KEY, COUNTRY_KEY, FIRST_NAME_KEY, LAST_NAME_KEY,
                    EMAIL_KEY, PASSWORD_KEY, MARKETING_OPT_IN_KEY, TELEPHONE_KEY, HANDLE_KEY -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }

            /**
             * Maps snake_case server names onto the camelCase keys, for example "postal_code" to
             * "postalCode"; any name not listed is passed to FormExtensionPoint.prefixId.
             */
            fun parseServerFields(serverAddressKey: String): String {
                return when (serverAddressKey) {
                    "company" -> COMPANY_KEY
                    "house_number" -> HOUSE_NUMBER_KEY
                    "street" -> STREET_KEY
                    "house_number_addition" -> HOUSE_NUMBER_ADDITION_KEY
                    "city" -> CITY_KEY
                    "postal_code" -> POSTAL_CODE_KEY
                    "state_code" -> STATE_KEY
                    "country_code" -> COUNTRY_KEY
                    "first_name" -> FIRST_NAME_KEY
                    "last_name" -> LAST_NAME_KEY
                    "email" -> EMAIL_KEY
                    "password" -> PASSWORD_KEY
                    "marketing_opt_in" -> MARKETING_OPT_IN_KEY
                    "telephone" -> TELEPHONE_KEY
                    "handle" -> HANDLE_KEY
                    else -> FormExtensionPoint.Companion.prefixId(serverAddressKey)
                }
            }
        }
    }
}
