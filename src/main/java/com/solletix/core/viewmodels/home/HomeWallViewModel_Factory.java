/*
 * Builds HomeWallViewModel instances from ten injected providers for the dagger Factory interface.
 * The constructor or the static create method stores the providers without resolving any of them.
 * Each call to get() then resolves every provider and passes the results, in constructor-parameter
 * order, to a new HomeWallViewModel. Dependencies are therefore looked up per instance rather than
 * once per factory, so provider scoping decides whether view models share collaborators such as
 * the video cache.
 */
package com.solletix.core.viewmodels.home;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.solletix.core.library.accounts.VisitorManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.repositories.HomeWallRepository;
import com.solletix.core.repositories.HomeWallTilePreloadManager;
import com.solletix.core.repositories.UserProductListRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds only providers, never resolved dependencies, so constructing the factory triggers no
 * dependency creation and the factory can be built before its dependencies are ready.
 */
public final class HomeWallViewModel_Factory implements Factory<HomeWallViewModel> {
  private final Provider<HomeWallRepository> repositoryProvider;

  private final Provider<HomeWallTileViewModel.Factory> tileViewModelFactoryProvider;

  /**
   * Supplies the ExoPlayer cache handed to the view model; whether each view model receives the
   * same cache depends on how this provider is scoped.
   */
  private final Provider<Cache> videoCacheProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<UserProductListRepository> userProductListRepositoryProvider;

  private final Provider<StorefrontApiController> storefrontApiControllerProvider;

  private final Provider<HomeWallTilePreloadManager> homewallTilePreloadManagerProvider;

  private final Provider<VisitorManager> visitorManagerProvider;

  private final Provider<StoreConfiguration> storeConfigurationProvider;

  /**
   * Stores each provider in the field of the same name; the argument order here must match create
   * and the view model constructor because several providers differ only by their generic type.
   */
  public HomeWallViewModel_Factory(Provider<HomeWallRepository> repositoryProvider,
      Provider<HomeWallTileViewModel.Factory> tileViewModelFactoryProvider,
      Provider<Cache> videoCacheProvider, Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<Resources> resourcesProvider,
      Provider<UserProductListRepository> userProductListRepositoryProvider,
      Provider<StorefrontApiController> storefrontApiControllerProvider,
      Provider<HomeWallTilePreloadManager> homewallTilePreloadManagerProvider,
      Provider<VisitorManager> visitorManagerProvider,
      Provider<StoreConfiguration> storeConfigurationProvider) {
    this.repositoryProvider = repositoryProvider;
    this.tileViewModelFactoryProvider = tileViewModelFactoryProvider;
    this.videoCacheProvider = videoCacheProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.resourcesProvider = resourcesProvider;
    this.userProductListRepositoryProvider = userProductListRepositoryProvider;
    this.storefrontApiControllerProvider = storefrontApiControllerProvider;
    this.homewallTilePreloadManagerProvider = homewallTilePreloadManagerProvider;
    this.visitorManagerProvider = visitorManagerProvider;
    this.storeConfigurationProvider = storeConfigurationProvider;
  }

  /**
   * Calls get() on all ten providers in the listed order and builds a fresh view model each time,
   * so two calls yield two distinct HomeWallViewModel objects even when the providers return
   * shared instances.
   */
  @Override
  public HomeWallViewModel get() {
    // Argument positions must line up with HomeWallViewModel's constructor parameters; swapping
    // two providers of compatible types would compile silently but inject the wrong dependency.
    return new HomeWallViewModel(repositoryProvider.get(),
        tileViewModelFactoryProvider.get(),
        videoCacheProvider.get(),
        analyticsTrackerProvider.get(),
        resourcesProvider.get(),
        userProductListRepositoryProvider.get(),
        storefrontApiControllerProvider.get(),
        homewallTilePreloadManagerProvider.get(),
        visitorManagerProvider.get(),
        storeConfigurationProvider.get());
  }

  /**
   * Static entry point returning the factory typed as Factory<HomeWallViewModel>; it forwards its
   * arguments unchanged to the constructor, so callers get identical behaviour through either
   * path.
   */
  public static Factory<HomeWallViewModel> create(
      Provider<HomeWallRepository> repositoryProvider,
      Provider<HomeWallTileViewModel.Factory> tileViewModelFactoryProvider,
      Provider<Cache> videoCacheProvider, Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<Resources> resourcesProvider,
      Provider<UserProductListRepository> userProductListRepositoryProvider,
      Provider<StorefrontApiController> storefrontApiControllerProvider,
      Provider<HomeWallTilePreloadManager> homewallTilePreloadManagerProvider,
      Provider<VisitorManager> visitorManagerProvider,
      Provider<StoreConfiguration> storeConfigurationProvider) {
    return new HomeWallViewModel_Factory(repositoryProvider,
        tileViewModelFactoryProvider,
        videoCacheProvider,
        analyticsTrackerProvider,
        resourcesProvider,
        userProductListRepositoryProvider,
        storefrontApiControllerProvider,
        homewallTilePreloadManagerProvider,
        visitorManagerProvider,
        storeConfigurationProvider);
  }
}
