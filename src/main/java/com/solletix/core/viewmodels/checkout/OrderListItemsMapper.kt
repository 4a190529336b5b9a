/*
 * Reads the order list items out of a checkout state, so each state emission becomes that state's
 * current list of items.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.models.checkout.OrderList
import io.reactivex.rxjava3.functions.Function

internal object OrderListItemsMapper: Function<CheckoutState, List<OrderList.OrderListItem>> {
    override fun apply(state: CheckoutState): List<OrderList.OrderListItem> {
        return state.orderList.orderListItems
    }

}
