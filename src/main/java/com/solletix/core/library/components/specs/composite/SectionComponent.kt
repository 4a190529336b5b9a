/*
 * Builds a titled card section as one vertical stack and later finds the empty inner stack that
 * callers fill with content. `create` puts together a leading space, an optional header text, a
 * card wrapping an inner stack that carries the caller's identifier, and an optional footer text.
 * The outer stack goes into `SectionComponent` along with that identifier. `cardContentsStack`
 * then uses the identifier to search the outer stack's tree on each read, so it works only while
 * the inner stack keeps the identifier it was created with.
 */
package com.solletix.core.library.components.specs.composite

import android.view.Gravity
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.SpaceComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.theming.selectors.Selector

class SectionComponent private constructor(
    private val innerStackId: String,
    component: StackLayoutComponent
) :
    CompositeComponent<SectionComponent, StackLayoutComponent, LinearLayout>(component) {

    /**
     * Re-searches the tree on every access and yields null when no component has the identifier or
     * the match is not a `StackLayoutComponent`.
     */
    val cardContentsStack: StackLayoutComponent?
        get() {
            val component = findById(component.rawChildren, innerStackId)
            if (component is StackLayoutComponent) {
                return component
            }
            return null
        }


    // Depth-first search through the component tree for the given identifier
    private fun findById(
        components: Array<Component<*, *>>,
        id: String
    ): Component<*, *>? {
        // Checks each node before descending into its children, so the first match in pre-order
        // wins when identifiers repeat. Null `children` marks a leaf and ends that branch.
        for (component in components) {
            if (component.identifier.equals(id)) {
                return component
            } else {
                val internalComponent = component.children?.let { findById(it, id) }
                if (internalComponent != null) {
                    return internalComponent
                }
            }
        }
        return null
    }

    companion object {

        const val SECTION_PREFIX = "SectionComponent::id_"

        fun create(
            identifier: String,
            header: String?,
            footer: String?,
        ): SectionComponent {

            val contents: MutableList<Component<*, *>> = mutableListOf()

            // Without a header the card gets a top margin of 24 and the leading space uses plain
            // `LINE` instead of `CardComponent.PADDED_TOP_MARGIN`. With a header, the card keeps
            // `LINE` margins and the space above the header uses the padded value.
            var cardLayout = ComponentLayout.LINE.copy(
                padding = intArrayOf(
                    16,
                    16,
                    16,
                    16
                )
            )
            var paddingLayout = CardComponent.PADDED_TOP_MARGIN
            if (header == null) {
                cardLayout = ComponentLayout.LINE.copy(
                    margin = intArrayOf(0, 24, 0, 0), padding = intArrayOf(
                        16,
                        16,
                        16,
                        16
                    )
                )
                paddingLayout = ComponentLayout.LINE
            }
            contents.add(SpaceComponent(paddingLayout))

            header?.let {
                TextComponent.create(
                    it,
                    ComponentLayout.HEADER
                ) {
                    return@create Selector.Builder.sel()
                        .c(it, R.string.theme_identifier_class_section_header).build()
                }.apply {
                    contents.add(this)
                }
            }

            // The inner stack starts empty, with spacing 32. It takes `identifier`, which is how
            // `cardContentsStack` finds it again.
            CardComponent.create(
                null,
                arrayOf<Component<*, *>>(
                    StackLayoutComponent.create(
                        identifier = identifier,
                        orientation = LinearLayout.VERTICAL,
                        gravity = Gravity.CENTER_HORIZONTAL,
                        spacing = 32,
                        clipChildren = true,
                        content = arrayOf(),
                        layout = ComponentLayout.LINE,
                        backgroundSelector = null
                    )

                ), cardLayout, 3.0f
            ).apply {
                contents.add(this)
            }

            footer?.let {
                TextComponent.create(
                    it,
                    ComponentLayout.FOOTER.copy(margin = intArrayOf(0, 4, 0, 0))
                ) {
                    return@create Selector.Builder.sel()
                        .c(it, R.string.theme_identifier_class_footnote).build()
                }.apply {
                    contents.add(this)
                }
            }


            val component = StackLayoutComponent.create(
                LinearLayout.VERTICAL,
                Gravity.CENTER_HORIZONTAL,
                contents.toTypedArray(), ComponentLayout.LINE, null
            )

            return SectionComponent(identifier, component)
        }

        /**
         * Prepends the fixed prefix, e.g. "abc" becomes "SectionComponent::id_abc".
         */
        fun sectionId(id: String): String {
            return SECTION_PREFIX + id
        }
    }
}
