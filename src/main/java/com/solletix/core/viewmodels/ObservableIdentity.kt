/*
 * An identity mapper for observables of selection, filter list and sorting triples. Because it
 * returns each inner observable as it is, flatMap or switchMap can flatten a stream of such
 * observables.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.library.util.Tuple3
import com.solletix.core.models.catalog.products.filters.FilterList
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object ObservableIdentity :
    Function<Observable<Tuple3<ProductSelection, FilterList, String?>>, Observable<Tuple3<ProductSelection, FilterList, String?>>> {
    override fun apply(obs: Observable<Tuple3<ProductSelection, FilterList, String?>>) = obs
}
