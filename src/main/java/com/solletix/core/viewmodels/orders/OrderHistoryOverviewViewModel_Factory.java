/*
 * Builds OrderHistoryOverviewViewModel instances for dependency injection. The constructor stores
 * four providers, and get() reads each one once and hands the results to the view model
 * constructor as dependencies, model, bindings and the disposable callback. The static create
 * method just calls the constructor, so no dependency is resolved until the first get().
 */
package com.solletix.core.viewmodels.orders;

import dagger.internal.Factory;

import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OrderHistoryOverviewViewModel_Factory implements Factory<OrderHistoryOverviewViewModel> {
  private final Provider<OrderHistoryOverviewViewModel.Dependencies> dependenciesProvider;

  private final Provider<OrderHistoryOverviewViewModel.Model> modelProvider;

  private final Provider<OrderHistoryOverviewViewModel.Bindings> bindingsProvider;

  /**
   * Yields the Kotlin Function1 the view model receives for Disposable values; its Unit return
   * means the callback is used only for its effect.
   */
  private final Provider<Function1<? super Disposable, Unit>> disposableProvider;

  public OrderHistoryOverviewViewModel_Factory(
      Provider<OrderHistoryOverviewViewModel.Dependencies> dependenciesProvider,
      Provider<OrderHistoryOverviewViewModel.Model> modelProvider,
      Provider<OrderHistoryOverviewViewModel.Bindings> bindingsProvider,
      Provider<Function1<? super Disposable, Unit>> disposableProvider) {
    this.dependenciesProvider = dependenciesProvider;
    this.modelProvider = modelProvider;
    this.bindingsProvider = bindingsProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public OrderHistoryOverviewViewModel get() {
    // Each call constructs a fresh view model rather than reusing an earlier one.
    return new OrderHistoryOverviewViewModel(dependenciesProvider.get(), modelProvider.get(), bindingsProvider.get(), disposableProvider.get());
  }

  public static Factory<OrderHistoryOverviewViewModel> create(
      Provider<OrderHistoryOverviewViewModel.Dependencies> dependenciesProvider,
      Provider<OrderHistoryOverviewViewModel.Model> modelProvider,
      Provider<OrderHistoryOverviewViewModel.Bindings> bindingsProvider,
      Provider<Function1<? super Disposable, Unit>> disposableProvider) {
    return new OrderHistoryOverviewViewModel_Factory(dependenciesProvider, modelProvider, bindingsProvider, disposableProvider);
  }
}
