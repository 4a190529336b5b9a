package com.solletix.core.viewmodels

import com.solletix.core.adapters.ProductListAdapter
import com.solletix.core.library.datasources.WrapperDatasource
import com.solletix.core.repositories.ProductRepository
import rx.subjects.BehaviorSubject
import javax.inject.Inject

/** A horizontal list of products from a datasource; its view hands in the adapter whose taps count. */
class HorizontalProductListViewModel @Inject constructor(private val repository: ProductRepository) {
    lateinit var fetchController: FetchController
        private set

    val adapterSubject: BehaviorSubject<ProductListAdapter> = BehaviorSubject.create()

    fun initDatasource(spec: WrapperDatasource.Spec) {
        fetchController = FetchController(WrapperDatasource(spec, repository))
    }

    /** Holds the datasource the list's products come from. */
    class FetchController(val datasource: WrapperDatasource)
}
