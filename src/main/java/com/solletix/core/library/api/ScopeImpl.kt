package com.solletix.core.library.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solletix.core.jsonmodels.Category
import com.solletix.core.jsonmodels.Country
import com.solletix.core.jsonmodels.Lookbook
import com.solletix.core.jsonmodels.Lookbook_detail
import com.solletix.core.jsonmodels.Media_item
import com.solletix.core.jsonmodels.Storefronts
import com.solletix.core.library.preferences.DeveloperPreferences
import com.solletix.core.models.settings.Configuration
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import rx.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.Type

/** The store API's operations; each request runs on the I/O scheduler when subscribed. */
class ScopeImpl internal constructor(
    private val client: OkHttpClient,
    private val gson: Gson,
    private val developerPreferences: DeveloperPreferences,
    private val headers: () -> Map<String, String?>
) {
    companion object {
        const val STOREFRONT_HEADER = "Storefront"
    }

    fun getStorefronts(): Observable<Storefronts> = get(Storefronts::class.java, "storefronts")

    fun getStorefrontConfiguration(id: String): Observable<Configuration> =
        get(Configuration::class.java, "storefronts", id, "configuration")

    fun getLaunchImageURL(): Observable<Media_item> = get(Media_item::class.java, "media", "launch_image")

    fun getAccountHeaderImageURL(): Observable<Media_item> = get(Media_item::class.java, "media", "account_header_image")

    fun getCategories(parentId: String?): Observable<List<Category>> = get(object : TypeToken<List<Category>>() {}.type,
        *(if (parentId == null) arrayOf("categories") else arrayOf("categories", parentId, "subcategories")))

    fun getCountries(): Observable<List<Country>> = get(object : TypeToken<List<Country>>() {}.type, "countries")

    fun getLookbooks(): Observable<Array<Lookbook>> = get(Array<Lookbook>::class.java, "lookbooks")

    fun getLookbookDetail(id: Int): Observable<Lookbook_detail> = get(Lookbook_detail::class.java, "lookbooks", id.toString())

    private fun <T> get(type: Type, vararg path: String): Observable<T> = Observable.fromCallable {
        val base = developerPreferences.apiBaseUrl ?: throw IOException("No store API base URL set")
        val url = HttpUrl.get(base).newBuilder()
        path.forEach { url.addPathSegment(it) }
        val request = Request.Builder().url(url.build())
        headers().forEach { (name, value) -> if (value != null) request.header(name, value) }
        client.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for ${response.request().url()}")
            gson.fromJson<T>(response.body()!!.charStream(), type)
        }
    }.subscribeOn(Schedulers.io())
}
