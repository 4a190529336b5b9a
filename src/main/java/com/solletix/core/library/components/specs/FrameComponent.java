/*
 * Concrete frame-layout component built on AbstractFrameComponent, to which the children are
 * handed. The constructors differ only in how the view configuration is made. The public ones
 * build it from a view class, defaulting to FRAME_LAYOUT with a null identifier, while the
 * package-private one takes a ready-made configuration.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.theming.selectors.SimpleSelector;

import io.reactivex.rxjava3.functions.Function;

public class FrameComponent extends AbstractFrameComponent<FrameComponent, FrameLayout> {

    public FrameComponent(ComponentLayout layout, Component<?, ?>[] children, Function<Context, SimpleSelector<? extends View>> themingSelector) {
        this(null, new ViewConfiguration(ComponentViewClass.FRAME_LAYOUT), layout, children, themingSelector);
    }

    FrameComponent(String identifier, ViewConfiguration viewConfiguration, ComponentLayout layout, Component<?, ?>[] children, Function<Context, SimpleSelector<? extends View>> themingSelector) {
        super(identifier, viewConfiguration, layout, children, themingSelector);
    }

    public FrameComponent(String identifier, ComponentViewClass viewClass, ComponentLayout layout, Component<?, ?>[] children, Function<Context, SimpleSelector<? extends View>> themingSelector) {
        this(identifier, new ViewConfiguration(viewClass), layout, children, themingSelector);
    }

    /**
     * Builds an empty frame that fills its parent in both directions and has no theming selector;
     * the children array is empty, not null.
     */
    public static FrameComponent create() {
        return new FrameComponent(
                ComponentLayout.b()
                        .setWidthMatchParent()
                        .setHeightMatchParent()
                        .build(),
                new Component<?, ?>[0],
                null
        );
    }
}
