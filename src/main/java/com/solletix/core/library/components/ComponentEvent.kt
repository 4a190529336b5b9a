/*
 * Defines the events that components send to a ComponentParent, each paired with the sender's
 * identifier. The objects carry no data, while the data classes compare by value, so two
 * OnValueChange events holding equal values are equal.
 */
package com.solletix.core.library.components

import androidx.fragment.app.DialogFragment
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent

/** What a mounted component reports up the tree, keyed by its identifier. */
sealed class ComponentEvent {
    object OnClick : ComponentEvent()
    object RequestLayoutTransition : ComponentEvent()
    data class OnValueChange(val value: Any?) : ComponentEvent()
    data class OnFocusChange(val hasFocus: Boolean) : ComponentEvent()
    data class OnEditorAction(val event: TextViewEditorActionEvent) : ComponentEvent()
    data class OnOpenDialog(val fragment: DialogFragment) : ComponentEvent()
    data class OnOpenExternalLink(val url: String) : ComponentEvent()
    data class OnRemainingScrollPercentage(val percentage: Double) : ComponentEvent()
}
