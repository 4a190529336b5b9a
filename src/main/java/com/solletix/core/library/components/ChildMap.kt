package com.solletix.core.library.components

import com.solletix.core.library.components.specs.Component

/** The keyed children of a built component tree, for finding a spec again by key. */
class ChildMap {
    private val children = HashMap<String, Component<*, *>>()

    /** Stores the component under key and returns it, so it can be placed in the tree inline. */
    operator fun <T : Component<*, *>> set(key: String, component: T): T = component.also { children[key] = it }

    fun unsafeSet(key: String, component: Component<*, *>): Component<*, *> = set(key, component)

    operator fun <T> get(key: String, cls: Class<T>): T = cls.cast(children[key])
}
