/*
 * Builds a table row as a clickable horizontal stack: an image chosen by the ImageSpec kind, then
 * a weighted vertical stack of the title and an optional subtitle. The themingClass styles both
 * the title and the tint of a resource icon.
 */
package com.solletix.core.library.components.specs.composite

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.classSelector
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.ImageSpec
import com.solletix.core.library.components.specs.LoadableImageComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.TintingImageComponent

/** A clickable row: an image, then the title over an optional subtitle. Taps are OnClick under the id. */
class TableRowComponent private constructor(component: ClickableComponent<StackLayoutComponent, LinearLayout>) :
    CompositeComponent<TableRowComponent, ClickableComponent<StackLayoutComponent, LinearLayout>, LinearLayout>(component) {

    companion object {
        /**
         * Default row layout: full line, start gravity, padding (0, 12, 0, 12).
         */
        private val ROW_LAYOUT = ComponentLayout.LINE.copy(gravity = Gravity.START, padding = intArrayOf(0, 12, 0, 12))
        /**
         * Resource icons are 24 by 24, vertically centred, with margin (0, 0, 16, 0).
         */
        private val ICON_LAYOUT = ComponentLayout(width = 24, height = 24, gravity = Gravity.CENTER_VERTICAL, margin = intArrayOf(0, 0, 16, 0))
        /**
         * Loaded images get a larger 44 by 44 box with the same centring and margin.
         */
        private val IMAGE_LAYOUT = ComponentLayout(width = 44, height = 44, gravity = Gravity.CENTER_VERTICAL, margin = intArrayOf(0, 0, 16, 0))

        /**
         * Uses ROW_LAYOUT; the other overload takes a layout of its own.
         */
        @JvmStatic
        fun create(identifier: String, image: ImageSpec, title: String, subtitle: String?, themingClass: Int) =
            create(identifier, image, title, subtitle, ROW_LAYOUT, themingClass)

        @JvmStatic
        fun create(identifier: String, image: ImageSpec, title: String, subtitle: String?, layout: ComponentLayout, themingClass: Int): TableRowComponent {
            // A drawable resource becomes a tinted icon; a drawable change becomes a
            // LoadableImageComponent with no identifier.
            val imageComponent = when (image) {
                is ImageSpec.DrawableRes -> TintingImageComponent(layout = ICON_LAYOUT, tintSelectorProvider = classSelector(themingClass), image = image.id)
                is ImageSpec.DrawableChange -> LoadableImageComponent(null, IMAGE_LAYOUT, null, image.change)
            }
            // An empty subtitle is dropped just like a null one, so the title stands alone.
            val texts = listOfNotNull(
                TextComponent.create(title, ComponentLayout.WRAP_CONTENT, classSelector(themingClass)),
                subtitle?.takeIf { it.isNotEmpty() }?.let { TextComponent.create(it, ComponentLayout.WRAP_CONTENT, classSelector(R.string.theme_identifier_class_footnote)) }
            )
            // Weight 1 lets the texts fill the width the image leaves.
            val textStack = StackLayoutComponent.create(
                gravity = Gravity.CENTER_VERTICAL, content = texts.toTypedArray(), layout = ComponentLayout.LINE.copy(weight = 1f)
            )
            // Only the outer stack carries the identifier and the chosen layout.
            return TableRowComponent(ClickableComponent(StackLayoutComponent.create(
                identifier, LinearLayout.HORIZONTAL, content = arrayOf(imageComponent, textStack), layout = layout
            )))
        }
    }
}
