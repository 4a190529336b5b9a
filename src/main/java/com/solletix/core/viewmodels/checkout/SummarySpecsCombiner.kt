/*
 * Joins the address summary specs with the shipping and billing specs into one new array, with
 * address entries first, then shipping, then billing; for example, two address specs give a
 * four-element array.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function3

internal object SummarySpecsCombiner: Function3<Array<CheckoutOverviewViewModel.Companion.SummarySpec>, CheckoutOverviewViewModel.Companion.SummarySpec, CheckoutOverviewViewModel.Companion.SummarySpec, Array<CheckoutOverviewViewModel.Companion.SummarySpec>> {
    override fun apply(address: Array<CheckoutOverviewViewModel.Companion.SummarySpec>, shipping: CheckoutOverviewViewModel.Companion.SummarySpec, billing: CheckoutOverviewViewModel.Companion.SummarySpec): Array<CheckoutOverviewViewModel.Companion.SummarySpec> {
        return arrayOf(*address, shipping, billing)
    }
}
