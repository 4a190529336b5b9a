/*
 * Builds one order-history table row from an order list item, using the item's position and a
 * drawable change for its image. Every apply call reuses the same item and index.
 */
package com.solletix.core.viewmodels.checkout

import android.view.Gravity
import android.view.ViewGroup

import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.ImageSpec
import com.solletix.core.library.components.specs.composite.TableRowComponent
import com.solletix.core.models.checkout.OrderList
import com.solletix.core.viewmodels.helpers.DrawableChange

import io.reactivex.rxjava3.functions.Function

internal class OrderHistoryItemComponentFunction constructor(
    private val item: OrderList.OrderListItem,
    private val index: Int
) : Function<DrawableChange, TableRowComponent> {

    override fun apply(change: DrawableChange): TableRowComponent {
        // A quantity of 2 gives "2x". With no quantity the prefix is empty, so the title starts
        // with the space before the name.
        val quantityPrefix = item.quantity?.let { "${it.toInt()}x" } ?: ""
        val productName = item.productInfo.name ?: ""
        // Only the first row, at index 0, gets 14 top padding. Later rows are spaced by the bottom
        // padding of 14 on the row above.
        val paddingTop = if(index == 0) 14 else 0
        return TableRowComponent.create(
            item.itemIdentifier.effective,
            ImageSpec.DrawableChange(change),
            "$quantityPrefix $productName",
            if (item.configurations.isPresent) item.configurations.get() else "",
            ComponentLayout(
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity = Gravity.START,
                padding = intArrayOf(12, paddingTop, 12, 14)
            ),
            R.string.theme_identifier_class_h4
        )
    }
}
