package com.solletix.core.viewmodels.cart

import com.solletix.core.R
import com.solletix.core.library.stores.StoreConfiguration
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

/**
 * The totals as rows of a label and a formatted amount: subtotal, discount when there is one, shipping when
 * [showShipping], tax when known, and the grand total.
 */
class CartTotalsViewModel(
    private val storeConfiguration: StoreConfiguration,
    private val scheduler: Scheduler,
    private val totalsProvider: TotalsProvider,
    private val showShipping: Boolean
) {
    class Row(val label: Int, val amount: String)

    fun rows(): Observable<List<Row>> = totalsProvider.getTotals().map { totals ->
        val format = storeConfiguration.currencyFormat
        listOfNotNull(
            Row(R.string.cart_totals_subtotal, format.format(totals.subtotal)),
            totals.discount?.takeIf { it != 0.0 }?.let { Row(R.string.cart_totals_discount, format.format(-it)) },
            if (showShipping) Row(R.string.cart_totals_shipping, format.format(totals.shipping ?: 0.0)) else null,
            totals.tax?.let { Row(if (totals.taxIncluded) R.string.cart_totals_tax_included else R.string.cart_totals_tax, format.format(it)) },
            Row(R.string.cart_totals_grand_total, format.format(totals.grandTotal))
        )
    }.observeOn(scheduler)
}
