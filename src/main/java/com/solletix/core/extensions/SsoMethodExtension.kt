package com.solletix.core.extensions

import com.solletix.core.library.extensions.Extension
import com.solletix.core.models.accounts.SsoMethod

/** A store's single sign-on methods: the one for a provider id, or null to leave it to the core. */
interface SsoMethodExtension : Extension<SsoMethodExtensionPoint> {
    fun getSsoMethod(id: String): SsoMethod?
}
