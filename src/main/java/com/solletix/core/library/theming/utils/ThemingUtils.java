/*
 * Keeps a Style in each view's tag, created on first access, that holds the view's style classes,
 * style id, theming flag, leaf flag and listener, and runs the theming pass over a view tree.
 * themeIfNeeded walks down the tree to views flagged as needing theming; theme then applies the
 * engine's matching rules to each such view and to all of its descendants, whatever their own
 * flags. Selectors read the same Style, so a change of classes or id only shows once the view is
 * flagged and themed again.
 */
package com.solletix.core.library.theming.utils;

import android.view.View;
import android.view.ViewGroup;

import com.solletix.core.R;
import com.solletix.core.library.theming.Rule;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.theming.selectors.SimpleSelector;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A view's theming state (style classes, style id, whether it needs theming) and the theming pass.
 * A view that was never themed, or that was marked with setNeedsTheme, is themed with all views
 * below it, since rules can depend on ancestors; a theming leaf keeps its children out.
 */
public final class ThemingUtils {

    public interface OnThemeListener<V extends View> {
        void willApplyRules(V view, List<Rule> rules);

        void didApplyRules(V view, List<Rule> rules);
    }

    public static final class Style {
        private final View view;
        /**
         * Class names taken from string resources, kept in insertion order; adding the same name
         * twice keeps only one.
         */
        final Set<String> classes = new LinkedHashSet<>();
        String id;
        /**
         * True when the Style is created, so every view is themed on the first pass that reaches
         * it.
         */
        boolean needsTheme = true;
        /**
         * A leaf is themed itself, but neither themeIfNeeded nor theme ever visits its children.
         */
        boolean leaf;
        OnThemeListener<View> listener;

        Style(View view) {
            this.view = view;
        }

        public Set<String> getClasses() {
            return classes;
        }

        public String getId() {
            return id;
        }

        /**
         * Takes string resource ids and resolves them with the view's context; adding classes does
         * not set needsTheme, so the change only shows after setNeedsTheme or on the view's first
         * theming.
         */
        public Style c(int... classIds) {
            for (int classId : classIds) {
                classes.add(view.getContext().getString(classId));
            }
            return this;
        }

        /**
         * Removing a class that is not present does nothing.
         */
        public Style removeC(int... classIds) {
            for (int classId : classIds) {
                classes.remove(view.getContext().getString(classId));
            }
            return this;
        }
    }

    private ThemingUtils() {
    }

    public static Style style(View view) {
        // The Style is stored as the view's tag under R.id.theming_style and lasts as long as that
        // tag.
        Style style = (Style) view.getTag(R.id.theming_style);
        if (style == null) {
            style = new Style(view);
            view.setTag(R.id.theming_style, style);
        }
        return style;
    }

    /** Gives the view the selector's style classes and id (none for null), to be themed again. */
    public static void applySelector(View view, SimpleSelector<? extends View> selector) {
        Style style = style(view);
        // Replaces rather than merges: earlier classes are cleared first, and a null selector
        // leaves the view with no classes and no id.
        style.classes.clear();
        if (selector != null && selector.styleClasses != null) style.classes.addAll(selector.styleClasses);
        style.id = selector == null ? null : selector.styleId;
        style.needsTheme = true;
    }

    /**
     * Unlike applySelector, this leaves needsTheme unchanged.
     */
    public static void setStyleId(View view, String id) {
        style(view).id = id;
    }

    public static void setNeedsTheme(View view) {
        style(view).needsTheme = true;
    }

    public static void setIsThemingLeaf(View view, boolean leaf) {
        style(view).leaf = leaf;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> void setOnThemeListener(V view, OnThemeListener<V> listener) {
        style(view).listener = (OnThemeListener<View>) listener;
    }

    /** The style class of one cart-totals line, e.g. "cart_totals_line_subtotal". */
    public static String cartTotalsStyleNameForLine(String line) {
        return "cart_totals_line_" + line;
    }

    /**
     * A view that is not flagged is skipped, but its subtree is still searched, so a flagged child
     * of an already themed group is themed alone without its ancestors.
     */
    public static void themeIfNeeded(ThemingEngine engine, View view) {
        Style style = style(view);
        if (style.needsTheme) {
            theme(engine, view, style);
        } else if (view instanceof ViewGroup && !style.leaf) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                themeIfNeeded(engine, group.getChildAt(i));
            }
        }
    }

    private static void theme(ThemingEngine engine, View view, Style style) {
        List<Rule> rules = engine.matchingRules(view);
        // The listener gets the same list object that apply uses next, so changes it makes to that
        // list change what is applied.
        if (style.listener != null) style.listener.willApplyRules(view, rules);
        engine.apply(view, rules);
        // Cleared before didApplyRules runs, so a listener that calls setNeedsTheme there leaves
        // the view flagged for the next pass.
        style.needsTheme = false;
        if (style.listener != null) style.listener.didApplyRules(view, rules);
        if (view instanceof ViewGroup && !style.leaf) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are themed whatever their own flag says, since rules can select them
                // through this ancestor, whose theming has just changed.
                theme(engine, group.getChildAt(i), style(group.getChildAt(i)));
            }
        }
    }
}
