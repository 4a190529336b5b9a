/*
 * Themes an account toolbar with a white foreground and 22-size text. The argument is cast to
 * ToolbarThemable, so another themable type or null throws.
 */
package com.solletix.ladress.storeCustomizations

import android.graphics.Color
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ToolbarThemable
import com.solletix.core.library.theming.themables.ViewThemable
import com.solletix.core.ui.Toolbar

internal object AccountToolbarDeclaration : Declaration<ViewThemable<Toolbar>> {
	override fun call(themable: ViewThemable<Toolbar>?) {
		(themable as ToolbarThemable).run {
			foregroundColor = Color.WHITE
			textSize = 22f
		}
	}
}
