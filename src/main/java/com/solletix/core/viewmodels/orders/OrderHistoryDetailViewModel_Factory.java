/*
 * Builds OrderHistoryDetailViewModel instances for dependency injection. Four providers are
 * stored, and each get() reads every provider once and passes the results to the view model's
 * constructor in this order: dependencies, model, bindings, disposable callback. create is a plain
 * static wrapper around the constructor, so building this factory resolves nothing; the providers
 * are first read when get() runs.
 */
package com.solletix.core.viewmodels.orders;

import dagger.internal.Factory;

import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OrderHistoryDetailViewModel_Factory implements Factory<OrderHistoryDetailViewModel> {
  private final Provider<OrderHistoryDetailViewModel.Dependencies> dependenciesProvider;

  private final Provider<OrderHistoryDetailViewModel.Model> modelProvider;

  private final Provider<OrderHistoryDetailViewModel.Bindings> bindingsProvider;

  /**
   * Supplies a Kotlin callback that takes a Disposable and returns Unit, so only its side effect
   * matters; it goes straight to the view model's last constructor parameter.
   */
  private final Provider<Function1<? super Disposable, Unit>> disposableProvider;

  public OrderHistoryDetailViewModel_Factory(
      Provider<OrderHistoryDetailViewModel.Dependencies> dependenciesProvider,
      Provider<OrderHistoryDetailViewModel.Model> modelProvider,
      Provider<OrderHistoryDetailViewModel.Bindings> bindingsProvider,
      Provider<Function1<? super Disposable, Unit>> disposableProvider) {
    this.dependenciesProvider = dependenciesProvider;
    this.modelProvider = modelProvider;
    this.bindingsProvider = bindingsProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public OrderHistoryDetailViewModel get() {
    // A new view model is built on every call, so a caller that needs a single instance must keep
    // it itself.
    return new OrderHistoryDetailViewModel(dependenciesProvider.get(), modelProvider.get(), bindingsProvider.get(), disposableProvider.get());
  }

  public static Factory<OrderHistoryDetailViewModel> create(
      Provider<OrderHistoryDetailViewModel.Dependencies> dependenciesProvider,
      Provider<OrderHistoryDetailViewModel.Model> modelProvider,
      Provider<OrderHistoryDetailViewModel.Bindings> bindingsProvider,
      Provider<Function1<? super Disposable, Unit>> disposableProvider) {
    return new OrderHistoryDetailViewModel_Factory(dependenciesProvider, modelProvider, bindingsProvider, disposableProvider);
  }
}
