/*
 * Turns off all-caps text on an onboarding view. apply and run act the same here because the
 * result is discarded.
 */
package com.solletix.ladress.storeCustomizations

import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object OnBoardingAllCapsOffDeclaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
		themable!!.apply {
			allCaps = false
		}
	}
}
