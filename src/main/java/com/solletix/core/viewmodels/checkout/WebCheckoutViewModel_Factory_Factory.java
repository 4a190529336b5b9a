/*
 * Supplies WebCheckoutViewModel.Factory instances through Dagger's Factory interface. It keeps one
 * Provider per constructor argument of that factory and resolves all of them whenever get is
 * called. The resolved values are passed in the same order the constructor declares them. The
 * static create method builds this provider holder.
 */
package com.solletix.core.viewmodels.checkout;

import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.cart.CartCoordinator;
import com.solletix.core.library.checkout.WebCheckoutInitiator;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.util.CrashReporter;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

/**
 * Unchecked and raw-type warnings are silenced for the whole class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WebCheckoutViewModel_Factory_Factory implements Factory<WebCheckoutViewModel.Factory> {
  private final Provider<WebCheckoutInitiator.Factory> initiatorFactoryProvider;

  private final Provider<CartCoordinator.Factory> cartCoordinatorFactoryProvider;

  private final Provider<WebCheckoutToolbarViewModel.Factory> toolbarViewModelFactoryProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  // Its value lands in the factory constructor's parameter marked with the mainThread name.
  private final Provider<Scheduler> mainThreadSchedulerProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  private final Provider<StoreConfiguration> storeConfigurationProvider;

  public WebCheckoutViewModel_Factory_Factory(
      Provider<WebCheckoutInitiator.Factory> initiatorFactoryProvider,
      Provider<CartCoordinator.Factory> cartCoordinatorFactoryProvider,
      Provider<WebCheckoutToolbarViewModel.Factory> toolbarViewModelFactoryProvider,
      Provider<Resources> resourcesProvider, Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<Scheduler> mainThreadSchedulerProvider,
      Provider<CrashReporter> crashReporterProvider,
      Provider<StoreConfiguration> storeConfigurationProvider) {
    this.initiatorFactoryProvider = initiatorFactoryProvider;
    this.cartCoordinatorFactoryProvider = cartCoordinatorFactoryProvider;
    this.toolbarViewModelFactoryProvider = toolbarViewModelFactoryProvider;
    this.resourcesProvider = resourcesProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.mainThreadSchedulerProvider = mainThreadSchedulerProvider;
    this.crashReporterProvider = crashReporterProvider;
    this.storeConfigurationProvider = storeConfigurationProvider;
  }

  // Each call builds a new factory and calls get on every provider once. Whether the resolved
  // objects are shared between calls depends on how each provider is scoped.
  @Override
  public WebCheckoutViewModel.Factory get() {
    return new WebCheckoutViewModel.Factory(initiatorFactoryProvider.get(), cartCoordinatorFactoryProvider.get(), toolbarViewModelFactoryProvider.get(), resourcesProvider.get(), analyticsTrackerProvider.get(), mainThreadSchedulerProvider.get(), crashReporterProvider.get(), storeConfigurationProvider.get());
  }

  // Only stores the providers; nothing is resolved until get runs.
  public static Factory<WebCheckoutViewModel.Factory> create(
      Provider<WebCheckoutInitiator.Factory> initiatorFactoryProvider,
      Provider<CartCoordinator.Factory> cartCoordinatorFactoryProvider,
      Provider<WebCheckoutToolbarViewModel.Factory> toolbarViewModelFactoryProvider,
      Provider<Resources> resourcesProvider, Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<Scheduler> mainThreadSchedulerProvider,
      Provider<CrashReporter> crashReporterProvider,
      Provider<StoreConfiguration> storeConfigurationProvider) {
    return new WebCheckoutViewModel_Factory_Factory(initiatorFactoryProvider, cartCoordinatorFactoryProvider, toolbarViewModelFactoryProvider, resourcesProvider, analyticsTrackerProvider, mainThreadSchedulerProvider, crashReporterProvider, storeConfigurationProvider);
  }
}
