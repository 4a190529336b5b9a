package com.solletix.core.library.theming;

import com.solletix.core.library.theming.selectors.Selector;

/**
 * A selector and the declaration applied to the views it matches.
 */
public class Rule {
    public final Selector<?> selector;
    public final Declaration<?> declaration;

    public Rule(Selector<?> selector, Declaration<?> declaration) {
        this.selector = selector;
        this.declaration = declaration;
    }
}
