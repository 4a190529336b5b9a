/*
 * Rebuilds a select-method state from the outer loaded state, replacing only its method details
 * with a list of pick-up points for the given method. Session, method list, selection and save
 * progress are copied unchanged.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.components.specs.composite.PickUpPointsMethodDetailsComponent
import com.solletix.core.library.components.specs.composite.SelectedMethodDetails
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.PickUpPoint
import io.reactivex.rxjava3.functions.Function
import kotlin.math.min

/**
 * min keeps subList in range. For example, 5 points give indices 0 to 3 (three points), 2 points
 * give both, and an empty list gives an empty details list. subList is a view over the incoming
 * list, not a copy.
 */
internal class PickUpListMapper(val outer: LoadedMethodState, val method: CheckoutMethod<*>) : Function<List<PickUpPoint>, CheckoutSelectMethodViewModel.State> {
    // Only the first three pick-up points are shown.
    override fun apply(list: List<PickUpPoint>) = CheckoutSelectMethodViewModel.State(
        session = outer.state.session,
        checkoutMethods = outer.state.checkoutMethods,
        selectedCheckoutMethod = outer.state.selectedCheckoutMethod,
        selectedMethodDetails = SelectedMethodDetails.PickUpPoints(PickUpPointsMethodDetailsComponent.State.List(method.code, list.subList(0, min(3, list.size)))),
        saveProgress = outer.state.saveProgress
    )
}
