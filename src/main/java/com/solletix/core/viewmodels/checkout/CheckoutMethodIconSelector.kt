/*
 * Maps an optional resolved checkout method to its image URL as an RxJava map function, giving
 * empty when no method is present or it has no image.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.ResolvedSelectedCheckoutMethod
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.functions.Function

object CheckoutMethodIconSelector : Function<Optional<ResolvedSelectedCheckoutMethod>, Optional<String>> {
    override fun apply(selectedMethod: Optional<ResolvedSelectedCheckoutMethod>): Optional<String> {
        return when(val image = selectedMethod.getValueOrNull()?.imageUrl){
            null -> Optional.empty()
            else -> Optional.of(image)
        }
    }
}
