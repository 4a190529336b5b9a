/*
 * Wraps a component and sets its view's enabled flag after the wrapped component's own update,
 * then passes the wrapped disposable through.
 */
package com.solletix.core.library.components.specs.composite

import android.view.View
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import io.reactivex.rxjava3.disposables.Disposable

class EnabledComponent<Wrapped : Component<Wrapped, V>, V : View>(
    identifier: String? = null,
    component: Wrapped,
    val enabled: Boolean
) : CompositeComponent<EnabledComponent<Wrapped, V>, Wrapped, V>(component) {

    override fun update(view: V, previousComponent: EnabledComponent<Wrapped, V>?): Disposable {
        val innerDisposable = super.update(view, previousComponent)
        // The flag is written on every update, whether or not the previous component's value
        // differed.
        view.isEnabled = enabled
        return innerDisposable
    }
}
