/*
 * Button base extended with an icon drawable and a baseline-alignment flag. update runs the button
 * update first, then sets the icon and alignment only on the first bind or when they differ from
 * the previous model. It returns the button's disposable, so the click listener is still cleared.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.ui.IconButton;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public abstract class AbstractIconButtonComponent<Self extends AbstractIconButtonComponent<Self, V>, V extends IconButton>
    extends AbstractButtonComponent<Self, V> {

  protected final Drawable iconDrawable;
  protected final boolean baselineAligned;

  protected AbstractIconButtonComponent(String systemId, ViewConfiguration viewConfiguration,
                                        String title, boolean enabled, ComponentLayout layout, boolean withDefaultPadding, Drawable iconDrawable,
                                        boolean baselineAligned, Function<Context, SimpleSelector<? extends View>> themingSelector) {
    super(systemId, viewConfiguration, title, enabled, layout, withDefaultPadding, themingSelector);

    this.iconDrawable = iconDrawable;
    this.baselineAligned = baselineAligned;
  }

  @Override
  public Component<?, ?>[] getChildren() {
    // Icon buttons have no children either, so the host pushes nothing beneath them.
    return null;
  }

  @Override
  public Disposable update(V button, Self oldModel) {
    Disposable disposable = super.update(button, oldModel);

    // oldModel is null when the view had no previous component; drawables are compared by
    // reference, so an equal but distinct drawable is set again.
    if (oldModel == null || oldModel.iconDrawable != iconDrawable) {
      button.setIcon(iconDrawable);
    }

    if (oldModel == null || oldModel.baselineAligned != baselineAligned) {
      button.setBaseLineAlignEnabled(baselineAligned);
    }

    return disposable;
  }
}
