/*
 * Builds the view model of one cart line from a CartItemState. The Factory loads the line's
 * detailed product and wraps it in a configurator: a variable configurator restored from the
 * line's stored configuration entries, or a simple one otherwise. It caches that stream so every
 * consumer shares one load. From the configurator stream the class derives the product info, the
 * price, the configuration summary and the image. The quantity is fixed from the item state.
 * RxJava 1 and 3 streams are bridged with the toV1Observable and toV3Observable helpers, so both
 * kinds are mixed freely below.
 */
package com.solletix.core.viewmodels.cart

import android.widget.ImageView
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.cart.CartItemState
import com.solletix.core.models.cart.ConfigurationEntry
import com.solletix.core.models.catalog.products.PriceInfo
import com.solletix.core.models.catalog.products.ProductInfo
import com.solletix.core.models.catalog.products.ProductPair
import com.solletix.core.models.catalog.products.VariableProduct
import com.solletix.core.repositories.ProductRepository
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.ProductConfigurator
import com.solletix.core.viewmodels.ProductCoreInfoViewModel
import com.solletix.core.viewmodels.ProductInfoViewModel
import com.solletix.core.viewmodels.configuration.ProductConfiguratorFactory
import com.solletix.core.viewmodels.helpers.DrawableChange
import com.solletix.core.viewmodels.helpers.ProductImageDrawableChange
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject

/** One cart line as shown: the product in the line's configuration, its price, how many and its image. */
class ProductCartItemViewModel(
    val item: CartItemState,
    private val configurator: rx.Observable<ProductConfigurator>,
    private val resources: Resources,
    private val imageService: ImageService
) {
    val itemIdentifier: CartItemState.Identifier = item.identifier

    /**
     * Emits the quantity the item had when this view model was created, once; later cart changes
     * need a new view model.
     */
    val quantity: Observable<Int?> = Observable.just(item.quantity)

    /**
     * switchMap drops the previous configurator's product stream when a new configurator arrives,
     * so the info, price and image below follow only the latest one.
     */
    private val productInfo: rx.Observable<ProductInfo> = configurator.switchMap { it.productInfo }

    val productInfoViewModel = ItemInfoViewModel(productInfo)

    /** The line's product as shown, with its price. */
    class ItemInfoViewModel(private val productInfo: rx.Observable<ProductInfo>) : ProductInfoViewModel {
        // The lambda hands the same productInfo stream to the core-info view model, so both views
        // read one source.
        override fun getProductCoreInfoViewModel() = ProductCoreInfoViewModel { productInfo }
        // Derived from the shared productInfo stream, so a new price is emitted each time the
        // configurator emits new product info.
        val priceInfoObservable: rx.Observable<PriceInfo> = productInfo.map { it.priceInfo }
    }

    /** The chosen values ("Colour: Red, Size: S", or "Red, S" without names); empty for a product without choices. */
    fun getConfigurationSummary(withNames: Boolean): Observable<Optional<String>> = configurator.switchMap { it.configurableItems }
        .switchMap { items ->
            if (items.isEmpty()) rx.Observable.just(Optional.empty())
            else rx.Observable.combineLatest(items.map { item -> item.valueString.map { if (withNames) "${item.title}: $it" else it } }) { values ->
                Optional.of(values.joinToString(", "))
            }
        }.toV3Observable()

    /** The product's image at the asked size, none for a product without one. */
    fun getImage(sizes: Observable<IntArray>): Observable<DrawableChange> = productInfo.toV3Observable().switchMap { product ->
        product.imagePath?.let { url ->
            imageService.tileImage(resources, rx.Observable.just(url), sizes.toV1Observable(), 1).toV3Observable()
                .map<DrawableChange> { ProductImageDrawableChange.create(it, ImageView.ScaleType.CENTER_CROP, false) }
        } ?: Observable.just(DrawableChange.create(null, ImageView.ScaleType.CENTER_CROP, false))
    }

    /**
     * Holds the injected services; create is called once per cart line.
     */
    class Factory @Inject constructor(
        private val productRepository: ProductRepository,
        private val configuratorFactory: ProductConfiguratorFactory,
        private val resources: Resources,
        private val imageService: ImageService
    ) {
        fun create(item: CartItemState): ProductCartItemViewModel {
            // The stored configuration entries are applied only when the product is a
            // VariableProduct; any other product gets a simple configurator and the entries are
            // not used. cache() runs the repository request once and replays its result to the
            // info, summary and image subscribers.
            val configurator = productRepository.getDetailedProduct(item.productId).map { product ->
                if (product is VariableProduct) configuratorFactory.createVariableConfigurator(ProductPair(rx.Observable.just<ProductInfo>(product),
                    rx.Observable.just(product), ConfigurationEntry.configuration(item.localState.configurationEntries)))
                else configuratorFactory.createSimpleConfigurator(ProductPair(rx.Observable.just<ProductInfo>(product), rx.Observable.just(product)))
            }.cache()
            return ProductCartItemViewModel(item, configurator, resources, imageService)
        }
    }
}
