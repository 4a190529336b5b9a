package com.solletix.core.viewmodels.base

/** A screen's view model: what it was built from, its state (model) and its view bindings. */
interface ViewModel<D, M, B> {
    val dependencies: D
    val model: M
    val bindings: B

    /** Releases the bindings and hands back the model, to build the view model again later. */
    fun unbind(): M
}

abstract class BaseViewModel<D, M, B>(
    override open val dependencies: D,
    override open val model: M,
    override open val bindings: B
) : ViewModel<D, M, B>
