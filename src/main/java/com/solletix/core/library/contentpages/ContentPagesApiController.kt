package com.solletix.core.library.contentpages

import android.content.Context
import com.solletix.core.jsonmodels.Content_page_item
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.reactive3.helpers.toV3Observable
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** The selected storefront's content-page tree (help and information pages) from the store API. */
@Singleton
class ContentPagesApiController @Inject constructor(private val apiService: ApiService) {
    fun getRootItem(context: Context): Observable<Content_page_item> = apiService.session.getContentPages().toV3Observable()
}
