/*
 * Builds a clickable vertical stack with a themed header text above a card that wraps the given
 * content. The card gets an identifier derived from the stack identifier and the view id passed
 * in. The layout defaults are shared companion values that callers can override for the card and
 * the stack.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.composite.CardComponent
import com.solletix.core.library.components.specs.composite.ClickableComponent
import com.solletix.core.library.components.specs.composite.withId
import com.solletix.core.library.theming.selectors.SimpleSelector

class CheckoutCardComponent {
    companion object {
        val DEFAULT_STACK_LAYOUT: ComponentLayout =
            ComponentLayout
                .b()
                .setWidthMatchParent()
                .setHeightWrapContent()
                .setPadding(16, 0, 16, 24)
                .build()
        val DEFAULT_CARD_LAYOUT: ComponentLayout =
            CardComponent.PADDED_LINE
        private val DEFAULT_HEADER_LAYOUT: ComponentLayout =
            ComponentLayout.WRAP_CONTENT.copy(gravity = Gravity.START, padding = intArrayOf(4, 0, 0, 0))

        /**
         * viewIdentifier has no default but follows parameters that do, so a caller that leaves
         * out those defaults must pass it by name.
         */
        fun create(
            header: String,
            content: Component<*, *>,
            cardLayout: ComponentLayout = DEFAULT_CARD_LAYOUT,
            stackLayout: ComponentLayout = DEFAULT_STACK_LAYOUT,
            identifier: String? = null,
            viewIdentifier: Int
        ): ClickableComponent<StackLayoutComponent, LinearLayout> {
            val headerComponent =
                TextComponent.create(
                    header,
                    DEFAULT_HEADER_LAYOUT,
                    classSelector(R.string.theme_identifier_class_card_header)
                )
            // withId gives the card, not the outer stack, the view id viewIdentifier.
            val contentComponent = CardComponent.create(cardIdentifier(identifier), arrayOf(content), cardLayout)
                .withId(viewIdentifier)
            val stack = StackLayoutComponent.create(
                identifier,
                LinearLayout.VERTICAL,
                Gravity.START,
                12,
                clipChildren = false,
                content = listOfNotNull(headerComponent, contentComponent).toTypedArray(),
                layout = stackLayout,
            )
            return ClickableComponent(stack)
        }

        /**
         * With a null stack id the card gets a null identifier, and no "null_Card" string is
         * built.
         */
        private fun cardIdentifier(stackId: String?) = stackId?.let { "${stackId}_Card" }
        /**
         * The vararg arrives as an array and is handed on as one array to cardClassSelector.
         */
        fun classSelector(vararg themingClass: Any): (Context) -> SimpleSelector<out View> = cardClassSelector(themingClass)
    }
}
