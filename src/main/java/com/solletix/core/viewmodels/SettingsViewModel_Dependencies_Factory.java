/*
 * Builds `SettingsViewModel.Dependencies` for Dagger from seven injected providers. The providers
 * are stored once at construction. Each `get()` call pulls one value from every provider and
 * passes them, in a fixed order, to a new `Dependencies` instance.
 */
package com.solletix.core.viewmodels;

import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.push.NotificationsApiController;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StorefrontApiController;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class SettingsViewModel_Dependencies_Factory implements Factory<SettingsViewModel.Dependencies> {
  /**
   * Each provider field is final and set only in the constructor, so one factory instance always
   * draws from the same seven sources.
   */
  private final Provider<Resources> resourcesProvider;

  private final Provider<NotificationsApiController> notificationsApiControllerProvider;

  private final Provider<StorefrontApiController> sfApiControllerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<StoreConfiguration> storeConfigurationProvider;

  private final Provider<Scheduler> schedulerProvider;

  public SettingsViewModel_Dependencies_Factory(Provider<Resources> resourcesProvider,
      Provider<NotificationsApiController> notificationsApiControllerProvider,
      Provider<StorefrontApiController> sfApiControllerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<StoreConfiguration> storeConfigurationProvider,
      Provider<Scheduler> schedulerProvider) {
    this.resourcesProvider = resourcesProvider;
    this.notificationsApiControllerProvider = notificationsApiControllerProvider;
    this.sfApiControllerProvider = sfApiControllerProvider;
    this.preferencesProvider = preferencesProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.storeConfigurationProvider = storeConfigurationProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public SettingsViewModel.Dependencies get() {
    // Arguments must follow the parameter order of the `Dependencies` constructor. A new
    // `Dependencies` object is made on every call. Whether the values inside it are shared between
    // calls depends on how each provider is scoped.
    return new SettingsViewModel.Dependencies(
        resourcesProvider.get(),
        notificationsApiControllerProvider.get(),
        sfApiControllerProvider.get(),
        preferencesProvider.get(),
        analyticsTrackerProvider.get(),
        storeConfigurationProvider.get(),
        schedulerProvider.get());
  }

  /**
   * Returns the factory typed as its `Factory` interface. It only calls the constructor with the
   * same seven providers in the same order.
   */
  public static Factory<SettingsViewModel.Dependencies> create(
      Provider<Resources> resourcesProvider,
      Provider<NotificationsApiController> notificationsApiControllerProvider,
      Provider<StorefrontApiController> sfApiControllerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<StoreConfiguration> storeConfigurationProvider,
      Provider<Scheduler> schedulerProvider) {
    return new SettingsViewModel_Dependencies_Factory(resourcesProvider, notificationsApiControllerProvider, sfApiControllerProvider, preferencesProvider, analyticsTrackerProvider, storeConfigurationProvider, schedulerProvider);
  }
}
