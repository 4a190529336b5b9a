/*
 * Puts any number of rows into one vertical stack without its own id, then puts that stack into a
 * card named by the identifier.
 */
package com.solletix.core.library.components.specs.composite

import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.StackLayoutComponent

/** Rows stacked on one card. */
class TableSectionComponent {
    companion object {
        @JvmStatic
        fun createCard(identifier: String, vararg rows: Component<*, *>): CardComponent =
            CardComponent.create(identifier, arrayOf(StackLayoutComponent.create(content = rows)))
    }
}
