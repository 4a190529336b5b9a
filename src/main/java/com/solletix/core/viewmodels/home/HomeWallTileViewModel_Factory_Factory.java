/*
 * Supplies HomeWallTileViewModel.Factory instances to the dependency injector. It holds one
 * provider per constructor argument and builds a new factory from them on each get() call. The
 * static create method only wraps the given providers, so nothing is resolved until get() runs.
 */
package com.solletix.core.viewmodels.home;

import android.content.Context;

import com.solletix.core.library.accounts.VisitorManager;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.viewmodels.HorizontalProductListViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeWallTileViewModel_Factory_Factory
    implements Factory<HomeWallTileViewModel.Factory> {
  /**
   * One provider per Factory constructor parameter, kept unresolved until get() runs.
   */
  private final Provider<ImageService> imageServiceProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<StorefrontApiController> sfApiControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<HorizontalProductListViewModel>
      horizontalProductListViewModelProvider;

  private final Provider<VisitorManager> visitorManagerProvider;

  private final Provider<ThemingEngine> themingEngineProvider;

  /**
   * Only stores the providers. No dependency is requested here, so construction cannot fail on a
   * missing storefront.
   */
  public HomeWallTileViewModel_Factory_Factory(
      Provider<ImageService> imageServiceProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<StorefrontApiController> sfApiControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<HorizontalProductListViewModel>
          horizontalProductListViewModelProvider,
      Provider<VisitorManager> visitorManagerProvider,
      Provider<ThemingEngine> themingEngineProvider) {
    this.imageServiceProvider = imageServiceProvider;
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
    this.sfApiControllerProvider = sfApiControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.horizontalProductListViewModelProvider =
        horizontalProductListViewModelProvider;
    this.visitorManagerProvider = visitorManagerProvider;
    this.themingEngineProvider = themingEngineProvider;
  }

  /**
   * Every call resolves fresh values from the providers and builds a new Factory. That Factory's
   * constructor reads the current storefront at that moment and throws IllegalStateException when
   * there is none. The product list provider is passed over itself rather than resolved, which
   * leaves it to the Factory and its tile view models to decide when, and how often, it is asked.
   */
  @Override
  public HomeWallTileViewModel.Factory get() {
    return new HomeWallTileViewModel.Factory(
        imageServiceProvider.get(),
        preferencesProvider.get(),
        contextProvider.get(),
        sfApiControllerProvider.get(),
        resourcesProvider.get(),
        horizontalProductListViewModelProvider,
        visitorManagerProvider.get(),
        themingEngineProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same arguments in the same order. It returns
   * the result typed as the dagger Factory interface.
   */
  public static Factory<HomeWallTileViewModel.Factory> create(
      Provider<ImageService> imageServiceProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<StorefrontApiController> sfApiControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<HorizontalProductListViewModel>
          horizontalProductListViewModelProvider,
      Provider<VisitorManager> visitorManagerProvider,
      Provider<ThemingEngine> themingEngineProvider) {
    return new HomeWallTileViewModel_Factory_Factory(
        imageServiceProvider,
        preferencesProvider,
        contextProvider,
        sfApiControllerProvider,
        resourcesProvider,
        horizontalProductListViewModelProvider,
        visitorManagerProvider,
        themingEngineProvider);
  }
}
