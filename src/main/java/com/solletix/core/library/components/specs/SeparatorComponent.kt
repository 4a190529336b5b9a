/*
 * Builds a separator as a horizontal stack of a divider, a text and a divider, vertically centred
 * and 8 dp apart.
 */
package com.solletix.core.library.components.specs

import android.view.Gravity
import android.widget.LinearLayout
import com.solletix.core.library.components.ComponentLayout

/** A line, a text and a line side by side, e.g. "— or —". */
class SeparatorComponent {
    companion object {
        /**
         * Zero width with weight 1 makes the two lines split the width the text leaves equally;
         * the height is 1.
         */
        private val LINE_LAYOUT = ComponentLayout(width = 0, height = 1, weight = 1f)

        fun create(text: String, layout: ComponentLayout): Component<*, *> = StackLayoutComponent.create(
            orientation = LinearLayout.HORIZONTAL,
            gravity = Gravity.CENTER_VERTICAL,
            spacing = 8,
            content = arrayOf(DividerComponent.create(LINE_LAYOUT, null), TextComponent.create(text), DividerComponent.create(LINE_LAYOUT, null)),
            layout = layout
        )
    }
}
