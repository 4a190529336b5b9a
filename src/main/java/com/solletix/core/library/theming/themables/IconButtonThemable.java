/*
 * Themes an icon button with every button setter and adds nothing of its own.
 */
package com.solletix.core.library.theming.themables;

import com.solletix.core.ui.IconButton;

public class IconButtonThemable extends ButtonThemable<IconButton> {

    public IconButtonThemable(IconButton view) {
        super(view);
    }
}
