package com.solletix.core.library.deeplinks

import android.net.Uri
import com.solletix.core.library.checkout.CheckoutCompletionReason

/**
 * Links into the app: SCHEME://host.
 */
sealed class DeeplinkUri {
    object Settings : DeeplinkUri() {
        @JvmStatic
        fun uri(): Uri = Uri.parse("$SCHEME://settings")
    }

    /** The cart: SCHEME://cart. */
    object Cart : DeeplinkUri()

    /** Where a payment page sends the customer back: SCHEME://checkout_completion?reason=payment_succeeded. */
    data class CheckoutCompletion(val reasonType: CheckoutCompletionReason.Type) : DeeplinkUri()

    companion object {
        const val SCHEME = "solletix"

        /** The link [uri] stands for, null if it is none of the app's links. */
        fun parse(uri: Uri): DeeplinkUri? =
            if (uri.scheme == SCHEME && uri.host == "settings") Settings
            else if (uri.scheme == SCHEME && uri.host == "cart") Cart
            else if (uri.scheme == SCHEME && uri.host == "checkout_completion") CheckoutCompletionReason.Type.values()
                .firstOrNull { it.name.equals(uri.getQueryParameter("reason"), true) }?.let { CheckoutCompletion(it) }
            else null
    }
}
