package com.solletix.core.models.checkout

import com.solletix.core.library.checkout.NativeCheckoutSessionInterface
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable

/** A shipping or payment method the store offers, with its options. */
class CheckoutMethod<T : CheckoutMethodOptions>(val code: String, val title: String, val price: Double?, val options: T, val imageUrl: String? = null)

/** The methods offered for the checkout [base]. */
class CheckoutMethods(val available: List<CheckoutMethod<out CheckoutMethodOptions>>, val base: Checkout) {
    /** The chosen method and option as shown, empty when it is not (or no longer) offered. */
    fun resolve(session: NativeCheckoutSessionInterface, selected: SelectedCheckoutMethod): Observable<Optional<ResolvedSelectedCheckoutMethod>> =
        available.firstOrNull { it.code == selected.code }?.let { it.options.resolve(session, it, selected.option) }
            ?: Observable.just(Optional.empty())
}

data class SelectedCheckoutMethod(val code: String, val option: SelectedCheckoutMethodOption?)

data class SelectedCheckoutMethodOption(val code: String)

/** A chosen method as shown: the method's title, the option's as subtitle, the price and image. */
data class ResolvedSelectedCheckoutMethod(val title: String, val subtitle: String?, val price: Double?, val imageUrl: String?)
