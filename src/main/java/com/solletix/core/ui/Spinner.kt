package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/** The app's drop-down. */
open class Spinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs) {

    /** An option with a key (the value a form keeps) and a name (what is shown). */
    data class SpinnerOption(val key: String, val name: String) {
        val displayValue: String get() = name

        override fun toString() = name
    }
}
