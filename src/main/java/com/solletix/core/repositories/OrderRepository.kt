package com.solletix.core.repositories

import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.models.orders.Order
import com.solletix.core.models.orders.OrderDetails
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in customer's orders from the store API, kept once loaded until the history is cleared;
 * answers arrive on the main thread.
 */
@Singleton
class OrderRepository @Inject constructor(private val apiService: ApiService, private val accountManager: AccountManager) {
    private var orders: List<Order>? = null
    private val details = mutableMapOf<String, OrderDetails>()

    val orderList: Observable<List<Order>>
        get() = orders?.let { Observable.just(it) } ?: signedIn { apiService.session.getOrders(it) }.doOnNext { orders = it }

    fun getOrderDetails(id: String): Observable<OrderDetails> =
        details[id]?.let { Observable.just(it) } ?: signedIn { apiService.session.getOrderDetails(it, id) }.doOnNext { details[id] = it }

    /** Forgets the orders loaded so far. */
    fun clearOrderHistory() {
        orders = null
        details.clear()
    }

    /** The request with the token of the account in use (none for the guest). */
    private fun <T : Any> signedIn(request: (String?) -> rx.Observable<T>): Observable<T> =
        accountManager.effectiveAccount().first().flatMap { request(accountManager.store.token(it.id)) }
            .toV3Observable().observeOn(AndroidSchedulers.mainThread())
}
