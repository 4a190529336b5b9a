/*
 * Turns the repository's home wall into tile view models and their taps into navigation requests.
 * getTiles() maps each grid entry to a view model for its kind of tile and pushes the list into a
 * subject. navigationRequests() watches that subject, so it emits nothing until getTiles() has
 * been subscribed and has emitted. A tile tap becomes a request for the tile's linked product,
 * lookbook or category. Taps on products inside a product-list tile open the tile's products at
 * the tapped index.
 */
package com.solletix.core.viewmodels.home;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.solletix.core.adapters.ProductListAdapter;
import com.solletix.core.library.accounts.VisitorManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.util.F;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.models.home.ImageTile;
import com.solletix.core.models.home.LinkedResource;
import com.solletix.core.models.home.LookbookTile;
import com.solletix.core.models.home.ProductListTile;
import com.solletix.core.models.home.Tile;
import com.solletix.core.models.home.VideoTile;
import com.solletix.core.models.navigation.MenuItem;
import com.solletix.core.repositories.HomeWallRepository;
import com.solletix.core.repositories.HomeWallTilePreloadManager;
import com.solletix.core.repositories.UserProductListRepository;
import com.solletix.core.viewmodels.CatalogBrowsePageFragmentViewModel;
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookVideoNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.MenuItemNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.ProductDetailNavigationRequest;
import com.solletix.core.viewmodels.home.tiles.ProductListTileViewModel;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * The home wall: a view model for each of the store's tiles, in layout order; a tap on a tile opens what it links to.
 */
public class HomeWallViewModel implements CatalogBrowsePageFragmentViewModel {
  private final HomeWallRepository repository;
  private final HomeWallTileViewModel.Factory tileViewModelFactory;
  /**
   * Holds the latest tile list and starts without a value, so navigation requests wait for the
   * first getTiles() emission.
   */
  private final BehaviorSubject<List<HomeWallTileViewModel>> tiles = BehaviorSubject.create();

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
    // Nothing is built until someone subscribes. Each wall emitted rebuilds every tile view model,
    // and doOnNext republishes the list so navigationRequests() switches to the new tiles.
    return RxJavaInterop.toV3Observable(repository.getHomeWall())
        .map(entries -> F.mapNull(entries, this::createTileViewModel, null))
        .doOnNext(tiles::onNext);
  }

  /** The taps on the shown tiles that link to something the app opens. */
  @Override
  public rx.Observable<NavigationRequest> navigationRequests() {
    // switchMap drops the taps of the previous tile list once a new one arrives. A tile's own taps
    // pass only while it has a valid linked resource, and product taps are merged in separately.
    // The DROP strategy discards requests that arrive while the RxJava 1 consumer has none
    // outstanding.
    return RxJavaInterop.toV1Observable(tiles.switchMap(list -> Observable.merge(F.mapNull(list, tile -> tile.itemClick()
        .filter(click -> tile.hasValidLinkedResource())
        .map(click -> request(((Tile) tile.tileEntry.tile).resource))
        .mergeWith(productTaps(tile)), null))), BackpressureStrategy.DROP);
  }

  /** A product-list tile's taps on its products: each opens that product, among the tile's. */
  private static Observable<NavigationRequest> productTaps(HomeWallTileViewModel tile) {
    // Tiles of other kinds add no product taps.
    if (!(tile instanceof ProductListTileViewModel)) return Observable.empty();
    ProductListTileViewModel products = (ProductListTileViewModel) tile;
    // switchMap follows the latest adapter from getAdapterSubject(). Each clicked index is
    // resolved against the tile's full productIds list, so tapping index 2 opens the detail pages
    // of all its products at the third one.
    return RxJavaInterop.toV3Observable(products.getListViewModel().getAdapterSubject().switchMap(ProductListAdapter::itemClicks))
        .map(index -> new ProductDetailNavigationRequest(new MultipleDetailedProductsDatasource.Spec(products.getTile().productIds), index));
  }

  /**
   * Maps a linked resource to a request by its runtime class, checking for a product, then a
   * lookbook, and otherwise a category.
   */
  private static NavigationRequest request(LinkedResource resource) {
    if (resource instanceof LinkedResource.Product) {
      // A single product opens as a one-item list at index 0.
      return new ProductDetailNavigationRequest(new MultipleDetailedProductsDatasource.Spec(Collections.singletonList(((LinkedResource.Product) resource).getId())), 0);
    }
    if (resource instanceof LinkedResource.Lookbook) {
      LinkedResource.Lookbook lookbook = (LinkedResource.Lookbook) resource;
      // The lookbook's video flag picks the video screen over the plain one.
      return lookbook.getVideo() ? new LookbookVideoNavigationRequest(lookbook.getId()) : new LookbookNavigationRequest(lookbook.getId());
    }
    // Any other resource is treated as a category, and the cast requires it to be one.
    String categoryId = ((LinkedResource.Category) resource).getId();
    // Builds a menu item on the spot from "category_" plus the id, an empty title, the category
    // type and the id; category 42 gives "category_42".
    return new MenuItemNavigationRequest(new MenuItem("category_" + categoryId, "", MenuItem.Type.CATEGORY, categoryId));
  }

  /** The tile's place on the wall's grid. */
  public GridTileEntry getTileEntry(HomeWallTileViewModel tile) {
    return tile.tileEntry;
  }

  /**
   * Picks the factory method by the tile's runtime class; a tile of any other kind gets null
   * instead of a view model.
   */
  private HomeWallTileViewModel createTileViewModel(GridTileEntry entry) {
    if (entry.tile instanceof ImageTile) return tileViewModelFactory.createImageTileViewModel(entry);
    if (entry.tile instanceof VideoTile) return tileViewModelFactory.createVideoTileViewModel(entry);
    if (entry.tile instanceof ProductListTile) return tileViewModelFactory.createProductListTileViewModel(entry);
    if (entry.tile instanceof LookbookTile) return tileViewModelFactory.createLookBookTileViewModel(entry);
    return null;
  }
}
