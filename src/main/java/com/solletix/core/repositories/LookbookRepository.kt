/*
 * Each access builds a new request stream, converts it from RxJava 1 to RxJava 3, and parses on
 * the thread the answer arrives on; only the parsed result is moved to the main thread.
 */
package com.solletix.core.repositories

import com.solletix.core.library.api.ApiService
import com.solletix.core.library.datacore.DataCore
import com.solletix.core.library.datacore.LookbookParser
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.models.lookbooks.Lookbook
import com.solletix.core.models.lookbooks.LookbookDetail
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** The storefront's lookbooks from the store API, parsed into the DataCore; answers arrive on the main thread. */
@Singleton
class LookbookRepository @Inject constructor(private val apiService: ApiService, private val dataCore: DataCore) {
    private val parser = LookbookParser()

    /**
     * The list is always parsed under the fixed key LOOKBOOKS_ID, so every fetch uses the same
     * DataCore key.
     */
    val lookbooks: Observable<List<Lookbook>>
        get() = apiService.session.getLookbooks().toV3Observable().map { parser.parseLookbooks(dataCore, LOOKBOOKS_ID, it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike getLookbookDetailFromCache, which reads the DataCore and makes no request, this
     * always asks the store API.
     */
    fun getLookbookDetail(id: Int): Observable<LookbookDetail> =
        apiService.session.getLookbookDetail(id).toV3Observable().map { parser.parseLookbookDetail(dataCore, it) }
            .observeOn(AndroidSchedulers.mainThread())

    /** The detail last fetched for that lookbook, if any. */
    fun getLookbookDetailFromCache(id: Int): LookbookDetail? = dataCore.getEntity(LookbookDetail.Identifier(id))

    private companion object {
        const val LOOKBOOKS_ID = "lookbooks"
    }
}
