/*
 * Describes a plain View used as a themed divider line; it carries only a layout and theming, and
 * its view configuration always adds the divider theme class. The create overloads chain down to
 * the constructor, filling in a null identifier, DEFAULT_LAYOUT and no extra theming selector as
 * needed. update binds nothing and returns null, and the divider has no children.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solletix.core.R;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.theming.selectors.Selector;
import com.solletix.core.library.theming.selectors.SimpleSelector;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public class DividerComponent extends Component<DividerComponent, View> {

    /**
     * Full parent width and a height of 1; used by the create overloads that take no layout.
     */
    public static ComponentLayout DEFAULT_LAYOUT = ComponentLayout.b().setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(1).build();

    public DividerComponent(String identifier, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> themingSelector) {
        super(
                identifier,
                new ViewConfiguration(ComponentViewClass.VIEW, context -> Selector.Builder.sel()
                        .c(context, new Integer[]{R.string.theme_identifier_class_divider})
                        .build()),
                layout, themingSelector);
    }

    public static DividerComponent create() {
        return create(DEFAULT_LAYOUT, null);
    }

    public static DividerComponent create(Function<Context, SimpleSelector<? extends View>> themingSelector) {
        return create(DEFAULT_LAYOUT, themingSelector);
    }

    public static DividerComponent create(ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> themingSelector) {
        return create(null, layout, themingSelector);
    }

    public static DividerComponent create(String identifier, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> themingSelector) {
        return new DividerComponent(identifier, layout, themingSelector);
    }

    @Override
    public Disposable update(View v, DividerComponent self) {
        return null;
    }

    @Override
    public Component<?, ?>[] getChildren() {
        return null;
    }
}
