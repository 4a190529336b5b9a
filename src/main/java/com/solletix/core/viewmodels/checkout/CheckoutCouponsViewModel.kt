/*
 * Drives the checkout coupon section: view interactions become a shared stream of events, and
 * coupon states rebuilt from the checkout session are folded with those events into the component
 * that is rendered. Submitting or removing a coupon pushes a SessionOperation into sessionUpdates.
 * A serial pipeline applies it to the session, records analytics and turns the outcome into a
 * status message for topMessages. The resulting session states flow back through
 * dependencies.state and rebuild the component. The init block subscribes to that pipeline so
 * operations are handled even when nothing observes topMessages.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutAnalytics
import com.solletix.core.library.checkout.NativeCheckoutSessionController
import com.solletix.core.library.checkout.NativeCheckoutSessionDependencies
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StorefrontApiController
import com.solletix.core.models.StatusMessage
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.Coupon
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

class CheckoutCouponsViewModel(
    dependencies: Dependencies,
    model: Unit,
    bindings: Bindings,
    disposable: (Disposable) -> Unit
) : BaseViewModel<CheckoutCouponsViewModel.Dependencies, Unit, CheckoutCouponsViewModel.Bindings>(
    dependencies,
    model,
    bindings
) {
    /**
     * replay(1).refCount() shares one pipeline among all subscribers and hands late subscribers
     * the last component; it disconnects when the last subscriber leaves.
     */
    val component: Observable<CheckoutCouponsComponent> = componentInternal().replay(1).refCount()
    /**
     * Written from inside the scan in componentInternal and read only by updateMessages; a
     * PublishSubject drops anything emitted while it has no subscriber.
     */
    internal val sessionUpdates = PublishSubject.create<SessionOperation>()
    val events: Observable<Event> = run {
        // inputChanges is used twice, merged as events and as the withLatestFrom source, so the
        // view's input stream is subscribed to separately by each.
        val inputChanges = CheckoutCouponsComponent.couponInputChanges(bindings.view).map {
            Event.NewCouponInputChanged(it)
        }
        // share() lets focusRequests and every scan in componentInternal use one subscription to
        // the view streams.
        Observable
            .merge(
                arrayListOf<Observable<out Event>>(
                    CheckoutCouponsComponent.addCouponButtonClicks(bindings.view).map {
                        Event.AddCouponClicked
                    },
                    inputChanges,
                    CheckoutCouponsComponent.couponSubmitClicks(bindings.view)
                        .withLatestFrom(
                            inputChanges.filter { it.code != null },
                            BiFunction<Any, Event.NewCouponInputChanged, Event.CouponSubmitted> { _, changed ->
                                Event.CouponSubmitted(changed.code!!)
                            }
                        ),
                    CheckoutCouponsComponent.removeCouponClicks(bindings.view).map {
                        Event.RemoveCouponClicked(it)
                    },
                    CheckoutCouponsComponent.couponInputFocusChanges(bindings.view)
                        .filter { hasFocus -> !hasFocus }
                        .map { Event.NewCouponInputLostFocus }
                )
            )
            .share()
    }

    /**
     * Read once at construction; the !! throws if there is no current storefront.
     */
    internal val maxNumberOfCoupons =
        dependencies.storefrontApiController.currentStorefront!!.configuration.maxNumberOfCoupons

    /**
     * flatMap lets each delayed focus request run independently, so a later empty request can
     * arrive before a pending 300 ms request to focus the add-coupon field.
     */
    fun focusRequests(): Observable<Optional<String>> = events
        .flatMap {
            when (it) {
                is Event.AddCouponClicked -> Observable
                    .just(Optional.of("CheckoutCouponsComponent::addCouponEditTextLayoutId"))
                    .delay(300, TimeUnit.MILLISECONDS, dependencies.mainThread)
                is Event.NewCouponInputLostFocus -> Observable.just(Optional.empty())
                is Event.CouponSubmitted -> Observable.just(Optional.empty())
                else -> Observable.empty()
            }
        }

    /**
     * concatMap applies operations one at a time in submission order; the next starts only after
     * the previous session update completes.
     */
    private val updateMessages = sessionUpdates
        .concatMap<StatusMessage> { operation ->
            val event = operation.event
            // Only submit and remove are tracked in analytics; any other event gets no section and
            // no analytics calls.
            val section = when (event) {
                is Event.CouponSubmitted -> "coupons-add"
                is Event.RemoveCouponClicked -> "coupons-remove"
                else -> null
            }
            section?.let { s ->
                dependencies.analytics.submissionForScreen(
                    Screen.OVERVIEW,
                    s,
                    TaskProgress.start<Unit, Unit>()
                )
            }

            // Intermediate session states are skipped; only Validated or Error produce a message,
            // and a null from statusMessageForState becomes the fatal-error message.
            dependencies.currentSession
                .apply(operation.update)
                .filter { it is CheckoutState.Validated || it is CheckoutState.Error }
                .map { updateResult -> statusMessageForState(updateResult, event) ?: StatusMessage.error(dependencies.r.getString(
                    com.solletix.core.R.string.NativeCheckout_Overview_CouponFatalError)
                ) }
                .doOnNext { result ->
                    section?.let { s ->
                        val progress = when (result.type) {
                            // statusMessageForState creates error messages with type 0 and success
                            // messages with type 1, so type 0 is reported as failure.
                            0 -> TaskProgress.failure<Unit, Unit>(Unit)
                            else -> TaskProgress.success<Unit, Unit>(Unit)
                        }
                        dependencies.analytics.submissionForScreen(
                            Screen.OVERVIEW,
                            s,
                            progress
                        )
                    }
                }
                .onErrorReturn { error ->
                    section?.let { s ->
                        dependencies.analytics.submissionForScreen(
                            Screen.OVERVIEW,
                            s,
                            TaskProgress.failure<Unit, Unit>(Unit)
                        )
                    }
                    // Replacing the error with a message lets this inner stream complete normally,
                    // so the concatMap and later operations keep running.
                    StatusMessage.error(dependencies.r.getString(com.solletix.core.R.string.NativeCheckout_Overview_CouponFatalError))
                }
        }
        .replay(1)
        .refCount()
        .map { Optional.of(it) }

    /**
     * Because of replay(1), a new subscriber immediately receives the last status message.
     */
    fun topMessages(): Observable<Optional<StatusMessage>> = updateMessages

    init {
        // Keeps updateMessages connected until the caller's disposable handler disposes it;
        // otherwise operations emitted while topMessages has no observer would be lost.
        updateMessages.subscribe().let(disposable)
    }

    /**
     * Example: a CouponsSpec submit whose resulting checkout has an error on COUPONS yields
     * InvalidCoupon with type 0; the same result for a removal yields the fatal-error text.
     */
    private fun statusMessageForState(newState: CheckoutState, event: Event) =
        when {
            newState is CheckoutState.Error -> StatusMessage.create(dependencies.r.getString(
                com.solletix.core.R.string.NativeCheckout_Overview_CouponFatalError), 0)
            newState.checkout.hasError(CheckoutField.COUPONS)
                && event is Event.CouponSubmitted -> StatusMessage.create(dependencies.r.getString(
                com.solletix.core.R.string.NativeCheckout_Overview_InvalidCoupon), 0
            )
            !newState.checkout.hasError(CheckoutField.COUPONS)
                && event is Event.CouponSubmitted -> StatusMessage.create(dependencies.r.getString(
                com.solletix.core.R.string.NativeCheckout_Overview_CouponAdded), 1)
            newState.checkout.hasError(CheckoutField.COUPONS)
                && event is Event.RemoveCouponClicked -> StatusMessage.create(dependencies.r.getString(
                com.solletix.core.R.string.NativeCheckout_Overview_CouponFatalError), 0)
            !newState.checkout.hasError(CheckoutField.COUPONS)
                && event is Event.RemoveCouponClicked -> StatusMessage.create(dependencies.r.getString(
                com.solletix.core.R.string.NativeCheckout_Overview_RemovedCoupon), 1)
            else -> null
        }

    /**
     * Pairs the newest session state with the last Validated or Error state, seeded with
     * currentState. Every new pair rebuilds the spec, and switchMap drops the previous scan, so
     * local edits such as an open editor are reset whenever the session changes.
     */
    private fun componentInternal(): Observable<CheckoutCouponsComponent> =
        Observable
            .combineLatest(
                dependencies.state,
                dependencies.state
                    .filter { it is CheckoutState.Validated || it is CheckoutState.Error }
                    .startWith(dependencies.currentState),
                BiFunction<CheckoutState, CheckoutState, SessionCoupons> { latest, validated ->
                    SessionCoupons(latest.checkout.coupons, validated.checkout.coupons, maxNumberOfCoupons)
                }
            )
            .switchMap { sessionCoupons ->
                val initialSpec = sessionCoupons.toCouponsSpec()
                // scan emits initialSpec first, then one spec per event.
                events.scan(initialSpec) { spec: CouponsSpec, event: Event ->
                    val states = spec.coupons

                    when (event) {
                        Event.AddCouponClicked -> {
                            // Only one editor at a time: a new one is appended only when every
                            // coupon is Added, not Adding, Removing or Editing.
                            if (states.all { it is CouponState.Added }) {
                                CouponsSpec(states + CouponState.Editing(false), maxNumberOfCoupons)
                            } else spec
                        }
                        Event.NewCouponInputLostFocus -> {
                            // Losing focus removes the editor row along with anything typed in it.
                            val editingState = states.firstOrNull { it is CouponState.Editing }

                            if (editingState == null) spec
                            else CouponsSpec(states - editingState, maxNumberOfCoupons)
                        }
                        is Event.NewCouponInputChanged -> {
                            // The submit button is enabled only for non-empty text, and only on
                            // the Editing row.
                            val autoSubmitEnabled = !event.code.isNullOrEmpty()
                            spec.copy(
                                coupons = states.map { state ->
                                    when (state) {
                                        is CouponState.Editing -> state.copy(buttonEnabled = autoSubmitEnabled)
                                        else -> state
                                    }
                                }
                            )
                        }
                        is Event.CouponSubmitted -> {
                            // The spec is left unchanged; the displayed coupons change only when
                            // the session emits a new state through combineLatest.
                            sessionUpdates.onNext(
                                SessionOperation(
                                    newCoupons = (sessionCoupons.latest + Coupon(event.code)),
                                    event = event
                                )
                            )
                            spec
                        }
                        is Event.RemoveCouponClicked -> {
                            // Matching here is exact and case-sensitive, unlike toCouponsSpec; a
                            // code not in the latest coupons sends nothing.
                            sessionCoupons.latest.firstOrNull { it.code == event.code }?.let { removedCoupon ->
                                sessionUpdates.onNext(
                                    SessionOperation(
                                        newCoupons = (sessionCoupons.latest - removedCoupon),
                                        event = event
                                    )
                                )
                            }

                            spec
                        }
                        else -> throw NotImplementedError("Can't handle $event")
                    }
                }
                    .distinctUntilChanged()
                    .map { CheckoutCouponsComponent.create(dependencies, it) }
            }

    override fun unbind() = unbindModel()

    fun unbindModel() {
        model
    }

    /**
     * As a data class it is compared by coupons and maxNumberOfCoupons only, which lets
     * distinctUntilChanged skip identical specs; the lazy label is not part of equality.
     */
    data class CouponsSpec(val coupons: Collection<CouponState>, val maxNumberOfCoupons: Int) {
        val addCouponLabelRes: Int by lazy {
            addCouponLabelResourceId(coupons, maxNumberOfCoupons)
        }
    }

    /**
     * view is the source of every UI event stream read above.
     */
    class Bindings(
        val view: FormComponentHostView<*>,
        val mountedComponent: Observable<CheckoutCouponsComponent>
    )

    /**
     * Resolves the current session when constructed, and the !! throws if none exists; the base
     * class supplies the state, currentState and currentSession used by the view model.
     */
    class Dependencies @Inject constructor(
        val r: Resources,
        @Named("mainThread") val mainThread: Scheduler,
        sessionControllerFactory: NativeCheckoutSessionController.Factory,
        val analytics: NativeCheckoutAnalytics,
        val storefrontApiController: StorefrontApiController
    ) : NativeCheckoutSessionDependencies(sessionControllerFactory.controllerInstance.currentSession()!!)

    companion object {
        sealed class Event {
            object AddCouponClicked : Event()
            /**
             * code may be null, and the submit path filters those values out before building
             * CouponSubmitted.
             */
            class NewCouponInputChanged(val code: String?) : Event()
            class CouponSubmitted(val code: String) : Event()
            class RemoveCouponClicked(val code: String) : Event()
            object NewCouponInputLostFocus : Event()
        }

        class SessionCoupons(
            val latest: Collection<Coupon>,
            val validated: Collection<Coupon>,
            val maxNumberOfCoupons: Int
        ) {
            // Validated coupons missing from the latest state are being removed,
            // latest coupons not yet validated are being added.
            fun toCouponsSpec(): CouponsSpec {
                // Example: validated [A, B] and latest [a, C] give A as Added (case-insensitive
                // match), B as Removing, and then C as Adding. Validated coupons always come first
                // in the list.
                val couponStates = validated.map { coupon ->
                    when {
                        latest.any { it.code.equals(coupon.code, ignoreCase = true) } ->
                            CouponState.Added(coupon.code)
                        else -> CouponState.Removing(coupon.code)
                    }
                }.toMutableList()

                latest.forEach { coupon ->
                    if (couponStates.none { it.code.equals(coupon.code, ignoreCase = true) }) {
                        couponStates.add(CouponState.Adding(coupon.code))
                    }
                }

                return CouponsSpec(couponStates, maxNumberOfCoupons)
            }
        }

        /**
         * Pairs the session update with the event that caused it, so the result can be worded and
         * tracked per action.
         */
        class SessionOperation(
            val update: CheckoutUpdate.Coupons,
            val event: Event
        ) {
            /**
             * Wraps the full new coupon list, existing coupons plus or minus one, into a Coupons
             * update.
             */
            constructor(newCoupons: List<Coupon>, event: Event) : this(
                CheckoutUpdate.Coupons(newCoupons),
                event
            )
        }

        /**
         * Editing is the only state with no code; the other three always carry the coupon's code.
         */
        sealed class CouponState {
            abstract val code: String?

            data class Editing(val buttonEnabled: Boolean) : CouponState() {
                override val code: String? = null
            }

            data class Adding(override val code: String?) : CouponState()
            data class Added(override val code: String?) : CouponState()
            data class Removing(override val code: String?) : CouponState()
        }

        /**
         * Returns 0 instead of a string resource while an editor is open or at the limit. Adding
         * and Removing rows count toward the limit. Example: with a maximum of 2, one Added coupon
         * gives AddAnotherCoupon and two give 0.
         */
        private fun addCouponLabelResourceId(
            states: Collection<CouponState>,
            maxNumberOfCoupons: Int
        ) =
            when {
                states.any { it is CouponState.Editing } -> 0
                states.isEmpty() -> com.solletix.core.R.string.NativeCheckout_Overview_AddCoupon
                states.size >= maxNumberOfCoupons -> 0
                else -> com.solletix.core.R.string.NativeCheckout_Overview_AddAnotherCoupon
            }
    }
}
