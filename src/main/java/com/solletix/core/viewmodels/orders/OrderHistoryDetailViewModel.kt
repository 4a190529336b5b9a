/*
 * Drives the order detail screen. It loads one order by id, the signed-in account's first name,
 * the country list and the lines' thumbnails, and builds a new component each time any of them
 * emits. The order stream is replayed and shared, so component() and navigationRequests() fetch it
 * once while either is subscribed. A loading component comes first, and a failed one replaces it
 * on any error. Navigation merges the toolbar's back button with taps on lines that have a product
 * id. The view's component stream also drives the top-bar logo animation, held by the disposable
 * sink.
 */
package com.solletix.core.viewmodels.orders

import android.os.Bundle
import android.widget.ImageView
import com.solletix.core.fragments.orders.OrderHistoryDetailFragment
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.components.ComponentHostView
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.CountriesApiController
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.models.orders.OrderDetails
import com.solletix.core.repositories.OrderRepository
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.AnyAttachable
import com.solletix.core.viewmodels.base.AttachableI
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.ComponentViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.DrawableChange
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ProductDetailNavigationRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.text.NumberFormat
import javax.inject.Inject

/**
 * One order of the signed-in customer: its lines (with thumbnails; a line whose product the store still
 * has opens it), totals, address, shipping method and payment, greeting the customer by first name.
 */
class OrderHistoryDetailViewModel(
    override val dependencies: Dependencies,
    override val model: Model,
    override val bindings: Bindings,
    disposable: (Disposable) -> Unit
) : BaseViewModel<OrderHistoryDetailViewModel.Dependencies, OrderHistoryDetailViewModel.Model, OrderHistoryDetailViewModel.Bindings>(
    dependencies, model, bindings
), ComponentViewModel<OrderHistoryDetailComponent>, FragmentViewModel {

    class Dependencies @Inject constructor(
        val repository: OrderRepository,
        val resources: Resources,
        val accountManager: AccountManager,
        val countriesApiController: CountriesApiController,
        val imageService: ImageService,
        val storeConfiguration: StoreConfiguration
    )

    class Model(val orderId: String)

    class Bindings(val view: ComponentHostView<OrderHistoryDetailComponent>)

    /**
     * replay(1).refCount() shares one fetch among combineLatest, the thumbnail switchMap and the
     * navigation stream. Once all of them unsubscribe, the next subscriber fetches again.
     */
    private val details: Observable<OrderDetails> = dependencies.repository.getOrderDetails(model.orderId).replay(1).refCount()

    init {
        /**
         * switchMap restarts the logo animation for each new component tree and drops the
         * animation for the previous one.
         */
        disposable(bindings.view.component().switchMap { OrderHistoryDetailComponent.topBarLogoAnimation(bindings.view) }.subscribe())
    }

    /**
     * An error in any source ends the inner stream with the failed component. The loading
     * component goes out before any source emits.
     */
    override fun component(): Observable<OrderHistoryDetailComponent> {
        val resources = dependencies.resources
        // Prices are formatted with the store's price locale, not the device's.
        val currencyFormat = NumberFormat.getCurrencyInstance(dependencies.storeConfiguration.magentoPriceLocale)
        // firstName emits once because of first(), so the inner combination is built once.
        // combineLatest waits until details, the countries and the first (empty) thumbnail map
        // have all emitted, then rebuilds on every new thumbnail.
        return firstName().switchMap { firstName ->
            Observable.combineLatest(details, dependencies.countriesApiController.getCountries(false), details.switchMap(::thumbnails)) { details, countries, thumbnails ->
                OrderHistoryDetailComponent.createDetail(details, loadableItems(details), thumbnails, firstName.valueOrNull, resources,
                    SHOW_THUMBNAILS, currencyFormat, countries)
            }
                .onErrorReturn { OrderHistoryDetailComponent.createFailed(resources) }
                .startWithItem(OrderHistoryDetailComponent.createLoading(firstName.valueOrNull, model.orderId, resources, SHOW_THUMBNAILS))
        }.observeOn(AndroidSchedulers.mainThread())
    }

    override fun focusRequests(): Observable<Optional<String>> = Observable.empty()

    /**
     * Lines without a product id get no click stream, matching loadableItems, and the filter runs
     * before the !!. When the order fails to load, line clicks simply stop while the back button
     * still works.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> = Observable.merge<NavigationRequest>(
        OrderHistoryDetailComponent.toolbarNavigationItemClicks(bindings.view).map { BackRequest },
        details.onErrorResumeWith(Observable.empty()).switchMap { details ->
            Observable.merge(details.items.orEmpty().filter { it.productId != null }.map { item ->
                OrderHistoryDetailComponent.clicksForItem(bindings.view, item.id)
                    .map { ProductDetailNavigationRequest(MultipleDetailedProductsDatasource.Spec(listOf(item.productId!!)), 0) }
            })
        }
    ).toV1Observable()

    override fun unbind(): Model = model

    /**
     * Takes only the first account and its first info, so a later sign-in or name change does not
     * update the greeting. A missing info or name gives an empty Optional.
     */
    private fun firstName(): Observable<Optional<String>> = dependencies.accountManager.effectiveAccount().first()
        .flatMap { dependencies.accountManager.store.getAccountInfo(it.id).first() }
        .toV3Observable().map { Optional.ofNullable(it.valueOrNull?.firstName) }

    /** The lines whose product the store still has: they open it. */
    private fun loadableItems(details: OrderDetails) = details.items.orEmpty().filter { it.productId != null }.map { it.id }

    /** The lines' thumbnails by line id, growing as they load (none yet at first). */
    private fun thumbnails(details: OrderDetails): Observable<Map<String, DrawableChange>> {
        // The thumbnail size in pixels, converted from the component's dp dimensions.
        val size = intArrayOf(
            dependencies.resources.dpToPx(OrderHistoryDetailComponent.detailsImageDrawableWidth.toFloat()).toInt(),
            dependencies.resources.dpToPx(OrderHistoryDetailComponent.detailsImageDrawableHeight.toFloat()).toInt()
        )
        // Lines without an image get no entry. flatMap loads all images at the same time. scan
        // emits the empty map first, then a map with one more entry each time an image arrives:
        // {}, then {a}, then {a, b}. A repeated line id overwrites its entry.
        return Observable.fromIterable(details.items.orEmpty().filter { it.image != null }).flatMap { item ->
            dependencies.imageService.tileImage(dependencies.resources, rx.Observable.just(item.image), rx.Observable.just(size), 1)
                .toV3Observable().map { item.id to DrawableChange.create(it, ImageView.ScaleType.CENTER_CROP, true) }
        }.scan(emptyMap()) { thumbnails, thumbnail -> thumbnails + thumbnail }
    }

    companion object {
        /**
         * Passed to both the loading and the loaded components, so both states agree on showing
         * thumbnails.
         */
        private const val SHOW_THUMBNAILS = true

        /**
         * Binds the view model to its bindings later, when the view attaches. A missing order id
         * in the arguments becomes an empty string.
         */
        @Suppress("UNCHECKED_CAST")
        fun createDetached(arguments: Bundle, dependencies: Dependencies): AttachableI.DetachedI<Any, Any, Any, OrderHistoryDetailViewModel> =
            AnyAttachable.Detached(dependencies, Model(arguments.getString(OrderHistoryDetailFragment.BUNDLE_ORDER_DETAIL_ID, ""))) {
                d: Dependencies, m: Model, b: Bindings, disposable: (Disposable) -> Unit -> OrderHistoryDetailViewModel(d, m, b, disposable)
            } as AttachableI.DetachedI<Any, Any, Any, OrderHistoryDetailViewModel>
    }
}
