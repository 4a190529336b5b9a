package com.solletix.core.library.api

import com.google.gson.Gson
import com.solletix.core.library.preferences.DeveloperPreferences
import com.solletix.core.library.preferences.Preferences
import okhttp3.OkHttpClient
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The store's HTTP API at DeveloperPreferences' base URL. `global` asks for what every storefront
 * shares; `session` names the selected storefront (the picker's "key_storefront") in each request.
 */
@Singleton
class ApiService @Inject constructor(developerPreferences: DeveloperPreferences, preferences: Preferences) {
    private val client = OkHttpClient()
    private val gson = Gson()

    @JvmField
    val global = ScopeImpl(client, gson, developerPreferences) { emptyMap() }

    @JvmField
    val session = ScopeImpl(client, gson, developerPreferences) {
        mapOf(ScopeImpl.STOREFRONT_HEADER to preferences.getString("key_storefront"))
    }
}
