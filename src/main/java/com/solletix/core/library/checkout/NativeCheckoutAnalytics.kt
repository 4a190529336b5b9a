/*
 * Turns checkout milestones, screen views, container events and component events into named
 * analytics events on one analytics instance. Each public method forwards to log with a fixed
 * event name and a few key-value parameters. Every parameter is stored as a string, so numbers
 * such as the grand total or the line count arrive as their toString text.
 */
package com.solletix.core.library.checkout

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.OrderList
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel
import com.solletix.core.viewmodels.checkout.Screen
import com.solletix.core.viewmodels.helpers.TaskProgress
import javax.inject.Inject
import javax.inject.Singleton

/** The native checkout's analytics events and screen views, sent to the store's analytics service. */
@Singleton
class NativeCheckoutAnalytics @Inject constructor(context: Context) {
    private val analytics = FirebaseAnalytics.getInstance(context)

    private fun log(name: String, vararg params: Pair<String, Any?>) {
        // Each value goes through putString. A null value is stored as a null string rather than
        // skipped, and an Int such as a line count of 3 is sent as the text "3".
        analytics.logEvent(name, Bundle().apply { params.forEach { (key, value) -> putString(key, value?.toString()) } })
    }

    fun showScreen(screen: Screen) = log("checkout_screen", "screen" to screen.name)
    /**
     * "lines" is the order list's entry count, while "items" is whatever count the caller passes;
     * the two are logged separately and can differ.
     */
    fun eventCheckoutBegan(checkout: Checkout, orderList: OrderList, itemCount: Int) =
        log("checkout_began", "checkout_id" to checkout.checkoutId, "grand_total" to checkout.totals.grandTotal, "lines" to orderList.orderListItems.size, "items" to itemCount)
    fun eventCheckoutAbandoned() = log("checkout_abandoned")
    fun eventCheckoutSucceeded(checkoutId: String) = log("checkout_succeeded", "checkout_id" to checkoutId)
    fun eventCheckoutFailed(checkoutId: String, reason: CheckoutCompletionReason) = log("checkout_failed", "checkout_id" to checkoutId, "reason" to reason.type)
    fun eventCheckoutPaymentPresented(checkoutId: String) = log("checkout_payment_presented", "checkout_id" to checkoutId)
    fun eventCheckoutPaymentClosedByUser(checkoutId: String) = log("checkout_payment_closed_by_user", "checkout_id" to checkoutId)
    /**
     * Only the event's simple class name is sent, so any data the event carries is left out.
     */
    fun containerDidReceive(event: CheckoutContainerViewModel.Event) = log("checkout_container_event", "event" to event.javaClass.simpleName)
    fun eventNavigationBarBackButtonTapped() = log("checkout_back_button_tapped")
    /**
     * Only the component key (the pair's first value) is logged, not which kind of ComponentEvent
     * it was.
     */
    fun screenDidReceiveComponentEvent(screen: Screen, event: Pair<String, ComponentEvent>) =
        log("checkout_component_event", "screen" to screen.name, "component" to event.first)
    fun submissionForScreen(screen: Screen, section: String?, progress: TaskProgress<*, *>) =
        log("checkout_submission", "screen" to screen.name, "section" to section, "progress" to progress.type)
}
