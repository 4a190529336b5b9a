/*
 * Supplies AccountEditViewModel.Dependencies to the dependency graph. It keeps one Provider for
 * each constructor parameter and, on every get(), pulls a value from each one. Those values are
 * passed straight to the Dependencies constructor. That constructor loads extensions into the
 * extension point, so each get() call repeats that loading for whatever point the provider
 * returns.
 */
package com.solletix.core.viewmodels.accounts;

import com.solletix.core.extensions.forms.AccountEditFormExtension;
import com.solletix.core.extensions.forms.AccountEditFormExtensionPoint;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.extensions.ExtensionManager;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.CountriesApiController;
import com.solletix.core.library.stores.StorefrontApiController;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AccountEditViewModel_Dependencies_Factory implements Factory<AccountEditViewModel.Dependencies> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Scheduler> mainThreadProvider;

  private final Provider<CountriesApiController> countriesControllerProvider;

  private final Provider<StorefrontApiController> storefrontControllerProvider;

  private final Provider<AccountEditFormExtensionPoint> extensionPointProvider;

  /**
   * Its value is passed only to the Dependencies constructor, which calls loadExtensions with it
   * and keeps no reference.
   */
  private final Provider<ExtensionManager<AccountEditFormExtensionPoint, AccountEditFormExtension>> extensionManagerProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Stores the providers without calling them. No dependency is resolved until get() runs.
   */
  public AccountEditViewModel_Dependencies_Factory(Provider<Resources> resourcesProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Scheduler> mainThreadProvider,
      Provider<CountriesApiController> countriesControllerProvider,
      Provider<StorefrontApiController> storefrontControllerProvider,
      Provider<AccountEditFormExtensionPoint> extensionPointProvider,
      Provider<ExtensionManager<AccountEditFormExtensionPoint, AccountEditFormExtension>> extensionManagerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.resourcesProvider = resourcesProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.countriesControllerProvider = countriesControllerProvider;
    this.storefrontControllerProvider = storefrontControllerProvider;
    this.extensionPointProvider = extensionPointProvider;
    this.extensionManagerProvider = extensionManagerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public AccountEditViewModel.Dependencies get() {
    // The arguments must stay in the Dependencies constructor's parameter order, since several
    // share no type that would catch a swap. Each call resolves every provider again and returns a
    // new instance.
    return new AccountEditViewModel.Dependencies(resourcesProvider.get(), accountManagerProvider.get(), mainThreadProvider.get(), countriesControllerProvider.get(), storefrontControllerProvider.get(), extensionPointProvider.get(), extensionManagerProvider.get(), analyticsTrackerProvider.get());
  }

  /**
   * Static entry point that builds the same factory as the constructor from the same eight
   * providers.
   */
  public static Factory<AccountEditViewModel.Dependencies> create(
      Provider<Resources> resourcesProvider, Provider<AccountManager> accountManagerProvider,
      Provider<Scheduler> mainThreadProvider,
      Provider<CountriesApiController> countriesControllerProvider,
      Provider<StorefrontApiController> storefrontControllerProvider,
      Provider<AccountEditFormExtensionPoint> extensionPointProvider,
      Provider<ExtensionManager<AccountEditFormExtensionPoint, AccountEditFormExtension>> extensionManagerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new AccountEditViewModel_Dependencies_Factory(resourcesProvider, accountManagerProvider, mainThreadProvider, countriesControllerProvider, storefrontControllerProvider, extensionPointProvider, extensionManagerProvider, analyticsTrackerProvider);
  }
}
