/*
 * Wraps a component and forces a visibility value onto its view.
 */
package com.solletix.core.library.components.specs.composite

import android.view.View
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import io.reactivex.rxjava3.disposables.Disposable

class VisibilityComponent<Wrapped : Component<Wrapped, V>, V : View>(
    component: Wrapped,
    val visibility: Int,
    identifier: String? = null
) : CompositeComponent<VisibilityComponent<Wrapped, V>, Wrapped, V>(component) {

    override fun update(
        view: V,
        previousComponent: VisibilityComponent<Wrapped, V>?
    ): Disposable {
        val d = super.update(view, previousComponent)
        // Written on every update, with no comparison against the previous component, so a value
        // set elsewhere is overwritten on each update.
        view.visibility = visibility
        return d
    }
}
