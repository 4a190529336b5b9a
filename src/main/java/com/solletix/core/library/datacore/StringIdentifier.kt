/*
 * Gives DataCore string keys whose equality needs both the same class object and the same string.
 */
package com.solletix.core.library.datacore

/** Identifies an entity of [type] by a string. */
open class StringIdentifier<T>(private val type: Class<T>, val stringValue: String) : Identifier<T> {
    override fun equals(other: Any?) = other is StringIdentifier<*> && other.type == type && other.stringValue == stringValue
    override fun hashCode() = type.hashCode() * 31 + stringValue.hashCode()
    /**
     * A type named Product with "42" prints Product(42).
     */
    override fun toString() = "${type.simpleName}($stringValue)"
}
