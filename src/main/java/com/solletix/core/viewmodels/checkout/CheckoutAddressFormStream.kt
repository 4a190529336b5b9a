/*
 * Builds the stream of address forms for a checkout state: an initial form from the checkout's
 * saved countries, then one form for each form-state change whose raw countries and
 * ship-to-billing flag all resolve. Consecutive forms with the same countries and flag are
 * dropped. Each form that passes is handed to the extension point before subscribers get it.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.extensions.forms.NativeCheckoutAddressFormExtensionPoint
import com.solletix.core.jsonmodels.Country
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.forms.Form
import com.solletix.core.library.stores.Countries
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class CheckoutAddressFormStream(
    private val countries: Countries,
    private val defaultCountry: Country?,
    private val includeEmail: Boolean,
    private val formStates: Observable<Form<CheckoutAddressesForm.FormModel>.State>,
    private val dependencies: CheckoutAddressesViewModel.Dependencies,
    private val extensionPoint: NativeCheckoutAddressFormExtensionPoint
) : Function<CheckoutState, Observable<CheckoutAddressesForm>> {
    override fun apply(state: CheckoutState): Observable<CheckoutAddressesForm> {
        // Falls back to defaultCountry when the saved id is absent or countries.get finds nothing.
        val billing = state.checkout.addresses?.billing_address?.country_id
            ?.let { countries.get(it) }
            ?: defaultCountry
        // Falls back to the resolved billing country first, so with no shipping address and a
        // billing country found, shipping equals billing.
        val shipping = state.checkout.addresses?.shipping_address?.country_id
            ?.let { countries.get(it) }
            ?: billing
            ?: defaultCountry
        // The initial form appears only when both countries resolved, with false as its
        // ship-to-billing value; otherwise only form-state updates are emitted.
        val start = (if (billing != null && shipping != null) {
            Observable.just(CheckoutAddressesForm(
                countries, false, billing, shipping, includeEmail
            ))
        } else Observable.empty())
            .concatWith(formStates.switchMap {
                val billingCountry = countries.get(it.rawBillingCountry())
                val shippingCountry = countries.get(it.rawShippingCountry())
                val shipToBilling = it.rawShipToBilling()

                if (shippingCountry != null && billingCountry != null && shipToBilling != null) {
                    // Later forms take the email flag from isUserGuest rather than from
                    // includeEmail.
                    Observable.just(CheckoutAddressesForm(
                        countries,
                        shipToBilling,
                        billingCountry,
                        shippingCountry,
                        dependencies.isUserGuest()
                    ))
                } else {
                    Observable.empty()
                }
            })
            .distinctUntilChanged(SameCountriesAndShipToBilling::test)
            .doOnNext {
                extensionPoint.updateForm(it)
            }

        return start
    }
}
