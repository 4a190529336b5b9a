/*
 * Builds a clickable horizontal row: an error icon when showError is set, then the label, then a
 * switch. The switch is created under switchFieldKey, passed through m.set, and the value that
 * call returns is what goes into the row. When url is given, the label text is built through the
 * TextComponent.create overload that also takes toggleLabelId. The row stack carries toggleLabelId
 * as its identifier.
 */
package com.solletix.core.library.components

import android.view.Gravity
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.SwitchComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.TintingImageComponent
import com.solletix.core.library.components.specs.composite.ClickableComponent
import com.solletix.core.library.components.specs.composite.withContentDescription

class ToggleComponent {
    companion object {
        fun create(
            label: CharSequence,
            showError: Boolean,
            m: ChildMap,
            switchFieldKey: String,
            toggleLabelId: String,
            url: String? = null
        ): Component<*, *> {
            val toggleLineLayout = ComponentLayout.LINE.copy(gravity = Gravity.CENTER_VERTICAL, weight = 1f)
            // showError switches both the label's theming selector and whether the icon exists, so
            // the two always agree.
            val labelSelector = if (showError) themingSelectorError else themingSelectorDefault
            val iconLayout = ComponentLayout.WRAP_CONTENT.copy(
                margin = intArrayOf(2, 0, 6, 0)
            )

            val optionalErrorIcon = if (showError) TintingImageComponent(
                layout = iconLayout,
                tintSelectorProvider = errorComponentSelector,
                image = R.drawable.checkout_error_icon
            )
            else null

            val labelText =
                if (url == null) TextComponent.create(
                    label,
                    toggleLineLayout,
                    labelSelector,
                    url
                ) else TextComponent.create(toggleLabelId, label, toggleLineLayout, labelSelector, url)
            // The content description is the label text, so the switch is described by the same
            // words as the visible label.
            val switch = m.set(switchFieldKey, SwitchComponent.create(switchFieldKey).withContentDescription(label))
            val toggleStackLayout = ComponentLayout.LINE.copy(
                padding = intArrayOf(4, 0, 0, 0)
            )
            val content = StackLayoutComponent.create(
                toggleLabelId,
                LinearLayout.HORIZONTAL,
                layout = toggleStackLayout,
                content = listOfNotNull(optionalErrorIcon, labelText, switch).toTypedArray()
            )
            return ClickableComponent(content)
        }
    }
}
