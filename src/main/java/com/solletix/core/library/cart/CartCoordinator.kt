package com.solletix.core.library.cart

import com.solletix.core.library.datasources.purchasecontext.ProductPurchaseContext
import com.solletix.core.models.cart.Promotion
import com.solletix.core.models.catalog.products.ProductInfo
import javax.inject.Inject
import javax.inject.Singleton

/** The cart: its product lines and the promotions and vouchers added to it. */
@Singleton
class CartCoordinator @Inject constructor() {
    /** A line: the product, how many, and how it is bought when not as itself (e.g. a promotion's bonus). */
    class Item(val product: ProductInfo, val quantity: Int, val purchaseContext: ProductPurchaseContext?)

    private val items = mutableListOf<Item>()
    private val promotions = mutableListOf<Promotion>()

    val productItemCount: Int get() = items.size

    fun getProduct(index: Int) = items[index]

    @JvmOverloads
    fun add(product: ProductInfo, quantity: Int, purchaseContext: ProductPurchaseContext? = null) {
        items += Item(product, quantity, purchaseContext)
    }

    fun addPromotion(promotion: Promotion) {
        promotions += promotion
    }
}
