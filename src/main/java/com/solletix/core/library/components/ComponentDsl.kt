/*
 * Provides a small builder language for component trees. Each builder block runs against a fresh
 * ContainerComponentCollector, whose list keeps the added components in call order. The helpers
 * wrap component constructors so a block reads as nested calls. collect turns a nested block into
 * the array a stack takes, while component requires that a block add exactly one component, or
 * single() throws. classSelector builds theming selectors lazily per Context, and the three shared
 * selectors come from it.
 */
package com.solletix.core.library.components

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.solletix.core.R
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.DividerComponent
import com.solletix.core.library.components.specs.RelativeComponent
import com.solletix.core.library.components.specs.SpaceComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.TintingImageComponent
import com.solletix.core.library.components.specs.composite.ClickableComponent
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.library.theming.selectors.SimpleSelector

/**
 * A selector is deferred until a Context is available to resolve resource ids.
 */
typealias ThemingSelector = (Context) -> SimpleSelector<out View>

/** Collects the components a builder block adds, in order. */
class ContainerComponentCollector {
    val components = mutableListOf<Component<*, *>>()

    fun add(component: Component<*, *>) {
        components.add(component)
    }
}

/** The one component the builder adds. */
@Suppress("UNCHECKED_CAST")
fun <T : Component<*, *>> component(builder: (ContainerComponentCollector) -> Unit): T =
    ContainerComponentCollector().also(builder).components.single() as T

/**
 * Nested content is built right away into its own collector, so children never land in the outer
 * list.
 */
private fun collect(builder: ContainerComponentCollector.() -> Unit) =
    ContainerComponentCollector().apply(builder).components.toTypedArray()

fun ContainerComponentCollector.text(identifier: String? = null, content: CharSequence, layout: ComponentLayout, styleClass: ThemingSelector) =
    add(TextComponent.create(identifier, content, layout, styleClass))

fun ContainerComponentCollector.stack(
    orientation: Int,
    layout: ComponentLayout,
    styleClass: ThemingSelector? = null,
    content: ContainerComponentCollector.() -> Unit
) = add(StackLayoutComponent.create(orientation = orientation, content = collect(content), layout = layout, backgroundSelector = styleClass))

fun ContainerComponentCollector.space() = add(SpaceComponent())

fun ContainerComponentCollector.divider(identifier: String? = null, layout: ComponentLayout) =
    add(DividerComponent.create(identifier, layout, null))

/** Makes the one component the builder adds clickable (a ClickableComponentTouchDelegate gets its presses). */
fun ContainerComponentCollector.clickable(builder: (ContainerComponentCollector) -> Unit) =
    add(clickableOf<RelativeComponent, RelativeLayout>(component(builder)))

/**
 * The unchecked cast only fixes the type parameters for ClickableComponent. clickable names
 * RelativeComponent and RelativeLayout for them, and the component itself is not checked.
 */
@Suppress("UNCHECKED_CAST")
private fun <W : Component<W, V>, V : View> clickableOf(component: Component<*, *>) = ClickableComponent(component as W)

fun ContainerComponentCollector.tintingImage(identifier: String, layout: ComponentLayout, drawable: Int) =
    add(TintingImageComponent(identifier, layout, image = drawable))

/** Selects the style class themingClass (a string resource id, or a class name) plus an optional modifier class. */
fun classSelector(themingClass: Any, modifierClass: Int? = null): ThemingSelector = { context ->
    val builder = Selector.Builder.sel()
    when {
        // For a String class name the modifier id comes first and may be null; for an Int resource
        // id the modifier follows the class.
        themingClass is String -> builder.c(context, modifierClass, themingClass)
        // themingClass is not a String here, so it must be an Int. Any other type throws
        // ClassCastException at the cast, both here and in the last branch.
        modifierClass != null -> builder.c(context, themingClass as Int, modifierClass)
        else -> builder.c(context, themingClass as Int)
    }.build()
}

/**
 * Default is the plain paragraph class, error adds the error state as a modifier to it, and
 * errorComponentSelector uses the error state alone.
 */
val themingSelectorDefault = classSelector(R.string.theme_identifier_class_paragraph)
val themingSelectorError = classSelector(R.string.theme_identifier_class_paragraph, R.string.theme_identifier_state_error)
val errorComponentSelector = classSelector(R.string.theme_identifier_state_error)
