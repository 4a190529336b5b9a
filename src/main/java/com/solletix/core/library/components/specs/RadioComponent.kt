/*
 * Shows a radio button whose checked state comes from the spec. Its theming is a fixed selector
 * built from the list-item radio class identifier, and no caller selector is passed to the base
 * class. On first render the button is made non-interactive, so its state changes only when a new
 * spec is applied.
 */
package com.solletix.core.library.components.specs

import androidx.appcompat.widget.AppCompatRadioButton
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.Selector
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Radio button component.
 */
class RadioComponent(layoutParams : ComponentLayout = ComponentLayout.WRAP_CONTENT,
                     private val checked: Boolean = false) :
        Component<RadioComponent, AppCompatRadioButton>(
                ViewConfiguration(ComponentViewClass.RADIO_BUTTON,
                        { context -> Selector.Builder.sel().c(context, R.string.theme_identifier_class_list_item_radio).build()}),
                layoutParams, null) {

    override fun getChildren(): Array<Component<*, *>>? = null

    override fun update(view: AppCompatRadioButton, previousSpec: RadioComponent?): Disposable? {
        // Make the component effectively non-clickable
        if (previousSpec == null) {
            // These flags stay on a reused view, so they are set only on first render.
            view.isClickable = false
            view.isFocusable = false
            view.isEnabled = false
        }

        // Switch state of checked
        if (previousSpec == null || previousSpec.checked != this.checked) {
            // The change is posted to the view's queue, so isChecked still reports the old value
            // right after update returns.
            view.post { view.isChecked = this.checked }
        }
        return null
    }
}
