/*
 * Dagger factory that creates AccountActivationViewModel.Dependencies from five providers, one per
 * constructor argument. Each get() reads every provider and builds a new Dependencies; nothing is
 * cached here, so any sharing depends on what the providers return.
 */
package com.solletix.core.viewmodels.accounts;

import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.util.CrashReporter;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AccountActivationViewModel_Dependencies_Factory implements Factory<AccountActivationViewModel.Dependencies> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Supplies the scheduler for the constructor parameter qualified as mainThread.
   */
  private final Provider<Scheduler> mainThreadProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  public AccountActivationViewModel_Dependencies_Factory(
      Provider<Resources> resourcesProvider, Provider<AccountManager> accountManagerProvider,
      Provider<Scheduler> mainThreadProvider, Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<CrashReporter> crashReporterProvider) {
    this.resourcesProvider = resourcesProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.crashReporterProvider = crashReporterProvider;
  }

  @Override
  public AccountActivationViewModel.Dependencies get() {
    // Arguments follow the Dependencies constructor order: resources, account manager, scheduler,
    // analytics tracker, crash reporter; all five types differ, so a swapped argument fails to
    // compile.
    return new AccountActivationViewModel.Dependencies(resourcesProvider.get(), accountManagerProvider.get(), mainThreadProvider.get(), analyticsTrackerProvider.get(), crashReporterProvider.get());
  }

  /**
   * Static entry point with the same effect as calling the constructor with these providers.
   */
  public static Factory<AccountActivationViewModel.Dependencies> create(
      Provider<Resources> resourcesProvider, Provider<AccountManager> accountManagerProvider,
      Provider<Scheduler> mainThreadProvider, Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<CrashReporter> crashReporterProvider) {
    return new AccountActivationViewModel_Dependencies_Factory(resourcesProvider, accountManagerProvider, mainThreadProvider, analyticsTrackerProvider, crashReporterProvider);
  }
}
