/*
 * Writes a summary of a finished checkout into its own private shared preferences file,
 * "checkout_completion".
 */
package com.solletix.core.library.preferences

import android.content.Context
import com.solletix.core.library.checkout.CheckoutState
import javax.inject.Inject
import javax.inject.Singleton

/** What is kept of the last finalized checkout: its order, amount and currency. */
@Singleton
class CheckoutCompletionPreferences @Inject constructor(context: Context) {
    private val preferences = context.getSharedPreferences("checkout_completion", Context.MODE_PRIVATE)

    class CheckoutCompletionPreferenceData(val checkoutState: CheckoutState, val orderId: String?, val currency: String)

    /**
     * Each call overwrites the four keys of the last one, and apply writes to disk in the
     * background. The grand total is stored as its toString text, and a null orderId passed to
     * putString removes "order_id".
     */
    fun saveCheckoutCompletionData(data: CheckoutCompletionPreferenceData) {
        preferences.edit()
            .putString("checkout_id", data.checkoutState.checkout.checkoutId)
            .putString("order_id", data.orderId)
            .putString("grand_total", data.checkoutState.checkout.totals.grandTotal.toString())
            .putString("currency", data.currency)
            .apply()
    }
}
