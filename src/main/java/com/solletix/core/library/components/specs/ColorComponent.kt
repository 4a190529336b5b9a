/*
 * A leaf component that renders a plain View and paints it with one solid background color, by
 * default the parsed "#EFEFEF". An optional theming selector is passed to the base component.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.graphics.Color
import android.view.View
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

class ColorComponent(
    identifier: String? = null,
    layoutParams: ComponentLayout,
    private val backgroundColor: Int = DEFAULT_BACKGROUND_COLOR,
    themingSelector: ((Context) -> SimpleSelector<out View>)? = null
) : Component<ColorComponent, View>(
    identifier,
    ViewConfiguration(ComponentViewClass.VIEW),
    layoutParams,
    themingSelector?.let { Function { c -> it(c) } }
) {
    companion object {
        val DEFAULT_BACKGROUND_COLOR = Color.parseColor("#EFEFEF")
    }

    /**
     * The color is applied on first bind, when previousComponent is null, and whenever the previous
     * component had a different color. There is nothing to dispose.
     */
    override fun update(view: View, previousComponent: ColorComponent?): Disposable? {
        if (previousComponent == null || previousComponent.backgroundColor != backgroundColor) {
            view.setBackgroundColor(backgroundColor)
        }
        return null
    }

    // Returning null marks this as a leaf with no child components.
    override fun getChildren(): Array<Component<*,*>>? {
        return null
    }
}
