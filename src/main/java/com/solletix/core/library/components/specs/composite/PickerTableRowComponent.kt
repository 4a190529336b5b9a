/*
 * Builds a picker row as a clickable horizontal stack, vertically centred with 8 dp spacing and
 * padding (0, 12, 0, 12), holding the title, an optional subtitle and an optional chevron.
 */
package com.solletix.core.library.components.specs.composite

import android.view.Gravity
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.classSelector
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.TintingImageComponent

/** A clickable row showing a title, an optional subtitle and, with showsChevron, a chevron. Taps are OnClick under the id. */
class PickerTableRowComponent private constructor(component: ClickableComponent<StackLayoutComponent, LinearLayout>) :
    CompositeComponent<PickerTableRowComponent, ClickableComponent<StackLayoutComponent, LinearLayout>, LinearLayout>(component) {

    companion object {
        fun create(identifier: String, title: String, subtitle: String?, showsChevron: Boolean): PickerTableRowComponent {
            // The title's weight of 1 takes the free width, pushing the subtitle and chevron to
            // the row's end. listOfNotNull drops a missing subtitle or chevron, while an empty
            // subtitle string still gets a text. The chevron is tinted through the disabled-state
            // class.
            val content = listOfNotNull(
                TextComponent.create(title, ComponentLayout.WRAP_CONTENT.copy(weight = 1f), classSelector(R.string.theme_identifier_class_paragraph)),
                subtitle?.let { TextComponent.create(it, ComponentLayout.WRAP_CONTENT, classSelector(R.string.theme_identifier_class_footnote)) },
                if (showsChevron) TintingImageComponent(
                    layout = ComponentLayout.WRAP_CONTENT, tintSelectorProvider = classSelector(R.string.theme_identifier_state_disabled), image = R.drawable.chevron_right_small
                ) else null
            )
            // The identifier goes on the inner stack, which ClickableComponent wraps.
            return PickerTableRowComponent(ClickableComponent(StackLayoutComponent.create(
                identifier, LinearLayout.HORIZONTAL, Gravity.CENTER_VERTICAL, 8, content = content.toTypedArray(),
                layout = ComponentLayout.LINE.copy(padding = intArrayOf(0, 12, 0, 12))
            )))
        }
    }
}
