/*
 * Turns a pick-up point id into a SelectMethod event. The id's checkout method code becomes the
 * method and its pick-up point id becomes the selected option, so choosing a point also selects
 * its method.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.models.checkout.SelectedCheckoutMethodOption
import io.reactivex.rxjava3.functions.Function

private object SelectMethodFromPickUpPointId : Function<PickUpPoint.Id, CheckoutSelectMethodViewModel.Event.SelectMethod> {
    override fun apply(t: PickUpPoint.Id): CheckoutSelectMethodViewModel.Event.SelectMethod = CheckoutSelectMethodViewModel.Event.SelectMethod(
        SelectedCheckoutMethod(t.checkoutMethodCode, SelectedCheckoutMethodOption(t.pickUpPointId))
    )
}
