/*
 * Sets text size 16 and removes letter spacing. The assertion on the first line smart-casts
 * themable, so the second line needs no check.
 */
package com.solletix.ladress.storeCustomizations

import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object ThemingOverrideTextSize16Declaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
		themable!!.textSize = 16f
		themable.letterSpacing = 0F
	}
}
