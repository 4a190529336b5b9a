/*
 * Models a view model's lifecycle as two states. Detached holds dependencies, a model and a
 * factory. Its attach builds the view model with bindings and returns an Attached. Attached.detach
 * disposes that view model's subscriptions and returns a new Detached holding the model from
 * unbind. Calling a transition that does not apply returns null.
 */
package com.solletix.core.viewmodels.base

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * closeable wrapper for unknown type ViewModel Factory
 */
sealed class AnyAttachable<VM : ViewModel<out Any?, out Any?, out Any?>> :
  AttachableI<Any?, Any?, Any?, VM> {
  class Detached<D, M, B, VM : ViewModel<out D, out M, out B>>(
    val dependencies: D, val model: M,
    val attach: (D, M, B, (Disposable) -> Unit) -> (VM)
  ) : AnyAttachable<VM>(),
    AttachableI.DetachedI<Any?, Any?, Any?, VM> {
    override fun detach(): AttachableI.DetachedI<Any?, Any?, Any?, VM>? = null
    override val viewModel: VM?
      get() {
        return null
      }

    override fun attach(bindings: Any): AttachableI.AttachedI<Any?, Any?, Any?, VM>? {
      // Each attach gets its own container, and the factory adds subscriptions through the
      // callback so detach can dispose them together.
      val disposable = CompositeDisposable()
      return AnyAttachable.Attached(
        this as Detached<D, M, B, VM>,
        attach(dependencies, model, bindings as B, { disposable.add(it) }),
        disposable
      )

    }

  }

  class Attached<D, M, B, VM : ViewModel<out D, out M, out B>>(
    val detached: AnyAttachable.Detached<D, M, B, VM>,
    override val viewModel: VM,
    override val disposable: Disposable
  ) : AnyAttachable<VM>(),
    AttachableI.AttachedI<Any?, Any?, Any?, VM> {


    override fun attach(bindings: Any): AttachableI.AttachedI<Any?, Any?, Any?, VM>? {
      return null
    }

    override fun detach(): AttachableI.DetachedI<Any?, Any?, Any?, VM> {
      disposable.dispose()
      // The dependencies and factory are reused, so only the model changes across a detach and
      // attach cycle.
      return AnyAttachable.Detached(detached.dependencies, viewModel.unbind(), detached.attach)
    }
  }
}
