/*
 * Shows cart totals in a CartTotalsView that is full width and wraps its height, with 16 padding,
 * by binding the view model once.
 */
package com.solletix.core.library.components.specs

import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.viewmodels.cart.CartTotalsViewModel
import com.solletix.core.views.CartTotalsView
import io.reactivex.rxjava3.disposables.Disposable

class TotalsComponent(val vm: CartTotalsViewModel) : Component<TotalsComponent, CartTotalsView>(
        ViewConfiguration(ComponentViewClass.CART_TOTALS),
        defaultLayout, null) {
    companion object {
        private val defaultLayout = ComponentLayout.b()
                .setWidthMatchParent()
                .setHeightWrapContent()
                .setPadding(16, 16)
                .build()
    }

    override fun update(view: CartTotalsView, previousSpec: TotalsComponent?): Disposable? {
        // Only the first update binds; later updates return null, so the view keeps the first view
        // model and the first Disposable stays the one that releases it.
        return if (previousSpec == null) {
            view.bindViewModel(vm)
        } else {
            null
        }
    }

    override fun getChildren(): Array<Component<*, *>>? = null
}
