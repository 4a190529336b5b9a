/*
 * The base for a store's visual theme. Its constructor builds the selectors for the shared style
 * classes once, from class names held in the app's string resources. Each store supplies its own
 * colours, forms background and cart label offset. Stores add ThemingEngine rules by overriding
 * the two setup methods, which do nothing here. Corner radius, drawable use and dialog tint have
 * defaults that can be overridden. The loyalty card radius follows the default radius, and the
 * dialog tint follows tintColor1, unless they are replaced too.
 */
package com.solletix.core.library.stores;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.solletix.core.R;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.theming.selectors.HierarchySelector;
import com.solletix.core.library.theming.selectors.Selector;

import static com.solletix.core.library.theming.selectors.Selector.Builder.sel;

/**
 * A store's look: its colours, the selectors of the common style classes, and its theming rules,
 * which a store adds in setupBasicThemingRules and setupThemingOverrides.
 */
public abstract class StoreTheme {
    /**
     * All of these are built in this class's constructor before any subclass constructor body
     * runs. Subclasses can therefore use them in their own constructors and in the setup methods.
     * Each one is built from one theme_identifier_class string resource.
     */
    protected final Selector<View> H_1, H_2, H_3, H_4, H_5, PRODUCT_TITLE_H_1, PRODUCT_TITLE_H_2, PARAGRAPH, CAPTION_1,
            FOOTNOTE, LIST_ITEM_LABEL, SPECIAL_LABEL, PRIMARY_LABEL, BUTTON_1_1, BUTTON_1_2, BUTTON_1_3, BUTTON_2_1,
            BUTTON_2_2, BUTTON_2_3, CARD_HEADER, DIVIDER, EMPTY_STATE, DIALOG, DIALOG_BUTTON, FILTER_BUTTON, CART_BUTTON,
            BOTTOM_CATEGORY_NAVIGATION_TAB_ITEM_TEXT;
    /**
     * Typed as Selector<TabLayout> through sel(TabLayout.class), unlike the View selectors above.
     */
    protected final Selector<TabLayout> TABS, BOTTOM_CATEGORY_NAVIGATION_TABS;

    /**
     * Class names are read through the context here, so their string resources must be available
     * when a subclass is constructed.
     */
    public StoreTheme(DisplayMetrics metrics, Context context) {
        H_1 = sel().c(context, R.string.theme_identifier_class_h1).build();
        H_2 = sel().c(context, R.string.theme_identifier_class_h2).build();
        H_3 = sel().c(context, R.string.theme_identifier_class_h3).build();
        H_4 = sel().c(context, R.string.theme_identifier_class_h4).build();
        H_5 = sel().c(context, R.string.theme_identifier_class_h5).build();
        PRODUCT_TITLE_H_1 = sel().c(context, R.string.theme_identifier_class_product_title_h1).build();
        PRODUCT_TITLE_H_2 = sel().c(context, R.string.theme_identifier_class_product_title_h2).build();
        PARAGRAPH = sel().c(context, R.string.theme_identifier_class_paragraph).build();
        CAPTION_1 = sel().c(context, R.string.theme_identifier_class_caption1).build();
        FOOTNOTE = sel().c(context, R.string.theme_identifier_class_footnote).build();
        LIST_ITEM_LABEL = sel().c(context, R.string.theme_identifier_class_list_item_label).build();
        SPECIAL_LABEL = sel().c(context, R.string.theme_identifier_class_special_label).build();
        PRIMARY_LABEL = sel().c(context, R.string.theme_identifier_class_primary_label).build();
        BUTTON_1_1 = sel().c(context, R.string.theme_identifier_class_button1_1).build();
        BUTTON_1_2 = sel().c(context, R.string.theme_identifier_class_button1_2).build();
        BUTTON_1_3 = sel().c(context, R.string.theme_identifier_class_button1_3).build();
        BUTTON_2_1 = sel().c(context, R.string.theme_identifier_class_button2_1).build();
        BUTTON_2_2 = sel().c(context, R.string.theme_identifier_class_button2_2).build();
        BUTTON_2_3 = sel().c(context, R.string.theme_identifier_class_button2_3).build();
        CARD_HEADER = sel().c(context, R.string.theme_identifier_class_card_header).build();
        DIVIDER = sel().c(context, R.string.theme_identifier_class_divider).build();
        EMPTY_STATE = sel().c(context, R.string.theme_identifier_class_empty_state).build();
        DIALOG = sel().c(context, R.string.theme_identifier_class_dialog).build();
        DIALOG_BUTTON = sel().c(context, R.string.theme_identifier_class_dialog_button).build();
        FILTER_BUTTON = sel().c(context, R.string.theme_identifier_class_filter_button).build();
        CART_BUTTON = sel().c(context, R.string.theme_identifier_class_cart_button).build();
        BOTTOM_CATEGORY_NAVIGATION_TAB_ITEM_TEXT = sel().c(context, R.string.theme_identifier_class_bottom_category_navigation_tab_item_text).build();
        TABS = sel(TabLayout.class).c(context, R.string.theme_identifier_class_tabs).build();
        BOTTOM_CATEGORY_NAVIGATION_TABS = sel(TabLayout.class).c(context, R.string.theme_identifier_class_bottom_category_navigation_tabs).build();
    }

    /**
     * Supplied by each store. dialogTintColor1 reads tintColor1 from these colours.
     */
    public abstract ThemeColors getColors();

    public abstract int formsBackgroundColor();

    public abstract float[] cartButtonLabelPositionOffset();

    /** Whether the image that an asset string names is shown. */
    public boolean shouldUseDrawable(int assetNameStringResourceIdentifier) {
        // Returns true by default. Resources.getDrawable skips any asset for which this returns
        // false and tries the next fallback, so a store can hide an image by returning false for
        // its asset string.
        return true;
    }

    public int getDefaultCornerRadiusDp() {
        // Corner radius in dp, 4 unless overridden. getLoyaltyCardCornerRadiusDp follows this
        // value, so overriding only this method also changes loyalty cards.
        return 4;
    }

    /** The accent of the app's dialogs (e.g. the date picker). */
    public int dialogTintColor1() {
        // Follows the store's tintColor1 unless a subclass overrides this method.
        return getColors().tintColor1();
    }

    public int getLoyaltyCardCornerRadiusDp() {
        // Override this method when loyalty cards need a radius different from the default.
        return getDefaultCornerRadiusDp();
    }

    public boolean isAccountMainContentElevationEnabled() {
        return false;
    }

    /** Views with the class inside a promotion. */
    public Selector<View> promoChildSelector(Context context, int classId) {
        // classId is a string resource id like the theme_identifier_class ones. Two new selectors
        // are built on each call, so callers may keep the result.
        return new HierarchySelector<>(sel().c(context, classId).build(), sel().c(context, R.string.theme_identifier_class_promo).build());
    }

    public Typeface fontFromAsset(Context context, String path) {
        // Creates a new Typeface on each call, so callers that reuse a font should keep the
        // returned instance.
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Empty by default, so a store that does not override it adds no basic rules to the engine.
     */
    public void setupBasicThemingRules(Context context, ThemingEngine engine) {
    }

    /**
     * Empty by default, so a store that does not override it leaves the engine's rules unchanged.
     */
    public void setupThemingOverrides(Context context, ThemingEngine engine) {
    }
}
