package com.solletix.core.viewmodels.base

import io.reactivex.rxjava3.disposables.Disposable

/** A view model that is either detached (dependencies and model only) or attached to bindings. */
interface AttachableI<D, M, B, VM> {
    val viewModel: VM?

    /** The attached state, or null when already attached. */
    fun attach(bindings: Any): AttachedI<D, M, B, VM>?

    /** The detached state, or null when already detached. */
    fun detach(): DetachedI<D, M, B, VM>?

    interface DetachedI<D, M, B, VM> : AttachableI<D, M, B, VM>

    interface AttachedI<D, M, B, VM> : AttachableI<D, M, B, VM> {
        override val viewModel: VM
        val disposable: Disposable
    }
}
