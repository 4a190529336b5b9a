/*
 * Implements UnitContentManipulation over a vertical container. Each unit is a nested vertical
 * LinearLayout, stored by name together with its position, so extensions can add, fill, hide or
 * remove lines by name. load seeds the name and price units, then hands this object to a new
 * ExtensionManager, so extension units slot in around them.
 */
package com.solletix.core.views

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.core.extensions.ProductInfoViewExtension
import com.solletix.core.extensions.ProductInfoViewExtensionPoint
import com.solletix.core.library.extensibility.ui.UnitContentManipulation
import com.solletix.core.library.extensions.ExtensionManager
import com.solletix.core.library.extensions.ExtensionProvider

/** A product's info lines: named units, one under the other in the order of their positions. */
class ProductInfoLines(private val container: LinearLayout) : UnitContentManipulation {
    /**
     * Maps a unit's name to its position and its layout.
     */
    private val units = mutableMapOf<String, Pair<Int, LinearLayout>>()

    override fun addUnit(name: String, position: Int) {
        val unit = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
        // The container index is the number of existing units at or before this position. With
        // primary at 0 and price at 200, a unit at 100 gets index 1, between them. A unit at an
        // equal position goes after the existing one. A repeated name replaces the map entry, but
        // the older layout stays in the container.
        container.addView(unit, units.values.count { it.first <= position })
        units[name] = position to unit
    }

    override fun removeUnit(name: String) {
        // An unknown name does nothing.
        units.remove(name)?.let { container.removeView(it.second) }
    }

    override fun addViewToUnit(view: View, name: String) {
        // If no unit has this name, the view is not added anywhere.
        units[name]?.second?.addView(view)
    }

    override fun setUnitVisibility(name: String, visibility: Int) {
        // Takes View visibility values; an unknown name does nothing.
        units[name]?.second?.visibility = visibility
    }

    companion object {
        private const val LINE_PRIMARY = "line_primary"
        private const val LINE_PRICE = "line_price"

        /** The name and price lines in the container, with the store's info extensions for that situation installed on them. */
        fun load(container: LinearLayout, name: TextView, price: TextView, extensionProvider: ExtensionProvider,
                 situation: ProductInfoViewExtensionPoint.Situation): ExtensionManager<ProductInfoViewExtensionPoint, ProductInfoViewExtension> {
            val lines = ProductInfoLines(container)
            lines.addUnit(LINE_PRIMARY, 0)
            lines.addViewToUnit(name, LINE_PRIMARY)
            // Position 200 leaves room for extension units both between the two lines and after
            // the price.
            lines.addUnit(LINE_PRICE, 200)
            lines.addViewToUnit(price, LINE_PRICE)
            // A new manager is built on every call and returned, so the caller holds the loaded
            // extensions.
            return ExtensionManager<ProductInfoViewExtensionPoint, ProductInfoViewExtension>(extensionProvider)
                .apply { loadExtensions(ProductInfoViewExtensionPoint(container.context, lines, situation)) }
        }
    }
}
