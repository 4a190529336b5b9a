/*
 * Drives the screen shown after a checkout ends, deriving each text and flag from the
 * CheckoutCompletionReason and whether it indicates success. bind merges the close, main-button
 * and review clicks into one subject of navigation requests, which navigationRequests exposes to
 * the host as an RxJava 1 stream. processSuccessfulCompletion clears the cart only when its
 * observable is subscribed. Factory holds the injected services and passes itself in as the
 * dependencies.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.R
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.checkout.CheckoutCompletionReason
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.HomeRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.IntentNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Named

/**
 * The end of a checkout: what happened and what to do next. A placed order empties the cart; then "continue
 * shopping" goes home, a guest is reminded of creating an account and the app's review is asked for. After a
 * failed or cancelled payment the button leads back.
 */
class CheckoutCompletionViewModel(private val dependencies: Factory, val reason: CheckoutCompletionReason) : FragmentViewModel {
    /**
     * A PublishSubject does not replay, so requests made before the host subscribes to
     * navigationRequests are not delivered to it.
     */
    private val navigationRequests = PublishSubject.create<NavigationRequest>()
    /**
     * Read once at construction; every success-dependent text and flag below uses this value.
     */
    private val success = reason.indicatesSuccess()

    fun getResources(): Resources = dependencies.resources

    /**
     * Close goes back; the main button goes home after success and back otherwise; review opens
     * the store page for this app's package name. Disposing the returned Disposable stops all
     * three.
     */
    fun bind(closeClicks: Observable<*>, defaultActionClicks: Observable<*>, reviewClicks: Observable<*>): Disposable = Observable.merge(
        closeClicks.map<NavigationRequest> { BackRequest },
        defaultActionClicks.map<NavigationRequest> { if (success) HomeRequest else BackRequest },
        reviewClicks.map<NavigationRequest> { IntentNavigationRequest.createPlayStoreRequest(dependencies.packageName) }
    ).subscribe(navigationRequests::onNext)

    /**
     * Any type other than PAYMENT_FAILED and CANCELLED, EXTERNAL_PAYMENT included, gets the
     * success title.
     */
    fun getTitleText(): Observable<String> = Observable.just(dependencies.resources.getString(when (reason.type) {
        CheckoutCompletionReason.Type.PAYMENT_FAILED -> R.string.checkout_completion_failed_title
        CheckoutCompletionReason.Type.CANCELLED -> R.string.checkout_completion_cancelled_title
        else -> R.string.checkout_completion_success_title
    }))

    /**
     * Chosen only by success, so every unsuccessful reason shares the failed subtitle.
     */
    fun getSubtitleText(): String = dependencies.resources.getString(
        if (success) R.string.checkout_completion_success_subtitle else R.string.checkout_completion_failed_subtitle)

    /**
     * Re-evaluated each time the effective account emits; always false after an unsuccessful
     * checkout.
     */
    fun shouldShowCreateAccount(): Observable<Boolean> =
        dependencies.accountManager.effectiveAccount().toV3Observable().map { success && it.isGuest }

    fun getButtonText(): Observable<String> = Observable.just(dependencies.resources.getString(
        if (success) R.string.checkout_completion_continue_shopping else R.string.checkout_completion_back))

    /** A placed order leaves the cart empty (a payment made elsewhere leaves it to the store). */
    fun processSuccessfulCompletion(): Observable<Unit> = Observable.fromCallable {
        // fromCallable runs this on each subscription, so each subscriber triggers its own clear.
        if (success && reason.type != CheckoutCompletionReason.Type.EXTERNAL_PAYMENT) dependencies.cartCoordinator.clear()
    }

    fun shouldShowReviewRequest(): Boolean = success

    override fun navigationRequests(): rx.Observable<NavigationRequest> = navigationRequests.toV1Observable()

    class Factory @Inject constructor(
        internal val resources: Resources,
        internal val cartCoordinator: CartCoordinator,
        internal val accountManager: AccountManager,
        @Named("packageName") internal val packageName: String
    ) {
        // Passes this factory as the view model's dependencies, so resources, cart and account
        // services come from injection.
        fun create(reason: CheckoutCompletionReason) = CheckoutCompletionViewModel(this, reason)
    }
}
