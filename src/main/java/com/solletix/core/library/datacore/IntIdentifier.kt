package com.solletix.core.library.datacore

/** Identifies an entity of [type] by a number. */
abstract class IntIdentifier<T>(private val type: Class<T>, val intValue: Int) : Identifier<T> {
    override fun equals(other: Any?) = other is IntIdentifier<*> && other.type == type && other.intValue == intValue
    override fun hashCode() = type.hashCode() * 31 + intValue
    override fun toString() = "${type.simpleName}($intValue)"
}
