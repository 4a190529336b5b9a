package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import com.solletix.core.library.components.views.FormFieldComponentView

/** A text field with a floating hint, an error state with a text, and a helper text. */
class TextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.google.android.material.textfield.TextInputLayout(context, attrs), FormFieldComponentView {
    private var hasError = false
    private var errorText: CharSequence? = null

    fun setHasError(hasError: Boolean) {
        this.hasError = hasError
        showError()
    }

    fun setErrorText(errorText: CharSequence?) {
        this.errorText = errorText
        showError()
    }

    /** The hint's colour while the field is inactive, as the theme set it. */
    fun getInactiveColor(): Int = defaultHintTextColor?.defaultColor ?: 0

    fun setHelper(helper: CharSequence?) {
        helperText = helper
    }

    private fun showError() {
        isErrorEnabled = hasError
        error = if (hasError) errorText else null
    }

    override fun setValue(value: Any?) {
        editText?.setText(value?.toString())
    }
}
