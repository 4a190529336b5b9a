/*
 * Icon button component that adds a rotation on top of AbstractIconButtonComponent, which receives
 * the title, background, border, icon and animation settings. update lets the superclass bind
 * first and returns that disposable. The rotation step adds no disposable of its own.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.ui.IconButton;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public class IconButtonComponent extends AbstractIconButtonComponent<IconButtonComponent, IconButton> {

    private final float rotation;

    public IconButtonComponent(String identifier,
                               String title,
                               boolean hasDarkBackground,
                               ComponentLayout layout,
                               boolean showsBorder,
                               Drawable iconDrawable,
                               float rotation,
                               boolean animateWhenEnabled,
                               Function<Context, SimpleSelector<? extends View>> themingSelector) {
        super(
                identifier,
                new ViewConfiguration(ComponentViewClass.IMAGE_BUTTON),
                title,
                hasDarkBackground,
                layout,
                showsBorder,
                iconDrawable,
                animateWhenEnabled,
                themingSelector
        );

        this.rotation = rotation;
    }

    @Override
    public Disposable update(IconButton v, IconButtonComponent self) {
        Disposable disposable = super.update(v, self);
        // The rotation is set on the first update and afterwards only when it differs from the
        // previous spec. The float comparison is exact, so 90f and 90.0001f count as different.
        if (self == null || this.rotation != self.rotation) {
            v.setIconRotation(rotation);
        }
        return disposable;
    }
}
