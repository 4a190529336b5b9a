package com.solletix.core.viewmodels.cart

import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.models.checkout.CheckoutTotals
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.WebCheckoutNavigationRequest
import rx.observers.Observers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Named

/** The cart: its lines, their totals, and whether checkout can start; passes on what the checkout asks of the host. */
class CartViewModel @Inject constructor(
    private val cartCoordinator: CartCoordinator,
    private val itemViewModelFactory: ProductCartItemViewModel.Factory,
    private val storeConfiguration: StoreConfiguration,
    @Named("mainThread") scheduler: Scheduler,
    accountManager: AccountManager,
    apiService: ApiService,
    imageService: ImageService,
    resources: Resources
) : FragmentViewModel {
    private val navigationRequests = PublishSubject.create<NavigationRequest>()

    /** The lines, made anew whenever the cart changes. */
    val items: Observable<List<ProductCartItemViewModel>> =
        cartCoordinator.localStates().map { state -> state.items.map { itemViewModelFactory.create(it) } }.replay(1).refCount()

    /** The lines' prices times their quantities, the first line taken for a shown (applying) promotion free, as the store prices it; nothing to add yet for shipping or tax. */
    val totals = CartTotalsViewModel(storeConfiguration, scheduler, object : TotalsProvider {
        override fun getTotals() = Observable.combineLatest(items, promotions) { lines, cards -> lines to cards }.switchMap { (lines, cards) ->
            val bonusLines = cards.mapNotNull { card -> lines.firstOrNull { it.item.localState.promotionId == card.promotion.id } }
            if (lines.isEmpty()) Observable.just(0.0)
            else Observable.combineLatest(lines.map { line ->
                Observable.combineLatest(line.productInfoViewModel.priceInfoObservable.toV3Observable(), line.quantity) { price, quantity ->
                    if (line in bonusLines) 0.0 else (price.effectivePrice ?: 0.0) * (quantity ?: 0)
                }
            }) { amounts -> amounts.sumOf { it as Double } }
        }.map { CheckoutTotals(it, null, null, null, it, false, null) }
    }, false)

    /** The store's promotions and the account's vouchers for the cart, asked anew whenever the cart or what was added to it changes. */
    val promotions: Observable<List<CartPromotionsDrawerItemViewModel>> =
        Observable.combineLatest(cartCoordinator.localStates(), cartCoordinator.promotions(), accountManager.effectiveAccount().toV3Observable()) { cart, added, account ->
            apiService.session.getCartPromotions(accountManager.store.token(account.id), cart, added.map { it.id }).toV3Observable()
        }.switchMap { it.onErrorReturnItem(emptyList()) }
            .map { list -> list.map { CartPromotionsDrawerItemViewModel(it, cartCoordinator, imageService, resources) } }
            .observeOn(scheduler).replay(1).refCount()

    fun canCheckOut(): Observable<Boolean> = cartCoordinator.localStates().map { it.items.isNotEmpty() }

    /** The store's own checkout opens in the app, else its web checkout does. */
    fun opensNativeCheckout() = storeConfiguration.buildSupportsNativeCheckout

    /** The web checkout for the cart; its success empties the cart. */
    fun openWebCheckout() = forward(WebCheckoutNavigationRequest(cartCoordinator, Observers.create<Any> { cartCoordinator.clear() }))

    /** A request of the checkout that is the host's to carry out. */
    fun forward(request: NavigationRequest) = navigationRequests.onNext(request)

    override fun navigationRequests(): rx.Observable<NavigationRequest> =
        Observable.merge(navigationRequests, promotions.switchMap { cards -> Observable.merge(cards.map { it.navigationRequests() }) }).toV1Observable()
}
