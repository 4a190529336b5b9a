package com.solletix.core.library.checkout.configuration

import android.net.Uri
import com.google.gson.annotations.SerializedName

/** What the store tells about its checkout: how payment pages end, the images to show and the terms. */
class CheckoutConfiguration(
    @SerializedName("payment_url_patterns") val paymentUrlPatterns: PaymentUrlPatterns,
    val images: List<String>,
    @SerializedName("terms_url") val termsUrl: String?
) {
    /** Payment pages whose URL matches one of these ended in success, failure or were dismissed. */
    class PaymentUrlPatterns(val success: List<Pattern>, val failure: List<Pattern>, val dismiss: List<Pattern>)

    /** A URL with this host whose path contains this path. */
    class Pattern(val host: String, val path: String) {
        fun matches(uri: Uri) = uri.host == host && uri.path.orEmpty().contains(path)
    }

    /** True when the URL tells the payment succeeded, false when it failed or was dismissed, null when it tells nothing. */
    fun paymentOutcome(uri: Uri): Boolean? = when {
        paymentUrlPatterns.success.any { it.matches(uri) } -> true
        (paymentUrlPatterns.failure + paymentUrlPatterns.dismiss).any { it.matches(uri) } -> false
        else -> null
    }
}
