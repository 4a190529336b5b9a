/*
 * Holds the one active native checkout session and restores or saves a user's checkout choices
 * around it. startSession builds a session from the cart's version hash, refreshes its resources
 * and applies stored preferences before publishing it into sessionSubject. The init block watches
 * whichever session is published and saves its state as preferences each time it emits Validated
 * for a valid account. destroySession publishes an empty Optional, which ends that watch and makes
 * currentSession return null.
 */
package com.solletix.core.library.checkout

import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.accounts.NativeCheckoutPreferenceData
import com.solletix.core.models.cart.CartLocalState
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.isEmpty
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
class NativeCheckoutSessionController(
    private val initiatorFactory: NativeCheckoutInitiatorI.FactoryI,
    private val cartCoordinator: CartCoordinator,
    private val accountManager: AccountManager,
    @param:Named("mainThread") private val scheduler: Scheduler
) {
    /**
     * Returns null before any startSession has emitted and after destroySession.
     */
    fun currentSession(): NativeCheckoutSessionInterface? {
        return sessionSubject.value?.valueOrNull
    }

    /**
     * Optional lets "no session" be pushed as a value; the BehaviorSubject keeps the latest one
     * for currentSession.
     */
    private val sessionSubject = BehaviorSubject.create<Optional<NativeCheckoutSessionInterface>>()

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below sessionSubject or the subject would still be null here.
     */
    init {
        // switchMap drops the previous session's state stream on each new value, and an empty
        // Optional maps to Observable.empty, so nothing is saved after destroySession.
        sessionSubject.switchMap { session ->
            session.valueOrNull?.state?.map { state ->
                val checkoutSession = session.get()
                if (checkoutSession.account.isValid) {
                    if (state is CheckoutState.Validated) {
                        savePreferences(checkoutSession.account.id, state)
                    }
                }
            } ?: Observable.empty()
        }.subscribe()
    }

    /**
     * A session is published only after its resources are updated and stored preferences applied;
     * until then currentSession still returns the earlier value.
     */
    fun startSession(): Observable<NativeCheckoutSessionInterface> {
        return initiatorFactory.create(cartCoordinator, CartLocalState.versionHash(cartCoordinator.localState))
            .session()
            .switchMap { checkoutInteractor ->
                checkoutInteractor.updateResourcesIfNeeded().map { checkoutInteractor }
            }
            .switchMap { checkoutInteractor ->
                applyStoredPreferences(checkoutInteractor).map { checkoutInteractor }
            }.doOnNext { checkoutInteractor ->
                sessionSubject.onNext(Optional.of(checkoutInteractor))
            }
    }

    fun destroySession() {
        sessionSubject.onNext(Optional.empty())
    }

    private fun applyStoredPreferences(session: NativeCheckoutSessionInterface): Observable<CheckoutState> {
        // Without stored preferences this waits only for the session's first state, so the
        // startSession chain still emits once.
        return accountManager.getNativeCheckoutPreferences(session.account.id)?.let {
            session.applyTo(it, ArrayList())
        } ?: session.state.firstElement().toObservable()
    }

    internal fun savePreferences(accountId: Account.AccountId, state: CheckoutState) {
        accountManager.setNativeCheckoutPreferences(
            accountId,
            NativeCheckoutPreferenceData(state)
        )
    }

    private fun NativeCheckoutSessionInterface.applyTo(
        preferences: NativeCheckoutPreferenceData,
        appliedChanges: List<CheckoutUpdate>
    ): Observable<CheckoutState> {
        // Holds the update picked in the current round; the flatMap below reads it to decide
        // whether another round is needed.
        var changedApplied: CheckoutUpdate? = null

        // Reset at the start of each run of this lambda so an update picked in an earlier run is
        // not mistaken for one picked in this run.
        return this.applyDeferred { state ->
            changedApplied = null
            // Each source is deferred so it is only evaluated once concat reaches it
            Observable.concat(
                Observable.defer {
                    val addressUpdates = ArrayList<CheckoutUpdate>()

                    // Addresses and email only fill empty fields, while custom replaces any
                    // differing value; all three go out together as one Multiple update.
                    if (state.checkout.addresses.isEmpty && preferences.addresses != null) {
                        addressUpdates.add(CheckoutUpdate.Addresses(preferences.addresses!!))
                    }

                    if (state.checkout.email.isNullOrEmpty() && preferences.email != null) {
                        addressUpdates.add(CheckoutUpdate.Email(preferences.email!!))
                    }

                    if (state.checkout.custom != preferences.custom && preferences.custom != null) {
                        addressUpdates.add(CheckoutUpdate.Custom(preferences.custom!!))
                    }

                    if (addressUpdates.isEmpty()) {
                        Observable.empty()
                    } else {
                        Observable.just(CheckoutUpdate.Multiple(addressUpdates))
                    }
                },
                Observable.defer {
                    // Offered only when the state has shipping methods, none is selected and the
                    // stored one still resolves; otherwise this source completes empty.
                    state.shippingMethods?.let { shippingMethods ->
                        if (state.checkout.selectedShippingMethod == null && preferences.selectedShippingMethod != null) {
                            shippingMethods.resolve(this, preferences.selectedShippingMethod!!).switchMap {
                                if (it.isPresent) {
                                    Observable.just(
                                        CheckoutUpdate.ShippingMethod(
                                            preferences.selectedShippingMethod!!
                                        )
                                    )
                                } else {
                                    Observable.empty()
                                }
                            }
                        } else {
                            Observable.empty()
                        }
                    } ?: Observable.empty()
                },
                Observable.defer {
                    state.paymentMethods?.let { paymentMethods ->
                        if (state.checkout.selectedPaymentMethod == null && preferences.selectedPaymentMethod != null) {
                            paymentMethods.resolve(this, preferences.selectedPaymentMethod!!).switchMap {
                                // Same rule as shipping, with the resolved value checked through
                                // valueOrNull.
                                if (it.valueOrNull != null) {
                                    Observable.just(
                                        CheckoutUpdate.PaymentMethod(
                                            preferences.selectedPaymentMethod!!
                                        )
                                    )
                                } else {
                                    Observable.empty()
                                }
                            }
                        } else {
                            Observable.empty()
                        }
                    } ?: Observable.empty()
                },
                Observable.defer {
                    // Sent whenever the stored opt-in differs from the state's current one.
                    if (state.termsAndConditionsOptIn != preferences.termsAndConditionsOptIn) {
                        Observable.just(
                            CheckoutUpdate.TermsAndConditionsOptIn(
                                preferences.termsAndConditionsOptIn
                            )
                        )
                    } else {
                        Observable.empty()
                    }
                }
            ).filter { update ->
                appliedChanges.none {
                    // Drops any update that typeEquals one already applied, so each round has to
                    // pick a kind of update not yet applied.
                    update.typeEquals(it)
                }
            }.take(1).doOnNext {
                // Only the first surviving update in concat order is applied per round, so an
                // earlier source takes priority over later ones.
                changedApplied = it
            }
        }.take(1).flatMap {
            // If an update was applied, run another round with it added to the list. Example:
            // empty addresses plus a stored shipping method gives round 1 Multiple, then round 2
            // ShippingMethod, then round 3 finds nothing new and emits the state.
            changedApplied?.let {
                applyTo(preferences, appliedChanges + it)
            } ?: Observable.just(it)
        }
    }

    @Singleton
    class Factory @Inject constructor(
        initiatorFactory: NativeCheckoutInitiator.Factory,
        private val cartCoordinator: CartCoordinator,
        private val accountManager: AccountManager,
        @param:Named("mainThread")
        private val scheduler: Scheduler
    ) {
        private var useDummyInitiator = false
        /**
         * Read once during construction, so changing useDummyInitiator afterwards has no effect on
         * the initiator used.
         */
        private val initiatorToUse: NativeCheckoutInitiatorI.FactoryI = if (useDummyInitiator) {
            DummyNativeCheckoutInitiator.Factory(scheduler)
        } else {
            initiatorFactory
        }

        /**
         * Built on first access, so each Factory hands out a single controller.
         */
        val controllerInstance by lazy { NativeCheckoutSessionController(initiatorToUse, cartCoordinator, accountManager, scheduler) }
    }
}
