/*
 * Wraps another component and sets the view's alpha after the wrapped component has bound it.
 */
package com.solletix.core.library.components.specs.composite

import android.view.View
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import io.reactivex.rxjava3.disposables.Disposable

class AlphaComponent<Wrapped: Component<Wrapped, V>, V : View>
internal constructor(
    identifier: String? = null,
    component: Wrapped,
    /**
     * Specifies the alpha of a component.
     */
    val alpha: Float
) : CompositeComponent<AlphaComponent<Wrapped, V>, Wrapped, V>(
    component) {
    override fun update(
        view: V,
        previousComponent: AlphaComponent<Wrapped, V>?
    ): Disposable? {
        // The wrapped component binds first, so when alpha is set below it overrides any alpha set
        // there; the wrapped Disposable is returned as is.
        val disposable = super.update(view, previousComponent);
        if (previousComponent == null || previousComponent.alpha != this.alpha) {
            view.setAlpha(alpha)
        }

        return disposable;
    }
}
