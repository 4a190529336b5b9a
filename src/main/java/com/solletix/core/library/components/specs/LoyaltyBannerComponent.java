/*
 * Binds a LoyaltyPromoBannerView so that a click on its button becomes a ComponentEvent.OnClick.
 * The view class is chosen by the caller, and the component has no children.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;

import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.views.LoyaltyPromoBannerView;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public class LoyaltyBannerComponent extends Component<LoyaltyBannerComponent, LoyaltyPromoBannerView> {

    public LoyaltyBannerComponent(String identifier, ComponentLayout layout, ComponentViewClass viewClass, Function<Context, SimpleSelector<? extends View>> themingSelector) {
        super(
                identifier,
                new ViewConfiguration(viewClass),
                layout, themingSelector
        );
    }

    @Override
    public Disposable update(LoyaltyPromoBannerView v, LoyaltyBannerComponent self) {
        // A new listener is installed on every update, whether or not the spec changed, and no
        // other view state is touched. Disposing the result clears the listener by setting it to
        // null.
        v.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchEvent(ComponentEvent.OnClick.INSTANCE);
            }
        });
        return Disposable.fromAction(() -> v.setButtonOnClickListener(null));
    }

    @Override
    public Component<?, ?>[] getChildren() {
        return null;
    }
}
