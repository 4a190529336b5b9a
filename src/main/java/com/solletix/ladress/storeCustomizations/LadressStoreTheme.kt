/*
 * Supplies a store's fixed colour palette and registers its styling rules with a ThemingEngine.
 * Each rule pairs a selector with a Declaration whose call method sets typeface, text size, letter
 * spacing, colours, padding and similar properties on the themable it receives. The class is its
 * own ThemeColors, so getColors hands back the same object whose colour methods the declarations
 * read when they run. Seven typefaces are loaded when the theme is constructed and are shared by
 * every declaration that names them. setupBasicThemingRules and setupThemingOverrides each run the
 * superclass version first; the overrides then add rules narrowed by class, id or context
 * identifiers and call a fixed sequence of per-screen helpers.
 */
package com.solletix.ladress.storeCustomizations

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.graphics.ColorUtils

import com.google.android.material.tabs.TabLayout
import com.solletix.core.library.stores.StoreTheme
import com.solletix.core.library.stores.ThemeColors
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.ThemingEngine
import com.solletix.core.library.theming.selectors.HierarchySelector
import com.solletix.core.library.theming.selectors.Selector.Builder.sel
import com.solletix.core.library.theming.themables.ButtonThemable
import com.solletix.core.library.theming.themables.CartButtonThemable
import com.solletix.core.library.theming.themables.CirclePageIndicatorThemable
import com.solletix.core.library.theming.themables.HotspotViewThemable
import com.solletix.core.library.theming.themables.IconButtonThemable
import com.solletix.core.library.theming.themables.RangeSeekBarThemable
import com.solletix.core.library.theming.themables.TabLayoutThemable
import com.solletix.core.library.theming.themables.TextInputLayoutThemable
import com.solletix.core.library.theming.themables.Themable
import com.solletix.core.library.theming.themables.ViewThemable
import com.solletix.core.library.util.ColorStateListUtils
import com.solletix.core.library.util.ColorStateListUtils.createCheckedUnchecked
import com.solletix.core.library.util.ColorStateListUtils.createDefault
import com.solletix.core.library.util.ColorStateListUtils.createEnabledDisabled
import com.solletix.core.library.util.ColorStateListUtils.createEnabledFilled
import com.solletix.core.ui.Button
import com.solletix.core.ui.FilterButton
import com.solletix.core.ui.HotspotView
import com.solletix.core.ui.IconButton
import com.solletix.core.ui.Toolbar
import com.solletix.ladress.R
import com.viewpager.CirclePageIndicator

import org.florescu.android.rangeseekbar.RangeSeekBar

/**
 * The constructor forwards metrics and context unchanged to StoreTheme, and the property
 * initializers below also use context to load fonts. Kotlin runs those initializers after the
 * StoreTheme constructor has finished. The declarations read the typeface fields only when the
 * engine calls them, not when the rules are added.
 */
class LadressStoreTheme(metrics: DisplayMetrics, context: Context) : StoreTheme(metrics, context), ThemeColors {

    /**
     * The inherited fontFromAsset loads each typeface once per theme instance from the given asset
     * path. Every declaration that sets that face then shares the same object. Adding a face means
     * adding a file at a matching path and a field here.
     */
    private val openSansRegular: Typeface = fontFromAsset(context, "fonts/OpenSans-Regular.ttf")
    private val openSansItalic: Typeface = fontFromAsset(context, "fonts/OpenSans-Italic.ttf")
    private val openSansSemiBold: Typeface = fontFromAsset(context, "fonts/OpenSans-SemiBold.ttf")
    private val openSansBold: Typeface = fontFromAsset(context, "fonts/OpenSans-Bold.ttf")
    private val playFairDisplayRegular: Typeface = fontFromAsset(context, "fonts/PlayfairDisplay-Regular.ttf")
    private val playFairDisplayBold: Typeface = fontFromAsset(context, "fonts/PlayfairDisplay-Bold.ttf")
    /**
     * Only one rule uses this face: the labels inside the bottom navigation bar in
     * setupHomeScreenTheming.
     */
    private val robotoRegular: Typeface = fontFromAsset(context, "fonts/Roboto-Regular.ttf")

    /**
     * Returning this makes the theme its own palette, so any caller of getColors reaches the
     * colour overrides below.
     */
    override fun getColors(): ThemeColors = this

    /**
     * Forms background has no literal of its own and follows menuBarColor3. Changing that value
     * also recolours the accounts-form section header, the cart totals block and the order history
     * list, because all of them use formsBackgroundColor.
     */
    override fun formsBackgroundColor(): Int = menuBarColor3()

    /**
     * A new array is created on each call, so a caller that changes its entries does not affect
     * later calls.
     */
    override fun cartButtonLabelPositionOffset(): FloatArray = floatArrayOf(0F, 3F)

    /**
     * Both conditions must hold. For R.string.asset_buy_button_icon the result is false whatever
     * the superclass returns; for any other id the superclass decision passes through unchanged.
     * For example, if super answers true for the buy button id, the && still yields false.
     */
    override fun shouldUseDrawable(assetNameStringResourceIdentifier: Int): Boolean {
        return super.shouldUseDrawable(assetNameStringResourceIdentifier) && assetNameStringResourceIdentifier != R.string.asset_buy_button_icon
    }

    /**
     * The colour literals are written as Long because an opaque ARGB value exceeds Int.MAX_VALUE
     * (2147483647). toInt keeps the low 32 bits, so the Int is negative but carries the same bits.
     * For example, 4294967295.toInt() is -1, the same Int that some rules below pass directly as
     * -1. Each of these methods returns its constant on every call.
     */
    override fun dividerColor(): Int = 4291809231.toInt()

    /**
     * errorColor is the last colour given to the text input layout and the foreground of the
     * original-price label in setupHomeScreenTheming.
     */
    override fun errorColor(): Int = 4294015096.toInt()

    /**
     * inactiveColor appears in the state lists of list item labels, radio buttons, text input
     * layouts, the button2_3 class rule, bottom navigation items, configuration tabs, the range
     * seek bar thumb and menu items.
     */
    override fun inactiveColor(): Int = 4288651167.toInt()

    /**
     * menuBarColor1 and menuBarColor2 return the same literal from separate methods, so editing
     * one leaves the other unchanged. In this class menuBarColor1 colours the nav bar divider
     * inside the category tabs container.
     */
    override fun menuBarColor1(): Int = 4294701035.toInt()

    override fun menuBarColor2(): Int = 4294701035.toInt()

    /**
     * Same literal as tintColor3. menuBarColor3 also feeds formsBackgroundColor and the dialog
     * button's circle ripple.
     */
    override fun menuBarColor3(): Int = 4294900729.toInt()

    /**
     * Both popoverBackgroundColor and productBackgroundColor evaluate to -1 after toInt.
     */
    override fun popoverBackgroundColor(): Int = 4294967295.toInt()

    override fun productBackgroundColor(): Int = 4294967295.toInt()

    /**
     * Same literal as tintColor1. It is used for the ripples of BUTTON_1_1, BUTTON_1_2, the buy
     * configuration button and the empty-state button, and for the menu item circle ripple.
     */
    override fun rippleColor(): Int = 4294434775.toInt()

    override fun specialTextColor1(): Int = 4025876606.toInt()

    /**
     * specialTextColor2 evaluates to -1. It is used both as the SPECIAL_LABEL text colour and as
     * the order history content background, so one edit changes both.
     */
    override fun specialTextColor2(): Int = 4294967295.toInt()

    /**
     * Same literal as textColor2, but a separate method, so the two can drift apart independently.
     */
    override fun specialTextColor3(): Int = 4286545791.toInt()

    /**
     * This is the only palette entry taken from an android.graphics.Color constant rather than a
     * Long literal.
     */
    override fun statusBarColor(): Int  = Color.LTGRAY

    /**
     * textColor1 and tintColor2 share a literal. As a result, the two colours that BUTTON_2_2
     * passes to createEnabledDisabled are the same Int. Changing either method alone makes such
     * pairs differ.
     */
    override fun textColor1(): Int =  4282400832.toInt()

    /**
     * textColor2 is the secondary text colour for PRODUCT_TITLE_H_2, CAPTION_1, FOOTNOTE and the
     * web view subtitle, and the stroke colour of the empty-state button.
     */
    override fun textColor2(): Int = 4286545791.toInt()

    /**
     * Same literal as rippleColor. It is the first colour of the background state lists of
     * BUTTON_1_1, BUTTON_1_2, BUTTON_2_1 and BUTTON_2_3, the selected tab colour of the bottom
     * category tabs and the hotspot background.
     */
    override fun tintColor1(): Int = 4294434775.toInt()

    /**
     * tintColor2 is the accent used by icons, selected tabs, quantity buttons, the back button and
     * many state lists. It shares its literal with textColor1.
     */
    override fun tintColor2(): Int = 4282400832.toInt()

    /**
     * Same literal as menuBarColor3. In this class it is used only for the onboarding background.
     */
    override fun tintColor3(): Int = 4294900729.toInt()

    /**
     * titleBarColor evaluates to -1.
     */
    override fun titleBarColor(): Int = 4294967295.toInt()

    /**
     * Calling super first registers the base rules before this class's own. Each declaration is an
     * anonymous object that calls the palette methods when the engine invokes it, not when the
     * rule is added, so the colours come from this class's overrides. The Declaration type
     * parameter differs per rule (ViewThemable<View>, Themable, ButtonThemable<Button>) and limits
     * the setters available inside call to that type's methods.
     */
    override fun setupBasicThemingRules(context: Context, engine: ThemingEngine) {

        super.setupBasicThemingRules(context, engine)


        // The base H_1 is bold sans at 20 with spacing 0.02. Onboarding, homewall tiles and
        // lookbook tiles register narrowed H_1 rules that change typeface, colour, size or shadow.
        engine.addRule(H_1, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTypeface(openSansBold)
                themable.setTextSize(20f)
                themable.setLetterSpacing(0.02f)
                themable.setForegroundColor(textColor1())
            }
        })

        // The base H_2 uses the serif bold display face. The onboarding loyalty H_2 rule repeats
        // these same four values exactly.
        engine.addRule(H_2, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTypeface(playFairDisplayBold)
                themable.setTextSize(20f)
                themable.setLetterSpacing(0.05f)
                themable.setForegroundColor(textColor1())
            }
        })

        // H_3 and H_4 take the Themable type rather than ViewThemable, so only setters that
        // Themable declares can be called inside them.
        engine.addRule(H_3, object : Declaration<Themable> {
            override fun call(themable: Themable) {
                themable.setTypeface(openSansBold)
                themable.setTextSize(14f)
                themable.setForegroundColor(textColor1())
            }
        })

        // H_4 and H_5 share size 15 and spacing 0.05 and differ only in bold versus regular face.
        engine.addRule(H_4, object : Declaration<Themable> {
            override fun call(themable: Themable) {
                themable.setTypeface(openSansBold)
                themable.setTextSize(15f)
                themable.setLetterSpacing(0.05f)
                themable.setForegroundColor(textColor1())
            }
        })

        engine.addRule(H_5, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTypeface(openSansRegular)
                themable.setTextSize(15f)
                themable.setLetterSpacing(0.05f)
                themable.setForegroundColor(textColor1())
            }
        })

        // The base PRODUCT_TITLE_H_1 is serif regular at 26. It is narrowed for detail items
        // (negative spacing, top padding 12), cart items (serif bold, 18, zero padding) and
        // promotion cards (sans semibold, 15). A primary product label in a situation list item
        // repeats these four values.
        engine.addRule(PRODUCT_TITLE_H_1, object : Declaration<Themable> {
            override fun call(themable: Themable) {
                themable.setTypeface(playFairDisplayRegular)
                themable.setTextSize(26f)
                themable.setForegroundColor(textColor1())
                themable.setLetterSpacing(0.02f)
            }
        })

        // This uses integer setPadding, unlike the Float setPaddingDp calls in setupWebViewRules.
        // Only the second argument is non-zero here, 6.
        engine.addRule(PRODUCT_TITLE_H_2, object : Declaration<Themable> {
            override fun call(themable: Themable) {
                themable.setTypeface(openSansItalic)
                themable.setTextSize(15f)
                themable.setForegroundColor(textColor2())
                themable.setPadding(0, 6, 0, 0)
            }
        })

        engine.addRule(PARAGRAPH, object : Declaration<Themable> {
            override fun call(themable: Themable) {
                themable.setTypeface(openSansRegular)
                themable.setTextSize(15f)
                themable.setLetterSpacing(0f)
                themable.setForegroundColor(textColor1())
            }
        })

        // CAPTION_1 and FOOTNOTE are both regular sans in textColor2, at 14 and 13. Only CAPTION_1
        // sets letter spacing.
        engine.addRule(CAPTION_1, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTypeface(openSansRegular)
                themable.setTextSize(14f)
                themable.setForegroundColor(textColor2())
                themable.setLetterSpacing(0.05f)
            }
        })

        engine.addRule(FOOTNOTE, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTypeface(openSansRegular)
                themable.setTextSize(13f)
                themable.setForegroundColor(textColor2())

            }
        })

        // createDefault gets three colours here. The first two are both textColor1, so
        // inactiveColor is the only distinct entry; elsewhere the helper is also called with two
        // colours.
        engine.addRule(LIST_ITEM_LABEL, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTypeface(openSansRegular)
                themable.setTextSize(15f)
                themable.setForegroundColor(createDefault(textColor1(), textColor1(), inactiveColor()))
                themable.setLetterSpacing(0f)
            }
        })

        // At 0.15 this is the widest letter spacing in the class, combined with all caps. The
        // colour comes from specialTextColor2, which evaluates to -1.
        engine.addRule(SPECIAL_LABEL, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTypeface(openSansRegular)
                themable.setTextSize(13f)
                themable.setAllCaps(true)
                themable.setForegroundColor(specialTextColor2())
                themable.setLetterSpacing(0.15f)
            }
        })

        // Background and foreground are both built with createEnabledDisabled. The foreground's
        // second colour is the literal -1, the same Int that 4294967295.toInt() yields in the
        // palette. setBackgroundRippleDp gets 0f as its second argument, while the empty-state
        // rule passes the default corner radius there.
        engine.addRule(BUTTON_1_1, object : Declaration<ButtonThemable<Button>> {
            override fun call(themable: ButtonThemable<Button>) {
                themable.setBackgroundColors(createEnabledDisabled(tintColor1(), tintColor2()))
                themable.setForegroundColor(createEnabledDisabled(textColor1(), -1))
                themable.setBackgroundRippleDp(rippleColor(), 0f)
                themable.setTypeface(openSansSemiBold)
                themable.setTextSize(14f)
                themable.setAllCaps(true)
                themable.setLetterSpacing(0.1f)
            }
        })

        // Unlike BUTTON_1_1, the foreground is a single colour rather than a state list, and caps
        // are not set. For BUTTON_1_2 combined with EMPTY_STATE, setupEmptyStateRules adds a
        // stroke, a corner radius and a tintColor2 foreground.
        engine.addRule(BUTTON_1_2, object : Declaration<ButtonThemable<Button>> {
            override fun call(themable: ButtonThemable<Button>) {
                themable.setBackgroundColors(createEnabledDisabled(tintColor1(), tintColor2()))
                themable.setForegroundColor(textColor1())
                themable.setBackgroundRippleDp(rippleColor(), 0f)
                themable.setTypeface(openSansRegular)
                themable.setTextSize(15f)
            }
        })

        // The background is the literal -1 with a 1-unit dividerColor stroke, and caps are turned
        // off explicitly. setupFilterFragmentViews registers a selected-state rule for the
        // button1_3 class that sets the background to tintColor2 and the text to Color.WHITE.
        engine.addRule(BUTTON_1_3, object : Declaration<ButtonThemable<Button>> {
            override fun call(themable: ButtonThemable<Button>) {
                themable.setBackgroundColor(-1)
                themable.setForegroundColor(textColor1())
                themable.setTypeface(openSansRegular)
                themable.setBackgroundStrokeDp(1, ColorStateList.valueOf(dividerColor()))
                themable.setTextSize(13f)
                themable.setAllCaps(false)
                themable.setLetterSpacing(0.02f)
            }
        })

        // No foreground colour is set for BUTTON_2_1 here. The rule combining BUTTON_2_1 with the
        // lookbook video class supplies one.
        engine.addRule(BUTTON_2_1, object : Declaration<ButtonThemable<Button>> {
            override fun call(themable: ButtonThemable<Button>) {
                themable.setBackgroundColors(createEnabledDisabled(tintColor1(), tintColor2()))
                themable.setTypeface(openSansSemiBold)
                themable.setTextSize(14f)
                themable.setLetterSpacing(0.05f)
            }
        })

        // No background is set, so only the text is styled. The two colours passed to
        // createEnabledDisabled resolve to the same Int, because textColor1 and tintColor2 share a
        // literal.
        engine.addRule(BUTTON_2_2, object : Declaration<ButtonThemable<Button>> {
            override fun call(themable: ButtonThemable<Button>) {
                themable.setTypeface(openSansSemiBold)
                themable.setForegroundColor(createEnabledDisabled(textColor1(), tintColor2()))
                themable.setTextSize(14f)
                themable.setLetterSpacing(0.02f)
            }
        })

        // Two more rules style this button: one matched by the button2_3 class identifier in
        // setupThemingOverrides and one combining BUTTON_2_3 with the cart context. They set
        // overlapping properties, so editing this base rule may not change what those buttons
        // show.
        engine.addRule(BUTTON_2_3, object : Declaration<ButtonThemable<Button>> {
            override fun call(themable: ButtonThemable<Button>) {
                themable.setBackgroundColors(createEnabledDisabled(tintColor1(), tintColor2()))
                themable.setTypeface(openSansSemiBold)
                themable.setTextSize(15f)
            }
        })

    }

    /**
     * Runs super first, then registers the inline rules below, then calls the screen helpers in a
     * fixed order, and adds the IconButton rule last. Many rules here reuse a base selector such
     * as H_1 and narrow it with a HierarchySelector built from a string resource identifier. These
     * are added alongside the base registrations rather than replacing them.
     */
    override fun setupThemingOverrides(context: Context, engine: ThemingEngine) {
        super.setupThemingOverrides(context, engine)
        // The four homewall H_1 rules differ in their second selector and their bodies. The plain
        // tile uses the serif bold face with a last shadow argument of 5. The small, medium and
        // large image tile rules share identical bodies: sans semibold at 15 with a last shadow
        // argument of 4. ColorUtils.setAlphaComponent replaces the alpha byte of Color.BLACK with
        // 0x88, which is 136 of 255.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                H_1,
                sel()
                        .c(context, R.string.theme_identifier_class_homewall_tile)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTextShadow(ColorUtils.setAlphaComponent(Color.BLACK, 0x88), 0f, 2f, 5f)
                        themable.setForegroundColor(Color.WHITE)
                        themable.setTypeface(playFairDisplayBold)
                        themable.setAllCaps(false)
                    }
                })

        // The small, medium and large image tile rules are exact copies. A style change must be
        // made in all three to keep the tile sizes consistent.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                H_1,
                sel()
                        .c(context, R.string.theme_identifier_class_homewall_image_tile_small)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTextShadow(ColorUtils.setAlphaComponent(Color.BLACK, 0x88), 0f, 2f, 4f)
                        themable.setForegroundColor(Color.WHITE)
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(15f)
                        themable.setAllCaps(false)
                    }
                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                H_1,
                sel()
                        .c(context, R.string.theme_identifier_class_homewall_image_tile_medium)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTextShadow(ColorUtils.setAlphaComponent(Color.BLACK, 0x88), 0f, 2f, 4f)
                        themable.setForegroundColor(Color.WHITE)
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(15f)
                        themable.setAllCaps(false)
                    }
                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                H_1,
                sel()
                        .c(context, R.string.theme_identifier_class_homewall_image_tile_large)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTextShadow(ColorUtils.setAlphaComponent(Color.BLACK, 0x88), 0f, 2f, 4f)
                        themable.setForegroundColor(Color.WHITE)
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(15f)
                        themable.setAllCaps(false)
                    }
                })

        // promoChildSelector is inherited and is given the h2 class identifier. The rule gives
        // white shadowed text at 22 with letter spacing -0.02; the only other negative spacing in
        // the class is the product detail title.
        engine.addRule(promoChildSelector(context, R.string.theme_identifier_class_h2), object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTextShadow(ColorUtils.setAlphaComponent(Color.BLACK, 0x88), 0f, 2f, 5f)
                themable.setForegroundColor(Color.WHITE)
                themable.setTextSize(22f)
                themable.setLetterSpacing(-0.02f)
            }
        })

        // Section headers get the forms background only through this combination with the accounts
        // form context. A section header elsewhere keeps whatever other rules give it.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_section_header)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_context_accounts_form)
                        .build()

        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackgroundColor(formsBackgroundColor())
                    }
                })

        // The selector is typed by AppCompatRadioButton plus a class identifier, so the
        // declaration's type argument is AppCompatRadioButton. createCheckedUnchecked gets
        // tintColor2 first and inactiveColor second.
        engine.addRule(sel(AppCompatRadioButton::class.java)
                .c(context, R.string.theme_identifier_class_list_item_radio)
                .build(),
                object : Declaration<ViewThemable<AppCompatRadioButton>> {
                    override fun call(themable: ViewThemable<AppCompatRadioButton>) {
                        themable.setForegroundColor(createCheckedUnchecked(tintColor2(), inactiveColor()))
                    }
                })

        // The declaration is typed ViewThemable<TabLayout> and cast to TabLayoutThemable to reach
        // setSelectedTabColor. Any other ViewThemable would make the cast throw
        // ClassCastException. bottomCategoryPanelRules instead types its declaration as
        // TabLayoutThemable and needs no cast.
        engine.addRule(TABS, object : Declaration<ViewThemable<TabLayout>> {
            override fun call(themable: ViewThemable<TabLayout>) {
                (themable as TabLayoutThemable).setSelectedTabColor(tintColor2())
            }
        })

        // Five palette colours go to setColors by position: textColor1 first and fourth, then
        // inactiveColor, dividerColor and errorColor in the other slots. Reordering the arguments
        // changes which part of the input layout gets each colour. The cast throws
        // ClassCastException if the themable is not a TextInputLayoutThemable.
        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_text_input_layout)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        (themable as TextInputLayoutThemable).setColors(textColor1(), inactiveColor(), dividerColor(), textColor1(), errorColor())
                    }
                })

        // CARD_HEADER is registered among the overrides, not in setupBasicThemingRules, so it
        // follows the superclass's override rules.
        engine.addRule(CARD_HEADER, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTextSize(15f)
                themable.setTypeface(openSansBold)
                themable.setLetterSpacing(0.01f)
                themable.setForegroundColor(textColor1())
            }
        })

        // Unlike every other call to the builder here, the second identifier is a literal string,
        // "haveAnAccount", rather than an R.string id.
        engine.addRule(
                sel()
                        .c(context, R.string.theme_identifier_class_paragraph, "haveAnAccount")
                        .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansSemiBold)
                    }
                }
        )

        // The spinner item padding is symmetric: 36 for the first and third arguments and 16 for
        // the second and fourth.
        engine.addRule(

                sel()
                        .c(context, R.string.theme_identifier_class_spinner_item)
                        .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setPadding(36, 16, 36, 16)
                    }
                }
        )

        // For form text inputs in checkout content, only the typeface changes; colours and sizes
        // come from other rules.
        engine.addRule(
                HierarchySelector<ViewThemable<View>>(
                        sel()
                                .c(context, R.string.theme_identifier_class_component_form_input_text)
                                .build(),
                        sel()
                                .c(context, R.string.theme_identifier_context_checkout_content)
                                .build()
                ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                    }
                }
        )

        // The cast to ButtonThemable<Button> checks only the ButtonThemable type at runtime,
        // because type arguments are erased, and it throws if the themable is not one. Here the
        // background's first colour is tintColor2 and the text's is tintColor1, each paired with
        // inactiveColor. getDefaultCornerRadiusDp is converted with toFloat before it reaches
        // setCornerRadiusDp.
        engine.addRule(
                sel()
                        .c(context, R.string.theme_identifier_class_button2_3)
                        .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        val themableButton = themable as ButtonThemable<Button>
                        themableButton.setBackgroundColors(createEnabledDisabled(tintColor2(), inactiveColor()))
                        themableButton.setForegroundColor(createEnabledDisabled(tintColor1(), inactiveColor()))
                        themable.setCornerRadiusDp(getDefaultCornerRadiusDp().toFloat())
                    }
                }
        )


        // In a product card context, BUTTON_2_2 text becomes the single colour tintColor2 instead
        // of the base state list. Because tintColor2 shares textColor1's literal, the visible
        // colour matches the base until either method changes.
        engine.addRule(HierarchySelector<ViewThemable<Button>>(
                BUTTON_2_2,
                sel()
                        .c(context, R.string.theme_identifier_class_context_product_card)
                        .build()
        ),
                object : Declaration<ViewThemable<Button>> {
                    override fun call(themable: ViewThemable<Button>) {
                        themable.setForegroundColor(tintColor2())
                    }
                })

        // These values repeat the base PRODUCT_TITLE_H_1 rule. setupCategoryScreen later registers
        // an unnarrowed primary product label rule (sans semibold, 15), so a label in a situation
        // list item matches both rules. Which one wins is decided by the engine.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_primary_product_label)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_list_item)
                        .build()
        ), object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setTypeface(playFairDisplayRegular)
                themable.setTextSize(26f)
                themable.setForegroundColor(textColor1())
                themable.setLetterSpacing(0.02f)

            }
        })

        // Secondary labels in a situation list item take PRODUCT_TITLE_H_2's typeface, size and
        // colour, but not its top padding of 6.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_secondary_product_label)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_list_item)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansItalic)
                        themable.setTextSize(15f)
                        themable.setForegroundColor(textColor2())

                    }
                })

        // For list item labels matched with the search categories identifier, only the typeface
        // differs from the base LIST_ITEM_LABEL.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                LIST_ITEM_LABEL,
                sel()
                        .c(context, R.string.theme_identifier_search_categories)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansSemiBold)
                    }
                })

        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_back_button)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(tintColor2())
                    }
                })

        // The helpers run in this order on every call: bottom category panel, empty state, home
        // screen, category screen, filter, menu, lookbook, onboarding, accounts, product detail,
        // web view, cart, order history. Several register rules for the same identifier. The
        // delivery message label, for example, gets top padding 6 from setupCategoryScreen and 12
        // from both setupProductDetailView and setupCartViews. Reordering these calls changes
        // which registration comes last.
        bottomCategoryPanelRules(engine)

        setupEmptyStateRules(context, engine)

        setupHomeScreenTheming(context, engine)

        setupCategoryScreen(context, engine)

        setupFilterFragmentViews(context, engine)

        setupMenuRules(context, engine)

        setupLookBookViews(context, engine)

        setupOnBoardingViews(context, engine)

        setupAccountViews(context, engine)
        setupProductDetailView(context, engine)
        setupWebViewRules(context, engine)
        setupCartViews(context, engine)
        orderHistoryRules(context, engine)


        // This rule is registered after every helper. Its second colour, 4286085240.toInt(), is a
        // literal rather than a palette method, and the lookbook favourite button rule repeats it.
        // Palette edits do not reach it, so both places must be changed together.
        engine.addRule(
                HierarchySelector<ViewThemable<IconButton>>(
                        sel(IconButton::class.java)
                                .c(context, R.string.theme_identifier_class_button2_2)
                                .build(),
                        sel()
                                .c(context, R.string.theme_identifier_class_product_item_view)
                                .build()
                ),
                object : Declaration<ViewThemable<IconButton>> {
                    override fun call(themable: ViewThemable<IconButton>) {
                        themable.setForegroundColor(createCheckedUnchecked(tintColor2(), 4286085240.toInt()))

                    }
                })

    }

    /**
     * No Context is needed here because the method uses only inherited selector constants. The tab
     * item text gets createDefault with Color.BLACK in both positions. The tab layout declaration
     * is typed TabLayoutThemable, so setSelectedTabColor is reached without a cast.
     */
    private fun bottomCategoryPanelRules(engine: ThemingEngine) {
        engine.addRule(
                BOTTOM_CATEGORY_NAVIGATION_TAB_ITEM_TEXT,
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(14f)
                        themable.setAllCaps(false)
                        themable.setForegroundColor(ColorStateListUtils.createDefault(Color.BLACK, Color.BLACK))
                    }
                }
        )

        engine.addRule(
                BOTTOM_CATEGORY_NAVIGATION_TABS,
                object : Declaration<TabLayoutThemable> {
                    override fun call(themable: TabLayoutThemable) {
                        themable.setSelectedTabColor(tintColor1())
                    }
                }
        )
    }

    /**
     * Footnotes in the order history list use textColor1 instead of the base FOOTNOTE textColor2.
     * Product title h1 in the detail view becomes sans semibold at 18. The content context gets
     * specialTextColor2 (-1) as background, and the list view itself gets formsBackgroundColor.
     */
    private fun orderHistoryRules(context: Context, engine: ThemingEngine) {
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_footnote)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_order_history_list_view)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                    }
                })
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_product_title_h1)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_order_history_detail_view)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(18f)
                        themable.setLetterSpacing(0.02f)
                    }
                })
        engine.addRule(sel()
                .c(context, R.string.theme_identifier_context_order_history_content)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackgroundColor(specialTextColor2())
                    }
                })
        engine.addRule(sel()
                .c(context, R.string.theme_identifier_order_history_list_view)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackgroundColor(formsBackgroundColor())
                    }
                })
    }

    /**
     * accountListItem is built from the accounts main header context and is used only to narrow
     * the toolbar rule. listItemButton passes two identifiers, the list item context and the table
     * row button class, to one builder. Three rules here narrow LIST_ITEM_LABEL: by
     * listItemButton, by the accounts content container and by the settings class. A label
     * matching more than one receives conflicting typefaces, which the engine resolves.
     */
    private fun setupAccountViews(context: Context, engine: ThemingEngine) {
        val accountListItem = sel()
                .c(context, R.string.theme_identifier_context_accounts_main_header)
                .build()
        val listItemButton = sel()
                .c(context, R.string.theme_identifier_context_list_item, R.string.theme_identifier_class_component_table_row_button)
                .build()

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                LIST_ITEM_LABEL,
                listItemButton
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(tintColor2())
                        themable.setTypeface(openSansSemiBold)
                    }
                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_text_input_layout)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_class_accounts_content_container)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                    }
                })

        // The generic top bar rule in setupHomeScreenTheming uses serif bold at 18. A Toolbar in
        // the top bar context combined with accountListItem uses sans semibold instead and also
        // sets the icon colour.
        engine.addRule(HierarchySelector<ViewThemable<Toolbar>>(
                sel(Toolbar::class.java)
                        .c(context, R.string.theme_identifier_context_top_bar)
                        .build(),
                accountListItem
        ),
                object : Declaration<ViewThemable<Toolbar>> {
                    override fun call(themable: ViewThemable<Toolbar>) {
                        themable.setIconColor(textColor1())
                        themable.setTextSize(18f)
                        themable.setTypeface(openSansSemiBold)

                    }
                }
        )

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                LIST_ITEM_LABEL,
                sel()
                        .c(context, R.string.theme_identifier_class_accounts_content_container)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansSemiBold)
                    }
                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                LIST_ITEM_LABEL,
                sel()
                        .c(context, R.string.theme_identifier_class_settings)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                    }
                })
    }

    /**
     * The onboarding background uses tintColor3, which shares a literal with menuBarColor3. H_1 in
     * onboarding switches to the serif regular face, while the loyalty H_2 rule repeats the base
     * H_2 values exactly.
     */
    private fun setupOnBoardingViews(context: Context, engine: ThemingEngine) {
        engine.addRule(
                sel()
                        .c(context, R.string.theme_identifier_context_onboarding)
                        .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackgroundColor(tintColor3())
                    }
                }
        )


        engine.addRule(HierarchySelector<ViewThemable<View>>(
                H_1,
                sel()
                        .c(context, R.string.theme_identifier_context_onboarding)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(playFairDisplayRegular)
                        themable.setTextSize(20f)
                        themable.setLetterSpacing(0.02f)
                        themable.setForegroundColor(textColor1())
                    }
                }
        )

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                H_2,
                sel()
                        .c(context, R.string.theme_identifier_context_onboarding_loyalty)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(playFairDisplayBold)
                        themable.setTextSize(20f)
                        themable.setLetterSpacing(0.05f)
                        themable.setForegroundColor(textColor1())
                    }
                }
        )

        // The divider's visibility is set to VISIBLE inside the loyalty context, so this rule
        // affects layout, not only colour.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                DIVIDER,
                sel()
                        .c(context, R.string.theme_identifier_context_onboarding_loyalty)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setVisibility(View.VISIBLE)
                    }
                }
        )


        // Inside the loyalty context, BUTTON_2_2 drops caps and letter spacing and uses a single
        // textColor1 instead of the base state list.
        engine.addRule(HierarchySelector<ViewThemable<Button>>(
                BUTTON_2_2,
                sel()
                        .c(context, R.string.theme_identifier_context_onboarding_loyalty)
                        .build()
        ),
                object : Declaration<ViewThemable<Button>> {
                    override fun call(themable: ViewThemable<Button>) {
                        themable.setAllCaps(false)
                        themable.setLetterSpacing(0.0f)
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansSemiBold)
                    }
                }
        )
    }

    /**
     * Selectors used by more than one rule are built once as locals before the rules that use
     * them. This method is public, unlike several other helpers, so code outside
     * setupThemingOverrides can call it; each call adds all of these rules to the engine again.
     */
    fun setupHomeScreenTheming(context: Context, engine: ThemingEngine) {
        val bottomNavTabViewDivider = sel()
                .id(context, R.string.theme_identifier_id_bottom_nav_bar_divider)
                .build()

        val bottomBarDivider = sel()
                .c(context, R.string.theme_identifier_class_nav_bar_divider)
                .build()

        val categoryPanelTabsHolder = sel()
                .c(context, R.string.theme_identifier_class_category_tabs_container)
                .build()

        // The top bar context rule sets size 18, serif bold and textColor1. The accounts toolbar
        // rule narrows this for a Toolbar under the accounts main header.
        engine.addRule(sel()
                .c(context, R.string.theme_identifier_context_top_bar)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTextSize(18f)
                        themable.setTypeface(playFairDisplayBold)
                        themable.setForegroundColor(textColor1())

                    }
                }
        )



        // The cart badge background is Color.TRANSPARENT and its count text is textColor1. Of the
        // four badge text padding values, only the first, 0.4f, is non-zero.
        engine.addRule(CART_BUTTON,
                object : Declaration<CartButtonThemable> {
                    override fun call(themable: CartButtonThemable) {
                        themable.setIconColor(tintColor2())
                        themable.setBadgeColor(Color.TRANSPARENT)
                        themable.setBadgeTextColor(textColor1())
                        themable.setTextSize(10f)
                        themable.setBadgeTextPaddingDp(0.4f, 0f, 0f, 0f)
                    }
                })

        val bottomNavigationBar = sel()
                .id(context, R.string.theme_identifier_id_bottom_navigation_bar)
                .build()

        // The bottom nav divider is matched by id and painted dividerColor. The class-matched nav
        // bar divider inside the category tabs container gets menuBarColor1 further down.
        engine.addRule(bottomNavTabViewDivider,
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackgroundColor(dividerColor())
                    }
                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_list_item_image_view)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_class_gdpr_reasons_list)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(tintColor2())
                    }
                }
        )


        // Labels and icons under the bottom navigation bar get the same two-colour list,
        // inactiveColor first and tintColor2 second. Labels also use Roboto at 11, the only rule
        // in the class that uses that face.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_list_item_label)
                        .build(),
                bottomNavigationBar
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(ColorStateListUtils.createDefault(inactiveColor(), tintColor2()))
                        themable.setTypeface(robotoRegular)
                        themable.setTextSize(11f)
                    }
                }
        )

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_list_item_image_view)
                        .build(),
                bottomNavigationBar
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(ColorStateListUtils.createDefault(inactiveColor(), tintColor2()))
                    }
                }
        )

        // Visibility is set to VISIBLE for the bottom navigation bar matched by its id selector.
        engine.addRule(bottomNavigationBar,
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setVisibility(View.VISIBLE)
                    }
                })


        engine.addRule(HierarchySelector<ViewThemable<View>>(
                bottomBarDivider,
                categoryPanelTabsHolder
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackgroundColor(menuBarColor1())
                    }
                }
        )

        // Both colours given to createDefault are tintColor2, so category tab labels use one
        // colour in every state the list covers.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_list_item_label)
                        .build(),
                categoryPanelTabsHolder
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(ColorStateListUtils.createDefault(tintColor2(), tintColor2()))
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(13f)
                        themable.setLetterSpacing(0.05f)
                    }
                }
        )

        // Price labels are matched with R.string.price_pair_* identifiers rather than
        // theme_identifier_* ones. The original price uses errorColor and the current price
        // textColor1. Rules for product detail, cart and configuration options narrow the current
        // price further.
        engine.addRule(sel()
                .c(context, R.string.price_pair_original_price_label)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setForegroundColor(errorColor())
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.02f)
                    }
                }
        )


        engine.addRule(sel()
                .c(context, R.string.price_pair_current_price_label)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setForegroundColor(textColor1())
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.02f)
                    }
                }
        )

    }

    /**
     * The two selectors here are not combined with any screen context, so they can match primary
     * product labels and delivery messages on other screens too. Their top padding is 8 and 6
     * respectively.
     */
    fun setupCategoryScreen(context: Context, engine: ThemingEngine) {
        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_primary_product_label)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0f)
                        themable.setPadding(0, 8, 0, 0)
                    }
                }
        )

        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_delivery_message_label)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.02f)
                        themable.setPadding(0, 6, 0, 0)
                    }
                })
    }

    /**
     * The buy configuration button selector is typed to Button. The cast to ButtonThemable<Button>
     * is needed for setBackgroundStrokeDp, after which Kotlin smart-casts themable for the
     * remaining calls. createEnabledFilled gets dividerColor twice, so both of its stroke colours
     * are the same. setStrikethrough(false) turns strikethrough off on this button.
     */
    fun setupProductDetailView(context: Context, engine: ThemingEngine) {
        engine.addRule(
                sel(Button::class.java)
                        .c(context, R.string.buy_product_configuration_button)
                        .build(),
                object : Declaration<ViewThemable<Button>> {
                    override fun call(themable: ViewThemable<Button>) {
                        (themable as ButtonThemable<Button>).setBackgroundStrokeDp(1, createEnabledFilled(dividerColor(), dividerColor()))
                        themable.setBackgroundRippleDp(rippleColor(), 0f)
                        themable.setForegroundColor(textColor1())
                        themable.setStrikethrough(false)
                    }
                })
        // The selector has only the class, with no identifier. The stroke colour is tintColor2
        // with its alpha byte replaced by 0x7F (127 of 255, just under half). The outer stroke and
        // the page colour are both transparent, so only the fill and stroke remain visible.
        engine.addRule(
                sel(CirclePageIndicator::class.java).build(),
                object : Declaration<ViewThemable<CirclePageIndicator>> {
                    override fun call(themable: ViewThemable<CirclePageIndicator>) {
                        val circlePageIndicatorThemable = themable as CirclePageIndicatorThemable
                        circlePageIndicatorThemable.setFillColor(tintColor2())
                        circlePageIndicatorThemable.setStrokeColor(ColorUtils.setAlphaComponent(tintColor2(), 0x7F))
                        circlePageIndicatorThemable.setOuterStrokeColor(Color.TRANSPARENT)
                        circlePageIndicatorThemable.setPageColor(Color.TRANSPARENT)
                    }
                })

        // Detail titles differ from the base product title with letter spacing -0.02 and top
        // padding 12. The subtitle rule below uses sans regular and textColor1 instead of the base
        // italic face and textColor2.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                PRODUCT_TITLE_H_1,
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_detail_item)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(playFairDisplayRegular)
                        themable.setTextSize(26f)
                        themable.setLetterSpacing(-0.02f)
                        themable.setPadding(0, 12, 0, 0)
                    }
                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                PRODUCT_TITLE_H_2,
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_detail_item)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.05f)
                        themable.setPadding(0, 12, 0, 0)
                    }
                })
        // This body is identical to the delivery message rule in setupCartViews and differs from
        // setupCategoryScreen's only in top padding, 12 instead of 6. All three rules use the same
        // unnarrowed selector.
        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_delivery_message_label)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.02f)
                        themable.setPadding(0, 12, 0, 0)
                    }
                })
        // This rule has the same body as the detail subtitle, the cart subtitle and the cart
        // current price rules: sans regular, textColor1, 15, spacing 0.05 and top padding 12.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.price_pair_current_price_label)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_detail_item)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.05f)
                        themable.setPadding(0, 12, 0, 0)
                    }
                })

        engine.addRule(HierarchySelector<ViewThemable<Button>>(
                BUTTON_2_2,
                sel()
                        .c(context, R.string.theme_identifier_context_product_detail_action_bar)
                        .build()
        ),
                object : Declaration<ViewThemable<Button>> {
                    override fun call(themable: ViewThemable<Button>) {
                        (themable as ButtonThemable<Button>)
                        // The bare cast on the line above throws ClassCastException unless the
                        // themable is a ButtonThemable, and it lets Kotlin smart-cast themable for
                        // the calls that follow. Both colours given to createEnabledDisabled are
                        // textColor1.
                        themable.setForegroundColor(createEnabledDisabled(textColor1(), textColor1()))
                        themable.setTypeface(openSansSemiBold)
                    }
                })

        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_description_row_text)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(14f)
                    }
                })

        // Adding the state identifier to the configurable item option class makes these
        // selected-state rules. A selected option, its current price and its PRIMARY_LABEL all
        // become bold.
        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_configurable_item_option, R.string.theme_identifier_state_selected)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansBold)
                    }

                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.price_pair_current_price_label)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_class_configurable_item_option, R.string.theme_identifier_state_selected)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansBold)
                    }

                })

        engine.addRule(HierarchySelector<ViewThemable<TextView>>(
                PRIMARY_LABEL,
                sel()
                        .c(context, R.string.theme_identifier_class_configurable_item_option, R.string.theme_identifier_state_selected)
                        .build()
        ),
                object : Declaration<ViewThemable<TextView>> {
                    override fun call(themable: ViewThemable<TextView>) {
                        themable.setTypeface(openSansBold)
                    }

                })

        // Without the selected-state identifier, the option's PRIMARY_LABEL and current price get
        // only textColor1. Their bold face comes from the selected-state rules above.
        engine.addRule(HierarchySelector<ViewThemable<TextView>>(
                PRIMARY_LABEL,
                sel()
                        .c(context, R.string.theme_identifier_class_configurable_item_option)
                        .build()
        ),
                object : Declaration<ViewThemable<TextView>> {
                    override fun call(themable: ViewThemable<TextView>) {
                        themable.setForegroundColor(textColor1())
                    }

                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.price_pair_current_price_label)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_class_configurable_item_option)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                    }

                })

        engine.addRule(sel(TabLayout::class.java)
                .c(context, R.string.theme_identifier_class_configuration_tab_layout)
                .build(),
                object : Declaration<ViewThemable<TabLayout>> {
                    override fun call(themable: ViewThemable<TabLayout>) {
                        (themable as TabLayoutThemable)
                        // As with the action bar button, the bare cast above smart-casts themable
                        // so that setTabTextColor can be called. inactiveColor is passed first and
                        // textColor1 second.
                        themable.setTabTextColor(inactiveColor(), textColor1())
                    }

                })

        // sel(TextView::class.java) carries no identifier, so any TextView matched together with
        // the configuration tab layout gets no caps, size 16 and sans regular.
        engine.addRule(HierarchySelector<ViewThemable<TextView>>(
                sel(TextView::class.java).build(),
                sel()
                        .c(context, R.string.theme_identifier_class_configuration_tab_layout)
                        .build()
        ),
                object : Declaration<ViewThemable<TextView>> {
                    override fun call(themable: ViewThemable<TextView>) {
                        themable.setAllCaps(false)
                        themable.setTextSize(16f)
                        themable.setTypeface(openSansRegular)
                    }

                })
    }

    /**
     * Not every rule here has a cart context. The delivery message label, DIALOG, DIALOG_BUTTON
     * and the quantity button selectors are unnarrowed.
     */
    private fun setupCartViews(context: Context, engine: ThemingEngine) {

        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_cart_totals)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackgroundColor(formsBackgroundColor())
                    }
                })

        // Cart item titles use serif bold at 18 and set all four padding values to 0 explicitly.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                PRODUCT_TITLE_H_1,
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_cart_item)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(playFairDisplayBold)
                        themable.setTextSize(18f)
                        themable.setLetterSpacing(0.02f)
                        themable.setPadding(0, 0, 0, 0)
                    }
                })

        engine.addRule(HierarchySelector<ViewThemable<View>>(
                PRODUCT_TITLE_H_2,
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_cart_item)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.05f)
                        themable.setPadding(0, 12, 0, 0)
                    }
                })

        // Cart footnotes use textColor1 at 15 with caps off, whereas the base FOOTNOTE rule uses
        // textColor2 at 13.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                FOOTNOTE,
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_cart_item)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setAllCaps(false)
                        themable.setTextSize(15f)
                    }
                })

        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_delivery_message_label)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.02f)
                        themable.setPadding(0, 12, 0, 0)
                    }
                })
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.price_pair_current_price_label)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_class_view_situation_cart_item)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.05f)
                        themable.setPadding(0, 12, 0, 0)
                    }
                })

        // Tabs inside the cart configuration popover change only their typeface and colour.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_tabs)
                        .build(),
                sel()
                        .c(context, R.string.theme_identifier_context_cart_configuration_popover)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setForegroundColor(textColor1())

                    }
                })
        // Inside the cart context, BUTTON_2_3 text is textColor1 for both createEnabledDisabled
        // entries. The cast to ButtonThemable<Button> throws if the themable is of another type.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                BUTTON_2_3,
                sel()
                        .c(context, R.string.theme_identifier_context_cart)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        val themableButton = themable as ButtonThemable<Button>
                        themableButton.setForegroundColor(createEnabledDisabled(textColor1(), textColor1()))
                        themableButton.setTypeface(openSansSemiBold)
                    }

                }
        )

        // Labels under the cart primary lines modifier become bold with top padding 12 and no
        // letter spacing.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                LIST_ITEM_LABEL,
                sel()
                        .c(context, R.string.theme_identifier_modifier_cart_primary_lines)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansBold)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0f)
                        themable.setPadding(0, 12, 0, 0)
                    }
                })

        // Dividers in cart totals are made visible and coloured dividerColor with top padding 8.
        // The cart totals block itself gets formsBackgroundColor from the first rule of this
        // method.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                DIVIDER,
                sel()
                        .c(context, R.string.theme_identifier_class_cart_totals)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackgroundColor(dividerColor())
                        themable.setVisibility(View.VISIBLE)
                        themable.setPadding(0, 8, 0, 0)

                    }
                })

        // DIALOG and DIALOG_BUTTON are inherited selectors with no cart identifier. The dialog
        // gets corner radius 0, elevation 2 and a Color.WHITE background.
        engine.addRule(DIALOG, object : Declaration<ViewThemable<View>> {
            override fun call(themable: ViewThemable<View>) {
                themable.setForegroundColor(textColor1())
                themable.setCornerRadiusDp(0f)
                themable.setElevationDp(2f)
                themable.setBackgroundColor(Color.WHITE)
            }
        })

        engine.addRule(DIALOG_BUTTON, object : Declaration<ViewThemable<IconButton>> {
            override fun call(themable: ViewThemable<IconButton>) {
                themable.setForegroundColor(tintColor2())
                // The dialog button's circle ripple uses menuBarColor3, the same value that
                // formsBackgroundColor returns.
                themable.setCircleBackgroundRipple(menuBarColor3())
                themable.setPadding(0, 0, 0, 0)
            }
        })

        engine.addRule(sel(IconButton::class.java)
                .c(context, R.string.theme_identifier_class_quantity_button)
                .build(),
                object : Declaration<ViewThemable<IconButton>> {
                    override fun call(themable: ViewThemable<IconButton>) {
                        // The cast throws ClassCastException if the themable is not an
                        // IconButtonThemable. Quantity buttons get tintColor2 text at 15 in sans
                        // regular, with caps off.
                        val iconButton = themable as IconButtonThemable
                        themable.setForegroundColor(tintColor2())
                        themable.setAllCaps(false)
                        themable.setTextSize(15f)
                        themable.setTypeface(openSansRegular)
                    }
                })

        // Promotion card titles are sans semibold at 15 with no letter spacing, instead of the
        // base serif title at 26.
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                PRODUCT_TITLE_H_1,
                sel()
                        .c(context, R.string.theme_identifier_class_promotion_card_view)
                        .build()
        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0f)


                    }
                })

    }

    /**
     * The filter button gets only a foreground colour. The sorting spinner item rule is registered
     * before its selected-state variant, which adds semibold; both set textColor1 and size 15.
     */
    fun setupFilterFragmentViews(context: Context, engine: ThemingEngine) {
        engine.addRule(FILTER_BUTTON, object : Declaration<ViewThemable<FilterButton>> {
            override fun call(themable: ViewThemable<FilterButton>) {
                themable.setForegroundColor(textColor1())
            }
        })

        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_sorting_spinner_item)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTextSize(15f)
                    }
                })

        engine.addRule(
                sel()
                        .c(context, R.string.theme_identifier_class_sorting_spinner_item, R.string.theme_identifier_state_selected)
                        .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(15f)
                    }
                }
        )

        engine.addRule(
                sel(Button::class.java)
                        .c(context, R.string.theme_identifier_class_filter_more_options)
                        .build(),
                object : Declaration<ButtonThemable<Button>> {
                    // This declaration is typed ButtonThemable<Button>, matching the Button class
                    // in its selector, so no cast is needed. The button gets a Color.WHITE
                    // background and a 1-unit dividerColor stroke.
                    override fun call(themable: ButtonThemable<Button>) {
                        themable.setBackgroundColor(Color.WHITE)
                        themable.setBackgroundStrokeDp(1, ColorStateList.valueOf(dividerColor()))
                        themable.setForegroundColor(textColor1())
                    }
                }
        )

        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_filter_header)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(textColor1())
                        themable.setTypeface(openSansBold)
                        themable.setTextSize(15f)
                        themable.setLetterSpacing(0.02f)
                    }
                })

        engine.addRule(sel(RangeSeekBar::class.java)
                .c(context, R.string.theme_identifier_class_range_seekbar)
                .build(),
                object : Declaration<RangeSeekBarThemable> {
                    // setBarColors takes dividerColor then tintColor2. The thumb uses the same
                    // three-colour createDefault pattern as LIST_ITEM_LABEL: tintColor2 twice,
                    // then inactiveColor.
                    override fun call(themable: RangeSeekBarThemable) {
                        themable.setBarColors(dividerColor(), tintColor2())
                        themable.setThumbColor(createDefault(tintColor2(), tintColor2(), inactiveColor()))
                    }
                })

        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_button1_3, R.string.theme_identifier_state_selected)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        // For the selected state of the button1_3 class, background and text swap
                        // roles compared with the base BUTTON_1_3: a tintColor2 background with
                        // Color.WHITE text, keeping the same 1-unit dividerColor stroke. This cast
                        // is to ButtonThemable<View>, while the other button casts in the class
                        // use ButtonThemable<Button>.
                        val themableButton = themable as ButtonThemable<View>
                        themableButton.setBackgroundStrokeDp(1, ColorStateList.valueOf(dividerColor()))
                        themableButton.setForegroundColor(Color.WHITE)
                        themableButton.setBackgroundColor(tintColor2())
                        themable.setTypeface(openSansRegular)
                    }
                }
        )
    }

    private fun setupMenuRules(context: Context, engine: ThemingEngine) {
        engine.addRule(sel()
                .c(context, R.string.theme_identifier_class_menu_item)
                .build(),
                object : Declaration<ViewThemable<View>> {
                    // setBackground(null) runs before setCircleBackgroundRipple, so the ripple is
                    // the last background call. The menu item text list gets textColor1 first and
                    // inactiveColor second.
                    override fun call(themable: ViewThemable<View>) {
                        themable.setBackground(null)
                        themable.setCircleBackgroundRipple(rippleColor())
                        themable.setForegroundColor(createEnabledDisabled(textColor1(), inactiveColor()))
                    }
                })

    }


    /**
     * Lookbook tiles get H_1 styling like the homewall tile (same shadow, Color.WHITE, serif bold,
     * no caps), but at size 22.
     */
    private fun setupLookBookViews(context: Context, engine: ThemingEngine) {
        engine.addRule(HierarchySelector<ViewThemable<View>>(
                H_1,
                sel()
                        .c(context, R.string.theme_identifier_class_lookbooks_tile)
                        .build()

        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTextShadow(ColorUtils.setAlphaComponent(Color.BLACK, 0x88), 0f, 2f, 5f)
                        themable.setForegroundColor(Color.WHITE)
                        themable.setTextSize(22f)
                        themable.setTypeface(playFairDisplayBold)
                        themable.setAllCaps(false)
                    }
                })

        engine.addRule(sel(HotspotView::class.java).build(),
                object : Declaration<ViewThemable<HotspotView>> {
                    override fun call(themable: ViewThemable<HotspotView>) {
                        // HotspotView is matched by class alone. The cast to HotspotViewThemable
                        // throws if the themable is another type. The view gets tintColor2
                        // foreground and tintColor1 background.
                        val hotspotViewThemable: HotspotViewThemable = themable as HotspotViewThemable
                        hotspotViewThemable.setForegroundColor(tintColor2())
                        hotspotViewThemable.setBackgroundColor(tintColor1())
                    }
                })

        val selectorByClass = sel()
                .c(context, R.string.theme_identifier_class_lookbook_video)
                .build()
        engine.addRule(HierarchySelector<ViewThemable<Button>>(
                BUTTON_2_1,
                selectorByClass

        ),
                object : Declaration<ViewThemable<Button>> {
                    // Under the lookbook video class, BUTTON_2_1's background list becomes black
                    // at alpha 0x88 first and Color.TRANSPARENT second. The rule also supplies
                    // Color.WHITE text, which the base BUTTON_2_1 rule leaves unset.
                    override fun call(themable: ViewThemable<Button>) {
                        themable.setBackgroundColors(createEnabledDisabled(ColorUtils.setAlphaComponent(Color.BLACK, 0x88), Color.TRANSPARENT))
                        themable.setForegroundColor(Color.WHITE)
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(13f)
                    }
                })

        val lookbookVideoListItem = sel()
                .c(context, R.string.theme_identifier_class_lookbook_video_product_item)
                .build()


        engine.addRule(HierarchySelector<ViewThemable<View>>(
                sel()
                        .c(context, R.string.theme_identifier_class_primary_product_label)
                        .build(),
                lookbookVideoListItem

        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansSemiBold)
                        themable.setTextSize(15f)
                        themable.setForegroundColor(textColor1())
                    }
                })


        // favoriteId matches by id rather than class. Combined with lookbookVideoListItem, it
        // reuses the colour pair of the last IconButton rule in setupThemingOverrides, including
        // the same hard-coded literal.
        val favoriteId = sel()
                .id(context, R.string.theme_identifier_id_default_favorite_button)
                .build()


        engine.addRule(HierarchySelector<ViewThemable<View>>(
                favoriteId,
                lookbookVideoListItem

        ),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setForegroundColor(createCheckedUnchecked(tintColor2(), 4286085240.toInt()))
                    }
                })


    }

    private fun setupEmptyStateRules(context: Context, engine: ThemingEngine) {

        engine.addRule(
                HierarchySelector<ViewThemable<Button>>(
                        BUTTON_1_2,
                        EMPTY_STATE
                ),
                object : Declaration<ViewThemable<Button>> {
                    // The empty-state button gets a 1-unit textColor2 stroke and the default
                    // corner radius. Its ripple receives the same radius value, so changing
                    // getDefaultCornerRadiusDp changes the corners and the ripple together.
                    override fun call(themable: ViewThemable<Button>) {
                        val buttonThemable = themable as ButtonThemable<Button>
                        buttonThemable.setBackgroundStrokeDp(1, ColorStateList.valueOf(textColor2()))
                        buttonThemable.setCornerRadiusDp(getDefaultCornerRadiusDp().toFloat())
                        themable.setForegroundColor(tintColor2())
                        themable.setBackgroundRippleDp(rippleColor(), getDefaultCornerRadiusDp().toFloat())
                    }
                }
        )

    }

    /**
     * Each selector here passes two resource ids to the builder: a content class and the web view
     * content identifier. Padding uses setPaddingDp with Float values, and the product title h2
     * rule gives its second padding value as -2f.
     */
    private fun setupWebViewRules(context: Context, engine: ThemingEngine) {
        engine.addRule(
                sel()
                        .c(context, (R.string.theme_identifier_class_product_title_h1), (R.string.theme_identifier_webview_content))
                        .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(playFairDisplayRegular)
                        themable.setTextSize(26f)
                        themable.setForegroundColor(textColor1())
                        themable.setPaddingDp(16f, 32f, 16f, 0f)
                    }
                }
        )

        engine.addRule(
                sel()
                        .c(context, (R.string.theme_identifier_class_product_title_h2), (R.string.theme_identifier_webview_content))
                        .build(),
                object : Declaration<ViewThemable<View>> {
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(15f)
                        themable.setForegroundColor(textColor2())
                        themable.setPaddingDp(16f, -2f, 16f, 0f)

                    }
                }
        )

        engine.addRule(
                sel()
                        .c(context, (R.string.theme_identifier_class_paragraph), (R.string.theme_identifier_webview_content))
                        .build(),
                object : Declaration<ViewThemable<View>> {
                    // The paragraph rule and the content extension rule below set identical
                    // typeface, size, line spacing (0f, 1.77f), letter spacing, colour and
                    // padding. They differ only in their selector and declaration type.
                    override fun call(themable: ViewThemable<View>) {
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(14f)
                        themable.setLineSpacing(0f, 1.77f)
                        themable.setLetterSpacing(0.025f)
                        themable.setForegroundColor(textColor1())
                        themable.setPaddingDp(16f, 8f, 16f, 0f)
                    }
                }
        )

        // sel<Themable>() fixes the builder's type parameter explicitly so that the selector
        // matches Declaration<Themable>.
        engine.addRule(
                sel<Themable>()
                        .c(context, (R.string.theme_identifier_class_content_extension_webview), (R.string.theme_identifier_webview_content))
                        .build(),
                object : Declaration<Themable> {
                    override fun call(themable: Themable) {
                        themable.setTypeface(openSansRegular)
                        themable.setTextSize(14f)
                        themable.setLineSpacing(0f, 1.77f)
                        themable.setLetterSpacing(0.025f)
                        themable.setForegroundColor(textColor1())
                        themable.setPaddingDp(16f, 8f, 16f, 0f)
                    }
                }
        )


    }

}
