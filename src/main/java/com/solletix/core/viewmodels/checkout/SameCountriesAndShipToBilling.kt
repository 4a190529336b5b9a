/*
 * Treats two address forms as equal when billing country, shipping country and ship-to-billing
 * flag all match, ignoring every other field, so repeated forms can be skipped.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.BiPredicate

object SameCountriesAndShipToBilling : BiPredicate<CheckoutAddressesForm, CheckoutAddressesForm> {
    override fun test(form1: CheckoutAddressesForm, form2: CheckoutAddressesForm): Boolean {
        return form1.billing.selectedCountry == form2.billing.selectedCountry
                && form1.shipping.selectedCountry == form2.shipping.selectedCountry &&
                form1.shipToBilling == form2.shipToBilling
    }
}
