package com.solletix.core.repositories

import com.solletix.core.jsonmodels.Category
import com.solletix.core.library.api.ApiService
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** The store's category tree, from the store API. */
@Singleton
class CategoryRepository @Inject constructor(private val apiService: ApiService) {
    /** The categories under the one with that id; null: the top-level ones. */
    fun subcategories(parentId: String?): Observable<List<Category>> = apiService.session.getCategories(parentId)
}
