/*
 * Pairs a clickable text label with a switch in a horizontal stack, so tapping the label toggles
 * the switch. onReceivedEvent intercepts events from the label and re-emits them as an
 * OnValueChange under the switch's identifier, carrying the toggled value. All other events go to
 * the base handling. create registers the switch in the given ChildMap under the caller's
 * identifier and derives the label and stack identifiers from that same string.
 */
package com.solletix.core.library.components.specs.composite

import android.view.Gravity
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.SwitchComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.theming.selectors.Selector

class LabeledSwitchComponent(
    component: StackLayoutComponent,
    val textComponent: Component<*, *>,
    val switchComponent: SwitchComponent
) : CompositeComponent<LabeledSwitchComponent, StackLayoutComponent, LinearLayout>(component) {

    /**
     * Events are matched only on the source identifier; the event kind is not checked, so any
     * event from the label toggles the switch.
     */
    public override fun onReceivedEvent(sourcedEvent: Event): Boolean {
        @Suppress("UNCHECKED_CAST")
        if ((sourcedEvent as Pair<String, ComponentEvent>).first == textComponent.identifier) {
            switchComponent.identifier?.let {
                // The recursive call carries the switch's identifier, which differs from the
                // label's, so it goes to super. If the switch has no identifier, the original
                // event falls through to super without a toggle.
                return onReceivedEvent(it to ComponentEvent.OnValueChange(switchComponent.toggle()))
            }
        }
        return super.onReceivedEvent(sourcedEvent)
    }

    /**
     * Only the switch holds state, so the label contributes no events; none while the switch is not mounted.
     */
    override fun currentStateInEvents(): Array<ComponentEvent>? {
        return switchComponent.currentStateInEvents()
    }

    companion object {
        /**
         * For example, identifier "notify" gives the label "notify_LabeledSwitchComponent.label",
         * the stack "notify_LabeledSwitchComponent.stack" and the ChildMap key "notify" for the
         * switch.
         */
        fun create(m: ChildMap, identifier: String, title: CharSequence, layout: ComponentLayout = defaultLayout): LabeledSwitchComponent {
            // The label's weight of 1 lets it take the row's leftover width. Its hit area is grown
            // by 16, and ClickableComponent turns taps on it into the click events handled above.
            val textComponent = TextComponent.create(
                "${identifier}_LabeledSwitchComponent.label",
                title,
                ComponentLayout.b()
                    .setWidthMatchParent()
                    .setHeightWrapContent()
                    .setWeight(1f)
                    .setGravity(Gravity.CENTER_VERTICAL)
                    .setGrowHitArea(16)
                    .build()
            ) { context ->
                Selector
                    .Builder
                    .sel()
                    .c(context, R.string.theme_identifier_class_paragraph)
                    .build()
            }.let(::ClickableComponent)

            // The stack and this class both use the value that m.set returns, cast back to
            // SwitchComponent, rather than the freshly created switch.
            val switchComponent = m.set(identifier, SwitchComponent.create(identifier)) as SwitchComponent

            return LabeledSwitchComponent(
                StackLayoutComponent.create(
                    identifier = "${identifier}_LabeledSwitchComponent.stack",
                    orientation = LinearLayout.HORIZONTAL,
                    content = arrayOf(
                        textComponent,
                        switchComponent
                    ),
                    layout = layout
                ),
                textComponent,
                switchComponent
            )
        }

        /**
         * Used when create gets no layout: full width, wrapped height, and a hit area grown by 16.
         */
        private val defaultLayout = ComponentLayout.b()
            .setWidthMatchParent()
            .setHeightWrapContent()
            .setGrowHitArea(size = 16)
            .build()
    }

}
