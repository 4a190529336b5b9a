package com.solletix.core.viewmodels.home;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.solletix.core.library.accounts.VisitorManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.util.F;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.models.home.ImageTile;
import com.solletix.core.models.home.VideoTile;
import com.solletix.core.repositories.HomeWallRepository;
import com.solletix.core.repositories.HomeWallTilePreloadManager;
import com.solletix.core.repositories.UserProductListRepository;

import java.util.List;

import javax.inject.Inject;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.core.Observable;

/**
 * The home wall: a view model for each of the store's tiles, in layout order.
 */
public class HomeWallViewModel {
  private final HomeWallRepository repository;
  private final HomeWallTileViewModel.Factory tileViewModelFactory;

  @Inject
  public HomeWallViewModel(HomeWallRepository repository,
                           HomeWallTileViewModel.Factory tileViewModelFactory,
                           Cache videoCache,
                           AnalyticsTracker analyticsTracker,
                           Resources resources,
                           UserProductListRepository userProductListRepository,
                           StorefrontApiController storefrontApiController,
                           HomeWallTilePreloadManager homewallTilePreloadManager,
                           VisitorManager visitorManager,
                           StoreConfiguration storeConfiguration) {
    this.repository = repository;
    this.tileViewModelFactory = tileViewModelFactory;
  }

  public Observable<List<HomeWallTileViewModel>> getTiles() {
    return RxJavaInterop.toV3Observable(repository.getHomeWall())
        .map(entries -> F.mapNull(entries, this::createTileViewModel, null));
  }

  /** The tile's place on the wall's grid. */
  public GridTileEntry getTileEntry(HomeWallTileViewModel tile) {
    return tile.tileEntry;
  }

  private HomeWallTileViewModel createTileViewModel(GridTileEntry entry) {
    if (entry.tile instanceof ImageTile) return tileViewModelFactory.createImageTileViewModel(entry);
    if (entry.tile instanceof VideoTile) return tileViewModelFactory.createVideoTileViewModel(entry);
    return null;
  }
}
