/*
 * Turns a saved choice of a checkout method's option into a display-ready
 * ResolvedSelectedCheckoutMethod, emitted as an Observable of Optional. Select resolves at once
 * against a fixed option list. PickUpPoints asks the session for the point by an Id built from the
 * method and option codes. An empty Optional signals that the selection could not be resolved, and
 * hasOptions tells callers whether a method offers choices.
 */
package com.solletix.core.models.checkout

import com.solletix.core.library.checkout.NativeCheckoutSessionInterface
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable

interface CheckoutMethodOptions {
    fun resolve(session: NativeCheckoutSessionInterface, method: CheckoutMethod<out CheckoutMethodOptions>, selectedOption: SelectedCheckoutMethodOption?): Observable<Optional<ResolvedSelectedCheckoutMethod>>
    fun hasOptions(): Boolean

    data class Select(val options: List<Option>) : CheckoutMethodOptions {

        override fun resolve(session: NativeCheckoutSessionInterface, method: CheckoutMethod<out CheckoutMethodOptions>, selectedOption: SelectedCheckoutMethodOption?): Observable<Optional<ResolvedSelectedCheckoutMethod>> {
            if (selectedOption != null) {
                // Matching is by code, and the first option whose code equals the selected one
                // wins.
                val option = options.find { it.code == selectedOption.code }

                if (option != null) {
                    // The option's price and image override the method's, falling back to the
                    // method's values when null.
                    return Observable.just(
                            Optional.of(ResolvedSelectedCheckoutMethod(
                                    method.title,
                                    option.title,
                                    option.price ?: method.price,
                                    option.imageUrl ?: method.imageUrl
                            ))
                    )
                } else {
                    // A selected code missing from the list resolves to empty.
                    return Observable.just(Optional.empty())
                }
            } else {
                // With no selection, only a method with no options resolves, using the method's
                // own title, price and image and no option title.
                if (options.isEmpty()) {
                    return Observable.just(
                            Optional.of(ResolvedSelectedCheckoutMethod(method.title, null, method.price, method.imageUrl))
                    )
                } else {
                    return Observable.just(Optional.empty())
                }
            }
        }

        data class Option(val code: String, val title: String, val price: Double?, val imageUrl: String?) {
            /**
             * Computed on first access and then kept for this Option instance.
             */
            val identifier: String by lazy { "checkoutMethodOption_$code" }
        }

        fun select(method: CheckoutMethod<Select>, option: Option?): SelectedCheckoutMethod {
            // A null option gives a SelectedCheckoutMethod with no option, as for a method without
            // choices.
            return SelectedCheckoutMethod(method.code, option?.let { SelectedCheckoutMethodOption(it.code) })
        }

        override fun hasOptions(): Boolean {
            return options.count() > 0
        }
    }

    class PickUpPoints : CheckoutMethodOptions {

        override fun resolve(session: NativeCheckoutSessionInterface, method: CheckoutMethod<out CheckoutMethodOptions>, selectedOption: SelectedCheckoutMethodOption?): Observable<Optional<ResolvedSelectedCheckoutMethod>> {
            // A pick-up point needs a chosen option, so no selection resolves to empty.
            if (selectedOption == null) return Observable.just(Optional.empty())

            // Maps each item emitted by session.pickUpPoint. The point's name becomes the option
            // title, while price and image come from the method.
            return session.pickUpPoint(id(method.code, selectedOption.code))
                    .map { optionalPP ->
                        if (optionalPP.isPresent) {
                            val point = optionalPP.get()
                            Optional.of(ResolvedSelectedCheckoutMethod(method.title, point.name, method.price, method.imageUrl))
                        } else {
                            Optional.empty()
                        }
                    }
        }

        fun id(methodCode: String, optionCode: String) = PickUpPoint.Id(methodCode, optionCode)

        override fun hasOptions(): Boolean {
            // Always true, whatever number of points exists.
            return true
        }
    }
}
