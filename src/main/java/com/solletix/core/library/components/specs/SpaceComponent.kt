/*
 * Describes an empty, childless view used as spacing that needs no binding work. By default it
 * takes zero size and weight 1 to fill leftover space.
 */
package com.solletix.core.library.components.specs

import android.view.View
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import io.reactivex.rxjava3.disposables.Disposable

class SpaceComponent(
    layoutParams: ComponentLayout = FILL,
) : Component<SpaceComponent, View>(
    null,
    ViewConfiguration(ComponentViewClass.SPACE),
    layoutParams,
    null
) {
    companion object {
        /**
         * Zero width and height leave the space to the weight.
         */
        val FILL: ComponentLayout =
            ComponentLayout.b().setWidth(0).setHeight(0).setWeight(1f).build()
    }

    override fun getChildren(): Array<Component<*, *>>? {
        return null
    }

    override fun update(view: View, previousSpec: SpaceComponent?): Disposable? {
        return null
    }
}
