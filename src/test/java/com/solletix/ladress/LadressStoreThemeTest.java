/*
 * Builds the store theme's basic rules and overrides into a theming engine, then checks that
 * styled views under a root layout get the theme's colours, fonts, text sizes and button state
 * colours. Each test tags views with theme class identifiers, attaches them to the root, and
 * themes the whole tree with one call. The second test shows a rule tied to an ancestor class
 * changing only the heading nested inside that ancestor.
 */
package com.solletix.ladress;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.ui.Button;
import com.solletix.ladress.storeCustomizations.LadressStoreTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LadressStoreThemeTest {
    private static final int[] ENABLED = {android.R.attr.state_enabled};
    /**
     * Having no state_enabled, this empty set reads the colour a state list gives a view that is
     * not enabled.
     */
    private static final int[] DISABLED = {};

    private Context context;
    private LadressStoreTheme theme;
    private ThemingEngine engine;
    private FrameLayout root;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        theme = new LadressStoreTheme(context.getResources().getDisplayMetrics(), context);
        engine = new ThemingEngine();
        theme.setupBasicThemingRules(context, engine);
        theme.setupThemingOverrides(context, engine);
        root = new FrameLayout(context);
    }

    /**
     * Robolectric's legacy typeface shadow keeps the font description a typeface was built from,
     * so the family name read here is the font asset's path.
     */
    private static String font(Typeface typeface) {
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    private TextView heading(FrameLayout parent) {
        TextView heading = new TextView(context);
        ThemingUtils.style(heading).c(R.string.theme_identifier_class_h1);
        parent.addView(heading);
        return heading;
    }

    @Test
    public void storeColoursAndFontsReachStyledViews() {
        TextView heading = heading(root);
        Button button = new Button(context);
        ThemingUtils.style(button).c(R.string.theme_identifier_class_button1_1);
        root.addView(button);

        // Every view is attached before this one call, so each one is reached and the ancestor
        // chain is in place for rules that depend on it.
        ThemingUtils.themeIfNeeded(engine, root);

        assertEquals(theme.textColor1(), heading.getCurrentTextColor());
        assertEquals("fonts/OpenSans-Bold.ttf", font(heading.getTypeface()));
        // The expected 20 is in scaled pixels, while getTextSize returns pixels, so it is
        // multiplied by scaledDensity; at a scaledDensity of 2 that is 40.
        assertEquals(20f * context.getResources().getDisplayMetrics().scaledDensity, heading.getTextSize(), 0.01f);

        assertEquals("fonts/OpenSans-SemiBold.ttf", font(button.getTypeface()));
        assertTrue(button.isAllCaps());
        assertEquals(theme.textColor1(), button.getTextColors().getColorForState(ENABLED, 0));
        assertEquals(Color.WHITE, button.getTextColors().getColorForState(DISABLED, 0));
        RippleDrawable background = (RippleDrawable) button.getBackground();
        GradientDrawable shape = (GradientDrawable) background.getDrawable(0);
        assertEquals(theme.tintColor1(), shape.getColor().getColorForState(ENABLED, 0));
        assertEquals(theme.tintColor2(), shape.getColor().getColorForState(DISABLED, 0));
    }

    @Test
    public void hierarchyRuleAppliesOnlyInsideItsAncestor() {
        // One heading sits inside the tile and one sits directly under the root, so the two
        // headings differ only in their ancestor.
        FrameLayout tile = new FrameLayout(context);
        ThemingUtils.style(tile).c(R.string.theme_identifier_class_homewall_tile);
        root.addView(tile);
        TextView inTile = heading(tile);
        TextView outside = heading(root);

        ThemingUtils.themeIfNeeded(engine, root);

        assertEquals(Color.WHITE, inTile.getCurrentTextColor());
        assertEquals("fonts/PlayfairDisplay-Bold.ttf", font(inTile.getTypeface()));
        assertEquals(theme.textColor1(), outside.getCurrentTextColor());
        assertEquals("fonts/OpenSans-Bold.ttf", font(outside.getTypeface()));
    }
}
