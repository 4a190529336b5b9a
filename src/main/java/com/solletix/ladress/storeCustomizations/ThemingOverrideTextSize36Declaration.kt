/*
 * Sets text size 36 with zero letter spacing, which replaces any spacing set before. A null
 * themable throws at the assertion.
 */
package com.solletix.ladress.storeCustomizations

import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object ThemingOverrideTextSize36Declaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
		themable!!.run {
			textSize = 36f
			letterSpacing = 0F
		}
	}
}
