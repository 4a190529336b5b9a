/*
 * Lists the pick-up points of one shipping method and reports the user's choice. Each search query
 * switches to a new lookup: nearby points for an empty query, a search otherwise. The replayed
 * results stream updates the points list that objectCount, getObject and selections read, and it
 * drives the loading flag and the collection-change events. It is connected once in init, with its
 * Disposable handed to the caller, so lookups run with no subscriber. Back and a selection both
 * reach the container as Back events.
 */
package com.solletix.core.viewmodels.checkout

import android.os.Bundle
import com.solletix.core.R
import com.solletix.core.library.checkout.NativeCheckoutSessionController
import com.solletix.core.library.checkout.NativeCheckoutSessionDependencies
import com.solletix.core.library.reactive.helpers.collection.CollectionChangeEvent
import com.solletix.core.library.reactive.helpers.collection.SomethingChangedEvent
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.CollectionViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

/**
 * Pick-up points of one shipping method: those near the checkout's address while the search is empty, else those the
 * search (postal code or city) finds. A tapped point is the choice; it and back both leave the screen.
 */
class PickUpPointsViewModel(
    dependencies: Dependencies,
    model: SelectedCheckoutMethod,
    bindings: Bindings,
    disposable: (Disposable) -> Unit
) : BaseViewModel<PickUpPointsViewModel.Dependencies, SelectedCheckoutMethod, PickUpPointsViewModel.Bindings>(dependencies, model, bindings),
    CollectionViewModel<PickUpPointItemViewModel>, CheckoutFragmentViewModel {

    /**
     * Takes the controller's current session at injection time; the !! throws when no session is
     * running.
     */
    class Dependencies @Inject constructor(
        val resources: Resources,
        sessionControllerFactory: NativeCheckoutSessionController.Factory
    ) : NativeCheckoutSessionDependencies(sessionControllerFactory.controllerInstance.currentSession()!!)

    class Bindings(
        val search: Observable<String>,
        val itemClicks: Observable<Int>,
        val back: Observable<Any>,
        keyboardVisibility: Observable<Boolean>,
        transitionFinished: Observable<Boolean>
    )

    /**
     * Written only by the results stream; it is emptied when a query arrives, so indexes stay
     * valid only against the rows of the latest emission.
     */
    private var points: List<PickUpPoint> = emptyList()

    /** Empty while a search runs, then its points. */
    private val results = bindings.search.switchMap { query ->
        (if (query.isEmpty()) dependencies.currentSession.nearbyPickUpPoints(model) else dependencies.currentSession.pickUpPoints(model, query))
            .first(emptyList()).toObservable()
            .onErrorReturnItem(emptyList())
            .map { Optional.of(it) }
            .startWithItem(Optional.empty())
    }.doOnNext { points = it.valueOrNull ?: emptyList() }.replay(1)

    init {
        // connect() starts the replayed stream now; replay(1) gives late subscribers such as
        // isLoading the latest result at once.
        disposable(results.connect())
    }

    val title: Observable<CharSequence> = Observable.just(dependencies.resources.getString(R.string.NativeCheckout_PickupInStore_Title))

    /**
     * True from the moment a query arrives until its lookup emits; a failed lookup also ends
     * loading, since errors become an empty list.
     */
    fun isLoading(): Observable<Boolean> = results.map { !it.isPresent }

    /**
     * The row index is read against points at click time; for example, a click on index 2 returns
     * the third point of the latest results.
     */
    fun selections(): Observable<PickUpPoint> = bindings.itemClicks.map { points[it] }

    /**
     * Zero while a search runs, because points is emptied then.
     */
    override val objectCount: Int get() = points.size

    override fun getObject(index: Int) = PickUpPointItemViewModel(points[index])

    /**
     * Each results emission, the empty one at a search's start included, signals a whole-list
     * change.
     */
    override fun collectionChanges(): rx.Observable<CollectionChangeEvent> = results.map<CollectionChangeEvent> { SomethingChangedEvent }.toV1Observable()

    /**
     * A selection leaves with the same Back event as the back button; the chosen point itself is
     * delivered only through selections().
     */
    override fun events(): Observable<CheckoutContainerViewModel.Event> =
        Observable.merge(bindings.back, selections()).map { CheckoutContainerViewModel.Event.Back }

    /**
     * Leaving is reported through events(), so no navigation requests are emitted.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> = rx.Observable.empty()

    /**
     * Returns the method it was built with, unchanged.
     */
    override fun unbind(): SelectedCheckoutMethod = model

    companion object {
        private const val KEY_METHOD_CODE = "checkout_method_code"
        private const val KEY_FRAGMENT_REFERENCE = "fragment_reference"

        /**
         * The keys match those read by checkoutMethodCode and fragmentReference below.
         */
        @JvmStatic
        fun bundle(checkoutMethodCode: String, fragmentReference: Bundle?) = Bundle().apply {
            putString(KEY_METHOD_CODE, checkoutMethodCode)
            putBundle(KEY_FRAGMENT_REFERENCE, fragmentReference)
        }

        /**
         * Null when there are no arguments or no code was stored.
         */
        @JvmStatic
        fun checkoutMethodCode(arguments: Bundle?): String? = arguments?.getString(KEY_METHOD_CODE)

        /**
         * Null when there are no arguments or no reference was stored.
         */
        @JvmStatic
        fun fragmentReference(arguments: Bundle?): Bundle? = arguments?.getBundle(KEY_FRAGMENT_REFERENCE)
    }
}
