/*
 * Builds one horizontal checkout summary row. From left to right it holds an optional leading
 * icon, a vertical stack with a title and an optional subtitle, a spacer, an optional error icon
 * and a trailing chevron. The constructor is private, so the companion create is the only way to
 * build one. create assembles the themed children and wraps the outer StackLayoutComponent.
 * Theming is passed as providers that take a Context, so each selector is built only when a child
 * asks for it.
 */
package com.solletix.core.library.components.specs.composite

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.SpaceComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.TintingImageComponent
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.viewmodels.checkout.CheckoutOverviewViewModel

class CheckoutSummaryComponent private constructor(
    component: StackLayoutComponent
) : CompositeComponent<CheckoutSummaryComponent, StackLayoutComponent, LinearLayout>(component) {

    companion object {

        /**
         * Returns a lambda rather than a selector, so no Context is needed while building the row.
         * Each call of the lambda builds a fresh selector for the given theming class string
         * resource.
         */
        private fun classSelector(themingClass: Int): (Context) -> SimpleSelector<out View> {
            return { context ->
                Selector
                    .Builder
                    .sel()
                    .c(context, themingClass)
                    .build()
            }
        }

        /**
         * The leading icon has a fixed 30 by 30 size, and only the third entry of its margin array
         * is non-zero (16).
         */
        private val iconLayout = ComponentLayout(
            width = 30,
            height = 30,
            margin = intArrayOf(0, 0, 16, 0)
        )

        private val titleLayout = ComponentLayout.b()
            .setWidthWrapContent()
            .setHeightWrapContent()
            .setGravity(Gravity.START)
            .build()

        /**
         * Identical to titleLayout except for a margin of 4 in the second position.
         */
        private val subtitleLayout = ComponentLayout.b()
            .setWidthWrapContent()
            .setHeightWrapContent()
            .setMargins(0, 4, 0, 0)
            .setGravity(Gravity.START)
            .build()

        private val errorIconLayout = ComponentLayout.b()
            .setWidthWrapContent()
            .setHeightWrapContent()
            .setMargins(12, 0)
            .build()

        /**
         * A null icon, a null subTitle or a false hasError each drops the matching child, because
         * listOfNotNull filters the nulls out below.
         */
        fun create(title: String, subTitle: String? = null, icon: CheckoutOverviewViewModel.Companion.IconSpec? = null, hasError: Boolean = false): CheckoutSummaryComponent {

            // A tint selector is supplied only when the icon spec asks for it through applyTint;
            // otherwise the provider is null.
            val imageViewComponent = if (icon != null) TintingImageComponent(
                layout = iconLayout,
                tintSelectorProvider = if (icon.applyTint) classSelector(R.string.theme_identifier_class_list_item_image_view) else null,
                image = icon.bitmap,
                scaleType = ImageView.ScaleType.FIT_CENTER
            ) else null

            // This inline lambda builds the same selector that
            // classSelector(R.string.theme_identifier_class_paragraph) would return.
            val titleComponent = TextComponent.create(title, titleLayout) { context ->
                Selector
                    .Builder
                    .sel()
                    .c(context, R.string.theme_identifier_class_paragraph)
                    .build()
            }

            // A subtitle component is built only for a non-null subTitle; an empty string still
            // produces one.
            val subTitleComponent = subTitle?.let { TextComponent.create(subTitle, subtitleLayout, classSelector(R.string.theme_identifier_class_footnote)) }

            // Without a subtitle this vertical stack holds the title alone.
            val leftStackComponent = StackLayoutComponent.create(
                content = listOfNotNull(titleComponent, subTitleComponent).toTypedArray(),
                layout = ComponentLayout.WRAP_CONTENT,
                orientation = LinearLayout.VERTICAL
            )

            // The chevron is always added and is tinted through the disabled-state theme class.
            val chevron = TintingImageComponent(
                layout = ComponentLayout.WRAP_CONTENT,
                tintSelectorProvider = classSelector(R.string.theme_identifier_state_disabled),
                image = R.drawable.chevron_right_small
            )

            val errorIcon = if (hasError)
                TintingImageComponent(layout = errorIconLayout, tintSelectorProvider = classSelector(R.string.theme_identifier_state_error), image = R.drawable.checkout_error_icon) else null

            // The list order fixes the left-to-right order of the row. For example,
            // create("Total") yields three children (the text stack, the space and the chevron),
            // while a call with an icon and hasError = true yields five.
            return CheckoutSummaryComponent(
                StackLayoutComponent.create(
                    0,
                    16,
                    listOfNotNull(
                        imageViewComponent,
                        leftStackComponent,
                        SpaceComponent(),
                        errorIcon,
                        chevron
                    ).toTypedArray(),
                    ComponentLayout.LINE,
                    classSelector(R.string.theme_identifier_class_checkout_summary)
                )
            )
        }
    }

}
