package com.solletix.core.library.deeplinks

import android.net.Uri

/**
 * Links into the app: SCHEME://host.
 */
sealed class DeeplinkUri {
    object Settings : DeeplinkUri() {
        @JvmStatic
        fun uri(): Uri = Uri.parse("$SCHEME://settings")
    }

    /** The link in the store's account activation e-mail: SCHEME://account/activate?handle=…&token=… */
    data class AccountActivation(val handle: String, val token: String) : DeeplinkUri()

    companion object {
        const val SCHEME = "solletix"

        /** The link [uri] stands for, null if it is none of the app's links. */
        fun parse(uri: Uri): DeeplinkUri? = when {
            uri.scheme != SCHEME -> null
            uri.host == "settings" -> Settings
            uri.host == "account" && uri.path == "/activate" -> uri.getQueryParameter("handle")?.let { handle ->
                uri.getQueryParameter("token")?.let { AccountActivation(handle, it) }
            }
            else -> null
        }
    }
}
