/*
 * Turns text edits into value-change events on the owning component; the two subclasses only fix
 * which component type may own a watcher.
 */
package com.solletix.core.library.components.specs

import android.text.Editable
import android.text.TextWatcher
import com.solletix.core.library.components.ComponentEvent

/** Reports each edit of a text field as OnValueChange; empty text as null. */
abstract class FieldTextWatcher(private val component: Component<*, *>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Runs once per edit after the text settles; an emptied field sends OnValueChange(null),
        // while "ab" sends "ab".
        component.dispatchEvent(ComponentEvent.OnValueChange(if (s.isNullOrEmpty()) null else s.toString()))
    }
}

class EditTextWatcher(component: EditTextComponent) : FieldTextWatcher(component)

class TextInputWatcher(component: TextInputComponent) : FieldTextWatcher(component)
