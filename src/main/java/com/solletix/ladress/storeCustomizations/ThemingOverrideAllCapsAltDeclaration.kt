/*
 * Forces all-caps text on a view. Unlike most declarations here, it checks for null and does
 * nothing when no themable is given.
 */
package com.solletix.ladress.storeCustomizations

import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object ThemingOverrideAllCapsAltDeclaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
        if (themable != null) {
            themable.apply {
                allCaps = true
            }
        }
	}
}
