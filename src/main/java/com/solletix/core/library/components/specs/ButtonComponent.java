/*
 * Concrete button bound to the BUTTON view class. It is built only through the two factories, and
 * the short factory creates a button with no identifier and no default padding.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;

import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.ui.Button;

import io.reactivex.rxjava3.functions.Function;

public class ButtonComponent extends AbstractButtonComponent<ButtonComponent, Button> {

  private ButtonComponent(String identifier,
                          String title,
                          boolean enabled,
                          ComponentLayout layout,
                          boolean withDefaultPadding,
                          Function<Context, SimpleSelector<? extends View>> themingSelector) {
    // The one-argument ViewConfiguration passes the component's theming selector through
    // unchanged.
    super(identifier, new ViewConfiguration(ComponentViewClass.BUTTON), title, enabled, layout, withDefaultPadding, themingSelector);
  }

  public static ButtonComponent create(
      String title,
      boolean enabled,
      ComponentLayout layout,
      Function<Context, SimpleSelector<? extends View>> themingSelector) {
    // With a null identifier the button is left out of the host's identifier map, and its clicks
    // are not dispatched.
    return create(null, title, enabled, layout, false, themingSelector);
  }

  public static ButtonComponent create(
      String identifier,
      String title,
      boolean enabled,
      ComponentLayout layout,
      boolean withDefaultPadding,
      Function<Context, SimpleSelector<? extends View>> themingSelector) {
    return new ButtonComponent(identifier, title, enabled, layout, withDefaultPadding, themingSelector);
  }

}
