/*
 * Drives a native checkout flow as one state machine. Events from the current top fragment, dialog
 * results, slide-over navigation requests, completion reasons and its own internal events are
 * merged and reduced in stateInternal into a single State, which is replayed to every subscriber.
 * The init block keeps that state subscribed and hangs side effects on it: analytics, restarting a
 * session after a failed completion, turning session errors or a closed payment page into a fatal
 * error, and syncing the billing address after finalization. The host reads screens, slide-over
 * fragments, dialogs, the payment URL and navigation requests from observables derived from state.
 * It sends back presses and resumes in through onInterceptBackPressed and onResume, and each
 * successful session start is fed back as LoadingSucceeded.
 */
package com.solletix.core.viewmodels.checkout

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.solletix.core.R
import com.solletix.core.fragments.FragmentInterface
import com.solletix.core.fragments.InAppBrowserFragment
import com.solletix.core.fragments.checkout.CheckoutCompletionFragment
import com.solletix.core.jsonmodels.Account
import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.checkout.CheckoutCompletionReason
import com.solletix.core.library.checkout.CheckoutCompletionReceiver
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutAnalytics
import com.solletix.core.library.checkout.NativeCheckoutSessionController
import com.solletix.core.library.checkout.NativeCheckoutSessionInterface
import com.solletix.core.library.deeplinks.DeeplinkUri
import com.solletix.core.library.reactive3.helpers.filterPresent
import com.solletix.core.library.reactive3.helpers.nullableToOptional
import com.solletix.core.library.reactive3.helpers.withPrevious
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StorefrontApiController
import com.solletix.core.library.util.Tuple
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.util.CrashReporter
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.ConfirmationDialogViewModel
import com.solletix.core.viewmodels.InAppBrowserViewModel
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

/**
 * The disposable callback receives every subscription made in init, so their lifetime is whatever
 * the caller ties that callback to; nothing in this class disposes them itself.
 */
class CheckoutContainerViewModel @Inject constructor(
    override val dependencies: Dependencies,
    override val model: Model,
    override val bindings: Bindings,
    disposable: (Disposable) -> Unit
) : BaseViewModel<CheckoutContainerViewModel.Dependencies, CheckoutContainerViewModel.Model, CheckoutContainerViewModel.Bindings>(
    dependencies,
    model,
    bindings
), FragmentViewModel {

    companion object {
        /**
         * Tags of the two dialogs this view model requests. Bindings.events reads the tag to
         * decide whether a result is a FatalErrorDialogResult or a
         * DiscardUnsavedChangesDialogResult, so any tag other than the fatal one counts as the
         * unsaved-changes dialog.
         */
        val CONFIRMATION_DIALOG_TAG_UNSAVED_CHANGES = "unsaved_changes"
        val CONFIRMATION_DIALOG_TAG_FATAL_ERROR = "fatal_error"
    }

    override fun onCreate(fragment: Fragment, savedInstanceState: Bundle?) {
        super.onCreate(fragment, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // OnResume starts the one-second check in init that raises a fatal error when the state is
        // still ShowingPayment after returning to the app.
        internalEvents.onNext(Event.OnResume)
    }

    // internal event subject
    internal val internalEvents: PublishSubject<Event> = PublishSubject.create()

    // session starts triggered after construction, disposed with the view model
    private val sessionStarts = CompositeDisposable()

    /**
     * Shared by every subscriber. A subscriber that joins later receives only the events
     * emitted after it subscribed.
     */
    val events: Observable<Event> = bindings.events()
        .share()

    /**
     * replay(1) hands each late subscriber the latest state at once. refCount, together with the
     * subscription held in init, keeps a single run of the reducer, so the mutable currentState in
     * stateInternal is never split between subscribers.
     */
    val state: Observable<State> = stateInternal()
        .replay(1).refCount()

    init {
        // keep the state subscribed for the lifetime of the view model
        disposable(state.subscribe())
        // Sessions started later, by LoginSucceeded in the reducer and by the restart after a
        // failed completion, are collected here so they are released together with the other
        // subscriptions.
        disposable(sessionStarts)

        // Log EventCheckoutBegan
        disposable(
            state
                .filter { it.session != null }
                .firstElement()
                .toObservable()
                .switchMap {
                    // firstElement follows only the first session seen. The began event is logged
                    // once, for the first checkoutState emission of that session.
                    it.session?.state?.take(1)?.map { checkoutState ->
                        Pair(checkoutState.checkout, checkoutState.orderList)
                    } ?: Observable.empty()
                }
                .subscribe { (checkout, orderList) ->
                    dependencies.analytics
                        .eventCheckoutBegan(checkout, orderList, dependencies.cartCoordinator.productItemCount)
                }
        )

        // Log EventCheckoutAbandoned
        disposable(
            events
                .withLatestFrom(state) { event, state ->
                    if (event == Event.Back && state is State.Dismissed) {
                        // events is shared, and the state subscription above subscribed to it
                        // first, so the reducer has already handled this event by the time
                        // withLatestFrom pairs it. A Back that moved the state to Dismissed is
                        // therefore logged as abandoned.
                        dependencies.analytics.eventCheckoutAbandoned()
                    }
                }
                .subscribe()
        )

        // restart the session once a failed completion is shown
        disposable(
            state
                .withPrevious()
                .filter { it.second.triggersDelayedRestart() && it.first?.triggersDelayedRestart() != true }
                .subscribe { sessionStarts.add(startNewSession()) }
        )

        // an error state of a freshly loaded session is fatal
        disposable(
            internalEvents
                .switchMap<NativeCheckoutSessionInterface> { event ->
                    if (event is Event.LoadingSucceeded) Observable.just(event.session) else Observable.empty()
                }
                .switchMap { it.state }
                .ofType(CheckoutState.Error::class.java)
                .take(1)
                .subscribe {
                    // Watches the state stream of the session from the latest LoadingSucceeded;
                    // any other internal event switches to an empty stream and ends that watch.
                    // Because of take(1), only the first CheckoutState.Error seen over the view
                    // model's lifetime becomes a FatalError, and its null title and message make
                    // the dialog use its default texts.
                    internalEvents.onNext(Event.FatalError(null, null))
                }
        )

        // Pairs the current session with each of its checkout states. States without a session
        // produce nothing, and a new state switches to its own session's stream.
        val sessionState = state.switchMap {
            it.session?.let { session ->
                session.state.map { checkoutState -> Tuple(session, checkoutState) }
            } ?: Observable.empty()
        }

        // Each FinalizeCheckoutSucceeded is paired with the latest session and checkout state; a
        // finalize event that arrives before any session state has been seen is dropped.
        val finalizeCheckoutObservable = events.filter { it is Event.FinalizeCheckoutSucceeded }
            .withLatestFrom(sessionState) { _, latest -> latest }

        // sync the billing address of a finalized checkout to the account
        disposable(
            finalizeCheckoutObservable
                .switchMap {
                    // The address compared is the billing address of the session's latest checkout
                    // state, not of the finalized checkout carried by the event.
                    val checkoutAddress = it.second.checkout.addresses.billing_address
                    val sessionAccount = it.first?.accountInfo
                    val accountAdapter = sessionAccount as AccountInfo.AccountAdapter?

                    if (checkoutAddress == accountAdapter?.account?.address) {
                        Observable.empty()
                    } else {
                        val updateAccount = Account()
                        updateAccount.address = checkoutAddress
                        // Names come from the billing address and fall back to the current
                        // account's names when the address has none; when accountInfo is null they
                        // stay null wherever the address lacks them.
                        updateAccount.first_name = checkoutAddress.first_name ?: accountAdapter?.firstName
                        updateAccount.last_name = checkoutAddress.last_name ?: accountAdapter?.lastName
                        val account = AccountInfo.AccountAdapter(updateAccount)
                        // The account manager's observable is converted to RxJava 3; switchMap
                        // cancels an update still running when another finalize event arrives.
                        RxJavaInterop.toV3Observable(
                            dependencies
                                .accountManager
                                .updateAccountInfo(account)
                        )
                    }
                }
                .subscribe(
                {},
                {
                    // A failed update is reported as non-fatal and does not change the checkout
                    // state.
                    dependencies.crashReporter.reportNonFatal(it)
                }))

        // returning to the app while the payment page is still shown means the payment was closed
        val fatalErrorDelayedResult = internalEvents
            .filter { it is Event.OnResume }
            .delay(1, TimeUnit.SECONDS, dependencies.mainScheduler)
            .withLatestFrom(state) { _, latest -> latest }

        // The one-second delay lets a completion reason that arrives on return replace
        // ShowingPayment first: CheckoutCompleted turns the state into ShowingCompletion, this
        // filter fails and no error is raised.
        disposable(
            fatalErrorDelayedResult
                .filter { it is State.ShowingPayment }
                .subscribe {
                    // The title and message override the default fatal error texts that
                    // onShowFatalErrorDialog would otherwise use.
                    internalEvents.onNext(
                        Event.FatalError(
                            R.string.NativeCheckout_FatalError_PaymentClosed_Title,
                            R.string.NativeCheckout_FatalError_PaymentClosed_Message,
                        )
                    )
                }
        )

        // The first session starts only after every subscription above is in place, so its
        // LoadingSucceeded reaches both the reducer and the error watch. Its Disposable goes to
        // the disposable callback rather than to sessionStarts.
        disposable(
            startNewSession()
        )
    }

    /**
     * Returns the subscription so each caller can own it. Results are reported only as internal
     * events: success as LoadingSucceeded, failure as a FatalError with default texts.
     */
    internal fun startNewSession(): Disposable = dependencies
        .sessionController
        .startSession()
        .subscribe({ session ->
            internalEvents.onNext(Event.LoadingSucceeded(session))
        }, {
            internalEvents.onNext(Event.FatalError(null, null))
        })

    // reduces all incoming events to the current state
    private fun stateInternal(): Observable<State> = Observable.defer {
        // currentState is created inside defer, so it belongs to one subscription of the merged
        // stream. The map below updates it and emits it for each event, and startWithItem first
        // emits Loading.
        var currentState: State = State.Loading
        // Completion reasons from CheckoutCompletionReceiver enter as CheckoutCompleted events,
        // alongside the shared bindings events and the internal ones.
        Observable.merge(events, internalEvents, CheckoutCompletionReceiver.reasons().map { Event.CheckoutCompleted(it) })
            .map { event ->
                val current = currentState
                // session is read from the wrapped state for overlays, the unsaved-changes dialog
                // and FatalError, and is null for Loading and Dismissed.
                val session = current.session
                // A new session arriving under an overlay keeps the overlay: after a failed
                // completion restarts the session, ShowingCompletion(x) becomes
                // ShowingCompletion(Overview(new session)). Events in the final branch are ignored
                // while there is no session, for example during Loading or after Dismissed.
                currentState = when (event) {
                    is Event.LoadingSucceeded ->
                        if (current is State.ShowingOverlay) current.withContent(State.Overview(event.session))
                        else State.Overview(event.session)
                    is Event.FatalError -> State.FatalError(current, event.title, event.message)
                    is Event.FatalErrorDialogResult -> State.Dismissed(current)
                    is Event.Back -> when {
                        // Back traced: Addresses with hasChanges true becomes
                        // ShowingUnsavedChangesDialog(Addresses), and a second Back returns to
                        // that Addresses. Without changes, Back leads to Overview and from there
                        // to Dismissed.
                        current is State.ShowingUnsavedChangesDialog -> current.unsavedState
                        // Back from an overlay only closes it and leaves the content beneath
                        // unchanged.
                        current is State.ShowingOverlay -> current.contentState
                        // Only Addresses, ShippingMethod and PaymentMethod with their flag set
                        // count here, since the dialog case was handled above.
                        current.hasUnsavedChanges() -> State.ShowingUnsavedChangesDialog(current)
                        // The pick-up screen goes back to the shipping method screen, the other
                        // sub-screens to Overview. Overview, Login and Loading (no session) fall
                        // through to Dismissed.
                        current is State.PickUpPoints && session != null -> State.ShippingMethod(session)
                        // Any state with a session that is not itself Overview or Login goes back
                        // to Overview.
                        session != null && current !is State.Overview && current !is State.Login -> State.Overview(session)
                        else -> State.Dismissed(current)
                    }
                    is Event.DiscardUnsavedChangesDialogResult -> when {
                        // A result that arrives without an open dialog is ignored.
                        current !is State.ShowingUnsavedChangesDialog -> current
                        // Confirmed with a session leaves the edited screen for Overview, dropping
                        // its edits; otherwise the screen is restored with its changes flag.
                        event.confirmed && session != null -> State.Overview(session)
                        else -> current.unsavedState
                    }
                    is Event.ScreenHasUnsavedChanges -> current.withUnsavedChanges(event.hasUnsavedChanges)
                    is Event.FinalizeCheckoutSucceeded -> stateForFinalizedCheckout(current, event.finalized_checkout)
                    is Event.CheckoutCompleted -> State.ShowingCompletion(
                        if (current is State.ShowingOverlay) current.contentState else current,
                        event.reason
                    )
                    else -> if (session == null) current else when (event) {
                        // The session was opened for the guest: the signed-in account's one replaces it.
                        is Event.LoginSucceeded -> State.Loading.also { sessionStarts.add(startNewSession()) }
                        is Event.LogOutSucceeded, is Event.UserTappedLoginButton -> State.Login(session)
                        is Event.UserTappedPasswordRecovery -> State.PasswordRecovery(session, event.handle)
                        is Event.UserTappedAddressSummary -> State.Addresses(
                            session,
                            event.toShipping,
                            showErrorsForUneditedFields = event.showErrorsForUneditedFields
                        )
                        is Event.UserTappedShippingMethodSummary -> State.ShippingMethod(session)
                        is Event.UserTappedPaymentMethodSummary -> State.PaymentMethod(session)
                        is Event.UserTappedShowMorePickupPoints -> State.PickUpPoints(
                            session,
                            event.checkoutMethodCode,
                            event.fragmentReference
                        )
                        is Event.UserTappedTermsAndConditionsLabel -> if (session.configuration.termsUrl != null) State.ShowingTerms(current) else current
                        is Event.ReceivedPasswordRecoveryUrl -> State.ShowingDefaultBrowser(current, event.url)
                        else -> current
                    }
                }
                // CheckoutCompleted above unwraps an overlay, so the completion replaces, for
                // example, ShowingPayment instead of stacking on it. LoginSucceeded drops to
                // Loading and starts a new session as a side effect, which runs once per event
                // because this stream has a single subscription.
                currentState
            }
            .startWithItem(currentState)
    }

    /**
     * Each Dismissed state destroys the session as it passes through. Because state replays its
     * latest value, a subscriber joining while the state is Dismissed receives that request too.
     * The merged stream goes to RxJava 1 with DROP backpressure, so requests the consumer cannot
     * take are discarded.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> {
        val navReqFromState: Observable<NavigationRequest> =
            state
                .filter { it is State.Dismissed }
                .map {
                    dependencies.sessionController.destroySession()
                    (it as State.Dismissed).navRequest
                }

        // Navigation requests of the presented slide-over fragment pass straight through without
        // changing the state.
        val navReqFromEvent = events
            .filter { it is Event.SlideOverEvent }
            .map { (it as Event.SlideOverEvent).navigationRequest }

        return RxJavaInterop.toV1Observable<NavigationRequest>(Observable
            .merge(
                navReqFromState,
                navReqFromEvent
            ),
            BackpressureStrategy.DROP
        )
    }

    // region FragmentContainer integration
    fun slideOverFragments(): Observable<Optional<out FragmentInterface>> =
        state.withPrevious()
            .switchMap<Optional<out FragmentInterface>> {
                // Compares each state with the previous one; overlayEquals counts a null previous
                // as a change.
                val previous = it.first
                val current = it.second
                val session = current.session

                when {
                    // Only the state class is compared, so replacing the content beneath an
                    // overlay, as LoadingSucceeded does for ShowingCompletion, does not recreate
                    // the fragment.
                    current.overlayEquals(previous) -> Observable.empty()
                    current is State.ShowingDefaultBrowser -> Observable.just(
                        Optional.of(
                            InAppBrowserFragment.newInstance(
                                InAppBrowserViewModel.Settings.defaultSettings(
                                    current.url
                                )
                            )
                        )
                    )
                    // The reducer enters ShowingTerms only when termsUrl is non-null; the settings
                    // then give the page the terms title.
                    current is State.ShowingTerms && session != null -> {
                        val termsUrl = session.configuration.termsUrl
                        Observable.just(
                            Optional.of(
                                InAppBrowserFragment.newInstance(
                                    if (termsUrl != null) {
                                        InAppBrowserViewModel.Settings(
                                            termsUrl,
                                            false,
                                            dependencies.resources.getString(R.string.NativeCheckout_TermsAndConditions),
                                            true,
                                            false,
                                            -1,
                                            -1,
                                            -1,
                                            0
                                        )
                                    } else {
                                        InAppBrowserViewModel.Settings.defaultSettings(session.configuration.termsUrl)
                                    }
                                )
                            )
                        )
                    }
                    // ShowingPayment has no branch here and entering it emits nothing; the payment
                    // page is opened through onOpenPaymentUrl instead.
                    current is State.ShowingCompletion -> Observable
                        .just(Optional.of(CheckoutCompletionFragment.newInstance(current.reason) as FragmentInterface))
                    // Leaving an overlay for any non-overlay state, including FatalError or the
                    // unsaved-changes dialog, emits an empty Optional to clear the slide-over.
                    previous is State.ShowingOverlay && current !is State.ShowingOverlay -> Observable.just(Optional.empty())
                    else -> Observable.empty()
                }
            }

    /**
     * States are plain classes with identity equality, so distinctUntilChanged only drops the same
     * instance emitted again. Entering ShowingPayment emits its hpp URL once, and a payment state
     * without hpp emits nothing.
     */
    fun onOpenPaymentUrl(): Observable<String> = state
        .distinctUntilChanged()
        .switchMap {
            if (it is State.ShowingPayment) {
                it.finalized_checkout.hpp?.let { url -> Observable.just(url) } ?: Observable.empty()
            } else {
                Observable.empty()
            }
        }

    /**
     * Overlays, dialogs, FatalError and Dismissed reuse the screen of the wrapped state, so
     * showing or closing them leaves this stream unchanged whenever the Screen values compare
     * equal.
     */
    fun topScreen(): Observable<Screen> =
        state.map { it.screen }
            .distinctUntilChanged()

    /**
     * Emits the session of every state that has one, repeating it on each state change; states
     * without a session emit nothing.
     */
    fun session(): Observable<NativeCheckoutSessionInterface> =
        state.switchMap { it.session?.let { session -> Observable.just(session) } ?: Observable.empty() }

    /**
     * Emitted for every ShowingUnsavedChangesDialog state the replayed stream delivers; the tag
     * routes the answer back as DiscardUnsavedChangesDialogResult.
     */
    fun onShowConfirmationDialog(): Observable<ConfirmationDialogRequest> =
        state.filter { it is State.ShowingUnsavedChangesDialog }.map {
            ConfirmationDialogRequest(ConfirmationDialogViewModel.Settings(
                CONFIRMATION_DIALOG_TAG_UNSAVED_CHANGES,
                R.string.NativeCheckout_UnsavedChanges_Title,
                R.string.NativeCheckout_UnsavedChanges_Message,
                R.string.NativeCheckout_UnsavedChanges_Keep, R.string.NativeCheckout_UnsavedChanges_Discard, true, true
            ))
        }

    /**
     * The fatal error tag makes the dialog's result come back as FatalErrorDialogResult, which
     * dismisses the checkout; a null title or message falls back to the default strings.
     */
    fun onShowFatalErrorDialog(): Observable<ConfirmationDialogRequest> =
        state.filter { it is State.FatalError }.switchMap {
            val fatalError = it as State.FatalError
            Observable.just(
                ConfirmationDialogRequest(ConfirmationDialogViewModel.Settings(
                    CONFIRMATION_DIALOG_TAG_FATAL_ERROR,
                    fatalError.title ?: R.string.NativeCheckout_FatalError_Title,
                    fatalError.message ?: R.string.NativeCheckout_FatalError_Message,
                    -1, R.string.NativeCheckout_BackToCart, false, false
                ))
            )
        }

    /**
     * Always consumes the back press. The reducer decides between closing an overlay, asking about
     * unsaved changes, going up a screen or Dismissed, and dismissal reaches the host through
     * navigationRequests.
     */
    fun onInterceptBackPressed(): Boolean? {
        internalEvents.onNext(Event.Back)
        return true
    }

    // endregion

    sealed class State(
        val screen: Screen
    ) {
        /**
         * Null for Loading and Dismissed; wrapper states read it from the state they wrap.
         */
        abstract val session: NativeCheckoutSessionInterface?

        object Loading : State(Screen.LOADING) {
            override val session: NativeCheckoutSessionInterface? = null
        }
        class Login(override val session: NativeCheckoutSessionInterface) : State(Screen.LOGIN)
        /**
         * handle is passed to the screen only and is not kept in the state.
         */
        class PasswordRecovery(override val session: NativeCheckoutSessionInterface, handle: String?): State(Screen.PASSWORD_RECOVERY(handle))
        class Overview(override val session: NativeCheckoutSessionInterface) : State(Screen.OVERVIEW)
        class Addresses(
            override val session: NativeCheckoutSessionInterface,
            val scrollToShipping: Boolean = false,
            val hasChanges: Boolean = false,
            val showErrorsForUneditedFields: Boolean = false
        ): State(Screen.ADDRESSES(scrollToShipping = scrollToShipping, showErrorsForUneditedFields = showErrorsForUneditedFields))
        class ShippingMethod(override val session: NativeCheckoutSessionInterface, val hasChanges: Boolean = false): State(Screen.SHIPPING_METHOD)
        class PaymentMethod(override val session: NativeCheckoutSessionInterface, val hasChanges: Boolean = false): State(Screen.PAYMENT_METHOD)
        /**
         * The method code and fragment bundle are passed to the screen only; withUnsavedChanges
         * returns this state unchanged.
         */
        class PickUpPoints(override val session: NativeCheckoutSessionInterface, checkoutMethodCode: String, fragmentReference: Bundle): State(Screen.PICKUP_POINTS(checkoutMethodCode, fragmentReference))

        /**
         * Overlays are shown on top of their content: screen and session come from contentState,
         * and the reducer keeps the overlay while replacing only its content when a new session
         * loads.
         */
        abstract class ShowingOverlay(val contentState: State) : State(contentState.screen) {
            override val session: NativeCheckoutSessionInterface?
                get() = contentState.session

            /**
             * Returns a copy of this overlay shown on top of the given content state.
             */
            abstract fun withContent(content: State): ShowingOverlay
        }

        class ShowingDefaultBrowser(
            contentState: State,
            val url: String
        ): ShowingOverlay(contentState) {
            override fun withContent(content: State): ShowingOverlay = ShowingDefaultBrowser(content, url)
        }

        class ShowingTerms(contentState: State): ShowingOverlay(contentState) {
            override fun withContent(content: State): ShowingOverlay = ShowingTerms(content)
        }
        class ShowingPayment(
            contentState: State,
            val finalized_checkout: Finalized_checkout
        ): ShowingOverlay(contentState) {
            override fun withContent(content: State): ShowingOverlay = ShowingPayment(content, finalized_checkout)
        }
        class ShowingCompletion(contentState: State, val reason: CheckoutCompletionReason):
            ShowingOverlay(contentState) {
            override fun withContent(content: State): ShowingOverlay = ShowingCompletion(content, reason)
            /**
             * Only a failed completion asks init to start a new session, and the check fires on
             * the transition into such a state, not on every emission of it.
             */
            override fun triggersDelayedRestart(): Boolean = reason.indicatesFailure()
        }
        /**
         * Not an overlay: it has no withContent, so LoadingSucceeded replaces it with Overview,
         * and slideOverFragments treats entering it as leaving an overlay.
         */
        class ShowingUnsavedChangesDialog(val unsavedState: State): State(unsavedState.screen) {
            override val session: NativeCheckoutSessionInterface?
                get() = unsavedState.session
        }
        /**
         * Keeps the state it interrupted for its screen and session; a null title or message
         * selects the default dialog texts.
         */
        class FatalError(
            val contentState: State,
            val title: Int?,
            val message: Int?,
        ): State(contentState.screen) {
            override val session: NativeCheckoutSessionInterface?
                get() = contentState.session
        }

        /**
         * session is always null, so the reducer ignores session-bound events and session() emits
         * nothing; navRequest defaults to BackRequest.
         */
        class Dismissed(
            contentState: State,
            val navRequest: NavigationRequest = BackRequest
        ): State(contentState.screen) {
            override val session: NativeCheckoutSessionInterface?
                get() = null
        }

        /**
         * Used by Back to decide whether to ask before leaving; among the screens, only the three
         * editing screens carry a flag.
         */
        fun hasUnsavedChanges(): Boolean = when (this) {
            is ShowingUnsavedChangesDialog -> true
            is Addresses -> hasChanges
            is ShippingMethod -> hasChanges
            is PaymentMethod -> hasChanges
            else -> false
        }

        /**
         * Rebuilds the editing screen with the new flag and keeps its other fields. Every other
         * state, including the dialog, is returned unchanged, so the event has no effect there.
         */
        fun withUnsavedChanges(hasUnsavedChanges: Boolean): State = when (this) {
            is ShippingMethod -> ShippingMethod(session, hasUnsavedChanges)
            is PaymentMethod -> PaymentMethod(session, hasUnsavedChanges)
            is Addresses -> Addresses(session, scrollToShipping = scrollToShipping, hasChanges = hasUnsavedChanges, showErrorsForUneditedFields = showErrorsForUneditedFields)
            else -> this
        }

        /**
         * Compares only the classes, not contents or fields; a null state is never equal.
         */
        fun overlayEquals(o: State?): Boolean {
            if (o == null) return false
            return this::class == o::class
        }

        open fun triggersDelayedRestart() = false
    }

    override fun unbind(): Model = model

    // region Transitions
    internal fun stateForFinalizedCheckout(currentState: State, finalized_checkout: Finalized_checkout): State {
        // Without a session, for example while Loading, the event leaves the state as it is.
        val session = currentState.session ?: return currentState

        val configuration = session.configuration
        // Builds a completion over the current state, so the completion overlay sits on top of
        // whatever screen finalized.
        val presentPageOrCompleteState = { type: CheckoutCompletionReason.Type ->
            State.ShowingCompletion(currentState, CheckoutCompletionReason(type))
        }

        if (finalized_checkout.hpp == null) {
            // no payment page, so the checkout completed without payment
            return presentPageOrCompleteState(CheckoutCompletionReason.Type.COMPLETED_WITHOUT_PAYMENT)
        }
        val hppUrl = Uri.parse(finalized_checkout.hpp)
        // A non-null result gives the outcome directly; null means the configuration gives no
        // outcome for this URL, so the deep link check follows.
        val paymentOutcome = configuration.paymentOutcome(hppUrl)
        if (paymentOutcome != null) {
            // configuration says that this hppUrl indicates some payment outcome
            return presentPageOrCompleteState(
                if (paymentOutcome) {
                    CheckoutCompletionReason.Type.PAYMENT_SUCCEEDED
                } else {
                    CheckoutCompletionReason.Type.PAYMENT_FAILED
                }
            )
        }
        // An hpp URL that is itself a checkout completion deep link completes at once with its
        // reason type. Any other URL becomes ShowingPayment, which onOpenPaymentUrl then opens;
        // with hpp null the completion above was already returned.
        val deepLink = DeeplinkUri.parse(hppUrl)
        return if (deepLink is DeeplinkUri.CheckoutCompletion) {
            presentPageOrCompleteState(deepLink.reasonType)
        } else {
            State.ShowingPayment(currentState, finalized_checkout)
        }
    }
    // endregion

    fun inAppBrowserWebViewClient(browserFragment: InAppBrowserFragment): Observable<WebViewClient> =
        Observable.switchOnNext(
            browserFragment
                .fragmentViewModel
                .nullableToOptional()
                .filterPresent()
                .withLatestFrom(session()) { optionalFragment, session ->
                    Observable.just(WebViewClient())
                }
        )

    /**
     * Injected collaborators; mainScheduler runs the one-second delay of the payment-closed check.
     */
    class Dependencies @Inject constructor(
        val resources: Resources,
        sessionControllerFactory: NativeCheckoutSessionController.Factory,
        val cartCoordinator: CartCoordinator,
        val analytics: NativeCheckoutAnalytics,
        val storefrontApiController: StorefrontApiController,
        val accountManager: AccountManager,
        @Named("mainThread")
        val mainScheduler: Scheduler,
        val crashReporter: CrashReporter
    ) {
        // The controller is taken from the factory once, when Dependencies is built, and is used
        // for every session start and destroy in this view model.
        val sessionController: NativeCheckoutSessionController = sessionControllerFactory.controllerInstance
    }

    // INPUTS
    class Bindings constructor(
        val topFragmentViewModel: Observable<CheckoutFragmentViewModel>,
        val dialogViewModelSubject: Observable<ConfirmationDialogViewModel>,
        val presentedFragment: Observable<Optional<FragmentInterface>>,
        val context: Context
    ) {
        /**
         * switchMap follows only the latest top fragment view model and the latest dialog, so
         * events from a replaced one stop arriving.
         */
        fun events(): Observable<Event> =
            Observable.merge(
                topFragmentViewModel.switchMap { it.events() },
                dialogViewModelSubject.switchMap { dialogViewModel ->
                    RxJavaInterop.toV3Observable(dialogViewModel.onResult()).map<Event> { confirmed ->
                        if (dialogViewModel.settings.tag == CONFIRMATION_DIALOG_TAG_FATAL_ERROR) {
                            // FatalErrorDialogResult does not store the confirmed value, so the
                            // reducer dismisses for either answer.
                            Event.FatalErrorDialogResult(confirmed)
                        } else {
                            Event.DiscardUnsavedChangesDialogResult(confirmed)
                        }
                    }
                },
                slideOverEvents(presentedFragment)
            )

        // Forwards the navigation requests of the presented slide over fragment's view model as events.
        private fun slideOverEvents(slideOverFragment: Observable<Optional<FragmentInterface>>): Observable<Event> {
            // An empty Optional, or a fragment without a view model, leaves the chain empty and
            // stops forwarding for the previous fragment.
            val vm = slideOverFragment.switchMap {
                it.valueOrNull?.fragmentViewModel?.nullableToOptional() ?: Observable.empty()
            }
            val navRequests = vm.switchMap {
                it.valueOrNull?.let { viewModel -> RxJavaInterop.toV3Observable(viewModel.navigationRequests()) }
                    ?: Observable.empty()
            }
            return navRequests.map<Event> {
                Event.SlideOverEvent(
                    navigationRequest = it
                )
            }
        }
    }

    /**
     * Keeps nothing from the saved instance state it receives; unbind returns it unchanged.
     */
    class Model(
        savedInstanceState: Bundle?
    )

    sealed class Event {
        object Back : Event()

        // sent out when a checkout session is started
        object LoadingStarted : Event()
        // sent out when a checkout session has been loaded
        data class LoadingSucceeded(val session: NativeCheckoutSessionInterface) : Event()
        /**
         * Moves the state to Loading and starts a new session for the signed-in account.
         */
        object LoginSucceeded : Event()
        object LogOutSucceeded : Event()

        /**
         * Sets the changes flag of the current editing screen.
         */
        data class ScreenHasUnsavedChanges(val hasUnsavedChanges: Boolean) : Event()
        class DiscardUnsavedChangesDialogResult(val confirmed: Boolean) : Event()
        class FatalErrorDialogResult(confirmed: Boolean) : Event()
        object UserTappedLoginButton : Event()
        data class UserTappedPasswordRecovery(val handle: String?) : Event()
        /**
         * toShipping becomes scrollToShipping of the Addresses state.
         */
        class UserTappedAddressSummary(val toShipping: Boolean = false, val showErrorsForUneditedFields: Boolean = false) : Event()
        class UserTappedShippingMethodSummary : Event()
        /**
         * Handled only while a session exists, like every user tap below.
         */
        class UserTappedShowMorePickupPoints(val checkoutMethodCode: String, val fragmentReference: Bundle) : Event()
        class UserTappedPaymentMethodSummary : Event()
        object UserTappedTermsAndConditionsLabel: Event()

        /**
         * Opens the URL over the current state as ShowingDefaultBrowser.
         */
        class ReceivedPasswordRecoveryUrl(val url: String) : Event()

        /**
         * Sent when the checkout has been finalized successfully.
         */
        class FinalizeCheckoutSucceeded(val finalized_checkout: Finalized_checkout) : Event()

        /**
         * Carries a reason from CheckoutCompletionReceiver; the reducer shows it as
         * ShowingCompletion.
         */
        class CheckoutCompleted(val reason: CheckoutCompletionReason) : Event()

        /**
         * Bypasses the reducer and is forwarded unchanged by navigationRequests.
         */
        class SlideOverEvent(val navigationRequest: NavigationRequest) : Event()
        /**
         * A null title or message selects the default dialog texts.
         */
        class FatalError(val title: Int?, val message: Int?) : Event()

        /**
         * Emitted from onResume only.
         */
        object OnResume : Event()
    }
}
