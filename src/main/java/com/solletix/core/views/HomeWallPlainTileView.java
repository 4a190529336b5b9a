/*
 * Shows one image for a home wall tile. The image stream is chosen by the view model's type and
 * fed the tile's measured sizes. Each image change is applied with DefaultAnimators, and the
 * returned disposable also ends the base class binding. HomeWallVideoTileView extends this class
 * and reuses sizes() to wait for a size.
 */
package com.solletix.core.views;

import android.content.Context;
import android.widget.ImageView;

import com.jakewharton.rxbinding4.view.RxView;
import com.solletix.core.library.presentation.DefaultAnimators;
import com.solletix.core.ui.HomeWallTileView;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.helpers.DrawableChange;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;
import com.solletix.core.viewmodels.home.tiles.HomeWallLookbookTileViewModel;
import com.solletix.core.viewmodels.home.tiles.ImageTileViewModel;
import com.solletix.core.viewmodels.home.tiles.VideoTileViewModel;

import java.util.Arrays;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A home wall tile in its plainest form: an image tile's image, a lookbook tile's image, or a video tile's still.
 */
public class HomeWallPlainTileView extends HomeWallTileView<HomeWallTileViewModel> {
  private final ImageView image;

  public HomeWallPlainTileView(Context context) {
    super(context, null, 0, 0);
    image = new ImageView(context);
    addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  public HomeWallPlainTileView asView() {
    return this;
  }

  @Override
  public Disposable bindViewModel(HomeWallTileViewModel viewModel) {
    Observable<int[]> sizes = sizes();
    // The view model must be one of three types: anything that is neither an image nor a lookbook
    // tile is cast to VideoTileViewModel and fails with ClassCastException if it is not one.
    Observable<? extends DrawableChange> images = viewModel instanceof ImageTileViewModel
        ? ((ImageTileViewModel) viewModel).getImage(sizes)
        : viewModel instanceof HomeWallLookbookTileViewModel
        ? ((HomeWallLookbookTileViewModel) viewModel).getImage(sizes)
        : ((VideoTileViewModel) viewModel).getPlaceHolderImage(sizes);
    return new CompositeDisposable(super.bindViewModel(viewModel),
        images.subscribe(change -> DefaultAnimators.updateImage(image, change).start()));
  }

  /** The tile's width and height, on each change. */
  protected Observable<int[]> sizes() {
    // Width and height come from the layout bounds: left 0 and right 300 give a width of 300.
    // Arrays::equals compares contents, since arrays otherwise compare by identity. A relayout
    // that keeps [300, 200] therefore emits nothing.
    return RxView.layoutChangeEvents(this)
        .map(change -> new int[] {change.getRight() - change.getLeft(), change.getBottom() - change.getTop()})
        .distinctUntilChanged(Arrays::equals);
  }

  @Override
  public Observable<Optional<OnTileMotionEvent>> tileTouches() {
    // Every touch becomes a present Optional wrapping a present event.
    return RxView.touches(this).map(event -> Optional.of(new OnTileMotionEvent(Optional.of(event))));
  }
}
