/*
 * Wraps a component and puts a fixed content description on its view after the wrapped update has
 * run. The wrapped component's disposable is returned unchanged.
 */
package com.solletix.core.library.components.specs.composite

import android.view.View
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import io.reactivex.rxjava3.disposables.Disposable

class ContentDescriptionComponent<Wrapped : Component<Wrapped, V>, V : View>(
    component: Wrapped,
    val contentDescription: CharSequence
) : CompositeComponent<ContentDescriptionComponent<Wrapped, V>, Wrapped, V>(component) {

    override fun update(view: V, previousComponent: ContentDescriptionComponent<Wrapped, V>?): Disposable {
        val innerDisposable = super.update(view, previousComponent)

        // The description is written on the first bind, or when the previous component's
        // description is not equal to this one. Otherwise the view keeps the description it
        // already has.
        if (previousComponent == null || previousComponent.contentDescription != contentDescription) {
            view.contentDescription = contentDescription
        }

        return innerDisposable
    }
}
