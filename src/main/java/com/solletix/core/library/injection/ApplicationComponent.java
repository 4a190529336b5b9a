/*
 * Declares the app's Dagger graph, built from ApplicationModule and scoped @Singleton, so the
 * singleton providers, such as the video cache, yield one instance per component. The classes
 * listed in the inject methods are created by Android rather than by Dagger, so their @Inject
 * fields are filled only when the matching method is called on the built component. Because
 * ApplicationModule has no no-argument constructor, building the component needs a module holding
 * the application and store.
 */
package com.solletix.core.library.injection;

import com.solletix.core.SolletixApplication;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.fragments.BonusProductPopoverFragment;
import com.solletix.core.fragments.CatalogBrowseFragment;
import com.solletix.core.fragments.FullscreenOverlayFragment;
import com.solletix.core.fragments.HomeWallFragment;
import com.solletix.core.fragments.SettingsFragment;
import com.solletix.core.fragments.StorefrontPickerFragment;
import com.solletix.core.fragments.contentpages.ContentPagesTocFragment;
import com.solletix.core.fragments.accounts.AccountActivationFragment;
import com.solletix.core.fragments.accounts.AccountCreationFragment;
import com.solletix.core.fragments.accounts.AccountEditFragment;
import com.solletix.core.fragments.accounts.AccountLoginFragment;
import com.solletix.core.fragments.accounts.AccountsMainFragment;
import com.solletix.core.fragments.ProductDetailFragment;
import com.solletix.core.fragments.ProductListFragment;
import com.solletix.core.fragments.SortingAndFilterListFragment;
import com.solletix.core.fragments.StoreLocatorFragment;
import com.solletix.core.fragments.cart.CartFragment;
import com.solletix.core.library.cart.CartCoordinator;
import com.solletix.core.fragments.checkout.CheckoutCompletionFragment;
import com.solletix.core.fragments.checkout.WebCheckoutFragment;
import com.solletix.core.fragments.checkout.CheckoutContainerFragment;
import com.solletix.core.fragments.checkout.CheckoutOverviewFragment;
import com.solletix.core.fragments.checkout.CheckoutPickupPointsFragment;
import com.solletix.core.fragments.checkout.CheckoutSelectMethodFragment;
import com.solletix.core.fragments.checkout.CheckoutAddressesFragment;
import com.solletix.core.fragments.lookbooks.LookbookFragment;
import com.solletix.core.fragments.lookbooks.LookbookVideoFragment;
import com.solletix.core.fragments.lookbooks.LookbooksFragment;
import com.solletix.core.views.AvatarView;
import com.solletix.core.fragments.orders.OrderHistoryDetailFragment;
import com.solletix.core.fragments.orders.OrderHistoryOverviewFragment;
import com.solletix.core.views.VideoActionsView;
import com.solletix.core.views.sorting.SortingSelectionView;

import javax.inject.Singleton;

import dagger.Component;

/** The application graph; each class that injects itself has its inject method here. */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    /**
     * The application is both a source for the graph, through the ApplicationModule that holds it,
     * and a target of it. Its fields stay unset until this call.
     */
    void inject(SolletixApplication application);

    void inject(HomeWallFragment fragment);

    void inject(MainActivity activity);

    void inject(FullscreenOverlayFragment fragment);

    void inject(LookbooksFragment fragment);

    void inject(LookbookFragment fragment);

    void inject(LookbookVideoFragment fragment);

    /**
     * Views get members injection like the fragments, since the framework, not Dagger, constructs
     * them.
     */
    void inject(VideoActionsView view);

    void inject(AccountsMainFragment fragment);

    void inject(AvatarView view);

    void inject(AccountLoginFragment fragment);

    void inject(AccountCreationFragment fragment);

    void inject(AccountActivationFragment fragment);

    void inject(AccountEditFragment fragment);

    void inject(OrderHistoryOverviewFragment fragment);

    void inject(OrderHistoryDetailFragment fragment);
    void inject(SettingsFragment fragment);

    void inject(StorefrontPickerFragment fragment);

    void inject(ContentPagesTocFragment fragment);
    void inject(ProductDetailFragment fragment);

    void inject(ProductListFragment fragment);

    void inject(CatalogBrowseFragment fragment);

    void inject(SortingAndFilterListFragment fragment);

    void inject(SortingSelectionView view);

    void inject(BonusProductPopoverFragment fragment);

    void inject(StoreLocatorFragment fragment);
    void inject(CartFragment fragment);

    /** The cart, for what adds products to it. */
    CartCoordinator cartCoordinator();

    /**
     * Dagger resolves the fields to fill from the declared parameter type at compile time. So
     * every concrete screen needs its own method, and a subclass passed to a base-class method
     * gets only the base class's fields.
     */
    void inject(CheckoutContainerFragment fragment);

    void inject(CheckoutOverviewFragment fragment);

    void inject(CheckoutPickupPointsFragment fragment);

    void inject(CheckoutSelectMethodFragment fragment);

    void inject(CheckoutAddressesFragment fragment);

    void inject(CheckoutCompletionFragment fragment);

    void inject(WebCheckoutFragment fragment);

    void inject(com.solletix.core.fragments.accounts.AccountPasswordRecoveryFragment fragment);

    /**
     * The full class name is used instead of an import. It names the same type as an import would.
     */
    void inject(com.solletix.core.ui.DateInputText view);
}
