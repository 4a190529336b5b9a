/*
 * Exposes the StorefrontPickerViewModel constructor as a four-argument function object taking
 * dependencies, Unit, bindings and a disposal function.
 */
package com.solletix.core.fragments

import com.solletix.core.viewmodels.StorefrontPickerViewModel
import io.reactivex.rxjava3.disposables.Disposable

private object StorefrontPickerViewModelFactory : Function4<StorefrontPickerViewModel.Dependencies, Unit, StorefrontPickerViewModel.Bindings, @JvmSuppressWildcards Function1<Disposable, Unit>, StorefrontPickerViewModel> by ::StorefrontPickerViewModel
