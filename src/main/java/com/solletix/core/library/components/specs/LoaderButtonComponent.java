/*
 * Button component that shows a loading or result state through a LoaderButton view, built on
 * AbstractIconButtonComponent. The constructor always passes true for showsBorder, and the create
 * factory also fixes the icon to null and animateWhenEnabled to false. update lets the superclass
 * bind first and keeps its disposable as the return value. It then applies the one-time text
 * setting and the state.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.ui.LoaderButton;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public class LoaderButtonComponent extends AbstractIconButtonComponent<LoaderButtonComponent, LoaderButton> {

    /**
     * Must be non-null, because update calls equals on it when comparing against the previous
     * spec.
     */
    public final LoaderButton.ResultInfo state;

    public LoaderButtonComponent(String identifier,
                                 String title,
                                 boolean hasDarkBackground,
                                 LoaderButton.ResultInfo state,
                                 ComponentLayout layout,
                                 Drawable iconDrawable,
                                 boolean animateWhenEnabled,
                                 Function<Context, SimpleSelector<? extends View>> themingSelector) {
        super(
                identifier,
                new ViewConfiguration(ComponentViewClass.LOADER_BUTTON),
                title,
                hasDarkBackground,
                layout,
                true,
                iconDrawable,
                animateWhenEnabled,
                themingSelector
        );
        this.state = state;
    }

    public static LoaderButtonComponent create(String identifier,
                                               String title,
                                               boolean hasDarkBackground,
                                               LoaderButton.ResultInfo state,
                                               ComponentLayout layout,
                                               Function<Context, SimpleSelector<? extends View>> themingSelector) {
        return new LoaderButtonComponent(identifier, title, hasDarkBackground, state, layout, null, false, themingSelector);
    }

    @Override
    public Disposable update(LoaderButton v, LoaderButtonComponent self) {
        Disposable disposable = super.update(v, self);
        // Hiding the text while loading is set once, on the first update only.
        if (self == null) {
            v.setHideTextWhileLoading(true);
        }
        // The state is applied on the first update and afterwards only when ResultInfo.equals
        // reports a change. Passing an equal state again therefore does not reapply it to the
        // view.
        if (self == null || !this.state.equals(self.state)) {
            v.applyResultInfo(state);
        }
        return disposable;
    }
}
