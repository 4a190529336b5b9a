/*
 * Re-emits each optional drawable change as a one-item observable. A present value is passed on as
 * the same object, and an absent one as a new empty optional.
 */
package com.solletix.core.viewmodels

import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.helpers.DrawableChange
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object DrawableChangeFilter : Function<Optional<DrawableChange>, Observable<Optional<DrawableChange>>> {
    override fun apply(change: Optional<DrawableChange>): Observable<Optional<DrawableChange>> {
        return if (change.isPresent) {
            Observable.just(change)
        } else {
            Observable.just(Optional.empty())
        }
    }
}
