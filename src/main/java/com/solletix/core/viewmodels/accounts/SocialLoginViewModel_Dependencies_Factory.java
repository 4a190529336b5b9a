/*
 * Dagger factory that builds SocialLoginViewModel.Dependencies from five providers: an account
 * manager, a storefront API controller, a main-thread scheduler, a crash reporter and the
 * extension manager for SSO method extensions. Each get call asks every provider again and
 * constructs a fresh Dependencies object, so nothing is cached here; whether the parts themselves
 * are shared depends on each provider's scope.
 */
package com.solletix.core.viewmodels.accounts;

import com.solletix.core.extensions.SsoMethodExtension;
import com.solletix.core.extensions.SsoMethodExtensionPoint;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.extensions.ExtensionManager;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.util.CrashReporter;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class SocialLoginViewModel_Dependencies_Factory
    implements Factory<SocialLoginViewModel.Dependencies> {
  /**
   * Providers are kept rather than their values so that each get resolves them at that moment.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<StorefrontApiController> storefrontApiControllerProvider;

  private final Provider<Scheduler> mainThreadProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  private final Provider<ExtensionManager<SsoMethodExtensionPoint, SsoMethodExtension>>
      extensionManagerProvider;

  public SocialLoginViewModel_Dependencies_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<StorefrontApiController> storefrontApiControllerProvider,
      Provider<Scheduler> mainThreadProvider,
      Provider<CrashReporter> crashReporterProvider,
      Provider<ExtensionManager<SsoMethodExtensionPoint, SsoMethodExtension>>
          extensionManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.storefrontApiControllerProvider = storefrontApiControllerProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.crashReporterProvider = crashReporterProvider;
    this.extensionManagerProvider = extensionManagerProvider;
  }

  @Override
  public SocialLoginViewModel.Dependencies get() {
    // Argument order must match the Dependencies constructor: account manager, storefront
    // controller, main-thread scheduler, crash reporter, extension manager.
    return new SocialLoginViewModel.Dependencies(
        accountManagerProvider.get(),
        storefrontApiControllerProvider.get(),
        mainThreadProvider.get(),
        crashReporterProvider.get(),
        extensionManagerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returning the factory typed as its
   * interface.
   */
  public static Factory<SocialLoginViewModel.Dependencies> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<StorefrontApiController> storefrontApiControllerProvider,
      Provider<Scheduler> mainThreadProvider,
      Provider<CrashReporter> crashReporterProvider,
      Provider<ExtensionManager<SsoMethodExtensionPoint, SsoMethodExtension>>
          extensionManagerProvider) {
    return new SocialLoginViewModel_Dependencies_Factory(
        accountManagerProvider,
        storefrontApiControllerProvider,
        mainThreadProvider,
        crashReporterProvider,
        extensionManagerProvider);
  }
}
