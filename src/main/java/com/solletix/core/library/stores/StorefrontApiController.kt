package com.solletix.core.library.stores

import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.solletix.core.jsonmodels.Storefronts
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.preferences.Preferences
import com.solletix.core.models.settings.Storefront
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The store's storefronts: the list, the current and the selected one, and its configuration.
 */
@Singleton
class StorefrontApiController @Inject constructor(private val apiService: ApiService, private val preferences: Preferences) {

    @JvmField
    val componentCallbacks: ComponentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {}
        override fun onLowMemory() {}
    }

    /** The storefront last loaded by selectedStorefront(), or null before that. */
    var currentStorefront: Storefront? = null
        private set

    /** The current storefront's language and country (the picked one, else its own), in its language. */
    val currentStoreFrontAsTitle: String
        get() = currentStorefront?.configuration?.let {
            Locale(it.language, preferences.getString("key_storefront_country") ?: it.country).getDisplayName(Locale(it.language))
        } ?: ""

    /**
     * The storefront picked in the picker ("key_storefront"), else the store's fallback, else its
     * first, with its configuration. The current one is reused while it is still the picked one.
     */
    fun selectedStorefront(): rx.Observable<Storefront> = rx.Observable.defer {
        val picked = preferences.getString("key_storefront")
        val current = currentStorefront
        if (current != null && (picked == null || picked == current.identifier)) rx.Observable.just(current)
        else apiService.global.getStorefronts()
            .map { selectedId(it, picked) }
            .flatMap { id -> apiService.global.getStorefrontConfiguration(id).map { Storefront(id, it) } }
            .doOnNext { currentStorefront = it }
    }

    private fun selectedId(storefronts: Storefronts, picked: String?): String =
        picked?.takeIf { id -> storefronts.storefronts.any { it.id == id } }
            ?: storefronts.fallback?.toString()
            ?: storefronts.storefronts.first().id
}
