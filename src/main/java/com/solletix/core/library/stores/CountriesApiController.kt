package com.solletix.core.library.stores

import com.solletix.core.library.api.ApiService
import com.solletix.core.library.reactive3.helpers.toV3Observable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * The selected storefront's countries from the store API, loaded once unless a refresh is asked;
 * handed on on the main thread, where the forms built from them mount their views.
 */
@Singleton
class CountriesApiController @Inject constructor(
    private val apiService: ApiService,
    @Named("mainThread") private val mainThread: Scheduler
) {
    private var countries: Countries? = null

    fun getCountries(refresh: Boolean): Observable<Countries> = Observable.defer {
        val loaded = countries
        if (loaded != null && !refresh) Observable.just(loaded)
        else apiService.session.getCountries().toV3Observable().map { Countries(it) }.doOnNext { countries = it }.observeOn(mainThread)
    }
}
