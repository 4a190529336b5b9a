/*
 * Maps an optional fragment to a stream of its fragment view model wrapped in Optional through
 * nullableToOptional.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.fragments.FragmentInterface
import com.solletix.core.library.reactive3.helpers.nullableToOptional
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.FragmentViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelSlideOverViewModelFunction : Function<Optional<FragmentInterface>, Observable<out Optional<out FragmentViewModel>>> {
	override fun apply(fragment: Optional<FragmentInterface>) =
		fragment.valueOrNull?.fragmentViewModel?.let {
			it.nullableToOptional()
		} ?: Observable.empty()
}
