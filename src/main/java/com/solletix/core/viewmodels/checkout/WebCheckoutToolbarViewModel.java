/*
 * Turns the checkout strategy's toolbar specs into the per-property streams a text toolbar binds
 * to, and sends toolbar button clicks back to the owning WebCheckoutViewModel. The two inner
 * button models are non-static, so they read the outer instance's strategy and resources. Each
 * property maps the current left or right button spec and drops repeated values with
 * distinctUntilChanged. The title passes straight through from the strategy. The Factory holds the
 * injected Resources and takes the checkout view model and strategy for each screen.
 */
package com.solletix.core.viewmodels.checkout;

import android.graphics.drawable.Drawable;

import com.solletix.core.R;
import com.solletix.core.library.checkout.WebCheckoutStrategy;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.base.TextToolbarViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;

import kotlin.Unit;

public class WebCheckoutToolbarViewModel implements TextToolbarViewModel {
    private final WebCheckoutViewModel checkoutViewModel;
    private final Resources resources;
    private final WebCheckoutStrategy strategy;
    private final LeftButtonViewModel leftButtonViewModel;
    private final RightButtonViewModel rightButtonViewModel;

    public class RightButtonViewModel implements TextToolbarViewModel.RightButtonViewModel {
        @Override
        public Observable<Optional<String>> getText() {
            // A null title becomes an empty Optional rather than a null item, which an RxJava 3
            // stream cannot carry.
            return getRightButtonSpec().map(rightButtonSpec -> Optional.ofNullable(rightButtonSpec.title))
                    .distinctUntilChanged();
        }

        @Override
        public Observable<Boolean> isEnabled() {
            return getRightButtonSpec().map(rightButtonSpec -> rightButtonSpec.active)
                    .distinctUntilChanged();
        }

        @Override
        public Observable<Boolean> isVisible() {
            return getRightButtonSpec().map(rightButtonSpec -> rightButtonSpec.showing)
                    .distinctUntilChanged();
        }

        @Override
        public Observable<Optional<String>> getStyleClass() {
            return getRightButtonSpec().map(rightButtonSpec -> {
                // A bold spec gets the theme modifier string as its style class. Every other spec
                // maps to empty, so the modifier goes away when bold turns off.
                if (rightButtonSpec.bold) {
                    return Optional.of(resources.getString(R.string.theme_identifier_modifier_checkout_toolbar_right_button_bold));
                }
                return Optional.<String>empty();
            }).distinctUntilChanged();
        }

        /**
         * Each property calls this anew, so every property is its own subscription to the
         * strategy's stream.
         */
        private Observable<WebCheckoutStrategy.NavigationItemSpec.RightButtonSpec> getRightButtonSpec() {
            return strategy.getRightButtonSpec();
        }

        @Override
        public Disposable bind(Observable<Unit> clicks) {
            // Clicks take effect only after a session has emitted, because the checkout view model
            // joins them with its session through withLatestFrom.
            return checkoutViewModel.bindRightNavigationButtonClick(clicks);
        }
    }

    public class LeftButtonViewModel implements TextToolbarViewModel.LeftButtonViewModel {
        @Override
        public Observable<Optional<String>> getText() {
            // Text appears only while showingTextualButton is set. With it false, the title is
            // hidden even if one is present.
            return getLeftButtonSpec().map(leftButtonSpec -> leftButtonSpec.showingTextualButton
                        ? Optional.ofNullable(leftButtonSpec.textualButtonTitle)
                        : Optional.<String>empty()
            ).distinctUntilChanged();
        }

        @Override
        public Observable<Optional<Drawable>> getIcon() {
            // The back arrow is loaded only while showingBackButton is set; otherwise the icon is
            // empty.
            return getLeftButtonSpec().map(leftButtonSpec -> leftButtonSpec.showingBackButton
                    ? Optional.ofNullable(resources.getDrawable(R.string.asset_back_arrow))
                    : Optional.<Drawable>empty()
            ).distinctUntilChanged();
        }

        @Override
        public Observable<Boolean> isVisible() {
            // The button is visible when either form applies. For example, back false and textual
            // true gives a visible button with text and no icon.
            return getLeftButtonSpec().map(leftButtonSpec -> leftButtonSpec.showingBackButton
                    || leftButtonSpec.showingTextualButton
            ).distinctUntilChanged();
        }

        private Observable<WebCheckoutStrategy.NavigationItemSpec.LeftButtonSpec> getLeftButtonSpec() {
            return strategy.getLeftButtonSpec();
        }

        @Override
        public Disposable bind(Observable<Unit> clicks) {
            return checkoutViewModel.bindLeftNavigationButtonClick(clicks);
        }
    }

    public WebCheckoutToolbarViewModel(WebCheckoutViewModel checkoutViewModel, Resources resources, WebCheckoutStrategy<?> strategy) {
        this.checkoutViewModel = checkoutViewModel;
        this.resources = resources;
        this.strategy = strategy;
        // Both button models are built once, so the getters always hand out the same instances.
        this.leftButtonViewModel = new LeftButtonViewModel();
        this.rightButtonViewModel = new RightButtonViewModel();
    }

    @Override
    public Observable<String> getTitle() {
        return strategy.getTitle();
    }

    @Override
    public LeftButtonViewModel getLeftButtonViewModel() {
        return leftButtonViewModel;
    }

    public RightButtonViewModel getRightButtonViewModel() {
        return rightButtonViewModel;
    }

    public static class Factory {
        private final Resources resources;

        @Inject
        public Factory(Resources resources) {
            this.resources = resources;
        }

        public WebCheckoutToolbarViewModel create(WebCheckoutViewModel checkoutViewModel, WebCheckoutStrategy<?> strategy) {
            return new WebCheckoutToolbarViewModel(checkoutViewModel, resources, strategy);
        }
    }
}
