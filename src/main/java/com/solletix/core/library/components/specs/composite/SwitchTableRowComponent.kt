/*
 * Builds a switch row as a horizontal stack, vertically centred and 8 dp apart: a weighted
 * vertical stack of the title and an optional subtitle, then the switch.
 */
package com.solletix.core.library.components.specs.composite

import android.view.Gravity
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.classSelector
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.SwitchComponent
import com.solletix.core.library.components.specs.TextComponent

/**
 * A row with a title, an optional subtitle and a switch. The switch carries the id and reports its
 * value (OnValueChange(Boolean)), the initial one included.
 */
class SwitchTableRowComponent private constructor(component: StackLayoutComponent) :
    CompositeComponent<SwitchTableRowComponent, StackLayoutComponent, LinearLayout>(component) {

    companion object {
        /**
         * initialValue and interactive go straight to the switch; the row itself adds no click
         * handling.
         */
        fun create(identifier: String, title: String, subtitle: String?, initialValue: Boolean, interactive: Boolean): SwitchTableRowComponent {
            // A null subtitle is dropped, leaving the title alone in the text stack.
            val texts = listOfNotNull(
                TextComponent.create(title, ComponentLayout.WRAP_CONTENT, classSelector(R.string.theme_identifier_class_paragraph)),
                subtitle?.let { TextComponent.create(it, ComponentLayout.WRAP_CONTENT, classSelector(R.string.theme_identifier_class_footnote)) }
            )
            // The outer stack takes a derived id, so it never shares the switch's identifier; for
            // example, "news" gives "news_SwitchTableRowComponent.stack". The text stack's weight
            // of 1 fills the free width, so the switch sits at the row's end.
            return SwitchTableRowComponent(StackLayoutComponent.create(
                "${identifier}_SwitchTableRowComponent.stack", LinearLayout.HORIZONTAL, Gravity.CENTER_VERTICAL, 8,
                content = arrayOf(
                    StackLayoutComponent.create(content = texts.toTypedArray(), layout = ComponentLayout.WRAP_CONTENT.copy(weight = 1f)),
                    SwitchComponent.create(identifier, null, initialValue, interactive)
                ),
                layout = ComponentLayout.LINE.copy(padding = intArrayOf(0, 12, 0, 12))
            ))
        }
    }
}
