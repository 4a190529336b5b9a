/*
 * Binds a toolbar view that shows an optional logo and back button, and turns navigation taps into
 * a component click event. The constructor fixes a LINE layout and, when a theming selector is
 * given, wraps that lambda in an RxJava Function for the base class. Each update sets the logo,
 * icon and listener again, runs the menu initializer only on the first bind, and returns a
 * Disposable that clears the navigation listener.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.View
import android.widget.ImageView
import com.solletix.core.R
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.library.theming.utils.ThemingUtils
import com.solletix.core.ui.Toolbar
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Function

class ToolbarLogoComponent(
        identifier: String?,
        val logo: Drawable? = null,
        val logoAlpha: Float = 1f,
        val showBackButton: Boolean = false,
        private val menuInitializer: BiConsumer<Context, Menu>? = null,

        themingSelector: ((Context) -> SimpleSelector<out View>)? = null
) : Component<ToolbarLogoComponent, View> (
        identifier,
        ViewConfiguration(ComponentViewClass.TOOLBAR_WITH_LOGO),
        ComponentLayout.LINE,
        themingSelector?.let { Function { context -> it(context) } }) {

    override fun update(view: View, previousComponent: ToolbarLogoComponent?): Disposable? {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)!!
        // A null previous component marks the first bind, so one-time menu setup runs only then
        // and later rebinds skip it.
        if (previousComponent == null) {
            // one-time init follows
            menuInitializer?.accept(view.context, toolbar.menu)
        }
        // bind logo
        if (logo != null) {
            with (view.findViewById<ImageView>(R.id.toolbar_logo)!!) {
                setImageDrawable(logo)
                alpha = logoAlpha
            }
        }
        // bind back button
        if (showBackButton && toolbar.navigationIcon == null) {
            toolbar.setNavigationIcon(R.drawable.back_arrow)
        } else if (!showBackButton && toolbar.navigationIcon != null) {
            toolbar.navigationIcon = null
        }

        // Binds theming
        ThemingUtils.setNeedsTheme(toolbar)

        // Bind navigation as per Component Event
        toolbar.setNavigationOnClickListener {
            dispatchEvent(ComponentEvent.OnClick)
        }

        // unset upon disposable
        return Disposable.fromAction {
            toolbar.setNavigationOnClickListener(null)
        }
    }

    // An empty array, not null, so the toolbar reports no child components.
    override fun getChildren(): Array<Component<*, *>?>? = arrayOfNulls(0)
}
