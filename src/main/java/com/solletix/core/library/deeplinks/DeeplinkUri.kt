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

    companion object {
        const val SCHEME = "solletix"

        /** The link [uri] stands for, null if it is none of the app's links. */
        fun parse(uri: Uri): DeeplinkUri? =
            if (uri.scheme == SCHEME && uri.host == "settings") Settings else null
    }
}
