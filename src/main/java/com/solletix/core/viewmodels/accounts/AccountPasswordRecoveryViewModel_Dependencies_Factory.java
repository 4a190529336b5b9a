/*
 * Builds AccountPasswordRecoveryViewModel.Dependencies for Dagger from four providers, one for
 * each constructor argument. Each get() pulls a fresh value from every provider and creates a new
 * Dependencies, so nothing is cached here and reuse depends only on the providers' own scoping.
 */
package com.solletix.core.viewmodels.accounts;

import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.resources.Resources;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AccountPasswordRecoveryViewModel_Dependencies_Factory implements Factory<AccountPasswordRecoveryViewModel.Dependencies> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Scheduler> mainThreadProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public AccountPasswordRecoveryViewModel_Dependencies_Factory(
      Provider<Resources> resourcesProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Scheduler> mainThreadProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.resourcesProvider = resourcesProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public AccountPasswordRecoveryViewModel.Dependencies get() {
    // The argument order matches the Dependencies constructor: resources, accountManager,
    // mainThread, analyticsTracker.
    return new AccountPasswordRecoveryViewModel.Dependencies(resourcesProvider.get(), accountManagerProvider.get(), mainThreadProvider.get(), analyticsTrackerProvider.get());
  }

  /**
   * Same as calling the constructor, but typed as the Factory interface.
   */
  public static Factory<AccountPasswordRecoveryViewModel.Dependencies> create(
      Provider<Resources> resourcesProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Scheduler> mainThreadProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new AccountPasswordRecoveryViewModel_Dependencies_Factory(resourcesProvider, accountManagerProvider, mainThreadProvider, analyticsTrackerProvider);
  }
}
