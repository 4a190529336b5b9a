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

    /** The link in the store's account activation e-mail: SCHEME://account/activate?handle=…&token=… */
    data class AccountActivation(val handle: String, val token: String) : DeeplinkUri()

    companion object {
        const val SCHEME = "solletix"

        /** The link [uri] stands for, null if it is none of the app's links. */
        fun parse(uri: Uri): DeeplinkUri? = when {
            uri.scheme != SCHEME -> null
            uri.host == "settings" -> Settings
            uri.host == "cart" -> Cart
            uri.host == "checkout_completion" -> CheckoutCompletionReason.Type.values()
                .firstOrNull { it.name.equals(uri.getQueryParameter("reason"), true) }?.let { CheckoutCompletion(it) }
            uri.host == "account" && uri.path == "/activate" -> uri.getQueryParameter("handle")?.let { handle ->
                uri.getQueryParameter("token")?.let { AccountActivation(handle, it) }
            }
            else -> null
        }
    }
}
