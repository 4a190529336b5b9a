/*
 * Adapts Disposable.dispose into a plain one-argument function object returning Unit.
 */
package com.solletix.core.fragments

import io.reactivex.rxjava3.disposables.Disposable

private object StorefrontPickerDisposeFunction : Function1<Disposable, Unit> by Disposable::dispose
