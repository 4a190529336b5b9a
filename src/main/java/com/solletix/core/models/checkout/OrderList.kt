/*
 * Builds a one-shot snapshot of the cart as order list rows. When subscribed, it creates one cart
 * item view model per product and combines each model's quantity, product, price and configuration
 * summary into a row. It then combines all rows into a list, emits only the first complete list
 * and completes, subscribing on the Android main thread.
 */
package com.solletix.core.models.checkout

import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.models.cart.CartItemState
import com.solletix.core.models.catalog.products.PriceInfo
import com.solletix.core.models.catalog.products.ProductInfo
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.cart.ProductCartItemViewModel
import com.solletix.core.viewmodels.helpers.DrawableChange
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

data class OrderList(val orderListItems: List<OrderListItem>, val base: Checkout) {
    companion object {
		fun createItems(cartCoordinator: CartCoordinator, cartItemViewModelFactory: ProductCartItemViewModel.Factory): Observable<List<OrderListItem>> {
			return Observable.defer {
					// Indices run from 0 up to but excluding productItemCount, so a count of 3
					// reads products 0, 1 and 2; inside defer, this is read anew on each
					// subscription.
					val cartItemViewModels = (0..<cartCoordinator.productItemCount)
						.mapTo(arrayListOf()) {
							cartItemViewModelFactory.create(cartCoordinator.getProduct(it))
						}
					Observable.just(cartItemViewModels)
				}
				.switchMap { cartItemViewModels ->
					Observable.combineLatest(
						cartItemViewModels.map {
							// A row appears only after all four of its sources have emitted at
							// least once.
							Observable.combineLatest(
								it.quantity,
								it.productInfoViewModel.productCoreInfoViewModel.productInfo.toV3Observable(),
								it.productInfoViewModel.priceInfoObservable.toV3Observable(),
								it.getConfigurationSummary(true),
								{ quantity, productInfo, priceInfo, configSummary ->
									OrderListItem(
										it.itemIdentifier,
										quantity,
										productInfo,
										priceInfo,
										configSummary,
										{ size -> it.getImage(Observable.just(intArrayOf(size, size))) }
									)
								}
							)
						},
						{ it.mapNotNull { it as? OrderListItem } }
					)
				}
				.firstElement()
				.toObservable()
				.subscribeOn(AndroidSchedulers.mainThread())
		}
	}

    /**
     * drawableChange turns one size into a square request, so 120 asks for 120 by 120.
     */
    data class OrderListItem(
		val itemIdentifier: CartItemState.Identifier,
        val quantity: Int?,
        val productInfo: ProductInfo,
        val priceInfo: PriceInfo,
        val configurations: Optional<String>,
        val drawableChange: (Int) -> Observable<DrawableChange>,
    )
}
