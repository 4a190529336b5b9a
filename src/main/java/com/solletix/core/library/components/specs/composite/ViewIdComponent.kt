/*
 * Wraps a component and assigns a fixed Android view id after the wrapped update runs.
 */
package com.solletix.core.library.components.specs.composite

import android.view.View
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import io.reactivex.rxjava3.disposables.Disposable

class ViewIdComponent<Wrapped : Component<Wrapped, V>, V : View>(
    component: Wrapped,
    val viewId: Int,
) : CompositeComponent<ViewIdComponent<Wrapped, V>, Wrapped, V>(component) {

    override fun update(view: V, previousComponent: ViewIdComponent<Wrapped, V>?): Disposable {
        val result = super.update(view, previousComponent)
        // With no previous component, `previousComponent?.viewId` is null, so the id is always set
        // on the first bind. After that it is written only when the value changes.
        if (previousComponent?.viewId != viewId) {
            view.id = viewId
        }
        return result
    }
}
