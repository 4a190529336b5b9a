package com.solletix.core.library.cart

import com.solletix.core.models.cart.CartItemState
import com.solletix.core.models.cart.CartLocalState
import com.solletix.core.models.cart.Promotion
import com.solletix.core.models.cart.ProductCartItemLocalState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/** The cart's lines on the device: what products add and checkout clears. */
@Singleton
class CartCoordinator @Inject constructor() {
    private val state = BehaviorSubject.createDefault(CartLocalState(emptyList()))
    private var nextLine = 0
    private val promotions = BehaviorSubject.createDefault(emptyList<Promotion>())

    val localState: CartLocalState
        get() = state.value!!

    val productItemCount: Int
        get() = localState.items.size

    /** The cart now and after each change. */
    fun localStates(): Observable<CartLocalState> = state

    fun getProduct(index: Int): CartItemState = localState.items[index]

    /** Adds a line of [quantity] times the product in the configuration of [localState]. */
    @Synchronized
    fun add(productId: String, localState: ProductCartItemLocalState, quantity: Int) {
        val line = CartItemState(CartItemState.Identifier("line-${nextLine++}"), productId, quantity, localState)
        state.onNext(CartLocalState(this.localState.items + line))
    }

    /** The promotions and vouchers added to the cart, now and after each addition. */
    fun promotions(): Observable<List<Promotion>> = promotions

    fun addPromotion(promotion: Promotion) = promotions.onNext(promotions.value!! + promotion)

    fun clear() = state.onNext(CartLocalState(emptyList()))

    /** The cart of an identifier, null when it is not this device's cart. */
    class Factory @Inject constructor(private val cartCoordinator: CartCoordinator) {
        fun create(identifier: String): CartCoordinator? = cartCoordinator.takeIf { it.localState.identifier == identifier }
    }
}
