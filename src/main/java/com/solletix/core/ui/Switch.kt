/*
 * Fans the single platform checked-change callback out to a list of listeners, called in the order
 * they were added. setValue maps a form value to the checked state, and setInteractive turns input
 * on or off by enabling the switch.
 */
package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.solletix.core.library.components.views.FormFieldComponentView

/** An on/off switch that several listeners can observe; a non-interactive one takes no input. */
class Switch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs), FormFieldComponentView {
    private val listeners = mutableListOf<CompoundButton.OnCheckedChangeListener>()

    init {
        // Iterating over a copy lets a listener add or remove listeners during the callback
        // without a ConcurrentModificationException.
        setOnCheckedChangeListener { button, checked -> listeners.toList().forEach { it.onCheckedChanged(button, checked) } }
    }

    fun addOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        listeners.add(listener)
    }

    fun removeOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        listeners.remove(listener)
    }

    fun setInteractive(interactive: Boolean) {
        isEnabled = interactive
    }

    override fun setValue(value: Any?) {
        // Only Boolean true checks the switch; null, false or any other value unchecks it.
        isChecked = value == true
    }
}
