package com.solletix.core.library.components.specs

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.viewmodels.helpers.DrawableChange
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

/**
 * This component is a bit special:
 * The DrawableChange structure is set into the component before it is rendered,
 * and its drawable and scale type are applied to the view on update.
 */
class LoadableImageComponent(identifier: String?,
                             layout: ComponentLayout?,
                             themingSelector: ((Context) -> SimpleSelector<out View>)?,
                             private val drawableChange: DrawableChange
) :
        Component<LoadableImageComponent, ImageView>(
                identifier,
                ViewConfiguration(ComponentViewClass.LOADABLE_IMAGE_VIEW),
                layout ?: ComponentLayout.WRAP_CONTENT,
                themingSelector?.let { Function { context -> themingSelector(context) } }) {

    // This is a leaf component and has no child components.
    override fun getChildren(): Array<Component<*, *>>? = null

    // The drawable and scale type are applied on every update, whatever the previous component
    // held. A new DrawableChange therefore always replaces what the view shows.
    override fun update(view: ImageView, previousComponent: LoadableImageComponent?): Disposable? {
        view.setImageDrawable(drawableChange.drawable)
        view.scaleType = drawableChange.scaleType
        return null
    }
}
