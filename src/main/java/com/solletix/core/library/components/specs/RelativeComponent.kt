/*
 * Declares a component that mounts its children into a RelativeLayout and keeps no layout state of
 * its own; the optional theming selector is wrapped as an Rx Function for the base class.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

/** A RelativeLayout of child components. */
class RelativeComponent(
    identifier: String? = null,
    layout: ComponentLayout,
    private val rawChildren: Array<Component<*, *>>,
    themingSelector: ((Context) -> SimpleSelector<out View>)? = null
) : Component<RelativeComponent, RelativeLayout>(
    identifier,
    ViewConfiguration(ComponentViewClass.RELATIVE_LAYOUT),
    layout,
    themingSelector?.let { Function { context -> it(context) } }
) {
    override fun getChildren(): Array<Component<*, *>> = rawChildren

    // There is nothing to apply, so every bind leaves the view as it is and returns an empty
    // disposable.
    override fun update(view: RelativeLayout, previousSpec: RelativeComponent?): Disposable = Disposable.empty()

    // Only the child's margins carry over; no relative rules are added here.
    override fun childComponentLayoutParams(child: Component<*, *>): ViewGroup.LayoutParams =
        RelativeLayout.LayoutParams(child.layout.marginLayoutParams())
}
