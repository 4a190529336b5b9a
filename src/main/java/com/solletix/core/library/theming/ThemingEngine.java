/*
 * Stores theming rules and applies them to one view at a time. matchingRules filters the stored
 * rules by their selectors and orders them by specificity, and apply wraps the view in a themable
 * chosen by view type, then runs each rule's declaration on it in that order. The rule list is
 * shared singleton state filled through addRule, so a rule added later reaches a view only when
 * that view is themed again.
 */
package com.solletix.core.library.theming;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.solletix.core.library.theming.themables.ButtonThemable;
import com.solletix.core.library.theming.themables.CirclePageIndicatorThemable;
import com.solletix.core.library.theming.themables.HotspotViewThemable;
import com.solletix.core.library.theming.themables.IconButtonThemable;
import com.solletix.core.library.theming.themables.RangeSeekBarThemable;
import com.solletix.core.library.theming.themables.TabLayoutThemable;
import com.solletix.core.library.theming.themables.TextInputLayoutThemable;
import com.solletix.core.library.theming.themables.Themable;
import com.solletix.core.library.theming.themables.ToolbarThemable;
import com.solletix.core.library.theming.themables.ViewThemable;
import com.solletix.core.library.theming.selectors.Selector;
import com.solletix.core.ui.HotspotView;
import com.solletix.core.ui.IconButton;
import com.solletix.core.ui.Toolbar;
import com.viewpager.CirclePageIndicator;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the store's theming rules and applies them to views (see ThemingUtils.themeIfNeeded).
 * As in CSS, the rules matching a view run from the least to the most specific selector, rules of
 * equal specificity in the order they were added, so the later declaration wins.
 */
@Singleton
public class ThemingEngine {
    /**
     * Kept in insertion order, because that order settles ties between selectors of equal
     * specificity.
     */
    private final List<Rule> rules = new ArrayList<>();

    @Inject
    public ThemingEngine() {
    }

    public void addRule(Selector<?> selector, Declaration<?> declaration) {
        rules.add(new Rule(selector, declaration));
    }

    public List<Rule> matchingRules(View view) {
        List<Rule> matching = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule.selector.matches(view)) {
                matching.add(rule);
            }
        }
        // List.sort is stable, so two rules of equal specificity, e.g. two one-class selectors
        // scoring 10 each, keep their addRule order, and the later one's settings overwrite the
        // earlier one's.
        matching.sort(Comparator.comparingInt(rule -> rule.selector.getSpecificity()));
        return matching;
    }

    /**
     * The cast is unchecked: a declaration written for one themable class, run on a view whose
     * wrapper is a different class, fails with a ClassCastException inside call, so a rule's
     * selector type and its declaration type have to agree.
     */
    @SuppressWarnings("unchecked")
    public void apply(View view, List<Rule> matchingRules) {
        // With no matching rule, no wrapper is built and the view is left as it is.
        if (matchingRules.isEmpty()) {
            return;
        }
        // All matching rules share one themable, so state it keeps between setters, such as
        // background colours and corner radius, adds up across rules.
        Themable themable = themableFor(view);
        for (Rule rule : matchingRules) {
            ((Declaration<Themable>) rule.declaration).call(themable);
        }
    }

    /**
     * Checks run top down and the first instanceof that matches wins, so a view of several listed
     * types gets the earliest wrapper; any other view, such as a plain TextView or ImageView, gets
     * a ViewThemable.
     */
    private static Themable themableFor(View view) {
        if (view instanceof TabLayout) return new TabLayoutThemable((TabLayout) view);
        if (view instanceof TextInputLayout) return new TextInputLayoutThemable((TextInputLayout) view);
        if (view instanceof CirclePageIndicator) return new CirclePageIndicatorThemable((CirclePageIndicator) view);
        if (view instanceof HotspotView) return new HotspotViewThemable((HotspotView) view);
        if (view instanceof RangeSeekBar) return new RangeSeekBarThemable((RangeSeekBar<?>) view);
        if (view instanceof Toolbar) return new ToolbarThemable((Toolbar) view);
        if (view instanceof IconButton) return new IconButtonThemable((IconButton) view);
        if (view instanceof android.widget.Button) return new ButtonThemable<>(view);
        return new ViewThemable<>(view);
    }
}
