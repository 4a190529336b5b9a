/*
 * Base for components that mount into a FrameLayout and hold a fixed array of children. During the
 * host's walk, getChildren supplies the children and childComponentLayoutParams turns each child's
 * layout into FrameLayout params, copying width, height and margins and adding the child's
 * gravity. update binds nothing and returns no disposable.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.theming.selectors.SimpleSelector;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public abstract class AbstractFrameComponent<Self extends AbstractFrameComponent<Self, V>, V extends FrameLayout>
    extends Component<Self, V> {
  public final Component<?, ?>[] children;

  protected AbstractFrameComponent(String systemId, ViewConfiguration viewConfiguration,
                                   ComponentLayout layout,
                                   Component<?, ?>[] children,
                                   Function<Context, SimpleSelector<? extends View>> themingSelector) {
    super(systemId, viewConfiguration, layout, themingSelector);
    this.children = children;
  }

  @Override
  public ViewGroup.LayoutParams childComponentLayoutParams(Component<?, ?> component) {
    // FrameLayout needs its own params type to carry gravity, so the generic margin params are
    // converted into FrameLayout params.
    ViewGroup.MarginLayoutParams marginLayoutParams = component.layout
        .marginLayoutParams();

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(marginLayoutParams.width,
                                                                   marginLayoutParams.height);
    params.gravity = component.layout.gravity;
    params.setMargins(marginLayoutParams.leftMargin,
                      marginLayoutParams.topMargin,
                      marginLayoutParams.rightMargin,
                      marginLayoutParams.bottomMargin);

    return params;
  }

  @Override
  public Component<?, ?>[] getChildren() {
    return children;
  }

  @Override
  public Disposable update(V frameLayout, Self oldModel) {
    // No bindings are created, so there is nothing to dispose.
    return null;
  }
}
