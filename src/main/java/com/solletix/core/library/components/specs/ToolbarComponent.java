/*
 * Binds a toolbar spec onto a container view that holds a Toolbar with id toolbar. It sets the
 * title, shows or hides the back arrow and, on first bind only, lets the caller fill the menu. A
 * tap on the navigation icon is reported as an OnClick event from this component. The Disposable
 * returned by update removes that listener again. The layout is fixed here, and the component has
 * no children.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;

import com.solletix.core.R;
import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayoutBuilder;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.ui.Toolbar;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiConsumer;
import io.reactivex.rxjava3.functions.Function;

class ToolbarComponent extends Component<ToolbarComponent, View> {
    public final String title;
    private final boolean showBackButton;
    private final BiConsumer<Context, Menu> menuInitializer;

    private ToolbarComponent(
            @Nullable String identifier,
            String title,
            boolean showBackButton,
            BiConsumer<Context, Menu> menuInitializer,
            Function<Context, SimpleSelector<? extends View>> styleElementFactory) {
        super(identifier, new ViewConfiguration(ComponentViewClass.TOOLBAR), new ComponentLayoutBuilder().setWidth(-1).setHeight(-2).build(), styleElementFactory);
        this.title = title;
        this.showBackButton = showBackButton;
        this.menuInitializer = menuInitializer;
    }

    public static ToolbarComponent create(
            @Nullable String identifier,
            String title,
            boolean showBackButton,
            BiConsumer<Context, Menu> menuInitializer,
            @Nullable Function<Context, SimpleSelector<? extends View>> styleElementFactory) {

        return new ToolbarComponent(identifier, title, showBackButton, menuInitializer, styleElementFactory);
    }

    @Override
    public Component<?, ?>[] getChildren() {
        return new Component<?, ?>[0];
    }

    @Override
    public Disposable update(View toolbarContainerView, ToolbarComponent previous) {
        Toolbar toolbar = toolbarContainerView.findViewById(R.id.toolbar);
        // The menu initializer runs only when there is no previous spec, so later updates do not
        // call it again on the same menu; any exception it throws is printed and swallowed, and
        // binding goes on.
        if (previous == null) {
            if (menuInitializer != null) {
                try {
                    menuInitializer.accept(toolbarContainerView.getContext(), toolbar.getMenu());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        toolbar.setTitle(this.title);
        // The icon is changed only when the wanted state differs from the current one, so repeated
        // updates leave an existing icon alone.
        if (this.showBackButton && toolbar.getNavigationIcon() == null) {
            toolbar.setNavigationIcon(R.drawable.back_arrow);
        } else if (!this.showBackButton && toolbar.getNavigationIcon() != null) {
            toolbar.setNavigationIcon(null);
        }
        ThemingUtils.setNeedsTheme(toolbar);
        // Set again on every update, replacing the listener from the previous bind.
        toolbar.setNavigationOnClickListener(v -> {
            dispatchEvent(ComponentEvent.OnClick.INSTANCE);
        });
        return Disposable.fromAction(() -> toolbar.setNavigationOnClickListener(null));
    }
}
