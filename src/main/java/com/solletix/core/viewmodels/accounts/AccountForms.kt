/*
 * Shared building blocks for the account forms. requiredFields gives each key a validator that
 * yields the REQUIRED marker for a null or blank value, and textInput swaps that marker for the
 * localized "required" text when it draws a field. formScreen stacks the fields, a submit button
 * registered in the child map and any trailing components into one scrolling column. storeError
 * turns a failed store call into the form's Error, so a server refusal shows on the same fields.
 * The helpers keep no state, and each call builds fresh components.
 */
package com.solletix.core.viewmodels.accounts

import android.text.InputType
import android.view.ViewGroup
import com.solletix.core.R
import com.solletix.core.library.api.ScopeImpl
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.ButtonComponent
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.components.specs.LoaderButtonComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.TextInputComponent
import com.solletix.core.library.components.specs.composite.ClickableComponent
import com.solletix.core.library.forms.Error
import com.solletix.core.library.forms.Field
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.FormComponent.FormComponentImpl
import com.solletix.core.library.forms.ValidationError
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.ui.LoaderButton

/** The error of a field left empty; components show it with the "please fill in" text. */
internal val REQUIRED = ValidationError.ServerSideValidationError(null, null)

/**
 * Text class combined with the e-mail address variation, so the keyboard suits addresses.
 */
internal const val EMAIL_INPUT = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
/**
 * Text class combined with the password variation, which the platform masks while typing.
 */
internal const val PASSWORD_INPUT = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

/** Fields that must be filled in, by their keys. */
internal fun requiredFields(keys: Iterable<String>): Map<String, Field> =
    keys.associateWith { key -> Field(key) { value, _ -> if (value?.toString().isNullOrBlank()) REQUIRED else null } }

/**
 * Builds one field from the form state, showing the state's current error for this key.
 */
internal fun textInput(r: Resources, state: Form<*>.State, key: String, hint: Int, inputType: Int = InputType.TYPE_CLASS_TEXT): TextInputComponent {
    // The REQUIRED marker is matched by equality and carries no message, so it is replaced with a
    // new error holding the localized required text. Any other error is shown as it is.
    val error = state.error(key)?.let { if (it == REQUIRED) ValidationError.ServerSideValidationError(r.getString(R.string.accounts_field_required), null) else it }
    // The key doubles as the component id, which ties the field to the form's value and error
    // under the same key.
    return TextInputComponent.create(key, r.getString(hint), inputType, error, null, ComponentLayout.LINE) { Selector.Builder.sel().build() }
}

/**
 * Styled by a theme class resource; the paragraph class is used unless another is passed.
 */
internal fun text(text: String, styleClass: Int = R.string.theme_identifier_class_paragraph): Component<*, *> =
    TextComponent.create(text, ComponentLayout.LINE) { context -> Selector.Builder.sel().c(context, styleClass).build() }

/** A plain button whose clicks come out under its id. */
internal fun linkButton(id: String, title: String): Component<*, *> =
    ButtonComponent.create(id, title, true, ComponentLayout.LINE.copy(height = ViewGroup.LayoutParams.WRAP_CONTENT), false) { context ->
        Selector.Builder.sel().c(context, R.string.theme_identifier_class_button2_1).build()
    }

/** The fields, the submit button (loading while submitting) and what follows it, in one scrolling column. */
internal fun formScreen(m: ChildMap, r: Resources, fields: List<Component<*, *>>, submitTitle: Int, submitting: Boolean, after: List<Component<*, *>> = emptyList()): ForwardTouchFrameComponent {
    // The value m.set gives back goes into the column below. While submitting, the button is
    // disabled (enabled is !submitting) and shows LOADING; otherwise its result state is UNKNOWN.
    val submit = m.set(FormComponentImpl.submitButtonId, LoaderButtonComponent.create(
        FormComponentImpl.submitButtonId, r.getString(submitTitle), !submitting,
        if (submitting) LoaderButton.ResultInfo.LOADING else LoaderButton.ResultInfo.UNKNOWN,
        ComponentLayout.LINE.copy(minimumHeight = 44)
    ) { context -> Selector.Builder.sel().c(context, R.string.theme_identifier_class_button1_1).build() })
    // Children appear in this order: fields, then the submit button, then after. The column
    // carries the form's background id, 16 spacing between children and 16 padding on every side.
    val column = StackLayoutComponent.create(
        FormComponentImpl.backgroundId, spacing = 16, content = (fields + submit + after).toTypedArray(),
        layout = ComponentLayout.LINE.copy(padding = intArrayOf(16, 16, 16, 16))
    )
    // The column is wrapped in a clickable component, that in a scroll component, and that in a
    // frame matching its parent.
    return ForwardTouchFrameComponent(ComponentLayout.MATCH_PARENT, arrayOf(ScrollComponent(ClickableComponent(column))))
}

/**
 * The store's refusal as the form's error: its first general message, else its field errors under the
 * form's keys (the part of a field path after the first dot); anything else is unknown.
 */
internal fun storeError(error: Throwable): Error {
    // Only a ScopeImpl.ValidationException with an error list gives a specific error. Any other
    // throwable, or one without a list, becomes Error.UNKNOWN.
    val errors = (error as? ScopeImpl.ValidationException)?.error?._errors ?: return Error.UNKNOWN
    // A general error wins: the first entry whose code reads "general" and has a non-empty message
    // becomes the whole form's message, and field errors are then not returned.
    errors.firstOrNull { it.code.toString() == "general" && !it.message.isNullOrEmpty() }?.let { return Error(it.message) }
    // Entries without a field are skipped. When two entries map to the same key, associate keeps
    // the later one.
    return Error(errors.filter { it.field != null }.associate {
        // For example, the path "address.email" is parsed from "email". A path without a dot stays
        // whole, because substringAfter returns the full string when the delimiter is missing. The
        // message and suggestion are both carried over.
        Form.KEYS.parseServerFields(it.field.substringAfter('.')) to ValidationError.ServerSideValidationError(it.message, it.suggestion)
    })
}
