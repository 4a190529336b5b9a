/*
 * Creates FullscreenOverlayViewModel objects for dependency injection. The constructor stores
 * eight providers. Each get() reads every provider once and passes the results by position to the
 * view model's constructor, yielding a new view model per call. create is a static shortcut for
 * the constructor and resolves nothing itself.
 */
package com.solletix.core.viewmodels.overlay;

import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.library.util.BrandedMediaManager;
import com.solletix.core.util.CrashReporter;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class FullscreenOverlayViewModel_Factory implements Factory<FullscreenOverlayViewModel> {
  private final Provider<Resources> resourcesProvider;

  /**
   * Provides the package name the view model later puts into its store navigation requests.
   */
  private final Provider<String> packageNameProvider;

  /**
   * The computation and main-thread providers share the type Provider<Scheduler>, so only argument
   * position tells them apart. Swapping them in get() or create() would still compile but hand the
   * view model the wrong scheduler.
   */
  private final Provider<Scheduler> computationSchedulerProvider;

  private final Provider<Scheduler> mainThreadSchedulerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  private final Provider<StoreTheme> storeThemeProvider;

  private final Provider<BrandedMediaManager> brandedMediaManagerProvider;

  public FullscreenOverlayViewModel_Factory(Provider<Resources> resourcesProvider,
      Provider<String> packageNameProvider, Provider<Scheduler> computationSchedulerProvider,
      Provider<Scheduler> mainThreadSchedulerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<CrashReporter> crashReporterProvider, Provider<StoreTheme> storeThemeProvider,
      Provider<BrandedMediaManager> brandedMediaManagerProvider) {
    this.resourcesProvider = resourcesProvider;
    this.packageNameProvider = packageNameProvider;
    this.computationSchedulerProvider = computationSchedulerProvider;
    this.mainThreadSchedulerProvider = mainThreadSchedulerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.crashReporterProvider = crashReporterProvider;
    this.storeThemeProvider = storeThemeProvider;
    this.brandedMediaManagerProvider = brandedMediaManagerProvider;
  }

  @Override
  public FullscreenOverlayViewModel get() {
    // Argument order must match the view model's constructor: resources, package name, computation
    // scheduler, main-thread scheduler, account manager, crash reporter, store theme, media
    // manager.
    return new FullscreenOverlayViewModel(resourcesProvider.get(), packageNameProvider.get(), computationSchedulerProvider.get(), mainThreadSchedulerProvider.get(), accountManagerProvider.get(), crashReporterProvider.get(), storeThemeProvider.get(), brandedMediaManagerProvider.get());
  }

  public static Factory<FullscreenOverlayViewModel> create(Provider<Resources> resourcesProvider,
      Provider<String> packageNameProvider, Provider<Scheduler> computationSchedulerProvider,
      Provider<Scheduler> mainThreadSchedulerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<CrashReporter> crashReporterProvider, Provider<StoreTheme> storeThemeProvider,
      Provider<BrandedMediaManager> brandedMediaManagerProvider) {
    return new FullscreenOverlayViewModel_Factory(resourcesProvider, packageNameProvider, computationSchedulerProvider, mainThreadSchedulerProvider, accountManagerProvider, crashReporterProvider, storeThemeProvider, brandedMediaManagerProvider);
  }
}
