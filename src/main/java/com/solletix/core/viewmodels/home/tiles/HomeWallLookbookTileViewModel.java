package com.solletix.core.viewmodels.home.tiles;

import com.solletix.core.jsonmodels.Home_wall;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;

import io.reactivex.rxjava3.core.Observable;

/** A tile opening a lookbook; the store's home wall has none of these yet. */
public class HomeWallLookbookTileViewModel extends HomeWallTileViewModel {

  public HomeWallLookbookTileViewModel(ImageService imageService, Resources resources, GridTileEntry tileEntry, Home_wall homeWallConfiguration) {
    super(tileEntry);
    this.homeWallConfiguration = homeWallConfiguration;
  }

  @Override
  public String getContentDescription() {
    return null;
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
