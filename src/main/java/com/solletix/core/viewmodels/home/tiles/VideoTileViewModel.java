/*
 * Presents a video tile of the home wall: it shows a placeholder image loaded through ImageService
 * until a video thumbnail bitmap is supplied, picks a video URL by tile size, and decides whether
 * video may play on the current network. getPlaceHolderImage publishes its stream into
 * imageChangeSubject, which loadingSucceeded follows, and setThumbnail feeds thumbnailSubject,
 * which both the placeholder stream and later getPlaceHolderImage calls read. Calling setThumbnail
 * before getPlaceHolderImage makes the placeholder download unnecessary.
 */
package com.solletix.core.viewmodels.home.tiles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.solletix.core.jsonmodels.Home_wall;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.reactive3.helpers.WithIndex;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.models.home.VideoTile;
import com.solletix.core.viewmodels.helpers.DrawableChange;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class VideoTileViewModel extends HomeWallTileViewModel {
  /**
   * Latest drawable stream handed out by getPlaceHolderImage; loadingSucceeded switches to
   * whichever was published last.
   */
  private final BehaviorSubject<Observable<DrawableChange>> imageChangeSubject = BehaviorSubject.create();
  private final ImageService imageService;
  private final com.solletix.core.library.resources.Resources resources;
  private final Preferences preferences;
  private final ConnectivityManager connectivityManager;
  private final boolean useDataForVideoFallback;

  /**
   * Holds the most recent thumbnail so later subscribers and later getPlaceHolderImage calls
   * receive it immediately.
   */
  private final BehaviorSubject<Drawable> thumbnailSubject;
  private final Resources androidResources;

  public VideoTileViewModel(ImageService imageService,
                            com.solletix.core.library.resources.Resources resources,
                            Preferences preferences,
                            GridTileEntry tileEntry,
                            ConnectivityManager connectivityManager,
                            boolean useDataForVideoFallback,
                            Home_wall homeWallConfiguration,
                            Context androidAppContext) {
    super(tileEntry);

    this.androidResources = androidAppContext.getResources();

    this.imageService = imageService;
    this.resources = resources;
    this.preferences = preferences;
    this.connectivityManager = connectivityManager;
    this.useDataForVideoFallback = useDataForVideoFallback;

    this.thumbnailSubject = BehaviorSubject.create();
    this.homeWallConfiguration = homeWallConfiguration;
  }

  public Observable<DrawableChange> getPlaceHolderImage(Observable<int[]> imageDimens) {
    // Once a thumbnail exists, the network placeholder is skipped entirely and only thumbnail
    // drawables, cropped to fill, are published and returned.
    if (thumbnailSubject.hasValue()) {
      imageChangeSubject.onNext(thumbnailSubject.map(d -> new DrawableChange(d, ImageView.ScaleType.CENTER_CROP, false)));
      return thumbnailSubject.map(d -> new DrawableChange(d, ImageView.ScaleType.CENTER_CROP, false));
    }

    // concat plays the placeholder phase first, scaled to fit, and moves to thumbnails only after
    // takeUntil completes it on the first fully loaded image; if that image never loads, thumbnail
    // updates are not reached through this stream.
    Observable<DrawableChange> preview = Observable.concat(
        RxJavaInterop.toV3Observable(imageService.tileImage(resources, RxJavaInterop.toV1Observable(Observable.just(getTile().getPlaceholderUrl()), BackpressureStrategy.DROP), 
            RxJavaInterop.toV1Observable(imageDimens, BackpressureStrategy.DROP), 1))
                                      .takeUntil(ImageService.ProductImageDrawable::imageLoaded)
                                      .lift(new WithIndex<>())
                                      .map(drawableWithIndex -> DrawableChange.create(drawableWithIndex.second,
                                                                              ImageView.ScaleType.FIT_CENTER,
                                                                              drawableWithIndex.first != 0))
                                      .distinctUntilChanged(change -> change.value),
        thumbnailSubject.map(d -> new DrawableChange(d, ImageView.ScaleType.CENTER_CROP, false)))
                                                   .replay(1)
                                                   .refCount();
    imageChangeSubject.onNext(preview);

    return preview;
  }

  /**
   * Video plays when the stored preference allows mobile data, falling back to
   * useDataForVideoFallback when unset, or when the active network is not metered.
   */
  public boolean isVideoEnabled() {
    return preferences.getBoolean("key_mobile_data_for_video", useDataForVideoFallback)
           || !connectivityManager.isActiveNetworkMetered();
  }

  public String getVideoUrl(int maxImageSize) {
    // Tiles of 480 px or more select 4480 and smaller ones 4360, e.g. 480 gives 4480 while 479
    // gives 4360.
    long maxResolution = (maxImageSize >= 480) ? 4480 : 4360; //larger tiles get the higher resolution option
    return getTile().getVideoUrl(maxResolution);
  }

  public VideoTile getTile() {
    return (VideoTile) tileEntry.tile;
  }

  /**
   * Wraps the bitmap with the app context's resources so the drawable uses the device's density,
   * then emits it to any subscribed placeholder stream.
   */
  public void setThumbnail(Bitmap thumbnail) {
    thumbnailSubject.onNext(new BitmapDrawable(androidResources, thumbnail));
  }

  @Override
  public String getContentDescription() {
    return getStringForAccessibility(getTile().getAccessibilityText(), null);
  }

  @Override
  public Observable<Boolean> loadingSucceeded() {
    // Unlike image tiles, any emission of the latest stream counts as success regardless of
    // loading state; false appears only if the switched stream completes empty.
    return Observable.switchOnNext(imageChangeSubject)
        .map(p -> true)
        .defaultIfEmpty(false);
  }

  @Override
  public int getViewType() {
    // View type 1 separates video tiles from image tiles, which report 0.
    return 1;
  }
}
