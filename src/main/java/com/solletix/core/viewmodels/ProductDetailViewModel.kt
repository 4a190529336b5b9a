/*
 * Backs a product's detail screen. The product is loaded once by id and turned into a
 * configurator. The view checks that configurator with canAddToCart and passes it to addToCart,
 * which puts one unit in the cart along with any bonus promotion. Factory and bundle() pass the
 * product id list, the index and any promotion id through a Bundle under keys that must match.
 */
package com.solletix.core.viewmodels

import android.os.Bundle
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.models.cart.ConfigurationEntry
import com.solletix.core.models.cart.ProductCartItemLocalState
import com.solletix.core.models.cart.Promotion
import com.solletix.core.models.catalog.products.ActionableVariableProduct
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource
import com.solletix.core.library.datasources.purchasecontext.BonusProductPurchaseContext
import com.solletix.core.library.datasources.purchasecontext.ProductPurchaseContext
import com.solletix.core.models.catalog.products.ProductInfo
import com.solletix.core.models.catalog.products.ProductPair
import com.solletix.core.repositories.ProductRepository
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.configuration.ProductConfiguratorFactory
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/** A product's detail screen: the product's configurator once it has loaded, and adding the configured product to the cart. */
class ProductDetailViewModel(
    private val productId: String,
    val purchaseContext: ProductPurchaseContext?,
    repository: ProductRepository,
    configuratorFactory: ProductConfiguratorFactory,
    val cartCoordinator: CartCoordinator
) : FragmentViewModel {
    /**
     * cache() makes every subscriber share one load and one configurator. Without it, each
     * subscription would fetch the product again and build a separate configurator, so choices
     * made through one would not be seen by the one passed to addToCart. The same product is both
     * the pair's info stream and its detailed stream.
     */
    val configurator: Observable<ProductConfigurator> = repository.getDetailedProduct(productId)
        .map { it.createConfigurator(configuratorFactory, ProductPair(Observable.just<ProductInfo>(it), Observable.just(it), null), false) }
        .observeOn(AndroidSchedulers.mainThread())
        .cache()

    /** Whether the configuration is complete and the product it gives can be bought. */
    fun canAddToCart(configurator: ProductConfigurator): Observable<Boolean> =
        Observable.combineLatest(configurator.unconfiguredItems, configurator.availability) { unconfigured, availability ->
            unconfigured.isEmpty() && availability.isPurchaseAllowed
        }.observeOn(AndroidSchedulers.mainThread())

    /**
     * A variable product's choices become attribute id and value id pairs. Any other product gives
     * an empty entry list.
     */
    fun addToCart(configurator: ProductConfigurator) {
        // first() takes only the current configuration, so each call adds a single cart line and
        // then stops listening.
        configurator.actionableProduct.first().subscribe { product ->
            val entries = (product as? ActionableVariableProduct)?.configuration?.entrySet().orEmpty()
                .map { ConfigurationEntry(it.key.variationAttributeId, it.value.variationAttributeValueId) }
            // Taken as a promotion's bonus: the line keeps the promotion's id, and the promotion is added to the cart too.
            val promotionId = (purchaseContext as? BonusProductPurchaseContext)?.promotionId
            // Always adds quantity 1. promotionId stays null for an ordinary purchase.
            cartCoordinator.add(productId, ProductCartItemLocalState(entries, promotionId), 1)
            promotionId?.let { cartCoordinator.addPromotion(Promotion(it, "", null, null, null, true, false, null)) }
        }
    }

    /**
     * The screen never asks to navigate on its own.
     */
    override fun navigationRequests(): Observable<NavigationRequest> = Observable.never()

    class Factory @Inject constructor(
        private val repository: ProductRepository,
        private val configuratorFactory: ProductConfiguratorFactory,
        private val cartCoordinator: CartCoordinator
    ) {
        // The id comes from the list at the index, so ids ["a","b","c"] with index 1 give "b". It
        // throws if the list is missing or the index is out of range. A stored promotion id makes
        // this a bonus purchase.
        fun create(arguments: Bundle) = ProductDetailViewModel(
            arguments.getStringArrayList(KEY_PRODUCT_IDS)!![arguments.getInt(KEY_INDEX)],
            arguments.getString(KEY_PROMOTION_ID)?.let { BonusProductPurchaseContext(it) },
            repository, configuratorFactory, cartCoordinator)
    }

    /**
     * bundle() writes these keys and Factory.create reads them, so a change to one must be made in
     * both.
     */
    companion object {
        private const val KEY_PRODUCT_IDS = "productIds"
        private const val KEY_INDEX = "index"
        private const val KEY_PROMOTION_ID = "bonusPromotionId"

        /** The products of [spec] and the one at [index] to show; a bonus spec's promotion goes along. */
        fun bundle(spec: MultipleDetailedProductsDatasource.Spec, index: Int) = Bundle().apply {
            putStringArrayList(KEY_PRODUCT_IDS, ArrayList(spec.productIds))
            putInt(KEY_INDEX, index)
            // Stores null when the spec is not a bonus. getString then returns null, and create
            // gives no purchase context.
            putString(KEY_PROMOTION_ID, (spec.purchaseContext as? BonusProductPurchaseContext)?.promotionId)
        }
    }
}
