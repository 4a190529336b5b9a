/*
 * Base for button components that have no children. The constructor optionally adds a fixed
 * padding to the layout, and update pushes the title and enabled state to the Button and wires its
 * click listener to dispatch an OnClick event up the parent chain. The returned Disposable removes
 * that listener again.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;

import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.ui.Button;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public abstract class AbstractButtonComponent<Self extends AbstractButtonComponent<Self, V>, V extends Button>
    extends Component<Self, V> {

  /**
   * Padding values passed to layout.withPadding when withDefaultPadding is true.
   */
  public static final int[] DEFAULT_PADDING = new int[] {
      34, 12, 34, 12
  };

  public final String title;
  private final boolean enabled;

  protected AbstractButtonComponent(String identifier, ViewConfiguration viewConfiguration,
                                    String title, boolean enabled, ComponentLayout layout, boolean withDefaultPadding,
                                    Function<Context, SimpleSelector<? extends View>> themingSelector) {
    super(identifier, viewConfiguration, withDefaultPadding? layout.withPadding(DEFAULT_PADDING) : layout, themingSelector);
    this.title = title;
    this.enabled = enabled;
  }

  @Override
  public Component<?, ?>[] getChildren() {
    // Without children, Component.mount returns null and the host pushes nothing beneath this
    // component.
    return null;
  }

  @Override
  public Disposable update(V button, Self oldModel) {
    button.setText(title);
    button.setEnabled(enabled);
    // dispatchEvent returns false when the identifier is null, so clicks on a button without an
    // identifier never reach the host.
    button.setOnClickListener(v -> {
      dispatchEvent(ComponentEvent.OnClick.INSTANCE);
    });



    // Disposed when the component relinquishes the view, so a recycled button stops dispatching
    // clicks for this component.
    return Disposable.fromAction(() -> button.setOnClickListener(null));
  }
}
