/*
 * Wraps a home-wall grid entry whose tile is a lookbook. It gives the tile's title as the content
 * description, view type 3, and its image as a stream. getImage hands the tile's one image URL and
 * the caller's size stream to the image service, converting from RxJava 3 to RxJava 1 on the way
 * in and back on the way out. It wraps each drawable as a center-cropped change.
 */
package com.solletix.core.viewmodels.home.tiles;

import android.widget.ImageView;

import com.solletix.core.jsonmodels.Home_wall;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.models.home.LookbookTile;
import com.solletix.core.viewmodels.helpers.DrawableChange;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;

/** A tile showing a lookbook's image; a tap opens the lookbook. */
public class HomeWallLookbookTileViewModel extends HomeWallTileViewModel {
  private final ImageService imageService;
  private final Resources resources;

  public HomeWallLookbookTileViewModel(ImageService imageService, Resources resources, GridTileEntry tileEntry, Home_wall homeWallConfiguration) {
    super(tileEntry);
    this.imageService = imageService;
    this.resources = resources;
    this.homeWallConfiguration = homeWallConfiguration;
  }

  /**
   * Sizes that arrive faster than the RxJava 1 side takes them are dropped, not buffered. Every
   * drawable gets false as the third DrawableChange argument, where look rows set it by emission
   * index.
   */
  public Observable<DrawableChange> getImage(Observable<int[]> imageDimens) {
    return RxJavaInterop.toV3Observable(imageService.tileImage(resources, rx.Observable.just(getTile().imageUrl),
        RxJavaInterop.toV1Observable(imageDimens, BackpressureStrategy.DROP), 1))
        .map(drawable -> new DrawableChange(drawable, ImageView.ScaleType.CENTER_CROP, false));
  }

  /**
   * The cast is unchecked, so the entry given to the constructor must hold a LookbookTile or this
   * throws ClassCastException.
   */
  public LookbookTile getTile() {
    return (LookbookTile) tileEntry.tile;
  }

  @Override
  public String getContentDescription() {
    return getTile().title;
  }

  @Override
  public int getViewType() {
    return 3;
  }

  @Override
  public Observable<Boolean> loadingSucceeded() {
    return Observable.just(true);
  }
}
