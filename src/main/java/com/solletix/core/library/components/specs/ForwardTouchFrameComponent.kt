/*
 * Configures an AbstractFrameComponent that renders a ForwardTouchFrameLayout around the given
 * children. Its identifier is either the one passed in or one built from the children's
 * identifiers, computed in the companion before the base constructor runs.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.view.View
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.ui.ForwardTouchFrameLayout

class ForwardTouchFrameComponent(
        layout: ComponentLayout,
        children: Array<Component<*, *>>,
        themingSelector: ((Context) -> SimpleSelector<out View>)? = null,
        identifier: String? = null,
) : AbstractFrameComponent<ForwardTouchFrameComponent, ForwardTouchFrameLayout>(
        createIdentifier(identifier, children),
        ViewConfiguration(ComponentViewClass.FORWARD_TOUCH_FRAME_LAYOUT),
        layout,
        children,
        themingSelector,
) {
    /**
     * Forwards a null identifier, so the identifier is always the one derived from the children.
     */
    constructor(
            layout: ComponentLayout,
            children: Array<Component<*, *>>,
            themingSelector: ((Context) -> SimpleSelector<out View>)? = null,
    ) : this(layout, children, themingSelector, null)

    companion object {
        // Without an explicit identifier, derive one from the identifiers of the children
        fun createIdentifier(identifier: String?, components: Array<Component<*, *>>): String? {
            if (identifier != null) {
                return identifier
            } else {
                // Children without an identifier are skipped: children named "a", unnamed and "b"
                // give "ForwardTouchFrame{a, b}".
                val namedChildren = components.mapNotNull { component ->
                    component.identifier
                }
                // An empty children array, or one where no child has an identifier, leaves the
                // frame with a null identifier.
                if (namedChildren.isEmpty()) {
                    return null
                }
                return "ForwardTouchFrame{${namedChildren.joinToString(", ")}}"
            }
        }
    }
}
