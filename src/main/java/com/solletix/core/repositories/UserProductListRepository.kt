package com.solletix.core.repositories

import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.datacore.DataCore
import com.solletix.core.library.datacore.ProductParser
import com.solletix.core.models.catalog.products.OutlinedProduct
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** The visitor's product lists. */
@Singleton
class UserProductListRepository @Inject constructor(
        private val accountManager: AccountManager,
        private val apiService: ApiService,
        private val parser: ProductParser,
        private val dataCore: DataCore) {

    /** The favourite products of the account in use; the guest has none. */
    fun favorites(): Observable<List<OutlinedProduct>> = accountManager.effectiveAccount().first().flatMap { account ->
        accountManager.store.token(account.id)?.let { token -> apiService.session.getFavorites(token).map { list -> list.map { parser.parse(dataCore, it) } } }
                ?: Observable.just(emptyList())
    }
}
