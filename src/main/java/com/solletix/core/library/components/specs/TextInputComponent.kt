/*
 * Describes a TextInputLayout-based form field as a component spec that can only be built through
 * the companion factories. On first mount, update does one-time setup: the theming leaf flag, the
 * password toggle, the inner EditText id and the cursor resource. It then writes hint, error,
 * helper, enabled state and input type only when they differ from the previous spec. Finally, bind
 * wires the inner EditText's text, focus and editor-action events into dispatchEvent and returns a
 * Disposable that undoes this; since every update binds again, the earlier Disposable must be
 * disposed first. currentStateInEvents reads the text back as an OnValueChange event.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.solletix.core.R
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.forms.FormFieldComponent
import com.solletix.core.library.forms.ValidationError
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.library.theming.utils.ThemingUtils
import com.solletix.core.ui.TextInputLayout
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import org.apache.commons.lang3.StringUtils

/**
 * Private so that enabled and viewId are always chosen by one of the factories below; the
 * ViewConfiguration supplies a default selector from the list-item-label and text-input-layout
 * theme classes.
 */
class TextInputComponent private constructor(
    identifier: String?,
    val hint: String,
    val inputType: Int,
    val error: ValidationError? = null,
    private val helper: String?,
    layoutParams: ComponentLayout,
    themingSelector: ((context: Context) -> SimpleSelector<out View>)?,
    val enabled: Boolean,
    val viewId: Int?
) : Component<TextInputComponent, TextInputLayout>(
    identifier,
    Component.ViewConfiguration(
        ComponentViewClass.TEXT_INPUT,
        Function<Context, SimpleSelector<out View>> { context ->
            Selector.Builder.sel()
                .c(
                    context,
                    R.string.theme_identifier_class_list_item_label,
                    R.string.theme_identifier_class_text_input_layout
                )
                .build()
        }
    ),
    layoutParams,
    themingSelector?.let {
        // Wraps the Kotlin lambda in an RxJava Function; a null themingSelector passes null
        // through to Component.
        Function<Context, SimpleSelector<out View>> { context -> themingSelector(context) }
    }
), FormFieldComponent<TextInputComponent, TextInputLayout, String> {

    // Both create and the first createWithId fix enabled to true; create also leaves viewId null,
    // so the inner EditText keeps its own id.
    companion object {
        fun createWithId(
            identifier: String?,
            hint: String,
            inputType: Int,
            error: ValidationError? = null,
            helper: String?,
            layoutParams: ComponentLayout,
            themingSelector: (context: Context) -> SimpleSelector<out View>,
            viewId: Int
        ): TextInputComponent {
            return TextInputComponent(
                identifier,
                hint,
                inputType,
                error,
                helper,
                layoutParams,
                themingSelector,
                true,
                viewId
            )
        }

        /**
         * This overload lets callers pass enabled explicitly and accepts a null viewId, which
         * skips the id assignment during update.
         */
        fun createWithId(
            identifier: String?,
            hint: String,
            inputType: Int,
            error: ValidationError? = null,
            helper: String?,
            layoutParams: ComponentLayout,
            themingSelector: (context: Context) -> SimpleSelector<out View>,
            enabled: Boolean,
            viewId: Int?
        ): TextInputComponent {
            return TextInputComponent(
                identifier,
                hint,
                inputType,
                error,
                helper,
                layoutParams,
                themingSelector,
                enabled,
                viewId
            )
        }

        /**
         * Because error is the only parameter with a default, Java callers get a second overload
         * that omits error and passes null for it.
         */
        @JvmOverloads
        fun create(
            identifier: String?,
            hint: String,
            inputType: Int,
            error: ValidationError? = null,
            helper: String?,
            layoutParams: ComponentLayout,
            themingSelector: (context: Context) -> SimpleSelector<out View>
        ): TextInputComponent {
            return TextInputComponent(
                identifier,
                hint,
                inputType,
                error,
                helper,
                layoutParams,
                themingSelector,
                true,
                null
            )
        }
    }

    override fun update(view: TextInputLayout, previousSpec: TextInputComponent?): Disposable? {
        if (previousSpec == null) {
            // This component is supposed to form the leaf of a component tree
            ThemingUtils.setIsThemingLeaf(view, true)

            // if this is a password field, the show/hide button shall be enabled
            if (inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || inputType and InputType.TYPE_NUMBER_VARIATION_PASSWORD == InputType.TYPE_NUMBER_VARIATION_PASSWORD
            ) {
                // Mask tests on the variation bits, e.g. TYPE_CLASS_TEXT or
                // TYPE_TEXT_VARIATION_PASSWORD passes the first test; this runs only on first
                // mount, so a later inputType change does not turn the toggle on or off.
                view.isPasswordVisibilityToggleEnabled = true
                // Zeroes the EditText's left and right padding while keeping its top and bottom; a
                // missing EditText makes the whole call a no-op.
                view.editText?.setPadding(0, view.editText?.paddingTop ?: 0, 0, view.editText?.paddingBottom ?: 0)
            }

            // The id goes on the inner EditText, not on the layout, and is set only on first
            // mount.
            viewId?.let {
                view.editText?.id = it
            }

            // clear the cursor drawable via reflection
            try {
                // If editText is null, Field.set throws on the instance field, and that exception
                // is swallowed along with any reflection failure.
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                field[view.editText] = 0
            } catch (ignored: java.lang.Exception) {
            }
        }

        if (previousSpec == null || hint != previousSpec.hint) {
            view.hint = hint
        }

        if (previousSpec == null || error != previousSpec.error) {
            // Any non-null error sets the error state, but only a server-side validation error
            // supplies text; every other error shows an empty message, and switching back to null
            // clears both.
            view.setHasError(error != null)
            view.setErrorText(
                when (error) {
                    is ValidationError.ServerSideValidationError -> {
                        error.completeMessage()
                    }
                    else -> {
                        ""
                    }
                }
            )
        }

        if (previousSpec == null || helper != previousSpec.helper) {
            // Compared with !=, so swapping one helper string for an equal one leaves the view
            // untouched.
            view.setHelper(helper)
        }

        // This is true exactly when the flag changed, e.g. true after false; the hint animation
        // follows the enabled state.
        if (previousSpec == null || enabled == !previousSpec.enabled) {
            view.isEnabled = enabled
            view.isHintAnimationEnabled = enabled
        }

        // With no inner EditText, the input type is never applied, and bind below also returns
        // null.
        view.editText?.let {
            if (previousSpec == null || inputType != previousSpec.inputType) {
                it.inputType = inputType
            }
        }

        return bind(view)
    }

    private fun bind(textInputLayout: TextInputLayout): Disposable? {
        // Returns null when the layout has no EditText, in which case no listeners are attached
        // and update yields no Disposable.
        return textInputLayout.editText?.let { editText ->
            val textWatcher = TextInputWatcher(this)
            editText.addTextChangedListener(textWatcher)
            editText.setOnFocusChangeListener { _, hasFocus -> dispatchEvent(ComponentEvent.OnFocusChange(hasFocus)) }
            editText.setOnEditorActionListener { textView, actionId, keyEvent ->
                dispatchEvent(
                    ComponentEvent.OnEditorAction(
                        TextViewEditorActionEvent.create(
                            textView,
                            actionId,
                            keyEvent
                        )
                    )
                )
            }

            // Removes this exact watcher instance and clears the single focus and editor-action
            // listener slots.
            Disposable.fromAction {
                editText.removeTextChangedListener(textWatcher)
                editText.onFocusChangeListener = null
                editText.setOnEditorActionListener(null)
            }
        }
    }

    // Null when unmounted or when the layout has no EditText; otherwise a single OnValueChange
    // event, carrying null for empty text.
    override fun currentStateInEvents(): Array<ComponentEvent>? {
        return currentMountedView()?.let { textInputLayout ->
            textInputLayout.editText?.let { editText ->
                if (!StringUtils.isEmpty(editText.text)) {
                    arrayOf(ComponentEvent.OnValueChange(editText.text.toString()))
                } else {
                    arrayOf(ComponentEvent.OnValueChange(null))
                }
            }
        }
    }

    override fun getChildren() = null
}
