/*
 * Wraps an order-history item row built by OrderHistoryDetailItemBuilder and, when the item is
 * loadable, attaches a Rebound spring to it. The spring is created lazily on the first update that
 * supplies a view, and its changes go to OrderHistoryDetailItemSpringListener for that view.
 * Touch-down callbacks then move the spring's end value between 0.975 and 1.0.
 */
package com.solletix.core.viewmodels.orders

import android.widget.RelativeLayout

import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.solletix.core.library.components.ClickableComponentTouchDelegate
import com.solletix.core.library.components.component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.RelativeComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.orders.Item
import com.solletix.core.viewmodels.helpers.DrawableChange

import io.reactivex.rxjava3.disposables.Disposable

import java.text.NumberFormat

class OrderHistoryDetailItemComponent(
    component: RelativeComponent,
    val isLoadable: Boolean
) : CompositeComponent<OrderHistoryDetailItemComponent, RelativeComponent, RelativeLayout>(component),
    ClickableComponentTouchDelegate {
    /**
     * Null until the first update of a loadable item. It stays null for non-loadable items, so the
     * touch callbacks do nothing for them.
     */
    private var spring: Spring? = null

    companion object {
        fun create(
            item: Item,
            shouldShowThumbnails: Boolean,
            drawableChange: DrawableChange?,
            isLoadable: Boolean,
            resources: Resources, currencyFormat: NumberFormat
        ): OrderHistoryDetailItemComponent =
            OrderHistoryDetailItemComponent(
                component(
                    OrderHistoryDetailItemBuilder(
                        item,
                        shouldShowThumbnails,
                        drawableChange,
                        isLoadable,
                        resources,
                        currencyFormat
                    )
                ), isLoadable
            )
    }

    override fun update(view: RelativeLayout, previousComponent: OrderHistoryDetailItemComponent?): Disposable {
        // The null check keeps one spring per component: later updates reuse it, and its listener
        // stays bound to the first view passed in.
        if (spring == null && isLoadable) {
            initializeSprings(view)
        }
        return super.update(view, previousComponent)
    }

    private fun initializeSprings(view: RelativeLayout) {
        spring = SpringSystem.create().createSpring()
        // Tension 400 and friction 15. Overshoot clamping stops the value at the target instead of
        // bouncing past it. Starting at 1.0 means there is no motion until a touch changes the end
        // value.
        spring?.springConfig = SpringConfig(400.0, 15.0)
        spring?.currentValue = 1.0
        spring?.setOvershootClampingEnabled(true)
        spring?.addListener(OrderHistoryDetailItemSpringListener(view))
    }

    override fun onTouchDownStart() {
        // Pressing moves the spring toward 0.975, 2.5% below rest, and release returns it to 1.0.
        spring?.endValue = 0.975
    }

    override fun onTouchDownEnd() {
        spring?.endValue = 1.0
    }
}
