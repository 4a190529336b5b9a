/*
 * Builds AccountsMainViewModel instances for Dagger by implementing its Factory interface over one
 * Provider per constructor parameter. The constructor only stores the providers; nothing is
 * resolved until get runs. Each get call asks every provider for a value and passes them, in the
 * view model's parameter order, to a new view model, so no instance is cached here. The static
 * create method is a plain alternative to the constructor.
 */
package com.solletix.core.viewmodels.accounts;

import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.CountriesApiController;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.library.util.BrandedMediaManager;
import com.solletix.core.library.util.TopLevelNavigationManager;
import com.solletix.core.util.CrashReporter;
import com.solletix.core.viewmodels.AvatarViewModel;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AccountsMainViewModel_Factory implements Factory<AccountsMainViewModel> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * This provider and the next both supply a Scheduler, so only their positions separate the
   * computation scheduler from the main-thread scheduler.
   */
  private final Provider<Scheduler> computationProvider;

  private final Provider<Scheduler> mainThreadProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  private final Provider<ContentPagesListViewModel> contentPagesListViewModelProvider;

  private final Provider<StoreConfiguration> storeConfigurationProvider;

  private final Provider<StoreTheme> storeThemeProvider;

  private final Provider<CountriesApiController> countriesControllerProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<AvatarViewModel.Factory> avatarViewModelFactoryProvider;

  private final Provider<TopLevelNavigationManager> topLevelNavigationManagerProvider;

  private final Provider<BrandedMediaManager> brandedMediaManagerProvider;

  /**
   * Stores the providers without calling them, so dependency resolution is deferred until get.
   */
  public AccountsMainViewModel_Factory(Provider<Resources> resourcesProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Scheduler> computationProvider,
      Provider<Scheduler> mainThreadProvider, Provider<CrashReporter> crashReporterProvider,
      Provider<ContentPagesListViewModel> contentPagesListViewModelProvider,
      Provider<StoreConfiguration> storeConfigurationProvider,
      Provider<StoreTheme> storeThemeProvider,
      Provider<CountriesApiController> countriesControllerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<AvatarViewModel.Factory> avatarViewModelFactoryProvider,
      Provider<TopLevelNavigationManager> topLevelNavigationManagerProvider,
      Provider<BrandedMediaManager> brandedMediaManagerProvider) {
    this.resourcesProvider = resourcesProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.computationProvider = computationProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.crashReporterProvider = crashReporterProvider;
    this.contentPagesListViewModelProvider = contentPagesListViewModelProvider;
    this.storeConfigurationProvider = storeConfigurationProvider;
    this.storeThemeProvider = storeThemeProvider;
    this.countriesControllerProvider = countriesControllerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.avatarViewModelFactoryProvider = avatarViewModelFactoryProvider;
    this.topLevelNavigationManagerProvider = topLevelNavigationManagerProvider;
    this.brandedMediaManagerProvider = brandedMediaManagerProvider;
  }

  @Override
  public AccountsMainViewModel get() {
    // Each call builds a new view model, with its own customer card view model and streams.
    // Arguments follow the constructor order, and swapping the two Scheduler providers would still
    // compile while passing the wrong scheduler.
    return new AccountsMainViewModel(resourcesProvider.get(), accountManagerProvider.get(), computationProvider.get(), mainThreadProvider.get(), crashReporterProvider.get(), contentPagesListViewModelProvider.get(), storeConfigurationProvider.get(), storeThemeProvider.get(), countriesControllerProvider.get(), analyticsTrackerProvider.get(), avatarViewModelFactoryProvider.get(), topLevelNavigationManagerProvider.get(), brandedMediaManagerProvider.get());
  }

  /**
   * Returns a new factory over the same providers, equivalent to calling the constructor directly.
   */
  public static Factory<AccountsMainViewModel> create(Provider<Resources> resourcesProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Scheduler> computationProvider,
      Provider<Scheduler> mainThreadProvider, Provider<CrashReporter> crashReporterProvider,
      Provider<ContentPagesListViewModel> contentPagesListViewModelProvider,
      Provider<StoreConfiguration> storeConfigurationProvider,
      Provider<StoreTheme> storeThemeProvider,
      Provider<CountriesApiController> countriesControllerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<AvatarViewModel.Factory> avatarViewModelFactoryProvider,
      Provider<TopLevelNavigationManager> topLevelNavigationManagerProvider,
      Provider<BrandedMediaManager> brandedMediaManagerProvider) {
    return new AccountsMainViewModel_Factory(resourcesProvider, accountManagerProvider, computationProvider, mainThreadProvider, crashReporterProvider, contentPagesListViewModelProvider, storeConfigurationProvider, storeThemeProvider, countriesControllerProvider, analyticsTrackerProvider, avatarViewModelFactoryProvider, topLevelNavigationManagerProvider, brandedMediaManagerProvider);
  }
}
