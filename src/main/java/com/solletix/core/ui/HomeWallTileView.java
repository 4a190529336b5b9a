package com.solletix.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A home wall tile, passing its touches on to its view model (the end of a touch as a tap).
 */
public abstract class HomeWallTileView<VM extends HomeWallTileViewModel> extends FrameLayout {

  /** A touch on a tile; index tells which part of the tile, SIMPLE_TILE_TOUCH the tile as a whole. */
  public static class OnTileMotionEvent {
    public static final int SIMPLE_TILE_TOUCH = -1;

    private final Optional<MotionEvent> motionEvent;
    private final int index;

    public OnTileMotionEvent(Optional<MotionEvent> motionEvent) {
      this(motionEvent, SIMPLE_TILE_TOUCH);
    }

    public OnTileMotionEvent(Optional<MotionEvent> motionEvent, int index) {
      this.motionEvent = motionEvent;
      this.index = index;
    }

    public Optional<MotionEvent> getMotionEvent() {
      return motionEvent;
    }

    public int getIndex() {
      return index;
    }
  }

  public HomeWallTileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public abstract View asView();

  public abstract Observable<Optional<OnTileMotionEvent>> tileTouches();

  public Disposable bindViewModel(VM viewModel) {
    return tileTouches().subscribe(event -> {
      MotionEvent motionEvent = event.isPresent() ? event.get().getMotionEvent().getValueOrNull() : null;
      viewModel.handleTouch(Optional.ofNullable(motionEvent));
      if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
        viewModel.handleTap(event);
      }
    });
  }
}
