/*
 * Builds a screen layout as a stack whose first child is a toolbar, showing either a title or a
 * logo, and whose second child is the caller's content. The toolbar child gets an identifier
 * derived from the layout's identifier by toolbarIdentifier. The same derivation is used to look
 * up its navigation clicks on a ComponentHostView, so both sides must be given the same
 * identifier. The style element and layout passed in apply to the stack, while the toolbar itself
 * gets a null style element.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.solletix.core.library.components.ChildMap;
import com.solletix.core.library.components.ComponentHostView;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.theming.selectors.SimpleSelector;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.BiConsumer;

import kotlin.jvm.functions.Function1;

public class ToolbarLayoutComponent extends CompositeComponent<ToolbarLayoutComponent, StackLayoutComponent, LinearLayout> {
    private final ChildMap childMap;

    private ToolbarLayoutComponent(ChildMap childMap, StackLayoutComponent content) {
        super(content);
        this.childMap = childMap;
    }

    public static String toolbarIdentifier(@Nullable String identifier) {
        // For "settings" this gives "settings_ToolbarLayoutComponent:toolbar"; a null identifier
        // gives "null_ToolbarLayoutComponent:toolbar", so every layout without an identifier
        // shares one toolbar key.
        return identifier + "_" + ToolbarLayoutComponent.class.getSimpleName() + ":toolbar";
    }

    public static ToolbarLayoutComponent create(
            @Nullable String identifier,
            String title,
            boolean showBackButton,
            Component<?, ?> content,
            @Nullable Function1<Context, SimpleSelector<? extends View>> styleElement) {
        // Makes the stack fill its parent and passes no menu initializer, so the toolbar menu is
        // left unfilled.
        return create(
                identifier, title, showBackButton, null, content,
                ComponentLayout.b().setWidthMatchParent().setHeightMatchParent().build(),
                styleElement);
    }

    public static ToolbarLayoutComponent create(
            @Nullable String identifier,
            String title,
            boolean showBackButton,
            Component<?, ?> content) {
        return create(identifier, title, showBackButton, null,
                content,
                ComponentLayout.b().setWidthMatchParent().setHeightMatchParent().build(),
                null);
    }

    public static ToolbarLayoutComponent create(
            @Nullable String identifier,
            String title,
            boolean showBackButton,
            BiConsumer<Context, Menu> menuInitializer,
            Component<?, ?> content,
            ComponentLayout layout,
            @Nullable Function1<Context, SimpleSelector<? extends View>> styleElement) {
        ChildMap childMap = new ChildMap();
        return new ToolbarLayoutComponent(childMap, StackLayoutComponent.Companion.create(
                1,
                LinearLayout.LayoutParams.MATCH_PARENT,
                new Component[]{
                        ToolbarComponent.create(
                                toolbarIdentifier(identifier),
                                title,
                                showBackButton,
                                menuInitializer,
                                null
                        ),
                        content
                }, layout, styleElement));
    }

    public static ToolbarLayoutComponent createWithLogo(
            @Nullable String identifier,
            Drawable logo,
            Float logoHeightDp,
            boolean showBackButton,
            BiConsumer<Context, Menu> menuInitializer,
            Component<?, ?> content,
            ComponentLayout layout,
            @Nullable Function1<Context, SimpleSelector<? extends View>> styleElement) {
        ChildMap childMap = new ChildMap();
        return new ToolbarLayoutComponent(childMap, StackLayoutComponent.Companion.create(
                1,
                LinearLayout.LayoutParams.MATCH_PARENT,
                new Component[]{
                        new ToolbarLogoComponent(
                                toolbarIdentifier(identifier),
                                logo,
                                logoHeightDp,
                                showBackButton,
                                menuInitializer,
                                null
                        ),
                        content
                }, layout, styleElement));
    }

    public Observable<Object> getNavigationItemClicks(ComponentHostView<?> cm) {
        // Without an identifier there is no toolbar key of its own to match, so the stream is
        // empty instead of listening on the shared null-based key.
        return (identifier == null) ?
                Observable.empty() :
                getNavigationItemClicks(cm, identifier);
    }

    /**
     * Static form for callers holding only the identifier they passed to create; it must be that
     * same value for the derived key to match.
     */
    public static Observable<Object> getNavigationItemClicks(ComponentHostView<?> cm, String identifier) {
        return cm.clicksForComponent(toolbarIdentifier(identifier));
    }
}
