/*
 * Base for tiles on the home wall: each instance wraps one GridTileEntry, turns taps and touches
 * pushed in by the view into streams that emit that entry, and defines equality by it. Views call
 * handleTap and handleTouch, which feed two PublishSubjects that itemClick and itemTouchDowns
 * expose as observables. The nested Factory reads the current storefront configuration once and
 * passes it, with shared services, into the concrete image, video, product list and lookbook tile
 * view models.
 */
package com.solletix.core.viewmodels.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;

import com.solletix.core.jsonmodels.Home_wall;
import com.solletix.core.library.accounts.VisitorManager;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.util.Tuple;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.models.home.LinkedResource;
import com.solletix.core.models.home.Tile;
import com.solletix.core.models.settings.Storefront;
import com.solletix.core.ui.HomeWallTileView;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.HorizontalProductListViewModel;
import com.solletix.core.viewmodels.LoadableViewModel;
import com.solletix.core.viewmodels.home.tiles.HomeWallLookbookTileViewModel;
import com.solletix.core.viewmodels.home.tiles.ImageTileViewModel;
import com.solletix.core.viewmodels.home.tiles.ProductListTileViewModel;
import com.solletix.core.viewmodels.home.tiles.VideoTileViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import javax.inject.Inject;
import javax.inject.Provider;

public abstract class HomeWallTileViewModel implements LoadableViewModel {

  protected final GridTileEntry tileEntry;
  /**
   * Never assigned in this class, so it stays null unless a subclass sets it.
   * getHomeWallConfiguration returns it as is.
   */
  protected Home_wall homeWallConfiguration;

  public double getAspectRatio() {
    return tileEntry.getAspectRatio();
  }

  /**
   * PublishSubjects keep no history, so a tap or touch pushed before anyone subscribes to
   * itemClick or itemTouchDowns is lost.
   */
  private PublishSubject<Optional<HomeWallTileView.OnTileMotionEvent>> click;
  private PublishSubject<Optional<MotionEvent>> touch;

  public HomeWallTileViewModel(GridTileEntry tileEntry) {
    this.tileEntry = tileEntry;
    click = PublishSubject.create();
    touch = PublishSubject.create();
  }

  public void handleTap(Optional<HomeWallTileView.OnTileMotionEvent> event) {
    click.onNext(event);
  }

  public void handleTouch(Optional<MotionEvent> event) {
    touch.onNext(event);
  }

  public Observable<Object> itemClick() {
    // A simple tile touch emits the tile entry alone, or a bare Object when there is no entry. Any
    // other index n emits Tuple(tileEntry, n), so subscribers tell the two cases apart by the
    // emitted type.
    return O.switchMapPresent(click, clickEvent -> {
      if (clickEvent.getIndex() == HomeWallTileView.OnTileMotionEvent.SIMPLE_TILE_TOUCH) {
        if (tileEntry != null)
          return Observable.just(tileEntry);
        else return Observable.just(new Object());
      } else return Observable.just(new Tuple<>(tileEntry, clickEvent.getIndex()));
    });
  }

  public Observable<GridTileEntry> itemTouchDowns() {
    // Only ACTION_DOWN events pass; moves, ups and cancels are dropped. Each down is mapped to
    // this tile's entry wherever it landed.
    return O.filterPresent(touch)
        .filter(motionEvent -> motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        .map(motionEvent -> tileEntry);
  }

  public abstract String getContentDescription();

  public String getStringForAccessibility(String accessibilityLabelTranslation, String fallbackText) {
    // Only null triggers the fallback; an empty translation is returned as is.
    return (accessibilityLabelTranslation == null) ? fallbackText : accessibilityLabelTranslation;
  }

  public abstract int getViewType();

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Tiles of different concrete classes are never equal, even with the same entry. Otherwise
    // equality and hashCode both follow tileEntry, which keeps them consistent.
    if (o == null || getClass() != o.getClass()) return false;

    HomeWallTileViewModel that = (HomeWallTileViewModel) o;

    return tileEntry.equals(that.tileEntry);
  }

  public Home_wall getHomeWallConfiguration() {
    return this.homeWallConfiguration;
  }

  @Override
  public int hashCode() {
    return tileEntry.hashCode();
  }

  public boolean hasValidLinkedResource() {
    // Each link of the chain is checked before the next is read, and the tile is cast to Tile. A
    // resource of type LinkedResource.Unsupported counts as invalid, just like a missing one.
    return tileEntry != null &&
        tileEntry.tile != null &&
        ((Tile) tileEntry.tile).resource != null &&
        !(((Tile) tileEntry.tile).resource instanceof LinkedResource.Unsupported);
  }

  /**
   * Holds the services and storefront settings shared by the tile view models and hands them to
   * the concrete constructors. Each create method builds a new instance per call.
   */
  public static class Factory {
    private final ImageService imageService;
    private final Preferences preferences;
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final Provider<HorizontalProductListViewModel> horizontalProductListViewModelProvider;
    private final boolean useDataForVideoFallback;
    private final Resources resources;
    private final VisitorManager visitorManager;
    private final ThemingEngine themingEngine;
    private final Home_wall homeWallConfiguration;

    @Inject
    public Factory(ImageService imageService,
                   Preferences preferences,
                   Context context,
                   StorefrontApiController sfApiController,
                   Resources resources,
                   Provider<HorizontalProductListViewModel> horizontalProductListViewModelProvider,
                   VisitorManager visitorManager,
                   ThemingEngine themingEngine) {
      this.imageService = imageService;
      this.preferences = preferences;
      this.context = context;
      this.visitorManager = visitorManager;
      this.themingEngine = themingEngine;
      // Fetched once here and passed to every video tile this factory creates.
      this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      this.resources = resources;
      this.horizontalProductListViewModelProvider = horizontalProductListViewModelProvider;

      // The storefront is read once at construction, so tiles built later keep the configuration
      // that was current then. With no storefront the factory cannot be built at all.
      Storefront storefront = sfApiController.getCurrentStorefront();
      if (storefront == null)
        throw new IllegalStateException("No current storefront");

      this.useDataForVideoFallback = storefront.getConfiguration().getDataForVideoFallback();
      this.homeWallConfiguration = storefront.getConfiguration().getLayout().getHome_wall();
    }

    public ProductListTileViewModel createProductListTileViewModel(GridTileEntry tileEntry) {
      return new ProductListTileViewModel(tileEntry, horizontalProductListViewModelProvider, visitorManager);
    }

    public ImageTileViewModel createImageTileViewModel(GridTileEntry tileEntry) {
      return new ImageTileViewModel(imageService, resources, tileEntry, homeWallConfiguration, themingEngine);
    }

    public VideoTileViewModel createVideoTileViewModel(GridTileEntry tileEntry) {
      return new VideoTileViewModel(imageService, resources, preferences, tileEntry, connectivityManager, useDataForVideoFallback, homeWallConfiguration, context);
    }

    public HomeWallLookbookTileViewModel createLookBookTileViewModel(GridTileEntry tileEntry) {
      return new HomeWallLookbookTileViewModel(imageService, resources, tileEntry, homeWallConfiguration);
    }
  }
}
