/*
 * Declares a component that mounts its children into a LinearLayout. Its update sets orientation,
 * gravity and clipping on the view, and childComponentLayoutParams builds each child's params from
 * the child's layout plus the spacing gap. The create factories are the only way in, since the
 * constructor is private.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.views.util.ViewUtils
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

/** A LinearLayout of child components, spacing (dp) apart. */
class StackLayoutComponent private constructor(
    identifier: String?,
    private val orientation: Int,
    private val gravity: Int,
    private val spacing: Int,
    private val clipChildren: Boolean,
    val rawChildren: Array<Component<*, *>>,
    layout: ComponentLayout,
    backgroundSelector: ((Context) -> SimpleSelector<out View>)?
) : Component<StackLayoutComponent, LinearLayout>(
    identifier,
    ViewConfiguration(ComponentViewClass.LINEAR_LAYOUT),
    layout,
    backgroundSelector?.let { Function { context -> it(context) } }
) {
    override fun getChildren(): Array<Component<*, *>> = rawChildren

    // Applies all three settings on every bind, whether or not they changed from previousSpec, and
    // hands back no disposable.
    override fun update(view: LinearLayout, previousSpec: StackLayoutComponent?): Disposable? {
        view.orientation = orientation
        view.gravity = gravity
        view.clipChildren = clipChildren
        return null
    }

    /** Carries the child's weight and gravity; every child after the first is moved spacing further. */
    override fun childComponentLayoutParams(child: Component<*, *>): ViewGroup.LayoutParams =
        LinearLayout.LayoutParams(child.layout.marginLayoutParams()).apply {
            weight = child.layout.weight
            gravity = child.layout.gravity
            // Index 0 gets no gap, and a child not found here (index -1) gets none either.
            if (rawChildren.indexOf(child) > 0) {
                // Example: in a vertical stack with spacing 8, the third child's top margin grows
                // by dpToPx(8); a horizontal stack grows the left margin instead.
                if (orientation == LinearLayout.VERTICAL) topMargin += ViewUtils.dpToPx(spacing) else leftMargin += ViewUtils.dpToPx(spacing)
            }
        }

    companion object {
        /**
         * The spread copies content into a fresh array, so the stack keeps its own array of
         * children.
         */
        fun create(
            identifier: String? = null,
            orientation: Int = LinearLayout.VERTICAL,
            gravity: Int = Gravity.NO_GRAVITY,
            spacing: Int = 0,
            clipChildren: Boolean = true,
            content: Array<out Component<*, *>> = emptyArray(),
            layout: ComponentLayout = ComponentLayout.LINE,
            backgroundSelector: ((Context) -> SimpleSelector<out View>)? = null
        ) = StackLayoutComponent(identifier, orientation, gravity, spacing, clipChildren, arrayOf(*content), layout, backgroundSelector)

        /**
         * Short form with no identifier, no spacing and clipping on.
         */
        fun create(
            orientation: Int,
            gravity: Int,
            content: Array<out Component<*, *>>,
            layout: ComponentLayout,
            backgroundSelector: ((Context) -> SimpleSelector<out View>)?
        ) = create(null, orientation, gravity, 0, true, content, layout, backgroundSelector)
    }
}
