/*
 * Drives a web checkout through Rx subjects. run pushes each session into a behavior subject,
 * which the request stream and the URL checks read. The web view clients feed loading, title and
 * back-button state, and emit completion, payment, in-app-browser, reload and dismiss signals. The
 * behavior subjects replay their latest value to new subscribers, but the publish subjects only
 * reach observers already subscribed, so the on… streams must be subscribed before links can be
 * followed. Both clients send every link decision through open and differ only in the inPayment
 * flag.
 */
package com.solletix.core.library.checkout

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solletix.core.R
import com.solletix.core.library.checkout.CheckoutCompletionReason.Type
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import okhttp3.Request

/**
 * Runs the store's web checkout: loads each session's page, keeps the checkout's own pages in place, sends payment pages and
 * other links to the in-app browser, and tells when the checkout is done by the success and failure URLs
 * (`/checkouts/<id>/success`, `/failure` on the checkout's host; `?payment=external` when paid elsewhere).
 */
class WebCheckoutStrategy<S : WebCheckoutSession>(private val resources: Resources) {
    private val sessions = BehaviorSubject.create<WebCheckoutSession>()
    private val loading = BehaviorSubject.create<Boolean>()
    private val title = BehaviorSubject.createDefault(resources.getString(R.string.web_checkout_title))
    private val leftButton = BehaviorSubject.createDefault(leftButtonSpec(false))
    private val inAppBrowser = PublishSubject.create<Uri>()
    private val payment = PublishSubject.create<Uri>()
    private val reload = PublishSubject.create<Any>()
    private val completion = PublishSubject.create<CheckoutCompletionReason>()
    private val dismiss = PublishSubject.create<Any>()

    /**
     * Sessions only reach the strategy while the returned observable is subscribed. Until the
     * first one arrives, getCheckoutRequest emits nothing.
     */
    fun run(webView: WebView, sessions: Observable<out WebCheckoutSession>): Observable<*> = sessions.doOnNext(this.sessions::onNext)

    fun getCheckoutRequest(): Observable<Request> = sessions.map { it.request }

    /**
     * Gives the checkout-page client, which reports loading and title changes and keeps checkout
     * pages inside the web view.
     */
    fun getCheckoutWebViewClient(storeConfiguration: StoreConfiguration): Observable<CheckoutWebViewClient> =
        Observable.just(CheckoutWebViewClient(this, false))

    /**
     * The payment client skips loading, title and back-button updates, and lets every link that is
     * not an outcome load in place.
     */
    fun getPaymentWebViewClient(): Observable<WebViewClient> = Observable.just(CheckoutWebViewClient(this, true))

    fun showLoading(): Observable<Boolean> = loading

    fun onOpenInAppBrowser(): Observable<Uri> = inAppBrowser

    fun onOpenPayment(): Observable<Uri> = payment

    fun onReloadWebView(): Observable<Any> = reload

    fun onCheckoutCompletion(): Observable<CheckoutCompletionReason> = completion

    fun onDismissCheckout(): Observable<Any> = dismiss

    /**
     * Returns whether a back step was possible, and goes back only in that case.
     */
    fun goBack(webView: WebView): Boolean = webView.canGoBack().also { if (it) webView.goBack() }

    fun doLeftNavigationButtonClick(webView: WebView?) {
        // Close dismisses the checkout when there is no web view or no page to go back to;
        // otherwise the press only steps back.
        if (webView == null || !goBack(webView)) dismiss.onNext(Unit)
    }

    fun doRightNavigationButtonClick(webView: WebView?) = reload.onNext(Unit)

    fun getTitle(): Observable<String> = title

    fun getLeftButtonSpec(): Observable<NavigationItemSpec.LeftButtonSpec> = leftButton

    fun getRightButtonSpec(): Observable<NavigationItemSpec.RightButtonSpec> =
        Observable.just(NavigationItemSpec.RightButtonSpec(resources.getString(R.string.web_checkout_reload), true, true, false))

    /**
     * With history, the back arrow shows and the textual close button hides; without history, the
     * reverse. The default is built with false, so the close text shows first.
     */
    private fun leftButtonSpec(canGoBack: Boolean) =
        NavigationItemSpec.LeftButtonSpec(!canGoBack, resources.getString(R.string.close_button_text), canGoBack)

    /** Whether the link was taken over (false: the web view loads it). */
    private fun open(uri: Uri, inPayment: Boolean): Boolean {
        // A checkout page is on the current session's host and has a path starting with
        // /checkouts/. For a session at host h, h/checkouts/42/payment qualifies, while a link to
        // any other host does not.
        val checkoutPage = sessions.value?.request?.url()?.host() == uri.host && uri.path.orEmpty().startsWith("/checkouts/")
        // Only checkout pages are tested for an outcome. For /checkouts/42/success the captured
        // group is "success"; for /checkouts/42/payment there is no match, so the outcome is null.
        val outcome = if (checkoutPage) OUTCOME.find(uri.path.orEmpty())?.groupValues?.get(1) else null
        // Failure wins over the payment query. A success page maps to EXTERNAL_PAYMENT when
        // payment=external, to PAYMENT_SUCCEEDED inside the payment client, and otherwise to
        // COMPLETED_WITHOUT_PAYMENT.
        val type = when {
            outcome == "failure" -> Type.PAYMENT_FAILED
            outcome == null -> null
            uri.getQueryParameter("payment") == "external" -> Type.EXTERNAL_PAYMENT
            inPayment -> Type.PAYMENT_SUCCEEDED
            else -> Type.COMPLETED_WITHOUT_PAYMENT
        }
        when {
            // Any outcome is reported and the link is taken over, in either client.
            type != null -> completion.onNext(CheckoutCompletionReason(type, sessions.value!!.accountId))
            // In the payment client, every link that is not an outcome loads in place.
            inPayment -> return false
            // Checkout payment pages go to the payment stream instead of loading here. The !!
            // holds because a checkout page's path starts with /checkouts/.
            checkoutPage && PAYMENT.containsMatchIn(uri.path!!) -> payment.onNext(uri)
            // Other checkout pages stay in the web view; links anywhere else go to the in-app
            // browser.
            checkoutPage -> return false
            else -> inAppBrowser.onNext(uri)
        }
        return true
    }

    /** The client of the checkout's web view, or of the payment page's browser. */
    class CheckoutWebViewClient(private val strategy: WebCheckoutStrategy<*>, private val payment: Boolean) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = strategy.open(request.url, payment)

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // Only the checkout client touches the shared loading, title and button state, so a
            // payment page never changes the checkout screen's bar.
            if (!payment) strategy.loading.onNext(true)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            if (payment) return
            strategy.loading.onNext(false)
            // A page without a title keeps the last title shown.
            view.title?.let(strategy.title::onNext)
            strategy.leftButton.onNext(strategy.leftButtonSpec(view.canGoBack()))
        }
    }

    object NavigationItemSpec {
        class RightButtonSpec(@JvmField val title: String?, @JvmField val active: Boolean, @JvmField val showing: Boolean, @JvmField val bold: Boolean)

        class LeftButtonSpec(@JvmField val showingTextualButton: Boolean, @JvmField val textualButtonTitle: String?, @JvmField val showingBackButton: Boolean)
    }

    private companion object {
        /**
         * Exactly one non-empty segment must sit between /checkouts/ and the outcome, and the
         * whole path is anchored, so /checkouts/42/success/x does not match.
         */
        val OUTCOME = Regex("^/checkouts/[^/]+/(success|failure)$")
        val PAYMENT = Regex("^/checkouts/[^/]+/payment$")
    }
}
