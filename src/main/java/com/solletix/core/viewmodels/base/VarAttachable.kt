/*
 * Keeps the current attachable state in a BehaviorSubject, so new observers receive the latest
 * view model, or an empty Optional when that state has none. create seeds the state, and attach
 * and detach replace it with the result of the transition.
 */
package com.solletix.core.viewmodels.base

import com.solletix.core.util.Optional

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * wrapper for Detached / Attach pattern
 */
class VarAttachable<VM : ViewModel<out Any?, out Any?, out Any?>> {
  private val subject = BehaviorSubject.create<AttachableI<Any?, Any?, Any?, VM>>()
  val viewModel: Observable<Optional<out VM>>
    get() = subject.map { Optional.ofNullable(it.viewModel) }
  val value: VM?
    get() = subject.value?.viewModel

  @Suppress("UNCHECKED_CAST")
  fun create(attachable: AttachableI<*, *, *, VM>) {
    return subject.onNext(attachable as AttachableI<Any?, Any?, Any?, VM>)
  }

  /**
   * If the current state cannot attach, nothing is emitted and null is returned.
   */
  fun attach(bindings: Any): Pair<VM, Disposable>? {
    return subject.value?.attach(bindings)?.let {
      subject.onNext(it)
      Pair(it.viewModel, it.disposable)
    }
  }

  fun detach() {
    subject.value?.detach()?.let {
      subject.onNext(it)
    }
  }


}
