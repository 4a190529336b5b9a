/*
 * Presents an image tile of the home wall: it loads the tile's image through ImageService at a
 * size derived from the view's dimensions, optionally enlarged for parallax, and reports whether
 * loading reached LOADED. getImage must run before loadingSucceeded yields anything, because
 * getImage pushes the shared image stream into a BehaviorSubject that loadingSucceeded switches
 * onto. Parallax padding is computed from display width in getImageSize, getCurrentImageSize and
 * getParallaxMarginDp, all driven by one modifier.
 */
package com.solletix.core.viewmodels.home.tiles;

import com.solletix.core.jsonmodels.Home_wall;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.reactive3.helpers.WithIndex;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.models.home.ImageTile;
import com.solletix.core.viewmodels.helpers.ProductImageDrawableChange;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class ImageTileViewModel extends HomeWallTileViewModel {

  /**
   * Fraction of display width added to image height for parallax tiles, e.g. a 1080 px wide
   * display adds (int)(1080 * 0.082) = 88 px.
   */
  private final static float PARALLAX_MODIFIER = 0.082f;

  private final ImageService imageService;
  private final com.solletix.core.library.resources.Resources resources;

  private final ThemingEngine themingEngine;

  /**
   * Keeps the latest image stream so loadingSucceeded can follow it; each getImage call replaces
   * the previous stream.
   */
  private final BehaviorSubject<Observable<ImageService.ProductImageDrawable>> image =
      BehaviorSubject.create();

  public ImageTileViewModel(ImageService imageService,
                            com.solletix.core.library.resources.Resources resources,
                            GridTileEntry tileEntry,
                            Home_wall homeWallConfiguration,
                            ThemingEngine themingEngine) {
    super(tileEntry);

    this.imageService = imageService;
    this.resources = resources;
    this.homeWallConfiguration = homeWallConfiguration;
    this.themingEngine = themingEngine;
  }

  public boolean shouldParallax() {
    return getTile().parallax;
  }

  public Observable<ProductImageDrawableChange> getImage(Observable<int[]> imageDimens) {

      Observable<int[]> actualDimens = getImageSize(imageDimens);


    // replay(1).refCount() shares one image request between the returned stream and
    // loadingSucceeded, replaying the latest drawable to late subscribers and cancelling the load
    // when all unsubscribe.
    Observable<ImageService.ProductImageDrawable> image = RxJavaInterop.toV3Observable(imageService
        .tileImage(resources, rx.Observable.just(getTile().imageUrl),
        RxJavaInterop.toV1Observable(actualDimens, BackpressureStrategy.DROP), 1))
                                                           .replay(1).refCount();
    this.image.onNext(image);

    // WithIndex pairs each drawable with its emission index, so the flag is false only for the
    // first drawable; distinctUntilChanged drops repeats of the same drawable value.
    return image.lift(new WithIndex<>())
                .map(drawableWithIndex -> new ProductImageDrawableChange(drawableWithIndex.second,
                                                                         drawableWithIndex.second.loadingState,
                                                                         drawableWithIndex.first != 0))
                .distinctUntilChanged(change -> change.value);
  }


  public String getTitle() {
    return getTile().title;
  }

  /**
   * For parallax tiles, each emitted size keeps its width and gains extra height, e.g. [300, 400]
   * on a 1080 px display becomes [300, 488]; non-parallax tiles pass sizes through untouched.
   */
  public Observable<int[]> getImageSize(Observable<int[]> imageDimens) {

    if (!getTile().parallax) {
        return imageDimens;
    }

    return imageDimens.map(imageDimensionArray -> { int[] maxSize = new int[2];
      maxSize[0] = imageDimensionArray[0];
      maxSize[1] = Math.round(imageDimensionArray[1] + (int) (resources.getDisplayMetrics().widthPixels *
                                    PARALLAX_MODIFIER));
      return maxSize;
    });

  }

  /**
   * Synchronous counterpart of getImageSize; it returns the same array instance when parallax is
   * off and a new array otherwise.
   */
  public int[] getCurrentImageSize(int[] imageSize){
    if (!getTile().parallax) {
        return imageSize;
    }

    int[] result = new int[2];
    result[0] = imageSize[0];
    result[1] = Math.round(imageSize[1] + (int) (resources.getDisplayMetrics().widthPixels *
                               PARALLAX_MODIFIER));

    return result;



  }

  public ImageTile getTile() {
    return (ImageTile) tileEntry.tile;
  }

  public GridTileEntry.Type getImageTileType() {
    return tileEntry.type();
  }

  public ThemingEngine getThemingEngine() {
    return themingEngine;
  }

  /**
   * Half of the parallax height converted using pixelRatio, e.g. 0.082 * 1080 / 2.625 / 2 = 16.87,
   * truncated to 16.
   */
  public static int getParallaxMarginDp(int screenWidth, float pixelRatio) {
    return (int) (PARALLAX_MODIFIER * screenWidth / pixelRatio / 2);
  }

  @Override
  public String getContentDescription() {
    return getStringForAccessibility(((ImageTile) getTile()).accessibilityText, getTitle());
  }

  @Override
  public Observable<Boolean> loadingSucceeded() {
    // Emits true for each LOADED drawable of the latest stream; false appears only if that stream
    // completes without reaching LOADED.
    return image.switchMap(current -> current
        .filter(img -> img.loadingState == ImageService.ProductImageDrawable.LoadingState.LOADED)
        .map(p -> true)
        .defaultIfEmpty(false));
  }

  @Override
  public int getViewType() {
    // Distinguishes image tiles (0) from video tiles (1) for view selection.
    return 0;
  }
}
