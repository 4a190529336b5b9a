/*
 * Describes a frame of child components drawn inside a ShimmerFrameLayout, with layout and
 * children handled by AbstractFrameComponent. The only view work done here is handing the Shimmer
 * configuration to the view on the first bind. Later binds leave it untouched, so a new Shimmer in
 * a later spec does not reach an existing view.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.view.View
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.views.ProductSkeletonView
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

class ShimmerFrameLayoutComponent(
    identifier: String? = null,
    layoutParams: ComponentLayout,
    children: Array<Component<*, *>>,
    private val shimmer: Shimmer = ProductSkeletonView.DEFAULT_SHIMMER,
    themingSelector: ((Context) -> SimpleSelector<out View>)? = null
) : AbstractFrameComponent<ShimmerFrameLayoutComponent, ShimmerFrameLayout>(
    identifier,
    ViewConfiguration(ComponentViewClass.SHIMMER_FRAME_LAYOUT),
    layoutParams, children,
    themingSelector?.let { s -> Function { c -> s(c) } },
) {
    // Forwards every argument to the constructor by name.
    fun create(
        identifier: String?,
        layoutParams: ComponentLayout,
        shimmer: Shimmer,
        children: Array<Component<*, *>>,
        themingSelector: ((Context) -> SimpleSelector<out View>)?
    ) =
        ShimmerFrameLayoutComponent(
            identifier = identifier,
            layoutParams = layoutParams,
            children = children,
            shimmer = shimmer,
            themingSelector = themingSelector,
        )

    // Uses the constructor defaults: no identifier, the default skeleton shimmer and no theming
    // selector.
    fun create(layoutParams: ComponentLayout, children: Array<Component<*, *>>) =
        ShimmerFrameLayoutComponent(layoutParams = layoutParams, children = children)

    override fun update(view: ShimmerFrameLayout, previousSpec: ShimmerFrameLayoutComponent?): Disposable? {
        // A null previous spec marks the first bind, the only time the shimmer is applied.
        if (previousSpec == null) {
            view.setShimmer(shimmer)
        }
        // No subscriptions are created, so nothing needs disposing.
        return null
    }
}
