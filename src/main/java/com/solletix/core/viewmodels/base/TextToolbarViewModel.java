/*
 * Describes a toolbar as streams: a title and, for each side, text, visibility and a bind method
 * that takes that side's clicks and returns a Disposable. Only the right side has an enabled state
 * and a style class, and only the left side has an icon.
 */
package com.solletix.core.viewmodels.base;

import android.graphics.drawable.Drawable;

import com.solletix.core.util.Optional;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

/** A toolbar with a title and text or icon buttons on either side. */
public interface TextToolbarViewModel {
  Observable<String> getTitle();

  LeftButtonViewModel getLeftButtonViewModel();

  RightButtonViewModel getRightButtonViewModel();

  interface LeftButtonViewModel {
    Observable<Optional<String>> getText();

    Observable<Optional<Drawable>> getIcon();

    Observable<Boolean> isVisible();

    Disposable bind(Observable<Unit> clicks);
  }

  interface RightButtonViewModel {
    Observable<Optional<String>> getText();

    Observable<Boolean> isEnabled();

    Observable<Boolean> isVisible();

    Observable<Optional<String>> getStyleClass();

    Disposable bind(Observable<Unit> clicks);
  }
}
