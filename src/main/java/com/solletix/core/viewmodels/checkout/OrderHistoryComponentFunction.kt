/*
 * Builds a stack layout from an array of mixed values. Only the elements that are components are
 * kept, in their original order, and other elements are dropped without error.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.StackLayoutComponent

import io.reactivex.rxjava3.functions.Function

internal object OrderHistoryComponentFunction : Function<Array<Any>, StackLayoutComponent> {
    override fun apply(lines: Array<Any>): StackLayoutComponent {
        val children = lines
            .filterIsInstance<Component<*, *>>()
            .toTypedArray()
        // The spacing values 1, 1 and 16, the nulls and the LINE layout are fixed, so every
        // history list is styled the same.
        return StackLayoutComponent.create(
            null,
            1,
            1,
            16,
            false,
            children,
            ComponentLayout.LINE,
            null
        )
    }
}
