package com.solletix.core.library.stores

import android.content.ComponentCallbacks
import android.content.res.Configuration
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The store's storefronts: the list, the current and the selected one, and its configuration.
 */
@Singleton
class StorefrontApiController @Inject constructor() {

    @JvmField
    val componentCallbacks: ComponentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {}
        override fun onLowMemory() {}
    }
}
